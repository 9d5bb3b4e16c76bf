package com.zenrovel.module.video.network.api;

import b.a.h_2;

import com.zenrovel.module.video.network.entity.ShareUrlEntity;

import e.b.GET;

/**
 * 获取视频分享页面的url
 */
public interface ShareApi {
    /**
     * The path has no leading slash, so it resolves relative to BASE_URL's path.
     */
    @GET(value = "media/share/")
    h_2<ShareUrlEntity> getShareUrl();
}
