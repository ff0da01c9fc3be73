/*
 * Tests the device tab, a DeviceFragment hosted in a bare FragmentActivity. showTab marks a watch
 * as bound by name in SPUtils before adding the fragment, so the tab opens on its bound-watch
 * layout. Each test then clicks rows or calls the fragment's callbacks and checks views, toasts
 * and started activities. setUp gives every test its own StubServer through the api.server.url
 * property, and tearDown puts ApiRetrofit's static base URL back. The wristband test connects
 * through WatchBleManager with the public static connectWristband and undoes the link in a finally
 * block, since that manager is a singleton.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.WXSportSyncActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.htsmart.wristband2.WristbandApplication;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.WatchBleManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("device-tab"));
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    /**
     * Set by showTab and read by the tests to see which activity the tab started.
     */
    private FragmentActivity host;

    /** The tab in a screen, for a bound watch of that name that is not connected. */
    private View showTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Both preferences are written before the fragment is created, so they are in place when
        // the tab builds its views.
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, "deviceName", "Ada's Watch");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceFragment tab = new DeviceFragment();
        // commitNow attaches the fragment synchronously, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Runs whatever the fragment posted to the main looper while it started.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getView();
    }

    /** The device tab shows the bound watch, by name and link state, and its rows open their screens. */
    @Test
    public void showsTheBoundWatchAndOpensARowsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        View root = showTab();

        assertEquals("Ada's Watch", ((TextView) root.findViewById(R.id.device_bind_name)).getText().toString());
        assertEquals(app.getString(R.string.string_disconnected),
                ((TextView) root.findViewById(R.id.device_connect_state_tv)).getText().toString());
        // The bound layout shows and the not-bound layout is gone.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_device).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.device_no_bind_layout).getVisibility());

        root.findViewById(R.id.device_wx_sport_layout).performClick();
        assertEquals(WXSportSyncActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** A row that works through the watch refuses while the watch is not connected. */
    @Test
    public void theCameraRowAsksForTheWatchFirst() {
        View root = showTab();

        root.findViewById(R.id.device_camera_layout).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_connect_device_first),
                ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast and starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The time-format picker sends the chosen format to the connected wristband (type 4). */
    @Test
    public void theTimeFormatPickerSendsTheChoiceToTheWristband() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            connectWristband("C0:FF:EE:00:00:04");
            // Checked before showTab, so a failed connection shows up here rather than as a wrong
            // label later.
            assertEquals(2, WatchBleManager.getInstance().getConnectState());
            View root = showTab();

            root.findViewById(R.id.device_time_system_layout).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            // The picker is the first child of the dialog's custom view.
            NumberPicker wheel = (NumberPicker) ((android.view.ViewGroup) shadowOf(picker).getView()).getChildAt(0);
            // Value 1 is the choice the test expects to be shown as the half_of_an_hour_system
            // label.
            wheel.setValue(1);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(app.getString(R.string.half_of_an_hour_system),
                    ((TextView) root.findViewById(R.id.device_time_system)).getText().toString());
            // The wristband's configuration now has the feature at index 2 enabled.
            assertTrue(WristbandApplication.getWristbandManager().getWristbandConfig().getFeatureSet().isEnabled(2));
        } finally {
            WatchBleManager.getInstance().disconnect();
            WatchBleManager.getInstance().unbind();
            UserOperationManager.get().resetUserInfo();
        }
    }

    /** A second QR code while the first one's watch is searched for gives the new search its own 30 s. */
    @Test
    public void aNewQrCodeRestartsTheSearchTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on and the scan permissions are granted so showQRCode can start a
        // search.
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_COARSE_LOCATION");
        showTab();
        // showTab added exactly one fragment, so index 0 is the tab.
        DeviceFragment tab = (DeviceFragment) host.getSupportFragmentManager().getFragments().get(0);
        QRCodeResp qr = new QRCodeResp(true);
        qr.setMacAddress("C0:FF:EE:00:00:F7");
        String notFound = app.getString(R.string.string_device_not_found);

        tab.showQRCode(qr);
        // The first search starts at 0 s and the second at 20 s. At 35 s the first search's 30 s
        // have passed but no not-found toast has shown, so its timeout was dropped. At 50 s, 30 s
        // after the second start, the toast appears.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        tab.showQRCode(qr);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNotEquals(notFound, ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
    }

    /** A watch whose version carries a suffix gets the server's firmware info without the tab crashing. */
    @Test
    public void aVersionWithASuffixMeansNoUpdate() {
        // Gives the watch a current version of 1.0.8-beta: lower in its numbers than the offered
        // 1.0.9, but carrying a suffix.
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_VERSION", "1.0.8-beta");
        View root = showTab();
        DeviceFragment tab = (DeviceFragment) host.getSupportFragmentManager().getFragments().get(0);
        FirmwareUpdateBean offer = new FirmwareUpdateBean();
        offer.setVersion("1.0.9");

        // Passed straight to the callback, so no network answer is needed.
        tab.onFirmwareUpdateInfo(offer);

        assertEquals(View.GONE, root.findViewById(R.id.device_firmware_version_new).getVisibility());
    }

    /** A wristband (type 4) at the given address, connected through the program's link for a signed-in user. */
    public static void connectWristband(String address) {
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(4);
        // Sets a user with every field empty as the signed-in user before connecting.
        UserOperationManager.get().setServerUserInfo(new ServerUserInfo());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Must come before the next line: connectDevice opens the GATT that get(0) reads, and
        // notifyConnection on that GATT reports the link as connected.
        WatchBleManager.getInstance().connectDevice(device);
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyConnection(address);
    }
}
