/*
 * Steps the countdown screen through its 3, 2, 1, GO sequence on a virtual clock. It then checks
 * that the screen closes and opens the workout screen with the type and goal it was given. setUp
 * swaps RxJava's computation scheduler for a TestScheduler and the main-thread scheduler for
 * trampoline, and tearDown resets both so later tests get the real schedulers.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.cylalia.lib_core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SportCountdownActivityTest {

    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Timed Rx work now runs only when the test advances the clock, and main-thread updates
        // run at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Grants both location permissions so the activity finds them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aWorkoutCountsDownThreeTwoOneThenOpensTheWorkoutScreenWithItsTypeAndGoal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportCountdownActivity.class)
                .putExtra("type", 2).putExtra("goalType", 1000).putExtra("goalValue", "");
        ActivityController<SportCountdownActivity> controller = Robolectric.buildActivity(SportCountdownActivity.class, intent).setup();
        SportCountdownActivity activity = controller.get();
        TextView number = activity.findViewById(R.id.count_down);

        // Runs the actions due at time zero, which show the first number.
        clock.triggerActions();
        assertEquals("3", number.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("2", number.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("1", number.getText().toString());
        // Two seconds into the countdown, nothing has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("GO", number.getText().toString());
        assertTrue(activity.isFinishing());
        // The start may go through either the application or the activity, so both shadows are
        // checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals("com.cylalia.lib_core.mvp.view.activity.SportActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("type", -1));
        assertEquals(1000, started.getIntExtra("goalType", -1));
    }
}
