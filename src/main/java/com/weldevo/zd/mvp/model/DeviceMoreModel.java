/*
 * Adds nothing to the Bluetooth data model; the other devices screen uses the inherited behaviour
 * as it is.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.DeviceMoreContract;

/**
 * 选择其他设备界面
 *
 */
public class DeviceMoreModel extends BluetoothDataModel implements DeviceMoreContract.IDeviceMoreModel {


    public DeviceMoreModel(Context context) {
        super(context);
    }


}
