/*
 * Holds request headers and an enabled flag; the constructor keeps the given map reference without
 * copying it.
 */
package com.zenrovel.module.video.event;

import java.util.Map;

public class RequestOptions {
    public Map<String, String> headers;

    public boolean enabled;

    public RequestOptions(Map<String, String> headers, boolean enabled) {
        this.headers = headers;
        this.enabled = enabled;
    }
}
