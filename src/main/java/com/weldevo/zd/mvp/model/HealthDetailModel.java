/*
 * Adds nothing to the Bluetooth data model; the health detail screen relies on inherited
 * behaviour.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.HealthDetailContract;

public class HealthDetailModel extends BluetoothDataModel implements HealthDetailContract.IHealthDetailModel {

    public HealthDetailModel(Context context) {
        super(context);
    }
}
