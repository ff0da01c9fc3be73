/*
 * Feeds HealthDataPresenter raw heart packets and a sleep list, then checks the EventBus messages
 * it posts. setUp routes RxJava's io and main schedulers to trampoline, so the work runs on the
 * calling thread. It also nulls AppDatabase's static instance field and registers this test as a
 * subscriber. The view is a proxy that answers getViewContext with the application and returns
 * null for every other method.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.common.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mvp.contract.DataServiceContract;

/** The health presenter turning the watch's live heart reading into the heart card's record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthDataPresenterTest {

    /**
     * Filled by onEvent in posting order; each test reads the first message.
     */
    private final List<EventMessage> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // With trampoline, the presenter's io and main-thread steps run inline, so events have
        // already been posted when the handle call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Nulls the private static instance field by reflection, so a later lookup cannot return
        // the database object left by an earlier test.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering and resetting the plugins keeps this subscriber and the inline schedulers
        // from carrying into other tests.
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private HealthDataPresenter presenter() {
        Context context = RuntimeEnvironment.getApplication();
        DataServiceContract view = (DataServiceContract) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DataServiceContract.class},
                (proxy, method, args) -> method.getName().equals("getViewContext") ? context : null);
        return new HealthDataPresenter(view);
    }

    @Test
    public void aLiveHeartReadingIsStoredAndShownAndAZeroReadingIsNot() {
        HealthDataPresenter presenter = presenter();
        // An all-zero six-byte packet, which the test expects to post no event.
        presenter.handleHeartData(new byte[]{0, 0, 0, 0, 0, 0});
        // A seven-byte packet with 72 at index 5 and 1 at index 6. Exactly one event must result,
        // with a heart rate of 72 and a first detail status of 1.
        presenter.handleHeartData(new byte[]{0, 0, 0, 0, 0, 72, 1});

        assertEquals(1, events.size());
        assertEquals("receive_response_heart_data", events.get(0).getName());
        HeartData heart = (HeartData) events.get(0).getData();
        assertEquals(72, heart.getHeartRate());
        assertEquals(1, heart.getHeartDetails().get(0).getStatus());
    }

    @Test
    public void aNightFromTheWatchIsStoredWithItsWakeTime() {
        // Each entry is a time followed by two fields, separated by a bar. The expected
        // fall-asleep time is the first entry's time, and the expected wake time is the last
        // entry's.
        presenter().onSleepListReceived(Arrays.asList("2026-12-15 23:00:00|0|1",
                "2026-12-16 01:00:00|0|2", "2026-12-16 06:30:00|0|0"));

        SleepData night = (SleepData) events.get(0).getData();
        assertEquals("2026-12-15 23:00:00", night.getFallSleepTime());
        assertEquals("2026-12-16 06:30:00", night.getAwakeTime());
    }
}
