/*
 * Turns a parse result into a ParsedOutItem keyed by playback quality. The result is a map from
 * format name to URL slices, plus request headers. unified walks each format in source and builds
 * one VideoItem for it. It files that item under the quality that qualityMap gives, so a format is
 * kept only when its key is known there. The header map is handed to the result unchanged.
 */
package com.zenrovel.module.video.parser;

import android.support.annotation.Keep;

import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.module.video.entities.HlsEntity;
import com.zenrovel.module.video.entities.ParsedOutItem;
import com.zenrovel.module.video.entities.VideoItem;
import com.zenrovel.module.video.entities.VideoParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Keep
public class JsParseOutput extends OutputUnifier {
    public static final int PARSE_CODE_ERROR = 404;

    public int code;
    public HashMap<String, String> header;
    public String[] types;
    public HashMap<String, Slice[]> source;


    /**
     * One piece of a format's stream. When a format has several slices, url and size feed an
     * HlsEntity; a lone slice contributes only its url.
     */
    @Keep
    public static class Slice {
        String url;
        int size;
        int time;
    }

    public static final String TAG = JsParseOutput.class.getSimpleName();

    /**
     * Decides which formats survive: a source key missing here yields no entry, even when a
     * VideoItem was built for it. Each key maps to a different quality, so no format overwrites
     * another in videoMap.
     */
    private static Map<String, VideoParam.QUALITY> qualityMap = new HashMap<String, VideoParam.QUALITY>() {
        {
            put("flv", VideoParam.QUALITY.LOW);
            put("m3u8", VideoParam.QUALITY.SPEED);
            put("mp4", VideoParam.QUALITY.HIGH);
            put("hd2", VideoParam.QUALITY.SUPER);
        }
    };

    /**
     * Consulted only for single-slice formats; a key not found here falls back to FORMAT.NONE.
     */
    private static Map<String, VideoParam.FORMAT> formatMap = new HashMap<String, VideoParam.FORMAT>() {
        {
            put("flv", VideoParam.FORMAT.FLV);
            put("m3u8", VideoParam.FORMAT.M3U8);
            put("mp4", VideoParam.FORMAT.MP4);
            put("hd2", VideoParam.FORMAT.HD2);
        }
    };

    @Override
    public ParsedOutItem unified(String url) {
        HashMap<VideoParam.QUALITY, VideoItem> videoMap = new HashMap<>();
        try {
            for (String format : source.keySet()) {
                Slice[] slices = source.get(format);
                VideoItem item = null;
                if (slices.length > 1) {
                    // several slices are played as one segmented list
                    item = new VideoItem(VideoParam.FORMAT.FLV, "");
                    ArrayList<HlsEntity> hlsList = item.getHlsList();
                    // Each slice becomes one entry whose third value is its index as text, so
                    // order follows the array. For example, hd2 with slices [a, b] gives entries
                    // "0" and "1", and the item is FLV, not HD2.
                    for (int i = 0; i < slices.length; i++) {
                        Slice slice = slices[i];
                        hlsList.add(new HlsEntity(slice.url, slice.size, String.valueOf(i)));
                    }
                } else if (slices.length == 1) {
                    VideoParam.FORMAT fm = formatMap.containsKey(format) ? formatMap.get(format) : VideoParam.FORMAT.NONE;
                    item = new VideoItem(fm, slices[0].url);
                }
                if (item != null) {
                    if (qualityMap.containsKey(format)) {
                        Logger.debug(TAG, "add : " + item.getUrl());
                        videoMap.put(qualityMap.get(format), item);
                    }
                }
            }
            // Null comes back both when no format qualified and when anything above threw, such as
            // a null source or a null slices entry.
            if (!videoMap.isEmpty()) {
                return new ParsedOutItem(videoMap, header, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
