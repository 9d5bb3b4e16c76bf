/*
 * Hot search keywords, each tagged with the media type it belongs to.
 */
package com.zenrovel.module.video.network.entity;

import java.util.List;

public class SearchHotwordEntity {
    public List<DataBean> hotwords;

    public static class DataBean {
        public String hotword;
        public int media_type;
    }
}
