/*
 * Checks the health storage against the app's Room database under Robolectric. Rows go in through
 * the DAOs or the data source's save methods, and come back out through day, range and
 * upload-queue queries that return RxJava streams, read here with blockingFirst. setUp gives each
 * test the same starting state: both Rx schedulers run on the calling thread, the current user has
 * uid 7, and the tables are empty. A summary row and its detail rows share one day key, which is
 * how each test reaches the details of a record it has read back. tearDown undoes the user and
 * scheduler changes so later tests start from the defaults.
 */
package app.health;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.DateUtils;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A day's steps, sleep and heart rate stored through the DAOs, and its glucose, oxygen, blood pressure
 * and temperature saved as the syncs key them, read back by the repository's queries; the upload queue skips what was uploaded or holds no steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HealthDataRepositoryTest {

    /**
     * The uid stored as the current user in setUp and written as mid on every row a test expects
     * to get back; a step row stored under UID + 1 is expected to be left out.
     */
    private static final int UID = 7;

    /**
     * Each test empties all tables in setUp, so the counts asserted see only that test's rows.
     */
    private AppDatabase db;

    /**
     * Holds an AccountRepository, and the tests call its day and upload-queue queries through this
     * type.
     */
    private HealthDataRepository repository;

    /**
     * Start of the test day in seconds; rows for the previous day sit 86,400 seconds earlier.
     */
    private long day;

    @Before
    public void setUp() {
        // With both handlers returning trampoline, work put on the io or main-thread scheduler
        // runs on the test thread, so blockingFirst returns at once instead of waiting on a
        // background thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The queries are expected to filter on this user's uid, as the step test's row for UID +
        // 1 shows.
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
        Application app = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(app);
        db.clearAllTables();
        repository = new AccountRepository(app);
        // day records are keyed by the day's start in seconds, as the watch and server syncs store them
        day = DateUtils.parseTimestamp("2026-12-15", "yyyy-MM-dd");
    }

    @After
    public void tearDown() {
        // Clears the user set in setUp and restores the default Rx schedulers so no other test
        // inherits them.
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds one day's step summary: timestamp and stepDetailTimestamp both carry the day key, the
     * second linking the row to StepDetailData stored under the same value, and upload marks
     * whether the queue should still send it.
     */
    private StepData step(int uid, long timestamp, int totalStep, boolean upload) {
        StepData data = new StepData();
        data.setMid(uid);
        data.setTimestamp(timestamp);
        data.setStepDetailTimestamp(timestamp);
        data.setDateTimes("2026-12-15");
        data.setTotalStep(totalStep);
        data.setUpload(upload);
        return data;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDaysStepsSleepAndHeart_areReadBackForThatDayAndUser() {
        // Three rows: the wanted one, one for the previous day and one for another user, so a size
        // of 1 below shows the query filters on both the day and the uid.
        db.stepDao().insert(step(UID, day, 8432, false));
        db.stepDao().insert(step(UID, day - 86_400L, 5000, false));
        db.stepDao().insert(step(UID + 1, day, 123, false));
        // One hourly detail at 9:00, that is 9 × 3,600 = 32,400 seconds past the day key, tied to
        // the summary only by stepDetailTimestamp.
        StepDetailData hour = new StepDetailData();
        hour.setStepDetailTimestamp(day);
        hour.setTimestamp(day + 9 * 3_600L);
        hour.setHour(9);
        hour.setRealStep(1200);
        db.stepDetailDao().insertAll(Arrays.asList(hour));

        SleepData sleep = new SleepData();
        sleep.setMid(UID);
        sleep.setTimestamp(day);
        sleep.setSleepDetailTimestamp(day);
        sleep.setTotalSleepDuration(450);
        sleep.setDeepSleepDuration(120);
        db.sleepDao().insert(sleep);
        // The phase starts 3,600 seconds before the day key and ends at it, yet belongs to this
        // day's record through its sleepDetailTimestamp.
        SleepDetailData phase = new SleepDetailData();
        phase.setSleepDetailTimestamp(day);
        phase.setBeginTime(day - 3_600L);
        phase.setEndTime(day);
        phase.setSleepDuration(60);
        db.sleepDetailDao().insertAll(Arrays.asList(phase));

        HeartData heart = new HeartData();
        heart.setMid(UID);
        heart.setTimestamp(day);
        heart.setDetailTimestamp(day);
        heart.setAvgHeart(72);
        heart.setMaxHeart(130);
        heart.setMinHeart(55);
        db.heartDao().insert(heart);
        // The single reading sits 60 seconds into the day and carries the same 130 as the
        // summary's maximum.
        HeartDetailData reading = new HeartDetailData();
        reading.setDetailTimestamp(day);
        reading.setTimestamp(day + 60L);
        reading.setHeart(130);
        db.heartDetailDao().insertAll(Arrays.asList(reading));

        // The repository's streams are untyped, hence the unchecked casts; blockingFirst takes the
        // first emission.
        List<StepData> steps = (List<StepData>) repository.queryStepsByDay("2026-12-15").blockingFirst();
        assertEquals(1, steps.size());
        assertEquals(8432, steps.get(0).getTotalStep());
        // Follows the summary's stepDetailTimestamp into the detail DAO, showing that this key is
        // what joins a summary to its hourly rows.
        assertEquals(1200, db.stepDetailDao().query(steps.get(0).getStepDetailTimestamp()).get(0).getRealStep());

        List<SleepData> nights = (List<SleepData>) repository.querySleepByDay("2026-12-15").blockingFirst();
        assertEquals(1, nights.size());
        assertEquals(450, nights.get(0).getTotalSleepDuration());
        assertEquals(1, db.sleepDetailDao().query(nights.get(0).getSleepDetailTimestamp()).size());

        List<HeartData> hearts = (List<HeartData>) repository.queryHeartByDay("2026-12-15").blockingFirst();
        assertEquals(1, hearts.size());
        assertEquals(72, hearts.get(0).getAvgHeart());
        assertEquals(130, db.heartDetailDao().query(hearts.get(0).getDetailTimestamp()).get(0).getHeart());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDaysGlucoseOxygenBloodAndTemperature_keyedAsTheSyncKeysThem_areReadBackForThatDay() {
        // Both the saves and the reads in this test go through the data source directly.
        HealthDataSourceImpl source = new HealthDataSourceImpl(RuntimeEnvironment.getApplication());
        String date = "2026-12-15";
        // One reading at 08:30 on the test day, shared by all four measures.
        long reading = DateUtils.parseTimestamp(date + " 08:30:00", "yyyy-MM-dd HH:mm:ss");

        // keys as the server sync computes them from the record's date
        GlucoseData glucose = new GlucoseData();
        glucose.setMid(UID);
        glucose.setTimestamp(DateUtils.dateToTimestamp(date));
        glucose.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(date));
        GlucoseDetailData glucoseReading = new GlucoseDetailData();
        glucoseReading.setTimestamp(reading);
        glucoseReading.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(date));
        glucoseReading.setGlucose(6);
        // Wrapped in an ArrayList so the record holds a resizable list rather than the fixed-size
        // view Arrays.asList returns.
        glucose.setGlucoseDetailDataList(new ArrayList<>(Arrays.asList(glucoseReading)));
        source.saveGlucoseData2(glucose);

        OxygenData oxygen = new OxygenData();
        oxygen.setMid(UID);
        oxygen.setTimestamp(DateUtils.dateToTimestamp(date));
        oxygen.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(date));
        OxygenDetailData oxygenReading = new OxygenDetailData();
        oxygenReading.setTimestamp(reading);
        oxygenReading.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(date));
        oxygenReading.setOxygen(97);
        oxygen.setOxygenDetailDataList(new ArrayList<>(Arrays.asList(oxygenReading)));
        source.saveOxygenData3(oxygen);

        // Blood pressure is keyed with parseDateTimestamp, not the dateToTimestamp used above; the
        // day query below is expected to find the record under that key.
        BloodData blood = new BloodData();
        blood.setMid(UID);
        blood.setTimestamp(DateUtils.parseDateTimestamp(date));
        blood.setBloodDetailTimestamp(DateUtils.parseDateTimestamp(date));
        BloodDetailData bloodReading = new BloodDetailData();
        bloodReading.setTimestamp(reading);
        bloodReading.setBloodDetailTimestamp(DateUtils.parseDateTimestamp(date));
        bloodReading.setSBP(120);
        bloodReading.setDBP(80);
        blood.setBloodDetails(new ArrayList<>(Arrays.asList(bloodReading)));
        source.saveBloodData(blood);

        // Temperature is keyed with parseTimestamp, a third way of turning the date into a day
        // key.
        TemperatureData temperature = new TemperatureData();
        temperature.setMid(UID);
        temperature.setTimestamp(DateUtils.parseTimestamp(date));
        temperature.setDetailTimestamp(DateUtils.parseTimestamp(date));
        TemperatureDetailData temperatureReading = new TemperatureDetailData();
        temperatureReading.setTimestamp(reading);
        temperatureReading.setDetailTimestamp(DateUtils.parseTimestamp(date));
        temperatureReading.setBodyTemp(36.6);
        temperature.setTempDetailData(new ArrayList<>(Arrays.asList(temperatureReading)));
        source.saveTemperatureData(temperature);

        // No average was set on any summary, so avgGlucose, avgOxygen and avgSBP are expected to
        // come from the stored readings; with one reading each, the average equals it, e.g.
        // glucose 6 gives 6 and SBP 120 gives 120.
        List<GlucoseData> glucoseDay = (List<GlucoseData>) source.queryGlucoseByDay(date).blockingFirst();
        assertEquals(6, glucoseDay.get(0).getAvgGlucose());
        // A range from the day before to the day after holds only the one record saved.
        assertEquals(1, ((List) source.queryGlucoseBetween("2026-12-14", "2026-12-16").blockingFirst()).size());
        List<OxygenData> oxygenDay = (List<OxygenData>) source.queryOxygenByDay(date).blockingFirst();
        assertEquals(97, oxygenDay.get(0).getAvgOxygen());
        assertEquals(1, ((List) source.queryOxygenBetween("2026-12-14", "2026-12-16").blockingFirst()).size());
        List<BloodData> bloodDay = (List<BloodData>) source.queryBloodByDay(date).blockingFirst();
        assertEquals(120, bloodDay.get(0).getAvgSBP());
        assertEquals(1, ((List) source.queryBloodDataBetween("2026-12-14", "2026-12-16").blockingFirst()).size());
        // Temperature is read back through queryByUid with the date string, and is checked on its
        // first detail reading rather than on a summary average.
        List<TemperatureData> temperatureDay = (List<TemperatureData>) source.queryByUid(date).blockingFirst();
        assertEquals(36.6, temperatureDay.get(0).getTempDetailData().get(0).getBodyTemp(), 0.001);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadQueue_holdsOnlyDaysNotYetUploadedWithSteps() {
        // Three candidates: not uploaded with 8432 steps, already uploaded, and not uploaded with
        // 0 steps; only the first belongs in the queue.
        db.stepDao().insert(step(UID, day, 8432, false));
        db.stepDao().insert(step(UID, day - 86_400L, 5000, true));
        db.stepDao().insert(step(UID, day - 2 * 86_400L, 0, false));

        List<StepData> pending = (List<StepData>) repository.queryUnuploadedSteps().blockingFirst();

        assertEquals(1, pending.size());
        // The timestamp shows which row came back: day, not day − 86,400 or day − 172,800.
        assertEquals(day, pending.get(0).getTimestamp());
    }

    @Test
    public void theServersQrCodes_replaceTheStoredOnes() {
        // The stored code has no type and different text; afterwards only the new code is left for
        // UID, so the save replaces the user's rows rather than adding to them.
        QRCodeData old = new QRCodeData();
        old.setMid(UID);
        old.setQrCodeText("https://cards.example/old");
        db.qRCodeDao().insert(old);
        QRCodeData card = new QRCodeData();
        card.setMid(UID);
        card.setType(3);
        card.setQrCodeText("https://cards.example/u/42");

        repository.saveQrCodeList(Arrays.asList(card));

        List<QRCodeData> stored = db.qRCodeDao().query(UID);
        assertEquals(1, stored.size());
        assertEquals("https://cards.example/u/42", stored.get(0).getQrCodeText());
    }
}
