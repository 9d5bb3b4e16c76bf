/*
 * Binds the user-info screen's views into its fields and sends clicks on the avatar, nickname and
 * sex rows and the logout button to the screen's onClick, through Butterknife's debouncing
 * listener. The constructor does all the binding, and a single unbind call reverses it.
 */
package com.zenrovel.usercenter.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrovel.usercenter.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;
  private View[] clickViews;

  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source, naming the field in the message.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.info_avatar, "field 'mAvatar'", ImageView.class);
    target.mNickText = Utils.findRequiredViewAsType(source, R.id.info_nick, "field 'mNickText'", TextView.class);
    target.mSexText = Utils.findRequiredViewAsType(source, R.id.info_sex, "field 'mSexText'", TextView.class);
    // mLoginBtn is bound to the logout id, and the same button is reused as the fourth click view.
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.logout, "field 'mLoginBtn' and method 'onClick'", Button.class);
    target.mDialogBackground = Utils.findRequiredView(source, R.id.dialog_background, "field 'mDialogBackground'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    clickViews = new View[]{
        Utils.findRequiredView(source, R.id.info_avatar_layout, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.info_nick_layout, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.info_sex_layout, "method 'onClick'"),
        target.mLoginBtn};
    for (View view : clickViews) {
      // The debouncing listener ignores further clicks that arrive right after one it accepted, so
      // a single tap does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mNickText = null;
    target.mSexText = null;
    target.mLoginBtn = null;
    target.mDialogBackground = null;
    target.mToolbar = null;
    // The listeners are removed so the views no longer reach the target through them.
    for (View view : clickViews) view.setOnClickListener(null);
    clickViews = null;

    this.target = null;
  }
}
