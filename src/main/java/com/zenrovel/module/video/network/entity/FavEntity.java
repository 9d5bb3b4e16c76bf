/*
 * One page of favorites. DataBean extends CheckableBean instead of BaseVideoBean, so it declares
 * its own id, type, title and poster fields, with score as a float.
 */
package com.zenrovel.module.video.network.entity;

import com.zenrovel.lib.common.network.entity.CheckableBean;

import java.util.List;

public class FavEntity {
    public List<DataBean> favorites;

    public static class DataBean extends CheckableBean {
        public int id;
        public int type;

        public float score;

        public String release_time;

        public String title;
        public String pic_h;
        public String pic_v;
    }
}
