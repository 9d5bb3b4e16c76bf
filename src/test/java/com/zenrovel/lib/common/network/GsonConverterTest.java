package com.zenrovel.lib.common.network;

import com.zenrovel.lib.common.network.converter.GsonConverterFactory;
import com.zenrovel.lib.common.network.entity.EmptyResponseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GsonConverterTest {
    @SuppressWarnings("unchecked")
    private Object convert(String body) throws IOException {
        Converter<ResponseBody, ?> c = GsonConverterFactory.create()
                .responseBodyConverter(EmptyResponseEntity.class, new Annotation[0], null);
        return c.convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void envelopeIsUnwrappedAndErrorsRefused() throws IOException {
        EmptyResponseEntity e = (EmptyResponseEntity) convert(
                "{\"code\":1,\"data\":\"{\\\"busCode\\\":3,\\\"busMsg\\\":\\\"x\\\"}\",\"crypto\":0}");
        assertEquals(3, e.busCode);
        assertEquals("x", e.busMsg);
        assertNull(convert("{\"code\":0}"));
        try {
            convert("{\"code\":-1,\"msg\":\"bad\"}");
            fail("a code below 0 is an error");
        } catch (IOException expected) {
        }
    }
}
