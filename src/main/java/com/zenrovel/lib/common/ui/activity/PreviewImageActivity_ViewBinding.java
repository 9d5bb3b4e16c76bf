/*
 * Assigns PreviewImageActivity's pager and indicator from the content root and clears them again.
 * Utils.findRequiredViewAsType fails when either id is missing or has another view type, and
 * unbind nulls both fields and then the target, so a second call throws.
 */
package com.zenrovel.lib.common.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.zenrovel.lib.common.R;

public class PreviewImageActivity_ViewBinding<T extends PreviewImageActivity> implements Unbinder {
    protected T target;

    public PreviewImageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mPictureViewPager = Utils.findRequiredViewAsType(source, R.id.picture_viewPager,
                "field 'mPictureViewPager'", ViewPager.class);
        target.mScrollIndicatorView = Utils.findRequiredViewAsType(source, R.id.picture_navigation,
                "field 'mScrollIndicatorView'", ScrollIndicatorView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already " +
                "cleared.");

        target.mPictureViewPager = null;
        target.mScrollIndicatorView = null;

        this.target = null;
    }
}
