/*
 * Article search screen built on BaseSearchActivity. Before the base init runs, it supplies a
 * search history store named article, search type 10 and an empty result list. It sets up the
 * result list with ArticleListAdapter and queries ArticleApi for each keyword. Banner ads are
 * turned off by empty overrides.
 */
package com.belrofen.ustv.xm.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.zenrovel.lib.common.ui.widget.DividerItemDecoration;
import com.zenrovel.module.video.play.hls.SearchHistoryStore;
import com.zenrovel.module.video.play.ui.activities.BaseSearchActivity;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.adapter.ArticleListAdapter;
import com.belrofen.ustv.xm.network.ArticleApi;

import java.util.ArrayList;

public class ArticleSearchActivity extends BaseSearchActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        searchHistory = new SearchHistoryStore("article");
        searchType = 10;
        resultItems = new ArrayList<>();
        // The three fields are assigned before super.init, so they are already set when the base
        // initialisation runs.
        super.init(savedInstanceState);
    }

    @Override
    public void loadData() {
        Drawable divider = getResources().getDrawable(R.drawable.decoration_height_2dp);
        resultAdapter = new ArticleListAdapter(this, resultItems);
        mSearchResultList.setAdapter(resultAdapter);
        mSearchResultList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, divider));
        mSearchResultList.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so the list is filled only by searches.
        mSearchResultList.setPullRefreshEnabled(false);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onKeywordSearched(String keyword) {
        ((ArticleListAdapter) resultAdapter).setKeyword(keyword);
        // The adapter gets the keyword before the request starts. A null response or any error
        // shows the empty view instead of results.
        ArticleApi.getInstance().searchArticles(keyword)
                .compose(this.bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((listEntity) -> {
                    if (listEntity != null) {
                        showResults(keyword, listEntity.articles);
                    } else {
                        showEmptyView();
                    }
                }, (e) -> {
                    e.printStackTrace();
                    showEmptyView();
                });
    }

    @Override
    protected void loadBannerAd(ViewGroup adContainer) {
        //DO nothing
    }

    @Override
    protected void destroyBannerAd(ViewGroup adContainer) {
        //DO nothing
    }
}
