/*
 * Robolectric test of the sport history day tab. It makes RxJava run synchronously, sets user 33
 * as signed in, and stores four workouts through greenDAO: two today for that user, one yesterday
 * and one for another user. It checks the day totals, then steps back a day and checks the count.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.R;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The sport history screen: the day's stored workouts of the signed-in user, added up. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryActivityTest {

    private static final int UID = 33;

    @Before
    public void setUp() {
        // Trampoline makes the screen's load finish before the assertions read the totals.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
        // Clears the shared user and scheduler hooks so later tests start from defaults.
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Stores one workout under the given uid, at the time parsed from dayTime, with a fixed 100
     * calories.
     */
    private static void storeWorkout(String dayTime, int uid, int type, double meters, int seconds) {
        SportDetailData workout = new SportDetailData();
        workout.setMid(uid);
        workout.setSportType(type);
        workout.setSportTimes(DateUtils.string2MillisTimes(dayTime));
        workout.setDistance(meters);
        workout.setDuration(seconds);
        workout.setCalorie(100);
        DbUtils.get().getDaoSession().getSportDetailDataDao().insert(workout);
    }

    @Test
    public void theDayTabAddsUpThatDaysWorkouts() {
        String today = DateUtils.getCurrentDate(new Date());
        storeWorkout(today + " 07:00:00", UID, 0, 5000, 1800);
        storeWorkout(today + " 18:30:00", UID, 3, 2500, 3600);
        // The same hour one day earlier, so it counts only for yesterday.
        storeWorkout(DateUtils.getOldDate(-1, today, "yyyy-MM-dd") + " 07:00:00", UID, 0, 9000, 3600);
        storeWorkout(today + " 09:00:00", UID + 1, 0, 9000, 3600);      // another user's

        ActivityController<SportHistoryActivity> controller = Robolectric.buildActivity(SportHistoryActivity.class).setup();
        SportHistoryActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Only today's two workouts of UID count. Yesterday's workout and the other user's are
        // left out.
        assertEquals("2", ((TextView) screen.findViewById(R.id.total_count_value)).getText().toString());
        // 5000 + 2500 = 7500 m, shown as 7.5 km.
        assertEquals("7.5", ((TextView) screen.findViewById(R.id.total_distance_value)).getText().toString());
        // 1800 + 3600 = 5400 s, shown as 1.5 h.
        assertEquals("1.5", ((TextView) screen.findViewById(R.id.total_duration_value)).getText().toString());
        // Two workouts at 100 calories each give 200.0.
        assertEquals("200.0", ((TextView) screen.findViewById(R.id.total_calorie_value)).getText().toString());

        screen.findViewById(R.id.turn_left).performClick();                  // the day before
        // Yesterday holds one workout of UID.
        assertEquals("1", ((TextView) screen.findViewById(R.id.total_count_value)).getText().toString());
        controller.destroy();
    }
}
