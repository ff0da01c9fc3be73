/*
 * Exercises MapOfflineActivity's offline maps with a DataService whose onDeviceStatus receives
 * hand-built map packets. One test fills the device tab from a map list reply, one sends a
 * capacity reply too small for the chosen map, and one makes a real transfer to an AtkWatch peer.
 * Local maps come from the offlinemap_list entry of the offlinemap_file preferences, keyed by the
 * current uid. Each list is measured and laid out by hand so its rows exist, and tearDown destroys
 * the service when a test created one.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ResultDialog;
import com.cylalia.watch.AtkWatch;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.WatchCommandSender2;
import bluetooth.BluetoothPacket;

@RunWith(RobolectricTestRunner.class)
public class MapOfflineActivityTest {

    /**
     * Set only by tests that build a DataService; it stays null otherwise, which tearDown checks.
     */
    private ServiceController<DataService> service;

    /** The watch answers the map list request one map at a time; the device tab lists them. */
    @Test
    public void theWatchsMapsShowOnTheDeviceTab() {
        service = Robolectric.buildService(DataService.class).create();
        MapOfflineActivity screen = Robolectric.buildActivity(MapOfflineActivity.class).setup().get();

        // A MAP_LIST reply carrying one map at index 2 of 3 MB; watchMap lays out its payload.
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.MAP_COMMAND,
                WatchCommandSender2.MAP_LIST, 0, watchMap(2, 3 * 1024 * 1024, "/map/alps", "Alps")));
        shadowOf(Looper.getMainLooper()).idle();
        TextView deviceTab = screen.findViewById(R.id.tv_tab2);
        // Opening the device tab switches the list to the maps the watch reported.
        deviceTab.performClick();

        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Measuring and laying out the list binds its rows, so findViewHolderForAdapterPosition
        // returns them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The label counts 1 map while the adapter reports 2 items, and the reported map's row is
        // at position 1.
        assertEquals(screen.getString(R.string.app_offline_map_device, "1"), deviceTab.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        TextView row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name);
        assertEquals("Alps", row.getText().toString());
    }

    /** A map goes to the watch only when the watch has its unzipped size plus 50 MB free. */
    @Test
    public void aWatchWithoutRoomForTheMapIsToldSo() {
        service = Robolectric.buildService(DataService.class).create();
        // uncompressedSize 104857600 bytes is 100 MB, that is 102400 KB.
        SPUtils.put(RuntimeEnvironment.getApplication(), "offlinemap_file", "offlinemap_list_" + UserOperationManager.get().getUid(),
                "[{\"name\":\"Alps\",\"path\":\"/sdcard/alps.zip\",\"creatTime\":1,\"uncompressedSize\":104857600}]");
        MapOfflineActivity screen = Robolectric.buildActivity(MapOfflineActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // Clicking the row starts the send; the capacity reply injected next decides whether it
        // goes ahead.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // 100 MB unzipped needs 102400 + 51200 KB; the watch has 150000 KB free
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.MAP_COMMAND,
                WatchCommandSender2.MAP_CAPACITY, 0, new byte[]{(byte) 0xF0, 0x49, 0x02, 0}));
        shadowOf(Looper.getMainLooper()).idle();

        // The capacity tip shows because F0 49 02 00 read little-endian is 0x0249F0, or 150000 KB,
        // below the 153600 KB needed.
        assertEquals(screen.getString(R.string.app_offline_map_device_capacity_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A map picked on the local tab goes to a type 9 watch with room for it: each of its files
     * (the map's own and its name file) reaches the watch whole under the map's folder, and the
     * screen says the transfer succeeded.
     */
    @Test
    public void aMapReachesTheWatch() throws Exception {
        AtkWatch watch = AtkWatch.connect("maps@example.com", "C0:FF:EE:00:00:31");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // 5000 bytes in a repeating pattern, so a truncated or reordered transfer would not
            // match the array check.
            byte[] tiles = new byte[5000];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = (byte) (i * 13);
            }
            File zip = new File(app.getCacheDir(), "alps.zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("tiles.bin"));
                out.write(tiles);
                out.closeEntry();
            }
            // The files are expected under map_7, matching creatTime 7, and uncompressedSize
            // equals the 5000 tile bytes.
            SPUtils.put(app, "offlinemap_file", "offlinemap_list_" + UserOperationManager.get().getUid(),
                    "[{\"name\":\"Alps\",\"path\":\"" + zip.getPath() + "\",\"creatTime\":7,\"uncompressedSize\":5000}]");
            MapOfflineActivity screen = Robolectric.buildActivity(MapOfflineActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_list);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Waits until the result dialog appears, which happens once the transfer has ended.
            AtkWatch.await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);

            TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
            assertEquals(screen.getString(R.string.app_transmission_successful), tip.getText().toString());
            // tiles.bin arrives unzipped and equal byte for byte to the data zipped above.
            assertArrayEquals(tiles, watch.peer.getFiles().get("map_7/tiles.bin"));
            // The name file is only checked to contain the map's name, not for its exact layout.
            assertTrue(new String(watch.peer.getFiles().get("map_7/map.name"), StandardCharsets.UTF_8).contains("Alps"));
        } finally {
            // Forgotten in finally so a failed assertion still releases the watch.
            watch.forget();
        }
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** index, type 1 (pushed), size (little-endian), path and name lengths, path, name. */
    private static byte[] watchMap(int index, int size, String path, String name) {
        byte[] p = path.getBytes(StandardCharsets.UTF_8);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // 8 fixed bytes come before the path and the name.
        byte[] data = new byte[8 + p.length + n.length];
        data[0] = (byte) index;
        data[1] = 1;
        // The size goes low byte first: 3 MB is 0x300000, giving 00 00 30 00.
        data[2] = (byte) size;
        data[3] = (byte) (size >> 8);
        data[4] = (byte) (size >> 16);
        data[5] = (byte) (size >> 24);
        data[6] = (byte) p.length;
        data[7] = (byte) n.length;
        System.arraycopy(p, 0, data, 8, p.length);
        System.arraycopy(n, 0, data, 8 + p.length, n.length);
        return data;
    }
}
