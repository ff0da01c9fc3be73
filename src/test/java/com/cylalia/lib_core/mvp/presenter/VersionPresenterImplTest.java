/*
 * Checks that VersionPresenterImpl's update check hands the highest-numbered release on the server
 * to the view. setUp starts a StubServer on a temporary directory, sets the api.server.url
 * property to its address and initialises ApiRetrofit. It also makes RxJava's io and main-thread
 * schedulers trampolines, so the check runs on the test thread. The test writes release files
 * under app/ and reads the bean the nested View captured. tearDown undoes each of those steps in
 * turn.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.server.StubServer;

import contract.VersionView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The update check of VersionPresenterImpl against the server replacement: the newest release
 * reaches the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionPresenterImplTest {

    private StubServer server;
    private Path data;

    /**
     * Keeps the delivered bean or a failure flag; the other callbacks do nothing.
     */
    private static class View implements VersionView {
        ServerAppVersionBean release;
        boolean failed;

        @Override
        public void showVersion(ServerAppVersionBean bean) {
            release = bean;
        }

        @Override
        public void showVersionError() {
            failed = true;
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showMessage(String msg) {
        }

        @Override
        public Context getViewContext() {
            return RuntimeEnvironment.getApplication();
        }
    }

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("server");
        // Started on port 0, so the address actually in use is read back through baseUrl().
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // With trampoline schedulers, work subscribed on io or the main thread runs at once on the
        // caller. The view is therefore filled before checkVersion returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        // Resets the static base URL to BASE_URL1 and, above, clears the property, so later tests
        // don't start from this server's address.
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    @Test
    public void theNewestReleaseReachesTheView() throws Exception {
        Files.createDirectories(data.resolve("app"));
        // Two releases, numbered 20 and 21. The check must deliver 21, the larger of the two.
        Files.writeString(data.resolve("app/r1.json"), "{\"number\":20}");
        Files.writeString(data.resolve("app/r2.json"), "{\"number\":21}");
        View view = new View();

        new VersionPresenterImpl(view).checkVersion();

        assertEquals(21, view.release.getNumber());
    }
}
