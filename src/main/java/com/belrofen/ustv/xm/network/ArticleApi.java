/*
 * Hands out the app's ApiService for article calls by delegating to ApiManager.getApi().
 */
package com.belrofen.ustv.xm.network;

public class ArticleApi {
    public static ApiService getInstance() {
        return ApiManager.getApi();
    }
}
