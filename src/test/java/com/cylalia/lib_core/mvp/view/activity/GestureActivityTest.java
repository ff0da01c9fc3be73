/*
 * Turns one gesture switch on and checks the packet that reaches a simulated type 1 watch. The
 * watch is connected through AppStoreActivityTest's helpers, and it is disconnected after the test
 * by tearDown.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cylalia.watch.WatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;

/** Gestures: a gesture switch turned on reaches the watch with the three switches' states. */
@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {

    @After
    public void tearDown() {
        AppStoreActivityTest.disconnectWatch();
    }

    @Test
    public void aSwitchedGestureIsSentToTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 1, "C0:FF:EE:00:00:33");
        GestureActivity screen = Robolectric.buildActivity(GestureActivity.class).setup().get();
        // Packets sent while the screen opened are counted first, so only what the click sends is
        // checked.
        int before = watch.getReceived().size();

        screen.findViewById(ViewIds.sw_gesture_alarm).performClick();
        // Runs main-looper tasks until a new packet arrives or 10 s pass. If none arrives,
        // get(before) fails the test.
        long until = System.currentTimeMillis() + 10_000;
        while (watch.getReceived().size() == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        // command 0x70, key 0x8F: answering calls, stopping alarms, dismissing reminders
        assertArrayEquals(new byte[]{0x70, 0, (byte) 0x8F, 0, 3, 0, 1, 0}, watch.getReceived().get(before));
    }
}
