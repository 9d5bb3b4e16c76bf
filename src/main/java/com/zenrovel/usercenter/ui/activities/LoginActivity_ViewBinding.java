/*
 * Binds the login screen's views into a LoginActivity by id, and unbind clears them again. The
 * constructor looks up each view inside the given source view, casts it to the declared widget
 * class and stores it in the matching field of the target. The quoted field name in each lookup
 * labels the error that findRequiredViewAsType raises when an id is missing or has the wrong type.
 * After unbind, the target holds no references to these views.
 */
package com.zenrovel.usercenter.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.usercenter.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null by unbind, and that null marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * Every lookup is required, so the constructor fails instead of leaving a field null if the
   * inflated layout lacks any of these ten ids.
   */
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWeiboLayout = Utils.findRequiredViewAsType(source, R.id.sina_platform_btn, "field 'mWeiboLayout'", LinearLayout.class);
    target.mQQLayout = Utils.findRequiredViewAsType(source, R.id.qq_platform_btn, "field 'mQQLayout'", LinearLayout.class);
    target.mWeixinLayout = Utils.findRequiredViewAsType(source, R.id.weixin_platform_btn, "field 'mWeixinLayout'", LinearLayout.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLogin'", TextView.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.register, "field 'mRegister'", TextView.class);
    target.mRestPwd = Utils.findRequiredViewAsType(source, R.id.reset_pwd, "field 'mRestPwd'", TextView.class);
    target.mRules = Utils.findRequiredViewAsType(source, R.id.rules, "field 'mRules'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected here, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWeiboLayout = null;
    target.mQQLayout = null;
    target.mWeixinLayout = null;
    target.mMobile = null;
    target.mPassword = null;
    target.mLogin = null;
    target.mRegister = null;
    target.mRestPwd = null;
    target.mRules = null;
    target.mToolbar = null;

    // Dropping the target releases the activity and arms the guard above.
    this.target = null;
  }
}
