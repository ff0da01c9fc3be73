/*
 * Fills a freshly created Room database with three workouts for the current user, hosts the tab
 * returned by newTab() in a plain FragmentActivity and reads the total-distance text, first as
 * shown on opening and then after clicking the walk button. setUp clears the database singleton
 * and makes RxJava run inline so the queries finish before the assertions. A subclass overrides
 * newTab to run the same test against another tab fragment.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The Sport tab: the total distance of the chosen sport's stored workouts. */
@RunWith(RobolectricTestRunner.class)
public class NewSportFragment2Test {

    @Before
    public void setUp() throws Exception {
        // Inline schedulers make the tab's database reads complete during commitNow and the looper
        // idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Clears AppDatabase's static instance by reflection, so getInstance builds a new database
        // for this test's application instead of reusing one with another test's rows.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The tab under test; the older Sport tab runs the same test through its own fragment. */
    protected Fragment newTab() {
        return new NewSportFragment2();
    }

    /**
     * Each row carries the current user's uid as mid, the given time and sport type, device type 1
     * and a distance in metres.
     */
    private static SportDetailData workout(long time, int sportType, double metres) {
        SportDetailData data = new SportDetailData();
        data.setMid(UserOperationManager.get().getUid());
        data.setSportTimes(time);
        data.setSportType(sportType);
        data.setDeviceType(1);
        data.setDistance(metres);
        return data;
    }

    @Test
    public void theTabTotalsTheRunsAndTheWalkTabTheWalks() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Types 2 and 5 are both counted on opening: 2000 m + 3000 m = 5000 m, shown as "5.0".
        db.sportDetailDao().insert(workout(1000L, 2, 2000));
        db.sportDetailDao().insert(workout(2000L, 5, 3000));
        // The type 1 workout is what the walk button shows: 1500 m as "1.5".
        db.sportDetailDao().insert(workout(3000L, 1, 1500));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = newTab();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        TextView total = fragment.getView().findViewById(R.id.sport_all_data);
        assertEquals("5.0", total.getText().toString());

        fragment.getView().findViewById(R.id.rb_walk).performClick();
        // No looper idle is needed: with inline schedulers the click updates the same text view
        // before performClick returns.
        assertEquals("1.5", total.getText().toString());
    }
}
