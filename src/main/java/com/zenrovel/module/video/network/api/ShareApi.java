/*
 * One GET returning the share page address; its path has no leading slash, so it resolves relative
 * to the base URL's path.
 */
package com.zenrovel.module.video.network.api;

import io.reactivex.Observable;

import com.zenrovel.module.video.network.entity.ShareUrlEntity;

import retrofit2.http.GET;

/**
 * 获取视频分享页面的url
 */
public interface ShareApi {
    @GET(value = "media/share/")
    Observable<ShareUrlEntity> getShareUrl();
}
