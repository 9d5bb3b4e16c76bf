/*
 * Connects the episode text, tag and downloaded-flag views of a video_seg_item row to a
 * VideoEpisodeListAdapter.ViewHolder. Each lookup throws when its id is missing or has another
 * type. unbind nulls the three fields and the target, so it can run only once.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class VideoEpisodeListAdapter$ViewHolder_ViewBinding<T extends VideoEpisodeListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public VideoEpisodeListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mSegText = Utils.findRequiredViewAsType(source, R.id.tv_video_seg, "field 'mSegText'", TextView.class);
    target.mSegTag = Utils.findRequiredViewAsType(source, R.id.tv_video_seg_tag, "field 'mSegTag'", TextView.class);
    target.mDlFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag_bg, "field 'mDlFlag'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSegText = null;
    target.mSegTag = null;
    target.mDlFlag = null;

    this.target = null;
  }
}
