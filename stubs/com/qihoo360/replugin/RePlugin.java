// Stand-in for the RePlugin host library: install checks that the file is an APK (a zip with an
// AndroidManifest.xml), copies it into the app's plug-in folder and records it; preload reports whether an
// installed plug-in's file is in place. Plug-in code is not loaded.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

public class RePlugin {
    private static Context context;
    private static final Map<String, PluginInfo> installed = new HashMap<>();

    public static synchronized PluginInfo install(String path) {
        File file = new File(path);
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.getEntry("AndroidManifest.xml") == null) return null;
        } catch (IOException e) {
            return null;
        }
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        String pkg = name;
        int version = 1;
        PackageInfo pi = context == null ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (pi != null) {
            pkg = pi.packageName;
            version = pi.versionCode;
        }
        File dir = context != null ? context.getDir("plugins_v3", Context.MODE_PRIVATE) : file.getParentFile();
        File target = new File(dir, name + ".jar");
        if (!target.equals(file)) {
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int r;
                while ((r = in.read(buf)) > 0) out.write(buf, 0, r);
            } catch (IOException e) {
                return null;
            }
        }
        PluginInfo info = new PluginInfo(name, pkg, version, target.getPath());
        installed.put(name, info);
        return info;
    }

    public static synchronized boolean preload(PluginInfo info) {
        return info != null && installed.get(info.getName()) == info && new File(info.getPath()).isFile();
    }

    public static synchronized PluginInfo getPluginInfo(String name) {
        return installed.get(name);
    }

    public static class App {
        public static void attachBaseContext(Application app) {
            context = app;
        }

        /**
         * Empty in this stub, whereas RePlugin's App.onCreate starts the plug-in framework after
         * attachBaseContext.
         */
        public static void onCreate() {
        }
    }
}
