/*
 * Click handler for the DeviceFragment's device popup: it dismisses the popup first, then asks
 * DeviceFragment to run its bind-or-unbind step.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DeviceFragment fragment;

    CancelClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DeviceFragment.getDevicePopup(fragment).dismiss();
        DeviceFragment.triggerBindOrUnbind(fragment);
    }
}
