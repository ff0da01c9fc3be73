/*
 * Tests the ECG report history screen against rows written straight into its Room database. setUp
 * runs before each test: it clears any signed-in user so the rows' owner id of -1 matches, sends
 * RxJava's io and Android main-thread work to the trampoline scheduler so loads finish inside the
 * calling call, and nulls the AppDatabase singleton by reflection. tearDown puts the Rx schedulers
 * back. The first test checks the day tab's counts as its left arrow steps back a day at a time.
 * The second checks that tapping a report opens the detail screen for that same report.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.EcgReportData;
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
import java.util.Date;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class EcgReportHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // the records below are the signed-out user's (-1): no user left signed in by another test
        com.cylalia.lib_core.common.UserOperationManager.get().resetUserInfo();
        // With the trampoline, subscribed work runs on the calling thread, so the screen's query
        // has finished by the time setup() or a click returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Nulling the static field named "instance" makes AppDatabase.getInstance build again
        // against this test's application instead of reusing one from an earlier test.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Resetting the handlers keeps the trampoline from reaching test classes that run later in
        // the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The timestamp is parsed from the same text as dateTimes, so the two cannot disagree about
     * which day the report belongs to. mid -1 matches the signed-out user.
     */
    private static EcgReportData report(String dateTime, int avgHeart) {
        EcgReportData data = new EcgReportData();
        data.setMid(-1);
        data.setDateTimes(dateTime);
        data.setTimestamp(DateUtils.parseTimestamp(dateTime));
        data.setAvgHeart(avgHeart);
        data.setDetails("1,2,3");
        return data;
    }

    @Test
    public void theDayTabListsThatDaysEcgReportsAndTheArrowStepsBack() {
        // Two reports fall on today and one on yesterday, which gives the expected counts 2, then
        // 1, then 0.
        String today = DateUtils.formatDate(new Date());
        String yesterday = DateUtils.addDays(-1, today);
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.ecgReportDao().insert(report(today + " 08:00:00", 70));
        db.ecgReportDao().insert(report(today + " 09:30:00", 75));
        db.ecgReportDao().insert(report(yesterday + " 21:00:00", 80));

        EcgReportHistoryActivity activity = Robolectric.buildActivity(EcgReportHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ecg_list_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Each click moves back one day, from today to yesterday.
        activity.findViewById(R.id.turn_left).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        // no report two days ago: the empty page shows
        activity.findViewById(R.id.turn_left).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ecg_list_empty_layout).getVisibility());
    }

    @Test
    public void aTappedReportOpensItsOwnDetail() {
        String today = DateUtils.formatDate(new Date());
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.ecgReportDao().insert(report(today + " 08:00:00", 70));
        db.ecgReportDao().insert(report(today + " 09:30:00", 75));

        EcgReportHistoryActivity history = Robolectric.buildActivity(EcgReportHistoryActivity.class).setup().get();
        // The rows come from the DAO in its own order, and the expected heart rate is read from
        // rows.get(1). The check therefore holds whichever report the DAO puts second.
        java.util.List<EcgReportData> rows = db.ecgReportDao().getAll(-1);
        history.onItemClick(rows, 1);

        // The intent the history screen started is used to launch the detail screen, so the detail
        // screen receives exactly what the tap passed.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(history).getNextStartedActivity();
        EcgReportDetailActivity detail = Robolectric.buildActivity(EcgReportDetailActivity.class, opened).setup().get();
        assertEquals(String.valueOf(rows.get(1).getAvgHeart()),
                ((android.widget.TextView) detail.findViewById(R.id.detail_ecg_report_heart)).getText().toString());
    }
}
