/*
 * Checks the breathing screen by going through AppNavigator: an exercise is built from JSON with
 * Gson, the navigator is asked to start it, and the intent it recorded is used to build
 * BreathActivity, so the screen reads the same extras the navigator puts in. A free exercise shows
 * its title, intro and notice, and its next button starts BreathSetActivity. A paid one starts
 * nothing and shows a dialog instead.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The breathing screen the discover home opens: it shows the exercise, and a paid one needs VIP. */
@RunWith(RobolectricTestRunner.class)
public class BreathActivityTest {

    /**
     * free is put into the JSON unquoted, so Gson reads it as a boolean.
     */
    private static BreathActivity open(boolean free) {
        DiscoverBreathInfo info = new Gson().fromJson("{\"title\":\"Box breathing\",\"free\":" + free
                + ",\"detail\":{\"intro\":\"Four counts each\",\"notice\":\"Sit upright\"}}", DiscoverBreathInfo.class);
        AppNavigator.getInstance().startBreath(RuntimeEnvironment.getApplication(), info);
        // Robolectric records the started intent instead of launching it, and the test builds the
        // activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BreathActivity activity = Robolectric.buildActivity(BreathActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so the views are filled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheExerciseAndAFreeOneStarts() {
        BreathActivity activity = open(true);
        assertEquals("Box breathing", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Four counts each", ((TextView) activity.findViewById(R.id.tv_des)).getText().toString());
        assertEquals("Sit upright", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());

        activity.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BreathSetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPaidOneAsksAUserWithoutVipForVip() {
        BreathActivity activity = open(false);
        activity.findViewById(R.id.btn_next).performClick();
        // No VIP is set up in this test, so the tap must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
