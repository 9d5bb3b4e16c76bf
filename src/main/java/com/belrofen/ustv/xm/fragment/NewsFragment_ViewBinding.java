/*
 * Connects NewsFragment's toolbar, article list and empty-layout fields to an inflated layout by
 * id and type, failing with the field name if a view is missing. unbind nulls those fields and
 * drops the target, so a second call throws IllegalStateException.
 */
package com.belrofen.ustv.xm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.ui.widget.EmptyLayout;
import com.belrofen.ustv.xm.R;

public class NewsFragment_ViewBinding<T extends NewsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mArticleListView = Utils.findRequiredViewAsType(source, R.id.article_list, "field 'mArticleListView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mArticleListView = null;
    target.mEmptyLayout = null;

    this.target = null;
  }
}
