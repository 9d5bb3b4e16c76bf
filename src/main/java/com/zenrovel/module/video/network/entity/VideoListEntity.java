/*
 * One page of the video list with the total and current page numbers; each video adds tag, genre
 * and desc to the shared fields.
 */
package com.zenrovel.module.video.network.entity;

import java.util.List;

public class VideoListEntity {
    public List<DataBean> videos;
    public int totalpages;
    public int currpages;

    public static class DataBean extends BaseVideoBean {
        public String tag;
        public String genre;
        public String desc;
    }
}
