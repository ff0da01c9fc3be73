package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.cylalia.watch.WatchPeer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowNetworkCapabilities;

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

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        AppDatabase.getInstance(app).clearAllTables();
        Path data = Files.createTempDirectory("watch-data");
        Files.createDirectories(data.resolve("devices"));
        Files.writeString(data.resolve("devices/watch-one.json"), "{\"devicePlan\":1,\"number\":" + DEVICE_CODE
                + ",\"electricity\":true,\"fullBatteryLevel\":true}");
        server = StubServer.start(0, data);
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(app);
        api = ApiRetrofit.getInstance().getApi();
        String email = "watch@example.com";
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}")).blockingFirst().getData();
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
        service = Robolectric.buildService(DataService.class).create();
        // signed in (the BLE manager, one per process, may restore an earlier test's user on start)
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
        service.destroy();
        UserOperationManager.get().resetUserInfo();
        SPUtils.put(app, "bind_device", false);
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    /** The watch stand-in answers on the link the app opened to the device. */
    private WatchPeer watchOn(BluetoothDevice device, Calendar day, int[] hourly) {
        shadowOf(Looper.getMainLooper()).idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback());
        watch.setDayOfSteps(day, hourly);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        return watch;
    }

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

    /** Job 9: the watch's firmware info binds it at the server, and the pairing screen says so. */
    @Test
    public void theConnectedWatchIsBoundAndThePairingScreenLeavesPairing() {
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        Intent start = new Intent(app, ConnectProgressActivity.class).putExtra("name", "Watch One").putExtra("device", device);
        ConnectProgressActivity screen = Robolectric.buildActivity(ConnectProgressActivity.class, start).setup().get();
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
}
