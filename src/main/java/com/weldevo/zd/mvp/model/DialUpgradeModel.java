/*
 * Adds nothing to the Bluetooth data model; the dial upgrade screen relies on inherited behaviour
 * alone.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.DialUpgradeContract;

public class DialUpgradeModel extends BluetoothDataModel implements DialUpgradeContract.IDialUpgradeModel {


    public DialUpgradeModel(Context context) {
        super(context);
    }


}
