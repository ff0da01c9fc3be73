/*
 * Groups the view, presenter and model interfaces for the main screen. Each extends its Bluetooth
 * data counterpart, so all three layers also carry those base calls. The presenter takes
 * coordinates and ECG reports, the model returns Flowable streams for network lookups, and the
 * view gets the outcome through callbacks.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.weldevo.zd.http.bean.MapLocationEntry;

import io.reactivex.Flowable;

public class MainContract {
    public interface IMainView extends BluetoothDataContract.IBluetoothDataView {
        void onResponseWeatherInfoFail();

        void onResponseLocationAddressSuccess();

        void onResponseLocationAddressFail();

        void onSaveEcgReportDataSuccess(EcgReportData ecgReportData);

        void onSaveEcgReportDataFail();
    }

    public interface IMainPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestWeatherInfo(double lat, double lgt);

        void requestLocationAddress(double latitude, double longitude);

        void saveEcgReportData(EcgReportData ecgReportData);
    }

    public interface IMainModel extends BluetoothDataContract.IBluetoothDataModel {
        /**
         * The model takes a location string, a key and a language instead of the presenter's two
         * doubles, so a presenter has to build these from the coordinates.
         */
        Flowable<BaseEntity<HeWeatherBean>> requestWeatherInfo(String location, String key, String lang);

        Flowable<MapLocationEntry> requestLocationAddress(double latitude, double longitude);

        /**
         * Saves synchronously and returns a report, which matches the argument of the view's save
         * success callback.
         */
        EcgReportData saveEcgReportDataToDao(EcgReportData ecgReportData);
    }
}
