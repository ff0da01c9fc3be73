package com.weldevo.zd.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.server.StubServer;
import com.reactlibrary.WeldeVoNavigationModule;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;

import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's example (mvn -q -Prn test-compile): does the JavaScript side's part of the React
 * Native bridge under Robolectric. It creates the app's modules through MyApp's React Native host
 * with a ReactApplicationContext, calls their methods as JavaScript would and prints what their
 * promises answer and the events they send.
 */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeExample {

    public static void main(String[] args) {
        boolean ok = new JUnitCore().run(RnBridgeExample.class).wasSuccessful();
        // Robolectric leaves a non-daemon thread behind
        System.exit(ok ? 0 : 1);
    }

    private static void print(String call, Object answer) {
        System.out.println("JS> " + call + "\n    " + answer);
    }

    @Test
    public void javaScriptSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's server replacement, and a signed-in (guest) user, as after the login screen
        StubServer server = StubServer.start(0, Files.createTempDirectory("rn-example"));
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(app);
        UserOperationManager.get().setServerUserInfo(ApiRetrofit.getInstance().getApi().loginAnonymously(RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), "{\"deviceUniqueId\":\"rn-example\"}")).blockingFirst().getData());

        JsSide js = new JsSide(app);
        print("NativeModules", js.moduleNames());

        // navigation: push a page (RnActivity would show it), then pop it
        WeldeVoNavigationModule navigation = js.module("WeldeVoNavigation");
        navigation.push("{\"pageName\":\"alarm\",\"bizName\":\"wear\",\"params\":{\"id\":7}}");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        print("WeldeVoNavigation.push({pageName:'alarm', params:{id:7}})", "opens "
                + app.getPackageManager().resolveActivity(started, 0).activityInfo.name + " for page "
                + NavigationManager.getInstance().getPager() + " with params " + NavigationManager.getInstance().getParams());
        // RnActivity can't run here (React Native's native libraries): a plain screen shows the page
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PagerBean pager = NavigationManager.getInstance().getPager();
        NavigationManager.getInstance().push(pager, page);
        js.onHostResume(page);
        print("(page shown) events", js.events);
        JsSide.Answer routes = new JsSide.Answer();
        navigation.getRoutes(routes);
        print("WeldeVoNavigation.getRoutes()", routes.get());
        navigation.pop("{\"count\":1}");
        print("WeldeVoNavigation.pop({count:1})", "the page's screen is finishing: " + page.isFinishing());
        NavigationManager.getInstance().pop();

        server.stop();
    }
}
