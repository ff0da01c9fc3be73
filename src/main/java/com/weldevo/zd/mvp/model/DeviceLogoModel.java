/*
 * Fetches the list of watch logos from the server with the user's token and returns the Api's
 * Flowable unchanged; nothing is stored locally.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.http.BaseEntity;
import com.weldevo.zd.http.bean.ServerDeviceLogoBean;
import com.weldevo.zd.mvp.Contract.DeviceLogoContract;

import io.reactivex.Flowable;

import java.util.List;

public class DeviceLogoModel extends BaseModel implements DeviceLogoContract.IDeviceLogoModel {


    public DeviceLogoModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<List<ServerDeviceLogoBean>>> getWatchLogoList(String token) {
        return getApi().findDeviceLogo(token);
    }
}
