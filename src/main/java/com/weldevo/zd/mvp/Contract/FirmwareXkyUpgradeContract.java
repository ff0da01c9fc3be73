/*
 * Declares interfaces with the same shape as FirmwareUpgradeContract. The presenter downloads by
 * url and fileId, the view gets success with a path or failure, and the model adds no methods.
 */
package com.weldevo.zd.mvp.Contract;

public class FirmwareXkyUpgradeContract {
    public interface IFirmwareXkyUpgradeView extends BluetoothDataContract.IBluetoothDataView {

        void onDownloadFirmwareFileSuccess(String filePath);
        void onDownloadFirmwareFileFail();
    }

    public interface IFirmwareXkyUpgradePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

        void downloadFirmwareFile(String url, String fileId);

    }

    public interface IFirmwareXkyUpgradeModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
