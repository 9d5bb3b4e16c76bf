/*
 * Butter Knife binding for ArticleDetailActivity. The constructor finds the WebView and Toolbar by
 * id in the given view and assigns them to the activity's fields, failing if either is absent.
 * unbind clears both fields.
 */
package com.belrofen.ustv.xm.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrofen.ustv.xm.R;

public class ArticleDetailActivity_ViewBinding<T extends ArticleDetailActivity> implements Unbinder {
  protected T target;

  public ArticleDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWeb = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWeb'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWeb = null;
    target.mToolbar = null;

    this.target = null;
  }
}
