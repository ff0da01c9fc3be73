/*
 * Declares interfaces for custom dials on the Bluetooth data types. The presenter uploads an
 * image, upgrades a watch panel with the uploaded file's name, address and size, and downloads a
 * file. Each step has its own success and fail callbacks on the view, and image upload also has an
 * exception callback.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.io.File;

public class DialXkyCustomContract {
    public interface IDialXkyCustomView extends BluetoothDataContract.IBluetoothDataView {

        void onUploadImageSuccess(DialXkyUploadResp bean);

        void onUploadImageException();

        void onUploadImageFail();

        /**
         * The view receives the new dial's id as a string.
         */
        void onUpgradeSuccess(String dialId);

        void onUpgradeFail();

        void onDownloadFirmwareFileSuccess(String filePath);

        void onDownloadFirmwareFileFail();
    }

    public interface IDialXkyCustomPresenter extends BluetoothDataContract.IBluetoothDataPresenter {

        /**
         * Takes the file and its size as a Long, without the token that the model's uploadImage
         * also needs.
         */
        void uploadImage(File file, Long fileSize);

        void upgradeWatchPanel(String fileName, String fileAddr, Long fileSize);

        void downloadFirmwareFile(String filePath);

    }

    public interface IDialXkyCustomModel extends BluetoothDataContract.IBluetoothDataModel {

        Flowable<BaseEntity<DialXkyUploadResp>> uploadImage(String token, File file, Long fileSize);

        /**
         * Adds a token and an int thisId to the presenter's fileName, fileAddr and fileSize, and
         * returns a BaseEntity wrapping a String.
         */
        Flowable<BaseEntity<String>> upgradeWatchPanel(String token, String fileName, String fileAddr, Long fileSize, int thisId);

    }

}
