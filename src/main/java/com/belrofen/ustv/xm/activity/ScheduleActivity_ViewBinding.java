/*
 * Looks up the top bar, view pager and scroll indicator of a ScheduleActivity in the given source
 * view and stores them in the activity's fields. unbind nulls them again. The constructor does
 * every lookup at once. unbind works once: a second call finds target already null and throws.
 */
package com.belrofen.ustv.xm.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.belrofen.ustv.xm.R;

public class ScheduleActivity_ViewBinding<T extends ScheduleActivity> implements Unbinder {
    protected T target;

    public ScheduleActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup names its field in the description string, which the library uses in its
        // error when the id is missing or the view has another type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ScrollIndicatorView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mViewPager = null;
        target.mIndicator = null;

        this.target = null;
    }
}
