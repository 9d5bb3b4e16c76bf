/*
 * Binds the recycler view and the empty-state text of a ScheduleFragment from the source view, and
 * nulls both on unbind. target is cleared last, so a repeated unbind throws. ScheduleFragment
 * switches the visibility of both views, so fragment_schedule must hold both ids for the fragment
 * to come up.
 */
package com.belrofen.ustv.xm.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belrofen.ustv.xm.R;

public class ScheduleFragment_ViewBinding<T extends ScheduleFragment> implements Unbinder {
    protected T target;

    public ScheduleFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mScheduleEmpty = Utils.findRequiredViewAsType(source, R.id.schedule_empty, "field 'mScheduleEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mScheduleEmpty = null;

        this.target = null;
    }
}
