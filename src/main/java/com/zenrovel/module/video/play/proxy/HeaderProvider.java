/*
 * Supplies the proxy's request headers: every URL gets the same static map, returned live, so
 * entries that other code adds to headers apply to later requests.
 */
package com.zenrovel.module.video.play.proxy;

import com.danikula.videocache.headers.HeaderInjector;
import com.zenrovel.lib.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class HeaderProvider implements HeaderInjector {
    public static final Map<String, String> headers = new HashMap<>();

    @Override
    public Map<String, String> addHeaders(String url) {
        Logger.d("****** proxy addHeaders ****** " + headers.size());
        return headers;
    }
}
