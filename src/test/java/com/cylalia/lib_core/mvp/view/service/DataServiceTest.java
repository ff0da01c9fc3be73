package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.FindPhoneActivity;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.mvp.view.activity.MainActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeSelectActivity;
import com.cylalia.lib_core.mvp.view.fragment.DeviceFragment;
import com.cylalia.lib_core.notification.NotificationReceiver;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.Md5Utils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.cylalia.watch.WatchPeer;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.keepalive.BleKeepAliveTest;
import com.weldevo.zd.mvp.fragment.HealthFragment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.LongStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.WatchBleManager;
import app.res.StringResourceIds;
import app.res.ViewIds;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The watch's data path: DataService, created as Android creates it, hands what the watch stand-in
 * sends to HealthDataPresenter, which binds the watch at the server replacement and stores its data.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    private static final int DEVICE_CODE = 0x010283;

    private StubServer server;
    private Api api;
    private Application app;
    private BluetoothAdapter adapter;
    private ServiceController<DataService> service;
    private ServerUserInfo user;
    private Path data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        AppDatabase.getInstance(app).clearAllTables();
        data = Files.createTempDirectory("watch-data");
        Files.createDirectories(data.resolve("devices"));
        Files.writeString(data.resolve("devices/watch-one.json"), "{\"devicePlan\":1,\"number\":" + DEVICE_CODE
                + ",\"electricity\":true,\"fullBatteryLevel\":true,\"weatherForecast\":true}");
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(app);
        api = ApiRetrofit.getInstance().getApi();
        String email = "watch@example.com";
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}")).blockingFirst().getData();
        // the profile the user filled in
        user.setBirthday("1990-05-01");
        user.setHeight(172);
        SPUtils.put(app, "bind_device", false);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(1);
        // the link keeper, one per process, keeps the context and adapter of the test that made it
        Field keeper = BleManager.class.getDeclaredField("instance");
        keeper.setAccessible(true);
        keeper.set(null, null);
        service = Robolectric.buildService(DataService.class).create();
        // signed in (the BLE manager, one per process, may restore an earlier test's user on start)
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        screens.forEach(ActivityController::destroy);
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
        service.destroy();
        // W's manager, one per process: once inited, it hands the wristband's connection to each later service too
        Field profiles = BleProfileManager.class.getDeclaredField("mInstance");
        profiles.setAccessible(true);
        profiles.set(null, null);
        UserOperationManager.get().resetUserInfo();
        SPUtils.put(app, "bind_device", false);
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private final List<String> heard = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** A screen shown for this test only: it is destroyed after it, so it leaves no BLE listener behind. */
    private <T extends Activity> T shown(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        heard.add(message.getName());
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    /** The watch stand-in answers on the link the app opened to the device. */
    private WatchPeer watchOn(BluetoothDevice device, Calendar day, int[] hourly) {
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), 1, audioWatch);
        watch.setDayOfSteps(day, hourly);
        watch.setNightOfSleep(night);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        return watch;
    }

    /** Whether the watch has classic audio (calls). */
    private boolean audioWatch;

    private static void await(BooleanSupplier done) {
        long until = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watch's firmware info binds it at the server, and the pairing screen says so. */
    @Test
    public void theConnectedWatchIsBoundAndThePairingScreenLeavesPairing() {
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        Intent start = new Intent(app, ConnectProgressActivity.class).putExtra("name", "Watch One").putExtra("device", device);
        ConnectProgressActivity screen = shown(Robolectric.buildActivity(ConnectProgressActivity.class, start));
        TextView title = screen.findViewById(ViewIds.tv_scan_title);
        assertEquals(app.getString(StringResourceIds.app_pairing), title.getText().toString());

        watchOn(device, Calendar.getInstance(), new int[24]);
        await(() -> app.getString(StringResourceIds.app_pair_success).equals(title.getText().toString()));

        assertEquals(app.getString(StringResourceIds.app_pair_success), title.getText().toString());
        assertEquals(device.getAddress(), UserOperationManager.get().getMac());
        assertEquals(String.valueOf(DEVICE_CODE), SPUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_CODE", ""));
        assertTrue(UserOperationManager.get().getDeviceAdapterData().isElectricity());
        assertEquals(device.getAddress(), api.findCurrentUser(user.getToken()).blockingFirst().getData().getDevice().getMac());
    }

    private static final String ADDRESS = "C0:FF:EE:00:00:02";

    /** A watch bound before: the BLE manager connects it by its stored address, as it reconnects. */
    private WatchPeer connectBoundWatch(int[] hourly) {
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, ADDRESS);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        WatchBleManager.getInstance().connectDevice(device);
        return watchOn(device, Calendar.getInstance(), hourly);
    }

    private byte[] night = new byte[0];

    /** The watch's services change while it is linked (a service-changed indication): its link stays open. */
    @Test
    public void theWatchsLinkStaysOpenWhenItsServicesChange() {
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> WatchBleManager.getInstance().isDeviceReady());
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);

        watch.onServiceChanged(gatt);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(gatt).isClosed());
    }

    private StepData stepsOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<StepData> stored = AppDatabase.getInstance(app).stepDao().query(day.getTimeInMillis() / 1000, user.getUid());
        return stored.isEmpty() ? null : stored.get(0);
    }

    /** The watch's day of steps is stored for the bound watch and uploaded to the server. */
    @Test
    public void theSyncStoresTheWatchsDayOfStepsAndUploadsIt() {
        int[] hourly = new int[24];
        hourly[8] = 1200;
        hourly[9] = 800;
        hourly[18] = 3000;
        WatchPeer watch = connectBoundWatch(hourly);
        await(() -> stepsOfToday() != null && stepsOfToday().getUpload());

        StepData stored = stepsOfToday();
        assertEquals(5000, stored.getTotalStep());
        assertEquals(ADDRESS, stored.getMacAddress());
        assertEquals(3, AppDatabase.getInstance(app).stepDetailDao().query(stored.getStepDetailTimestamp()).size());
        assertTrue(stored.getUpload());

        // the wearer walks on: the watch's real-time total is what the Health tab's step card shows
        hourly[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)] += 600;
        watch.setDayOfSteps(Calendar.getInstance(), hourly);
        await(() -> stepsOfToday().getTotalStep() == 5600);
        assertEquals("5600", stepCardOfTheHealthTab());
    }

    /** What the step card of a Health tab opened now shows. */
    private String stepCardOfTheHealthTab() {
        FragmentActivity host = shown(Robolectric.buildActivity(FragmentActivity.class));
        HealthFragment tab = new HealthFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) tab.getView().findViewById(ViewIds.health_step_value)).getText().toString();
    }

    /** On the other generation's link: its sender asks for the day of steps, the service stores the answer. */
    @Test
    public void theOtherGenerationsLinkStoresTheWatchsDayOfSteps() throws Exception {
        BleProfileManager manager = BleProfileManager.getInstance();
        BleKeepAliveTest.dropKeepAliveListeners(0);
        manager.init();
        manager.setDeviceType(BleProfileManager.DEVICE_BLE);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:03");
        manager.connectDevice(device);
        int[] hourly = new int[24];
        hourly[7] = 1500;
        watchOn(device, Calendar.getInstance(), hourly).setSplitWrites(true);
        await(manager::isReady);

        manager.getSendCommand().sendRequestStep(System.currentTimeMillis() / 1000);
        await(() -> stepsOfToday() != null);
        manager.disconnectDevice();

        assertEquals(1500, stepsOfToday().getTotalStep());
    }

    /** Last night's sleep, as the watch recorded its stages, is stored for the bound watch and uploaded. */
    @Test
    public void theSyncStoresLastNightsSleep() {
        // light from 23:00, deep from 01:00, awake from 06:30 until 07:00
        night = new byte[]{1, 23, 0, 2, 1, 0, 0, 6, 30, 0, 7, 0};
        connectBoundWatch(new int[24]);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long wakeDay = today.getTimeInMillis() / 1000;
        await(() -> api.updateSleepData(user.getToken(), "", 0).blockingFirst().getData().size() == 1);
        await(() -> AppDatabase.getInstance(app).sleepDao().query(wakeDay, user.getUid()).get(0).getUpload());

        SleepData stored = AppDatabase.getInstance(app).sleepDao().query(wakeDay, user.getUid()).get(0);
        assertEquals(ADDRESS, stored.getMacAddress());
        assertEquals(2 * 3600, stored.getLightSleepDuration());
        assertEquals(5 * 3600 + 1800, stored.getDeepSleepDuration());
        assertEquals(1800, stored.getAwakeDuration());
        assertTrue(stored.getUpload());
        assertEquals(3, AppDatabase.getInstance(app).sleepDetailDao().query(stored.getSleepDetailTimestamp()).size());
        assertEquals(1, api.updateSleepData(user.getToken(), "", 0).blockingFirst().getData().size());
    }

    /** The sync on a type 1 watch: it is sent the stored weather and the day of the menstrual cycle. */
    @Test
    public void theSyncSendsAType1WatchTheWeatherAndTheMenstrualCycle() {
        SPUtils.put(app, "weather_info", "{\"tempMin\":\"12\",\"tempMax\":\"21\",\"temp\":\"17\",\"icon\":\"1\",\"uvIndex\":\"3\","
                + "\"pressure\":\"101\",\"altitude\":\"40\",\"humidity\":\"60\",\"sunrise\":\"06:40\",\"sunset\":\"18:20\"}");
        Calendar started = Calendar.getInstance();
        started.add(Calendar.DAY_OF_MONTH, -2);
        SPUtils.put(app, "menstrual_recent_day", DateUtils.formatDate(started.getTime()));
        // the server's adapter of the new watch says it shows the weather
        WatchPeer watch = bindThenReconnect(new int[24]);

        assertEquals(12, sent(watch, 0x03, 0x30)[5]);
        assertEquals(21, sent(watch, 0x03, 0x30)[6]);
        assertEquals(3, sent(watch, 0x70, 0x3F)[5]);
    }

    /** A new watch is bound on connecting (the server gives its adapter); its link drops, and the bound watch is connected and synced again. */
    private WatchPeer bindThenReconnect(int[] hourly) {
        SPUtils.put(app, "deviceName", "Watch One");
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        WatchBleManager.getInstance().connectDevice(device);
        WatchPeer first = watchOn(device, Calendar.getInstance(), new int[24]);
        await(() -> UserOperationManager.get().getDeviceAdapterData() != null && sent(first, 0x04, 0x40) != null);
        int links = shadowOf(device).getBluetoothGatts().size();
        shadowOf(shadowOf(device).getBluetoothGatts().get(links - 1)).notifyDisconnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> shadowOf(device).getBluetoothGatts().size() > links);
        WatchPeer watch = watchOn(device, Calendar.getInstance(), hourly);
        await(() -> sent(watch, 0x04, 0x40) != null);
        return watch;
    }

    /** After the sync, the heart rates, blood pressure, SpO2 and workouts not yet uploaded go to the server, each day with its readings, and are marked uploaded. */
    @Test
    public void afterTheSyncTheOtherRecordsAreUploaded() {
        String day = DateUtils.formatDate(new Date());
        long key = DateUtils.dateToTimestamp(day);
        AppDatabase db = AppDatabase.getInstance(app);
        HeartData heart = new HeartData();
        heart.setMid(user.getUid());
        heart.setDateTimes(day);
        heart.setHeartRate(72);
        heart.setAvgHeart(72);
        heart.setDetailTimestamp(key);
        db.heartDao().insert(heart);
        HeartDetailData beat = new HeartDetailData();
        beat.setDetailTimestamp(key);
        beat.setHeart(72);
        beat.setDateTimes(day + " 08:00:00");
        db.heartDetailDao().insertAll(List.of(beat));
        BloodData blood = new BloodData();
        blood.setDateTimes(day);
        blood.setMinSBP(115);
        blood.setMaxSBP(125);
        blood.setAvgSBP(120);
        blood.setBloodDetailTimestamp(key);
        db.bloodDao().insert(blood);
        BloodDetailData pressure = new BloodDetailData();
        pressure.setBloodDetailTimestamp(key);
        pressure.setSBP(120);
        pressure.setDBP(80);
        pressure.setDateTimes(day + " 09:00:00");
        db.bloodDetailDao().insertAll(List.of(pressure));
        OxygenData oxygen = new OxygenData();
        oxygen.setDateTimes(day);
        oxygen.setMinOxygen(96);
        oxygen.setMaxOxygen(98);
        oxygen.setAvgOxygen(97);
        oxygen.setOxygenDetailTimestamp(key);
        db.oxygenDao().insert(oxygen);
        OxygenDetailData spo2 = new OxygenDetailData();
        spo2.setOxygenDetailTimestamp(key);
        spo2.setOxygen(97);
        spo2.setDateTimes(day + " 10:00:00");
        db.oxygenDetailDao().insertAll(List.of(spo2));
        SportDetailData walk = new SportDetailData();
        walk.setDateTimes(day + " 07:00:00");
        walk.setStepNumber(3000);
        walk.setDuration(1800);
        AppDatabase.getInstance(app).sportDetailDao().insert(walk);
        connectBoundWatch(new int[24]);
        String token = user.getToken();
        // the four uploads run side by side: each is awaited
        await(() -> !api.updateSportData(token, "", 0).blockingFirst().getData().isEmpty()
                && !api.updateOxygenData(token, "", 0).blockingFirst().getData().isEmpty()
                && !api.updateHeartData(token, "", 0).blockingFirst().getData().isEmpty()
                && !api.updateBloodData(token, "", 0).blockingFirst().getData().isEmpty());

        // then each is stored as uploaded
        await(() -> db.heartDao().query(false, 0, user.getUid()).isEmpty() && db.bloodDao().query(false, 0).isEmpty()
                && db.oxygenDao().query(false, 90).isEmpty());

        assertEquals(1, api.updateHeartData(token, "", 0).blockingFirst().getData().size());
        assertEquals("72|" + day + " 08:00:00|0", api.updateHeartData(token, "", 0).blockingFirst().getData().get(0).getDetails());
        assertEquals(1, api.updateBloodData(token, "", 0).blockingFirst().getData().size());
        assertEquals("120|80|" + day + " 09:00:00", api.updateBloodData(token, "", 0).blockingFirst().getData().get(0).getDetails());
        assertEquals(1, api.updateOxygenData(token, "", 0).blockingFirst().getData().size());
        assertEquals("97|" + day + " 10:00:00", api.updateOxygenData(token, "", 0).blockingFirst().getData().get(0).getDetails());
        assertEquals(1, api.updateSportData(token, "", 0).blockingFirst().getData().size());
        assertTrue(db.heartDao().query(0, user.getUid()).get(0).getUpload());
        assertTrue(db.bloodDao().query(false, 0).isEmpty());
        assertTrue(db.oxygenDao().query(false, 90).isEmpty());
    }

    /** Signed in on a new phone, the watch the server has bound is the bound watch again (and connected), and the day of steps is back. */
    @Test
    public void afterLoginTheServersBindingAndStoredDataAreRestored() {
        String email = "wearer@example.com";
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"" + Md5Utils.md5("secret2") + "\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        RequestBody credentials = json("{\"email\":\"" + email + "\",\"password\":\"" + Md5Utils.md5("secret2") + "\"}");
        // the profile the user filled in
        api.updateUser(api.loginEmail(credentials).blockingFirst().getData().getToken(), json("{\"birthday\":\"1990-05-01\",\"height\":172}")).blockingFirst();
        user = api.loginEmail(credentials).blockingFirst().getData();
        // signed in as the app keeps it (the BLE manager restores the kept user on connecting)
        UserOperationManager.get().setServerUserInfo(user);
        SPUtils.put(app, SPUtils.USER_INFO, new com.google.gson.Gson().toJson(user));
        int[] hourly = new int[24];
        hourly[10] = 4321;
        bindThenReconnect(hourly);
        await(() -> stepsOfToday() != null && stepsOfToday().getUpload());
        // the new phone: nothing stored, nobody signed in
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        AppDatabase.getInstance(app).clearAllTables();
        SPUtils.edit(app).putBoolean("bind_device", false).putString(SPUtils.KEY_BIND_ADDRESS, "").apply();
        WatchBleManager.getInstance().setWatchType(9);
        UserOperationManager.get().resetUserInfo();
        SPUtils.put(app, SPUtils.USER_INFO, "");
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        int links = shadowOf(device).getBluetoothGatts().size();

        LoginActivity login = shown(Robolectric.buildActivity(LoginActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(ViewIds.tv_change_login).performClick();
        ((EditText) login.findViewById(ViewIds.login_edt_username)).setText(email);
        ((EditText) login.findViewById(ViewIds.login_edt_password)).setText("secret2");
        ((CheckBox) login.findViewById(ViewIds.cb_agree)).setChecked(true);
        login.findViewById(ViewIds.login_button).performClick();
        await(() -> stepsOfToday() != null && UserOperationManager.get().getDeviceAdapterData() != null);
        // and the restored watch is connected
        await(() -> shadowOf(device).getBluetoothGatts().size() > links);
        int restored = stepsOfToday().getTotalStep();
        WatchPeer watch = watchOn(device, Calendar.getInstance(), hourly);
        await(() -> sent(watch, 0x04, 0x40) != null);

        assertEquals(4321, restored);
        assertEquals(ADDRESS, UserOperationManager.get().getMac());
        assertTrue((Boolean) SPUtils.get(app, "bind_device", false));
        assertEquals(1, WatchBleManager.getInstance().getWatchType());
        assertEquals(DEVICE_CODE, UserOperationManager.get().getDeviceAdapterData().getNumber());
        assertTrue(sent(watch, 0x04, 0x40) != null);
    }

    /** What the ATK watch holds before it connects. */
    private Consumer<WatchPeer> atkWatchHolds = watch -> { };

    /** A watch of the ATK protocol (type 9), connected and ready. */
    private WatchPeer atkWatchOn(BluetoothDevice device) {
        WatchBleManager.getInstance().setWatchType(9);
        WatchBleManager.getInstance().connectDevice(device);
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), 9);
        atkWatchHolds.accept(watch);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        await(() -> WatchBleManager.getInstance().isDeviceReady());
        return watch;
    }

    /** An ATK watch answers its firmware info on connecting, and is bound at the server with its address. */
    @Test
    public void theConnectedAtkWatchIsBound() {
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:09");
        atkWatchOn(device);
        await(() -> (Boolean) SPUtils.get(app, "bind_device", false));

        assertEquals(device.getAddress(), UserOperationManager.get().getMac());
        assertEquals(String.valueOf(DEVICE_CODE), SPUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_CODE", ""));
        assertEquals(device.getAddress(), api.findCurrentUser(user.getToken()).blockingFirst().getData().getDevice().getMac());
    }

    /** A dial push to an ATK watch (type 9) runs on its own link: when that link drops, the bound watch is connected again. */
    @Test
    public void anAtkWatchIsConnectedAgainDuringADialPush() {
        SPUtils.put(app, "deviceName", "Watch Nine");
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:09");
        atkWatchOn(device);
        await(() -> (Boolean) SPUtils.get(app, "bind_device", false));
        BleManager.getInstance().setTransferring(true);

        int links = shadowOf(device).getBluetoothGatts().size();
        shadowOf(shadowOf(device).getBluetoothGatts().get(links - 1)).notifyDisconnection(device.getAddress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> shadowOf(device).getBluetoothGatts().size() > links);

        assertTrue(shadowOf(device).getBluetoothGatts().size() > links);
        // the watch answers on the new link
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(links);
        WatchPeer watch = new WatchPeer(gatt, shadowOf(gatt).getGattCallback(), 9);
        shadowOf(gatt).setGattCallback(watch);
        shadowOf(gatt).addDiscoverableService(watch.getService());
        shadowOf(gatt).allowCharacteristicNotification(watch.getNotifyCharacteristic());
        shadowOf(gatt).notifyConnection(device.getAddress());
        await(() -> WatchBleManager.getInstance().isDeviceReady());
    }

    /**
     * A freshly connected watch of the ATK protocol (type 9) is synced once bound: the
     * steps, the nights and the heart rates of today and yesterday are stored, and the last
     * answer ends the sync.
     */
    @Test
    public void theSyncStoresTwoDaysOfTheAtkWatchsStepsSleepAndHeartRates() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        Calendar dayBefore = (Calendar) today.clone();
        dayBefore.add(Calendar.DATE, -2);
        long day = today.getTimeInMillis() / 1000;
        long dayAgo = yesterday.getTimeInMillis() / 1000;
        atkWatchHolds = watch -> {
            int[] hourly = new int[24];
            hourly[9] = 4000;
            watch.setDayOfSteps(yesterday, hourly);
            hourly[9] = 6800;
            watch.setDayOfSteps(today, hourly);
            // the night before last light from 23:00 until 07:00, last night deep from 22:00 until 06:00
            watch.setNightOfSleep(dayBefore, (byte) 1, (byte) 23, (byte) 0, (byte) 0, (byte) 7, (byte) 0);
            watch.setNightOfSleep(yesterday, (byte) 2, (byte) 22, (byte) 0, (byte) 0, (byte) 6, (byte) 0);
            Calendar at = (Calendar) yesterday.clone();
            at.set(Calendar.HOUR_OF_DAY, 8);
            watch.addHeartRate(at, 60);
            at.add(Calendar.DATE, 1);
            watch.addHeartRate(at, 70);
            at.set(Calendar.MINUTE, 10);
            watch.addHeartRate(at, 90);
        };
        EventBus.getDefault().register(this);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:09");
        WatchPeer watch = atkWatchOn(device);

        AppDatabase db = AppDatabase.getInstance(app);
        await(() -> heard.contains("receive_data_success") && LongStream.of(day, dayAgo).allMatch(d -> db.stepDao().query(d, user.getUid()).size() == 1
                && db.sleepDao().query(d, user.getUid()).size() == 1 && db.heartDao().query(d, user.getUid()).size() == 1));

        assertEquals(6800, db.stepDao().query(day, user.getUid()).get(0).getTotalStep());
        assertEquals(4000, db.stepDao().query(dayAgo, user.getUid()).get(0).getTotalStep());
        assertEquals(8 * 3600, db.sleepDao().query(day, user.getUid()).get(0).getDeepSleepDuration());
        assertEquals(8 * 3600, db.sleepDao().query(dayAgo, user.getUid()).get(0).getLightSleepDuration());
        HeartData stored = db.heartDao().query(day, user.getUid()).get(0);
        assertEquals(80, stored.getAvgHeart());
        assertEquals(device.getAddress(), stored.getMacAddress());
        assertEquals(2, db.heartDetailDao().query(stored.getDetailTimestamp()).size());
        assertEquals(60, db.heartDao().query(dayAgo, user.getUid()).get(0).getAvgHeart());
        // the last answer ends the sync, so no stalled-sync timeout follows
        assertTrue(heard.contains("receive_data_success"));
        // the sync's upload, when the server answers, and the bind's own second sync store today as
        // device type 2 again: the wearer walks on once both have, or that lands over his real-time total
        await(() -> db.stepDao().query(day, user.getUid()).get(0).getUpload() && theStepAnswersAreStored(watch, today));

        // the wearer walks on: the watch's real-time total is what the Health tab's step card shows
        int[] hourly = new int[24];
        hourly[9] = 7400;
        watch.setDayOfSteps(today, hourly);
        await(() -> db.stepDao().query(day, user.getUid()).get(0).getTotalStep() == 7400);
        assertEquals("7400", stepCardOfTheHealthTab());
    }

    /** Whether the app stored each answer to the ATK watch's step requests (a real-time total, key 10, or a day, key 2), and asked for today after each real-time total. */
    private boolean theStepAnswersAreStored(WatchPeer watch, Calendar today) {
        int totals = 0;
        int days = 0;
        int todays = 0;
        for (int i = 0; i < watch.getReceived().size(); i++) {
            byte[] packet = watch.getReceived().get(i);
            if (packet.length >= 12 && (packet[4] & 0xFF | (packet[5] & 0xFF) << 8) == 32772) {
                totals += packet[6] == 10 ? 1 : 0;
                days += packet[6] == 2 ? 1 : 0;
                todays += packet[6] == 2 && packet.length > 14 && packet[12] == today.get(Calendar.YEAR) - 2000 && packet[13] == today.get(Calendar.MONTH) + 1
                        && packet[14] == today.get(Calendar.DAY_OF_MONTH) ? 1 : 0;
            }
        }
        return todays == totals && heard.stream().filter("receive_response_step_data"::equals).count() >= totals + days;
    }

    /** A type 9 watch is authenticated on connecting: it takes its session key from the server's authorization, which the app keeps; then it is synced. */
    @Test
    public void aType9WatchIsAuthenticatedOnConnectingAndThenSynced() {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        atkWatchHolds = watch -> watch.addHeartRate(at, 66);
        WatchPeer watch = atkWatchOn(adapter.getRemoteDevice("C0:FF:EE:00:00:09"));
        await(() -> watch.getSessionKey() != null && !"".equals(SPUtils.get(app, "bind_device_server_sessionkey", "")));
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        await(() -> !AppDatabase.getInstance(app).heartDao().query(at.getTimeInMillis() / 1000, user.getUid()).isEmpty());

        assertEquals(ByteUtils.toHexString(watch.getSessionKey()), SPUtils.get(app, "bind_device_server_sessionkey", ""));
        assertEquals(66, AppDatabase.getInstance(app).heartDao().query(at.getTimeInMillis() / 1000, user.getUid()).get(0).getAvgHeart());
    }

    /** On connecting again, the watch checks the session key the app keeps: another than its own is refused, and the app drops it. */
    @Test
    public void aType9WatchRefusesASessionKeyItDoesNotHold() {
        SPUtils.put(app, "bind_device_server_sessionkey", "000102030405060708090A0B0C0D0E0F");
        EventBus.getDefault().register(this);
        atkWatchHolds = watch -> watch.setSessionKey(new byte[16]);
        atkWatchOn(adapter.getRemoteDevice("C0:FF:EE:00:00:09"));
        await(() -> heard.contains("bind_fail"));

        assertTrue(heard.contains("bind_fail"));
        assertEquals("", SPUtils.get(app, "bind_device_server_sessionkey", ""));
    }

    /** The ECG the wearer measures on the watch is stored as one report of its values' average, listed as today's. */
    @Test
    public void theWatchsEcgMeasurementIsStoredAsOneReport() {
        shown(Robolectric.buildActivity(MainActivity.class));
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);

        watch.measureEcg(70, 75);
        oneEcgReportIsListed(72);
    }

    /** On an ATK watch: its ECG values go through the presenter. */
    @Test
    public void anAtkWatchsEcgMeasurementIsStoredAsOneReport() {
        shown(Robolectric.buildActivity(MainActivity.class));
        WatchPeer watch = atkWatchOn(adapter.getRemoteDevice("C0:FF:EE:00:00:09"));

        watch.measureEcg(80, 90);
        oneEcgReportIsListed(85);
    }

    private void oneEcgReportIsListed(int average) {
        await(() -> !AppDatabase.getInstance(app).ecgReportDao().getAll(user.getUid()).isEmpty());
        List<EcgReportData> reports = AppDatabase.getInstance(app).ecgReportDao().getAll(user.getUid());
        assertEquals(1, reports.size());
        assertEquals(average, reports.get(0).getAvgHeart());
        EcgReportHistoryActivity history = shown(Robolectric.buildActivity(EcgReportHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.ecg_list_recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        String time = ((TextView) list.getChildAt(0).findViewById(R.id.adapter_item_ecg_time)).getText().toString();
        assertTrue(time, time.startsWith(DateUtils.formatDate(new Date())));
    }

    /** On connecting, the watch is sent the time, the user's profile, the language and the units. */
    @Test
    public void theWatchIsSentTheTimeUserLanguageAndUnitsOnConnecting() {
        SPUtils.put(app, "metric", false);
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);

        assertEquals(Calendar.getInstance().get(Calendar.YEAR) % 100, sent(watch, 0x02, 0x20)[5]);
        assertEquals(user.getHeight(), sent(watch, 0x02, 0x23)[7] & 0xFF);
        assertTrue(sent(watch, 0x02, 0x27) != null);
        assertEquals(1, sent(watch, 0x02, 0x01)[5]);
    }

    /** Raise-to-wake turned on reaches the watch as on. */
    @Test
    public void raiseToWakeTurnedOnReachesTheWatchAsOn() {
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);

        WatchBleManager.getInstance().getBleCommandManager().setRaiseToWake(true);
        await(() -> sent(watch, 0x04, 0x4A) != null);

        byte[] raise = sent(watch, 0x04, 0x4A);
        assertEquals(6, raise.length);
        assertEquals(1, raise[5]);
    }

    private static byte[] sent(WatchPeer watch, int command, int key) {
        for (byte[] l2 : watch.getReceived()) {
            if ((l2[0] & 0xFF) == command && (l2[2] & 0xFF) == key) {
                return l2;
            }
        }
        return null;
    }

    /** The watch's find-phone frame opens the find-phone screen, its shutter reaches the camera. */
    @Test
    public void theWatchsFindPhoneAndShutterFramesReachTheirScreens() {
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);
        ConnectProgressActivity onTop = shown(Robolectric.buildActivity(ConnectProgressActivity.class));
        EventBus.getDefault().register(this);

        watch.findPhone();
        watch.pressShutter();
        await(() -> heard.contains("take_photo"));

        assertEquals(FindPhoneActivity.class.getName(), shadowOf(onTop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(heard.contains("take_photo"));
    }

    /** The watch's shutter takes a picture on the open camera screen. */
    @Test
    public void theWatchsShutterTakesAPictureOnTheCameraScreen() {
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);
        CameraActivity camera = shown(Robolectric.buildActivity(CameraActivity.class));
        SurfaceView preview = camera.findViewById(ViewIds.surfaceView);
        // Android creates the preview's surface once the screen shows
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        watch.pressShutter();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(StringResourceIds.take_photo_success), ShadowToast.getTextOfLatestToast());
    }

    /** The heart rate the wearer measures on the watch is stored as today's, for the bound watch. */
    @Test
    public void theHeartRateMeasuredOnTheWatchIsStored() {
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);
        long today = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));

        watch.measureHeartRate(76);
        await(() -> !AppDatabase.getInstance(app).heartDao().query(today, user.getUid()).isEmpty());

        HeartData stored = AppDatabase.getInstance(app).heartDao().query(today, user.getUid()).get(0);
        assertEquals(76, stored.getHeartRate());
        assertEquals(ADDRESS, stored.getMacAddress());
        assertEquals(1, AppDatabase.getInstance(app).heartDetailDao().query(stored.getDetailTimestamp()).size());
    }

    /**
     * On a type 1 watch: the sync stores the day's heart rates the watch holds; then what the
     * wearer measures on it (blood pressure, SpO2, temperature) and the workout it records are stored.
     */
    @Test
    public void theSyncStoresTheHeartHistoryThenTheWatchsMeasurementsAndWorkoutAreStored() {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        WatchPeer watch = connectBoundWatch(new int[24]);
        watch.addHeartRate(at, 70);
        at.set(Calendar.MINUTE, 10);
        watch.addHeartRate(at, 90);
        AppDatabase db = AppDatabase.getInstance(app);
        int uid = user.getUid();
        long today = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        await(() -> !db.heartDao().query(today, uid).isEmpty());

        watch.measureBloodPressure(121, 79);
        watch.measureOxygen(97);
        watch.measureTemperature(36.5);
        watch.recordWorkout(1, at, 1800, 4000, 5200);
        await(() -> !db.bloodDao().getAll(uid).isEmpty() && !db.oxygenDao().getAll(uid).isEmpty()
                && !db.temperatureDao().getAll(uid).isEmpty() && !db.sportDetailDao().query(uid).isEmpty());

        HeartData heart = db.heartDao().query(today, uid).get(0);
        assertEquals(80, heart.getAvgHeart());
        assertEquals(2, db.heartDetailDao().query(heart.getDetailTimestamp()).size());
        assertEquals(121, db.bloodDao().getAll(uid).get(0).getMaxSBP());
        assertEquals(79, db.bloodDao().getAll(uid).get(0).getMinDBP());
        assertEquals(97, db.oxygenDao().getAll(uid).get(0).getAvgOxygen());
        assertEquals(36.5, db.temperatureDao().getAll(uid).get(0).getAvgTemp(), 0.001);
        SportDetailData workout = db.sportDetailDao().query(uid).get(0);
        assertEquals(5200, workout.getStepNumber());
        assertEquals(1800, workout.getDuration());
        assertEquals(ADDRESS, workout.getMac());
    }

    /** On an ATK watch: its find-phone packet opens the find-phone screen. */
    @Test
    public void anAtkWatchsFindPhoneOpensTheFindPhoneScreen() {
        WatchPeer watch = atkWatchOn(adapter.getRemoteDevice("C0:FF:EE:00:00:09"));
        ConnectProgressActivity onTop = shown(Robolectric.buildActivity(ConnectProgressActivity.class));

        watch.findPhone();
        await(() -> shadowOf(onTop).peekNextStartedActivity() != null);

        assertEquals(FindPhoneActivity.class.getName(), shadowOf(onTop).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device tab shows the battery the watch reports, the firmware it runs and the newer one offered. */
    @Test
    public void theDeviceTabShowsTheWatchsBatteryAndFirmware() throws Exception {
        Files.createDirectories(data.resolve("firmware"));
        Files.writeString(data.resolve("firmware/watch-one-1.3.0.json"), "{\"devicePlan\":1,\"number\":" + DEVICE_CODE
                + ",\"version\":\"1.3.0\",\"forceUpdate\":false}");
        EventBus.getDefault().register(this);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        WatchBleManager.getInstance().connectDevice(device);
        WatchPeer watch = watchOn(device, Calendar.getInstance(), new int[24]);
        watch.setBattery(57);
        await(() -> heard.contains("bind_success") && heard.contains("receive_battery")
                && heard.contains("receive_firmware_update_info_success"));

        FragmentActivity host = shown(Robolectric.buildActivity(FragmentActivity.class));
        DeviceFragment tab = new DeviceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("57%", ((TextView) tab.getView().findViewById(ViewIds.tv_battery_value)).getText().toString());
        assertEquals("1.2.3", ((TextView) tab.getView().findViewById(ViewIds.device_firmware_version)).getText().toString());
        assertEquals(View.VISIBLE, tab.getView().findViewById(ViewIds.device_firmware_version_new).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(ViewIds.device_firmware_message_layout).getVisibility());
    }

    /** After the link drops, the service connects the bound watch again and syncs it. */
    @Test
    public void theBoundWatchIsConnectedAgainAfterTheLinkDrops() {
        SPUtils.put(app, "deviceName", "Watch One");
        WatchPeer first = connectBoundWatch(new int[24]);
        await(() -> sent(first, 0x04, 0x40) != null);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        int links = gatts.size();
        shadowOf(gatts.get(links - 1)).notifyDisconnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> shadowOf(device).getBluetoothGatts().size() > links);
        WatchPeer again = watchOn(device, Calendar.getInstance(), new int[24]);
        await(() -> sent(again, 0x04, 0x40) != null);
        assertTrue(sent(again, 0x04, 0x40) != null);
    }

    private static String text(byte[] l2) {
        return new String(l2, 6, l2.length - 6, StandardCharsets.UTF_16LE);
    }

    /** A notification of an app the user chose reaches the watch: the app's code, then title and text. */
    @Test
    public void aChosenAppsNotificationReachesTheWatch() {
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);
        NotificationAppListManager.getInstance().addOrRemoveNotificationApp("com.tencent.mm", true);
        Notification chat = new Notification.Builder(app, "chat").setContentTitle("Ann").setContentText("lunch?").build();
        NotificationReceiver listener = Robolectric.buildService(NotificationReceiver.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0,
                chat, Process.myUserHandle(), null, 0));
        await(() -> sent(watch, 0x06, 0x60) != null);

        assertEquals(3, sent(watch, 0x06, 0x60)[5]);
        assertEquals("Ann : lunch?", text(sent(watch, 0x06, 0x60)));
    }

    /** With call and SMS reminders on, a ringing call and an SMS reach the watch. */
    @Test
    public void aRingingCallAndAnSmsReachTheWatch() {
        WatchPeer watch = connectBoundWatch(new int[24]);
        await(() -> sent(watch, 0x04, 0x40) != null);
        SPUtils.put(app, "tb_call_notify", true);
        SPUtils.put(app, "tb_sms_notify", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
        // "How are you?" from +31641600986, as the network delivers it
        byte[] pdu = new java.math.BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        await(() -> watch.getReceived().stream().filter(l2 -> l2[0] == 0x06).count() == 2);

        List<byte[]> notices = new ArrayList<>();
        watch.getReceived().stream().filter(l2 -> l2[0] == 0x06).forEach(notices::add);
        assertEquals(0, notices.get(0)[5]);
        assertEquals("5550123", text(notices.get(0)));
        assertEquals(1, notices.get(1)[5]);
        assertEquals("+31641600986: How are you?", text(notices.get(1)));
    }

    /**
     * Two codes, each scanned and named on its QR code screen, are rendered by the server
     * at the size of the watch's model and reach the watch, which holds both; Send on the list
     * sends them again.
     */
    @Test
    public void twoNamedCodesReachTheWatchRenderedForItsModel() throws Exception {
        Files.writeString(data.resolve("devices/watch-one.json"), "{\"devicePlan\":1,\"number\":" + DEVICE_CODE
                + ",\"ext\":\"{\\\"qrCode\\\":{\\\"list\\\":[1,2],\\\"width\\\":80,\\\"height\\\":80,\\\"maxPacketSize\\\":165}}\"}");
        EventBus.getDefault().register(this);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        WatchBleManager.getInstance().connectDevice(device);
        WatchPeer watch = watchOn(device, Calendar.getInstance(), new int[24]);
        await(() -> heard.contains("bind_success") && sent(watch, 0x04, 0x40) != null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        scanNameAndSave(1, "https://qr.alipay.example/shop", "Shop");
        scanNameAndSave(2, "wxp://pay.example/cafe", "Cafe");
        ShadowToast.reset();
        QRCodeSelectActivity list = shown(Robolectric.buildActivity(QRCodeSelectActivity.class));
        watch.getReceived().clear();
        list.findViewById(ViewIds.qr_code_cmd_btn).performClick();
        await(() -> app.getString(StringResourceIds.syn_data_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(app.getString(StringResourceIds.syn_data_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, watch.getReceived().stream().filter(l2 -> l2[0] == 0x70 && l2[2] == 0x74 && l2[7] == 0 && l2[8] == 0).count());
        assertEquals("{0=Shop, 1=Cafe}", watch.getQrCodeNames().toString());
        assertEquals(80, watch.getQrCodeImage(0).getWidth());
        assertEquals("https://qr.alipay.example/shop", read(watch.getQrCodeImage(0)));
        assertEquals("wxp://pay.example/cafe", read(watch.getQrCodeImage(1)));
    }

    /** The QR code screen of a type: its scan button's code, a name, then Save, until the watch has taken it. */
    private void scanNameAndSave(int type, String code, String name) {
        ActivityController<QRCodeDetailActivity> controller = Robolectric.buildActivity(QRCodeDetailActivity.class,
                new Intent(app, QRCodeDetailActivity.class).putExtra("type", type));
        QRCodeDetailActivity screen = shown(controller);
        screen.findViewById(ViewIds.qr_code_iv).performClick();
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.getChildAt(0).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_TYPE", 1).putExtra("RESULT_STRING", code));
        screen.findViewById(ViewIds.layout_name).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(ViewIds.et_input)).setText(name);
        naming.findViewById(ViewIds.tv_pos).performClick();
        ShadowToast.reset();
        screen.findViewById(ViewIds.qr_code_save_btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(StringResourceIds.syn_data_success), ShadowToast.getTextOfLatestToast());
        // one screen listens at a time, as the user leaves it
        controller.pause().stop().destroy();
        screens.remove(controller);
    }

    private static String read(BitMatrix image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                pixels[y * image.getWidth() + x] = image.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    /**
     * A watch of sub-type 1 with classic audio (it offers the service 0000ffe0) is paired
     * over classic Bluetooth, and once bound and synced it is asked whether its call audio is
     * linked; it is not, so the main screen asks the user to connect it.
     */
    @Test
    public void aBoundAudioWatchHasTheMainScreenAskToConnectCallAudio() throws Exception {
        Files.writeString(data.resolve("devices/watch-one.json"), "{\"devicePlan\":3,\"number\":" + DEVICE_CODE
                + ",\"ext\":\"{\\\"audio\\\":{\\\"enable\\\":true}}\"}");
        SPUtils.put(app, "audio_ble_connect", false);
        WatchBleManager.getInstance().setWatchType(3);
        WatchBleManager.getInstance().setWatchSubType(1);
        // signed in as the app keeps it, so the main screen stays
        SPUtils.put(app, SPUtils.USER_INFO, new Gson().toJson(user));
        shown(Robolectric.buildActivity(MainActivity.class));
        audioWatch = true;
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:31");
        WatchBleManager.getInstance().connectDevice(device);
        WatchPeer watch = watchOn(device, Calendar.getInstance(), new int[24]);
        String question = app.getString(StringResourceIds.string_audio_ble_connection_hint);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && question.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        assertTrue(adapter.isDiscovering());
        assertTrue(sent(watch, 0x04, 0x40) != null);
        assertTrue(sent(watch, 0x7E, 0x7E) != null);
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** The service's start: the main screen starts the data service, once. */
    @Test
    public void theMainScreenStartsTheDataServiceOnce() {
        shown(Robolectric.buildActivity(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();

        int starts = 0;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (DataService.class.getName().equals(started.getComponent().getClassName())) {
                starts++;
            }
        }
        assertEquals(1, starts);
    }
}
