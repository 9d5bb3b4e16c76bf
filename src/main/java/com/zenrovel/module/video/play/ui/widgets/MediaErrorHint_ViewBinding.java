/*
 * Binds and clears MediaErrorHint's mHint field for ButterKnife.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class MediaErrorHint_ViewBinding<T extends MediaErrorHint> implements Unbinder {
    protected T target;

    @UiThread
    public MediaErrorHint_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if tv_error_hint is missing or is not a TextView.
        target.mHint = Utils.findRequiredViewAsType(source, R.id.tv_error_hint, "field 'mHint'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call clears target; MediaErrorHint sets its
        // unbinder to null after calling this.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHint = null;

        this.target = null;
    }
}
