/*
 * Declares the user-center HTTP endpoints as Retrofit methods that return RxJava Observables;
 * paths resolve against the base URL unless a full URL is passed.
 */
package com.zenrovel.usercenter.network.api;

import io.reactivex.Observable;

import com.zenrovel.lib.common.network.entity.EmptyResponseEntity;
import com.zenrovel.lib.common.network.entity.QiniuTokenEntity;
import com.zenrovel.usercenter.network.entity.RegisterResponseEntity;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import okhttp3.RequestBody;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UserService {

    /**
     * Sends sex as its own form field and adds every entry of the request's data map as a further
     * form field.
     */
    @FormUrlEncoded
    @POST("login/")
    Observable<RegisterResponseEntity> login(
            @Field("sex") int sex,
            @FieldMap Map<String, String> data);

    /**
     * 发送短信验证码
     */

    @FormUrlEncoded
    @POST("login/sendmsg/")
    Observable<EmptyResponseEntity> sendSms(@Field("mobile") String mobile);

    /**
     * Returns the upload token that the upload call below passes as its token query parameter.
     */
    @GET("user/upload/token/")
    Observable<QiniuTokenEntity> getQiniuToken();

    @POST
    Observable<Map<String, String>> upload(@Url String url, @Query("token") String token, @Body RequestBody image);

    /**
     * Every map entry becomes one form field of the update request.
     */
    @FormUrlEncoded
    @POST("user/update/")
    Observable<EmptyResponseEntity> updateProfile(@FieldMap Map<String, String> data);
}
