/*
 * Checks that SportPresenter stores a watch's workout summary packet as one SportDetailData per
 * sport id, and that the Strava upload callback marks it. setUp clears AppDatabase's static
 * instance so each test starts from an empty database, and runs Rx in place. summary builds the
 * packet and presenter() gives the presenter a proxy view. HealthDataSourceImpl then reads back
 * what was stored.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import app.health.HealthDataSourceImpl;
import bluetooth.BluetoothPacket;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mvp.contract.DataServiceContract;

/** The sport presenter storing the workouts the ATK watch sums up, and the Strava upload result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SportPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Clearing the static instance makes the next database access build a new database for
        // this test's application, instead of reusing one that holds an earlier test's workouts.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private SportPresenter presenter() {
        Context context = RuntimeEnvironment.getApplication();
        // Only getViewContext returns something, the application; every other view call returns
        // null.
        DataServiceContract view = (DataServiceContract) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DataServiceContract.class},
                (proxy, method, args) -> method.getName().equals("getViewContext") ? context : null);
        return new SportPresenter(view);
    }

    /** A 128-byte summary: sport id 7, type 5, started 2026-05-03 08:30:00, lasting the given seconds. */
    private static BluetoothPacket summary(int duration) {
        // Byte 0 is the sport id and byte 4 the type. Bytes 10 to 14 are the start's year, month,
        // day, hour and minute, where the year stored as 126 must read back as 2026.
        byte[] b = new byte[128];
        b[0] = 7;
        b[4] = 5;
        b[10] = (byte) 126;
        b[11] = 5;
        b[12] = 3;
        b[13] = 8;
        b[14] = 30;
        // The duration is stored low byte first. For example, 600 is 0x0258, giving byte 28 = 0x58
        // and byte 29 = 0x02, and 900 gives 0x84 and 0x03.
        b[28] = (byte) duration;
        b[29] = (byte) (duration >> 8);
        BluetoothPacket packet = new BluetoothPacket((byte) 0, 0, 32772, 1, 0);
        packet.setData(b);
        return packet;
    }

    @Test
    public void aWorkoutSummaryIsStoredUnderItsSportIdAndAResentOneUpdatesIt() {
        SportPresenter presenter = presenter();
        presenter.onSportSummaryReceived(summary(600));
        // A second summary with the same sport id replaces the first, so only one record remains
        // and its duration is 900.
        presenter.onSportSummaryReceived(summary(900));

        HealthDataSourceImpl data = new HealthDataSourceImpl(RuntimeEnvironment.getApplication());
        SportDetailData sport = data.findSportDetailBySportId(7);
        assertEquals(5, sport.getSportType());
        assertEquals("2026-05-03 08:30:00", sport.getDateTimes());
        assertEquals(900, sport.getDuration());
        assertEquals(1, data.listSportDetailsWithSportId().size());
    }

    @Test
    public void anUploadedWorkoutIsMarkedSoItIsNotUploadedAgain() {
        SportPresenter presenter = presenter();
        presenter.onSportSummaryReceived(summary(600));
        HealthDataSourceImpl data = new HealthDataSourceImpl(RuntimeEnvironment.getApplication());

        // The callback's success path sets the stored record's upload flag; it is read back fresh
        // from the database to prove the flag was saved.
        new StravaUploadCallback(presenter, data.findSportDetailBySportId(7)).onUploadSuccess(null);

        assertTrue(data.findSportDetailBySportId(7).isUpLoadStrava());
    }
}
