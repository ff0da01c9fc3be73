/*
 * Binds the DeviceMore view to a DeviceMoreModel built from the presenter's context. Beyond
 * creating that model it adds nothing, so its behaviour is whatever BluetoothDataPresenter
 * provides.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.DeviceMoreContract;
import com.weldevo.zd.mvp.model.DeviceMoreModel;

public class DeviceMorePresenter extends BluetoothDataPresenter<DeviceMoreContract.IDeviceMoreModel, DeviceMoreContract.IDeviceMoreView> implements DeviceMoreContract.IDeviceMorePresenter {

    public DeviceMorePresenter(DeviceMoreContract.IDeviceMoreView rootView) {
        super(rootView);
    }

    @Override
    protected DeviceMoreContract.IDeviceMoreModel createModel() {
        return new DeviceMoreModel(mContext);
    }
}
