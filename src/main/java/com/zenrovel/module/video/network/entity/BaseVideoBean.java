/*
 * Fields shared by the list, search and detail video beans. Field names match the JSON keys, so
 * Gson fills them directly.
 */
package com.zenrovel.module.video.network.entity;

import java.io.Serializable;

public abstract class BaseVideoBean implements Serializable {
    public int id;
    public int grade;
    public String pic_h;
    public String pic_v;
    public int type;
    public String title;
    public String release_time;
    public double score;
    public int latest;
    public int episode_cnt;
}
