/*
 * Home video tab: a pull-to-refresh list of sections built from one home request. init fills a
 * fixed shortcut row, then sets up the list and loads data. populateItems rebuilds the shared
 * items list as banners, shortcuts, videos and articles, and sets dataLoaded. onPause clears
 * dataLoaded, so the next pull after returning fetches again; otherwise a pull with items already
 * shown only stops the indicator.
 */
package com.belrofen.ustv.xm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.adapter.HomeSectionAdapter;
import com.belrofen.ustv.xm.network.ApiService;
import com.belrofen.ustv.xm.network.entiy.HomeVideoEntity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeFragment extends BaseFragment {

    @BindView(R.id.home_sections)
    XRecyclerView mSections;

    private io.reactivex.disposables.Disposable disposable;
    /**
     * Local shortcut row that stays in items even when the server sends no banners, videos or
     * articles.
     */
    private HomeVideoEntity.HomeShortCutModel shortcutModel = new HomeVideoEntity.HomeShortCutModel();
    private List<HomeVideoEntity.BaseHomeModel> items = new ArrayList<>();
    /**
     * True only between a successful populate and the next pause.
     */
    private boolean dataLoaded = false;
    private HomeSectionAdapter sectionAdapter;


    @Override
    public void onPause() {
        super.onPause();
        // Forces the next pull-to-refresh after this pause to fetch fresh data.
        dataLoaded = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_home;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A new list on each init, so a repeated init does not duplicate the shortcuts.
        shortcutModel.list = new ArrayList<>();
        shortcutModel.list.add(new HomeVideoEntity.ShortcutDataBean(R.drawable.ic_favor, "我的收藏"));
        if (PlaySwitches.isAxWithoutWb()) {
            shortcutModel.list.add(new HomeVideoEntity.ShortcutDataBean(R.drawable.ic_download, "我的缓存"));
        }
        shortcutModel.list.add(new HomeVideoEntity.ShortcutDataBean(R.drawable.ic_ranking, "排行榜"));
        shortcutModel.list.add(new HomeVideoEntity.ShortcutDataBean(R.drawable.ic_schedule, "排期表"));
        initRecyclerView();
        loadData();
    }

    protected void initRecyclerView() {
        mSections.setLayoutManager(new LinearLayoutManager(context));
        mSections.setLoadingMoreEnabled(false);
        mSections.setPullRefreshEnabled(true);
        mSections.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // For example, items already shown with no pause since then means the pull just
                // stops the indicator without a request.
                if (!items.isEmpty() && dataLoaded) {
                    mSections.refreshComplete();
                } else {
                    loadData();
                }
            }

            @Override
            public void onLoadMore() {
                //no more support
            }
        });
        sectionAdapter = new HomeSectionAdapter(items, getContext());
        mSections.setAdapter(sectionAdapter);
    }


    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        disposable = ApiService
                .home()
                .getHomeData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(entity->{
                    // A null body counts as a failure; it only shows a toast and leaves the
                    // current items on screen.
                    if (entity != null) {
                        populateItems(entity);
                    } else {
                        showLoadError();
                    }
                    // The check guards against the view being unbound by the time the response
                    // arrives.
                    if (mSections != null) {
                        mSections.refreshComplete();
                    }

                },throwable->{
                    showLoadError();
                    throwable.printStackTrace();
                    if (mSections != null) {
                        mSections.refreshComplete();
                    }
                });
    }

    private void populateItems(HomeVideoEntity entity) {
        // The list is cleared first, so each load replaces the sections rather than appending to
        // them.
        items.clear();
        // Banners are added only if present and non-empty, so the shortcut row can end up first.
        if (entity.banners != null && CollectionUtils.isNotEmpty(entity.banners.list)) {
            items.add(entity.banners);
        }
        items.add(shortcutModel);
        if (CollectionUtils.isNotEmpty(entity.videos)) {
            items.addAll(entity.videos);
        }
        if (CollectionUtils.isNotEmpty(entity.articles)) {
            items.addAll(entity.articles);
        }
        sectionAdapter.notifyDataSetChanged();
        dataLoaded = true;
    }

    private void showLoadError() {
        ToastUtils.show("加载失败...");
    }

    @Override
    public void onDestroyView() {
        // Disposes the pending home request before the view goes away.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
