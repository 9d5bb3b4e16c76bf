/*
 * Search hits; each one adds genre as a string array, while VideoListEntity keeps genre as a
 * single string.
 */
package com.zenrovel.module.video.network.entity;

import java.util.List;

public class SearchResultEntity {
    public List<DataBean> videos;

    public static class DataBean extends BaseVideoBean {
        public String[] genre;
    }
}
