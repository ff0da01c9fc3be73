/*
 * Checks that changing alarms on AlarmClockReminderActivity sends the alarm table to a connected
 * watch; WatchPeer captures what the watch receives. One test connects an ATK watch through a
 * StoreServer, adds two alarms the way a user would with addAlarm, and compares the last 0x8001/2
 * payload. The other connects a type 1 watch, injects a saved alarm as an activity result, checks
 * the 0x02/0x21 packet, then deletes the alarm. Both compare a 25-byte table with zeros in unused
 * slots. tearDown disconnects the watch and, when a store exists, stops it and unbinds
 * WatchBleManager.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;
import com.cylalia.watch.WatchPeer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.WatchBleManager;

import app.res.ViewIds;

/** Job: the alarm list reaches the watch (0x02/0x21, five bytes a slot; an ATK watch 0x8001/2) when an alarm is added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockReminderActivityTest {
    /**
     * Set only by the ATK test; it stays null in the other, which is why tearDown checks it.
     */
    private StoreServer store;

    @After
    public void tearDown() {
        AppStoreActivityTest.disconnectWatch();
        if (store != null) {
            store.stop();
            WatchBleManager.getInstance().unbind();
        }
    }

    /** Two alarms set on the add screen reach an ATK watch (type 9) as the alarm packet 0x8001/2. */
    @Test
    public void twoAlarmsReachAnAtkWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the Room tables, so the list sent to the watch starts from no stored alarms.
        AppDatabase.getInstance(app).clearAllTables();
        store = new StoreServer(false);
        WatchPeer watch = AppStoreActivityTest.connectAtkWatch(app, store, "alarms@example.com", "C0:FF:EE:00:00:36");
        ActivityController<AlarmClockReminderActivity> screen = Robolectric.buildActivity(AlarmClockReminderActivity.class).setup();
        try {
            // Days 0 and 4 are Monday and Friday. They become bits 1 and 5 of the day byte, giving
            // 0b100010.
            addAlarm(screen.get(), 7, 30, 0, 4);
            addAlarm(screen.get(), 21, 45);
            long until = System.currentTimeMillis() + 10_000;
            // Polls for up to ten seconds, idling the main looper, until some payload has 21 at
            // byte 5. That byte is the hour of the second slot, so the second alarm has gone out.
            while (alarmPackets(watch).stream().noneMatch(p -> p[5] == 21) && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }

            byte[] slots = new byte[25];
            // 07:30 on Monday (bit 1) and Friday (bit 5), on; 21:45 once, which the add screen saves off
            System.arraycopy(new byte[]{7, 30, 0b100010, 1, 1, 21, 45, 0, 1, 0}, 0, slots, 0, 10);
            // reduce keeps the last matching packet, so the comparison is against the most recent
            // table sent.
            assertArrayEquals(slots, alarmPackets(watch).stream().reduce((a, b) -> b).get());
        } finally {
            screen.destroy();
        }
    }

    /** The payloads of the ATK packets 0x8001/2 (the alarm list) the watch received. */
    private static List<byte[]> alarmPackets(WatchPeer watch) {
        // The command is read little-endian from bytes 4 and 5, bytes 6 and 7 must be 2 and 0, and
        // the payload starts at byte 12.
        return watch.getReceived().stream().filter(p -> (p[4] & 0xFF | (p[5] & 0xFF) << 8) == 0x8001 && p[6] == 2 && p[7] == 0)
                .map(p -> Arrays.copyOfRange(p, 12, p.length)).collect(Collectors.toList());
    }

    /**
     * Sets an alarm as a user does: the list's add button, the time on the add screen's wheels,
     * the days (0 Monday) in its repeat dialog, then save; the saved alarm goes back to the list.
     */
    public static void addAlarm(AlarmClockReminderActivity list, int hour, int minute, int... days) {
        list.findViewById(ViewIds.iv_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ActivityController<AddAlarmClockActivity> adding = Robolectric.buildActivity(AddAlarmClockActivity.class, add).setup();
        AddAlarmClockActivity screen = adding.get();
        ((WheelView) screen.findViewById(ViewIds.options1)).setCurrentItem(hour);
        ((WheelView) screen.findViewById(ViewIds.options2)).setCurrentItem(minute);
        // With no days given, the repeat dialog is skipped and the alarm is saved as a one-off.
        if (days.length > 0) {
            screen.findViewById(ViewIds.repeat_setting_layout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView week = dialog.findViewById(ViewIds.rv_list);
            // Measuring and laying out the week list creates its view holders; without this,
            // findViewHolderForAdapterPosition has none to return.
            week.measure(0, 0);
            week.layout(0, 0, 480, 800);
            for (int day : days) {
                week.findViewHolderForAdapterPosition(day).itemView.performClick();
            }
            dialog.findViewById(ViewIds.tv_pos).performClick();
        }
        screen.findViewById(ViewIds.tv_save).performClick();
        long until = System.currentTimeMillis() + 10_000;
        // Saving can finish the screen only after queued main-looper work, so the loop idles the
        // looper for up to ten seconds.
        while (!screen.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Hands the add screen's result code and intent back to the list as the answer to the add
        // intent, as the system would when the screen closes.
        shadowOf(list).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        adding.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addingAndDeletingAnAlarmSendsTheListToTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 1, "C0:FF:EE:00:00:14");
        AlarmClockReminderActivity screen = Robolectric.buildActivity(AlarmClockReminderActivity.class).setup().get();
        screen.findViewById(ViewIds.iv_add).performClick();
        AlarmClockData alarm = new AlarmClockData();
        alarm.setTime("07:30");
        alarm.setCycle("1000001");
        alarm.setType("1");
        // Skips the add screen. The alarm (07:30, cycle 1000001, type 1) arrives under the extra
        // alarmClock as the RESULT_OK answer to the intent that iv_add started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("alarmClock", alarm));
        shadowOf(Looper.getMainLooper()).idle();

        byte[] slots = new byte[25];
        slots[0] = 7;
        slots[1] = 30;
        // The cycle 1000001 is expected on the watch as the day byte 0b11.
        slots[2] = 0b11;
        slots[3] = 1;
        slots[4] = 1;
        assertArrayEquals(slots, Arrays.copyOfRange(lastAlarmList(watch), 5, 30));

        // deleting it sends the list again, now without it
        RecyclerView list = screen.findViewById(ViewIds.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clicks the delete control in slot 0's view holder, after the same measure and layout as
        // in addAlarm.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.txt_delete).performClick();
        long until = System.currentTimeMillis() + 10_000;
        // Polls until byte 5 of the newest packet, the first slot's hour, is back to zero.
        while (lastAlarmList(watch)[5] != 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertArrayEquals(new byte[25], Arrays.copyOfRange(lastAlarmList(watch), 5, 30));
    }

    private static byte[] lastAlarmList(WatchPeer watch) {
        // Type 1 packets have 0x02 at byte 0 and 0x21 at byte 2, and the table sits at bytes 5 to
        // 29. reduce keeps the newest one, and get throws if none was sent.
        return watch.getReceived().stream().filter(l2 -> l2[0] == 0x02 && l2[2] == 0x21).reduce((a, b) -> b).get();
    }
}
