/*
 * Declares empty view, presenter and model interfaces for RegisterOrForgetEmail, so each carries
 * only what the Bluetooth data contract defines.
 */
package com.weldevo.zd.mvp.Contract;

public class RegisterOrForgetEmailContract {
    public interface IRegisterOrForgetEmailView extends BluetoothDataContract.IBluetoothDataView {

    }

    public interface IRegisterOrForgetEmailPresenter extends BluetoothDataContract.IBluetoothDataPresenter {

    }

    public interface IRegisterOrForgetEmailModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
