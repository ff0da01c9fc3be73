/*
 * Checks that saving a day of steps from the watch through DataServiceModel keeps one stored row
 * per day timestamp and merges each new answer into it. The test saves a day, marks it uploaded,
 * saves the same hours again, then saves them with one more hour. It reads the row back through a
 * cleared session, so the values come from the database and not from cached entities.
 */
package com.weldevo.zd.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.StepDataDao;
import com.weldevo.zd.tool.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** W's data service model keeps the watch's day of steps in W's database, merged with the day it holds. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceModelTest {

    /**
     * Hour timestamps are built on this by adding 3600 per hour.
     */
    private static final long DAY = 1767225600L;      // 2026-01-01, in seconds as W's parser keeps it

    /** A day as W's parser hands it on: the hours with steps as details, their sum as the total. */
    private static StepData day(int... hourly) {
        StepData data = new StepData();
        List<StepDetailData> hours = new ArrayList<>();
        int total = 0;
        for (int hour = 0; hour < hourly.length; hour++) {
            if (hourly[hour] > 0) {
                StepDetailData detail = new StepDetailData();
                detail.setStepDetailTimestamp(DAY);
                detail.setTimestamp(DAY + hour * 3600L);
                detail.setHour(hour);
                detail.setRealStep(hourly[hour]);
                hours.add(detail);
                total += hourly[hour];
            }
        }
        // The mid is the current uid, so the record belongs to whoever is signed in when the test
        // runs.
        data.setMid(UserOperationManager.get().getUid());
        data.setMacAddress("C0:FF:EE:00:00:01");
        data.setTimestamp(DAY);
        data.setStepDetailTimestamp(DAY);
        data.setDateTimes("2026-01-01");
        data.setTotalStep(total);
        data.setStepDetails(hours);
        return data;
    }

    @Test
    public void aDayAnsweredAgainIsStoredOnceWithItsNewHoursAndUploadedAgainOnlyWhenItChanged() {
        DataServiceModel model = new DataServiceModel(RuntimeEnvironment.getApplication());
        DaoSession db = DbUtils.get().getDaoSession();
        // The returned StepData is the stored one; the test flags it as uploaded and writes it
        // back through the DAO.
        StepData first = model.saveBleHistoryStepDataToDao(day(0, 1000, 500));
        first.setUpload(true);                                           // the sync took it up
        db.getStepDataDao().update(first);

        // Saving unchanged hours leaves the upload flag true, so the day is not queued to be sent
        // again.
        assertTrue(model.saveBleHistoryStepDataToDao(day(0, 1000, 500)).getUpload());
        model.saveBleHistoryStepDataToDao(day(0, 1000, 500, 700));
        // clear() empties greenDAO's identity scope, so the query loads fresh rows instead of
        // returning the instances changed above.
        db.clear();

        List<StepData> stored = db.getStepDataDao().queryBuilder().where(StepDataDao.Properties.Timestamp.eq(DAY)).list();
        assertEquals(1, stored.size());
        // 1000 + 500 + 700 = 2200, with the upload flag cleared because the day changed.
        assertEquals(2200, stored.get(0).getTotalStep());
        assertFalse(stored.get(0).getUpload());
        assertEquals(3, stored.get(0).getStepDetails().size());
    }
}
