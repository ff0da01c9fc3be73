/*
 * Checks that OxygenFragmentPresenter turns stored step records into the numbers and chart columns
 * a view receives. storeDay writes a day's StepData and its hourly StepDetailData into a fresh
 * Room database. presenter() builds a proxy view that records every onResponse callback's name and
 * argument into callbacks and shown. With Rx on the trampoline scheduler, each load call has
 * answered by the time it returns.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mvp.contract.OxygenView;

/** The step detail pages' presenter: a day's totals and hours, a period's averages and columns. */
@RunWith(RobolectricTestRunner.class)
public class OxygenFragmentPresenterTest {

    /**
     * Names of the onResponse callbacks in call order; it is kept across presenters in one test.
     */
    private final List<String> callbacks = new ArrayList<>();
    private HealthStepDetailData shown;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Clears AppDatabase's static instance so getInstance builds a database for this test's
        // application. Without this, it could return one left by an earlier test, along with its
        // rows.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private OxygenFragmentPresenter presenter() {
        Context context = RuntimeEnvironment.getApplication();
        // Only getViewContext and the onResponse methods matter. Any onResponse call stores its
        // first argument as the shown data; every other call returns null.
        BaseView view = (BaseView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{BaseView.class, OxygenView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getViewContext")) {
                        return context;
                    }
                    if (method.getName().startsWith("onResponse")) {
                        callbacks.add(method.getName());
                        shown = (HealthStepDetailData) args[0];
                    }
                    return null;
                });
        return new OxygenFragmentPresenter(view);
    }

    /**
     * Stores one day: totals whose distance is steps / 1000 and calorie value steps / 20. Each
     * hour record is tied to the day's timestamp and stamped day + hour × 3600.
     */
    private void storeDay(String date, int steps, StepDetailData... hours) {
        long day = DateUtils.parseTimestamp(date, "yyyy-MM-dd");
        StepData data = new StepData();
        data.setMid(-1);
        data.setDeviceType(2);
        data.setTimestamp(day);
        data.setStepDetailTimestamp(day);
        data.setTotalStep(steps);
        data.setTotalDistance(steps / 1000.0);
        data.setTotalCalorie(steps / 20.0);
        db.stepDao().insert(data);
        for (StepDetailData hour : hours) {
            hour.setStepDetailTimestamp(day);
            hour.setTimestamp(day + hour.getHour() * 3600L);
        }
        db.stepDetailDao().insertAll(Arrays.asList(hours));
    }

    private static StepDetailData hour(int hour, int steps) {
        StepDetailData detail = new StepDetailData();
        detail.setHour(hour);
        detail.setRealStep(steps);
        return detail;
    }

    /**
     * Renders the chart as "time=value" pairs separated by spaces. An empty column list gives "".
     */
    private static String columns(HealthStepDetailData data) {
        StringBuilder text = new StringBuilder();
        for (ColumnChartView.ValueBean column : data.getDataList()) {
            text.append(column.getTime()).append('=').append(column.getData()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void aStoredDayGivesItsTotalsAndOneColumnPerHour() {
        storeDay("2026-03-10", 3200, hour(8, 1200), hour(9, 2000));

        presenter().loadDayStep("2026-03-10", 1000);

        // A single day answers through onResponseDayStepData, and does so once.
        assertEquals(Arrays.asList("onResponseDayStepData"), callbacks);
        assertEquals(3200, shown.getStep());
        // 3200 steps stored with distance 3200 / 1000 come back as 3.2.
        assertEquals(3.2, shown.getDistance(), 1e-9);
        // Each hour's column time is the hour × 60: hour 8 gives 480 and hour 9 gives 540.
        assertEquals("480=1200 540=2000", columns(shown));
        // The maximum is the largest column value: 2000 for hour 9.
        assertEquals(2000, shown.getMaxStep());

        // a day without a record still answers, with nothing in it
        presenter().loadDayStep("2026-03-11", 1000);
        assertEquals(0, shown.getStep());
        assertEquals("", columns(shown));
    }

    @Test
    public void aWeekOrYearGivesTheDailyAverageAndOneColumnPerDayOrMonth() {
        storeDay("2026-01-05", 1000);
        storeDay("2026-01-07", 3000);
        storeDay("2026-03-10", 2000);

        OxygenFragmentPresenter presenter = presenter();
        presenter.loadWeekStep("2026-01-05", "2026-01-11", 1000);
        // A period answers through onResponseStepData instead of the day callback.
        assertEquals("onResponseStepData", callbacks.get(0));
        // The daily average counts only days that have a record: (1000 + 3000) / 2 = 2000, not a
        // division over all seven days.
        assertEquals(2000, shown.getStep());
        // Columns are numbered by their offset from the week's first day: Jan 5 is 0 and Jan 7 is
        // 2.
        assertEquals("0=1000 2=3000", columns(shown));
        assertEquals(3000, shown.getMaxStep());

        presenter.loadYearStep("2026-01-01", "2026-12-31", 1000);
        assertEquals(2000, shown.getStep());
        // Over the year, columns are numbered by month index, so January is 0 with 1000 + 3000 =
        // 4000 and March is 2 with 2000. The average is 6000 over 3 recorded days, which is 2000.
        assertEquals("0=4000 2=2000", columns(shown));
        assertEquals(4000, shown.getMaxStep());
    }
}
