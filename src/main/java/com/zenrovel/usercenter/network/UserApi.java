/*
 * Builds a Gson-backed UserService against ApiConfig.baseUrl through the inherited
 * createGsonService each time initClient is called.
 */
package com.zenrovel.usercenter.network;

import com.zenrovel.lib.common.network.ApiClient;
import com.zenrovel.usercenter.ApiConfig;
import com.zenrovel.usercenter.network.api.UserService;

public class UserApi extends ApiClient {

    public static UserService initClient() {
        return createGsonService(UserService.class, ApiConfig.baseUrl);
    }
}
