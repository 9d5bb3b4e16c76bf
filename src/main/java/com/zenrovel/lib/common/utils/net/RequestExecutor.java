/*
 * Sends an OkHttp request synchronously, blocking the caller until the whole body has been read.
 * Headers come from a JSON object, and redirect handling is set per call.
 */
package com.zenrovel.lib.common.utils.net;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestExecutor {
    /**
     * One shared client. newBuilder copies it while sharing its connection pool and dispatcher, so
     * the per-call clients stay cheap.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** Runs the request with the headers of a JSON object; the body text, or "" on failure. */
    public static String execute(Request.Builder builder, String headersJson, boolean followRedirects,
                                 boolean followProtocolRedirects) {
        try {
            if (!TextUtils.isEmpty(headersJson)) {
                // Malformed JSON throws here and ends in the catch, so the request is never sent
                // and "" is returned.
                JSONObject headers = new JSONObject(headersJson);
                for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // header replaces any value the builder already had under that name, so the
                    // JSON value wins.
                    builder.header(key, headers.getString(key));
                }
            }
            OkHttpClient c = client.newBuilder().followRedirects(followRedirects)
                    .followSslRedirects(followProtocolRedirects).build();
            try (Response response = c.newCall(builder.build()).execute()) {
                // The status code is not checked, so an error page's body is returned just like a
                // success's.
                return response.body() == null ? "" : response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
