/*
 * Stores one day's temperature record with two readings in a fresh Room database. It checks the
 * temperature screen's list and latest-reading label, in Celsius and, with the setting turned off,
 * in Fahrenheit. setUp swaps the Rx schedulers for trampoline so that loads finish inside setup,
 * clears the database singleton, and tearDown restores the schedulers.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    @Before
    public void setUp() throws Exception {
        // the records below are the signed-out user's (-1): no user left signed in by another test
        com.cylalia.lib_core.common.UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Clearing the cached instance makes getInstance open a database for this test's
        // application.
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
     * A reading is tied to its day by detailTimestamp and placed within that day by timestamp,
     * which is the day plus the given seconds.
     */
    private static TemperatureDetailData reading(long day, long seconds, double bodyTemp) {
        TemperatureDetailData detail = new TemperatureDetailData();
        detail.setDetailTimestamp(day);
        detail.setTimestamp(day + seconds);
        detail.setBodyTemp(bodyTemp);
        return detail;
    }

    /** Stores today's record (the screen opens on today) with readings at 01:00 and 02:00. */
    private static void storeToday(double first, double latest) {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Round-trips today through formatDate and dateToTimestamp to get the day key the screen
        // looks up.
        long day = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        TemperatureData record = new TemperatureData();
        record.setMid(-1);
        record.setTimestamp(day);
        record.setDetailTimestamp(day);
        db.temperatureDao().insert(record);
        db.temperatureDetailDao().insertAll(Arrays.asList(reading(day, 3600, first), reading(day, 7200, latest)));
    }

    private static String text(TemperatureActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysStoredReadingsAreListedWithTheLatestOnTop() {
        storeToday(36.2, 36.5);

        TemperatureActivity activity = Robolectric.buildActivity(TemperatureActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.temperature_list_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both readings are listed, and the label shows the later one, 36.5, not the first one,
        // 36.2.
        assertEquals("36.5 \u2103", text(activity, R.id.tv_temperature_desc));

        // the day before holds nothing
        activity.findViewById(R.id.turn_left).performClick();
        // The previous day has no record, so the list empties and the label is cleared to an empty
        // string.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("", text(activity, R.id.tv_temperature_desc));
    }

    @Test
    public void fahrenheitSettingConvertsTheLatestReading() {
        // Setting "temperature" to false selects Fahrenheit before the screen opens.
        SPUtils.put(RuntimeEnvironment.getApplication(), "temperature", false);
        storeToday(36.2, 36.5);

        TemperatureActivity activity = Robolectric.buildActivity(TemperatureActivity.class).setup().get();

        // 36.5 × 9/5 + 32 = 97.7, whereas the first reading, 36.2, would give 97.16.
        assertEquals("97.7 \u2109", text(activity, R.id.tv_temperature_desc));
    }
}
