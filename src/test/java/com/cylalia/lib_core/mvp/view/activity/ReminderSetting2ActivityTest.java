/*
 * Connects a watch of type 8 through the WatchBleManager singleton before each test, then drives
 * the reminder screen opened with type 4. Each test checks the command strings recorded by the
 * connection and the NO_SWITCH value kept in SPUtils. Setup order matters: permissions and an
 * enabled adapter come first, then initialize, setWatchType and connectDevice. The connection
 * object is fetched only after the GATT reports the connection and the looper idles. Each test
 * writes its period into SPUtils before opening the screen, and the switch sends those hours and
 * minutes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;

import com.crrepa.ble.conn.CRPBleConnection;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bluetooth.WatchBleManager;
import app.res.ViewIds;

/** Job: a reminder setting is sent to the watch (here a CRP watch, type 8) and stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderSetting2ActivityTest {

    private Application app;
    private CRPBleConnection watch;

    @Before
    public void connectCrpWatch() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        // The type is set before connecting, and the connection is later read from getCrpHelper,
        // which the test expects to be filled for this type.
        manager.setWatchType(8);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:08");
        manager.connectDevice(device);
        // connectDevice opened a GATT client on the shadow device; notifyConnection reports it as
        // connected, and the idle lets the manager's main-thread callbacks run.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(device.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        watch = manager.getCrpHelper().getConnection();
    }

    @After
    public void forgetWatch() {
        // The manager is one instance per process, so the link is closed and unbound after each
        // test and the next setup starts fresh.
        watch.close();
        WatchBleManager.getInstance().unbind();
    }

    private ReminderSetting2Activity openDoNotDisturb() {
        Intent intent = new Intent(app, ReminderSetting2Activity.class).putExtra("type", 4);
        return Robolectric.buildActivity(ReminderSetting2Activity.class, intent).setup().get();
    }

    @Test
    public void turningDoNotDisturbOnSendsThePeriodAndStoresIt() {
        // The period from 22:30 to 07:00 crosses midnight; the first expected command reads these
        // four values back as dnd:22:30-7:0.
        SPUtils.edit(app).putInt("NO_START_TIME", 22).putInt("NO_START_TIME_MIN", 30)
                .putInt("NO_STOP_TIME", 7).putInt("NO_STOP_TIME_MIN", 0).apply();
        ReminderSetting2Activity screen = openDoNotDisturb();

        screen.findViewById(ViewIds.switch_open).performClick();

        assertEquals(2, WatchBleManager.getInstance().getConnectionState());
        assertTrue(watch.getSentCommands().contains("dnd:22:30-7:0"));
        assertTrue((boolean) SPUtils.get(app, "NO_SWITCH", false));

        screen.findViewById(ViewIds.switch_open).performClick();

        // The second tap switches off, which sends an all-zero period as the latest command and
        // stores false.
        assertEquals("dnd:0:0-0:0", watch.getSentCommands().get(watch.getSentCommands().size() - 1));
        assertFalse((boolean) SPUtils.get(app, "NO_SWITCH", true));
    }

    @Test
    public void aPeriodThatStartsWhenItEndsIsRefused() {
        // Start and stop hours are both 8 and no minutes are written, so the period has zero
        // length; nothing is sent and the switch stays off.
        SPUtils.edit(app).putInt("NO_START_TIME", 8).putInt("NO_STOP_TIME", 8).apply();
        ReminderSetting2Activity screen = openDoNotDisturb();

        screen.findViewById(ViewIds.switch_open).performClick();

        assertTrue(watch.getSentCommands().isEmpty());
        assertFalse((boolean) SPUtils.get(app, "NO_SWITCH", false));
    }
}
