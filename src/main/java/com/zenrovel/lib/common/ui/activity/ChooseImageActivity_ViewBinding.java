/*
 * Assigns ChooseImageActivity's six bound views from the content root and clears them again.
 * ButterKnife.bind(this) finds this class by the activity's class name plus _ViewBinding. Each
 * lookup goes through Utils.findRequiredViewAsType, which fails with the quoted field name when
 * the layout lacks that id or the view has another type.
 */
package com.zenrovel.lib.common.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.lib.common.R;

public class ChooseImageActivity_ViewBinding<T extends ChooseImageActivity> implements Unbinder {
    protected T target;

    public ChooseImageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
        target.mChooseFile = Utils.findRequiredViewAsType(source, R.id.choose_file, "field 'mChooseFile'",
                TextView.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
        target.mPictureGridView = Utils.findRequiredViewAsType(source, R.id.picture_list,
                "field 'mPictureGridView'", GridView.class);
        target.mConfirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirm'",
                RelativeLayout.class);
        target.mSelectedNum = Utils.findRequiredViewAsType(source, R.id.selected_num, "field 'mSelectedNum'",
                TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once: it nulls every view field and then the target, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already " +
                "cleared.");

        target.mCancel = null;
        target.mChooseFile = null;
        target.mArrow = null;
        target.mPictureGridView = null;
        target.mConfirm = null;
        target.mSelectedNum = null;

        this.target = null;
    }
}
