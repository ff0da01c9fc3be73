package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.watch.WatchPeer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;

/** Job: the alarm list reaches the watch (0x02/0x21, five bytes a slot) when an alarm is added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockReminderActivityTest {

    @After
    public void tearDown() {
        AppStoreActivityTest.disconnectWatch();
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
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("alarmClock", alarm));
        shadowOf(Looper.getMainLooper()).idle();

        byte[] slots = new byte[25];
        slots[0] = 7;
        slots[1] = 30;
        slots[2] = 0b11;
        slots[3] = 1;
        slots[4] = 1;
        assertArrayEquals(slots, Arrays.copyOfRange(lastAlarmList(watch), 5, 30));

        // deleting it sends the list again, now without it
        RecyclerView list = screen.findViewById(ViewIds.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.txt_delete).performClick();
        long until = System.currentTimeMillis() + 10_000;
        while (lastAlarmList(watch)[5] != 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertArrayEquals(new byte[25], Arrays.copyOfRange(lastAlarmList(watch), 5, 30));
    }

    private static byte[] lastAlarmList(WatchPeer watch) {
        return watch.getReceived().stream().filter(l2 -> l2[0] == 0x02 && l2[2] == 0x21).reduce((a, b) -> b).get();
    }
}
