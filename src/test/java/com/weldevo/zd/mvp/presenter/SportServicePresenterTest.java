/*
 * Saves three workouts for user 34 through SportServicePresenter and checks that the database
 * keeps one record per start time, the later save winning. Trampoline schedulers make each save
 * finish before the next call. The proxy view collects the argument of each onResponseSaveSuccess
 * call. tearDown signs the user out and restores RxJava's schedulers.
 */
package com.weldevo.zd.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.db.SportDetailDataDao;
import com.weldevo.zd.mvp.Contract.SportServiceContract;
import com.weldevo.zd.tool.DbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The workout service's presenter stores a workout; one saved again at the same time replaces it. */
@RunWith(RobolectricTestRunner.class)
public class SportServicePresenterTest {

    @After
    public void tearDown() {
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Only the owner, start time and distance vary between calls; the sport type and mac are
     * fixed, so two calls with the same time differ only in distance.
     */
    private static SportDetailData workout(int uid, long time, double meters) {
        SportDetailData data = new SportDetailData();
        data.setMid(uid);
        data.setSportType(0);
        data.setSportTimes(time);
        data.setDistance(meters);
        data.setMac("AA:BB:CC:DD:EE:02");
        return data;
    }

    @Test
    public void aWorkoutSavedAgainReplacesItsRecord() {
        // The handlers are set here rather than in a @Before method, and tearDown resets them
        // either way.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(34);
        // Uid 34 matches the mid the workouts carry and the filter of the query below.
        UserOperationManager.get().setServerUserInfo(user);
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "AA:BB:CC:DD:EE:02");
        List<Object> saved = new ArrayList<>();
        SportServiceContract.ISportServiceView view = (SportServiceContract.ISportServiceView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SportServiceContract.ISportServiceView.class},
                (proxy, method, args) -> {
                    // args[0] is the saved workout; one is collected per successful save.
                    if ("onResponseSaveSuccess".equals(method.getName())) {
                        saved.add(args[0]);
                    }
                    return "getViewContext".equals(method.getName()) ? app : null;
                });
        SportServicePresenter presenter = new SportServicePresenter(view);

        presenter.saveSportData(workout(34, 1_766_000_000L, 1200));
        presenter.saveSportData(workout(34, 1_766_000_000L, 3400));    // the same run, finished
        presenter.saveSportData(workout(34, 1_766_003_600L, 500));     // another run

        // There are three callbacks but only two rows, so a save that replaces a record still
        // reports success.
        assertEquals(3, saved.size());
        // Ascending by sportTimes, so index 0 is the earlier run.
        List<SportDetailData> stored = DbUtils.get().getDaoSession().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Mid.eq(34)).orderAsc(SportDetailDataDao.Properties.SportTimes).list();
        assertEquals(2, stored.size());
        // 3400 and not 1200: the second save at the same start time replaced the first; the 0.001
        // delta is for comparing doubles.
        assertEquals(3400, stored.get(0).getDistance(), 0.001);
        assertEquals(500, stored.get(1).getDistance(), 0.001);
    }
}
