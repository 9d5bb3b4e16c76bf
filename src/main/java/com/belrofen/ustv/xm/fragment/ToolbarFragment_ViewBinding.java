/*
 * Connects ToolbarFragment's toolbar field to an inflated layout by id and type. unbind nulls it
 * and drops the target, so a second call throws IllegalStateException.
 */
package com.belrofen.ustv.xm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrofen.ustv.xm.R;

public class ToolbarFragment_ViewBinding<T extends ToolbarFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ToolbarFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;

    this.target = null;
  }
}
