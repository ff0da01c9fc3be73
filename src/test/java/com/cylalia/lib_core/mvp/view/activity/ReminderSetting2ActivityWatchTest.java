/*
 * Drives the reminder screen for each of its types against a type-1 watch connected by
 * AppStoreActivityTest.connectWatch. After each tap it compares the first payload the watch
 * receives with an expected byte array. The count of received payloads is taken before the tap.
 * The main looper is then idled until that count grows or ten seconds pass, so the payload at that
 * index is the one the tap produced. tearDown drops the shared watch link so the next test can
 * connect another address.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;

/** Job: each reminder setting of an L1 watch (type 1) reaches it, its values in the payload. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSetting2ActivityWatchTest {

    @After
    public void tearDown() {
        AppStoreActivityTest.disconnectWatch();
    }

    @Test
    public void eachReminderSettingIsSentToTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 1, "C0:FF:EE:00:00:15");
        SPUtils.edit(app).putInt("SIT_START_TIME", 9).putInt("SIT_STOP_TIME", 18)
                .putInt("HEART_START_TIME", 8).putInt("HEART_STOP_TIME", 20)
                .putInt("NO_START_TIME", 22).putInt("NO_START_TIME_MIN", 30).putInt("NO_STOP_TIME", 7).apply();
        // command, key and payload: switched on, then the stored period, interval and threshold
        byte[][] expected = {
                {2, 0, 37, 0, 8, 1, 9, 18, 0, 30, 0, 100, 0},
                {2, 0, 40, 0, 8, 1, 0, 0, 0, 0, 0, 30, 0},
                {9, 0, (byte) 0x92, 0, 6, 1, 8, 0, 20, 0, 10},
                {6, 0, 0x65, 0, 1, 3},
                {6, 0, 100, 0, 5, 1, 22, 30, 7, 0}};
        // The loop index doubles as the screen's type extra, so row 0 of expected belongs to type
        // 0 and so on; a new row needs a type the screen accepts.
        for (int type = 0; type < expected.length; type++) {
            ReminderSetting2Activity screen = Robolectric.buildActivity(ReminderSetting2Activity.class,
                    new Intent(app, ReminderSetting2Activity.class).putExtra("type", type)).setup().get();
            // The payload is found by position: this count marks where the tap's payload will land
            // in the received list.
            int before = watch.getReceived().size();
            // the reminder mode is saved from the toolbar, the others when switched on
            screen.findViewById(type == 3 ? ViewIds.toolbar_right : ViewIds.switch_open).performClick();
            long until = System.currentTimeMillis() + 10_000;
            // Thread.yield lets other threads run between idles. If nothing arrives before the
            // deadline, the loop ends and get(before) below fails with an index error instead of
            // hanging.
            while (watch.getReceived().size() == before && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }

            // The type in the message names which row failed.
            assertArrayEquals("type " + type, expected[type], watch.getReceived().get(before));
        }
    }

    /** A water reminder the watch reported as 08:30 to 20:15 keeps its minutes when switched on. */
    @Test
    public void theWaterReminderKeepsItsMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 1, "C0:FF:EE:00:00:F5");
        // Hours and minutes are stored under separate keys; the expected payload below carries 8,
        // 30, 20 and 15 where the first test's type-1 row had zeros.
        SPUtils.edit(app).putInt("DRINK_START_TIME", 8).putInt("DRINK_START_TIME_MIN", 30)
                .putInt("DRINK_STOP_TIME", 20).putInt("DRINK_STOP_TIME_MIN", 15).apply();
        ReminderSetting2Activity screen = Robolectric.buildActivity(ReminderSetting2Activity.class,
                new Intent(app, ReminderSetting2Activity.class).putExtra("type", 1)).setup().get();
        int before = watch.getReceived().size();
        screen.findViewById(ViewIds.switch_open).performClick();
        long until = System.currentTimeMillis() + 10_000;
        while (watch.getReceived().size() == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        // This matches the first test's type-1 row except for those four bytes.
        assertArrayEquals(new byte[]{2, 0, 40, 0, 8, 1, 8, 30, 20, 15, 0, 30, 0}, watch.getReceived().get(before));
    }
}
