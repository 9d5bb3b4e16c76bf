/*
 * Declares the Retrofit endpoints of the app's own server. Each returns an RxJava Observable of a
 * Gson-mapped entity, with paths relative to ApiManager's base URL. The static home and articles
 * helpers both return ApiManager.getApi(), so callers of either get the same kind of service.
 */
package com.belrofen.ustv.xm.network;

import com.belrofen.ustv.xm.network.entiy.ArticleListEntity;
import com.belrofen.ustv.xm.network.entiy.HomeVideoEntity;
import com.zenrovel.module.video.network.entity.VideoListEntity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's own API at ApiManager.BASE_URL.
 */
public interface ApiService {
    @GET("home/")
    Observable<HomeVideoEntity> getHomeData();

    /** order 0: most comments, 1: newest. */
    @GET("article/list/")
    Observable<ArticleListEntity> getArticles(@Query("page") int page, @Query("pagesize") int pageSize, @Query("order") int order);

    /**
     * Unlike the list call, the body here is a single DataBean, the only response that fills
     * content.
     */
    @GET("article/details/")
    Observable<ArticleListEntity.DataBean> getArticle(@Query("id") int id);

    @FormUrlEncoded
    @POST("article/search/")
    Observable<ArticleListEntity> searchArticles(@Field("kw") String keyword);

    /** params: year, month (1-12), day, page, count. */
    @GET("schedule/{region}/")
    Observable<VideoListEntity> getSchedule(@Path("region") String region, @QueryMap Map<String, Object> params);

    @GET("video/more/")
    Observable<VideoListEntity> getMoreVideoList(@Query("arg") String arg);

    @GET("video/rank/")
    Observable<VideoListEntity> getRankVideoList();

    static ApiService home() {
        return ApiManager.getApi();
    }

    static ApiService articles() {
        return ApiManager.getApi();
    }
}
