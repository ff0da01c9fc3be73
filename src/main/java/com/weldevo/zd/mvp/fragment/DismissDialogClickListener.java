/*
 * Click handler that closes the fragment's popup first and then runs the fragment's bind-or-unbind
 * handling on the same tap.
 */
package com.weldevo.zd.mvp.fragment;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    private final DeviceFragment deviceFragment;

    DismissDialogClickListener(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onClick(View view) {
        deviceFragment.popupWindow.dismiss();
        deviceFragment.handleBindOrUnbind();
    }
}
