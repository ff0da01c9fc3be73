package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.watch.WatchPeer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.WatchBleManager;
import app.res.StringResourceIds;
import app.res.ViewIds;

/** A chosen wallet code reaches an ATK watch (32774/3) in its payload (with none chosen, saving is refused); the watch starts the transit code. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeLocalDetailActivityTest {

    private ActivityController<QRCodeLocalDetailActivity> screen;
    private StoreServer store;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetWatch() {
        if (screen != null) {
            screen.destroy();
        }
        AppStoreActivityTest.disconnectWatch();
        store.stop();
        WatchBleManager.getInstance().unbind();
    }

    /** The payloads of the ATK packets 32774/3 the watch received. */
    private static List<byte[]> qrCodes(WatchPeer watch) {
        return packets(watch, 32774, 3);
    }

    private static List<byte[]> packets(WatchPeer watch, int command, int key) {
        return watch.getReceived().stream().filter(p -> ((p[4] & 0xFF) | (p[5] & 0xFF) << 8) == command && p[6] == key && p[7] == 0)
                .map(p -> Arrays.copyOfRange(p, 12, p.length)).collect(Collectors.toList());
    }

    /** An ATK watch (type 9) connected under DataService and bound at the server. */
    private WatchPeer connectAtkWatch() throws Exception {
        store = new StoreServer(false);
        return AppStoreActivityTest.connectAtkWatch(app, store, "codes@example.com", "C0:FF:EE:00:00:29");
    }

    /** The wallet's code reaches the watch, which takes it: the screen says it is synced. */
    @Test
    public void aChosenCodeIsSentToTheWatchAndNoneIsRefused() throws Exception {
        WatchPeer watch = connectAtkWatch();
        screen = Robolectric.buildActivity(QRCodeLocalDetailActivity.class,
                new Intent(app, QRCodeLocalDetailActivity.class).putExtra("category", 0).putExtra("type", 1)).setup();

        screen.get().findViewById(ViewIds.qr_code_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(StringResourceIds.string_qr_code_select_first), ShadowToast.getTextOfLatestToast());
        assertTrue(qrCodes(watch).isEmpty());

        screen.get().onActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_TYPE", 1).putExtra("RESULT_STRING", "https://pay.example/42"));
        screen.get().findViewById(ViewIds.qr_code_save_btn).performClick();
        awaitTrue(() -> !qrCodes(watch).isEmpty());

        byte[] text = "https://pay.example/42".getBytes(StandardCharsets.UTF_16LE);
        byte[] payload = new byte[4 + text.length];
        payload[1] = 1;
        payload[2] = (byte) text.length;
        System.arraycopy(text, 0, payload, 4, text.length);
        assertArrayEquals(payload, qrCodes(watch).get(0));
        awaitTrue(() -> app.getString(StringResourceIds.syn_data_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(StringResourceIds.syn_data_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The wearer starts the transit code's activation on the watch; the app reads the
     * watch's IoT credentials and connects to the IoT platform, which can't be reached here: the
     * user is told, and so is the watch (0xB003/3, 1).
     */
    @Test
    public void theTransitCodeActivationShowsTheIotPlatformsFailure() throws Exception {
        WatchPeer watch = connectAtkWatch();
        watch.activateBusCode();
        awaitTrue(() -> !packets(watch, 0xB003, 3).isEmpty());

        assertEquals(app.getString(StringResourceIds.connect_fail), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{1}, packets(watch, 0xB003, 3).get(0));
    }

    private static void awaitTrue(java.util.function.BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
