/*
 * Receives OtaController events for the DfuManager transfer that onFirmwareDownloaded starts, and
 * forwards them to FirmwareXkyUpgradeActivity through its package-level static accessors. Progress
 * updates the button, readiness marks BleManager as upgrading, an error goes to onUpgradeError and
 * the finish goes to onUpgradeFinished.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;

import ota.OtaController;
import ota.OtaError;

class OtaUpgradeCallback implements OtaController.OtaListener {
    final FirmwareXkyUpgradeActivity activity;

    OtaUpgradeCallback(FirmwareXkyUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        // Sets the activity's views directly, without runOnUiThread.
        FirmwareXkyUpgradeActivity.getStartButton(activity).setText(activity.getString(StringResourceIds.string_upgrade_firmware_ing_progress, progress + "%"));
        FirmwareXkyUpgradeActivity.getTipText(activity).setText(activity.getString(StringResourceIds.string_upgrade_firmware_tip));
    }

    @Override
    public void onStart() {
        //do nothing
    }

    @Override
    public void onPrepared() {
        //do nothing
    }

    @Override
    public void onConnected() {
        //do nothing
    }

    @Override
    public void onVerify(boolean verify) {
        //do nothing
    }

    @Override
    public void onReboot(boolean reboot) {
        //do nothing
    }

    @Override
    public void onError(OtaError error) {
        activity.showMessage("ota失败");
        // The OtaError code is the one that picks the low-battery tip in showUpgradeError.
        activity.onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), error.getCode());
    }

    @Override
    public void onEnd() {
        //do nothing
    }

    @Override
    public void onReady() {
        // Locks the start button once DfuManager reports it is ready.
        BleManager.getInstance().setUpgrading(true);
        FirmwareXkyUpgradeActivity.getStartButton(activity).setEnabled(false);
    }

    @Override
    public void onRetry(int retry) {
        //do nothing
    }

    @Override
    public void onSkip(boolean skip) {
        //do nothing
    }

    @Override
    public void onAbort() {
        //do nothing
    }

    @Override
    public void onFinished() {
        FirmwareXkyUpgradeActivity.finishUpgrade(activity);
    }

    @Override
    public void onRecover() {
        //do nothing
    }
}
