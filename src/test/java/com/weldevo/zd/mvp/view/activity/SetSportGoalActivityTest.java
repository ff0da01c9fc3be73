/*
 * Robolectric test of the sport goal screen. It opens the screen for sport type 3, moves the pager
 * to the duration page and presses start. It checks that the screen stays open for the dialog,
 * then takes the negative button and checks the countdown intent's type, goal type and goal value.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.weldevo.zd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The sport goal screen keeps the goal of the page shown and hands it to the countdown. */
@RunWith(RobolectricTestRunner.class)
public class SetSportGoalActivityTest {

    @Test
    public void theShownPagesGoalGoesToTheCountdown() {
        // Type 3 must come back unchanged in the countdown intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SetSportGoalActivity.class).putExtra("type", 3);
        ActivityController<SetSportGoalActivity> controller = Robolectric.buildActivity(SetSportGoalActivity.class, open).setup();
        SetSportGoalActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the duration page: its middle value, 15 steps of five minutes from five minutes
        ((ViewPager) screen.findViewById(R.id.set_goal_viewPager)).setCurrentItem(1);
        // Lets the page change settle before start is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.set_sport_goal_start_sport).performClick();
        assertFalse(screen.isFinishing());    // the screen waits for the choice
        // The negative button is the one that starts the countdown here.
        ShadowDialog.getLatestDialog().findViewById(com.cylalia.lib_core.R.id.btn_neg).performClick();

        Intent countdown = shadowOf(screen).getNextStartedActivity();
        assertEquals(SportCountdownActivity.class.getName(), countdown.getComponent().getClassName());
        assertEquals(3, countdown.getIntExtra("type", -1));
        assertEquals(1002, countdown.getIntExtra("goalType", -1));
        // The middle value is 5 + 15 × 5 = 80 minutes, shown as 01:20:00.
        assertEquals("01:20:00", countdown.getStringExtra("goalValue"));
        controller.destroy();
    }
}
