/*
 * Performs a blocking GET with optional headers and returns the response body as a string. It
 * creates a new OkHttpClient on every call. A null or empty URL, a missing body or any exception
 * during the call yields an empty string.
 */
package com.zenrovel.lib.common.utils

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

object HttpFetcher {

    fun fetchText(url: String?, header: Map<String, String>?): String {
        if (url.isNullOrEmpty()) return ""
        val okHttpClient = OkHttpClient()
        val headerBuilder = Headers.Builder()
        header?.let {
            it.entries.forEach { header ->
                headerBuilder.add(header.key, header.value)
            }
        }
        val request = Request.Builder()
                .headers(headerBuilder.build())
                .url(url)
                .build()
        try {
            // execute() blocks the calling thread. A non-2xx response still returns its body text,
            // and only thrown exceptions fall through to the empty result.
            okHttpClient.newCall(request).execute().let { response ->
                return response.body()?.string() ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
