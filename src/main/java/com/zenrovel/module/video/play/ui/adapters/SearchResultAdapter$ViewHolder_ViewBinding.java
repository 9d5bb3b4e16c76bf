/*
 * Connects five views of a search_info_item row, plus its root_layout, to a
 * SearchResultAdapter.ViewHolder, and unbind clears them. Each lookup throws when its id is
 * missing or has the wrong type. rootView goes through findRequiredView because it is kept as a
 * plain View. After unbind the target is null, so calling unbind again throws.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class SearchResultAdapter$ViewHolder_ViewBinding<T extends SearchResultAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SearchResultAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.search_image, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'mName'", TextView.class);
    target.mOther = Utils.findRequiredViewAsType(source, R.id.search_other, "field 'mOther'", TextView.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.search_des, "field 'mDes'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.search_type, "field 'mType'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_layout, "field 'rootView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.mName = null;
    target.mOther = null;
    target.mDes = null;
    target.mType = null;
    target.rootView = null;

    this.target = null;
  }
}
