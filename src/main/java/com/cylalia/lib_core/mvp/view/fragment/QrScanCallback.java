/*
 * Permission callback: once the permission succeeds, it opens MyQRCaptureActivity from the
 * DeviceFragment's host activity.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.content.Intent;

import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.view.activity.MyQRCaptureActivity;

class QrScanCallback implements PermissionHelper.PermissionCallback {
    final DeviceFragment fragment;

    QrScanCallback(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(fragment.getActivity(), MyQRCaptureActivity.class);
        // Started from the fragment for a result with request code 100, so the result comes back
        // to this fragment's onActivityResult under that code.
        fragment.startActivityForResult(intent, 100);
    }
}
