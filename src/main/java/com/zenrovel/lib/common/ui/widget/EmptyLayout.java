/*
 * A centered vertical layout built in code, with a progress bar above a message. In setErrorType,
 * only type 2 shows the spinner and only type 1 is clickable and forwards taps. Type 4 hides the
 * whole view. Type 3 shows its message. Any number outside 1 to 4 shows the view with no spinner
 * and empty text.
 */
package com.zenrovel.lib.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * State view over a list: 1 error (tap to retry), 2 loading, 3 no data, 4 hidden.
 */
public class EmptyLayout extends LinearLayout {
    private final ProgressBar progress;
    private final TextView message;
    private OnClickListener layoutClickListener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        message = new TextView(context);
        addView(progress);
        addView(message);
        // Installed once here, it reads the field on each tap, so the listener can be set or
        // replaced later.
        setOnClickListener(v -> {
            if (layoutClickListener != null) layoutClickListener.onClick(v);
        });
    }

    public void setErrorType(int type) {
        setVisibility(type == 4 ? GONE : VISIBLE);
        progress.setVisibility(type == 2 ? VISIBLE : GONE);
        message.setText(type == 1 ? "加载失败，点击重试" : type == 3 ? "暂无数据" : "");
        setClickable(type == 1);
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        layoutClickListener = listener;
    }
}
