package com.cylalia.lib_core.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Lets one request go to another host than the base URL: a request that carries the header
 * "base_url" (an absolute URL) is sent to that scheme, host and port, and the header is dropped.
 * Other requests pass unchanged.
 */
public class MoreBaseUrlInterceptor implements Interceptor {

    public static final String HEADER_BASE_URL = "base_url";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrl = request.header(HEADER_BASE_URL);
        if (baseUrl == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(HEADER_BASE_URL);
        HttpUrl target = HttpUrl.parse(baseUrl);
        if (target != null) {
            builder.url(request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build());
        }
        return chain.proceed(builder.build());
    }
}
