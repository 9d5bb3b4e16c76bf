// Stand-in for Android-HttpDownloadManager's Downloader: opens one HTTP download.
package com.coolerfall.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface Downloader {
    /** Sends the request (with a Range from breakpoint when above 0) and returns the HTTP status. */
    int start(String url, long breakpoint, Map<String, String> headers) throws IOException;

    long contentLength();

    InputStream byteStream();

    void close();

    Downloader copy();
}
