/*
 * Tests HomeDataPresenter's cached configuration, latest-sleep loading and device-key login.
 * RxJava's schedulers run inline, and AppDatabase's static instance is nulled before each test, so
 * rows the test writes and rows the presenter reads come from a database opened after the reset.
 * The view is a proxy over MainView and HealthDataView that logs method names and one-argument
 * values. The login test starts a StubServer and points the API client at it through a system
 * property. Afterwards it restores the client, the user state and the property.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.health.MainRepository;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mvp.contract.HealthDataView;
import mvp.contract.MainView;

/** The main screen's presenter: its cached app configuration, and the sleep card BluetoothDataPresenter fills. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeDataPresenterTest {

    /**
     * Method names in call order, with getViewContext left out.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The main screen as both of its roles see it: MainView for the home calls, HealthDataView for the data cards. */
    private MainView view() {
        Context context = RuntimeEnvironment.getApplication();
        // Listing both interfaces lets the presenter cast the one view to either role.
        return (MainView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{MainView.class, HealthDataView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getViewContext")) {
                        return context;
                    }
                    calls.add(method.getName());
                    if (args != null && args.length == 1) {
                        shown.add(args[0]);
                    }
                    return null;
                });
    }

    @Test
    public void aConfigSavedTodayIsShownFromTheCache() {
        AppConfigData cached = new AppConfigData();
        // Stamped with the current time so the cached config counts as saved today; refreshDevice
        // must then show it with no other logged call.
        cached.setTimestamp(System.currentTimeMillis());
        new MainRepository(RuntimeEnvironment.getApplication()).saveAppConfig(cached);

        new HomeDataPresenter(view()).refreshDevice();

        assertEquals(Arrays.asList("showConfig"), calls);
        assertEquals(cached.getTimestamp(), ((AppConfigData) shown.get(0)).getTimestamp());
    }

    @Test
    public void theSleepCardGetsTheLatestNightWithItsStagesOrTheEmptyState() {
        HomeDataPresenter presenter = new HomeDataPresenter(view());
        presenter.loadLatestSleep();
        // With no sleep rows in the database, the card gets showSleepEmpty and nothing else.
        assertEquals(Arrays.asList("showSleepEmpty"), calls);

        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The two nights are 86,400 seconds (one day) apart, and the later one, nights[1], must be
        // returned as the latest.
        long[] nights = {1_770_000_000L, 1_770_086_400L};
        for (long night : nights) {
            SleepData sleep = new SleepData();
            sleep.setMid(-1);
            sleep.setTimestamp(night);
            // The night row and its stage row carry the same sleepDetailTimestamp, and the test
            // expects the stage to be attached to its night through that value.
            sleep.setSleepDetailTimestamp(night);
            db.sleepDao().insert(sleep);
            SleepDetailData stage = new SleepDetailData();
            stage.setSleepDetailTimestamp(night);
            // The stage begins 3600 s after its night. The later night's stage is at nights[1] +
            // 3600, above nights[1], while the earlier night's stage is at 1_770_003_600, below
            // it, so the last assertion tells the two apart.
            stage.setBeginTime(night + 3600);
            db.sleepDetailDao().insertAll(Arrays.asList(stage));
        }
        // Clears the empty-state call so the second load is checked on its own.
        calls.clear();
        shown.clear();

        presenter.loadLatestSleep();

        assertEquals(Arrays.asList("showSleepData"), calls);
        SleepData latest = (SleepData) shown.get(0);
        assertEquals(nights[1], latest.getTimestamp());
        // Exactly one stage: each night's stage must stay with its own night.
        assertEquals(1, latest.getSleepDetails().size());
        assertTrue(latest.getSleepDetails().get(0).getBeginTime() > nights[1]);
    }

    @Test
    public void aDeviceKeyLoginSignsThatDeviceIn() throws Exception {
        // Port 0 lets the server take any free port; baseUrl reports the address it got.
        StubServer server = StubServer.start(0, Files.createTempDirectory("server"));
        // The property is set before ApiRetrofit.init, so the client that init builds can use the
        // stub's address.
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        try {
            new HomeDataPresenter(view()).loginByDeviceKey("watch-key-1");

            assertEquals(Arrays.asList("showLoginSuccess"), calls);
            // The signed-in user must carry the key it logged in with as its device unique id.
            assertEquals("watch-key-1", UserOperationManager.get().getServerUserInfo().getDeviceUniqueId());
        } finally {
            // The cleanup sits in finally, so it runs even when an assertion fails: the stored
            // user, the property and BASE_URL are reset and the server is stopped, so later tests
            // neither keep this login nor reach a stopped server.
            UserOperationManager.get().resetUserInfo();
            System.clearProperty("api.server.url");
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
            server.stop();
        }
    }
}
