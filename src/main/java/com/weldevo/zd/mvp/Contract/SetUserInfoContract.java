/*
 * Declares empty view, presenter and model interfaces for SetUserInfo that add nothing to their
 * Bluetooth data contract bases.
 */
package com.weldevo.zd.mvp.Contract;

public class SetUserInfoContract {
    public interface ISetUserInfoView extends BluetoothDataContract.IBluetoothDataView {

    }

    public interface ISetUserInfoPresenter extends BluetoothDataContract.IBluetoothDataPresenter {

    }

    public interface ISetUserInfoModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
