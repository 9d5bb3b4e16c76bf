/*
 * Clickable error hint that inflates media_error_hint into itself and shows its text through a
 * bound TextView. The constructor binds mHint, detaching unbinds it and reattaching binds it
 * again, so setHint works only while mHint is bound. show and hide toggle visibility, and clicks
 * go to an optional listener.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;

public class MediaErrorHint extends LinearLayout {
    private Unbinder unbinder;

    @BindView(R2.id.tv_error_hint) TextView mHint;
    private OnClickListener clickListener;

    public MediaErrorHint(@NonNull Context context) {
        this(context, null);
    }

    public MediaErrorHint(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaErrorHint(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate returns this when given it as root, so binding on root and later on this look up
        // the same views.
        View root = LayoutInflater.from(context).inflate(R.layout.media_error_hint, this);
        unbinder = ButterKnife.bind(this, root);
        // The listener covers the whole hint and forwards to clickListener with this view, so a
        // click does nothing until setOnErrorHintClickListener is called.
        setOnClickListener(v->{
            if(clickListener != null) {
                clickListener.onClick(this);
            }
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view detached before is bound again, so setHint works once it is back in a window.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding clears mHint, so setHint works only while the view is attached.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Returns this so a caller can chain setHint(...).show().
     */
    public MediaErrorHint setHint(String hint) {
        mHint.setText(hint);
        return this;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the hint's space in the layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public void setOnErrorHintClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
