/*
 * Declares firmware-upgrade interfaces on the Bluetooth data types. The presenter downloads a file
 * by url and fileId, and the view hears success with a file path or failure; the model adds
 * nothing.
 */
package com.weldevo.zd.mvp.Contract;

public class FirmwareUpgradeContract {
    public interface IFirmwareUpgradeView extends BluetoothDataContract.IBluetoothDataView {

        void onDownloadFirmwareFileSuccess(String filePath);
        void onDownloadFirmwareFileFail();
    }

    public interface IFirmwareUpgradePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

        void downloadFirmwareFile(String url, String fileId);

    }

    public interface IFirmwareUpgradeModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
