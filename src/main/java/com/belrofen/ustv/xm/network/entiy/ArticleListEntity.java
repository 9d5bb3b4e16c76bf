/*
 * Gson model of an article list. The same DataBean is the whole body of the details call. Field
 * names follow the server's snake_case keys because Gson maps by field name.
 */
package com.belrofen.ustv.xm.network.entiy;

import java.util.List;

public class ArticleListEntity {
    public List<DataBean> articles;

    public static class DataBean {
        public int id;
        /** 0: horizontal row, otherwise vertical. */
        public int style;
        public String title;
        public String summary;
        public String author;
        public String author_img;
        public String publish_time;
        public String pic;
        public int comments;
        /** HTML, in the details response only. */
        public String content;
    }
}
