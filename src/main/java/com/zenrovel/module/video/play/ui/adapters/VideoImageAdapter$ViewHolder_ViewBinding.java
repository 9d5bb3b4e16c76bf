/*
 * Connects the video_image ImageView of a VideoImageAdapter.ViewHolder and clears it on unbind.
 * The lookup throws if the row has no such ImageView, and a second unbind throws because the
 * target is already null.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class VideoImageAdapter$ViewHolder_ViewBinding<T extends VideoImageAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public VideoImageAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'mVideoImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoImage = null;

    this.target = null;
  }
}
