/*
 * Click handler that starts QR capture through DeviceFragment only when no connection is pending,
 * and dismisses the device popup in either case.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final DeviceFragment fragment;

    StartClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!DeviceFragment.getConnectPending(fragment)) {
            DeviceFragment.triggerQrCapture(fragment);
        }
        DeviceFragment.getDevicePopup(fragment).dismiss();
    }
}
