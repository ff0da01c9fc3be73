/*
 * Static helpers that read, save and delete AlarmClockData rows through the greenDAO session from
 * DbUtils. Reads are restricted to rows whose Mid matches the uid held by UserOperationManager, so
 * the current user must be set before querying.
 */
package com.weldevo.zd.rn.device.pressenter;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.AlarmClockDataDao;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.tool.DbUtils;

import java.util.List;

public class AlarmPresenter {

    private static final String TAG = "AlarmPresenter";

    private static DaoSession getDB() {
        return DbUtils.get().getDaoSession();
    }

    /**
     * forCurrentThread binds the built query to the calling thread, and list() loads every
     * matching row at once.
     */
    public static List<AlarmClockData> getAlarmClockDataFromDao() {
        return getDB().getAlarmClockDataDao().queryBuilder().where(AlarmClockDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).build().forCurrentThread().list();
    }

    public static AlarmClockData saveAlarmClockDataToDao(AlarmClockData clockData) {
        // insertOrReplace returns the row id; writing it back gives the caller's object its key,
        // so a later save replaces this row rather than adding one.
        long id = getDB().getAlarmClockDataDao().insertOrReplace(clockData);
        clockData.setId(id);
        return clockData;
    }

    /**
     * Removes just this entity, inside its own transaction.
     */
    public static void deleteAlarmClockDataToDao(AlarmClockData data) {
        getDB().getAlarmClockDataDao().deleteInTx(data);
    }
}
