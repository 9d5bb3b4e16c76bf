/*
 * Fills the four views of a folder row's ViewHolder from the inflated row, and clears them again.
 * ButterKnife.bind finds this class by the holder's class name plus _ViewBinding. The constructor
 * fails through Utils.findRequiredViewAsType when the row lacks an id, and unbind nulls the fields
 * and then the target.
 */
package com.zenrovel.lib.common.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.lib.common.R;

public class ChooseImageActivity$ImageFileAdapter$ViewHolder_ViewBinding<T extends ChooseImageActivity.ImageFileAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    public ChooseImageActivity$ImageFileAdapter$ViewHolder_ViewBinding(T
                                                                               target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image,
                "field 'imageView'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
        target.isSelected = Utils.findRequiredViewAsType(source, R.id.isSelected, "field 'isSelected'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already " +
                "cleared.");

        target.imageView = null;
        target.name = null;
        target.num = null;
        target.isSelected = null;

        this.target = null;
    }
}
