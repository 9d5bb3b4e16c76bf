package com.zenrovel.module.video.parser.plugin;

import android.text.TextUtils;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.FileUtils;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.lib.common.utils.PluginDownloader;
import com.zenrovel.module.video.parser.PluginUpdater;

import d.a.a.e.f;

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
            d.a.a.a.b_2 zipFile = new d.a.a.a.b_2(filePath);
            if (zipFile.b()) {
                zipFile.b(AppConfig.secondaryText);
            }
            zipFile.a(tempDir);
            @SuppressWarnings("unchecked")
            List<f> fhList = zipFile.a();
            String jsPath = null;
            for (f fh : fhList) {
                if (fh.j().endsWith(".js")) {
                    jsPath = tempDir + "/" + fh.j();
                    break;
                }
            }
            if (TextUtils.isEmpty(jsPath)) {
                return false;
            }
            FileInputStream jsInputStream = new FileInputStream(jsPath);
            byte[] b = new byte[jsInputStream.available()];
            jsInputStream.read(b);
            PluginUpdater.jsSource = new String(b);
            new File(jsPath).delete();
            Logger.info("", "====>JS_PARSER:" + PluginUpdater.jsSource);
            return true;
        } catch (Exception e) {
            FileUtils.deleteRecursive(filePath);
            com.c.a.a.a.a.a.a_2.a(e);
            return false;
        }
    }
}
