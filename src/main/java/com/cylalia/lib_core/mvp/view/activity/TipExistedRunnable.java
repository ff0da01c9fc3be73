/*
 * Run on the UI thread when the watch already has the face: shows the existed message and resets
 * the install button.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
class TipExistedRunnable implements Runnable {
    final DownloadCallback callback;

    TipExistedRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.showMessage(callback.activity.getString(StringResourceIds.string_dial_tip_existed));
        callback.activity.resetInstallStateOnUi();
    }
}
