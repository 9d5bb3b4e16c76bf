/*
 * Builds the app's ApiService with Gson conversion against BASE_URL. Every getApi call goes
 * through the inherited createGsonService.
 */
package com.belrofen.ustv.xm.network;

import com.zenrovel.lib.common.network.ApiClient;

public class ApiManager extends ApiClient {
    public static final String BASE_URL = "http://app.example/";

    public static ApiService getApi() {
        return createGsonService(ApiService.class, BASE_URL);
    }
}
