/*
 * Connects MineFragment's four view fields and its user_rl click to an inflated layout, and undoes
 * the link on unbind. The constructor looks up each view by id and type and fails with the field
 * name if one is missing. It routes user_rl taps to onClick through a debouncing listener. unbind
 * nulls the fields, detaches that listener and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.belrofen.ustv.xm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.belrofen.ustv.xm.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can take the click listener off this view.
   */
  private View userRlView;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mUnLoginRL = Utils.findRequiredViewAsType(source, R.id.unlogin_layout, "field 'mUnLoginRL'", RelativeLayout.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUserName'", TextView.class);
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    view = Utils.findRequiredView(source, R.id.user_rl, "method 'onClick'");
    userRlView = view;
    // The debouncing listener stops rapid repeat taps from each opening an activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUnLoginRL = null;
    target.mUserName = null;
    target.mUserAvatar = null;
    target.mGroupListView = null;

    userRlView.setOnClickListener(null);
    userRlView = null;

    this.target = null;
  }
}
