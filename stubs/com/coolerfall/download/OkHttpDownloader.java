// Stand-in for Android-HttpDownloadManager's OkHttpDownloader: a Downloader on OkHttp.
package com.coolerfall.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;
    private Response response;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create() {
        return create(new OkHttpClient.Builder().connectTimeout(25, TimeUnit.SECONDS).readTimeout(25, TimeUnit.SECONDS).build());
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    @Override public int start(String url, long breakpoint, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
        if (breakpoint > 0) builder.header("Range", "bytes=" + breakpoint + "-");
        response = client.newCall(builder.build()).execute();
        return response.code();
    }

    @Override public long contentLength() {
        return response == null || response.body() == null ? -1 : response.body().contentLength();
    }

    @Override public InputStream byteStream() {
        return response == null || response.body() == null ? null : response.body().byteStream();
    }

    @Override public void close() {
        if (response != null) response.close();
        response = null;
    }

    @Override public Downloader copy() {
        return new OkHttpDownloader(client);
    }
}
