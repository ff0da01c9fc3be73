/*
 * Seeds one day of temperature readings for user 35 straight through the DAO session, then asks
 * TemperaturePresenter for that day and for the day after. The proxy view logs the name of each
 * onResponseDayTemp… callback and any list it carries, so the test checks both the order of the
 * answers and the readings delivered. Trampoline schedulers make both requests answer
 * synchronously, in call order.
 */
package com.weldevo.zd.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.mvp.Contract.TemperatureContract;
import com.weldevo.zd.tool.DateUtils;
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

/** The temperature presenter gives a day's stored readings of the signed-in user, or says there are none. */
@RunWith(RobolectricTestRunner.class)
public class TemperaturePresenterTest {

    @After
    public void tearDown() {
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aStoredDayGivesItsReadingsAndAnEmptyDaySaysSo() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(35);
        UserOperationManager.get().setServerUserInfo(user);
        // The same millisecond value is the summary's timestamp, its detailTimestamp and each
        // detail's second constructor argument.
        long day = DateUtils.string2Millis("2026-11-02");
        DaoSession session = DbUtils.get().getDaoSession();
        TemperatureData record = new TemperatureData();
        record.setMid(35);
        record.setTimestamp(day);
        record.setDetailTimestamp(day);
        session.getTemperatureDataDao().insert(record);
        // insertInTx writes both readings in one transaction; their times add 3600 and 7200 to the
        // day value.
        session.getTemperatureDetailDataDao().insertInTx(
                new TemperatureDetailData(null, day, day + 3600, "2026-11-02 01:00", 36.5, 33.0, false),
                new TemperatureDetailData(null, day, day + 7200, "2026-11-02 02:00", 36.8, 33.4, false));
        // Clearing the session makes the presenter's reads load from the database rather than from
        // the entities just inserted.
        session.clear();

        Context app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        List<Object> readings = new ArrayList<>();
        TemperatureContract.ITemperatureView view = (TemperatureContract.ITemperatureView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TemperatureContract.ITemperatureView.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("onResponseDayTemp")) {
                        answers.add(method.getName());
                        // Proxy passes null args for a method with no parameters, which is how the
                        // empty-data callback arrives.
                        if (args != null) {
                            readings.addAll((List<?>) args[0]);
                        }
                    }
                    return "getViewContext".equals(method.getName()) ? app : null;
                });
        TemperaturePresenter presenter = new TemperaturePresenter(view);

        presenter.requestDayTempData("2026-11-02");
        presenter.requestDayTempData("2026-11-03");

        // The stored date answers with data; the next date has nothing stored and answers empty.
        assertEquals(List.of("onResponseDayTempData", "onResponseDayTempEmptyData"), answers);
        assertEquals(2, readings.size());
        // Summing the two temperatures (36.5 + 36.8 = 73.3) checks both readings without depending
        // on their order.
        assertEquals(36.5 + 36.8, ((TemperatureDetailData) readings.get(0)).getBodyTemp()
                + ((TemperatureDetailData) readings.get(1)).getBodyTemp(), 0.001);
    }
}
