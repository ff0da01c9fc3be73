package com.weldevo.zd.http;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * These hooks let a request be replaced before it is sent, and a response once its body text is
 * available.
 */
public interface HttpHandler {
    /**
     * 处理请求
     * @param chain
     * @param request 请求
     * @return 请求
     */
    Request onHttpRequestBefore(Interceptor.Chain chain, Request request);

    /**
     * 处理响应
     * @param chain
     * @param response 响应
     * @return 响应
     */
    Response onHttpResultResponse(String httpResult,Interceptor.Chain chain, Response response);
}
