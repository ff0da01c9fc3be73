/*
 * Gives ProfileDataCallback an empty onDataReceived, so a subclass overrides it only when it needs
 * incoming data; being abstract, the class cannot be instantiated itself.
 */
package com.weldevo.zd.ble.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class LookFitReceiveDataCallback implements ProfileDataCallback, LookFitReceiveCallback {

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {

    }

}
