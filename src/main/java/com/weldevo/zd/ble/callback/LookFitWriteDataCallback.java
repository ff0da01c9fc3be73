/*
 * Supplies empty onDataReceived and onDataSent bodies for ProfileDataCallback and
 * DataSentCallback, so a subclass overrides only the events it uses. It also carries the
 * write-callback marker.
 */
package com.weldevo.zd.ble.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class LookFitWriteDataCallback implements ProfileDataCallback, LookFitWriteCallback, DataSentCallback {

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {

    }

    @Override
    public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {

    }
}
