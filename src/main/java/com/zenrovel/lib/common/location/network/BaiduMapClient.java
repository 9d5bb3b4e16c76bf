/*
 * Creates the IP location service against the Baidu map host, using ApiClient's shared client and
 * returning responses as raw strings.
 */
package com.zenrovel.lib.common.location.network;

import com.zenrovel.lib.common.location.network.api.IpLocationApi;
import com.zenrovel.lib.common.network.ApiClient;

public class BaiduMapClient extends ApiClient {

    public static IpLocationApi createIpLocationApi() {
        return createStringService(IpLocationApi.class, "http://api.map.baidu.com");
    }

}
