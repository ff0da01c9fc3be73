/*
 * Declares view, presenter and model interfaces that add no methods to the Bluetooth data
 * interfaces they extend.
 */
package com.weldevo.zd.mvp.Contract;

public class DeviceMoreContract {
    public interface IDeviceMoreView extends BluetoothDataContract.IBluetoothDataView {

    }

    public interface IDeviceMorePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

    }

    public interface IDeviceMoreModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
