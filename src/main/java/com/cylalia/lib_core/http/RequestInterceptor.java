/*
 * Sends each call through the handler's before-hook and then down the chain. It reads up to
 * MAX_BODY bytes of a text or untyped answer without consuming it, and passes that text with the
 * response to the handler, whose return value replaces the response. Answers with a non-text type
 * skip the handler. Logging of the request and of the answer with its elapsed time happens only at
 * level ALL.
 */
package com.cylalia.lib_core.http;

import com.cylalia.lib_core.tool.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Passes each request and the text of its answer through the HttpHandler (HttpHandlerImpl reacts to
 * an expired token), and logs both when the level is ALL.
 */
public class RequestInterceptor implements Interceptor {

    private static final String TAG = "RequestInterceptor";

    /** The largest answer read as text for the handler and the log. */
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        NONE,
        ALL
    }

    private final Level level;

    private final HttpHandler handler = new HttpHandlerImpl();

    public RequestInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request returned by the hook, not the chain's original, is the one logged and sent.
        Request request = handler.onHttpRequestBefore(chain, chain.request());
        if (level == Level.ALL) {
            LogUtils.info(TAG, request.method() + " " + request.url() + " " + bodyText(request));
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null || !isText(body.contentType())) {
            return response;
        }
        // peekBody copies at most MAX_BODY bytes, so the body stays readable downstream, and a
        // longer answer reaches the handler cut off.
        String text = response.peekBody(MAX_BODY).string();
        if (level == Level.ALL) {
            LogUtils.info(TAG, response.code() + " " + request.url() + " ("
                    + (System.currentTimeMillis() - start) + " ms) " + text);
        }
        return handler.onHttpResultResponse(text, chain, response);
    }

    private static boolean isText(MediaType type) {
        // A missing content type counts as text; application/json and text/plain pass, image/png
        // does not.
        return type == null || "json".equals(type.subtype()) || "text".equals(type.type());
    }

    private static String bodyText(Request request) {
        if (request.body() == null || !isText(request.body().contentType())) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
