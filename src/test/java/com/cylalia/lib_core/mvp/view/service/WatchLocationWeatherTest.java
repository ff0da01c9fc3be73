/*
 * Connects the singleton WatchBleManager to a simulated type 9 watch through Robolectric's
 * Bluetooth GATT shadows. A WatchPeer replaces the GATT callback and records the packets written
 * to it. Each test triggers one app path: a LocationService fix, HomeDataPresenter.loadWeather
 * against a StubServer, or the plan-9 manager's hourly weather send. It then counts the received
 * packets that carry a given command and key. The @Before connection must reach isDeviceReady
 * before anything is sent, and the @After disconnects and unbinds so the next test starts from a
 * fresh link.
 */
package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.location.Location;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.mvp.presenter.HomeDataPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.cylalia.watch.WatchPeer;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.weldevo.zd.mvp.fragment.HealthFragment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import mvp.contract.MainView;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import app.bluetooth.WatchBleManager;

/** A location fix and the server's weather reach a watch of the ATK protocol (type 9). */
@RunWith(RobolectricTestRunner.class)
public class WatchLocationWeatherTest {

    /**
     * The device end of the link; packets() filters its received list.
     */
    private WatchPeer watch;

    @Before
    public void connectTypeNineWatch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be on, and the manager initialized and set to type 9, before
        // connecting, so the link is built for that protocol.
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(9);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:09");
        manager.connectDevice(device);
        // the link opens once the manager's queue gets to the connect request
        for (long until = System.currentTimeMillis() + 10_000;
                shadowOf(device).getBluetoothGatts().isEmpty() && System.currentTimeMillis() < until; ) {
            // Bounded at ten seconds; if no GATT ever appears, get(0) below throws.
            shadowOf(Looper.getMainLooper()).idle();
        }
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        // The peer is given the manager's original GATT callback and installed in its place, so
        // writes from the manager reach it.
        watch = new WatchPeer(gatt, link.getGattCallback(), 9);
        link.setGattCallback(watch);
        // Offering the peer's service and allowing notification on its notify characteristic lets
        // service discovery and notification setup succeed.
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        // Raises the connection event that starts the manager's setup sequence.
        link.notifyConnection(device.getAddress());
        long until = System.currentTimeMillis() + 10_000;
        // Waits for the manager to report ready. Thread.yield gives background threads a chance
        // between looper passes, and the first test asserts readiness in case the wait ran out.
        while (!manager.isDeviceReady() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @After
    public void forgetWatch() {
        WatchBleManager.getInstance().disconnect();
        // Lets posted disconnect callbacks run before unbinding.
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
    }

    /** The ATK packets the watch received with the given command and key. */
    private long packets(int command, int key) {
        // Polls for up to ten seconds in 100 ms looper steps, stopping at the first pass with any
        // match. Bytes 4-5 and 6-7 are read as little-endian 16-bit command and key, so command
        // 0x8001 matches p[4]=0x01, p[5]=0x80. It returns 0 on timeout and can return more than 1
        // if several matches arrive in one pass.
        long until = System.currentTimeMillis() + 10_000;
        long count = 0;
        while (count == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            count = watch.getReceived().stream().filter(p -> ((p[4] & 0xFF) | (p[5] & 0xFF) << 8) == command
                    && ((p[6] & 0xFF) | (p[7] & 0xFF) << 8) == key).count();
        }
        return count;
    }

    @Test
    public void aLocationFixReachesTheWatch() throws Exception {
        assertTrue(WatchBleManager.getInstance().isDeviceReady());
        // Only created, not started. The callback is private, so it is fetched by reflection and
        // called directly with one fix.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        Field callback = LocationService.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        Location fix = new Location("fused");
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);

        ((LocationCallback) callback.get(service)).onLocationResult(LocationResult.create(Arrays.asList(fix)));

        assertEquals(1, packets(0x8001, 24));
    }

    @Test
    public void theServersWeatherReachesTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Path data = Files.createTempDirectory("weather");
        // The weather file goes into the server's data directory before the server starts.
        Files.createDirectories(data.resolve("weather"));
        Files.write(data.resolve("weather/paris.json"), ("{\"location\":\"2.35,48.86\",\"temp\":\"18\",\"tempMin\":\"12\","
                + "\"tempMax\":\"21\",\"icon\":\"1\",\"uvIndex\":\"3\",\"pressure\":\"1013\",\"altitude\":\"35\","
                + "\"humidity\":\"60\",\"sunrise\":\"06:40\",\"sunset\":\"20:10\"}").getBytes());
        StubServer server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        // Trampolines make the HTTP calls and their main-thread handling finish inside
        // loadWeather.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            ApiRetrofit.init(app);
            Api api = ApiRetrofit.getInstance().getApi();
            String email = "sun@example.org";
            // Registers with the verify code the server issued, then logs in. Setting the user
            // info is what signs the app in.
            api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
            api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                    + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
            UserOperationManager.get().setServerUserInfo(api.loginEmail(json("{\"email\":\"" + email
                    + "\",\"password\":\"secret1\"}")).blockingFirst().getData());
            DeviceAdapterData adapterData = new DeviceAdapterData();
            // Weather forecast support is switched on for the device.
            adapterData.setWeatherForecast(true);
            UserOperationManager.get().setDeviceAdapterData(adapterData);
            // An empty weather_info means no earlier value in this preference is picked up.
            SPUtils.put(app, "weather_info", "");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HealthFragment()).commitNow();
            // Every view method except getViewContext returns null, so the presenter gets the
            // application as context and nothing else.
            MainView view = (MainView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{MainView.class},
                    (proxy, method, args) -> method.getName().equals("getViewContext") ? app : null);

            // The coordinates match the location string in paris.json, which lists longitude
            // first.
            new HomeDataPresenter(view).loadWeather(48.86, 2.35);

            assertEquals(1, packets(0x8001, 15));
        } finally {
            // Undoes the global sign-in, scheduler, property and base-URL changes even when the
            // assertion fails.
            UserOperationManager.get().resetUserInfo();
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
            System.clearProperty("api.server.url");
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
            server.stop();
        }
    }

    @Test
    public void theHourlyForecastReachesTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setWeatherForecast(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        // A cached weather record with one hourly entry, which sendHourlyWeather reads and sends
        // directly.
        SPUtils.put(app, "weather_info", "{\"temp\":\"18\",\"tempMin\":\"12\",\"tempMax\":\"21\",\"feelsLike\":\"17\","
                + "\"dew\":\"9\",\"pop\":10,\"windDir\":\"90\",\"windSpeed\":\"12\",\"uvIndex\":\"3\",\"vis\":\"10\","
                + "\"humidity\":\"60\",\"icon\":\"1\",\"pressure\":\"1013\",\"altitude\":\"35\",\"daily\":[],"
                + "\"hour\":[{\"temp\":\"18\",\"pop\":\"10\",\"windSpeed\":\"7.2\",\"uvIndex\":\"3\",\"vis\":\"10\",\"humidity\":\"60\"}]}");
        try {
            WatchBleManager.getInstance().getPlan9Manager().sendHourlyWeather(app);

            assertEquals(1, packets(0x8001, 22));
        } finally {
            UserOperationManager.get().resetUserInfo();
        }
    }

    /**
     * Wraps text as a JSON UTF-8 request body for the login and registration calls.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }
}
