/*
 * Defines the contract for querying sport records, on top of the Bluetooth data contract. The
 * presenter and model have matching overloads: start and end strings with one type, a single type,
 * an array of types, or all records. Each model query returns a Flowable list.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import io.reactivex.Flowable;

import java.util.List;

public class SportContract {
    public interface ISportView extends BluetoothDataContract.IBluetoothDataView {
        /**
         * The view declares only these list and empty callbacks, so the other presenter overloads
         * have to report through them or through inherited methods.
         */
        void onResponseAllSportData(List<SportDetailData> sportDataList);

        void onResponseAllSportEmptyData();
    }

    public interface ISportPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestSportData(String start, String end, int type);

        void requestSportData(int type);

        void requestSportData(int[] type);

        void requestAllSportData();
    }

    public interface ISportModel extends BluetoothDataContract.IBluetoothDataModel {
        Flowable<List<SportDetailData>> getSportDataFromDao(String start, String end, int type);

        Flowable<List<SportDetailData>> getSportDataFromDao(int type);

        Flowable<List<SportDetailData>> getSportDataFromDao(int[] type);

        Flowable<List<SportDetailData>> getAllSportDataFromDao();
    }
}
