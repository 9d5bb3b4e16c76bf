/*
 * Form-encoded POST search endpoints. Full search and type-ahead suggestions both send the typed
 * text as the field kw. Hot keywords are requested per media type through the field type.
 */
package com.zenrovel.module.video.network.api;

import io.reactivex.Observable;

import com.zenrovel.module.video.network.entity.SearchAutomatedWordEntity;
import com.zenrovel.module.video.network.entity.SearchHotwordEntity;
import com.zenrovel.module.video.network.entity.SearchResultEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchApi {
    @FormUrlEncoded
    @POST(value = "/media/video/search/")
    Observable<SearchResultEntity> searchVideos(@Field(value = "kw") String keyword);

    @FormUrlEncoded
    @POST(value = "/media/video/search/keywords/")
    Observable<SearchHotwordEntity> getHotwords(@Field(value = "type") int mediaType);

    /**
     * Returns suggested words for partial input and uses the same kw field as searchVideos.
     */
    @FormUrlEncoded
    @POST(value = "/media/video/search/automated/")
    Observable<SearchAutomatedWordEntity> getAutomatedWords(@Field(value = "kw") String keyword);
}
