/*
 * Declares empty view, presenter and model interfaces that add nothing to their Bluetooth data
 * contract bases.
 */
package com.weldevo.zd.mvp.Contract;

public class SelectQRCodeContract {
    public interface IQRCodeView extends BluetoothDataContract.IBluetoothDataView {

    }

    public interface IQRCodePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

    }

    public interface IQRCodeModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
