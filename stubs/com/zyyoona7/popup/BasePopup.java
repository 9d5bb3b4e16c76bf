// Stand-in for EasyPopup 1.1.x BasePopup: a PopupWindow built on first show from the subclass's layout and views.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends BasePopup> implements PopupWindow.OnDismissListener {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId, mWidth, mHeight, mAnimationStyle;
    private boolean mFocusAndOutside;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T popup);

    @SuppressWarnings("unchecked")
    public T setContext(Context context) {
        mContext = context;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutside = enable;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    private void apply() {
        if (mPopupWindow != null) return;
        initAttributes();
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        if (mAnimationStyle != 0) mPopupWindow.setAnimationStyle(mAnimationStyle);
        mPopupWindow.setFocusable(mFocusAndOutside);
        mPopupWindow.setOutsideTouchable(mFocusAndOutside);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(this);
        initViews(mContentView, (T) this);
    }

    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        apply();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        apply();
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void dismiss() {
        if (mPopupWindow != null) mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
    }
}
