package com.weldevo.zd.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.server.StubServer;
import com.reactlibrary.WeldeVoNavigationModule;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.rn.device.WeldeVoDeviceModule;
import com.weldevo.zd.rn.device.pressenter.QrCodePresenter;
import com.weldevo.zd.rn.user.WeldeVoUserModule;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's example (mvn -q -Prn test-compile): does the JavaScript side's part of the React
 * Native bridge under Robolectric. It creates the app's modules through MyApp's React Native host
 * with a ReactApplicationContext, calls their methods as JavaScript would and prints what their
 * promises answer and the events they send.
 */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeExample {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(RnBridgeExample.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void print(String call, Object answer) {
        System.out.println("JS> " + call + "\n    " + answer);
    }

    /** Calls a promise method as JS does (await NativeModules.X.method(...)) and prints the answer. */
    private interface Call {
        void run(JsSide.Answer answer);
    }

    private static void ask(String call, Call method) throws InterruptedException {
        JsSide.Answer answer = new JsSide.Answer();
        method.run(answer);
        // the presenters answer on the main thread
        ShadowLooper.idleMainLooper();
        print(call, answer.get());
    }

    /** A day of steps and heart rates as the watch's sync stores them (W's database). */
    private static void storeDay(String day, int uid) {
        DaoSession db = DbUtils.get().getDaoSession();
        long start = DateUtils.string2Millis(day);
        StepData steps = new StepData();
        steps.setMid(uid);
        steps.setTimestamp(start);
        steps.setStepDetailTimestamp(start);
        steps.setTotalStep(7400);
        steps.setTotalDistance(5.1);
        steps.setTotalCalorie(236.4);
        db.getStepDataDao().insert(steps);
        HeartData heart = new HeartData();
        heart.setMid(uid);
        heart.setTimestamp(start);
        heart.setDetailTimestamp(start);
        heart.setAvgHeart(72);
        heart.setMaxHeart(118);
        heart.setMinHeart(54);
        db.getHeartDataDao().insert(heart);
        int[][] readings = {{3 * 3600, 56}, {3 * 3600 + 600, 58}, {9 * 3600, 84}};
        for (int[] r : readings) {
            StepDetailData hour = new StepDetailData();
            hour.setStepDetailTimestamp(start);
            hour.setTimestamp(start + r[0]);
            hour.setDateTimes(DateUtils.millis2Time(start + r[0], "yyyy-MM-dd HH:mm:ss"));
            hour.setRealStep(r[1] * 10);
            db.getStepDetailDataDao().insert(hour);
            HeartDetailData reading = new HeartDetailData();
            reading.setDetailTimestamp(start);
            reading.setTimestamp(start + r[0]);
            reading.setDateTimes(DateUtils.millis2Time(start + r[0], "yyyy-MM-dd HH:mm:ss"));
            reading.setHeart(r[1]);
            db.getHeartDetailDataDao().insert(reading);
        }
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

        WeldeVoUserModule user = js.module("WeldeVoUser");
        ask("WeldeVoUser.getUserInfo()", a -> user.getUserInfo("{}", a));
        storeDay("2026-03-02", UserOperationManager.get().getUid());
        ask("WeldeVoUser.getStep({date:'2026-03-02', type:0})  (the day)", a -> user.getStep("{\"date\":\"2026-03-02\",\"type\":0}", a));
        ask("WeldeVoUser.getStep({date:'2026-03-02', type:1})  (the week from it)", a -> user.getStep("{\"date\":\"2026-03-02\",\"type\":1}", a));
        ask("WeldeVoUser.getHeartRate({date:'2026-03-02', type:0})", a -> user.getHeartRate("{\"date\":\"2026-03-02\",\"type\":0}", a));
        ask("WeldeVoUser.getHeartRate({date:'2026-03-02', type:1})", a -> user.getHeartRate("{\"date\":\"2026-03-02\",\"type\":1}", a));

        WeldeVoDeviceModule device = js.module("WeldeVoDevice");
        ask("WeldeVoDevice.setAlarm({operation:1, list:[07:30 Mon-Fri]})", a -> device.setAlarm(
                "{\"operation\":1,\"list\":[{\"enable\":true,\"hour\":7,\"minute\":30,\"weeks\":[false,true,true,true,true,true,false]}]}", a));
        ask("WeldeVoDevice.getAlarm()", device::getAlarm);
        ask("WeldeVoDevice.setTarget({step:8000, sleep:27000})", a -> device.setTarget("{\"step\":8000,\"sleep\":27000}", a));
        ask("WeldeVoDevice.getTarget()", device::getTarget);
        // the server replacement answers a QR code rendered for the watch (README), which the
        // module's sync of the codes to the watch sends on; a failure of that sync is printed here
        RxJavaPlugins.setErrorHandler(e -> print("(the codes' sync to the watch)", "failed: " + e));
        // the bound watch model's settings (the server's adapter data) give its QR code slots and size
        DeviceAdapterData watch = new DeviceAdapterData();
        watch.setExt("{\"qrCode\":{\"list\":[0,1,2,3],\"width\":80,\"height\":80,\"maxPacketSize\":165}}");
        UserOperationManager.get().setDeviceAdapterData(watch);
        ask("WeldeVoDevice.setQRCode({operation:0, type:1, code:'https://example.org/pay/rn', remark:'pay'})",
                a -> device.setQRCode("{\"operation\":0,\"type\":1,\"code\":\"https://example.org/pay/rn\",\"remark\":\"pay\"}", a));
        // the presenter keeps the code once the server has answered the upload
        for (int i = 0; i < 50 && QrCodePresenter.getQRCodeDataFromDao(null).isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ask("WeldeVoDevice.getQRCode()  (after the server kept it)", device::getQRCode);

        server.stop();
    }
}
