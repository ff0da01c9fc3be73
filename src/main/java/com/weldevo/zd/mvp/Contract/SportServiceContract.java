/*
 * Defines a sport service contract for saving sport records and temporary GPS data, on top of the
 * Bluetooth data contract. Only saveSportData has a model counterpart, which returns a Flowable of
 * the saved record. The temporary GPS calls take File arguments and have no model method here, and
 * their results reach the view through the TemporarilyGpsBean callbacks.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;

import io.reactivex.Flowable;

import java.io.File;

public class SportServiceContract {
    public interface ISportServiceView extends BluetoothDataContract.IBluetoothDataView {
        void onResponseSaveSuccess(SportDetailData sportDetailData);

        void onResponseSaveFail();

        void onResponseSaveTempGpsDataSuccess(TemporarilyGpsBean temporarilyGpsBean);

        void onResponseSaveTempGpsDataFail();
    }

    public interface ISportServicePresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void saveSportData(SportDetailData sportDetailData);

        void saveTempGpsData(File tempFile, String userId);

        /**
         * Takes a directory, unlike saveTempGpsData, which takes a single file and a user id.
         */
        void getTempGpsData(File dir);
    }

    public interface ISportServiceModel extends BluetoothDataContract.IBluetoothDataModel {
        Flowable<SportDetailData> saveSportDataToDao(SportDetailData sportDetailData);
    }
}
