package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMarketActivityTest {

    private StoreServer store;

    @After
    public void tearDown() {
        AppStoreActivityTest.disconnectWatch();
        store.stop();
    }

    /**
     * The store lists the server's applets for the watch (its type and firmware code); an
     * applet's package, downloaded from the server, goes to the watch in chunks from the offsets the
     * watch asks for, until it holds the whole package; the screen then asks the watch for its
     * applets again.
     */
    @Test
    public void sendsTheServersAppletToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store = new StoreServer(false);
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 3, "C0:FF:EE:00:00:04");
        String code = (String) SPUtils.get(app, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        byte[] applet = new byte[600];
        for (int i = 0; i < applet.length; i++) {
            applet[i] = (byte) i;
        }
        Path apps = Files.createDirectories(store.dataDir.resolve("apps"));
        Files.write(apps.resolve("tetris.bin"), applet);
        Files.writeString(apps.resolve("tetris.json"), "{\"number\":5,\"file\":\"tetris.bin\",\"deviceNo\":3,\"firmwareCode\":" + code + "}");
        Files.writeString(apps.resolve("snake.json"), "{\"number\":8,\"file\":\"tetris.bin\",\"deviceNo\":3}");
        Files.writeString(apps.resolve("other.json"), "{\"number\":9,\"file\":\"tetris.bin\",\"deviceNo\":9}");
        AppMarketActivity screen = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        awaitTrue(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(app.getString(R.string.string_app_tetris), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_opt).performClick();
        awaitTrue(() -> !watch.getPackages().isEmpty());
        // once the watch holds the package, the screen asks for the state again (sent from the queue's thread)
        awaitTrue(() -> watch.getReceived().get(watch.getReceived().size() - 1)[2] == 0x05);

        assertEquals(1, watch.getPackages().size());
        assertArrayEquals(applet, watch.getPackages().get(0));
        byte[] last = watch.getReceived().get(watch.getReceived().size() - 1);
        assertEquals(0x73, last[0]);
        assertEquals(0x05, last[2]);
    }

    /** On an ATK watch (type 9): the applet, in the watch's block format, goes through the file transfer into the watch's buffer. */
    @Test
    public void installsTheServersAppletOnAnAtkWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store = new StoreServer(false);
        Path devices = Files.createDirectories(store.dataDir.resolve("devices"));
        Files.writeString(devices.resolve("atk.json"), "{\"devicePlan\":9,\"number\":66179,"
                + "\"ext\":\"{\\\"atkDial\\\":{\\\"enable\\\":true,\\\"startAddr\\\":4096,\\\"endAddr\\\":65536}}\"}");
        // one block: its header (file index, start and end address, type 1, function 0, pad, flags, align, size) in 1024 bytes, then the applet and its MD5
        byte[] applet = new byte[700];
        for (int i = 0; i < applet.length; i++) {
            applet[i] = (byte) (i * 7);
        }
        byte[] payload = Arrays.copyOf(applet, applet.length + 16);
        System.arraycopy(MessageDigest.getInstance("MD5").digest(applet), 0, payload, applet.length, 16);
        ByteBuffer block = ByteBuffer.allocate(1024 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        block.putInt(0).putInt(8192).putInt(65536).putInt(1).putInt(0).putInt(0).putInt(0).putInt(16).putInt(payload.length);
        block.position(1024);
        block.put(payload);
        Path apps = Files.createDirectories(store.dataDir.resolve("apps"));
        Files.write(apps.resolve("snake.bin"), block.array());
        Files.writeString(apps.resolve("snake.json"), "{\"number\":8,\"file\":\"snake.bin\",\"deviceNo\":9}");
        WatchPeer watch = AppStoreActivityTest.connectAtkWatch(app, store, "apps@example.com", "C0:FF:EE:00:00:25");

        AppMarketActivity screen = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        awaitTrue(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_opt).performClick();
        awaitTrue(() -> Arrays.equals(payload, watch.getTransferredFile()));

        assertArrayEquals(payload, watch.getTransferredFile());
    }

    static void awaitTrue(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
