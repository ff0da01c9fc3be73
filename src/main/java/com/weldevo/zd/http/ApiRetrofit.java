/*
 * Builds one shared OkHttp client and three Retrofit instances on top of it, each with its own
 * base URL, Gson conversion and RxJava2 call adapter, and hands out the API interfaces they
 * create. init must be called with the Application before getInstance, because the client's cache
 * directory and request headers read from it; otherwise getInstance throws
 * ExceptionInInitializerError. The client adds fixed device and app headers to every request and
 * rewrites response cache headers depending on network connectivity.
 */
package com.weldevo.zd.http;

import android.app.Application;
import android.os.Build;

import com.weldevo.zd.R;
import com.weldevo.zd.tool.NetWorkUtils;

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
    private static final String BASE_URL = "https://backend.example/service-api/";
    private static final String MAP_BASE_URL = "http://api.map.baidu.com/";
    private static final String TENCENT_BASE_URL = "https://yun.tim.qq.com/";

    private static final int TIME_OUT = 30;

    /**
     * Both statics are volatile so the double-checked lock in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile Application mApplication;
    private static volatile ApiRetrofit mInstance;

    private OkHttpClient mClient;
    private Retrofit mRetrofit;
    private Retrofit mMapRetrofit;
    private Retrofit mTencentRetrofit;

    private Api mApi;
    private MapApi mMapApi;
    private TencentApi tencentApi;

    public static void init(Application application) {
        mApplication = application;
        // Builds the singleton right away, now that the Application is set.
        mInstance = getInstance();
    }

    public static ApiRetrofit getInstance() {
        // Checked on every call, so getInstance fails fast before init instead of building a
        // client without an Application.
        testInitialize();
        if (mInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiRetrofit();
                }
            }
        }
        return mInstance;
    }

    private static void testInitialize() {
        if (mApplication == null) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 ApiRetrofit.init() 初始化！");
        }
    }

    /**
     * Order matters: the client must exist first, because all three Retrofit builders share
     * mClient with its cache and interceptors.
     */
    public ApiRetrofit() {
        mClient = initOkHttp();
        mRetrofit = initRetrofit();
        mMapRetrofit = initMapRetrofit();
        mTencentRetrofit = initTencentRetrofit();
        mApi = mRetrofit.create(Api.class);
        mMapApi = mMapRetrofit.create(MapApi.class);
        tencentApi = mTencentRetrofit.create(TencentApi.class);
    }

    private OkHttpClient initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Disk cache in the app cache directory, capped at 10 * 1024 * 1024 = 10,485,760 bytes.
        Cache cache = new Cache(mApplication.getCacheDir(), 10 * 1024 * 1024);

        Interceptor interceptor = chain -> {
            Request request = chain.request();

            // With no connection the request is marked FORCE_CACHE so it asks for a cached copy
            // only.
            if (!NetWorkUtils.isConnect(mApplication)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            Response response = chain.proceed(request);
            if (NetWorkUtils.isConnect(mApplication)) {
                // When online, responses are stored with max-age 0, so a cached copy is not
                // treated as fresh.
                int maxAge = 0;
                // 有网络时 设置缓存超时时间0个小时
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // 无网络时，设置超时为4周
                int maxStale = 60 * 60 * 24 * 28;
                // Offline, stale cached data is accepted for up to 60*60*24*28 = 2,419,200
                // seconds.
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        };

        Interceptor interceptor1 = chain -> {
            Request original = chain.request();
            Headers.Builder headerBuilder = original.headers().newBuilder();

            headerBuilder.add("Referer", "https://backend.example");
            // Stamped per request with the current epoch milliseconds at the moment the
            // interceptor runs.
            headerBuilder.add("timestamp", "" + System.currentTimeMillis());
            headerBuilder.add("platform", "android");
            headerBuilder.add("phoneModel", android.os.Build.MANUFACTURER);
            headerBuilder.add("systemVersion", Build.VERSION.RELEASE);
            headerBuilder.add("appResource", mApplication.getString(R.string.app_resource));
            headerBuilder.add("appVersion", "1.2.2");

            Request request = original.newBuilder()
                    .headers(headerBuilder.build())
                    .build();
            return chain.proceed(request);
        };

        // The same 30-second limit applies separately to connecting, reading and writing.
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        //设置缓存
        builder.addNetworkInterceptor(interceptor);
        // Application interceptors run in the order added, so this header interceptor runs before
        // RequestInterceptor, which therefore sees the added headers.
        builder.addInterceptor(interceptor1);
        builder.addInterceptor(new RequestInterceptor(RequestInterceptor.Level.NONE));
        builder.cache(cache);
        return builder.build();
    }

    private Retrofit initRetrofit() {
        // The three builders differ only in base URL; each creates its own Gson and RxJava2
        // factories.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private Retrofit initMapRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(MAP_BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private Retrofit initTencentRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(TENCENT_BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Api getApi() {
        return mApi;
    }

    public MapApi getMapApi() {
        return mMapApi;
    }

    public TencentApi getTencentApi() {
        return tencentApi;
    }
}
