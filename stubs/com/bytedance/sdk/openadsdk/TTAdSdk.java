// Stand-in for Pangle's TTAdSdk: init keeps the config; getAdManager hands out the stand-in TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager manager = SplashStandIn::new;

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return manager;
    }

    /**
     * True as soon as init got any non-null config; Pangle's SDK reports whether its own start-up
     * actually succeeded.
     */
    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
