// Stand-in for QMUI 1.x QMUIGroupListView: a vertical list of titled sections of QMUICommonListItemView rows.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIGroupListView extends LinearLayout {

    public QMUIGroupListView(Context context) {
        this(context, null);
    }

    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public QMUICommonListItemView createItemView(CharSequence text) {
        QMUICommonListItemView item = new QMUICommonListItemView(getContext());
        item.setText(text);
        return item;
    }

    public static class Section {
        private final Context mContext;
        private CharSequence mTitle;
        private final List<View> mItems = new ArrayList<>();
        private final List<View.OnClickListener> mListeners = new ArrayList<>();

        public Section(Context context) {
            mContext = context;
        }

        public Section setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Section addItemView(View itemView, View.OnClickListener onClickListener) {
            mItems.add(itemView);
            mListeners.add(onClickListener);
            return this;
        }

        public void addTo(QMUIGroupListView groupListView) {
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            TextView title = new TextView(mContext);
            title.setTextColor(Color.GRAY);
            title.setPadding(pad, pad, pad, pad / 2);
            if (mTitle != null) title.setText(mTitle);
            groupListView.addView(title);
            for (int i = 0; i < mItems.size(); i++) {
                View item = mItems.get(i);
                if (mListeners.get(i) != null) item.setOnClickListener(mListeners.get(i));
                groupListView.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
