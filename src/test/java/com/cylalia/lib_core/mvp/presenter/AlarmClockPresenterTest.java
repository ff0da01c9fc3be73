/*
 * Runs the alarm presenter against the Room database with the Rx io and main-thread schedulers
 * replaced by trampoline, so each save, load and delete finishes inside the call that starts it. A
 * fake view logs each callback as a string in calls and keeps the last list it was given, and the
 * test reads both after each step. Before each test the database singleton is cleared by
 * reflection; after it, the scheduler hooks are reset.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mvp.contract.AlarmClockView;

/** An alarm saved through the alarm presenter is stored, listed again, and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmClockPresenterTest {

    /**
     * Callback log in arrival order. The test reads it by index, so every callback, including
     * "listed", takes a slot.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Cleared and refilled on each onAlarmListLoaded, so it always holds the most recent list the
     * presenter delivered.
     */
    private final List<AlarmClockData> listed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // trampoline runs work on the calling thread, so each presenter call's result reaches the
        // view before the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Nulls the private static instance field so a database held from an earlier test's
        // application isn't reused by this one.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Removes the trampoline hooks so other tests get the normal schedulers back.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private AlarmClockView view() {
        Context context = RuntimeEnvironment.getApplication();
        return new AlarmClockView() {
            @Override
            public void onAlarmListLoaded(List alarmClockList) {
                calls.add("listed");
                listed.clear();
                listed.addAll(alarmClockList);
            }

            @Override
            public void onAlarmClockLoaded(AlarmClockData alarmClock) {
                calls.add("saved " + alarmClock.getTime());
            }

            @Override
            public void onAlarmClockFailed() {
                calls.add("save failed");
            }

            @Override
            public void onAlarmDeleted(AlarmClockData alarmClock) {
                calls.add("deleted " + alarmClock.getTime());
            }

            @Override
            public void onAlarmDeleteFailed() {
                calls.add("delete failed");
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showMessage(String msg) {
            }

            @Override
            public Context getViewContext() {
                return context;
            }
        };
    }

    @Test
    public void aSavedAlarmIsListedForItsUserAndGoneOnceDeleted() {
        AlarmClockPresenter presenter = new AlarmClockPresenter(view());
        AlarmClockData alarm = new AlarmClockData();
        alarm.setTime("07:30");
        alarm.setCycle("1111100");
        alarm.setType("1");
        // Owned by the current user's uid, so the alarm belongs in the list loaded for that user.
        alarm.setMid(UserOperationManager.get().getUid());

        presenter.saveAlarm(alarm);
        presenter.loadAlarms();

        // The alarm was saved without an id, so the non-null id checked below must have been
        // assigned on save.
        assertEquals("saved 07:30", calls.get(0));
        assertEquals(1, listed.size());
        assertNotNull(listed.get(0).getId());
        assertEquals("1111100", listed.get(0).getCycle());

        presenter.deleteAlarm(listed.get(0));
        presenter.loadAlarms();
        // Index 2 comes after "saved 07:30" and the first "listed"; the second "listed" lands at
        // index 3.
        assertEquals("deleted 07:30", calls.get(2));
        // The second load replaced listed, leaving it empty once the delete has gone through.
        assertEquals(0, listed.size());
    }
}
