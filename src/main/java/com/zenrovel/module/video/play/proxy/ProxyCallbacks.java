package com.zenrovel.module.video.play.proxy;

import java.io.File;

/**
 * This is only a holder for nested callback types and declares nothing itself.
 */
public interface ProxyCallbacks {
    // 缓存是否就绪回调
    public interface OnCacheReady {
        void onCacheReady(File file, String url, int status);
    }
}
