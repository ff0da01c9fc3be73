/*
 * Handles the outcome of an upload started for one sport record on behalf of a SportPresenter. It
 * reads that presenter's model and context fields directly, which works because both classes share
 * a package. A success marks the record as uploaded and saves it; an expired token wipes the
 * stored credential and the selected device.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.StravaUploader;

import mvp.contract.DataModel;

import okhttp3.ResponseBody;

class StravaUploadCallback implements StravaUploader.OAuthCallback {
    final SportDetailData data;

    final SportPresenter presenter;

    StravaUploadCallback(SportPresenter sportPresenter, SportDetailData sportDetailData) {
        this.presenter = sportPresenter;
        this.data = sportDetailData;
    }

    @Override // com.cylalia.lib_core.tool.StravaUploader.OAuthCallback
    public void onUploadSuccess(ResponseBody responseBody) {
        // The flag is set before saveSportDetailData, so the stored copy records the upload.
        this.data.setUpLoadStrava(true);
        ((DataModel) this.presenter.model).saveSportDetailData(this.data);
    }

    @Override // com.cylalia.lib_core.tool.StravaUploader.OAuthCallback
    public void onUploadFailed(String str) {

    }

    @Override // com.cylalia.lib_core.tool.StravaUploader.OAuthCallback
    public void onTokenExpired() {
        LogUtils.logInfo("zl", "strava token 失效");
        // Overwrites the value stored under "strava_oauth" with an empty string, then clears the
        // shared selected device.
        SPUtils.putValue(this.presenter.context, "strava_oauth", "");
        SettingsManager.selectedDevice = null;
    }
}
