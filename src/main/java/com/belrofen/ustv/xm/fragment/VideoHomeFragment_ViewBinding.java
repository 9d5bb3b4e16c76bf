/*
 * Links a VideoHomeFragment to its views. The constructor stores the home_sections XRecyclerView
 * in mSections. unbind clears that field and the target, so the fragment stops holding the view.
 */
package com.belrofen.ustv.xm.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belrofen.ustv.xm.R;

public class VideoHomeFragment_ViewBinding<T extends VideoHomeFragment> implements Unbinder {
  protected T target;

  public VideoHomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view isn't an XRecyclerView.
    target.mSections = Utils.findRequiredViewAsType(source, R.id.home_sections, "field 'mSections'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSections = null;

    this.target = null;
  }
}
