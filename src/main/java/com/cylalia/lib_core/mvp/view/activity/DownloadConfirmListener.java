/*
 * Handles the memory-full dialog: confirming still downloads the face file through the presenter,
 * like the normal install path, and cancelling resets the install button; both close the dialog.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import com.cylalia.lib_core.widgets.TipDialog3;

class DownloadConfirmListener implements TipDialog3.TipDialogListener {
    final DownloadCallback callback;
    final TipDialog3 dialog;

    DownloadConfirmListener(DownloadCallback callback, TipDialog3 dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        if (callback.activity.useRewardButton) {
            callback.activity.rewardButton.setClickable(false);
            callback.activity.rewardButton.setSelected(true);
            callback.activity.rewardButton.setText(callback.activity.getString(StringResourceIds.string_downloading));
        } else {
            callback.activity.installButton.setClickable(false);
            callback.activity.installButton.setSelected(true);
            callback.activity.installButton.setText(callback.activity.getString(StringResourceIds.string_downloading));
        }
        // Same download as the default path of startInstall, so the file arrives in
        // onDownloadComplete.
        callback.activity.presenter.downloadDial(callback.activity.watchFaceData.getFile());
        this.dialog.dismiss();
    }

    /**
     * Cancelling leaves no download running, so the busy button state set by startInstall is put
     * back to install.
     */
    @Override
    public void onCancel() {
        callback.activity.resetInstallStateOnUi();
        this.dialog.dismiss();
    }
}
