/*
 * Inserts one day's heart summary and three detail readings for the signed-out user, opens
 * HeartDetailActivity on that date and checks the average, the maximum and the reading rows. It
 * then steps back one day and checks the empty state. setUp routes RxJava's io and main-thread
 * schedulers to trampoline so the screen's queries finish before setup() returns, and tearDown
 * resets both plugins.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class HeartDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // the records below are the signed-out user's (-1): no user left signed in by another test
        com.cylalia.lib_core.common.UserOperationManager.get().resetUserInfo();
        // Trampoline runs each scheduled task at once on the calling thread, so no looper idling
        // or polling is needed before the assertions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Nulling the static instance keeps the getInstance call in the test from reusing a
        // database left by an earlier test.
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
     * Builds one reading tied to the day through detailTimestamp, with its own timestamp set to
     * the day plus the offset; for example, reading(day, 3600, 58) is 58 bpm at day + 3600.
     */
    private static HeartDetailData reading(long day, long seconds, int heart) {
        HeartDetailData detail = new HeartDetailData();
        detail.setDetailTimestamp(day);
        detail.setTimestamp(day + seconds);
        detail.setHeart(heart);
        return detail;
    }

    @Test
    public void aDaysHeartRateReadingsShowOnTheDetailScreen() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        long day = DateUtils.dateToTimestamp("2026-03-10");
        HeartData record = new HeartData();
        // mid -1 is the signed-out user that setUp leaves in place.
        record.setMid(-1);
        record.setTimestamp(day);
        // The same detailTimestamp is carried by the readings inserted below, which links them to
        // this summary.
        record.setDetailTimestamp(day);
        record.setAvgHeart(74);
        record.setMaxHeart(96);
        record.setMinHeart(58);
        db.heartDao().insert(record);
        // Three readings, so heart_detail_list should hold three rows; 58 and 96 equal the
        // record's min and max.
        db.heartDetailDao().insertAll(Arrays.asList(reading(day, 3600, 58), reading(day, 7200, 96), reading(day, 9000, 68)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartDetailActivity.class).putExtra("date", "2026-03-10");
        HeartDetailActivity activity = Robolectric.buildActivity(HeartDetailActivity.class, intent).setup().get();

        assertEquals("2026-03-10", ((TextView) activity.findViewById(R.id.heart_detail_date)).getText().toString());
        assertEquals("74", ((TextView) activity.findViewById(R.id.heart_detail_avg)).getText().toString());
        assertEquals("96", ((TextView) activity.findViewById(R.id.heart_detail_max)).getText().toString());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.heart_detail_list)).getChildCount());

        // the day before has no record
        activity.findViewById(R.id.heart_detail_pre).performClick();
        // The pre button moves the date back one day and reloads it, so the list empties and the
        // average shows the placeholder.
        assertEquals("2026-03-09", ((TextView) activity.findViewById(R.id.heart_detail_date)).getText().toString());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.heart_detail_list)).getChildCount());
        assertEquals("--", ((TextView) activity.findViewById(R.id.heart_detail_avg)).getText().toString());
    }
}
