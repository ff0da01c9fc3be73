/*
 * Drives the Health tab fragment under Robolectric and checks what its cards show from locally
 * stored steps, preferences and device features. setUp sends RxJava's io and main-thread work to
 * trampoline so database reads finish on the test thread, and nulls AppDatabase's static instance
 * so no database object from an earlier test is reused; tearDown puts the schedulers back. Each
 * test seeds its data first, then calls openHealthTab, which attaches the fragment to a bare
 * activity and drains the main looper before any view is read.
 */
package com.weldevo.zd.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.StepData;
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
public class HealthFragmentTest {

    @Before
    public void setUp() throws Exception {
        // the records below are the signed-out user's (-1): no user left signed in by another test
        com.cylalia.lib_core.common.UserOperationManager.get().resetUserInfo();
        // Trampoline runs each scheduled task at once on the calling thread, so the fragment's
        // io-then-main chains have delivered by the time openHealthTab returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Reflection is needed because the field is private; a static field is set with a null
        // target, and writing null drops the cached database.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Resetting both plugin hooks keeps the trampoline handlers from leaking into other test
        // classes that run in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Stores a day's step total as the watch sync does (no user signed in: uid -1). */
    private static void storeSteps(Date day, int steps) {
        // The key comes from the formatted date string rather than the raw Date's milliseconds,
        // and both the timestamp and stepDetailTimestamp take the same key.
        long dayKey = DateUtils.dateToTimestamp(DateUtils.formatDate(day));
        StepData step = new StepData();
        step.setMid(-1);
        step.setDeviceType(0);
        step.setDateTimes(DateUtils.formatDate(day));
        step.setTimestamp(dayKey);
        step.setStepDetailTimestamp(dayKey);
        step.setTotalStep(steps);
        // Fixed calorie and distance values, so the first test can expect "210.5" and "3.25" as
        // the shown text.
        step.setTotalCalorie(210.5);
        step.setTotalDistance(3.25);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).stepDao().insert(step);
    }

    private static View openHealthTab() {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // comes straight up to the resumed state.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HealthFragment fragment = new HealthFragment();
        // commitNow attaches the fragment synchronously; android.R.id.content is the activity's
        // root container, so no layout file is needed.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs queued main-looper work, such as the adapter updates from the fragment's loading,
        // before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /**
     * A view under the id that is not a TextView throws ClassCastException, and an id missing from
     * the tree throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysStoredStepsShowOnTheStepCard() {
        // The goal stored under "step_goal" is shown as it is: 8000 becomes "8000" on the goal
        // field.
        SPUtils.put(RuntimeEnvironment.getApplication(), "step_goal", 8000);
        storeSteps(new Date(), 4321);

        View root = openHealthTab();

        assertEquals("4321", text(root, R.id.health_step_value));
        assertEquals("210.5", text(root, R.id.health_step_calorie_value));
        assertEquals("3.25", text(root, R.id.health_step_distance_value));
        assertEquals("8000", text(root, R.id.health_step_goal_value));
        // nothing stored for sleep: its card shows the empty state
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_sleep_empty).getVisibility());
    }

    @Test
    public void yesterdaysStepsLeaveTheCardEmpty() {
        // 24 hours before now puts the record's key on the previous day, so the lookup for today
        // finds nothing.
        storeSteps(new Date(System.currentTimeMillis() - 24L * 3600 * 1000), 999);

        View root = openHealthTab();

        // With no record for today, the value reads "0" and the step card's empty layout is
        // visible.
        assertEquals("0", text(root, R.id.health_step_value));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_step_empty).getVisibility());
    }

    @Test
    public void savedOrderComesFirstAndHiddenOrUnsupportedCardsStayOut() {
        // The saved order puts female before heart, and the remove list holds sleep.
        SPUtils.putList(RuntimeEnvironment.getApplication(), "health_item_order", Arrays.asList("female", "heart"));
        SPUtils.putList(RuntimeEnvironment.getApplication(), "health_item_remove", Arrays.asList("sleep"));

        View root = openHealthTab();

        RecyclerView cards = root.findViewById(R.id.rcy_health);
        // steps and workouts always lead; blood pressure and oxygen need the watch's support,
        // which is not known yet
        assertEquals(4, cards.getAdapter().getItemCount());
        // findViewByPosition gives null for a position that has no laid-out view, so these checks
        // also need cards 0, 2 and 3 to have been bound.
        assertNotNull(cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.health_step_layout));
        assertNotNull(cards.getLayoutManager().findViewByPosition(2).findViewById(R.id.health_female_layout));
        assertNotNull(cards.getLayoutManager().findViewByPosition(3).findViewById(R.id.health_heart_layout));
    }
    @Test
    public void cardsTheWatchSupportsAreShownAndOpenTheirScreens() {
        // Turns on three features in the device data held by UserOperationManager; the finally
        // block resets it so later tests see no support.
        com.cylalia.lib_core.bean.dao.DeviceAdapterData features = new com.cylalia.lib_core.bean.dao.DeviceAdapterData();
        features.setTemperature(true);
        features.setBloodglucose(true);
        features.setEcg(true);
        com.cylalia.lib_core.common.UserOperationManager.get().setDeviceAdapterData(features);
        try {
            View root = openHealthTab();

            RecyclerView cards = root.findViewById(R.id.rcy_health);
            // A 1080 by 20000 pixel layout gives room for every card to be bound, so findViewById
            // from root can reach all three feature cards.
            cards.measure(0, 0);
            cards.layout(0, 0, 1080, 20000);
            View temperature = root.findViewById(R.id.health_temperature_layout);
            assertNotNull(temperature);
            assertNotNull(root.findViewById(R.id.health_glucose_layout));
            assertNotNull(root.findViewById(R.id.health_ecg_layout));
            // The started intent is recorded on the application's shadow and read back with
            // getNextStartedActivity.
            temperature.performClick();
            assertEquals(com.cylalia.lib_core.mvp.view.activity.TemperatureActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            com.cylalia.lib_core.common.UserOperationManager.get().resetDeviceAdapterData();
        }
    }
}
