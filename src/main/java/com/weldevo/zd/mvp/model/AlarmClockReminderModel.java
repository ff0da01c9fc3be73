/*
 * Stores and loads the current user's alarm clocks in the local database. Each result is wrapped
 * in a Flowable that already holds the value, so the database work happens when the method is
 * called, not on subscription.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.AlarmClockDataDao;
import com.weldevo.zd.mvp.Contract.AlarmClockReminderContract;

import io.reactivex.Flowable;

import java.util.List;

public class AlarmClockReminderModel extends BaseModel implements AlarmClockReminderContract.IAlarmClockReminderModel {


    public AlarmClockReminderModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<List<AlarmClockData>> getAlarmClockDataFromDao() {
        // Filters by the logged-in user's uid, so alarms saved under other accounts in the same
        // database are not returned.
        List<AlarmClockData> mLists = getDB().getAlarmClockDataDao().queryBuilder().where(AlarmClockDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).build().forCurrentThread().list();
        return Flowable.just(mLists);
    }

    @Override
    public Flowable<AlarmClockData> saveAlarmClockDataToDao(AlarmClockData data) {
        // The row id the database returns is written back, so the emitted entity can later be
        // replaced or deleted by its key.
        long id = getDB().getAlarmClockDataDao().insertOrReplace(data);
        data.setId(id);
        return Flowable.just(data);
    }

    @Override
    public Flowable<Boolean> deleteAlarmClockDataToDao(AlarmClockData data) {
        getDB().getAlarmClockDataDao().deleteInTx(data);
        return Flowable.just(true);
    }
}
