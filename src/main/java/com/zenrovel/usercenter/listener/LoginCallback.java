/*
 * Single-use listener that LoginManager notifies once with the login outcome and then drops.
 */
package com.zenrovel.usercenter.listener;

public interface LoginCallback {

    void onSuccess();

    void onFailure();

}
