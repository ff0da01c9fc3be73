/*
 * Screen model for choosing a QR code, adding nothing to the Bluetooth data model it extends.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.SelectQRCodeContract;

public class SelectQRCodeModel extends BluetoothDataModel implements SelectQRCodeContract.IQRCodeModel {

    public SelectQRCodeModel(Context context) {
        super(context);
    }
}
