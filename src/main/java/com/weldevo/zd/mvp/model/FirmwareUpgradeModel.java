/*
 * Adds nothing to the Bluetooth data model; the firmware upgrade screen uses only the inherited
 * behaviour.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.FirmwareUpgradeContract;

/**
 * 固件升级
 *
 */
public class FirmwareUpgradeModel extends BluetoothDataModel implements FirmwareUpgradeContract.IFirmwareUpgradeModel {

    public FirmwareUpgradeModel(Context context) {
        super(context);
    }
}
