/*
 * Gson model of the home response: one banner block, then lists of video sections and article
 * sections, each a titled list. All section models extend BaseHomeModel. The shortcut types are
 * not among the response fields. ShortcutDataBean's constructor sets only id and title, leaving
 * img null.
 */
package com.belrofen.ustv.xm.network.entiy;

import com.zenrovel.module.video.network.entity.VideoListEntity;

import java.util.List;

public class HomeVideoEntity {
    public HomeBannerModel banners;
    public List<HomeVideoModel> videos;
    public List<HomeArticleModel> articles;

    /**
     * Has no members. In this code its only role is as the common supertype of the section models.
     */
    public static class BaseHomeModel {
    }

    public static class HomeBannerModel extends BaseHomeModel {
        public List<Bean> list;

        public static class Bean {
            public int id;
            public String img;
            public int media_type;
            public int season;
            public String title;
        }
    }

    public static class HomeVideoModel extends BaseHomeModel {
        public String title;
        /** "more" opens the more list; any other value is a filter key for the discovery tab. */
        public String more_act;
        public String more_arg;
        public int media_type;
        public int show_type;
        /**
         * Video items reuse the video module's list item type rather than a home-specific one.
         */
        public List<VideoListEntity.DataBean> list;
    }

    public static class HomeShortCutModel extends BaseHomeModel {
        public List<ShortcutDataBean> list;
    }

    public static class ShortcutDataBean {
        /** A drawable id, which also names the target screen. */
        public int id;
        public String title;
        public String img;

        public ShortcutDataBean(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public static class HomeArticleModel extends BaseHomeModel {
        public String title;
        /**
         * Unlike the video section, there is no more_act, so only the argument is given.
         */
        public String more_arg;
        public List<ArticleListEntity.DataBean> list;
    }
}
