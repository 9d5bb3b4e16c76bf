/*
 * Shows a category video list with filter rows above it. On init it fetches the filter set, uses
 * each filter's first value as a request parameter and loads page 1. Refresh and load-more then
 * reload the list, and each result either replaces it or extends it. Filter requests sent over
 * EventBus while the fragment is resumed change the parameters and reload the list. filterParams,
 * page and filterEntity are shared by all these paths, and network failures switch the empty
 * layout to a retry state.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.ui.widget.EmptyLayout;
import com.zenrovel.lib.common.utils.NetworkUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.event.RequestOptions;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.VideoFiltersEntity;
import com.zenrovel.module.video.network.entity.VideoListEntity;
import com.zenrovel.module.video.play.ui.adapters.FilterListAdapter;
import com.zenrovel.module.video.play.ui.widgets.WrapLinearLayoutManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCategoryFragment extends BaseFragment {

    @BindView(R.id.video_list)
    XRecyclerView mRecyclerView;

    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    private FilterListAdapter adapter;
    private VideoFiltersEntity filterEntity;
    /**
     * Request parameters sent with every list request, one value per filter key.
     */
    private Map<String, String> filterParams;
    private Disposable listDisposable;
    private Disposable filterDisposable;
    private Activity activity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_category;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        activity = getActivity();
        filterParams = new HashMap<>();
        loadFilters();
        mEmptyLayout.setErrorType(2);
    }

    /**
     * Scans the event's keys one by one; returns true when the filter's key is not among them.
     */
    private boolean isFilterAbsent(VideoFiltersEntity.FilterItem item, RequestOptions options) {
        for (Map.Entry<String, String> entry : options.headers.entrySet()) {
            if (entry.getKey().equals(item.key)) {
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadVideoByFilter(RequestOptions option) {
        // Enabled events also sync the checked values in the filter rows.
        if (option.enabled) {
            if (filterEntity == null) {
                return;
            }
            boolean changedFlag = false;
            for (Map.Entry<String, String> entry : option.headers.entrySet()) {
                // Records whether any row's checked value actually changed.
                changedFlag |= adapter.setFilterChecked(entry.getKey(), entry.getValue());
                filterParams.put(entry.getKey(), entry.getValue());
            }
            // Filters not given in the event fall back to their first value
            for (VideoFiltersEntity.FilterItem item : filterEntity.filters) {
                if (isFilterAbsent(item, option)) {
                    // Assumes each filter has at least one value; an empty vals list throws here.
                    VideoFiltersEntity.FilterValueItem valueItem = item.vals.get(0);
                    changedFlag |= adapter.setFilterChecked(item.key, valueItem.val);
                    filterParams.put(item.key, valueItem.val);
                }
            }
            if (!changedFlag) {
                // If nothing changed, the list is kept, although the parameters were still written
                // above.
                return;
            }
        } else {
            // Without the filter set there is no list to show videos in yet, so these are dropped
            // too.
            if (filterEntity == null) {
                return;
            }
            // Here keys are merged without touching the filter rows, and the list always reloads.
            for (Map.Entry<String, String> entry : option.headers.entrySet()) {
                filterParams.put(entry.getKey(), entry.getValue());
            }
        }
        // Any filter change restarts from page 1, so showVideos replaces the list.
        page = 1;
        loadVideos();
    }

    private void setupFilters(VideoFiltersEntity entity) {
        // Parameters start over from the first value of each filter, which is also marked checked
        // for the adapter built next.
        filterParams.clear();
        for (VideoFiltersEntity.FilterItem item : entity.filters) {
            VideoFiltersEntity.FilterValueItem valueItem = item.vals.get(0);
            filterParams.put(item.key, valueItem.val);
            valueItem.checked = true;
        }
        adapter = new FilterListAdapter(context, entity.filters);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadVideos();
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request. If the request fails, page stays advanced
                // and a retry loads that same page.
                page++;
                loadVideos();
            }
        });
        page = 1;
        loadVideos();
    }

    private void showVideos(VideoListEntity entity) {
        // Page 1 clears the old videos and ends the pull-to-refresh; later pages end load-more and
        // append.
        if (page == 1) {
            adapter.clearVideos();
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete();
        }
        adapter.appendVideos(entity.videos);
        // For example, totalpages 3 with currpages 3 turns further loading off, while currpages 2
        // keeps it on.
        if (entity.totalpages <= entity.currpages) {
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mRecyclerView.setLoadingMoreEnabled(true);
        }
        mEmptyLayout.setErrorType(4);
    }

    private void showErrorState() {
        // Does nothing when the empty layout field is null.
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.setErrorType(1);
        mEmptyLayout.setOnLayoutClickListener((view) -> {
            if (NetworkUtils.isConnected()) {
                // A retry repeats the step that failed: the filter fetch if no filter set has
                // arrived, otherwise the current page.
                if (filterEntity == null) {
                    loadFilters();
                } else {
                    loadVideos();
                }
                mEmptyLayout.setErrorType(2);
            } else {
                ToastUtils.show("请检查网络连接");
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadVideos() {
        // Requests run on the IO scheduler and results arrive on the main thread; the chain is
        // also bound to end at DESTROY_VIEW.
        listDisposable = VideoApiFactory.initClient().getVideoList(page, pageSize, filterParams)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (rsp != null) {
                        showVideos(rsp);
                    } else {
                        showErrorState();
                    }
                }, e -> {
                    e.printStackTrace();
                    showErrorState();
                });
    }

    @SuppressLint("CheckResult")
    protected void loadFilters() {
        // A filter set fetched earlier is reused when context is available, which rebuilds the
        // adapter and resets the parameters without a network call.
        if (filterEntity != null && context != null) {
            setupFilters(filterEntity);
        } else {
            filterDisposable = VideoApiFactory.initClient().getFilters(2)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((rsp) -> {
                        if (rsp != null) {
                            filterEntity = rsp;
                            setupFilters(rsp);
                        } else {
                            showErrorState();
                        }
                    }, e -> {
                        e.printStackTrace();
                        showErrorState();
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws on a second registration, so the check is needed because onResume runs
        // each time the fragment resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are disposed before the view goes, on top of the lifecycle binding.
        if (filterDisposable != null && !filterDisposable.isDisposed()) {
            filterDisposable.dispose();
        }
        if (listDisposable != null && !listDisposable.isDisposed()) {
            listDisposable.dispose();
        }
        // Registered in onResume, which runs again when a view is created again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

}
