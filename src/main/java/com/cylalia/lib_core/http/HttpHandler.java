package com.cylalia.lib_core.http;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hooks of RequestInterceptor around every call to the app server: one before the request goes
 * out, one with the text of the answer.
 */
public interface HttpHandler {

    Request onHttpRequestBefore(Interceptor.Chain chain, Request request);

    Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response);
}
