/*
 * Exercises the older reminder screen twice. The first test uses a wristband from
 * DeviceFragmentTest.connectWristband and reads the sedentary interval back from the wristband
 * manager's config. The second uses a type-3 watch, goes through the repeat-day screen and
 * searches the payloads the watch received. The wristband flag records which link the running test
 * used, because tearDown calls the shared disconnect only for the watch. The wristband test
 * disconnects, unbinds and resets the user itself in its finally block. Settings are written to
 * SPUtils before each screen is built.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.mvp.view.fragment.DeviceFragmentTest;
import com.cylalia.watch.WatchPeer;
import com.htsmart.wristband2.WristbandApplication;
import com.weldevo.zd.mvp.view.activity.RepeatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.bluetooth.WatchBleManager;

/**
 * The older reminder screen: the drink-water reminder with the days chosen on the repeat screen
 * goes to the watch (L2 0x02/0x28) and is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderSettingActivityTest {

    /** Set by the wristband's test, which closes its own link. */
    private boolean wristband;

    @After
    public void tearDown() {
        // A second disconnect after the wristband test's own cleanup is skipped.
        if (!wristband) {
            AppStoreActivityTest.disconnectWatch();
        }
    }

    /** A wristband (type 4) gets the sitting time chosen on the wheel as its reminder interval. */
    @Test
    public void theSedentaryReminderSendsItsSittingTimeToTheWristband() {
        wristband = true;
        Application app = RuntimeEnvironment.getApplication();
        try {
            DeviceFragmentTest.connectWristband("C0:FF:EE:00:00:24");
            SPUtils.edit(app).putBoolean("SIT_SWITCH", true).putInt("SIT_START_TIME", 9)
                    .putInt("SIT_STOP_TIME", 18).putInt("SIT_TIME", 60).apply();
            Intent open = new Intent(app, ReminderSettingActivity.class).putExtra("type", 0);
            ReminderSettingActivity screen = Robolectric.buildActivity(ReminderSettingActivity.class, open).setup().get();

            // Saving from the toolbar pushes the stored SIT_TIME of 60 to the wristband; the idle
            // lets main-thread work finish before the config is read.
            screen.findViewById(R.id.toolbar_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(60, WristbandApplication.getWristbandManager().getWristbandConfig().getSedentaryConfig().getInterval());
        } finally {
            // This runs even when an assertion fails, so a broken run still leaves no link or
            // signed-in user for later tests in the process.
            WatchBleManager.getInstance().disconnect();
            WatchBleManager.getInstance().unbind();
            UserOperationManager.get().resetUserInfo();
        }
    }

    @Test
    public void theDrinkReminderWithItsRepeatDaysGoesToTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 3, "C0:FF:EE:00:00:21");
        SPUtils.edit(app).putBoolean("DRINK_SWITCH", true).putInt("DRINK_START_TIME", 8)
                .putInt("DRINK_STOP_TIME", 22).putInt("DRINK_FREQUENCY", 60).apply();
        Intent open = new Intent(app, ReminderSettingActivity.class).putExtra("type", 1);
        ReminderSettingActivity screen = Robolectric.buildActivity(ReminderSettingActivity.class, open).setup().get();

        // The repeat row starts RepeatActivity for a result. Robolectric does not launch it, so
        // its intent is taken from the shadow and the screen is built by hand.
        screen.findViewById(R.id.repeat_setting_layout).performClick();
        Intent repeat = shadowOf(screen).getNextStartedActivityForResult().intent;
        RepeatActivity repeatScreen = Robolectric.buildActivity(RepeatActivity.class, repeat).setup().get();
        repeatScreen.findViewById(R.id.toolbar_right).performClick();
        // Saving the repeat screen untouched must return one entry per weekday, seven in all.
        ArrayList<String> days = shadowOf(repeatScreen).getResultIntent().getStringArrayListExtra("data");
        assertEquals(7, days.size());
        // The reply is then replaced with a chosen pattern, five days on and two off.
        shadowOf(screen).receiveResult(repeat, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("1", "1", "1", "1", "1", "0", "0"))));
        int before = watch.getReceived().size();
        screen.findViewById(R.id.toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The seven flags are joined in order into one string, so the reply above is stored as
        // 1111100.
        assertEquals("1111100", SPUtils.get(app, "DRINK_REPEAT_WEEK", ""));
        byte[] sent = null;
        // The watch may receive other payloads after the save. Each new one is checked for command
        // 2 and key 0x28, and the loop runs until one matches or fifteen seconds pass.
        long until = System.currentTimeMillis() + 15_000;
        while (sent == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
            for (int i = before; i < watch.getReceived().size(); i++) {
                byte[] payload = watch.getReceived().get(i);
                if (payload[0] == 2 && payload[2] == 0x28) {
                    sent = payload;
                }
            }
        }
        assertNotNull(sent);
        // switch on, 08:00 to 22:00, the interval of 60 minutes in its two bytes
        assertEquals(1, sent[5]);
        // Only these bytes are checked; the minute bytes at 7 and 9 and the interval's second byte
        // are left out.
        assertEquals(8, sent[6]);
        assertEquals(22, sent[8]);
        // 60 fits in the first of the interval's two bytes.
        assertEquals(60, sent[11]);
    }
}
