/*
 * Checks the greenDAO session that DbUtils gives. The first test stores step, temperature and ECG
 * rows, clears the session's cached entities and reads them back, including the to-many relations
 * that join details on a day's detail timestamp. The second test calls DbHelper.onUpgrade directly
 * and checks that it empties the tables and removes stored SharedPreferences settings.
 */
package com.weldevo.zd.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.EcgReportDataDao;
import com.weldevo.zd.db.StepDataDao;
import com.weldevo.zd.db.TemperatureDataDao;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The other generation's greenDAO database, opened by the app (MyApp) through DbUtils. */
@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    private static final long DAY = 1767225600000L;      // 2026-01-01 00:00 UTC

    /**
     * Builds a detail row that belongs to the day whose detail timestamp it carries. Its own
     * timestamp is hour hours later: for hour 9 it is detailTimestamp + 32,400,000 ms.
     */
    private static StepDetailData hour(long detailTimestamp, int hour, int steps) {
        StepDetailData detail = new StepDetailData();
        detail.setStepDetailTimestamp(detailTimestamp);
        detail.setTimestamp(detailTimestamp + hour * 3600_000L);
        detail.setHour(hour);
        detail.setRealStep(steps);
        return detail;
    }

    @Test
    public void aDaysRecordsStoredThroughTheDaosAreReadBackWithTheirDetails() {
        DaoSession session = DbUtils.get().getDaoSession();

        StepData day = new StepData();
        day.setMid(7);
        day.setTimestamp(DAY);
        day.setDateTimes("2026-01-01");
        day.setStepDetailTimestamp(DAY);
        day.setTotalStep(1500);
        // The day's stepDetailTimestamp is the key its getStepDetails relation matches the detail
        // rows against.
        session.getStepDataDao().insert(day);
        // Only the first two rows share the day's key, so the relation must return exactly those
        // two.
        session.getStepDetailDataDao().insertInTx(hour(DAY, 8, 1000), hour(DAY, 9, 500),
                hour(DAY + 86_400_000L, 8, 42));                          // the next day's hour
        // Clearing the identity scope makes the queries build entities from the database, not hand
        // back the objects just inserted.
        session.clear();

        StepData read = session.getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Timestamp.eq(DAY), StepDataDao.Properties.Mid.eq(7))
                .unique();
        assertEquals(1500, read.getTotalStep());
        assertEquals("2026-01-01", read.getDateTimes());
        List<StepDetailData> hours = read.getStepDetails();             // the to-many relation
        assertEquals(2, hours.size());
        // 1000 + 500 = 1500, the day's total.
        assertEquals(1500, hours.get(0).getRealStep() + hours.get(1).getRealStep());
        // unique gives null when no row matches, as it does for a mid with nothing stored.
        assertNull(session.getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Mid.eq(8)).unique());

        // the given DAOs build their entities with the all-column constructor
        TemperatureData temperature = new TemperatureData();
        temperature.setTimestamp(DAY);
        temperature.setDetailTimestamp(DAY);
        session.getTemperatureDataDao().insert(temperature);
        // The detail joins the temperature row through the shared detail timestamp DAY.
        session.getTemperatureDetailDataDao().insert(
                new TemperatureDetailData(null, DAY, DAY + 60_000L, "2026-01-01 00:01", 36.6, 33.1, false));
        session.getEcgReportDataDao().insert(
                new EcgReportData(null, 7, "AA:BB", DAY, "2026-01-01 08:00", 72, 180, 75, "1,2,3", true));
        session.clear();

        TemperatureData readTemperature = session.getTemperatureDataDao().queryBuilder()
                .where(TemperatureDataDao.Properties.Timestamp.eq(DAY)).unique();
        assertEquals(36.6, readTemperature.getTempDetailData().get(0).getBodyTemp(), 0.001);
        EcgReportData report = session.getEcgReportDataDao().queryBuilder()
                .where(EcgReportDataDao.Properties.Mid.eq(7)).unique();
        assertEquals("1,2,3", report.getDetails());
        assertEquals(72, report.getAvgHeart());
        assertTrue(report.getUpload());
    }

    @Test
    public void aSchemaUpgradeEmptiesTheTablesAndClearsTheStoredSettings() {
        Context context = RuntimeEnvironment.getApplication();
        DaoSession session = DbUtils.get().getDaoSession();
        StepData day = new StepData();
        day.setTimestamp(DAY);
        session.getStepDataDao().insert(day);
        SPUtils.put(context, "metric", false);
        SPUtils.put(context, "FIRMWARE_INFO", "version", "1.0");

        // The helper is opened on the database file the session uses, so the upgrade reaches the
        // step row stored above.
        DbHelper helper = new DbHelper(context, "ZORDAI.db");
        helper.onUpgrade(new StandardDatabase(helper.getWritableDatabase()), 1, 2);

        assertEquals(0, session.getStepDataDao().count());
        // The getters now return their defaults, which shows that both settings were removed
        // rather than kept.
        assertEquals(true, SPUtils.get(context, "metric", true));
        assertEquals("", SPUtils.get(context, "FIRMWARE_INFO", "version", ""));
    }
}
