package com.glyphix.mas.callback;

import org.json.JSONObject;

/**
 * Stand-in for the Glyphix SDK's answer callback (the Glyphix SDK is not served): told whether a
 * request to the Glyphix runtime succeeded, with its result.
 */
public interface GlyphixResolver {
    Integer onSuccess(JSONObject result);

    Integer onFailed(JSONObject result);
}
