/*
 * Starts the TT ad SDK with a fixed app id and the package name as the app name, with debug turned
 * off, and passes its manager on to callers.
 */
package com.zenrovel.module.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the TT (Pangle) ad SDK and hands out its manager.
 */
public class TTAdInitializer {
    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_TT_APP_ID").appName(context.getPackageName()).debug(false).build());
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
