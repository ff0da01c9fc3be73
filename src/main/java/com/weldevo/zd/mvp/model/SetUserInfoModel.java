/*
 * Screen model for setting user info, adding nothing to the Bluetooth data model it extends.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.SetUserInfoContract;

public class SetUserInfoModel extends BluetoothDataModel implements SetUserInfoContract.ISetUserInfoModel {
    public SetUserInfoModel(Context context) {
        super(context);
    }
}
