/*
 * Defines the contract for one day's temperature readings, on top of the Bluetooth data contract.
 * The presenter takes a date string, and the view receives either a list or an empty callback.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.TemperatureDetailData;

import java.util.List;

public class TemperatureContract {
    public interface ITemperatureView extends BluetoothDataContract.IBluetoothDataView {
        void onResponseDayTempData(List<TemperatureDetailData> temperatureDetailDataList);

        void onResponseDayTempEmptyData();
    }

    public interface ITemperaturePresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestDayTempData(String date);
    }

    /**
     * Declares no methods, so only the Bluetooth data model calls are available.
     */
    public interface ITemperatureModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
