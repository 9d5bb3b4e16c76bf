/*
 * Sends a login request for any request entity and passes the outcome to one pending callback and
 * to the event bus. onLogin sends the request on an io thread and handles the reply on the main
 * thread. On success it stores the token and user info, then notifies listeners. The callback is
 * single-use: each outcome calls it at most once and then clears it, so a caller must set it again
 * before each login. needsLogin checks for a logged-in account and opens the login screen when
 * there is none.
 */
package com.zenrovel.usercenter.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.zenrovel.lib.common.account.LoginHandler;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.network.entity.LoginBaseRequestEntity;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.usercenter.bus.events.LoginEvent;
import com.zenrovel.usercenter.listener.LoginCallback;
import com.zenrovel.usercenter.network.UserApi;
import com.zenrovel.usercenter.network.entity.RegisterResponseEntity;
import com.zenrovel.usercenter.ui.activities.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginManager implements LoginHandler {

    /**
     * Pending listener for the next login outcome; it is set to null after it fires.
     */
    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    private void saveUserInfo(RegisterResponseEntity entity) {
        // Without userinfo nothing is stored, not even the token, so the account keeps its
        // previous state.
        if (entity.userinfo == null) {
            return;
        }
        UserAccount account = UserAccount.getInstance();
        account.token = entity.token;
        account.copy(entity.userinfo);
        account.save();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLogin(LoginBaseRequestEntity entity) {
        UserApi.initClient()
                .login(entity.sex, entity.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // busCode 0 marks success; any other value shows the server's busMsg as a
                    // toast and reports failure.
                    if (response.busCode == 0) {
                        saveUserInfo(response);
                        if (callback != null) {
                            callback.onSuccess();
                            callback = null;
                        }
                        // The event is posted even when no callback is set, so event subscribers
                        // such as LoginActivity learn of the login.
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_LOGIN));
                    } else {
                        ToastUtils.show(response.busMsg);
                        if (callback != null) {
                            callback.onFailure();
                            callback = null;
                        }
                    }
                }, e -> {
                    // Network or parsing errors report failure through the callback without
                    // showing a toast.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                        callback = null;
                    }
                });
    }

    @Override
    public boolean needsLogin(Context context) {
        // Returns true when the user is logged in; otherwise it shows a prompt, starts
        // LoginActivity and returns false.
        if (UserAccount.getInstance().isLoggedIn()) {
            return true;
        } else {
            ToastUtils.show("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return false;
    }


}
