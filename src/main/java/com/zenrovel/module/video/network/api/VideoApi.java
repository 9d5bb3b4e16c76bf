/*
 * Main video API: catalogue filters, paged lists, details, plot text, per-episode playback
 * addresses, related videos and favorites. Form-encoded POSTs carry their ids and paging in form
 * fields. GETs carry them as query parameters.
 */
package com.zenrovel.module.video.network.api;

import io.reactivex.Observable;

import com.zenrovel.lib.common.network.entity.EmptyResponseEntity;
import com.zenrovel.module.video.network.entity.FavEntity;
import com.zenrovel.module.video.network.entity.UrlListEntity;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.network.entity.VideoFiltersEntity;
import com.zenrovel.module.video.network.entity.VideoListEntity;
import com.zenrovel.module.video.network.entity.VideoPlotEntity;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

public interface VideoApi {
    @FormUrlEncoded
    @POST(value = "/media/video/filters/")
    Observable<VideoFiltersEntity> getFilters(@Field(value = "type") int type);


    /**
     * Each map entry becomes an extra form field next to page and count. For example, page 1,
     * count 20 and {area=1} send page=1, count=20 and area=1.
     */
    @FormUrlEncoded
    @POST(value = "/media/video/list/")
    Observable<VideoListEntity> getVideoList(@Field(value = "page") int page, @Field(value = "count") int count,
                                             @FieldMap Map<String, String> filters);

    @FormUrlEncoded
    @POST(value = "/media/video/details/")
    Observable<VideoDetailEntity> getVideoDetail(@Field(value = "id") int videoId);

    /**
     * Plot for one episode is addressed by the video id plus the episode number, not by an episode
     * id.
     */
    @GET(value = "/media/plot/details/")
    Observable<VideoPlotEntity> getPlotDetail(@Query(value = "vid") int videoId,
                              @Query(value = "episode") int episode);

    /**
     * Takes an episode id, not a video id, and the reply lists the playback sources for that
     * episode.
     */
    @FormUrlEncoded
    @POST(value = "/media/video/episode/addrs/")
    Observable<UrlListEntity> getEpisodeAddrs(@Field(value = "id") int episodeId);

    /**
     * The page size goes out as the query parameter pagesize, even though the argument is named
     * count.
     */
    @GET(value = "/media/video/favorite/query/")
    Observable<FavEntity> getFavorites(@Query(value = "page") int page, @Query(value = "pagesize") int count);

    @FormUrlEncoded
    @POST(value = "/media/video/list/related/")
    Observable<VideoListEntity> getRelatedVideos(@Field(value = "vid") int videoId);

    /**
     * Adding and removing a favorite both use GET with the video id as vid and return an empty
     * response entity.
     */
    @GET(value = "/media/video/favorite/add/")
    Observable<EmptyResponseEntity> addFavorite(@Query(value = "vid") int videoId);

    @GET(value = "/media/video/favorite/delete/")
    Observable<EmptyResponseEntity> removeFavorite(@Query(value = "vid") int videoId);
}
