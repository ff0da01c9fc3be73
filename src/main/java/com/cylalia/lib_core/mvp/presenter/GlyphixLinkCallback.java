package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.tool.LogUtils;
import com.glyphix.mas.callback.GlyphixResolver;

import org.json.JSONObject;

/**
 * The Glyphix runtime's answer when the presenter reports the watch link down on unbinding; the
 * result is only logged.
 */
class GlyphixLinkCallback implements GlyphixResolver {
    private final String tag;

    GlyphixLinkCallback(BluetoothDataPresenter presenter) {
        this.tag = presenter.getClass().getSimpleName();
    }

    @Override
    public Integer onSuccess(JSONObject result) {
        LogUtils.info(tag, "Glyphix link down: " + result);
        return 0;
    }

    @Override
    public Integer onFailed(JSONObject result) {
        LogUtils.info(tag, "Glyphix link down failed: " + result);
        return 0;
    }
}
