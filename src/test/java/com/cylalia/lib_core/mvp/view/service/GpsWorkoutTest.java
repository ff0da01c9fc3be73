/*
 * Drives a walk workout from start to saved record under Robolectric. A local StubServer answers
 * the API. RxJava computation timers run on a TestScheduler, while IO and main-thread work run
 * inline on the calling thread. Location fixes are pushed straight into SportService's callback.
 * The first test goes from the Sport tab through the countdown screen to SportActivity, ends and
 * saves the walk, then checks the stored row and the history screen. The second opens
 * SportActivity directly with reverse geocoding made to fail and reads the distance it shows.
 * setUp resets the database singleton and grants location permissions before each test, and
 * tearDown undoes the global scheduler, property and base-URL changes so later tests are not
 * affected.
 */
package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.activity.SportActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.mvp.view.fragment.NewSportFragment2;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.google.android.gms.location.LocationResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** A walk started from the Sport tab runs on fed locations to its end, and is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class GpsWorkoutTest {

    /**
     * Timers scheduled on the computation scheduler fire only when this clock is advanced, so the
     * test decides when the countdown elapses.
     */
    private final TestScheduler clock = new TestScheduler();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary data directory per test keeps one run's accounts and uploads out of
        // the next.
        server = StubServer.start(0, Files.createTempDirectory("server"));
        // Set before ApiRetrofit.init runs. tearDown clears it and restores BASE_URL, since both
        // are global to the JVM.
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // signed in, as the Sport tab's user is: a refused upload (402) signs a running main screen out, which empties the database
        UserOperationManager.get().setServerUserInfo(ApiRetrofit.getInstance().getApi().loginAnonymously(RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), "{\"deviceUniqueId\":\"gps-walker\"}")).blockingFirst().getData());
        // Computation work waits on clock, and IO and main-thread work run synchronously through
        // trampoline, so network replies and UI callbacks finish inside the test's own calls.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Clears AppDatabase's private static singleton by reflection, so getInstance builds a new
        // database here instead of reusing one left by an earlier test in the same JVM.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Granted up front so neither the workout screen nor the service stops to ask for location
        // or activity permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION);
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetUserInfo();
        // The plugin handlers are static; without this reset, later tests would keep the
        // TestScheduler and their timers would never fire.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    /**
     * Only latitude and time vary, so successive fixes step due north at a fixed walking speed of
     * 1.5 m/s. One degree of latitude is about 111 km, so 0.001 degree is about 111 m, and 48.8500
     * to 48.8520 spans about 222 m.
     */
    private static Location fix(double latitude, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(2.35);
        location.setSpeed(1.5f);
        location.setTime(time);
        return location;
    }

    @Test
    public void aWalkOnTheGoogleMapRunsToItsEndAndIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With useAMap off, the workout runs on the Google map path named in the test.
        SPUtils.putBoolean(app, "useAMap", false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewSportFragment2 tab = new NewSportFragment2();
        // commitNow attaches the fragment synchronously, so getView is not null for the clicks
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getView().findViewById(R.id.rb_walk).performClick();
        tab.getView().findViewById(R.id.rl_sport_go).performClick();
        // Runs the posted main-looper work so the start of the countdown screen is recorded.
        ShadowLooper.idleMainLooper();

        Intent countdown = shadowOf(app).getNextStartedActivity();
        assertEquals(SportCountdownActivity.class.getName(), countdown.getComponent().getClassName());
        SportCountdownActivity counting = Robolectric.buildActivity(SportCountdownActivity.class, countdown).setup().get();
        // The countdown finishes only when clock is advanced; four seconds is enough for it to
        // start the workout screen.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        Intent workout = shadowOf(app).getNextStartedActivity();
        // The start may be recorded on the application or on the countdown activity, depending on
        // which context launched it, so both places are checked.
        if (workout == null) {
            workout = shadowOf(counting).getNextStartedActivity();
        }
        SportActivity activity = Robolectric.buildActivity(SportActivity.class, workout).setup().get();
        // Robolectric records started services but does not run them, so the intent SportActivity
        // sent is replayed through buildService.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        SportService service = Robolectric.buildService(SportService.class, serviceIntent).create().startCommand(0, 1).get();

        long now = System.currentTimeMillis();
        // Fixes one minute apart go directly into the service's callback, bypassing the fused
        // provider.
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(48.8500, now))));
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(48.8510, now + 60_000))));
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(48.8520, now + 120_000))));
        ShadowLooper.idleMainLooper();

        // holding the end button ends the walk; the save dialog's confirm stores it
        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent and no ACTION_UP follows, so idling the looper for five seconds
        // lets the press count as held and the save dialog appear.
        activity.findViewById(R.id.sport_end_iv).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The confirm path closes the workout screen; isFinishing proves it got that far.
        assertTrue(activity.isFinishing());

        // the upload's answer may come late on a loaded machine
        List<SportDetailData> stored = AppDatabase.getInstance(app).sportDetailDao().getAll();
        // Polls for up to ten seconds, advancing the looper 100 ms at a time and rereading the
        // table. It stops as soon as a row exists, and if none appears the size assertion below
        // fails.
        for (long until = System.currentTimeMillis() + 10_000; stored.isEmpty() && System.currentTimeMillis() < until; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            stored = AppDatabase.getInstance(app).sportDetailDao().getAll();
        }
        assertEquals(1, stored.size());
        // a walk is stored as sport type 1, as the Sport tab's walk totals read it
        assertEquals(1, stored.get(0).getSportType());
        // Two 0.001-degree steps of about 111 m each give the expected 222 m, within 2 m.
        assertEquals(222, stored.get(0).getDistance(), 2);
        // getSportTimes is compared with the start time in seconds, allowing 5 s of slack.
        assertEquals(now / 1000, stored.get(0).getSportTimes(), 5);

        // Built after the save, so it reads the database that now holds the walk.
        SportHistoryActivity2 history = Robolectric.buildActivity(SportHistoryActivity2.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView months = history.findViewById(R.id.rcy_all_sport);
        assertEquals(1, months.getAdapter().getItemCount());
        assertEquals("1", ((TextView) history.findViewById(R.id.tv_times_value)).getText().toString());
    }

    /** A geocoder with no network, as on a phone offline. */
    @Implements(Geocoder.class)
    public static class OfflineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            throw new IOException("offline");
        }
    }

    /** Offline the Google fixes still count: the walk's screen shows the way walked. */
    @Test
    @Config(shadows = OfflineGeocoder.class)
    public void anOfflineWalkStillCountsItsWay() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putBoolean(app, "useAMap", false);
        // Opens the workout screen directly with type 3, skipping the tab and the countdown.
        ActivityController<SportActivity> screen = Robolectric.buildActivity(SportActivity.class,
                new Intent(app, SportActivity.class).putExtra("type", 3)).setup();
        SportActivity activity = screen.get();
        ServiceController<SportService> running = Robolectric.buildService(SportService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        SportService service = running.get();

        long now = System.currentTimeMillis();
        // One 0.001-degree step is about 111 m, which the screen shows as 0.111 km rounded to
        // "0.11".
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(48.8500, now))));
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(48.8510, now + 60_000))));
        ShadowLooper.idleMainLooper();
        // Read before the exit event and destroys below, which may change the screen.
        String distance = ((TextView) activity.findViewById(R.id.sport_distance)).getText().toString();

        // Stops the workout before the screen and service are destroyed. The assertion comes last
        // so this cleanup runs even when the distance is wrong.
        EventBus.getDefault().post(new EventMessage("WearPro.exit_sport"));
        ShadowLooper.idleMainLooper();
        screen.destroy();
        running.destroy();
        assertEquals("0.11", distance);
    }
}
