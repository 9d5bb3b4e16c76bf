/*
 * File and directory helpers over java.io, taking paths as strings. Read, write and copy report
 * failure by returning the empty string or false after printing the stack trace, never by
 * throwing. getTempDir and ensureDir create directories as a side effect and ignore whether mkdirs
 * succeeded.
 */
package com.zenrovel.lib.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FileUtils {

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getAppFilesDir() {
        return AppContext.get().getFilesDir().getPath();
    }

    public static String getPackageDataDir() {
        return AppContext.get().getApplicationInfo().dataDir;
    }

    /** A cache sub-directory, ending with a separator. */
    public static String getTempDir() {
        File dir = new File(AppContext.get().getCacheDir(), "temp");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int i = 0;
        // Divides by 1024 until under 1024 or at TB. For example, 1536 becomes 1.5 and prints
        // 1.5KB. 500 stays at index 0 and prints 500B without a decimal.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return i == 0 ? size + "B" : String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    public static void ensureDir(String path) {
        new File(path).mkdirs();
    }

    public static void deleteRecursive(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            // Children are deleted first because File.delete can't remove a non-empty directory.
            // For a plain file, listFiles returns null and only the file is deleted.
            for (File child : children) deleteRecursive(child.getPath());
        }
        file.delete();
    }

    /** The file's UTF-8 text, "" when it can't be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file length. The loop reads until it is full or the
            // stream ends, because one read may return fewer bytes. n counts what was actually
            // read.
            byte[] data = new byte[(int) new File(path).length()];
            int n = 0, r;
            while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) n += r;
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Replaces the file's content; makeDirs creates missing parent directories. */
    public static boolean writeStringToFile(String content, String path, boolean makeDirs) {
        File file = new File(path);
        // getParentFile is null for a bare file name, so then no directory is made.
        if (makeDirs && file.getParentFile() != null) file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, which is how the old content is replaced.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
