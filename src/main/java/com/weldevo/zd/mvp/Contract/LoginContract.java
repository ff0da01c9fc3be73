/*
 * Declares login view, presenter and model interfaces that add nothing to the Bluetooth data
 * interfaces they extend.
 */
package com.weldevo.zd.mvp.Contract;

public class LoginContract {
    public interface ILoginView extends BluetoothDataContract.IBluetoothDataView {


    }

    public interface ILoginPresenter extends BluetoothDataContract.IBluetoothDataPresenter {


    }

    public interface ILoginModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
