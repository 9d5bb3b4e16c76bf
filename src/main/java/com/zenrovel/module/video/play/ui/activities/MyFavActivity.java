/*
 * Shows the user's favourites on top of CheckableListActivity. initData sets the texts and the
 * adapter before the base setup runs, and loadData fetches one page into onDataLoaded. Deleting
 * sends one remove request per checked item, and tapping an entry opens its detail screen.
 */
package com.zenrovel.module.video.play.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zenrovel.lib.common.network.entity.CheckableBean;
import com.zenrovel.lib.common.ui.activity.CheckableListActivity;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.FavEntity;
import com.zenrovel.module.video.play.ui.adapters.VideoFavAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's favourites, paged from the server; edit mode removes the checked ones there.
 */
public class MyFavActivity extends CheckableListActivity {

    @Override
    public void initData(Bundle bundle) {
        title = getString(R.string.my_fav);
        emptyText = getString(R.string.no_fav);
        adapter = new VideoFavAdapter(checkableBeans, this);
        adapter.setListener(bean -> VideoDetailActivity.start(this, ((FavEntity.DataBean) bean).id));
        // The base setup runs last, after the title, empty text and adapter are in place.
        super.initData(bundle);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadData() {
        // page and pageSize come from the base class. Errors are only printed, and bindToLifecycle
        // ends the call with the activity's lifecycle.
        VideoApiFactory.initClient().getFavorites(page, pageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> onDataLoaded(new ArrayList<>(rsp.favorites)), Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onDeleteChecked(List<CheckableBean> items) {
        // The requests run independently. Each item leaves the list only when its own removal
        // succeeds, while true is returned at once.
        for (CheckableBean bean : items) {
            VideoApiFactory.initClient().removeFavorite(((FavEntity.DataBean) bean).id)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rsp -> removeItem(bean), Throwable::printStackTrace);
        }
        return true;
    }
}
