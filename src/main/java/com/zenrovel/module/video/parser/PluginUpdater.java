/*
 * Polls a remote OTA config and hands any apk or js plugin description to its loader for download.
 * Calls are gated by an app permission check and throttled by a shared timestamp. The js loader
 * later fills jsSource with the unpacked script text, so readers see null until a download has
 * been verified.
 */
package com.zenrovel.module.video.parser;

import android.annotation.SuppressLint;

import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.AppInfo;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.parser.plugin.ApkPluginLoader;
import com.zenrovel.module.video.parser.plugin.JsPluginLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PluginUpdater {
    /**
     * Whole script text, written by JsPluginLoader after a successful unpack.
     */
    public static String jsSource;
    public static long lastCheckTime;

    public static long minIntervalMs = 3000L;

    @SuppressLint("CheckResult")
    public static void checkUpdate() {
        if (!AppInfo.isAllowed(AppContext.get())) {
            return;
        }

        // Throttle example: calls at 0 ms and 2000 ms leave the second one returning early. A call
        // at 3000 ms proceeds, since 3000 is not below minIntervalMs.
        if (System.currentTimeMillis() - lastCheckTime < minIntervalMs) {
            Logger.log("wait");
            return;
        } else {
            // Stamped before the request goes out, so a failed fetch still blocks retries for the
            // interval.
            lastCheckTime = System.currentTimeMillis();
        }

        // The config is fetched on the io scheduler and handled on the main thread. The apk and js
        // downloads start independently, and errors are only printed.
        VideoApiFactory.getConfigApi().getOtaConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity.apk != null) {
                        new ApkPluginLoader().downloadPlugin(entity.apk.build());
                    }
                    if (entity.js != null) {
                        new JsPluginLoader().downloadPlugin(entity.js.build());
                    }
                }, e -> e.printStackTrace());
    }
}
