package com.zenrovel.usercenter.network.api;

import b.a.h_2;

import com.zenrovel.lib.common.network.entity.EmptyResponseEntity;
import com.zenrovel.usercenter.network.entity.RegisterResponseEntity;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserService {

    @FormUrlEncoded
    @POST("login/")
    h_2<RegisterResponseEntity> login(
            @Field("sex") int sex,
            @FieldMap Map<String, String> data);

    /**
     * 发送短信验证码
     */

    @FormUrlEncoded
    @POST("login/sendmsg/")
    h_2<EmptyResponseEntity> sendSms(@Field("mobile") String mobile);
}
