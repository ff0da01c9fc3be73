/*
 * Defines the contract for loading and saving ECG reports, on top of the Bluetooth data contract.
 * Reports are fetched either by date or by numeric id, each scoped to a user id, and the model
 * returns both as a Flowable list.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import io.reactivex.Flowable;

import java.util.List;

public class MtkEcgContract {
    public interface IMtkEcgView extends BluetoothDataContract.IBluetoothDataView {
        void onRequestEcgReportDataSuccess(EcgReportData ecgReportData);

        /**
         * Overloads the single-report callback, so the view can receive either one report or the
         * whole list.
         */
        void onRequestEcgReportDataSuccess(List<EcgReportData> ecgReportDataList);

        void onRequestEcgReportDataEmpty();

        void onSaveEcgReportDataSuccess(EcgReportData ecgReportData);

        void onSaveEcgReportDataFail();
    }

    public interface IMtkEcgPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestEcgReportData(String date, String userId);

        void requestEcgReportData(long id, String userId);

        void saveEcgReportData(EcgReportData ecgReportData);
    }

    public interface IMtkEcgModel extends BluetoothDataContract.IBluetoothDataModel {
        Flowable<List<EcgReportData>> getEcgReportDataFromDao(String date, String userId);

        Flowable<List<EcgReportData>> getEcgReportDataFromDao(long id, String userId);

        /**
         * Saves synchronously and returns a report, which matches the argument of the view's save
         * success callback.
         */
        EcgReportData saveEcgReportDataToDao(EcgReportData ecgReportData);
    }
}
