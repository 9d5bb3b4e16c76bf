/*
 * Shares one OkHttpClient, built once in the static initializer, and turns Retrofit interfaces
 * into RxJava2 services. Those services either parse bodies with the Gson converter or return them
 * as strings. Each request passes CacheInterceptor, which picks network or cache by connectivity
 * and rewrites cache headers. It then passes HeaderInterceptor, which adds app, user, city and
 * device headers and an MD5 signature. Version, channel, device id and user agent are fixed when
 * the class is initialized, while city, user id and token are read on every request.
 * Initialization reads AppContext, so the context must be set before any service is first created,
 * including through a subclass such as BaiduMapClient.
 */
package com.zenrovel.lib.common.network;

import android.os.Build;

import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.location.LocationCache;
import com.zenrovel.lib.common.network.converter.GsonConverterFactory;
import com.zenrovel.lib.common.network.converter.StringConverterFactory;
import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.AppInfo;
import com.zenrovel.lib.common.utils.DeviceUtils;
import com.zenrovel.lib.common.utils.Md5Utils;
import com.zenrovel.lib.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * Read once in the static initializer, then sent unchanged in every header set and signature.
     */
    private static final String channel;
    private static final String deviceId;
    /**
     * Set once by the static initializer and read by HeaderInterceptor on every request.
     */
    private static String appVersion;
    private static String userAgent;

    /**
     * Builds a new Retrofit on each call, all sharing one client. Responses are unwrapped and
     * parsed by GsonResponseBodyConverter, and request bodies are written as JSON.
     */
    protected static <T> T createGsonService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(service);
    }

    protected static <T> T createStringService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .build().create(service);
    }

    /**
     * Assigned only by initClient. Both create methods read it, so they rely on the static
     * initializer, which runs on first use of this class or a subclass.
     */
    private static OkHttpClient client;

    static {
        // String concatenation turns whatever getAppVersion returns into text, for the v header
        // and the signature.
        appVersion = "" + AppInfo.getAppVersion();
        channel = AppInfo.getChannel();
        deviceId = DeviceUtils.getDeviceId(AppContext.getContext());
        // Example: an app name "My App", version 12 and SDK level 28 give "My+App 12 Android 28",
        // since URLEncoder turns spaces into plus signs.
        userAgent = URLEncoder.encode(AppInfo.getAppName()) + " " + appVersion + " Android " + Build.VERSION.SDK_INT;

        initClient();
    }

    private static void initClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The logger is part of the chain, but at level NONE it records nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        if (client == null) {
            synchronized (ApiClient.class) {
                if (client == null) {
                    //设置缓存：
                    File cacheFile = new File(AppContext.getContext().getCacheDir(), "HttpCache");
                    // 10 × 1024 × 1024 = 10,485,760 bytes of disk cache.
                    int cacheSize = 10 * 1024 * 1024; // 10 MiB
                    Cache cache = new Cache(cacheFile, cacheSize);

                    // Application interceptors run in the order added: logging, then
                    // CacheInterceptor, then HeaderInterceptor. So the signed headers are added
                    // after the cache decision, and the logger never sees them.
                    client = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(logging)
                            // As an application interceptor it picks cache or network before the
                            // cache is asked; as a network interceptor it makes responses cacheable.
                            .addInterceptor(new CacheInterceptor())
                            .addNetworkInterceptor(new CacheInterceptor())
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)//设置连接时间
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .build();
                }
            }
        }

    }

    /**
     * Adds identification headers and a signature to each outgoing request. The timestamp, city,
     * user id and token are read per call, while the other values were fixed at class
     * initialization.
     */
    private static class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();

            requestBuilder.header("User-Agent", userAgent);

            // The same timestamp string goes into both the t header and the signature, so the two
            // always agree.
            String timestamp = System.currentTimeMillis() + "";
            requestBuilder.header("t", timestamp);
            requestBuilder.header("o", "Android");
            requestBuilder.header("a", "ustv");
            requestBuilder.header("v", appVersion);

            String cityString = LocationCache.getCity();
            // The n header carries the URL-encoded city, but the signature below uses the raw city
            // string.
            requestBuilder.header("n", URLEncoder.encode(cityString));
            requestBuilder.header("c", channel);

            // User id and token are read from the current UserAccount on every request, so a
            // change of account shows on the next call.
            String userId = UserAccount.getInstance().user_id;
            requestBuilder.header("u", userId);

            String token = UserAccount.getInstance().token;
            requestBuilder.header("token", token);

            requestBuilder.header("d", deviceId);

            // 签名为 t、平台、签名密钥、v、c、n、u、d 依次拼接后的 MD5
            StringBuilder sb = new StringBuilder();
            // The appended values must match those sent in the headers, except that the city is
            // unencoded here and the key is never sent as a header.
            sb.append(timestamp)
                    .append("Android")
                    .append("YOUR_SIGN_SECRET")
                    .append(appVersion)
                    .append(channel)
                    .append(cityString)
                    .append(userId)
                    .append(deviceId);

            String sign = Md5Utils.md5(sb.toString());
            requestBuilder.header("s", sign);

            Request request = requestBuilder.build();

            return chain.proceed(request);
        }
    }

    private static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {

            int onlineCacheTime = 0;//在线的时候的缓存过期时间，如果想要不缓存，直接时间设置为0
            // 60 × 60 × 24 = 86,400 seconds, one day of allowed staleness.
            int offlineCacheTime = 60 * 60 * 24;//离线的时候的缓存的过期时间

            Request request = chain.request();
            // FORCE_NETWORK skips the cache. Offline, FORCE_CACHE makes OkHttp answer only from
            // the cache, giving a 504 response when nothing usable is stored.
            if (NetworkUtils.isNetworkAvailable()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            } else {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            Response originalResponse = chain.proceed(request);

            // With max-age=0 a stored response is stale at once, so it is reused only through the
            // offline path.
            if (NetworkUtils.isNetworkAvailable()) {
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + onlineCacheTime)
                        .build();
            } else {
                // Offline, a response may be up to 86,400 seconds stale and must come from the
                // cache only.
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + offlineCacheTime)
                        .build();
            }
        }
    }
}
