/*
 * Wires a VideoPlotFragment to its inflated view. The constructor looks up each required view by
 * id, casts it into the matching fragment field, and attaches debounced click listeners to the
 * collect, share and intro-toggle views, each forwarding to the fragment's onClick. The three
 * clickable views are kept here so unbind can detach their listeners. unbind nulls every bound
 * field, each listener and then the target, so it can run only once; a second call throws
 * IllegalStateException.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

/**
 * Generic over the fragment type, so a subclass of VideoPlotFragment binds through the same code.
 */
public class VideoPlotFragment_ViewBinding<T extends VideoPlotFragment> implements Unbinder {
  protected T target;

  /**
   * Kept beyond the constructor only so unbind can clear its listener; the same holds for the two
   * views below.
   */
  private View collectView;

  private View shareView;

  private View introToggleView;

  /**
   * A required view missing from source makes the lookup throw, and the error message names the
   * field or method given in the description string.
   */
  public VideoPlotFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
    target.mIntroToggleIcon = Utils.findRequiredViewAsType(source, R.id.intro_toggle_icon, "field 'mIntroToggleIcon'", ImageView.class);
    target.mIntroContainer = Utils.findRequiredViewAsType(source, R.id.intro_container, "field 'mIntroContainer'", LinearLayout.class);
    target.mVideoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'mVideoArea'", TextView.class);
    target.mVideoReleaseTime = Utils.findRequiredViewAsType(source, R.id.video_release_time, "field 'mVideoReleaseTime'", TextView.class);
    target.mVideoGenre = Utils.findRequiredViewAsType(source, R.id.video_genre, "field 'mVideoGenre'", TextView.class);
    target.mVideoDirector = Utils.findRequiredViewAsType(source, R.id.video_director, "field 'mVideoDirector'", TextView.class);
    target.mVideoActor = Utils.findRequiredViewAsType(source, R.id.video_actor, "field 'mVideoActor'", TextView.class);
    target.mVideoDesc = Utils.findRequiredViewAsType(source, R.id.video_desc, "field 'mVideoDesc'", TextView.class);
    // The collect view is both a field and a click target, so it is found as a plain View first
    // and then cast into mCollect.
    collectView = Utils.findRequiredView(source, R.id.video_collect, "field 'mCollect' and method 'onClick'");
    target.mCollect = Utils.castView(collectView, R.id.video_collect, "field 'mCollect'", ImageView.class);
    // DebouncingOnClickListener ignores rapid repeat clicks, so a burst of taps reaches onClick
    // once.
    collectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEpisodeListLL = Utils.findRequiredViewAsType(source, R.id.episode_list_ll, "field 'mEpisodeListLL'", LinearLayout.class);
    target.mEpisodeListView = Utils.findRequiredViewAsType(source, R.id.video_episode_list, "field 'mEpisodeListView'", RecyclerView.class);
    target.mCopyrightNote = Utils.findRequiredViewAsType(source, R.id.copyright_note, "field 'mCopyrightNote'", TextView.class);
    target.mUpdateInfo = Utils.findRequiredViewAsType(source, R.id.video_update_info, "field 'mUpdateInfo'", TextView.class);
    target.mVideoPlot = Utils.findRequiredViewAsType(source, R.id.video_plot, "field 'mVideoPlot'", TextView.class);
    // Share and intro toggle are click targets only and have no fragment field.
    shareView = Utils.findRequiredView(source, R.id.video_share, "method 'onClick'");
    shareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    introToggleView = Utils.findRequiredView(source, R.id.intro_toggle, "method 'onClick'");
    introToggleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoTitle = null;
    target.mIntroToggleIcon = null;
    target.mIntroContainer = null;
    target.mVideoArea = null;
    target.mVideoReleaseTime = null;
    target.mVideoGenre = null;
    target.mVideoDirector = null;
    target.mVideoActor = null;
    target.mVideoDesc = null;
    target.mCollect = null;
    target.mEpisodeListLL = null;
    target.mEpisodeListView = null;
    target.mCopyrightNote = null;
    target.mUpdateInfo = null;
    target.mVideoPlot = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    introToggleView.setOnClickListener(null);
    introToggleView = null;

    this.target = null;
  }
}
