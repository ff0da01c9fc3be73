/*
 * Drives the app's React Native modules as the JavaScript side would, through a JsSide built on
 * the Robolectric application, which hands out modules by their JavaScript name and records the
 * events they send. The navigation tests share NavigationManager's page stack: the page helper
 * pushes plain activities onto it, and the @After method pops every page and resets the signed-in
 * user, so each test starts from an empty stack. Network tests answer from a MockWebServer. Step
 * tests sign in uid 52 and store a day through DbUtils before asking WeldeVoUserModule. Promise
 * results are read from JsSide.Answer.
 */
package com.weldevo.zd.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.facebook.react.ReactApplication;
import com.reactlibrary.WeldeVoNavigationModule;
import com.reactlibrary.WeldeVoNetworkModule;
import com.reactlibrary.WeldeVoSystemModule;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.weldevo.zd.newarchitecture.MainApplicationReactNativeHost;
import com.weldevo.zd.rn.device.WeldeVoDeviceModule;
import com.weldevo.zd.rn.user.WeldeVoUserModule;
import com.weldevo.zd.rn.view.RnActivity;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The app's React Native modules, created through the host's package list, answering the JavaScript side. */
@RunWith(RobolectricTestRunner.class)
public class WeldeVoReactPackageTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own JsSide and its
     * own recorded events.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final JsSide js = new JsSide(app);

    /**
     * Runs after each test. The stack and the user live in singletons that outlive the test, so a
     * page left on the stack would still be the top page in the next test.
     */
    @After
    public void clearPages() {
        UserOperationManager.get().resetUserInfo();
        // Pops one page at a time until peek finds nothing. This also clears pages pushed by the
        // module's own push call.
        while (NavigationManager.getInstance().peek() != null) {
            NavigationManager.getInstance().pop();
        }
    }

    /**
     * setup takes the activity through create, start and resume. The pager's id is the name plus
     * "-id" and its biz name is "wear", and the onEnter event checked below echoes exactly these
     * values.
     */
    private Activity page(String name) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagerBean pager = new PagerBean();
        pager.setPageName(name);
        pager.setPageId(name + "-id");
        pager.setBizName("wear");
        NavigationManager.getInstance().push(pager, activity);
        return activity;
    }

    @Test
    public void theAppHostListsEveryModuleUnderItsJavaScriptName() {
        // Under Robolectric the application is the one named in the manifest, so it can be cast to
        // ReactApplication.
        assertTrue(((ReactApplication) app).getReactNativeHost() instanceof MainApplicationReactNativeHost);
        // The list follows the order of the host's packages, so reordering a package fails this
        // equality even when every module is still present.
        assertEquals(Arrays.asList("WeldeVoAtoolEmpty", "WeldeVoLifeCycle", "WeldeVoNavigation", "WeldeVoNetwork",
                "WeldeVoSystem", "WeldeVoDevice", "WeldeVoUser"), js.moduleNames());
    }

    @Test
    public void pushOpensTheReactScreenWithItsParamsAndPopClosesTheTopPage() throws Exception {
        WeldeVoNavigationModule navigation = js.module("WeldeVoNavigation");
        navigation.push("{\"pageName\":\"alarm\",\"bizName\":\"wear\",\"params\":{\"id\":7}}");
        // The shadow application records the started intent instead of launching it, so the target
        // is found by resolving the intent against the manifest.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RnActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("alarm", NavigationManager.getInstance().getPager().getPageName());
        // The id comes from the "params" object of the pushed JSON.
        assertEquals(7, NavigationManager.getInstance().getParams().getInt("id"));

        // Two pages are stacked so that pop with count 1 has a page below the top one to leave
        // open.
        Activity home = page("home");
        Activity alarm = page("alarm");
        navigation.pop("{\"count\":1}");
        assertTrue(alarm.isFinishing());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void popWithACountClosesThatManyPagesFromTheTop() {
        Activity home = page("home");
        Activity alarm = page("alarm");
        Activity edit = page("edit");
        ((WeldeVoNavigationModule) js.module("WeldeVoNavigation")).pop("{\"count\":2}");
        // With a count of 2 and three pages stacked, the top two (edit, then alarm) finish and
        // home stays.
        assertTrue(edit.isFinishing());
        assertTrue(alarm.isFinishing());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void resumingTheHostTellsJavaScriptWhichPageIsEntered() {
        Activity activity = page("home");
        // Resuming with the page's activity makes the module send onEnter for the pager registered
        // against that activity.
        js.onHostResume(activity);
        assertTrue(js.events.toString(), js.events.contains(
                "onEnter {\"code\":200,\"data\":{\"pageName\":\"home\",\"pageId\":\"home-id\",\"bizName\":\"wear\",\"mode\":1}}"));
    }

    @Test
    public void aRequestAnswersWithTheServersBody() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The response is queued before start, and MockWebServer serves queued responses in
            // order.
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"pong\"}"));
            server.start();
            WeldeVoNetworkModule network = js.module("WeldeVoNetwork");
            JsSide.Answer answer = new JsSide.Answer();
            network.request("{\"url\":\"" + server.url("/app-api/ping") + "\",\"method\":\"get\",\"header\":{}}", answer);
            assertEquals("{\"code\":0,\"data\":\"pong\"}", answer.get());
            // takeRequest gives the recorded request, which shows that the URL from the JSON was
            // used unchanged.
            assertEquals("/app-api/ping", server.takeRequest().getPath());
        }
    }

    @Test
    public void aResumedDownloadThatTheServerSendsWholeIsStoredOnce() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The server ignores Range and sends all ten bytes. The five bytes already on disk
            // make the module ask for "bytes=5-", and the final check expects ten bytes rather
            // than the five plus ten that blind appending would give.
            server.enqueue(new MockResponse().setBody("0123456789"));
            server.start();
            // This is where the module keeps the download with vid "fw", as the file-content
            // assertion shows.
            File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "file/fw.bin");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "01234".getBytes());
            WeldeVoNetworkModule network = js.module("WeldeVoNetwork");
            network.startDownload("{\"vid\":\"fw\",\"url\":\"" + server.url("/dl/fw.bin") + "\"}");
            assertEquals("bytes=5-", server.takeRequest().getHeader("range"));
            // The download finishes off the test thread, so the loop polls for up to 50 × 100 ms =
            // 5 s for a "state":3 event. The assertion after it repeats the check, so a timeout
            // fails with the events in its message.
            for (int i = 0; i < 50 && !js.events.toString().contains("\"state\":3"); i++) {
                Thread.sleep(100);
            }
            assertTrue(js.events.toString(), js.events.toString().contains("\"state\":3"));
            assertEquals("0123456789", new String(Files.readAllBytes(file.toPath())));
        }
    }

    @Test
    public void openScanAnswersTheTextTheScanScreenReturns() throws Exception {
        Activity activity = page("home");
        // The host is resumed first because openScan starts the scan screen from the current
        // activity.
        js.onHostResume(activity);
        WeldeVoSystemModule system = js.module("WeldeVoSystem");
        JsSide.Answer answer = new JsSide.Answer();
        system.openScan("", answer);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.cylalia.lib_core.mvp.view.activity.MyCaptureActivity2",
                app.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        // Stands in for the scan screen returning: request code 10085 and the RESULT_STRING extra
        // are what the module matches on, and it answers with the text wrapped as result.
        js.onActivityResult(activity, 10085, Activity.RESULT_OK, new Intent().putExtra("RESULT_STRING", "WATCH-42"));
        assertEquals("{\"code\":200,\"data\":{\"result\":\"WATCH-42\"}}", answer.get());
    }

    @Test
    public void aGoalSetFromJavaScriptIsTheGoalItReadsBack() throws Exception {
        WeldeVoDeviceModule device = js.module("WeldeVoDevice");
        JsSide.Answer set = new JsSide.Answer();
        device.setTarget("{\"step\":8000,\"sleep\":27000}", set);
        // The set answer is taken before the goal is read back, so the read follows the write.
        set.get();
        JsSide.Answer get = new JsSide.Answer();
        device.getTarget(get);
        // the sleep goal is kept as 7 h 30 min and answered in seconds
        assertEquals("{\"code\":200,\"data\":{\"step\":8000,\"sleep\":27000}}", get.get());
    }

    @Test
    public void aWeeksStepsStartWithTheStoredDaysTotals() throws Exception {
        // The uid set here matches the step row's mid, so the module's query for the signed-in
        // user finds the row.
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(52);
        UserOperationManager.get().setServerUserInfo(user);
        StepData day = new StepData();
        day.setMid(52);
        day.setTimestamp(DateUtils.string2Millis("2026-03-02"));
        day.setTotalStep(6500);
        day.setTotalDistance(4.25);
        day.setTotalCalorie(210.5);
        DbUtils.get().getDaoSession().getStepDataDao().insert(day);
        WeldeVoUserModule userModule = js.module("WeldeVoUser");
        JsSide.Answer week = new JsSide.Answer();
        userModule.getStep("{\"date\":\"2026-03-02\",\"type\":1}", week);
        String json = (String) week.get();
        // The week begins with the asked day. The stored distance of 4.25 is answered as 4250.0,
        // which is × 1000.
        assertTrue(json, json.startsWith("{\"code\":200,\"data\":[{\"dateTime\":\"2026-03-02 00:00:00\",\"step\":6500,"
                + "\"distance\":4250.0,\"calories\":210.5,"));
        // The seventh entry, six days on, has no row stored, so its step is 0.
        assertTrue(json, json.contains("{\"dateTime\":\"2026-03-08 00:00:00\",\"step\":0,"));
    }

    @Test
    public void twelveMonthsOfStepsRunIntoTheNextYearAndCountEachDayOnce() throws Exception {
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(52);
        UserOperationManager.get().setServerUserInfo(user);
        StepData day = new StepData();
        day.setMid(52);
        // The row is on the first day of the following year. Twelve months asked from a day in
        // November therefore run past the year's end.
        day.setTimestamp(DateUtils.string2Millis("2027-01-01"));
        day.setTotalStep(6500);
        DbUtils.get().getDaoSession().getStepDataDao().insert(day);
        WeldeVoUserModule userModule = js.module("WeldeVoUser");
        JsSide.Answer months = new JsSide.Answer();
        userModule.getStep("{\"date\":\"2026-11-02\",\"type\":3}", months);
        String json = (String) months.get();
        // December has no stored day, so its entry is all zeros.
        assertTrue(json, json.contains("{\"dateTime\":\"2026-12-01 00:00:00\",\"step\":0,\"distance\":0.0,\"calories\":0.0,\"avgStep\":0,"));
        // The stored day appears only in the following January's entry: its avgStep carries the
        // 6500, while its step field stays 0.
        assertTrue(json, json.contains("{\"dateTime\":\"2027-01-01 00:00:00\",\"step\":0,\"distance\":0.0,\"calories\":0.0,\"avgStep\":6500,"));
    }
}
