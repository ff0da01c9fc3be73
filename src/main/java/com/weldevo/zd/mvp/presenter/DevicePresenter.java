/*
 * Builds the device adapter data for the bound watch from codes kept in shared preferences. It
 * asks the model to resolve those codes and stores the result in UserOperationManager.
 */
package com.weldevo.zd.mvp.presenter;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DeviceContract;
import com.weldevo.zd.mvp.model.DeviceModel;
import com.cylalia.lib_core.tool.SPUtils;

public class DevicePresenter extends BluetoothDataPresenter<DeviceContract.IDeviceModel, DeviceContract.IDeviceView> implements DeviceContract.IDevicePresenter {

    public DevicePresenter(DeviceContract.IDeviceView rootView) {
        super(rootView);
    }

    @Override
    protected DeviceContract.IDeviceModel createModel() {
        return new DeviceModel(mContext);
    }

    @Override
    public DeviceAdapterData queryLocalDeviceAdapterData() {
        // Returns null when no device is bound or when either stored code is still at its -1
        // default, e.g. a bound device with WATCH saved but no FIRMWARE_CODE, whose "-1" default
        // parses to -1.
        boolean isBound = (Boolean) SPUtils.get(mContext, "bind_device2", Boolean.valueOf(false));
        if (isBound) {
            int watchCode = (Integer) SPUtils.get(mContext, "WATCH", Integer.valueOf(-1));
            int firmwareCode = Integer.parseInt((String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1"));
            if (watchCode != -1 && firmwareCode != -1) {
                DeviceAdapterData deviceAdapterData = mModel.requestDeviceAdapterInfo(watchCode, firmwareCode);
                // Stored in UserOperationManager as well as returned, whatever the model handed
                // back.
                UserOperationManager.get().setDeviceAdapterData(deviceAdapterData);
                return deviceAdapterData;
            }
        }
        return null;
    }
}
