/*
 * Connects and disconnects the episode number view of an episode row: the constructor finds the
 * required view in the row and stores it on the holder, and unbind clears it.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class VideoPlotListAdapter$ViewHolder_ViewBinding<T extends VideoPlotListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public VideoPlotListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mSegText = Utils.findRequiredViewAsType(source, R.id.tv_video_seg, "field 'mSegText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSegText = null;

    this.target = null;
  }
}
