package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;

import com.google.android.material.tabs.TabLayout;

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

/** The sport records: the stored workouts by month, with the totals of the chosen sport. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryActivity2Test {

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

    private static SportDetailData workout(String time, int sportType, int deviceType) {
        SportDetailData data = new SportDetailData();
        data.setMid(UserOperationManager.get().getUid());
        data.setSportTimes(DateUtils.parseDateTime(time));
        data.setSportType(sportType);
        data.setDeviceType(deviceType);
        data.setDistance(2000);
        data.setDuration(600);
        return data;
    }

    @Test
    public void theStoredWorkoutsAreListedByMonthAndATabKeepsItsSport() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.sportDetailDao().insert(workout("2026-05-03 08:00:00", 2, 1));
        db.sportDetailDao().insert(workout("2026-05-10 08:00:00", 1, 1));
        db.sportDetailDao().insert(workout("2026-04-20 08:00:00", 2, 1));
        // a record of device type -1 is not shown
        db.sportDetailDao().insert(workout("2026-05-11 08:00:00", 2, -1));

        SportHistoryActivity2 activity = Robolectric.buildActivity(SportHistoryActivity2.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView months = activity.findViewById(R.id.rcy_all_sport);
        assertEquals(2, months.getAdapter().getItemCount());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_times_value)).getText().toString());

        // the running tab (type 2) keeps the two runs, in two months
        TabLayout tabs = activity.findViewById(R.id.tab_sport);
        tabs.getTabAt(2).select();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_times_value)).getText().toString());
        assertEquals(2, months.getAdapter().getItemCount());
    }
}
