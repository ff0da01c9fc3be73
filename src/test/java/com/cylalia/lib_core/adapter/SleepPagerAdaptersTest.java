/*
 * Builds the first page of each sleep pager adapter on a ViewPager from one SleepDay, then checks
 * the page's labels and what a tap on its chart reports. days supplies a single day whose sleep
 * time in minutes feeds the hour and minute labels. tap lays the chart out 700 pixels wide and
 * sends a down and an up at the same point. The listener set with setListener collects the date
 * string that each tap reports.
 */
package com.cylalia.lib_core.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.sleep.SleepDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sleep analysis pages: a period's total sleep in hours and minutes, and a tap on a bar of
 * its chart reports that bar's day (week) or month (year).
 */
@RunWith(RobolectricTestRunner.class)
public class SleepPagerAdaptersTest {

    /**
     * The histogram list is wrapped in an ArrayList so the data holds a resizable list; its values
     * are not asserted.
     */
    private static List<SleepDay> days(String date, int sleepMinutes) {
        HealthSleepDetailData data = new HealthSleepDetailData();
        data.setSleepTime(sleepMinutes);
        data.setHistogramDataList(new ArrayList<>(Arrays.asList(420, 480, 95)));
        SleepDay day = new SleepDay();
        day.setDate(date);
        day.setSleepData(data);
        return Collections.singletonList(day);
    }

    /** A tap at x on the chart, laid out 700 pixels wide. */
    private static void tap(View chart, float x) {
        // Laying the chart out first gives it a width, so the tap's x can map to a bar; down and
        // up share one time and point, making a plain tap.
        chart.layout(0, 0, 700, 100);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
    }

    @Test
    public void aWeekPageShowsTheTotalAndATapReportsTheBarsDay() {
        Application app = RuntimeEnvironment.getApplication();
        SleepWeekAdapter adapter = new SleepWeekAdapter(app, days("2026-03-02", 95));
        List<String> selected = new ArrayList<>();
        adapter.setListener(selected::add);

        View page = (View) adapter.instantiateItem(new ViewPager(app), 0);

        // 95 minutes show as 1 hour and 35 minutes: 95 / 60 = 1 and 95 % 60 = 35.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_hour)).getText().toString());
        assertEquals("35", ((TextView) page.findViewById(R.id.tv_min)).getText().toString());
        // A tap at 250 is expected to hit the third day's bar, two days after the start date.
        tap(page.findViewById(R.id.sv_sleep), 250);
        assertEquals(Collections.singletonList("2026-03-04"), selected);
    }

    @Test
    public void aThirtyDayMonthPageReportsItsLastDayForTheRightmostBar() {
        Application app = RuntimeEnvironment.getApplication();
        SleepMonthAdapter adapter = new SleepMonthAdapter(app, days("2026-04-01", 600));
        List<String> selected = new ArrayList<>();
        adapter.setListener(selected::add);

        View page = (View) adapter.instantiateItem(new ViewPager(app), 0);

        // 695 is 5 pixels from the right edge, so the last bar is hit; the reported day must be
        // the 30th, not a 31st.
        tap(page.findViewById(R.id.sv_sleep), 695);
        assertEquals(Collections.singletonList("2026-04-30"), selected);
    }

    @Test
    public void aYearPageReportsTheTappedBarsMonth() {
        Application app = RuntimeEnvironment.getApplication();
        SleepYearAdapter adapter = new SleepYearAdapter(app, days("2025-01-01", 600));
        List<String> selected = new ArrayList<>();
        adapter.setListener(selected::add);

        View page = (View) adapter.instantiateItem(new ViewPager(app), 0);

        // 600 minutes is exactly 10 hours.
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_hour)).getText().toString());
        // A tap at 650 of 700 is expected to fall in the twelfth bar, reported as the first day of
        // that month.
        tap(page.findViewById(R.id.sv_sleep), 650);
        assertEquals(Collections.singletonList("2025-12-01"), selected);
    }
}
