/*
 * Checks the app's update check against a StubServer fed from a temp directory. check starts the
 * server on a free port, points api.server.url at it and re-initialises ApiRetrofit so requests go
 * there. It then sets trampoline schedulers so the result arrives before the call returns, and
 * runs the presenter's check. tearDown undoes each of these global settings. Releases are JSON
 * files under the directory's app folder.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.server.StubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Files;
import java.nio.file.Path;

import mvp.contract.AppVersionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's update check (the share-log screen's): the newest release the server lists reaches
 * the view; a server with no release for the app answers the check's failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppVersionPresenterTest {

    /**
     * Kept so tearDown can stop it; still null if check never ran.
     */
    private StubServer server;

    private static class VersionView implements AppVersionView {
        /**
         * Stays null when the check fails, which the second test asserts.
         */
        ServerAppVersionBean release;
        boolean failed;

        @Override
        public void onCheckUpdateSuccess(ServerAppVersionBean mData) {
            release = mData;
        }

        @Override
        public void onCheckUpdateFail() {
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

    private VersionView check(Path data) throws Exception {
        // Port 0 asks for any free port; baseUrl reports the one that was chosen.
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        // Called after the property is set, because init reads api.server.url to pick the address.
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // The hooks are in place before the presenter runs, so its request completes on this
        // thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        VersionView view = new VersionView();
        // When showConnectControl returns, the view already holds either the release or the
        // failure flag.
        new AppVersionPresenter(view).showConnectControl();
        return view;
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("api.server.url");
        // Puts back BASE_URL1 as the static base address so later tests don't keep the stub's.
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theNewestReleaseReachesTheView() throws Exception {
        Path data = Files.createTempDirectory("server");
        Files.createDirectories(data.resolve("app"));
        // Two releases are numbered 20 and 21; the expected 21 means the highest number wins, not
        // the first file.
        Files.writeString(data.resolve("app/r1.json"), "{\"number\":20,\"content\":\"first\"}");
        Files.writeString(data.resolve("app/r2.json"), "{\"number\":21,\"content\":\"second\"}");

        VersionView view = check(data);

        assertFalse(view.failed);
        assertEquals(21, view.release.getNumber());
    }

    @Test
    public void noReleaseAnswersTheFailure() throws Exception {
        // An empty directory lists no release, so the check must report failure and leave release
        // unset.
        VersionView view = check(Files.createTempDirectory("server"));

        assertTrue(view.failed);
        assertNull(view.release);
    }
}
