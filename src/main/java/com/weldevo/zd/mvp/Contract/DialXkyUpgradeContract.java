/*
 * Declares dial-list interfaces on the Bluetooth data types. The presenter fetches one page of
 * dials and downloads a file by URL. The model fetches a page from the server with a token, saves
 * a page to the database and reads a page back, both server and database reads returning
 * Flowables.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.util.List;

public class DialXkyUpgradeContract {
    public interface IDialXkyUpgradeView extends BluetoothDataContract.IBluetoothDataView {


        void onRequestDialListSuccess(List<DialXkyData> xkyDialList);

        void onRequestDialListFail();

        void onDownloadFirmwareFileSuccess(String filePath);

        void onDownloadFirmwareFileFail();
    }

    public interface IDialXkyUpgradePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

        /**
         * Pages are chosen by page and pageSize, which the model's server fetch, database save and
         * database read all take.
         */
        void getDialXkyList(int page, int pageSize);

        void downloadFirmwareFile(String versionDownloadUrl);
    }

    //model
    public interface IDialXkyUpgradeModel extends BluetoothDataContract.IBluetoothDataModel {

        Flowable<BaseEntity<List<DialXkyData>>> getDialXkyList(String token, int page, int pageSize);

        /**
         * Stores a list together with its page and pageSize, the same arguments getDialListFromDb
         * reads by.
         */
        void saveClockDialToDao(int page, int pageSize, List<DialXkyData> dialListResp);

        Flowable<List<DialXkyData>> getDialListFromDb(int page, int pageSize);

    }
}
