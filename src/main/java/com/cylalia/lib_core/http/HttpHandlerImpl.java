/*
 * Hooks into HTTP processing: requests pass through unchanged, and each response body is checked
 * for a JSON code that signals a failed login token.
 */
package com.cylalia.lib_core.http;

import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.LogUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class HttpHandlerImpl implements HttpHandler {

    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        // Returns the request as given, so nothing changes before sending.
        return request;
    }

    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        try {
            JSONObject root = new JSONObject(httpResult);
            // optInt gives 0 when code is missing or not a number, so such bodies never trigger
            // the event.
            int code = root.optInt("code");
            LogUtils.log("HttpHandlerImpl", "code = " + code);
            if (code == 402) {
                LogUtils.log("HttpHandlerImpl", "402");
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        } catch (Exception e) {
            // A body that is not a JSON object ends up here; either way the response is returned
            // unchanged.
            e.printStackTrace();
        }
        return response;
    }
}
