// Stand-in for QMUI 1.x QMUICommonListItemView: a list row with icon, text, detail text and an accessory (chevron or switch).
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QMUICommonListItemView extends RelativeLayout {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_CHEVRON = 1;
    public static final int ACCESSORY_TYPE_SWITCH = 2;

    private final ImageView mImageView;
    private final LinearLayout mTexts;
    private final TextView mTextView;
    private final TextView mDetailView;
    private final LinearLayout mAccessory;
    private CheckBox mSwitch;

    public QMUICommonListItemView(Context context) {
        this(context, null);
    }

    public QMUICommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(16);
        // The background, minimum height, padding and text colours are fixed here, where QMUI
        // takes them from theme attributes.
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(56));
        setPadding(pad, 0, pad, 0);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mImageView = new ImageView(context);
        mImageView.setVisibility(GONE);
        row.addView(mImageView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mTexts = new LinearLayout(context);
        mTexts.setPadding(pad / 2, 0, pad / 2, 0);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.BLACK);
        mDetailView = new TextView(context);
        mDetailView.setTextColor(Color.GRAY);
        mTexts.addView(mTextView);
        mTexts.addView(mDetailView);
        row.addView(mTexts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mAccessory = new LinearLayout(context);
        row.addView(mAccessory);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_VERTICAL);
        addView(row, lp);
        setOrientation(HORIZONTAL);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setOrientation(int orientation) {
        boolean horizontal = orientation == HORIZONTAL;
        mTexts.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mTexts.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setLayoutParams(horizontal
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setDetailText(CharSequence text) {
        mDetailView.setText(text);
    }

    /**
     * Only the none, chevron and switch types build anything in this stub, so any other value
     * leaves the accessory empty. QMUI also has a custom accessory type whose views are added
     * separately.
     */
    public void setAccessoryType(int type) {
        mAccessory.removeAllViews();
        if (type == ACCESSORY_TYPE_CHEVRON) {
            TextView chevron = new TextView(getContext());
            // The chevron is a text glyph in this stub, where QMUI shows a chevron drawable in an
            // image view.
            chevron.setText("›");
            chevron.setTextColor(Color.GRAY);
            chevron.setTextSize(20);
            mAccessory.addView(chevron);
        } else if (type == ACCESSORY_TYPE_SWITCH) {
            if (mSwitch == null) mSwitch = new CheckBox(getContext());
            mAccessory.addView(mSwitch);
        }
    }

    public CheckBox getSwitch() {
        return mSwitch;
    }
}
