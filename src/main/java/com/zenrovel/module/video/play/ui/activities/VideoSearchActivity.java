/*
 * Search screen for videos. It gives the shared search base its own history store and a plain
 * result list. For each searched keyword it fetches matches off the main thread, then on the main
 * thread either passes them to showResults or shows the empty view.
 */
package com.zenrovel.module.video.play.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.play.hls.SearchHistoryStore;
import com.zenrovel.module.video.play.ui.adapters.SearchResultAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Video search: hot words and history of type 2, results open the detail screen.
 */
public class VideoSearchActivity extends BaseSearchActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        // Assigned before super.init, so the store is already in place for whatever the base init
        // does with it.
        searchHistory = new SearchHistoryStore("video");
        super.init(savedInstanceState);
    }

    @Override
    public void loadData() {
        resultAdapter = new SearchResultAdapter(this, resultItems);
        mSearchResultList.setAdapter(resultAdapter);
        mSearchResultList.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultList.setPullRefreshEnabled(false);
        mSearchResultList.setLoadingMoreEnabled(false);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onKeywordSearched(String keyword) {
        // bindToLifecycle ends the request with the screen's lifecycle, so a late reply is not
        // shown. The lambda keeps the keyword, so results are shown against the word that asked
        // for them.
        VideoApiFactory.getSearchApi().searchVideos(keyword)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> showResults(keyword, entity.videos), e -> {
                    e.printStackTrace();
                    showEmptyView();
                });
    }

    /**
     * This screen has no banner ad, so both ad hooks are empty.
     */
    @Override
    protected void loadBannerAd(ViewGroup container) {
    }

    @Override
    protected void destroyBannerAd(ViewGroup container) {
    }
}
