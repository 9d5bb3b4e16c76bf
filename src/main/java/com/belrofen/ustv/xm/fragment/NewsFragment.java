/*
 * Shows a paged article list sorted by hot or latest. In init, the recycler view is set up before
 * the toolbar. Checking the hot button then fires onCheckedChanged, which sets orderType and loads
 * page 1. Refresh resets the inherited page counter to 1 and load-more increments it. Each
 * response either replaces or appends to the shared articles list through showArticles, or goes to
 * showEmptyState. An ArticleFilterEvent from the bus re-checks a radio button, so it follows the
 * same reload path as a tap.
 */
package com.belrofen.ustv.xm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.ui.widget.DividerItemDecoration;
import com.zenrovel.lib.common.ui.widget.EmptyLayout;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.lib.common.utils.PreferenceUtils;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.activity.ArticleSearchActivity;
import com.belrofen.ustv.xm.adapter.ArticleListAdapter;
import com.belrofen.ustv.xm.bus.events.ArticleFilterEvent;
import com.belrofen.ustv.xm.network.ApiService;
import com.belrofen.ustv.xm.network.entiy.ArticleListEntity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.article_list)
    XRecyclerView mArticleListView;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    private RadioGroup typeGroup;
    /**
     * -1 means no order has been chosen yet, so the first hot or latest selection always counts as
     * a change and triggers a load.
     */
    private int orderType = -1;
    /**
     * Holds only the most recent request; onDestroyView disposes it.
     */
    private io.reactivex.disposables.Disposable disposable;
    private ArticleListAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<ArticleListEntity.DataBean> articles = new ArrayList();


    @Override
    public void init(Bundle savedInstanceState) {
        initRecyclerView();
        initToolbar();
        EventBus.getDefault().register(this);
    }

    private void initToolbar() {
        // Hot words come from preferences; when the stored value is empty, the layout's own text
        // stays.
        String hotWords = PreferenceUtils.getInstance().getString("article_hot_words", "");
        if (!TextUtils.isEmpty(hotWords)) {
            ((TextView) mToolbar.findViewById(R.id.hot_words)).setText(hotWords);
        }
        LinearLayout searchLL = mToolbar.findViewById(R.id.toolbar_search_ll);
        searchLL.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.toolbar_search_ll:
                    startActivity(new Intent(getContext(), ArticleSearchActivity.class));
                    break;
                default:
                    break;
            }
        });
        typeGroup = mToolbar.findViewById(R.id.article_type_rg);
        typeGroup.setOnCheckedChangeListener(this);
        // The listener is attached before this check, so the check can start the first load
        // through onCheckedChanged.
        typeGroup.check(R.id.article_type_hotest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabChangeEvent(ArticleFilterEvent event) {
        // Any order other than HOTEST selects latest. onCheckedChanged reloads only if the order
        // actually changes.
        if (event.order == ArticleFilterEvent.HOTEST) {
            typeGroup.check(R.id.article_type_hotest);
        } else {
            typeGroup.check(R.id.article_type_latest);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    protected void initRecyclerView() {
        Drawable drawable = context.getResources().getDrawable(R.drawable.decoration_height_2dp);
        adapter = new ArticleListAdapter(getActivity(), articles);
        mArticleListView.setAdapter(adapter);
        mArticleListView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, drawable));
        mArticleListView.setLayoutManager(new LinearLayoutManager(context));
        mArticleListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, so showArticles replaces the list
                // instead of appending.
                page = 1;
                loadArticles();
            }

            @Override
            public void onLoadMore() {
                // The page is incremented before the request. showEmptyState rolls it back if that
                // page fails.
                page++;
                loadArticles();
            }
        });
        // showArticles sets this same value after a successful load; showEmptyState sets 1 for a
        // failed first page.
        mEmptyLayout.setErrorType(4);
    }


    @SuppressLint("CheckResult")
    public void loadArticles() {
        // The request is also bound to DESTROY_VIEW, so a response that arrives after the view is
        // gone is not delivered.
        disposable = ApiService
                .articles()
                .getArticles(page, pageSize, orderType)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // A first page with zero articles shows the empty state. A later one ends the
                    // list and keeps the earlier pages on screen.
                    if (entity != null && CollectionUtils.size(entity.articles) <= 0 && page == 1) {
                        showEmptyState();
                    } else {
                        showArticles(entity.articles);
                    }
                }, throwable-> {
                    showEmptyState();
                    throwable.printStackTrace();
                });
    }

    /**
     * Page 1 replaces the list and later pages append. A page shorter than pageSize turns off
     * load-more; for example, 7 items with pageSize 10 means no further page is expected.
     */
    private void showArticles(List<ArticleListEntity.DataBean> newData) {
        try {
            if (page == 1) {
                articles.clear();
            }
            // Both indicators are stopped, because the same method handles refresh and load-more
            // results.
            mArticleListView.refreshComplete();
            mArticleListView.loadMoreComplete();
            articles.addAll(newData);
            adapter.notifyDataSetChanged();
            if (CollectionUtils.size(newData) < this.pageSize) {
                mArticleListView.setLoadingMoreEnabled(false);
            } else {
                mArticleListView.setLoadingMoreEnabled(true);
            }
            if (mEmptyLayout != null) {
                mEmptyLayout.setErrorType(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stops both indicators, whichever one started the failed request.
     */
    private void showEmptyState() {
        mArticleListView.refreshComplete();
        mArticleListView.loadMoreComplete();
        // A later page that fails keeps the articles shown, and is asked for again next time.
        if (page > 1) {
            page--;
            return;
        }
        if (mEmptyLayout != null) {
            // Only a failed or empty first page reaches here, so the error state never hides
            // already loaded articles.
            mEmptyLayout.setErrorType(1);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetworkChangedEvent event) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons leave order at -1, so they are ignored.
        int order = -1;
        switch (checkedId) {
            case R.id.article_type_hotest:
                order = ArticleFilterEvent.HOTEST;
                break;
            case R.id.article_type_latest:
                order = ArticleFilterEvent.LATEST;
                break;
            default:
                break;
        }
        if (order >= 0 && order != orderType) {
            orderType = order;
            // a new order starts again from the first page
            page = 1;
            loadArticles();
        }
    }

    @Override
    public void onDestroyView() {
        // The pending request is disposed before leaving the bus, so neither a response nor an
        // event touches a destroyed view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
