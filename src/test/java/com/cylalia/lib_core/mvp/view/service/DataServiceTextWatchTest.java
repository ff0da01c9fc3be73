package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.mvp.view.activity.MainActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepDetailActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.cylalia.watch.WatchPeer;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.watch.MtkWatchPeer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.weldevo.zd.mvp.fragment.HealthFragment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.bluetooth.WatchBleManager;
import app.res.ViewIds;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The text protocols' watches under DataService: a MediaTek watch (type 2, on the MediaTek link) and
 * a TJD watch (type 6), each a stand-in answering what the app asks, synced from the Health tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTextWatchTest {
    private static final String ADDRESS = "C0:FF:EE:00:00:26";

    private StubServer server;
    private Application app;
    private BluetoothAdapter adapter;
    private ServiceController<DataService> service;
    private ServerUserInfo user;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        AppDatabase.getInstance(app).clearAllTables();
        Path data = Files.createTempDirectory("watch-data");
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(app);
        Api api = ApiRetrofit.getInstance().getApi();
        String email = "text.watch@example.com";
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}")).blockingFirst().getData();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager.getInstance().initialize();
        // a watch bound before
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, ADDRESS);
        Field keeper = BleManager.class.getDeclaredField("instance");
        keeper.setAccessible(true);
        keeper.set(null, null);
        service = Robolectric.buildService(DataService.class).create();
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::destroy);
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        UserOperationManager.get().resetUserInfo();
        SPUtils.put(app, "bind_device", false);
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "");
        WatchBleManager.getInstance().setWatchType(1);
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    private <T extends Activity> T shown(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /** Waits as time passes (the app's delayed tasks run). */
    private static void await(BooleanSupplier done) {
        long until = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BluetoothGatt> links() {
        return shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts();
    }

    /** The MediaTek watch answers on the MediaTek link the app opened. */
    private MtkWatchPeer mtkWatchConnected() {
        WatchBleManager.getInstance().setWatchType(2);
        WatchBleManager.getInstance().connectDevice(adapter.getRemoteDevice(ADDRESS));
        MtkWatchPeer watch = mtkWatchOn(new int[24]);
        await(() -> WatchBleManager.getInstance().getConnectionState() == 2);
        return watch;
    }

    /** The MediaTek side of a watch, holding this day of steps, answers on the app's last link. */
    private MtkWatchPeer mtkWatchOn(int[] hourly) {
        await(() -> !links().isEmpty());
        ShadowBluetoothGatt link = shadowOf(links().get(links().size() - 1));
        MtkWatchPeer watch = new MtkWatchPeer(links().get(links().size() - 1), link.getGattCallback());
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        watch.setDayOfSteps(today, hourly);
        link.notifyConnection(ADDRESS);
        return watch;
    }

    /** A TJD watch: the MediaTek link first, then the GATT link, on which the watch answers. */
    private WatchPeer tjdWatchConnected() {
        WatchBleManager.getInstance().setWatchType(6);
        WatchBleManager.getInstance().connectDevice(adapter.getRemoteDevice(ADDRESS));
        mtkWatchOn(new int[24]);
        await(() -> links().size() > 1);
        BluetoothGatt gatt = links().get(links().size() - 1);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), 6);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        BluetoothGattService dial = watch.getTjdDialService();
        link.addDiscoverableService(dial);
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        dial.getCharacteristics().forEach(link::allowCharacteristicNotification);
        link.notifyConnection(ADDRESS);
        await(() -> WatchBleManager.getInstance().isDeviceReady());
        return watch;
    }

    /** The Health tab, opened. */
    private View healthTab() {
        FragmentActivity host = shown(Robolectric.buildActivity(FragmentActivity.class));
        HealthFragment tab = new HealthFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getView();
    }

    /** The Health tab, pulled to refresh. */
    private View refreshTheHealthTab() {
        View tab = healthTab();
        ((RefreshLayout) tab.findViewById(ViewIds.health_refreshLayout)).autoRefresh();
        return tab;
    }

    private long startOfToday() {
        Calendar day = (Calendar) today.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    private StepData stepsOfToday() {
        List<StepData> stored = AppDatabase.getInstance(app).stepDao().query(startOfToday(), user.getUid());
        return stored.isEmpty() ? null : stored.get(0);
    }

    private Calendar at(int hour, int minute) {
        Calendar at = (Calendar) today.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        return at;
    }

    private int[] hourly() {
        int[] hourly = new int[24];
        hourly[8] = 1200;
        hourly[18] = 3000;
        return hourly;
    }

    private void theDayIsStored() {
        await(() -> stepsOfToday() != null && stepsOfToday().getTotalStep() == 4200
                && !AppDatabase.getInstance(app).heartDao().query(startOfToday(), user.getUid()).isEmpty());
        assertEquals(4200, stepsOfToday().getTotalStep());
        assertEquals(ADDRESS, stepsOfToday().getMacAddress());
        assertEquals(80, AppDatabase.getInstance(app).heartDao().query(startOfToday(), user.getUid()).get(0).getAvgHeart());
    }

    /** Last night as the watch recorded its stages: light from 23:00, deep from 01:00, awake from 06:30 until 07:00. */
    private void lastNight(BiConsumer<Calendar, Integer> stage) {
        Calendar bedtime = at(23, 0);
        bedtime.add(Calendar.DAY_OF_MONTH, -1);
        stage.accept(bedtime, 1);
        stage.accept(at(1, 0), 2);
        stage.accept(at(6, 30), 0);
        stage.accept(at(7, 0), 0);
    }

    private void theNightIsStored() {
        await(() -> !AppDatabase.getInstance(app).sleepDao().query(startOfToday(), user.getUid()).isEmpty());
        SleepData stored = AppDatabase.getInstance(app).sleepDao().query(startOfToday(), user.getUid()).get(0);
        assertEquals(5 * 3600 + 1800, stored.getDeepSleepDuration());
        assertEquals(ADDRESS, stored.getMacAddress());
    }

    /** On a MediaTek watch: the Health tab's refresh asks for its summary, and its day of steps, heart rates and night are stored. */
    @Test
    public void aMediaTekWatchsDayOfStepsHeartRatesAndNightAreStoredOnTheHealthTabsRefresh() {
        MtkWatchPeer watch = mtkWatchConnected();
        watch.setDayOfSteps(today, hourly());
        watch.addHeartRate(at(8, 0), 70);
        watch.addHeartRate(at(8, 10), 90);
        lastNight(watch::addSleepStage);

        refreshTheHealthTab();
        theDayIsStored();
        theNightIsStored();
        assertTrue(watch.getReceived().contains("GET,11"));
        // the sync's upload stores the copy of today it read before (device type 1) when the server
        // answers: the wearer walks on once it has, or that copy lands over the real-time total
        await(() -> stepsOfToday().getUpload());

        // the wearer walks on: the watch's real-time total is what the Health tab's step card shows
        int[] walked = hourly();
        walked[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)] += 600;
        watch.setDayOfSteps(today, walked);
        // as a watch does while its wearer walks, it reports the total again while the app does not
        // hold it as the day's real-time total: the sync's second upload answer can still store the
        // copy of today it read before (device type 1) over a report; held for ten polls, it stays
        int[] heldPolls = {0};
        await(() -> {
            boolean held = stepsOfToday().getTotalStep() == 4800 && stepsOfToday().getDeviceType() == 0;
            if (!held) {
                watch.setDayOfSteps(today, walked);
            }
            heldPolls[0] = held ? heldPolls[0] + 1 : 0;
            return heldPolls[0] >= 10;
        });
        assertEquals("4800", ((TextView) healthTab().findViewById(ViewIds.health_step_value)).getText().toString());
    }

    /** On a MediaTek watch: a call that rings, is answered and then ends is not told as missed. */
    @Test
    public void aMediaTekWatchIsToldAnAnsweredCallThatEndsWasReceived() {
        mtkWatchConnected();
        SPUtils.put(app, "tb_call_notify", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        int before = NotificationController.getInstance(app).getSent().size();
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
                TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> told = new ArrayList<>();
        NotificationController.getInstance(app).getSent().stream().skip(before).forEach(notice -> told.add(notice.getTickerText()));
        assertEquals(List.of("IncomingCall", "ReceivedCall", "ReceivedCall"), told);
    }

    /** On a new MediaTek watch: chosen on the scan and connected, it is bound at the server with its address and synced. */
    @Test
    public void aNewMediaTekWatchConnectedIsBoundWithItsAddressAndSynced() {
        SPUtils.put(app, "bind_device", false);
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "");
        WatchBleManager.getInstance().setDeviceType(2);
        shown(Robolectric.buildActivity(ConnectProgressActivity.class, new Intent(app, ConnectProgressActivity.class)
                .putExtra("name", "Smart Watch").putExtra("device", adapter.getRemoteDevice(ADDRESS))));
        mtkWatchOn(hourly());

        await(() -> stepsOfToday() != null && stepsOfToday().getTotalStep() == 4200);
        assertEquals(4200, stepsOfToday().getTotalStep());
        assertEquals(ADDRESS, ApiRetrofit.getInstance().getApi().findCurrentUser(user.getToken()).blockingFirst().getData().getDevice().getMac());
    }

    /** On a TJD watch: synced on connecting, then its day of steps, heart rates and night are stored on the Health tab's refresh. */
    @Test
    public void aTjdWatchsDayOfStepsHeartRatesAndNightAreStoredOnTheHealthTabsRefresh() {
        WatchPeer watch = tjdWatchConnected();
        await(() -> sentText(watch).contains("X0,XGET,SPORTS"));
        watch.getReceived().clear();
        watch.setDayOfSteps(today, hourly());
        watch.addHeartRate(at(8, 0), 70);
        watch.addHeartRate(at(8, 10), 90);
        lastNight(watch::addSleepStage);

        View health = refreshTheHealthTab();
        theDayIsStored();
        theNightIsStored();
        assertTrue(sentText(watch).contains("X0,XGET,4"));

        // the night began the day before: its sleep card opens the sleep screen with its 3 stages
        health.findViewById(ViewIds.health_sleep_layout).performClick();
        SleepDetailActivity sleep = shown(Robolectric.buildActivity(SleepDetailActivity.class, shadowOf(app).getNextStartedActivity()));
        await(() -> ((TextView) sleep.findViewById(R.id.sleep_detail_total)).length() > 0);
        assertEquals(3, ((LinearLayout) sleep.findViewById(R.id.sleep_detail_list)).getChildCount());
    }

    /** A TJD watch connected after the last watch was unbound is still synced. */
    @Test
    public void aTjdWatchConnectedAfterAnUnbindingIsSynced() {
        WatchBleManager.getInstance().unbind();
        WatchPeer watch = tjdWatchConnected();

        await(() -> sentText(watch).contains("X0,XGET,SPORTS"));
        assertTrue(sentText(watch).contains("X0,XGET,SPORTS"));
    }

    private static List<String> sentText(WatchPeer watch) {
        List<String> text = new ArrayList<>();
        watch.getReceived().forEach(command -> text.add(new String(command, StandardCharsets.UTF_8)));
        return text;
    }

    private void oneEcgReport(int average) {
        await(() -> !AppDatabase.getInstance(app).ecgReportDao().getAll(user.getUid()).isEmpty());
        List<EcgReportData> reports = AppDatabase.getInstance(app).ecgReportDao().getAll(user.getUid());
        assertEquals(1, reports.size());
        assertEquals(average, reports.get(0).getAvgHeart());
    }

    /** On a MediaTek watch: its ECG measurement is stored as one report of its values' average. */
    @Test
    public void aMediaTekWatchsEcgMeasurementIsStoredAsOneReport() {
        shown(Robolectric.buildActivity(MainActivity.class));
        mtkWatchConnected().measureEcg(70, 76);
        oneEcgReport(73);
    }

    /** On a TJD watch: the measurement's result, sent when it ends, is stored as one report. */
    @Test
    public void aTjdWatchsEcgMeasurementIsStoredAsOneReport() {
        shown(Robolectric.buildActivity(MainActivity.class));
        tjdWatchConnected().measureEcg(80, 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WatchPeer.TJD_ECG_MILLIS));
        oneEcgReport(85);
    }
}
