/*
 * CacheListener reports, for a URL, its cache file and the percentage of it that is available.
 */
package com.zenrovel.module.video.play.proxy;

import java.io.File;

/**
 * This is only a holder for nested callback types and declares nothing itself.
 */
public interface ProxyListener {
    // 缓存是否就绪回调
    public interface CacheListener {
        void onCacheAvailable(File file, String url, int percentsAvailable);
    }
}
