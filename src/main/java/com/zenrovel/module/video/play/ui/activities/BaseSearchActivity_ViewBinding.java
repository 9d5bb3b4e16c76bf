/*
 * Connects BaseSearchActivity's fields to views under the given root and routes their events to
 * its handlers. A TextWatcher feeds onTextChange, item clicks on the history and suggestion lists
 * feed onHistoryClick and onKeywordClick, and the clear, search and remove-history buttons share
 * onClick through debouncing listeners. The view references kept here are what unbind uses to
 * detach each listener and null the target's fields. unbind can run only once, because it clears
 * the target reference.
 */
package com.zenrovel.module.video.play.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.play.ui.widgets.ListViewOnScrollView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class BaseSearchActivity_ViewBinding<T extends BaseSearchActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can remove their listeners; searchTextView and
   * removeHistoryView have no matching field on the target.
   */
  private View searchEditView;

  private TextWatcher searchEditTextWatcher;

  private View historyListView;

  private View recommendListView;

  private View deleteView;

  private View searchTextView;

  private View removeHistoryView;

  public BaseSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names the field and method being bound and goes into the error thrown if the
    // view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.search_edit, "field 'mSearchEdittext' and method 'onTextChange'");
    target.mSearchEdittext = Utils.castView(view, R.id.search_edit, "field 'mSearchEdittext'", EditText.class);
    searchEditView = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing.
    searchEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChange(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    };
    ((TextView) view).addTextChangedListener(searchEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.history_listview, "field 'mHistoryListview' and method 'onHistoryClick'");
    target.mHistoryListview = Utils.castView(view, R.id.history_listview, "field 'mHistoryListview'", ListViewOnScrollView.class);
    historyListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onHistoryClick(position);
      }
    });
    // Views with no event handler are found and cast in one step and are not kept here.
    target.mHotwordsFlow = Utils.findRequiredViewAsType(source, R.id.hotwords_flow, "field 'mHotwordsFlow'", TagFlowLayout.class);
    target.mSearchResultList = Utils.findRequiredViewAsType(source, R.id.search_result_list, "field 'mSearchResultList'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_recommend_list, "field 'mRecommendList' and method 'onKeywordClick'");
    target.mRecommendList = Utils.castView(view, R.id.search_recommend_list, "field 'mRecommendList'", ListView.class);
    recommendListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onKeywordClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.search_delete, "field 'mDelete'", ImageView.class);
    deleteView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mSearchEmpty = Utils.findRequiredView(source, R.id.search_empty, "field 'mSearchEmpty'");
    target.mBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.bannerAdContainer, "field 'mBannerAdContainer'", FrameLayout.class);
    // search_text has only a click handler, so it is found as a plain view and never set on the
    // target.
    view = Utils.findRequiredView(source, R.id.search_text, "method 'onClick'");
    searchTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_history, "method 'onClick'");
    removeHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the views from the activity.
    target.mSearchEdittext = null;
    target.mHistoryListview = null;
    target.mHotwordsFlow = null;
    target.mSearchResultList = null;
    target.mRecommendList = null;
    target.mDelete = null;
    target.mSearchEmpty = null;
    target.mBannerAdContainer = null;

    ((TextView) searchEditView).removeTextChangedListener(searchEditTextWatcher);
    searchEditTextWatcher = null;
    searchEditView = null;
    ((AdapterView<?>) historyListView).setOnItemClickListener(null);
    historyListView = null;
    ((AdapterView<?>) recommendListView).setOnItemClickListener(null);
    recommendListView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    searchTextView.setOnClickListener(null);
    searchTextView = null;
    removeHistoryView.setOnClickListener(null);
    removeHistoryView = null;

    // Cleared last; this is the value the guard at the top checks.
    this.target = null;
  }
}
