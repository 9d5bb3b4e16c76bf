/*
 * Fetches a file over HTTP with OkHttp and keeps it only if its hash matches and the subclass
 * accepts it. Every downloadPlugin call starts its own thread and builds a new client. The file
 * name is the url's last path segment, so downloading the same url again overwrites the same file.
 * A log line is the only sign of success; there is no callback to the caller.
 */
package com.zenrovel.lib.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a plug-in ("apk" or "js") on a worker thread into files/plugin/<type>/, checks it
 * against the url's md5 parameter, then hands it to verifyPlugin. A file that fails is deleted.
 */
public abstract class PluginDownloader {
    /**
     * Sits under the app's private files directory. Each download creates it, and mkdirs does
     * nothing when it already exists.
     */
    private final File dir;

    public PluginDownloader(Context context, String type) {
        dir = new File(context.getFilesDir(), "plugin" + File.separator + type);
    }

    /**
     * Called on the download thread, after the file is fully written and its hash has passed, with
     * the path under the files directory.
     */
    protected abstract boolean verifyPlugin(String filePath);

    public void downloadPlugin(final String url) {
        new Thread(() -> {
            dir.mkdirs();
            Uri uri = Uri.parse(url);
            File file = new File(dir, uri.getLastPathSegment());
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status is thrown as an IOException, so the catch and the delete below
                // handle it like any other failure.
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                // Copies in 8 KB chunks, so the whole plug-in is never held in memory. Both
                // streams close before the hash is read from disk.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                String md5 = uri.getQueryParameter("md5");
                // The hex strings are compared ignoring case, so an upper-case md5 parameter still
                // matches. When the url has no md5 parameter, only verifyPlugin decides.
                // verifyPlugin is not called at all when the hash differs.
                if ((md5 == null || md5.equalsIgnoreCase(fileMd5(file))) && verifyPlugin(file.getPath())) {
                    Logger.log("plugin ready: " + file);
                    // Returning here is the only path that skips the delete below.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            file.delete();
        }).start();
    }

    /**
     * Gives the same lower-case hex form as Md5Utils.md5, but over the file's bytes read in
     * chunks.
     */
    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
