/*
 * Stores one day's step total and two hourly records for the signed-out user in the Room database,
 * opens StepDetailActivity for today's date, and checks what the day page shows. setUp routes
 * RxJava's io and main-thread schedulers to the trampoline, so loads and view updates run on the
 * test thread before setup() returns. It also clears AppDatabase's static instance, so getInstance
 * builds a new database for this test's application. tearDown restores the default schedulers.
 */
package com.weldevo.zd.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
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
import java.util.Date;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class StepDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // the records below are the signed-out user's (-1): no user left signed in by another test
        com.cylalia.lib_core.common.UserOperationManager.get().resetUserInfo();
        // With trampoline schedulers the work runs at once on the calling thread, so the
        // assertions need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Without this, an AppDatabase instance from an earlier test's application would be
        // reused.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Sets the record's timestamp to day plus hour × 3600. For example, hour 8 gives day + 28800,
     * which puts it 8 hours into the day in the same unit as day.
     */
    private static StepDetailData hour(long day, int hour, int steps) {
        StepDetailData detail = new StepDetailData();
        detail.setStepDetailTimestamp(day);
        detail.setTimestamp(day + hour * 3600L);
        detail.setHour(hour);
        detail.setRealStep(steps);
        return detail;
    }

    /**
     * Searches the view tree depth first and stops at the first TextView whose text equals the
     * given string exactly.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theDayPageShowsTheDaysStoredSteps() {
        String today = DateUtils.formatDate(new Date());
        // Parses today's formatted date back, giving the start of the day, which both the total
        // and the hourly rows use.
        long day = DateUtils.parseTimestamp(today, "yyyy-MM-dd");
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        StepData record = new StepData();
        record.setMid(-1);
        record.setDeviceType(2);
        record.setTimestamp(day);
        record.setStepDetailTimestamp(day);
        record.setTotalStep(6000);
        record.setTotalDistance(4.2);
        record.setTotalCalorie(210);
        db.stepDao().insert(record);
        // The hours add up to the stored total: 2500 + 3500 = 6000.
        db.stepDetailDao().insertAll(Arrays.asList(hour(day, 8, 2500), hour(day, 9, 3500)));

        // The activity picks its day from the date extra, in the same format that
        // DateUtils.formatDate produced.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepDetailActivity.class).putExtra("date", today);
        StepDetailActivity activity = Robolectric.buildActivity(StepDetailActivity.class, intent).setup().get();

        // the day page is the first of the four and the one shown
        View dayPage = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("4.2", ((TextView) dayPage.findViewById(R.id.tv_distance_value)).getText().toString());
        // The stored calorie value 210 is shown as 210.0.
        assertEquals("210.0", ((TextView) dayPage.findViewById(R.id.tv_calc_value)).getText().toString());
        // 6000 of the default goal of 5000 steps
        assertEquals("120%", ((TextView) dayPage.findViewById(R.id.tv_progress)).getText().toString());
        ViewPager pager = dayPage.findViewById(R.id.vp_day);
        assertEquals(999, pager.getCurrentItem());
        // The day's total of 6000 appears in some TextView within the pager.
        assertTrue(showsText(pager, "6000"));
    }
}
