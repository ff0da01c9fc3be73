/*
 * Adds nothing to the Bluetooth data model; this firmware upgrade screen also uses only the
 * inherited behaviour.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.FirmwareXkyUpgradeContract;

/**
 * 固件升级
 *
 */
public class FirmwareXkyUpgradeModel extends BluetoothDataModel implements FirmwareXkyUpgradeContract.IFirmwareXkyUpgradeModel {

    public FirmwareXkyUpgradeModel(Context context) {
        super(context);
    }
}
