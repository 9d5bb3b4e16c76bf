/*
 * Turns episode numbers into display titles, built either from server episode entries or from
 * download items. The result has one AlbumItem per input element, in the same order.
 */
package com.zenrovel.module.video.entities;

import com.zenrovel.module.video.dl.entities.DownloadItem;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;

import java.io.Serializable;
import java.util.List;

public class AlbumItem implements Serializable{
    public String title;

    public AlbumItem(String title) {
        this.title = title;
    }

    /**
     * Each title is the episode's seg as text, so seg 3 gives "3".
     */
    public static AlbumItem[] fromEpisodes(VideoDetailEntity.Episode[] episodes) {
        AlbumItem[] ret = new AlbumItem[episodes.length];
        for (int i=0; i<episodes.length; i++) {
            ret[i] = new AlbumItem(episodes[i].seg + "");
        }
        return ret;
    }

    /**
     * Uses the same mapping for download items through getSeg; an empty list gives an empty array.
     */
    public static AlbumItem[] fromDownloadItems(List<DownloadItem> items) {
        AlbumItem[] ret = new AlbumItem[items.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new AlbumItem(items.get(i).getSeg() + "");
        }
        return ret;
    }
}
