/*
 * Binds the registration screen's six views into a RegisterActivity by id and clears them on
 * unbind. The constructor requires each id in the source view and casts it to the widget class of
 * the field. Unbind nulls the fields, which the countdown timer in RegisterActivity checks for,
 * and drops the target so that a second unbind fails.
 */
package com.zenrovel.usercenter.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.usercenter.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * The bound activity; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.getcode, "field 'mGetCode'", TextView.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind, since the target was already released by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCode = null;
    target.mGetCode = null;
    target.mMobile = null;
    target.mPassword = null;
    target.mFinish = null;
    target.mToolbar = null;

    // Releasing the target lets the activity be collected and arms the guard above.
    this.target = null;
  }
}
