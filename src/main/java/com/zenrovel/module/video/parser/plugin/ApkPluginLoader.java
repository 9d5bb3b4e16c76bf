/*
 * Plugin downloader for the "apk" kind that counts a downloaded file as valid only once RePlugin
 * can install and preload it.
 */
package com.zenrovel.module.video.parser.plugin;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.PluginDownloader;

import java.io.File;

public class ApkPluginLoader extends PluginDownloader {
    public ApkPluginLoader() {
        super(AppContext.get(), "apk");
    }

    @Override
    protected boolean verifyPlugin(String filePath) {
        // A missing file, a null install result, a failed preload and any thrown exception all
        // report false.
        try {
            if (!new File(filePath).exists()) {
                return false;
            }
            PluginInfo info = RePlugin.install(filePath);
            if (info != null) {
                return RePlugin.preload(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
