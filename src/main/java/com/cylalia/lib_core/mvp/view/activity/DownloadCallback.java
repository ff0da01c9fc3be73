/*
 * Receives the CRP helper's answers to downloadWatchFace for dialCenter 6 and turns each into UI
 * work on DialDetailsActivity2, always posted to the UI thread. A start begins the presenter
 * download, full memory asks the user through a TipDialog3 handled by DownloadConfirmListener, and
 * an existing face is reported by TipExistedRunnable.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import app.bluetooth.DeviceConnection;

import com.cylalia.lib_core.widgets.TipDialog3;

class DownloadCallback implements DeviceConnection.DownloadListener {
    /**
     * Reads the activity's package-visible fields directly; useRewardButton picks which button
     * changes.
     */
    final DialDetailsActivity2 activity;

    DownloadCallback(DialDetailsActivity2 activity) {
        this.activity = activity;
    }

    private void startDownloadUi() {

        if (activity.useRewardButton) {
            activity.rewardButton.setClickable(false);
            activity.rewardButton.setSelected(true);
            activity.rewardButton.setText(activity.getString(StringResourceIds.string_downloading));
        } else {
            activity.installButton.setClickable(false);
            activity.installButton.setSelected(true);
            activity.installButton.setText(activity.getString(StringResourceIds.string_downloading));
        }
        // Starts the file download, which reports back through updateDownloadProgress and
        // onDownloadComplete.
        activity.presenter.downloadDial(activity.watchFaceData.getFile());

    }

    /**
     * A new dialog is built for each report; confirm downloads anyway, cancel resets the install
     * button.
     */
    private void showMemoryFullDialog() {
        TipDialog3 dialog = new TipDialog3(activity.context).build();
        dialog.setDescription(activity.getString(StringResourceIds.app_memory_full_hint));
        dialog.setListener(new DownloadConfirmListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onMemoryFull() {
        activity.runOnUiThread(this::showMemoryFullDialog);
    }


    @Override
    public void onDownloadStart() {

        activity.runOnUiThread(this::startDownloadUi);
    }

    @Override
    public void onTipExisted() {
        activity.runOnUiThread(new TipExistedRunnable(this));
    }
}
