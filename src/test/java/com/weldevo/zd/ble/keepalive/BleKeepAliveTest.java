package com.weldevo.zd.ble.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.callback.LookFitManagerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.bluetooth.WatchBleManager;

/** The keep-alive scan that the app opens when W's BLE manager has the watch ready brings the watch back after the link drops. */
@RunWith(RobolectricTestRunner.class)
public class BleKeepAliveTest {
    private static final String ADDRESS = "C0:FF:EE:00:00:19";
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Filled when onDeviceReady arrives, so the test sees the scans active at that moment even if
     * they change later.
     */
    private final List<ShadowBluetoothLeScanner.ScanParams> scansWhenReady = new ArrayList<>();
    /** Told after the app's keep-alive listener, which registered first. */
    private final LookFitManagerListener listener = (LookFitManagerListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{LookFitManagerListener.class}, (proxy, method, args) -> {
                // Every listener call is recorded by its method name, which is what the awaits
                // below look for.
                events.add(method.getName());
                if (method.getName().equals("onDeviceReady")) {
                    scansWhenReady.addAll(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans());
                }
                // equals answers by identity, so the manager's list can find this proxy and
                // unregister it. Every other call returns null, which suits the void callbacks.
                return method.getName().equals("equals") ? proxy == args[0] : null;
            });
    /**
     * Services built during the test, destroyed in tearDown.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void tearDown() {
        BleProfileManager.getInstance().unregisterListener(listener);
        BleProfileManager.getInstance().disconnectDevice();
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
        services.forEach(ServiceController::destroy);
        UserOperationManager.get().resetUserInfo();
        // The bind flag is reset because the test writes it as true and SPUtils keeps it for later
        // tests.
        SPUtils.put(RuntimeEnvironment.getApplication(), "bind_device", false);
    }

    @Test
    public void theScanResultStartsTheServiceThatConnectsTheWatchAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(BleProfileManager.DEVICE_FRK);
        BleProfileManager manager = BleProfileManager.getInstance();
        // their keep-alive tasks would close this one's scan: this Application's listener stays
        dropKeepAliveListeners(1);
        manager.init();
        manager.setDeviceType(BleProfileManager.DEVICE_FRK);
        manager.registerListener(listener);
        manager.connectDevice(device);
        attachWatch(device, BleProfileManager.DEVICE_FRK);
        await(() -> events.contains("onDeviceReady"));

        // the watch is ready: the app scans for the watch's service with a PendingIntent
        PendingIntent keepAlive = scansWhenReady.get(0).pendingIntent();
        assertEquals(WatchPeer.ATK_SERVICE, scansWhenReady.get(0).scanFilters().get(0).getServiceUuid().getUuid());

        // The watch drops the link from its side.
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyDisconnection(ADDRESS);
        await(() -> events.contains("onDisConnect"));
        // a bound watch, with the process's data service gone
        SPUtils.put(app, "user_info", "{}");
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, ADDRESS);
        SPUtils.put(app, "deviceName", "Watch");
        // Sets BleManager's static instance to null through reflection.
        Field keeper = BleManager.class.getDeclaredField("instance");
        keeper.setAccessible(true);
        keeper.set(null, null);

        // the watch is seen again: Android starts the PendingIntent's service with the result
        shadowOf(app).clearStartedServices();
        // Delivers one ScanResult for the watch at -60 dBm in the list extra, the form of intent
        // that a PendingIntent scan receives.
        keepAlive.send(app, 0, new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT,
                new ArrayList<>(Collections.singletonList(new ScanResult(device, null, -60, 0L)))));
        Intent start = shadowOf(app).getNextStartedService();
        // The started intent is resolved through the package manager, so this checks the service
        // that the app's manifest maps it to.
        assertEquals(KeepAliveService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // Creates KeepAliveService with that intent and runs onStartCommand with flags 0 and start
        // id 1. The service it starts in turn is read next.
        services.add(Robolectric.buildService(KeepAliveService.class, start).create().startCommand(0, 1));
        Intent data = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), data.getComponent().getClassName());
        services.add(Robolectric.buildService(DataService.class, data).create());
        await(() -> shadowOf(device).getBluetoothGatts().size() > 1);
        attachWatch(device, BleProfileManager.DEVICE_FRK);
        await(() -> WatchBleManager.getInstance().isDeviceReady());

        assertTrue(WatchBleManager.getInstance().isDeviceReady());
        // The reconnected device is the one at the bound address.
        assertEquals(ADDRESS, WatchBleManager.getInstance().getConnectedDevice().getAddress());
    }

    /** The watch stand-in answers the newest link opened to it. */
    private static void attachWatch(BluetoothDevice device, int type) {
        // Waits up to 10 s for the device to have at least one GATT, then answers the last one in
        // the list, the newest link.
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt link = shadowOf(gatt);
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), type);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
    }

    /**
     * Gives up after 10 s without failing. Each round idles the main looper, then sleeps 10 ms,
     * re-flagging an interrupt.
     */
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
    }

    /**
     * W's manager, one per process, keeps the keep-alive listener of each earlier test's Application;
     * on the watch's ready they start tasks that outlive their test. All but the newest {@code keep} go.
     */
    public static void dropKeepAliveListeners(int keep) throws ReflectiveOperationException {
        // Reads the manager's private mCallBackList by reflection and edits that list in place.
        Field registered = BleProfileManager.class.getDeclaredField("mCallBackList");
        registered.setAccessible(true);
        List<?> listeners = (List<?>) registered.get(BleProfileManager.getInstance());
        // A listener counts as a keep-alive one when its class is nested in BleKeepAlive.
        Object[] keepAlives = listeners.stream().filter(l -> l.getClass().getEnclosingClass() == BleKeepAlive.class).toArray();
        // Removes all but the last keep of them. With 3 found and keep 1, subList(0, 2) removes
        // the first two; with keep larger than the count, Math.max gives 0 and nothing is removed.
        listeners.removeAll(Arrays.asList(keepAlives).subList(0, Math.max(0, keepAlives.length - keep)));
    }
}
