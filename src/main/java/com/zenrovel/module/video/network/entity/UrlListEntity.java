/*
 * Playback sources for one episode. Each DataBean is a source whose mode says whether it plays
 * directly (MODE_PLAY) or through a web page (MODE_WEB). Sorting with compareTo puts the highest
 * order first. A Mark gives an area in 1280-based coordinates, which toIjkFilterOption scales to
 * the screen and turns into an ijkplayer delogo filter option.
 */
package com.zenrovel.module.video.network.entity;

import com.zenrovel.lib.common.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class UrlListEntity {
    public static final int MODE_PLAY = 1;
    public static final int MODE_WEB = 2;

    public List<DataBean> addrs;

    public static class DataBean implements Serializable, Comparable<DataBean> {
        public int id;
        public String seg;
        public String url;
        public String web;
        public String site;
        public int skip;
        public int mode;
        public int order;
        public Mark mark;
        public int can_dl;

        @Override
        public int compareTo(DataBean another) {
            // Sorts in descending order, so sources with orders 1, 5 and 3 sort as 5, 3, 1.
            return another.order - order;   // desc
        }
    }

    public static class Mark {
        public int x;
        public int y;
        public int w;
        public int h;

        /**
         * isWidth only chooses which screen dimension sets the ratio; x, y, w and h are all scaled
         * by that same ratio.
         */
        public HashMap<Integer, HashMap<String, String>> toIjkFilterOption(boolean isWidth) {
            HashMap<String, String> filter = new HashMap<>();
            double ratio;
            if (isWidth) {
                // For example, screenWidth 1920 gives a ratio of 1.5, so x=100 and w=200 become
                // 150 and 300; the int casts then truncate any fraction.
                ratio = AppConfig.screenWidth / 1280.0F;
            } else {
                ratio = AppConfig.screenHeight / 1280.0F;
            }
            final int vpx = (int)(x*ratio);
            final int vpy = (int)(y*ratio);
            final int vpw = (int)(w*ratio);
            final int vph = (int)(h*ratio);
            // With the example above, and y=20, h=40, this gives
            // "delogo=x=150:y=30:w=300:h=60:show=1".
            String vf0 = "delogo=" + "x=" + vpx + ":" +
                            "y=" + vpy + ":" +
                            "w=" + vpw + ":" +
                            "h=" + vph + ":" +
                            "show=1";

            // The filter sits under the key vf0, and the outer map is keyed by ijk option
            // category, here the player category.
            filter.put("vf0", vf0);
            HashMap<Integer, HashMap<String, String>> options = new HashMap<>();
            options.put(IjkMediaPlayer.OPT_CATEGORY_PLAYER, filter);
            return options;
        }
    }
}
