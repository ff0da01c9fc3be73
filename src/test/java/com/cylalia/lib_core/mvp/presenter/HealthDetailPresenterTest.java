package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.DateUtils;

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
import mvp.contract.HealthDataView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthDetailPresenterTest {

    private final List<HeartData> shown = new ArrayList<>();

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

    private HealthDataView view() {
        Context context = RuntimeEnvironment.getApplication();
        return (HealthDataView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HealthDataView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getViewContext")) {
                        return context;
                    } else if (method.getName().equals("showHeartData")) {
                        shown.add((HeartData) args[0]);
                    }
                    return null;
                });
    }

    private static HeartDetailData reading(long day, long seconds, int heart) {
        HeartDetailData detail = new HeartDetailData();
        detail.setDetailTimestamp(day);
        detail.setTimestamp(day + seconds);
        detail.setHeart(heart);
        return detail;
    }

    @Test
    public void aDaysHeartRateRecordComesWithItsReadingsAndOtherDaysStayOut() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        long day = DateUtils.dateToTimestamp("2026-03-10");
        HeartData record = new HeartData();
        record.setMid(-1);
        record.setTimestamp(day);
        record.setDetailTimestamp(day);
        record.setAvgHeart(74);
        record.setMaxHeart(96);
        record.setMinHeart(58);
        db.heartDao().insert(record);
        db.heartDetailDao().insertAll(Arrays.asList(reading(day, 3600, 58), reading(day, 7200, 96)));
        long nextDay = DateUtils.dateToTimestamp("2026-03-11");
        db.heartDetailDao().insertAll(Arrays.asList(reading(nextDay, 60, 120)));

        HealthDetailPresenter presenter = new HealthDetailPresenter(view());
        presenter.queryDayHeart("2026-03-10");
        presenter.queryDayHeart("2026-03-09");

        assertEquals(2, shown.size());
        HeartData day10 = shown.get(0);
        assertEquals(74, day10.getAvgHeart());
        assertEquals(2, day10.getHeartDetails().size());
        assertEquals(96, day10.getHeartDetails().get(1).getHeart());
        // a day without a record shows as an empty one
        assertEquals(0, shown.get(1).getHeartDetails().size());
        assertEquals(0, shown.get(1).getAvgHeart());
    }
}
