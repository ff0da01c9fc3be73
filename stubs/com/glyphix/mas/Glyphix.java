package com.glyphix.mas;

import com.glyphix.mas.callback.GlyphixResolver;
import com.glyphix.mas.callback.WriteCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Glyphix watch-app runtime's entry point (the Glyphix SDK is not served): the
 * app tells it when the watch link goes up or down and gives it the writer for the link. No
 * runtime runs here; the link state is kept and each request is answered.
 */
public final class Glyphix {
    private static boolean linked;
    private static WriteCallback writeCallback;

    private Glyphix() {
    }

    public static void linkStatusChange(boolean connected, GlyphixResolver resolver) {
        linked = connected;
        if (resolver != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("linked", linked);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            resolver.onSuccess(result);
        }
    }

    /** Whether the app last told the runtime that the watch link is up. */
    public static boolean isLinked() {
        return linked;
    }

    /** Null detaches the writer, as on unbinding. */
    public static void setWriteCallback(WriteCallback callback) {
        writeCallback = callback;
    }
}
