/*
 * Builds the video module's Retrofit service proxies through the ApiClient helpers. Most services
 * share VideoConfig.BASE_URL through createGsonService. Comments and danmaku go to their own
 * hosts, and danmaku uses createStringService because DanmuApi returns raw String replies.
 */
package com.zenrovel.module.video.network;

import com.zenrovel.lib.common.network.ApiClient;
import com.zenrovel.module.video.VideoConfig;
import com.zenrovel.module.video.network.api.CommentApi;
import com.zenrovel.module.video.network.api.ConfigApi;
import com.zenrovel.module.video.network.api.DanmuApi;
import com.zenrovel.module.video.network.api.SearchApi;
import com.zenrovel.module.video.network.api.ShareApi;
import com.zenrovel.module.video.network.api.VideoApi;

public class VideoApiFactory extends ApiClient{
    public static VideoApi initClient() {
        return createGsonService(VideoApi.class, VideoConfig.BASE_URL);
    }

    public static ConfigApi getConfigApi() {
        return createGsonService(ConfigApi.class, VideoConfig.BASE_URL);
    }

    public static SearchApi getSearchApi() {
        return createGsonService(SearchApi.class, VideoConfig.BASE_URL);
    }

    public static ShareApi getShareApi() {
        return createGsonService(ShareApi.class, VideoConfig.BASE_URL);
    }

    /**
     * CommentApi paths start with "/", so they resolve against the root of this host.
     */
    public static CommentApi getCommentApi() {
        return createGsonService(CommentApi.class, "http://isso.videoapp.example");
    }

    /**
     * The base URL ends in "/" and DanmuApi paths are relative, so "new.do" resolves to /new.do on
     * this host.
     */
    public static DanmuApi getDanmuApi() {
        return createStringService(DanmuApi.class, "http://danmu.videoapp.example/");
    }
}
