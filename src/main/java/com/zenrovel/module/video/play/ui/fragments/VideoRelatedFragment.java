/*
 * Shows a horizontal list of videos related to the one whose id arrives in the "id" argument. init
 * builds the list before requesting it, because showRelated fills the shared relatedList and
 * notifies the adapter created there. An empty result shows a no-recommendation message without a
 * refresh button. A failed request shows a failure message with a refresh button that repeats the
 * request.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.VideoListEntity;
import com.zenrovel.module.video.play.ui.adapters.PortraitSmallVideoListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关推荐
 */
public class VideoRelatedFragment extends BaseFragment {
  @BindView(R2.id.video_related) RecyclerView mRecyclerView;
  @BindView(R2.id.root_layout) RelativeLayout rlRecommendEmpty;
  @BindView(R2.id.btn_refresh) Button btRefresh;
  @BindView(R2.id.tv_recommend) TextView tvRecommend;
  private RecyclerView.Adapter adapter;
  /**
   * Handed to the adapter, which renders it; it is refilled in place rather than replaced, so the
   * adapter keeps seeing the same list.
   */
  private List<VideoListEntity.DataBean> relatedList = new ArrayList<>();
  private Disposable loadDisposable;
  private int videoId;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_video_related;
  }

  @Override
  public void init(Bundle savedInstanceState) {
    videoId = getArguments().getInt("id");
    initRecycler();
    loadRelated();
  }

  protected void initRecycler() {
    // The empty panel and the refresh button both start hidden and appear only after a load.
    rlRecommendEmpty.setVisibility(View.GONE);
    btRefresh.setVisibility(View.GONE);
    btRefresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadRelated();
      }
    });
    adapter = new PortraitSmallVideoListAdapter(relatedList, context);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
  }

  @Override
  @SuppressLint("CheckResult")
  protected void loadRelated() {
    // A null entity is ignored and leaves the current list as it is; every error goes to
    // showLoadError.
    loadDisposable = VideoApiFactory.initClient()
        .getRelatedVideos(videoId)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(videosEntity -> {
          if (videosEntity != null) {
            showRelated(videosEntity.videos);
          }
        }, throwable -> showLoadError());
  }

  private void showRelated(List<VideoListEntity.DataBean> videos) {
    if (CollectionUtils.isNotEmpty(videos)) {
      btRefresh.setVisibility(View.GONE);
      rlRecommendEmpty.setVisibility(View.GONE);
      // Clears before adding so a refresh replaces the previous results instead of appending to
      // them.
      relatedList.clear();
      relatedList.addAll(videos);
      adapter.notifyDataSetChanged();
    } else {
      btRefresh.setVisibility(View.GONE);
      tvRecommend.setText(getResources().getString(R.string.film_norecommend));
      rlRecommendEmpty.setVisibility(View.VISIBLE);
    }
  }

  private void showLoadError() {
    // Skips the update when the fragment is no longer attached, since getResources needs a host.
    if (!isAdded()) {
      return;
    }
    tvRecommend.setText(getResources().getString(R.string.film_norecommend_dataloadfailed));
    btRefresh.setVisibility(View.VISIBLE);
    rlRecommendEmpty.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDestroyView() {
    // Cancels a running request before the views are destroyed.
    if (loadDisposable != null && !loadDisposable.isDisposed()) {
      loadDisposable.dispose();
    }
    super.onDestroyView();
  }
}
