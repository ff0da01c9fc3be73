/*
 * Stores oxygen rows for the current user in a fresh Room database and hosts a page over
 * Spo2DetailActivity, started with a date extra, then reads the page's value and range texts. The
 * day test uses Spo2DayFragment for a date three days back; the week test uses PressureDayFragment
 * with type 1 and a date inside the stored week, expecting the mean of that week's days and the
 * extremes of their minima and maxima. setUp clears the database singleton and runs RxJava inline.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.activity.Spo2DetailActivity;
import com.cylalia.lib_core.tool.DateUtils;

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

/**
 * The SpO2 pages of the oxygen detail screen: a day shows its stored average and range, a week
 * the average of its days and the lowest and highest of them.
 */
@RunWith(RobolectricTestRunner.class)
public class Spo2DayFragmentTest {

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Reflection resets the static database instance so each test starts from an empty
        // database built for its own application.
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
     * Timestamp and the date-time string both come from the same day, the time fixed at 08:30.
     */
    private static void storeDay(String date, int avg, int min, int max) {
        OxygenData data = new OxygenData();
        data.setMid(UserOperationManager.get().getUid());
        data.setTimestamp(DateUtils.dateToTimestamp(date));
        data.setDateTimes(date + " 08:30:00");
        data.setAvgOxygen(avg);
        data.setMinOxygen(min);
        data.setMaxOxygen(max);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).oxygenDao().insert(data);
    }

    /**
     * The detail activity is started with the date extra and the page is added over its content;
     * idling lets the page's query results reach its views.
     */
    private static Fragment show(Fragment page, String date) {
        FragmentActivity host = Robolectric.buildActivity(Spo2DetailActivity.class,
                new Intent().putExtra("date", date)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aDayPageShowsTheDaysAverageAndRange() {
        // Three days before today, so the row falls on a recent past day.
        String day = DateUtils.getDateFromToday(-3, "yyyy-MM-dd");
        storeDay(day, 97, 94, 99);

        Fragment page = show(Spo2DayFragment.newInstance(day, 0), day);

        assertEquals("97%", text(page, R.id.tv_sbp_value));
        // The range is shown as min%-max%, here 94 and 99.
        assertEquals("94%-99%", text(page, R.id.tv_avg_sbp_value));
    }

    @Test
    public void aWeekPageAveragesItsDays() {
        String monday = "2026-03-02";
        storeDay(monday, 96, 93, 98);
        // Days 0 and 2 from the base day are expected to fall in the shown week, and day 9 outside
        // it.
        storeDay(DateUtils.addDays(2, monday), 98, 95, 100);
        storeDay(DateUtils.addDays(9, monday), 80, 70, 90);
        PressureDayFragment page = new PressureDayFragment();
        Bundle arguments = new Bundle();
        // The page's date is base + 3, a day inside the week that holds days 0 and 2.
        arguments.putString("date", DateUtils.addDays(3, monday));
        arguments.putInt("type", 1);
        page.setArguments(arguments);

        show(page, monday);

        // The mean of the week's two days: (96 + 98) / 2 = 97; the 80 stored nine days on must not
        // pull it down.
        assertEquals("97%", text(page, R.id.tv_sbp_value));
        // Lowest minimum 93 and highest maximum 100 across the two days in the week.
        assertEquals("93%-100%", text(page, R.id.tv_avg_sbp_value));
    }
}
