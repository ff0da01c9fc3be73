/*
 * Two checks on HealthDetailActivity. The first stores step days for user 31 and for another user,
 * then reads the ViewPager's day pages. The second links BleProfileManager to a WatchPeer over
 * Robolectric's shadowed GATT, opens the heart page and reads the frame the watch gets after the
 * measure button is pressed. setUp signs in uid 31 and sets trampoline schedulers. tearDown
 * unregisters the listener, disconnects and drains the looper before clearing the device data,
 * signing out and resetting the schedulers. await polls a condition while idling the main looper.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.R;
import com.cylalia.watch.WatchPeer;
import com.weldevo.zd.adapter.HealthDetailAdapter;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.keepalive.BleKeepAliveTest;

import bluetooth.BluetoothPacket;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The other generation's health detail screen: the day page shows the signed-in user's stored day,
 * and its measure button asks the bound watch to measure.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDetailActivityTest {

    /**
     * Used both to sign in and as the mid of the records the screen must show.
     */
    private static final int UID = 31;

    /**
     * Set by onDeviceReady; bindWatch waits on it before returning.
     */
    private final AtomicBoolean ready = new AtomicBoolean();

    /**
     * Only onDeviceReady acts; the other callbacks are empty because the interface requires them.
     */
    private final LookFitManagerListener listener = new LookFitManagerListener() {
        @Override public void onConnecting(BluetoothDevice device) { }
        @Override public void onConnectSuccess(BluetoothDevice device) { }
        @Override public void onServicesDiscovered(BluetoothDevice device) { }
        @Override public void onDeviceReady(BluetoothDevice device) { ready.set(true); }
        @Override public void onDataWrite(byte[] data) { }
        @Override public void onTJDDataWrite(String address, String key) { }
        @Override public void onFRKDataWrite(BluetoothPacket pushMessage) { }
        @Override public void onDisConnecting(BluetoothDevice device) { }
        @Override public void onDisConnect(BluetoothDevice device) { }
        @Override public void onConnectFail(BluetoothDevice device) { }
        @Override public void onScanDevice(BluetoothDevice device) { }
        @Override public void onDeviceNoSupport(BluetoothDevice device) { }
    };

    @Before
    public void setUp() throws Exception {
        BleKeepAliveTest.dropKeepAliveListeners(0);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so the listener is dropped and the link closed; idling then
        // lets the queued disconnect work run before the next test.
        BleProfileManager.getInstance().unregisterListener(listener);
        BleProfileManager.getInstance().disconnectDevice();
        shadowOf(Looper.getMainLooper()).idle();
        UserOperationManager.get().setDeviceAdapterData(null);
        UserOperationManager.get().resetUserInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Both timestamps come from string2Millis of the day string, and only the total is set, with
     * no hourly details.
     */
    private static void storeSteps(DaoSession session, String day, int uid, int steps) {
        StepData record = new StepData();
        record.setMid(uid);
        record.setDateTimes(day);
        record.setTimestamp(DateUtils.string2Millis(day));
        record.setStepDetailTimestamp(DateUtils.string2Millis(day));
        record.setTotalStep(steps);
        session.getStepDataDao().insert(record);
    }

    @Test
    public void theDayPageShowsEachStoredDayOfTheSignedInUser() {
        String today = DateUtils.getCurrentDate(new Date());
        String yesterday = DateUtils.getOldDate(-1, today, "yyyy-MM-dd");
        DaoSession session = DbUtils.get().getDaoSession();
        storeSteps(session, today, UID, 4321);
        storeSteps(session, yesterday, UID, 1234);
        // The same day as the first record, but under another uid.
        storeSteps(session, today, UID + 1, 999);               // another user's day is not shown

        Intent open = new Intent(RuntimeEnvironment.getApplication(), HealthDetailActivity.class)
                .putExtra("type", HealthDetailActivity.TYPE_STEP);
        ActivityController<HealthDetailActivity> controller = Robolectric.buildActivity(HealthDetailActivity.class, open).setup();
        HealthDetailActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager days = screen.findViewById(R.id.health_detail_viewPager);
        HealthDetailAdapter pages = (HealthDetailAdapter) days.getAdapter();
        // Page 1000 is today and each lower index is one day earlier: 999 shows yesterday's 1234,
        // and 998 has nothing stored, so it shows "0".
        assertEquals("4321", ((TextView) pages.getViews()[1000].findViewById(R.id.total_title_tv)).getText().toString());
        assertEquals("1234", ((TextView) pages.getViews()[999].findViewById(R.id.total_title_tv)).getText().toString());
        assertEquals("0", ((TextView) pages.getViews()[998].findViewById(R.id.total_title_tv)).getText().toString());
        // The day label shows the date with its dashes turned into slashes.
        assertEquals(today.replace("-", "/"), ((TextView) screen.findViewById(R.id.health_detail_select_day_tv)).getText().toString());
        controller.destroy();
    }

    /** W's BLE stack linked to a type 1 watch stand-in. */
    private WatchPeer bindWatch() {
        // Bluetooth permissions and an enabled adapter are set first, before connectDevice runs.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BleProfileManager manager = BleProfileManager.getInstance();
        manager.init();
        // The same type constant is passed to WatchPeer below.
        manager.setDeviceType(BleProfileManager.DEVICE_BLE);
        manager.registerListener(listener);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:31");
        // The connection is made asynchronously; waits until a GATT object appears on the device's
        // shadow.
        manager.connectDevice(device);
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        // WatchPeer wraps the app's GATT callback and takes its place, so traffic on the link
        // passes through it; its service and notify characteristic are then offered, and
        // notifyConnection reports the link as up.
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), BleProfileManager.DEVICE_BLE);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());
        // the watch's service is found and its notifications are on: frames can go
        await(ready::get);
        return watch;
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each round; on timeout it
     * returns quietly and the assertion that follows fails.
     */
    private static void await(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void theHeartDayPagesMeasureButtonAsksTheWatchToMeasure() {
        WatchPeer watch = bindWatch();
        DeviceAdapterData adapter = new DeviceAdapterData();
        // heartStart must be on for the measure layout to be visible.
        adapter.setHeartStart(true);
        UserOperationManager.get().setDeviceAdapterData(adapter);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), HealthDetailActivity.class)
                .putExtra("type", HealthDetailActivity.TYPE_HEART);
        ActivityController<HealthDetailActivity> controller = Robolectric.buildActivity(HealthDetailActivity.class, open).setup();
        HealthDetailActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View measure = screen.findViewById(R.id.detail_start_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_start_layout).getVisibility());

        measure.performClick();
        // Waits until the watch has received at least one frame.
        await(() -> !watch.getReceived().isEmpty());

        // real-time measurement 0x70/0x72: start (1) of the heart rate (2)
        assertArrayEquals(new byte[]{112, 0, 114, 0, 3, 1, 2, 1}, watch.getReceived().get(watch.getReceived().size() - 1));
        // The button is disabled once a measurement has been asked for.
        assertFalse(measure.isEnabled());
        // Destroys the activity before tearDown disconnects the watch.
        controller.destroy();
    }
}
