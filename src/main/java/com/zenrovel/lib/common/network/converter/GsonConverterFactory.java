package com.zenrovel.lib.common.network.converter;

import com.c.b.t;

import e.n;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class GsonConverterFactory extends e.e_2.a_2 {

    public static GsonConverterFactory create() {
        return create(new com.c.b.e_2());
    }

    public static GsonConverterFactory create(com.c.b.e_2 gson) {
        return new GsonConverterFactory(gson);
    }

    private final com.c.b.e_2 gson;

    private GsonConverterFactory(com.c.b.e_2 gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public e.e_2<ResponseBody, ?> a(Type type, Annotation[] annotations, n retrofit) {
        t<?> adapter = gson.a(com.c.b.c.a_2.a(type));
        return new GsonResponseBodyConverter<>(adapter);
    }

    @Override
    public e.e_2<?, RequestBody> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n retrofit) {
        t<?> adapter = gson.a(com.c.b.c.a_2.a(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

}
