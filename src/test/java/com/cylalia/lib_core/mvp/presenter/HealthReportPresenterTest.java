/*
 * Tests HealthReportPresenter's upload, with the server replaced by a proxy repository that
 * returns one canned answer, saved or refused. RxJava's io and main schedulers run inline. The
 * main Looper is paused under Robolectric, so a delayed post waits until the test idles the Looper
 * past it. A saved report must reach showReport exactly at two seconds, carrying the same report
 * object. A refused report must call only showSaveError.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.http.BaseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contract.HealthRecordRepository;
import contract.HealthReportView;
import io.reactivex.Flowable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/** A saved health report reaches the report screen two seconds later; a refused one shows the save error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthReportPresenterTest {

    /**
     * calls logs view method names except getViewContext; shown logs the single argument of each
     * one-argument call, so the two lists line up only when every logged call takes one argument.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object> shown = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private HealthReportPresenter presenter(boolean saved) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HealthReportView view = (HealthReportView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HealthReportView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getViewContext")) {
                        return context;
                    }
                    calls.add(method.getName());
                    // args is null for methods without parameters, so only one-argument calls add
                    // to shown.
                    if (args != null && args.length == 1) {
                        shown.add(args[0]);
                    }
                    return null;
                });
        // The server's answer to the upload, as the record service would deliver it.
        BaseEntity<Object> answer = new BaseEntity<>();
        // The success flag chooses the branch: true must lead to showReport, false to
        // showSaveError.
        answer.setSuccess(saved);
        // Any repository method other than uploadHealthReport returns null from this proxy.
        HealthRecordRepository server = (HealthRecordRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HealthRecordRepository.class}, (proxy, method, args) ->
                        method.getName().equals("uploadHealthReport") ? Flowable.just(answer) : null);
        HealthReportPresenter presenter = new HealthReportPresenter(view);
        // repository is a private field declared on BasePresenter; setting it by reflection after
        // construction swaps in the stub before uploadReport runs.
        Field repository = BasePresenter.class.getDeclaredField("repository");
        repository.setAccessible(true);
        repository.set(presenter, server);
        return presenter;
    }

    @Test
    public void aSavedReportIsShownTwoSecondsLater() throws Exception {
        HealthReportData report = new HealthReportData();
        presenter(true).uploadReport(report);

        // Idles the main Looper for 1999 ms: nothing may be shown one millisecond before the
        // two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(calls.isEmpty());
        // One more millisecond reaches 2000 ms, and the delayed showReport runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("showReport", calls.get(0));
        // assertSame requires the view to receive the very object passed to uploadReport.
        assertSame(report, shown.get(0));
    }

    @Test
    public void aRefusedReportShowsTheSaveError() throws Exception {
        presenter(false).uploadReport(new HealthReportData());

        // Three seconds is past the two-second mark, so a delayed showReport would also have run
        // by now; the size check below rules it out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("showSaveError", calls.get(0));
        assertEquals(1, calls.size());
    }
}
