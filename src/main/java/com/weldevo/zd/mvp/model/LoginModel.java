/*
 * Adds nothing to the Bluetooth data model; the login screen relies on inherited behaviour alone.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.LoginContract;

/**
 * 登录界面
 *
 */
public class LoginModel extends BluetoothDataModel implements LoginContract.ILoginModel {


    public LoginModel(Context context) {
        super(context);
    }


}
