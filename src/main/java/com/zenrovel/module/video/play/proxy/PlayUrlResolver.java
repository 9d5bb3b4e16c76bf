/*
 * One eagerly created instance stores the cache listener set through setCacheListener; a later
 * call replaces the earlier listener.
 */
package com.zenrovel.module.video.play.proxy;

/** Holds the listener that cache progress of the play url is reported to. */
public class PlayUrlResolver {
    private static final PlayUrlResolver instance = new PlayUrlResolver();
    private ProxyListener.CacheListener cacheListener;

    public static PlayUrlResolver getInstance() {
        return instance;
    }

    public void setCacheListener(ProxyListener.CacheListener listener) {
        cacheListener = listener;
    }
}
