package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.watch.WatchPeer;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import app.bluetooth.WatchBleManager;

/** The manager connects to the watch stand-in, and the sync DataService starts stores its records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchSyncTest {

    @After
    public void forgetWatch() {
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
    }

    @Test
    public void connectsToTheWatchAndStoresItsDayOfSteps() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        // the database is one per process: start without other tests' records
        AppDatabase.getInstance(app).clearAllTables();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(1);
        Robolectric.buildService(DataService.class).create();

        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        manager.connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);

        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback());
        Calendar today = Calendar.getInstance();
        int[] hourly = new int[24];
        hourly[8] = 1200;
        hourly[9] = 800;
        hourly[18] = 3000;
        watch.setDayOfSteps(today, hourly);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        link.notifyConnection(device.getAddress());

        Calendar day = (Calendar) today.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<StepData> stored = awaitSteps(app, day.getTimeInMillis() / 1000);
        // the battery is asked for last: wait for that request too
        long until = System.currentTimeMillis() + 10_000;
        while (watch.getReceived().size() < 3 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals(2, manager.getConnectionState());
        assertFalse(stored.isEmpty());
        assertEquals(5000, stored.get(0).getTotalStep());
        assertEquals(device.getAddress(), stored.get(0).getMacAddress());
        // The watch was asked for its device info, the day of steps and its battery, in that
        // order; the first request is the bare L2 command 0x01/0x12.
        assertEquals(3, watch.getReceived().size());
        assertArrayEquals(new byte[]{0x01, 0x00, 0x12, 0x00, 0x00}, watch.getReceived().get(0));
        assertEquals(0x0A, watch.getReceived().get(1)[0]);
        assertEquals(0x40, watch.getReceived().get(2)[2]);
    }

    private static List<StepData> awaitSteps(Application app, long dayTimestamp) {
        List<StepData> stored = null;
        long until = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            stored = AppDatabase.getInstance(app).stepDao().query(dayTimestamp, UserOperationManager.get().getUid());
            if (!stored.isEmpty()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return stored;
    }
}
