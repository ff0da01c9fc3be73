/*
 * Declares dial-upgrade view, presenter and model interfaces that add no methods to the Bluetooth
 * data interfaces they extend.
 */
package com.weldevo.zd.mvp.Contract;

public class DialUpgradeContract {
    public interface IDialUpgradeView extends BluetoothDataContract.IBluetoothDataView {


    }

    public interface IDialUpgradePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

    }

    //model
    public interface IDialUpgradeModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
