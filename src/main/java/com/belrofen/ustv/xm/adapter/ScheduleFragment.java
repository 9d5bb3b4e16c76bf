/*
 * Lists the videos scheduled for one day in an XRecyclerView with pull-to-refresh and paging, and
 * shows an empty-state text when the first page brings nothing. newInstance stores the day as
 * epoch milliseconds in the arguments. initView reads them, sets up the adapter and listeners, and
 * loads the first page. Each load queries by year, month and day, with page and pageSize from the
 * base class. The result replaces the list on page 1 and is appended after that. page is shared
 * with showEmptyState, which steps it back when a later page fails or is empty.
 */
package com.belrofen.ustv.xm.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.ui.widget.DividerItemDecoration;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.lib.common.utils.DateUtils;
import com.zenrovel.module.video.network.entity.VideoListEntity;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.network.ApiManager;

import java.util.HashMap;
import java.util.Map;

public class ScheduleFragment extends BaseFragment {
    VideoScheduleAdapter adapter;
    private long dateMillis;
    @BindView(R.id.mRecyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.schedule_empty)
    TextView mScheduleEmpty;

    public static Fragment newInstance(long milliseconds) {
        Bundle args = new Bundle();
        // The key "date_key" must match the one initView reads.
        args.putLong("date_key", milliseconds);
        Fragment fragment = new ScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Only a fragment made through newInstance carries arguments; without them args is null
        // and this line throws.
        dateMillis = args.getLong("date_key");
        final FragmentActivity act = getActivity();
        // The adapter gets a fixed past-or-future flag by comparing the stored instant with now. A
        // date one second before now already counts as past.
        adapter = new VideoScheduleAdapter(act, dateMillis < System.currentTimeMillis());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(act));
        Drawable divider = getResources().getDrawable(R.drawable.decoration_height_2dp);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(act, LinearLayoutManager.VERTICAL, divider));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so its result replaces the rows instead of being
                // appended.
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, and showEmptyState lowers it again if that
                // page fails or comes back empty.
                page++;
                loadData();
            }
        });
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("year", DateUtils.getYear(dateMillis));
        map.put("month", DateUtils.getMonth(dateMillis));
        map.put("day", DateUtils.getDay(dateMillis));
        map.put("page", page);
        map.put("count", pageSize);
        // The request runs on the IO scheduler and delivers to the main thread, where touching
        // views is allowed. bindToLifecycle ties the subscription to the fragment's lifecycle.
        ApiManager.getApi().getSchedule("美国", map).compose(bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // A null entity or an empty video list is handled like an error (see
                    // showEmptyState). Both completes run on every path, so the loading indicators
                    // always stop.
                    if (entity != null && CollectionUtils.isNotEmpty(entity.videos)) {
                        showVideos(entity);
                    } else {
                        showEmptyState();
                    }
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                }, throwable -> {
                    showEmptyState();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                });
    }

    private void showVideos(VideoListEntity entity) {
        // Load-more stays on only while pages remain. For example, totalpages 3 with currpages 3
        // turns it off, while currpages 2 keeps it on.
        if (entity.totalpages <= entity.currpages) {
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mRecyclerView.setLoadingMoreEnabled(true);
        }
        // Page 1 replaces the adapter's rows, so a refresh drops the old list; later pages add to
        // the end.
        if (page == 1) {
            adapter.replaceData(entity.videos);
        } else {
            adapter.addData(entity.videos);
        }
        // Both visibilities are set because an earlier empty first page may have hidden the list.
        mRecyclerView.setVisibility(View.VISIBLE);
        mScheduleEmpty.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        // A later page that fails or is empty keeps the pages shown, and is asked for again next
        // time.
        if (page > 1) {
            page--;
            return;
        }
        // On page 1 only the views are switched; the adapter keeps whatever rows it held before.
        mRecyclerView.setVisibility(View.GONE);
        mScheduleEmpty.setVisibility(View.VISIBLE);
    }
}
