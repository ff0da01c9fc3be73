/*
 * Declares the model, view and presenter interfaces for locally stored alarm clock reminders. The
 * model's read, save and delete each return a Flowable. The view has a list callback plus success
 * and fail callbacks for save and delete, and each success callback receives the AlarmClockData
 * involved.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.dao.AlarmClockData;

import io.reactivex.Flowable;

import java.util.List;

public class AlarmClockReminderContract {
    public interface IAlarmClockReminderModel extends IModel {
        Flowable<List<AlarmClockData>> getAlarmClockDataFromDao();

        /**
         * Emits an AlarmClockData, while delete emits only a Boolean.
         */
        Flowable<AlarmClockData> saveAlarmClockDataToDao(AlarmClockData alarmClockData);

        Flowable<Boolean> deleteAlarmClockDataToDao(AlarmClockData alarmClockData);
    }

    public interface IAlarmClockReminderView extends IView {
        void onResponseAlarmClockDataList(List<AlarmClockData> alarmClockDataList);

        void onResponseSaveResultSuccess(AlarmClockData alarmClockData);

        void onResponseSaveResultFail();

        void onResponseDeleteResultSuccess(AlarmClockData alarmClockData);

        void onResponseDeleteResultFail();
    }

    public interface IAlarmClockReminderPresenter extends IPresenter {
        void requestAlarmClockData();

        void saveAlarmClockData(AlarmClockData alarmClockData);

        void deleteAlarmClockData(AlarmClockData alarmClockData);
    }
}
