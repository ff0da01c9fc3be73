/*
 * Builds one OkHttp client and the Retrofit services on top of it, with a response cache, shared
 * request headers and a 30 s timeout. init must run first: it stores the Application that the
 * client needs for its cache directory, connectivity checks and header strings, and it builds the
 * first instance. getInstance hands out that instance and replaces it when BASE_URL no longer
 * equals the main Retrofit's base URL, so changing BASE_URL switches servers on the next call. The
 * Retrofit instances, including the service built on demand, share one client, so every call gets
 * the same interceptors and cache.
 */
package com.cylalia.lib_core.http;

import app.res.StringResourceIds;
import android.app.Application;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LanguageUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.weldevo.zd.http.TencentApi;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {

    /**
     * Read whenever an instance is built and compared on every getInstance call; Retrofit requires
     * the value to end with a slash.
     */
    public static String BASE_URL = "https://api.vendor.example/app-api/";

    public static String BASE_URL1 = "https://api.vendor.example/app-api/";
    public static String BASE_URL2 = "http://192.168.110.182/app-api/";
    public static String BASE_URL3 = "http://203.0.113.143/wearpro/";

    private static final String MAP_BASE_URL = "http://api.map.baidu.com/";

    /**
     * Read only when the client is built, so a change takes effect with the next instance.
     */
    public static boolean showLog;

    private static final int TIME_OUT = 30;

    private OkHttpClient mClient;

    private Retrofit mRetrofit;

    private Retrofit mMapRetrofit;

    private Api mApi;

    private MapApi mMapApi;

    private static volatile ApiRetrofit mInstance;

    private static volatile Application mApplication;

    public static ApiRetrofit getInstance() {
        // Throws if init has not stored the Application yet.
        testInitialize();
        // Rebuilt only when BASE_URL has changed since, e.g. after a server switch.
        if (null == mInstance || !BASE_URL.equals(mInstance.mRetrofit.baseUrl().toString())) {
            synchronized (ApiRetrofit.class) {
                if (null == mInstance || !BASE_URL.equals(mInstance.mRetrofit.baseUrl().toString())) {
                    mInstance = new ApiRetrofit();
                }
            }
        }
        return mInstance;
    }

    public static void init(Application app) {
        mApplication = app;
        // On this machine the setting api.server.url (a system property) points the app at the
        // local replacement server (stubs/com/cylalia/server), whatever server_type chose.
        String localServer = System.getProperty("api.server.url");
        if (localServer != null && !localServer.isEmpty()) {
            // Retrofit rejects a base URL whose path does not end in '/', so a value ending in
            // app-api becomes app-api/.
            BASE_URL = localServer.endsWith("/") ? localServer : localServer + "/";
        }
        mInstance = new ApiRetrofit();
    }

    /**
     * The client is built first because both Retrofit builders read mClient; reordering these
     * lines would hand them a null client.
     */
    public ApiRetrofit() {
        mClient = initOkHttp();
        mRetrofit = initRetrofit();
        mMapRetrofit = initMapRetrofit();
        mApi = mRetrofit.create(Api.class);
        mMapApi = mMapRetrofit.create(MapApi.class);
    }

    private Retrofit initMapRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(MAP_BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 初始化 OkHttpClient
     */
    private OkHttpClient initOkHttp() {

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // 10 * 1024 * 1024 = 10 485 760 bytes of disk cache in the app's cache directory.
        Cache cache = new Cache(mApplication.getCacheDir(), 10 * 1024 * 1024);

        // 缓存拦截器
        Interceptor cacheInterceptor = chain -> {
            Request request = chain.request();
            // Offline, the request is marked to be served only from the cache.
            if (!NetworkUtils.isNetworkAvailable(mApplication)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            Response response = chain.proceed(request);

            // Connectivity is checked again after the call, so the header written depends on the
            // state when the response arrives.
            if (NetworkUtils.isNetworkAvailable(mApplication)) {
                // A max-age of 0 makes a stored response stale at once, so online requests do not
                // reuse it without revalidating.
                int maxAge = 0;
                // 有网络, 不缓存, 最大保存时长为 0
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // 无网络, 缓存, 最大保存时长为 4 周
                int maxStale = 60 * 60 * 24 * 28;
                // 60 * 60 * 24 * 28 = 2 419 200 seconds, which allows 28 days of staleness.
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        };

        // header 拦截器
        Interceptor headerInterceptor = chain -> {
            Request request = chain.request();
            Headers.Builder headerBuilder = request.headers().newBuilder();
            // Headers are added with add, so a header of the same name already on the request is
            // kept alongside rather than replaced.
            headerBuilder.add("Referer", "https://www.vendor.example");
            headerBuilder.add("timestamp", "" + System.currentTimeMillis());
            // Multiplying DateUtils' seconds value by 1000 gives milliseconds, the same unit as
            // the timestamp header.
            long zeroTimestamp = DateUtils.toSeconds(DateUtils.format(new Date())) * 1000L;
            headerBuilder.add("zeroTimestamp", "" + zeroTimestamp);
            String appResource = mApplication.getString(StringResourceIds.app_resource);
            headerBuilder.add("appResource", appResource);
            headerBuilder.add("platform", "android");
            String language = LanguageUtils.getLanguage(mApplication);
            headerBuilder.add("language", language);
            headerBuilder.add("Accept-Language", LanguageUtils.getLanguage(mApplication));
            headerBuilder.add("appVersion", SettingsManager.versionName);
            // The region is "cn" when SettingsManager.isAutoConnect is set and "us" otherwise.
            headerBuilder.add("region", SettingsManager.isAutoConnect ? "cn" : "us");
            // The uid is read on each request, so a change of user applies to the next call.
            headerBuilder.add("uid", "" + UserOperationManager.get().getUid());
            Request compressedRequest = request.newBuilder()
                    .headers(headerBuilder.build())
                    .build();
            return chain.proceed(compressedRequest);
        };
        httpClientBuilder
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        // As a network interceptor, this runs only for calls that reach the network, after the
        // cache lookup, so its header rewrite is what the cache stores.
        httpClientBuilder.addNetworkInterceptor(cacheInterceptor);
        // Application interceptors run in the order added: MoreBaseUrlInterceptor first, then the
        // header interceptor, then RequestInterceptor, which therefore sees the added headers.
        httpClientBuilder.addInterceptor(new MoreBaseUrlInterceptor());
        httpClientBuilder.addInterceptor(headerInterceptor);
        httpClientBuilder.addInterceptor(new RequestInterceptor(showLog ? RequestInterceptor.Level.ALL : RequestInterceptor.Level.NONE));
        httpClientBuilder.cache(cache);

        return httpClientBuilder.build();
    }

    /**
     * 初始化 Retrofit
     */
    private Retrofit initRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Throws an Error rather than an Exception, so ordinary catch (Exception) blocks do not catch
     * it.
     */
    private static void testInitialize() {
        if (null == mApplication) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 ApiRetrofit.init() 初始化！");
        }
    }

    public Api getApi() {
        return mApi;
    }

    public MapApi getMapApi() {
        return mMapApi;
    }

    private TencentApi mTencentApi;

    /**
     * The other generation's (com.weldevo.zd) Tencent lookup API, built on first use on the same
     * client, so it shares the headers, cache and timeouts.
     */
    public TencentApi getTencentApi() {
        // Cached per ApiRetrofit instance, so after getInstance replaces the instance, the service
        // is built again on the new client.
        if (mTencentApi == null) {
            mTencentApi = new Retrofit.Builder()
                    .baseUrl("https://yun.tim.qq.com/")
                    .client(mClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(TencentApi.class);
        }
        return mTencentApi;
    }
}
