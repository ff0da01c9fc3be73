/*
 * Permission callback that, once permission is granted, opens MyQRCaptureActivity from the
 * DeviceFragment with request code 100, so the fragment's onActivityResult receives the scan
 * result under that code.
 */
package com.weldevo.zd.mvp.fragment;

import android.content.Intent;

import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.view.activity.MyQRCaptureActivity;

class QrCaptureSuccessListener implements PermissionHelper.PermissionCallback {
    private final DeviceFragment deviceFragment;

    QrCaptureSuccessListener(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(deviceFragment.getActivity(), MyQRCaptureActivity.class);
        deviceFragment.startActivityForResult(intent, 100);
    }
}
