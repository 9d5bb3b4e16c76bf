package com.zenrovel.lib.common.network.converter;

import e.n;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class StringConverterFactory extends e.e_2.a_2 {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    private StringConverterFactory() {
    }

    @Override
    public e.e_2<ResponseBody, ?> a(Type type, Annotation[] annotations, n retrofit) {
        return new StringResponseBodyConverter();
    }

    @Override
    public e.e_2<?, RequestBody> a(Type type, Annotation[] annotations, Annotation[] methodAnnotations, n retrofit) {
        return new StringRequestBodyConverter();
    }

}
