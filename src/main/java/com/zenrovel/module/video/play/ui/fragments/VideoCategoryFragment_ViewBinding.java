/*
 * Attaches the video list and the empty layout to the category fragment's fields and detaches
 * both; the constructor fails if either view is missing from the layout or has another type.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.ui.widget.EmptyLayout;
import com.zenrovel.module.video.R;

public class VideoCategoryFragment_ViewBinding<T extends VideoCategoryFragment> implements Unbinder {
  protected T target;

  public VideoCategoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears the target after nulling both fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mEmptyLayout = null;

    this.target = null;
  }
}
