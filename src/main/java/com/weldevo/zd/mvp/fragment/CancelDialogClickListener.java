/*
 * Click handler for a popup button: unless the fragment is already scanning, it opens the QR
 * scanner, and it always dismisses the popup.
 */
package com.weldevo.zd.mvp.fragment;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    private final DeviceFragment deviceFragment;

    CancelDialogClickListener(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onClick(View view) {
        if (!deviceFragment.scanning) {
            deviceFragment.openQrScanner();
        }
        deviceFragment.popupWindow.dismiss();
    }
}
