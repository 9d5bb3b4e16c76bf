// Stand-in for Android-HttpDownloadManager's DownloadManager: runs requests on a small thread pool with
// their Downloader, writing to "<destination>.tmp" and renaming it on success, resuming a partial .tmp with
// a Range request, retrying retryTime times, and reporting start/retry/progress/success/failure on the main
// thread. Nothing is reported for a canceled request.
package com.coolerfall.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadManager {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Context context;
    private final Downloader downloader;
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    private DownloadManager(Builder b) {
        context = b.context;
        downloader = b.downloader != null ? b.downloader : OkHttpDownloader.create();
        executor = Executors.newFixedThreadPool(b.threadPoolSize);
    }

    public int add(DownloadRequest request) {
        request.downloadId = ids.incrementAndGet();
        if (executor.isShutdown()) return request.downloadId; // released: the request never runs
        running.put(request.downloadId, request);
        executor.execute(() -> run(request));
        return request.downloadId;
    }

    public boolean isDownloading(int downloadId) {
        return running.containsKey(downloadId);
    }

    public void cancel(int downloadId) {
        DownloadRequest r = running.remove(downloadId);
        if (r != null) r.canceled = true;
    }

    public void cancelAll() {
        for (Integer id : running.keySet()) cancel(id);
    }

    public void release() {
        cancelAll();
        executor.shutdownNow();
    }

    private void post(DownloadRequest r, Runnable callback) {
        main.post(() -> {
            if (!r.canceled) callback.run();
        });
    }

    private void run(DownloadRequest r) {
        int id = r.downloadId;
        int status = 0;
        String error = null;
        for (int attempt = 0; attempt <= r.retryTime && !r.canceled; attempt++) {
            if (attempt > 0) {
                post(r, () -> r.callback.onRetry(id));
                SystemClock.sleep(r.retryIntervalMillis);
                if (r.canceled) break;
            }
            if (!networkAllowed(r)) {
                status = 0;
                error = "network type not allowed";
                continue;
            }
            Downloader d = downloader.copy();
            try {
                status = transfer(r, d);
                if (status == 200 || status == 206) {
                    running.remove(id);
                    post(r, () -> r.callback.onSuccess(id, r.destinationFilePath));
                    return;
                }
                error = "HTTP " + status;
            } catch (IOException e) {
                error = String.valueOf(e.getMessage());
            } finally {
                d.close();
            }
        }
        running.remove(id);
        int code = status;
        String msg = error;
        post(r, () -> r.callback.onFailure(id, code, msg));
    }

    private int transfer(DownloadRequest r, Downloader d) throws IOException {
        File tmp = new File(r.destinationFilePath + ".tmp");
        File parent = tmp.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
        long done = tmp.length();
        int status = d.start(r.url, done, r.headers);
        if (status == 416 && done > 0) {
            status = 206;
        } else if (status == 200 || status == 206) {
            if (status == 200) done = 0;
            long length = d.contentLength();
            long total = length < 0 ? -1 : length + done;
            int id = r.downloadId;
            post(r, () -> r.callback.onStart(id, total));
            InputStream in = d.byteStream();
            long last = 0;
            try (FileOutputStream out = new FileOutputStream(tmp, done > 0)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (r.canceled) throw new IOException("canceled");
                    out.write(buf, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= r.progressIntervalMillis) {
                        last = now;
                        long written = done;
                        post(r, () -> r.callback.onProgress(id, written, total));
                    }
                }
            }
            long written = done;
            post(r, () -> r.callback.onProgress(id, written, total));
        } else {
            return status;
        }
        File dest = new File(r.destinationFilePath);
        if (dest.exists() && !dest.delete() || !tmp.renameTo(dest)) throw new IOException("cannot move to " + dest);
        return status;
    }

    private boolean networkAllowed(DownloadRequest r) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) return true;
        int type = info.getType() == ConnectivityManager.TYPE_WIFI ? DownloadRequest.NETWORK_WIFI : DownloadRequest.NETWORK_MOBILE;
        return (r.allowedNetworkTypes & type) != 0;
    }

    public static final class Builder {
        private Context context;
        private Downloader downloader;
        private int threadPoolSize = 3;

        public Builder context(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = Math.max(1, size);
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
