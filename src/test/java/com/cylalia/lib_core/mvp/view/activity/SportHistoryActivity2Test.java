/*
 * Builds workouts in a fresh Room database, either directly or by parsing watch packets. It checks
 * how the sport records screen groups them by month, totals them per sport tab, and shows one
 * workout in its row and its detail screen. The Rx io and main-thread schedulers are replaced by
 * trampoline so that loads finish inside setup, and the database singleton is cleared before each
 * test. The last test feeds a summary packet and a track packet through SportDataParser and checks
 * the time of the parsed track point.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The sport records: the stored workouts by month, with the totals of the chosen sport. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryActivity2Test {

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Clears the cached AppDatabase instance by reflection so that getInstance builds a
        // database for this test's application instead of returning one kept from an earlier test.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds a workout for the signed-in uid with 2000 m and 600 s, at the time parsed from the
     * given text.
     */
    private static SportDetailData workout(String time, int sportType, int deviceType) {
        SportDetailData data = new SportDetailData();
        data.setMid(UserOperationManager.get().getUid());
        data.setSportTimes(DateUtils.parseTimestamp(time));
        data.setSportType(sportType);
        data.setDeviceType(deviceType);
        data.setDistance(2000);
        data.setDuration(600);
        return data;
    }

    @Test
    public void theStoredWorkoutsAreListedByMonthAndATabKeepsItsSport() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.sportDetailDao().insert(workout("2026-05-03 08:00:00", 2, 1));
        db.sportDetailDao().insert(workout("2026-05-10 08:00:00", 1, 1));
        db.sportDetailDao().insert(workout("2026-04-20 08:00:00", 2, 1));
        // a record of device type -1 is not shown
        db.sportDetailDao().insert(workout("2026-05-11 08:00:00", 2, -1));

        SportHistoryActivity2 activity = Robolectric.buildActivity(SportHistoryActivity2.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView months = activity.findViewById(R.id.rcy_all_sport);
        // Three workouts remain once the device -1 record is dropped. They fall in two months, so
        // the outer list has two rows and the count shows 3.
        assertEquals(2, months.getAdapter().getItemCount());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_times_value)).getText().toString());

        // the running tab (type 2) keeps the two runs, in two months
        TabLayout tabs = activity.findViewById(R.id.tab_sport);
        // Tab index 2 selects sport type 2, whose totals count only the two runs.
        tabs.getTabAt(2).select();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_times_value)).getText().toString());
        assertEquals(2, months.getAdapter().getItemCount());
    }

    @Test
    public void aWatchWorkoutIsListedWithItsDateDistanceAndDuration() {
        // the watch's workout summary (0xAA): running on 2026-05-03 08:00:00, 600 s, 2000 m
        byte[] packet = new byte[50];
        packet[4] = 44;
        packet[5] = (byte) 0xAA;
        packet[7] = 1;
        byte[] start = {26, 5, 3, 8, 0, 0};
        System.arraycopy(start, 0, packet, 8, 6);
        // Bytes 14–15 hold 600 and bytes 18–19 hold 2000, each low byte first. For example, 2000
        // is 0x07D0, written as 0xD0 then 0x07.
        packet[14] = (byte) (600 & 0xFF);
        packet[15] = (byte) (600 >> 8);
        packet[18] = (byte) (2000 & 0xFF);
        packet[19] = (byte) (2000 >> 8);
        java.util.List<SportDetailData> parsed = new java.util.ArrayList<>();
        com.cylalia.lib_core.common.SportDataParser parser = com.cylalia.lib_core.common.SportDataParser.getInstance();
        // The parser hands its parsed workouts to this listener, which collects them for insertion
        // into the database.
        parser.setOnSportGpsListener(parsed::addAll);
        parser.parsePacket(true, packet);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).sportDetailDao().insertAll(parsed);

        SportHistoryActivity2 activity = Robolectric.buildActivity(SportHistoryActivity2.class).setup().get();
        RecyclerView months = activity.findViewById(R.id.rcy_all_sport);
        // The RecyclerView creates its row views only once it is measured and laid out, so the
        // test gives it a size before reading getChildAt(0).
        months.measure(0, 0);
        months.layout(0, 0, 1080, 4000);
        android.view.View month = months.getChildAt(0);
        assertEquals("2026/05", ((TextView) month.findViewById(R.id.tv_month)).getText().toString());
        RecyclerView rows = month.findViewById(R.id.rcy_sport);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        android.view.View row = rows.getChildAt(0);
        assertEquals("2026-05-03 08:00:00", ((TextView) row.findViewById(R.id.adapter_sport_history_item_time)).getText().toString());
        // 2000 m shows as 2.0 km, and 600 s shows as 00:10:00.
        assertEquals("2.0", ((TextView) row.findViewById(R.id.adapter_sport_history_item_distance)).getText().toString());
        assertEquals("00:10:00", ((TextView) row.findViewById(R.id.adapter_sport_history_item_duration)).getText().toString());

        // its details show the same start
        row.performClick();
        // Clicking the row starts the detail screen, and the intent it captured is used to build
        // that screen.
        SportDetailActivity detail = Robolectric.buildActivity(SportDetailActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // The detail screen shows the start with slashes. Its speed comes from 2000 m in 600 s,
        // which is 3.33 m/s; times 3.6 that is 12.0 km/h.
        assertEquals("2026/05/03 08:00:00", ((TextView) detail.findViewById(R.id.sport_detail_time)).getText().toString());
        // and its speed in km/h: 2000 m in 600 s
        assertEquals("12.0", ((TextView) detail.findViewById(R.id.sport_detail_speed_tv)).getText().toString());
    }

    @Test
    public void aTrackPointOver127SecondsAfterTheLastIsTimedLater() {
        // a workout summary (0xAA), then its track (0xB0): from 1000 s, one point 200 s later
        byte[] summary = new byte[50];
        summary[4] = 44;
        summary[5] = (byte) 0xAA;
        System.arraycopy(new byte[]{26, 5, 3, 8, 0, 0}, 0, summary, 8, 6);
        byte[] track = new byte[22];
        track[4] = 17;
        track[5] = (byte) 0xB0;
        track[6] = 1;
        // The track starts at 1000 s, stored low byte first at bytes 7–8, and byte 11 holds the
        // gap to the point, 200.
        track[7] = (byte) (1000 & 0xFF);
        track[8] = (byte) (1000 >> 8);
        // (byte) 200 is -56 as a signed Java byte. The expected 1200 holds only if the parser
        // reads the gap as unsigned; a signed read would give 1000 - 56 = 944.
        track[11] = (byte) 200;
        java.util.List<SportDetailData> parsed = new java.util.ArrayList<>();
        com.cylalia.lib_core.common.SportDataParser parser = com.cylalia.lib_core.common.SportDataParser.getInstance();
        parser.setOnSportGpsListener(parsed::addAll);
        // The summary is parsed first and the track second, and the result lands in the workout
        // handed to the listener.
        parser.parsePacket(false, summary);
        parser.parsePacket(true, track);

        // The first field is 1000 + 200 = 1200, and the remaining fields come out as zero from the
        // zeroed track bytes.
        assertEquals("1200|0|0.0|0.0", parsed.get(0).getSportTrajectoryDetails());
    }
}
