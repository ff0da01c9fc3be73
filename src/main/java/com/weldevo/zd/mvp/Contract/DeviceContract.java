/*
 * Declares Bluetooth-data view, presenter and model interfaces for device adapter data; only the
 * presenter and model add methods.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

public class DeviceContract {
    public interface IDeviceView extends BluetoothDataContract.IBluetoothDataView {

    }

    public interface IDevicePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

        /**
         * Takes no arguments, while the model's requestDeviceAdapterInfo needs a platform and a
         * type, so the presenter supplies those itself.
         */
        DeviceAdapterData queryLocalDeviceAdapterData();
    }

    public interface IDeviceModel extends BluetoothDataContract.IBluetoothDataModel {

        DeviceAdapterData requestDeviceAdapterInfo(int devicePlatform,int type);
    }
}
