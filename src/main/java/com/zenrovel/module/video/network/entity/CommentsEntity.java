/*
 * Reply thread from the comment service: counts for the whole thread plus the reply list. Each
 * DataBean holds one comment with its parent id, author, text, vote counts and a created time
 * stored as a double.
 */
package com.zenrovel.module.video.network.entity;

import java.util.List;

public class CommentsEntity {
    public List<DataBean> replies;
    public int total_replies;
    public int hidden_replies;
    public int likes;

    public static class DataBean {
        public String author;
        public int id;
        public int parent;
        public double created;
        public String website;
        public int likes;
        public int dislikes;
        public String text;
        public int total_replies;
        public String headimg;
    }
}
