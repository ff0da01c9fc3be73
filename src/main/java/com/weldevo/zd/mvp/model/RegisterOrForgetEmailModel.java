/*
 * Screen model for email registration or password reset, adding nothing to the Bluetooth data
 * model it extends.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.mvp.Contract.RegisterOrForgetEmailContract;

public class RegisterOrForgetEmailModel extends BluetoothDataModel implements RegisterOrForgetEmailContract.IRegisterOrForgetEmailModel
{
    public RegisterOrForgetEmailModel(Context context)
    {
        super(context);
    }
}
