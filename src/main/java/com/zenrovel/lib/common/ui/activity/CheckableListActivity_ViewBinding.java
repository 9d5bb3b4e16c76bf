/*
 * Binds CheckableListActivity's view fields from a root view and routes clicks on its left and
 * right buttons to its onClick. The constructor looks up each required view by id and type,
 * failing with the quoted field name if one is absent or of another type. unbind reverses this
 * exactly once, nulling the fields and detaching the two click listeners.
 */
package com.zenrovel.lib.common.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.ui.widget.StorageInfoLayout;

public class CheckableListActivity_ViewBinding<T extends CheckableListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listeners set on the left and right buttons.
   */
  private View leftBtnView;

  private View rightBtnView;

  public CheckableListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'mLeftBtn' and method 'onClick'");
    target.mLeftBtn = Utils.castView(view, R.id.left_btn, "field 'mLeftBtn'", TextView.class);
    leftBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so fast taps on either button
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'mRightBtn' and method 'onClick'");
    target.mRightBtn = Utils.castView(view, R.id.right_btn, "field 'mRightBtn'", TextView.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mControllerLayout = Utils.findRequiredViewAsType(source, R.id.controller_layout, "field 'mControllerLayout'", LinearLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mStorageInfo = Utils.findRequiredViewAsType(source, R.id.storage_info, "field 'mStorageInfo'", StorageInfoLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    target.mEmpty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmpty_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;
    target.mControllerLayout = null;
    target.mTopBar = null;
    target.mStorageInfo = null;
    target.mEmptyLayout = null;
    target.mEmpty_tv = null;

    // Listeners are removed so these views no longer hold references back to the activity.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;

    this.target = null;
  }
}
