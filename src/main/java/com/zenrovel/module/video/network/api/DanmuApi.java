/*
 * Form-encoded POST endpoints on the danmaku host. The field map supplies every form field, and
 * the replies come back as raw strings for the caller to parse.
 */
package com.zenrovel.module.video.network.api;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface DanmuApi {
    @FormUrlEncoded
    @POST(value = "new.do")
    Observable<String> postDanmaku(@FieldMap Map<String, Object> request);

    @FormUrlEncoded
    @POST(value = "block.do")
    Observable<String> getDanmaku(@FieldMap Map<String, Object> request);
}
