/*
 * Binds VideoRelatedFragment's four view fields to views looked up by id in the inflated layout,
 * and clears them again in unbind. A missing or wrongly typed view makes the lookup fail at bind
 * time. unbind can run once, since it leaves target null and a second call throws
 * IllegalStateException.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class VideoRelatedFragment_ViewBinding<T extends VideoRelatedFragment> implements Unbinder {
  protected T target;

  public VideoRelatedFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_related, "field 'mRecyclerView'", RecyclerView.class);
    // The empty-state panel field is bound to the root_layout id.
    target.rlRecommendEmpty = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rlRecommendEmpty'", RelativeLayout.class);
    target.btRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btRefresh'", Button.class);
    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlRecommendEmpty = null;
    target.btRefresh = null;
    target.tvRecommend = null;

    this.target = null;
  }
}
