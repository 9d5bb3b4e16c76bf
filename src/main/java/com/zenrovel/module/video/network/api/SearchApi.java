package com.zenrovel.module.video.network.api;

import b.a.h_2;

import com.zenrovel.module.video.network.entity.SearchHotwordEntity;
import com.zenrovel.module.video.network.entity.SearchResultEntity;

import e.b.Field;
import e.b.FormUrlEncoded;
import e.b.POST;

public interface SearchApi {
    /**
     * The keyword is sent in form field "kw".
     */
    @FormUrlEncoded
    @POST(value = "/media/video/search/")
    h_2<SearchResultEntity> searchVideos(@Field(value = "kw") String keyword);

    /**
     * Hotwords are requested per media type, sent in form field "type".
     */
    @FormUrlEncoded
    @POST(value = "/media/video/search/keywords/")
    h_2<SearchHotwordEntity> getHotwords(@Field(value = "type") int mediaType);
}
