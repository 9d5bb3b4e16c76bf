// Stand-in for AndroidVideoCache's HeaderInjector: the headers sent with a url's requests.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
