package com.zenrovel.module.video.network.api;

import b.a.h_2;

import e.b.FieldMap;
import e.b.FormUrlEncoded;
import e.b.POST;

import java.util.Map;

/**
 * Form-encoded posts: map entries become form fields, and replies are plain strings.
 */
public interface DanmuApi {
    @FormUrlEncoded
    @POST(value = "new.do")
    h_2<String> submitDanmu(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST(value = "block.do")
    h_2<String> blockDanmu(@FieldMap Map<String, Integer> request);
}
