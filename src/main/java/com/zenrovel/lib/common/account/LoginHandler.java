/*
 * Login callback stored through AppConfig.setLoginHandler. By default, isLoggedIn is true exactly
 * when the stored UserAccount has a non-empty token.
 */
package com.zenrovel.lib.common.account;

import android.content.Context;

import com.zenrovel.lib.common.network.entity.LoginBaseRequestEntity;

public interface LoginHandler {
    void onLogin(LoginBaseRequestEntity entity);

    boolean needsLogin(Context context);

    default boolean isLoggedIn(Context context) {
        return UserAccount.getInstance().isLoggedIn();
    }
}
