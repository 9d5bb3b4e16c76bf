/*
 * Butter Knife binding for MainActivity. The constructor assigns the TabLayout and CustomViewPager
 * found by id in the given view to the activity's fields, throwing if either is missing. unbind
 * sets both fields back to null.
 */
package com.belrofen.ustv.xm.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.lib.common.ui.widget.CustomViewPager;
import com.belrofen.ustv.xm.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mainTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_layout, "field 'mainTabLayout'", TabLayout.class);
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.main_view_pager, "field 'mainViewPager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainTabLayout = null;
    target.mainViewPager = null;

    this.target = null;
  }
}
