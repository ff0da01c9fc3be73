// Stand-in for the Glyphix watch-app runtime's app control (the Glyphix SDK is not served): asks
// the watch to close one of its apps. No runtime runs here: with the watch link down the request
// fails; with it up it is answered as done.
package com.glyphix.mas.api;

import com.glyphix.mas.Glyphix;
import com.glyphix.mas.callback.GlyphixResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class GxApp {

    private GxApp() {
    }

    public static void exit(String appId, GlyphixResolver resolver) {
        JSONObject result = new JSONObject();
        try {
            result.put("app", appId);
            if (!Glyphix.isLinked()) {
                result.put("error", "watch not linked");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (resolver == null) {
            return;
        }
        if (Glyphix.isLinked()) {
            resolver.onSuccess(result);
        } else {
            resolver.onFailed(result);
        }
    }
}
