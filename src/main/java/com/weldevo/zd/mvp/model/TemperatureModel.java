/*
 * Screen model for temperature, adding nothing to the Bluetooth data model it extends.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.TemperatureContract;

public class TemperatureModel extends BluetoothDataModel implements TemperatureContract.ITemperatureModel {
    public TemperatureModel(Context context) {
        super(context);
    }
}
