// Stand-in for Android-HttpDownloadManager's DownloadRequest: what to download, where to, with which
// request headers, how often to retry, and whom to tell.
package com.coolerfall.download;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DownloadRequest {
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 1 << 1;

    String url, destinationFilePath;
    final Map<String, String> headers = new HashMap<>();
    int retryTime = 1, allowedNetworkTypes = NETWORK_MOBILE | NETWORK_WIFI;
    long retryIntervalMillis = 3000, progressIntervalMillis = 100;
    DownloadCallback callback = new DownloadCallback();
    volatile boolean canceled;
    int downloadId;

    public int downloadId() {
        return downloadId;
    }

    public static final class Builder {
        private final DownloadRequest r = new DownloadRequest();

        public Builder url(String url) {
            r.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null) r.headers.putAll(headers);
            return this;
        }

        public Builder retryTime(int retryTime) {
            r.retryTime = Math.max(0, retryTime);
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            r.retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            r.progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder allowedNetworkTypes(int types) {
            r.allowedNetworkTypes = types;
            return this;
        }

        public Builder destinationFilePath(String path) {
            r.destinationFilePath = path;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            if (callback != null) r.callback = callback;
            return this;
        }

        public DownloadRequest build() {
            if (r.url == null || r.destinationFilePath == null) throw new IllegalArgumentException("url and destination are required");
            return r;
        }
    }
}
