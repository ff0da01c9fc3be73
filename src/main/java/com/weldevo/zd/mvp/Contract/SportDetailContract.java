/*
 * Defines the contract for loading one sport record by id and saving a record, on top of the
 * Bluetooth data contract. The view adds no callbacks of its own.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import io.reactivex.Flowable;

import java.util.List;

public class SportDetailContract {
    public interface ISportDetailView extends BluetoothDataContract.IBluetoothDataView {

    }

    public interface ISportDetailPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestSportDetailData(long id);

        void saveSportData(SportDetailData sportDetailData);
    }

    public interface ISportDetailModel extends BluetoothDataContract.IBluetoothDataModel {
        /**
         * Takes a user id that requestSportDetailData does not receive, so the presenter has to
         * supply it.
         */
        Flowable<List<SportDetailData>> requestSportDetailDataFromDao(long id, String userId);

        /**
         * Emits a Boolean as the save result.
         */
        Flowable<Boolean> saveSportDatToDao(SportDetailData sportDetailData);
    }
}
