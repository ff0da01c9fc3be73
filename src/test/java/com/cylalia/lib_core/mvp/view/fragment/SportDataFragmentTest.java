/*
 * Stores workouts for the current user in a fresh Room database, hosts SportDataFragment in a
 * plain FragmentActivity and reads its count and total-distance texts. The first test opens the
 * page on today's data, then opens the sport-type popup, taken from a private field by reflection,
 * and picks an entry that narrows the totals to one workout. The second switches the page to its
 * week tab, stores another workout and passes it to showSportDetail, expecting the count to rise.
 * setUp clears the database singleton and runs RxJava inline.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * The older sport data page: the day's workouts with their count and total distance, and the
 * sport type filter that narrows them to one type.
 */
@RunWith(RobolectricTestRunner.class)
public class SportDataFragmentTest {

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Resets the static database so rows from other tests are not counted.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Times are given in milliseconds but stored as seconds (millis / 1000), unlike the Sport tab
     * test, which stores the value as given.
     */
    private static SportDetailData workout(long millis, int sportType, double metres) {
        SportDetailData data = new SportDetailData();
        data.setMid(UserOperationManager.get().getUid());
        data.setSportTimes(millis / 1000);
        data.setSportType(sportType);
        data.setDeviceType(1);
        data.setDistance(metres);
        return data;
    }

    private static String text(SportDataFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theDaysWorkoutsAreTotalledAndTheTypeFilterNarrowsThem() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // One and two minutes before now, so both workouts are on the day the page shows: 1000 m +
        // 2500 m = 3500 m, shown as "3.5".
        db.sportDetailDao().insert(workout(now - 60_000, 2, 1000));
        db.sportDetailDao().insert(workout(now - 120_000, 5, 2500));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportDataFragment page = new SportDataFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        assertEquals("2", text(page, R.id.total_count_value));
        assertEquals("3.5", text(page, R.id.total_distance_value));

        page.getView().findViewById(R.id.sport_type).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is held in a private field with no accessor, so reflection is used to reach
        // its list.
        Field popup = SportDataFragment.class.getDeclaredField("mSportTypePop");
        popup.setAccessible(true);
        RecyclerView types = ((android.widget.PopupWindow) popup.get(page)).getContentView().findViewById(R.id.popup_data_list);
        // Laid out so the popup's entries exist as child views to click.
        types.measure(0, 0);
        types.layout(0, 0, 500, 500);
        // The third entry leaves only the type 5 workout: count 1 and 2500 m, shown as "2.5".
        types.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("1", text(page, R.id.total_count_value));
        assertEquals("2.5", text(page, R.id.total_distance_value));
    }

    /** A workout saved while the week is shown is added to the week's totals. */
    @Test
    public void aNewWorkoutOfTheShownWeekReloadsIt() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        db.sportDetailDao().insert(workout(now, 2, 1000));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportDataFragment page = new SportDataFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Tab 1 is the week view; the first count of 1 is read after the switch.
        page.onTabSelect(1);
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(page, R.id.total_count_value));

        SportDetailData added = workout(now, 5, 2500);
        db.sportDetailDao().insert(added);
        // Passing the saved workout makes the page reload the shown week, which now holds both
        // rows, so the count goes from 1 to 2.
        page.showSportDetail(added);
        ShadowLooper.idleMainLooper();
        assertEquals("2", text(page, R.id.total_count_value));
    }
}
