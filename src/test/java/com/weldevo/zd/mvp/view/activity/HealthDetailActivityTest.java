package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.HealthDetailAdapter;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The other generation's health detail screen: the day page shows the signed-in user's stored day. */
@RunWith(RobolectricTestRunner.class)
public class HealthDetailActivityTest {

    private static final int UID = 31;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static void storeSteps(DaoSession session, String day, int uid, int steps) {
        StepData record = new StepData();
        record.setMid(uid);
        record.setDateTimes(day);
        record.setTimestamp(DateUtils.string2Millis(day));
        record.setStepDetailTimestamp(DateUtils.string2Millis(day));
        record.setTotalStep(steps);
        session.getStepDataDao().insert(record);
    }

    @Test
    public void theDayPageShowsEachStoredDayOfTheSignedInUser() {
        String today = DateUtils.getCurrentDate(new Date());
        String yesterday = DateUtils.getOldDate(-1, today, "yyyy-MM-dd");
        DaoSession session = DbUtils.get().getDaoSession();
        storeSteps(session, today, UID, 4321);
        storeSteps(session, yesterday, UID, 1234);
        storeSteps(session, today, UID + 1, 999);               // another user's day is not shown

        Intent open = new Intent(RuntimeEnvironment.getApplication(), HealthDetailActivity.class)
                .putExtra("type", HealthDetailActivity.TYPE_STEP);
        ActivityController<HealthDetailActivity> controller = Robolectric.buildActivity(HealthDetailActivity.class, open).setup();
        HealthDetailActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager days = screen.findViewById(R.id.health_detail_viewPager);
        HealthDetailAdapter pages = (HealthDetailAdapter) days.getAdapter();
        assertEquals("4321", ((TextView) pages.getViews()[1000].findViewById(R.id.total_title_tv)).getText().toString());
        assertEquals("1234", ((TextView) pages.getViews()[999].findViewById(R.id.total_title_tv)).getText().toString());
        assertEquals("0", ((TextView) pages.getViews()[998].findViewById(R.id.total_title_tv)).getText().toString());
        assertEquals(today.replace("-", "/"), ((TextView) screen.findViewById(R.id.health_detail_select_day_tv)).getText().toString());
        controller.destroy();
    }
}
