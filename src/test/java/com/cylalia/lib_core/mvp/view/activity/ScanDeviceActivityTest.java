/*
 * Builds a raw BLE advertisement, queues it on the shadow LE scanner, and checks two ways a found
 * watch reaches ConnectProgressActivity. One is tapping its row on ScanDeviceActivity; the other
 * is a QR result delivered to DeviceFragment. In both, permissions are granted and the adapter
 * enabled before WatchBleManager.initialize, and the scan result is queued before scanning starts.
 * Results arrive off the main thread, so each test polls with short sleeps and main-looper idles
 * until a deadline. The second test also stops any earlier scan and clears BleManager's static
 * instance by reflection, since both live for the whole process.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.mvp.view.fragment.DeviceFragment;
import com.cylalia.watch.WatchPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.bluetooth.WatchBleManager;
import app.res.ViewIds;

/** The scan lists the watch stand-in's advertisement; choosing it opens the pairing screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest {

    /** Flags, the watch's 128-bit service (least significant byte first) and its name. */
    private static ScanRecord advertisement(String name, UUID service) {
        // Each advertising structure is a length byte, a type byte, then data, and the length
        // counts the type plus the data. That gives 2 for the one flags byte and 17 for type 0x07
        // with its 16 UUID bytes. The name under type 0x09 takes its byte count plus one, so the
        // nine UTF-8 bytes of "Watch One" give 10. ScanRecord.parseFromBytes turns the bytes into
        // the record the scan result carries.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        // Writing the low 64 bits and then the high 64 bits, each little-endian, reverses the
        // whole UUID byte for byte, which is the order the advertisement format uses.
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        out.write(17);
        out.write(0x07);
        out.write(uuid.array(), 0, 16);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return ScanRecord.parseFromBytes(out.toByteArray());
    }

    @Test
    public void theWatchFoundByTheScanIsListedAndChoosingItOpensThePairingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The main screen sets the watch link up when the app starts; the device list is opened from it.
        WatchBleManager.getInstance().initialize();

        // The watch stand-in advertises before the scan starts; the scanner reports it once scanning.
        BluetoothDevice watch = adapter.getRemoteDevice("C0:11:22:33:44:55");
        // The result is queued before the screen exists, and the shadow scanner reports it once
        // the screen starts a scan.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(watch, advertisement("Watch One", WatchPeer.SERVICE), -48, SystemClock.elapsedRealtimeNanos()));

        ScanDeviceActivity activity = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();

        // The filter thread takes the result off the scan callback and posts the redraw.
        RecyclerView list = activity.findViewById(ViewIds.scan_device_recyclerView);
        // Up to five seconds are allowed for the list to fill; a timeout leaves the count at 0 and
        // the assertion below fails.
        long until = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs any redraw posted together with the item.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // Robolectric does not lay the list out by itself; measuring and laying it out at 1080 by
        // 1920 makes it bind a view holder for row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Watch One", ((TextView) row.findViewById(ViewIds.adapter_item_scan_name)).getText().toString());
        assertEquals("C0:11:22:33:44:55", ((TextView) row.findViewById(ViewIds.adapter_item_scan_address)).getText().toString());

        // Tapping the row must start the pairing screen with the device's name and the device
        // itself as extras.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Watch One", next.getStringExtra("name"));
        // The device extra must equal the BluetoothDevice the scan reported.
        assertEquals(watch, next.getParcelableExtra("device"));
    }

    /** By QR: a watch's code scanned on the Device tab finds that watch and opens its pairing screen. */
    @Test
    public void aWatchsCodeScannedOnTheDeviceTabOpensItsPairingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager.getInstance().initialize();
        // the link keeper and the scanner are one per process: an earlier test's scan or adapter may still be held
        WatchBleManager.getInstance().stopScan();
        // Setting the static instance field to null forces a new BleManager, so no adapter or
        // scanner from an earlier test is reused.
        Field keeper = BleManager.class.getDeclaredField("instance");
        keeper.setAccessible(true);
        keeper.set(null, null);
        BluetoothDevice watch = adapter.getRemoteDevice("C0:11:22:33:44:66");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(watch, advertisement("Watch Two", WatchPeer.SERVICE), -48, SystemClock.elapsedRealtimeNanos()));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceFragment tab = new DeviceFragment();
        // commitNow attaches the fragment at once, so its onActivityResult can be called straight
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the code's number, whether the watch is connected, and its address without colons
        tab.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("RESULT_TYPE", 1)
                .putExtra("RESULT_STRING", "https://watch.example/bind?m=66179:0:C01122334466"));
        // The pairing screen is started from the host once the watch in the code is found, so the
        // host's started activities are polled for up to ten seconds.
        Intent next = null;
        long until = System.currentTimeMillis() + 10_000;
        while (next == null && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
        }
        // The scan is stopped before asserting, so a failure does not leave it running into later
        // tests.
        WatchBleManager.getInstance().stopScan();

        assertEquals(ConnectProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(watch, next.getParcelableExtra("device"));
    }
}
