/*
 * Drives a search screen made of a text box, hot words from the server, a saved history, live
 * suggestions while typing, and a result list that subclasses fill. Every search path (hot word
 * tap, history tap, suggestion tap, search button, keyboard search action) goes through search,
 * which records the word in history and hands it to onKeywordSearched; the subclass then calls
 * showResults. Subclasses must set searchHistory and resultAdapter before initData runs
 * setupViews, and they supply banner ad loading and teardown. The suppressSearch flag links search
 * and onTextChange so that text put in by showResults does not request suggestions.
 */
package com.zenrovel.module.video.play.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.lib.common.utils.SpUtils;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.SearchAutomatedWordEntity;
import com.zenrovel.module.video.network.entity.SearchHotwordEntity;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.hls.SearchHistoryStore;
import com.zenrovel.module.video.play.ui.adapters.AutomatedWordsAdapter;
import com.zenrovel.module.video.play.ui.adapters.HotWordAdapter;
import com.zenrovel.module.video.play.ui.adapters.SearchHistoryAdapter;
import com.zenrovel.module.video.play.ui.widgets.ListViewOnScrollView;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R2.id.search_edit)
    EditText mSearchEdittext;
    @BindView(R2.id.history_listview)
    ListViewOnScrollView mHistoryListview;
    @BindView(R2.id.hotwords_flow)
    TagFlowLayout mHotwordsFlow;
    @BindView(R2.id.search_result_list)
    protected XRecyclerView mSearchResultList;
    @BindView(R2.id.search_recommend_list)
    ListView mRecommendList;
    @BindView(R2.id.search_delete)
    ImageView mDelete;
    @BindView(R2.id.search_empty)
    View mSearchEmpty;
    @BindView(R2.id.bannerAdContainer)
    FrameLayout mBannerAdContainer;

    private HotWordAdapter hotwordAdapter;
    private SearchHistoryAdapter historyAdapter;
    private AutomatedWordsAdapter recommendAdapter;

    private String keyword;
    private List<String> hotwords = new ArrayList<>();
    private ArrayList<String> historyWords = new ArrayList<>();
    private ArrayList<SearchAutomatedWordEntity.DataBean> recommendWords = new ArrayList<>();
    protected List resultItems = new ArrayList();

    /**
     * True means the next non-empty text change counts as typing and fetches suggestions; search
     * sets it false so the change made by showResults is skipped once.
     */
    protected boolean suppressSearch = true;
    /**
     * Hot word type sent to the API; the values 2 and 10 also choose which preference key stores
     * the top hot word.
     */
    protected int searchType = 2;
    protected SearchHistoryStore searchHistory;
    protected RecyclerView.Adapter resultAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData(Bundle bundle) {
        // Keyword and results are reset before the views are set up.
        keyword = "";
        resultItems.clear();
        setupViews();
        loadHotwords();
        // The ad container is shown and filled only when the ad switch is on; otherwise it is GONE
        // and takes no space.
        if (PlaySwitches.isAdEnabled()) {
            mBannerAdContainer.setVisibility(View.VISIBLE);
            loadBannerAd(mBannerAdContainer);
        } else {
            mBannerAdContainer.setVisibility(View.GONE);
        }
    }

    @SuppressLint("CheckResult")
    private void loadHotwords() {
        // The request runs on an io thread and delivers on the main thread, since the result
        // updates adapters.
        VideoApiFactory.getSearchApi().getHotwords(searchType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity != null) {
                        showHotwords(entity.hotwords);
                    }
                }, throwable -> {
                    onHotwordsFailed();
                    throwable.printStackTrace();
                });
    }

    private void showHotwords(List<SearchHotwordEntity.DataBean> words) {
        // An empty or null list leaves the current hot words and the stored top word unchanged.
        if (CollectionUtils.isNotEmpty(words)) {
            List<String> wordList = new ArrayList<>();
            for (SearchHotwordEntity.DataBean word : words) {
                wordList.add(word.hotword);
            }
            hotwords.clear();
            hotwords.addAll(wordList);
            hotwordAdapter.notifyDataChanged();
            // The first hot word is saved under a key chosen by searchType; any other type saves
            // nothing.
            if (searchType == 2) {
                SpUtils.getInstance().put("video_hot_words", words.get(0).hotword);
            } else if (searchType == 10) {
                SpUtils.getInstance().put("article_hot_words", words.get(0).hotword);
            }
        }
    }

    protected void setupViews() {
        hotwordAdapter = new HotWordAdapter(hotwords);
        mHotwordsFlow.setAdapter(hotwordAdapter);
        mHotwordsFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, com.zhy.view.flowlayout.FlowLayout parent) {
                // Ignores a tap on a tag whose index is past the current word list.
                if (position >= CollectionUtils.size(hotwords)) {
                    return true;
                }
                search(hotwords.get(position));
                return true;
            }
        });

        // loadHistory needs the searchHistory the subclass created; its newest-first list is
        // copied into the adapter's backing list.
        historyWords.addAll(searchHistory.loadHistory());
        historyAdapter = new SearchHistoryAdapter(historyWords);
        mHistoryListview.setAdapter(historyAdapter);

        recommendAdapter = new AutomatedWordsAdapter(recommendWords);
        mRecommendList.setAdapter(recommendAdapter);

        mSearchEdittext.setOnEditorActionListener(this);
        mDelete.setVisibility(View.GONE);

        // loadData runs only after all three adapters exist.
        loadData();
    }

    protected abstract void loadBannerAd(ViewGroup container);

    protected void addToHistory(String word) {
        // The list is refilled from the store rather than replaced, so the adapter keeps the same
        // list object.
        historyWords.clear();
        historyWords.addAll(searchHistory.recordSearch(word));
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is written out each time the screen pauses, not on every search.
        searchHistory.saveHistory();
    }

    protected abstract void destroyBannerAd(ViewGroup container);

    @Override
    public void onDestroy() {
        // The ad is torn down before the base teardown runs.
        destroyBannerAd(mBannerAdContainer);
        super.onDestroy();
    }

    @OnClick({R2.id.search_text, R2.id.search_delete, R2.id.remove_history})
    public void onClick(View view) {
        // The clear-history, clear-text and search buttons share this one handler, told apart by
        // view id.
        int id = view.getId();
        if (id == R.id.remove_history) {
            clearHistory();
        } else if (id == R.id.search_delete) {
            // Emptying the box fires onTextChange, which hides the results and the suggestions.
            mSearchEdittext.setText("");
        } else if (id == R.id.search_text) {
            search(mSearchEdittext.getText().toString());
        }
    }

    protected abstract void onKeywordSearched(String keyword);

    protected void search(String word) {
        // Cleared first so the text change made by showResults is not treated as typing.
        suppressSearch = false;
        // History is updated before the subclass starts its search.
        addToHistory(word);
        onKeywordSearched(word);
    }

    protected void showResults(String query, List list) {
        // Putting the query in the box fires onTextChange; because search cleared suppressSearch,
        // that change skips the suggestion request once.
        mSearchEdittext.setText(query);
        mSearchEdittext.setSelection(query.length());
        resultItems.clear();
        // A non-empty list hides the suggestions and shows the results; an empty one hides the
        // result list and shows the empty view, leaving the suggestions as they were.
        if (list.size() > 0) {
            mRecommendList.setVisibility(View.GONE);
            mSearchResultList.setVisibility(View.VISIBLE);
            resultItems.addAll(list);
            hideEmptyView();
        } else {
            mSearchResultList.setVisibility(View.GONE);
            showEmptyView();
        }
        resultAdapter.notifyDataSetChanged();
        keyword = query;
    }

    protected void showEmptyView() {
        mSearchEmpty.setVisibility(View.VISIBLE);
        // Made clickable so taps on the empty view are consumed by it.
        mSearchEmpty.setClickable(true);
    }

    private void hideEmptyView() {
        mSearchEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open result or suggestion list and finishes the activity only when
        // both are hidden.
        if (mSearchResultList.getVisibility() == View.VISIBLE || mRecommendList.getVisibility() == View.VISIBLE) {
            mSearchResultList.setVisibility(View.GONE);
            mRecommendList.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @OnTextChanged(value = R2.id.search_edit, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChange(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            mDelete.setVisibility(View.VISIBLE);
            // The change made by putting a searched word into the box is skipped once
            if (!suppressSearch) {
                // Set back to true so the next change, typed by the user, fetches suggestions
                // again.
                suppressSearch = true;
            } else {
                onTextTyped(s);
            }
        } else {
            // Empty text hides the clear button, the results, the suggestions and the empty view.
            mDelete.setVisibility(View.GONE);
            mSearchResultList.setVisibility(View.GONE);
            mRecommendList.setVisibility(View.GONE);
            hideEmptyView();
        }
    }

    private void onTextTyped(CharSequence keyword) {
        VideoApiFactory.getSearchApi().getAutomatedWords(keyword.toString())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // The response replaces the old suggestions, and the list is shown only when
                    // at least one came back.
                    recommendWords.clear();
                    if (entity.keywords != null) recommendWords.addAll(entity.keywords);
                    recommendAdapter.notifyDataSetChanged();
                    mRecommendList.setVisibility(recommendWords.isEmpty() ? View.GONE : View.VISIBLE);
                }, Throwable::printStackTrace);
    }

    @OnItemClick(R2.id.search_recommend_list)
    public void onKeywordClick(int position) {
        // The position indexes recommendWords, the same list that backs the suggestion adapter.
        search(recommendWords.get(position).word);
    }

    @OnItemClick(R2.id.history_listview)
    public void onHistoryClick(int position) {
        search(historyWords.get(position));
    }

    private void clearHistory() {
        historyWords.clear();
        // The store returns its now-empty display list, so the on-screen history ends up empty.
        historyWords.addAll(searchHistory.clearHistory());
        historyAdapter.notifyDataSetChanged();
    }

    private void onHotwordsFailed() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled: the keyboard is hidden and the box text is
        // searched; any other action returns false for default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            search(mSearchEdittext.getText().toString());
            return true;
        }
        return false;
    }
}
