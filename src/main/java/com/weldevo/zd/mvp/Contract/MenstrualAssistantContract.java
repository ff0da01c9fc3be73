/*
 * Defines the menstrual assistant contract on top of the Bluetooth data contract. The presenter
 * takes a date range, and the view receives a map from String keys to calendar entries.
 */
package com.weldevo.zd.mvp.Contract;

import com.haibin.calendarview.Calendar;

import java.util.Map;

public class MenstrualAssistantContract {
    public interface IMenstrualAssistantView extends BluetoothDataContract.IBluetoothDataView {
        void onResponseMenstrualData(Map<String, Calendar> schemeHashMap);
    }

    public interface IMenstrualAssistantPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestMenstrualData(String startDate, String endDate);
    }

    public interface IMenstrualAssistantModel extends BluetoothDataContract.IBluetoothDataModel {
        /**
         * Returns the map directly rather than as a Flowable, so any threading is left to the
         * caller.
         */
        Map<String, Calendar> getMenstrualData(String startDate, String endDate);
    }
}
