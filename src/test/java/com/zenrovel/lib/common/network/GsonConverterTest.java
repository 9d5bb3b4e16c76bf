/*
 * Covers two parts of the network layer. One is the Gson converter's handling of the server's
 * envelope: a code, a data field and a crypto flag. The other is a string service from ApiClient
 * that falls back to its cache when offline. The converter is called directly on JSON bodies,
 * while the cache test runs a JDK HttpServer on a free local port, fetches once online, then stops
 * the server and drops the network.
 */
package com.zenrovel.lib.common.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.zenrovel.lib.common.network.converter.GsonConverterFactory;
import com.zenrovel.lib.common.network.entity.EmptyResponseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.http.GET;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GsonConverterTest {
    @SuppressWarnings("unchecked")
    private Object convert(String body) throws IOException {
        // The converter is asked for EmptyResponseEntity with no annotations and a null Retrofit
        // instance, so no Retrofit setup is involved.
        Converter<ResponseBody, ?> c = GsonConverterFactory.create()
                .responseBodyConverter(EmptyResponseEntity.class, new Annotation[0], null);
        return c.convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void envelopeIsUnwrappedAndErrorsRefused() throws IOException {
        // The data field holds a JSON string rather than an object. busCode 3 and busMsg "x" can
        // only come from parsing that inner string a second time.
        EmptyResponseEntity e = (EmptyResponseEntity) convert(
                "{\"code\":1,\"data\":\"{\\\"busCode\\\":3,\\\"busMsg\\\":\\\"x\\\"}\",\"crypto\":0}");
        assertEquals(3, e.busCode);
        assertEquals("x", e.busMsg);
        // Code 0 with no data field converts to null rather than failing.
        assertNull(convert("{\"code\":0}"));
        try {
            // A negative code makes the converter throw an IOException carrying the refusal.
            convert("{\"code\":-1,\"msg\":\"bad\"}");
            fail("a code below 0 is an error");
        } catch (IOException expected) {
        }
    }

    interface Page {
        @GET("page")
        Observable<String> get();
    }

    @Test
    public void offlineRequestIsAnsweredFromTheCache() throws IOException {
        // Port 0 asks the OS for a free port, read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", ex -> {
            // The length 5 matches the five bytes of "saved" written next.
            ex.sendResponseHeaders(200, 5);
            ex.getResponseBody().write("saved".getBytes());
            ex.close();
        });
        server.start();
        Page page = ApiClient.createStringService(Page.class, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The first call goes to the live server, and the client keeps its response.
        assertEquals("saved", page.get().blockingFirst());
        server.stop(0);
        // With the server stopped and no active network, the same answer can only come from the
        // stored response.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("saved", page.get().blockingFirst());
    }
}
