/*
 * Opens the workout screen for sport type 1 and checks its labels, which end dialog it shows, and
 * how pace and speed appear in miles. Readings reach the screen as gps events posted on the
 * default EventBus, with their values in a Bundle. The end dialog is reached by holding the end
 * button.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.SportTypeManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The workout screen: an indoor run (type 1) shows its name and has no map; its end dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

    /**
     * Every test opens the screen with type 1 in the "type" extra, and setup drives the activity
     * through to resumed.
     */
    private static SportActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(SportActivity.class, intent).setup().get();
    }

    @Test
    public void anIndoorRunShowsItsNameAndNoMap() {
        SportActivity activity = open();
        assertEquals(SportTypeManager.getInstance().getTypeName(1),
                ((TextView) activity.findViewById(R.id.sport_type)).getText().toString());
        assertFalse(activity.findViewById(R.id.sport_map_iv).isEnabled());
    }

    /** The message of the dialog that holding the end button opens. */
    private static String endDialogMessage(SportActivity activity) {
        long now = SystemClock.uptimeMillis();
        // Sends only a down event with no up, then idles the main looper for two seconds so the
        // screen treats it as a long hold and opens its dialog. The latest dialog is the one just
        // opened.
        activity.findViewById(R.id.sport_end_iv).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Under 10 m the dialog's OK ends without saving (exitSport), from 10 m it saves (stopSport). */
    @Test
    public void theEndDialogSaysWhetherTheWorkoutIsSaved() {
        SportActivity activity = open();
        assertEquals("The workout is too short to be saved. End it anyway?", endDialogMessage(activity));

        // A distance of 20 under the mile key passes the threshold, so the same screen now offers
        // to save.
        Bundle gps = new Bundle();
        gps.putDouble("sportService_mile", 20);
        EventBus.getDefault().post(new EventMessage("WearPro.gps", gps));
        assertEquals("End the workout and save it?", endDialogMessage(activity));
    }

    /** In miles, 300 s per km is 482 s per mile and 10 km/h is 6.21 mph. */
    @Test
    public void inMilesThePaceAndSpeedAreConverted() {
        // Turns the metric setting off before the screen is built, so it starts out in miles.
        com.cylalia.lib_core.tool.SPUtils.put(RuntimeEnvironment.getApplication(), "metric", false);
        SportActivity activity = open();
        Bundle gps = new Bundle();
        gps.putInt("sportService_pace_seconds", 300);
        gps.putDouble("sportService_speed", 10);
        EventBus.getDefault().post(new EventMessage("WearPro.gps", gps));
        // 300 s per km times 1.609344 gives 482.8 s per mile, shown truncated as 8 minutes 2
        // seconds. 10 km/h divided by 1.609344 gives 6.2137, shown to two decimals.
        assertEquals("8'02\"", ((TextView) activity.findViewById(R.id.sport_pace)).getText().toString());
        assertEquals("6.21", ((TextView) activity.findViewById(R.id.sport_speed)).getText().toString());
    }
}
