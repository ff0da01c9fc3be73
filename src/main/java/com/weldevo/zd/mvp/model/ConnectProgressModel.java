/*
 * Has no logic of its own; it only gives the connect progress screen a model base built from the
 * context.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.weldevo.zd.mvp.Contract.ConnectProgressContract;

public class ConnectProgressModel extends BaseModel implements ConnectProgressContract.IConnectProgressModel {


    public ConnectProgressModel(Context context) {
        super(context);
    }
}
