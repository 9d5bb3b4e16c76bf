/*
 * Download descriptors for js and apk; build() appends the md5 as a query, so url a/b.zip becomes
 * a/b.zip?md5= followed by the md5.
 */
package com.zenrovel.module.video.network.entity;

public class ConfigOtaEntity {

    public OtaInfo js;
    public OtaInfo apk;

    public static class OtaInfo {
        public String url;
        public String md5;

        public String build() {
            return url + "?md5=" + md5;
        }
    }
}
