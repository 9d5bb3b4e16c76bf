/*
 * Sends a GET through RequestExecutor. The URL goes into an OkHttp request builder, the headers
 * JSON and two false flags are passed along with it, and the executor's string is returned as is.
 */
package com.zenrovel.module.video.parser.https;

import android.content.Context;

import com.zenrovel.lib.common.utils.net.RequestExecutor;

import okhttp3.Request;

/**
 * HTTPS GET for the plug-in bridge (Proxy.le123HttpsGet), with the platform's trusted certificates.
 */
public class ApiCertFetcher {
    public ApiCertFetcher(Context context) {
    }

    public String fetchUrl(String url, String headersJson) {
        return RequestExecutor.execute(new Request.Builder().url(url), headersJson, false, false);
    }
}
