/*
 * Plugin downloader for the "js" kind whose check unpacks the downloaded zip into the temp
 * directory. It takes the first entry ending in .js and reads it whole into
 * PluginUpdater.jsSource. After that it deletes the extracted script, so success means the shared
 * script text has been replaced.
 */
package com.zenrovel.module.video.parser.plugin;

import android.text.TextUtils;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.FileUtils;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.lib.common.utils.PluginDownloader;
import com.zenrovel.module.video.parser.PluginUpdater;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class JsPluginLoader extends PluginDownloader {
    public JsPluginLoader() {
        super(AppContext.get(), "js");
    }

    @Override
    protected boolean verifyPlugin(String filePath) {
        String tempDir = FileUtils.getTempDir();
        try {
            ZipFile zipFile = new ZipFile(filePath);
            if (zipFile.isEncrypted()) {
                // A password is set only for encrypted archives; plain zips extract without one.
                zipFile.setPassword(AppConfig.secondaryText);
            }
            zipFile.extractAll(tempDir);
            @SuppressWarnings("unchecked")
            List<FileHeader> fhList = zipFile.getFileHeaders();
            String jsPath = null;
            for (FileHeader fh : fhList) {
                // Only the first matching entry is used; any other scripts in the archive are
                // ignored.
                if (fh.getFileName().endsWith(".js")) {
                    jsPath = tempDir + "/" + fh.getFileName();
                    break;
                }
            }
            // No script entry gives false without deleting the archive, unlike the exception path
            // below.
            if (TextUtils.isEmpty(jsPath)) {
                return false;
            }
            FileInputStream jsInputStream = new FileInputStream(jsPath);
            // Sizes the buffer from available() and fills it with a single read.
            byte[] b = new byte[jsInputStream.available()];
            jsInputStream.read(b);
            jsInputStream.close();
            PluginUpdater.jsSource = new String(b);
            new File(jsPath).delete();
            Logger.info("", "====>JS_PARSER:" + PluginUpdater.jsSource);
            return true;
        } catch (Exception e) {
            // Any failure, such as a bad archive, a wrong password or an unreadable script,
            // removes the downloaded file before returning false.
            FileUtils.deleteRecursive(filePath);
            e.printStackTrace();
            return false;
        }
    }
}
