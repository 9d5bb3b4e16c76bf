/*
 * Mirrors the IP location JSON: a status code plus content.address_detail, which holds city,
 * city_code and province. @Keep stops code shrinking from removing or renaming these classes and
 * fields, so their names keep matching the JSON keys.
 */
package com.zenrovel.lib.common.location.network.entity;

import android.support.annotation.Keep;

@Keep
public class BaiduIpLocationEntity {

    /**
     * status : 0
     * content : {"address_detail":{"city":"广州","city_code":289,"province":"广东"}}
     */

    public int status;
    public ContentBean content;

    @Keep
    public static class ContentBean {
        /**
         * address_detail : {"city":"广州","city_code":289,"province":"广东"}
         */

        public AddressDetailBean address_detail;

        @Keep
        public static class AddressDetailBean {
            /**
             * city : 广州
             * city_code : 289
             * province : 广东
             */

            public String city;
            public int city_code;
            public String province;
        }
    }
}
