/*
 * Click handler that sets scanWithoutQr before calling checkBluetoothAndScan, so the scan it
 * starts sees the flag, and then dismisses the popup.
 */
package com.weldevo.zd.mvp.fragment;

import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {
    final DeviceFragment deviceFragment;

    ConfirmDialogClickListener(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onClick(View view) {
        deviceFragment.scanWithoutQr = true;
        deviceFragment.checkBluetoothAndScan();
        deviceFragment.popupWindow.dismiss();
    }
}
