/*
 * Video detail reply whose VideoBean adds descriptive text, favorite and download fields, and the
 * episode array. playingIdx records the last episode returned by getEpisode, and both
 * getNextEpisode and genEpisodeTitle follow it. Each Episode holds its source list and derives
 * plain URLs or a web page address from it.
 */
package com.zenrovel.module.video.network.entity;

import android.text.TextUtils;

import com.zenrovel.lib.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailEntity {
    public VideoBean video;

    public static class VideoBean extends BaseVideoBean {

        public String area;
        public String genre;
        public String directors;
        public String actors;
        public String intro;
        public String images;

        public int favor;
        public Episode[] episodes;
        public int download;
        /**
         * Index into episodes; only a getEpisode call with an in-range index changes it.
         */
        public int playingIdx = 0;

        /**
         * An out-of-range index returns null and leaves playingIdx alone, so with 3 episodes index
         * 3 gives null.
         */
        public Episode getEpisode(int index) {
            if (index < 0 || index >= episodes.length)
                return null;
            playingIdx = index;
            return episodes[index];
        }

        /**
         * At the last episode this returns null and playingIdx stays put.
         */
        public Episode getNextEpisode() {
            return getEpisode(playingIdx+1);
        }

        /**
         * For type 2 the title gets the current episode's seg, so title X at seg 5 becomes "X
         * 第5集"; every other type returns the title alone.
         */
        public String genEpisodeTitle()  {
            if (type == 2) {
                return title + " 第" + episodes[playingIdx].seg + "集" ;
            }
            return title;
        }
    }

    public static class Episode implements Serializable {

        public int id;
        public int type;
        public int seg;
        public String segTitle;
        public String title;
        public List<UrlListEntity.DataBean> urls;

        public String localPath;
        public String tag;
        public long seekStartTime;

        /**
         * Copies each source's url in list order, keeping duplicates and empty values.
         */
        public List<String> getUrls() {
            List<String> urlStrs = new ArrayList<>();
            for (UrlListEntity.DataBean url: this.urls) {
                urlStrs.add(url.url);
            }
            return urlStrs;
        }

        public boolean isEmpty() {
            return CollectionUtils.isEmpty(urls);
        }

        /**
         * Makes two passes: it first returns a MODE_WEB source with a non-empty web address, then
         * any source with a non-empty web address, and null if none has one.
         */
        public String getWebUrl() {
            for (UrlListEntity.DataBean url: urls) {
                if (TextUtils.isEmpty(url.web))
                    continue;

                if (url.mode == UrlListEntity.MODE_WEB)
                    return url.web;
            }

            for (UrlListEntity.DataBean url: urls) {
                if (TextUtils.isEmpty(url.web))
                    continue;

                return url.web;
            }

            return null;
        }
    }


}
