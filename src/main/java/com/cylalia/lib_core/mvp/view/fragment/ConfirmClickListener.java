/*
 * Click handler that sets the fragment's scan-via-activity flag to true, starts a scan through
 * DeviceFragment, and only then dismisses the device popup.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DeviceFragment fragment;

    ConfirmClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DeviceFragment.setScanViaActivity(fragment, true);
        DeviceFragment.triggerStartScan(fragment);
        DeviceFragment.getDevicePopup(fragment).dismiss();
    }
}
