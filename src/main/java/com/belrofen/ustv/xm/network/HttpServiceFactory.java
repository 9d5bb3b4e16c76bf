/*
 * Another entry point to the same ApiService, delegating to ApiManager.getApi().
 */
package com.belrofen.ustv.xm.network;

public class HttpServiceFactory {
    public static ApiService getVideoService() {
        return ApiManager.getApi();
    }
}
