/*
 * Butter Knife binding for VideoInfoFragment. The constructor fills the fragment's view fields
 * from the inflated layout and attaches click listeners that forward to target.onClick for the
 * collect, download, share and intro-toggle views. It keeps those four views in its own fields so
 * unbind can detach their listeners after clearing the fragment's fields, and unbind may run only
 * once.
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

public class VideoInfoFragment_ViewBinding<T extends VideoInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; share and intro toggle have no fragment field, so
   * their references here are the only ones held.
   */
  private View collectView;

  private View downloadView;

  private View shareView;

  private View introToggleView;

  public VideoInfoFragment_ViewBinding(final T target, View source) {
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
    // Reused for each view that gets a click listener.
    View view;
    // findRequiredView throws if the id is absent; the text names both the field and the method
    // for that message.
    view = Utils.findRequiredView(source, R.id.video_collect, "field 'mCollect' and method 'onClick'");
    // castView checks the type separately because the same view is also needed untyped for the
    // listener.
    target.mCollect = Utils.castView(view, R.id.video_collect, "field 'mCollect'", ImageView.class);
    collectView = view;
    // DebouncingOnClickListener ignores a further click that arrives before its re-enable post has
    // run, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEpisodeListLL = Utils.findRequiredViewAsType(source, R.id.episode_list_ll, "field 'mEpisodeListLL'", LinearLayout.class);
    target.mEpisodeListView = Utils.findRequiredViewAsType(source, R.id.video_episode_list, "field 'mEpisodeListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.video_download, "field 'mBtnDownload' and method 'onClick'");
    // The field is a plain View, so no cast is needed.
    target.mBtnDownload = view;
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCopyrightNote = Utils.findRequiredViewAsType(source, R.id.copyright_note, "field 'mCopyrightNote'", TextView.class);
    target.mUpdateInfo = Utils.findRequiredViewAsType(source, R.id.video_update_info, "field 'mUpdateInfo'", TextView.class);
    // Listener only; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.video_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intro_toggle, "method 'onClick'");
    introToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is set to null at the end of the first.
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
    target.mBtnDownload = null;
    target.mCopyrightNote = null;
    target.mUpdateInfo = null;

    // The listeners hold target, so removing them stops the views from keeping the fragment
    // reachable.
    collectView.setOnClickListener(null);
    collectView = null;

    downloadView.setOnClickListener(null);
    downloadView = null;

    shareView.setOnClickListener(null);
    shareView = null;

    introToggleView.setOnClickListener(null);
    introToggleView = null;

    this.target = null;
  }
}
