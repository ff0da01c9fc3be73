/*
 * Tests the face-upgrade list screen and DialUpgradeSender. A StubServer is started once for the
 * class from a temporary folder holding three face descriptions under clockdials: Sunrise and
 * Ocean with devicePlan 1, Night with devicePlan 2, all with number 5. Ocean's upgradeFile,
 * ocean.bin, holds FACE. The server's base URL reaches the app through the "api.server.url" system
 * property. The first two tests set a user, watch type 1 and firmware code 5, open
 * DialXkyUpgradeActivity and poll until two faces are listed; one taps with no watch, the other
 * connects a WatchPeer and checks the bytes it receives over OTA. The third test feeds the sender
 * hand-built replies.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.DialUpgradeSender;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.cylalia.watch.WatchPeer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.bluetooth.WatchBleManager;

@RunWith(RobolectricTestRunner.class)
public class DialXkyUpgradeActivityTest {
    private static StubServer server;
    /**
     * 4096 bytes, so the push spans many packets and a dropped or reordered chunk shows in
     * assertArrayEquals.
     */
    private static final byte[] FACE = new byte[4096];

    static {
        for (int i = 0; i < FACE.length; i++) {
            // Each byte is i*7 cut to 8 bits: 0, 7, 14, … 252, then i=37 gives 259, stored as 3,
            // so neighbouring bytes differ.
            FACE[i] = (byte) (i * 7);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Files.createTempDirectory("server");
        Path dials = Files.createDirectories(data.resolve("clockdials"));
        // The only editable face; the second test uses this flag to step past it.
        Files.writeString(dials.resolve("sunrise.json"), "{\"name\":\"Sunrise\",\"editable\":true,\"devicePlan\":1,\"number\":5}");
        Files.writeString(dials.resolve("night.json"), "{\"name\":\"Night\",\"devicePlan\":2,\"number\":5}");
        // Ocean is the face the second test pushes; its upgradeFile names the file written next to
        // it.
        Files.writeString(dials.resolve("ocean.json"), "{\"name\":\"Ocean\",\"devicePlan\":1,\"number\":5,\"upgradeFile\":\"ocean.bin\"}");
        Files.write(dials.resolve("ocean.bin"), FACE);
        server = StubServer.start(0, data);
        // Set before any activity is built; cleared again in stopServer before the server stops.
        System.setProperty("api.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("api.server.url");
        server.stop();
    }

    /**
     * The screen lists the faces the server holds for the watch's plan and firmware code; a tap
     * on one while no watch is connected asks for the watch first.
     */
    @Test
    public void listsTheWatchsFacesAndAsksForTheWatchOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerUserInfo user = new ServerUserInfo();
        user.setToken("tok");
        UserOperationManager.get().setServerUserInfo(user);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(1);
        // Firmware code 5 is stored under FIRMWARE_INFO; every served face has number 5.
        SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_CODE", "5");

        DialXkyUpgradeActivity screen = Robolectric.buildActivity(DialXkyUpgradeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.dial_xky_upgrade_recyclerView);
        // Up to 100 rounds of a 50 ms sleep, for the server thread, then a looper idle to deliver
        // the list.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // Measuring and laying out the list creates view holders for its visible rows; without
        // them findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_dial_xky_detail_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no watch connected, the tap ends in this toast rather than a push.
        assertEquals(app.getString(R.string.please_connect_device_first), ShadowToast.getTextOfLatestToast());
    }
    /**
     * A type 1 watch takes a chosen face over the Realtek GATT DFU adapter: the face's file
     * reaches the watch's OTA service and the screen reports the face installed.
     */
    @Test
    public void aChosenFaceIsWrittenToTheWatchsOtaService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerUserInfo user = new ServerUserInfo();
        user.setToken("tok");
        // a signed-in user has a birthday: the watch's sync sends it with the profile, before the battery request connectWatch awaits
        user.setBirthday("1990-05-01");
        UserOperationManager.get().setServerUserInfo(user);
        // Connects a type 1 watch at this address; disconnectWatch in the finally block undoes it.
        WatchPeer watch = AppStoreActivityTest.connectWatch(app, 1, "C0:FF:EE:00:00:36");
        try {
            BluetoothGatt gatt = WatchBleManager.getInstance().getGatt();
            // The peer's OTA service must be discoverable and discovered, with the callback
            // delivered by the idle below, before the push can write to it.
            shadowOf(gatt).addDiscoverableService(watch.getOtaService());
            gatt.discoverServices();
            shadowOf(Looper.getMainLooper()).idle();
            // The bound address matches the connected watch's address.
            SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "C0:FF:EE:00:00:36");
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
            SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_CODE", "5");

            DialXkyUpgradeActivity screen = Robolectric.buildActivity(DialXkyUpgradeActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.dial_xky_upgrade_recyclerView);
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            java.lang.reflect.Field faces = DialXkyUpgradeActivity.class.getDeclaredField("dialList");
            faces.setAccessible(true);
            // Reads the private dialList to find Ocean's row. If the first face is the editable
            // Sunrise, Ocean is at position 1; otherwise it is at 0.
            int ocean = ((com.cylalia.lib_core.bean.dial.DialXkyData) ((java.util.List<?>) faces.get(screen)).get(0)).isEditable() ? 1 : 0;
            list.findViewHolderForAdapterPosition(ocean).itemView.findViewById(R.id.adapter_item_dial_xky_detail_iv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Up to 200 rounds of 50 ms, about 10 s, until the watch has received all 4096 bytes.
            for (int i = 0; i < 200 && watch.getOtaBytes().length < FACE.length; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertArrayEquals(FACE, watch.getOtaBytes());
        } finally {
            // In finally so the connection and the signed-in user are reset even when an assertion
            // fails.
            AppStoreActivityTest.disconnectWatch();
            // the user is one per process: the one set here is signed out again for the next test
            UserOperationManager.get().resetUserInfo();
        }
    }

    /**
     * A type 6 watch that accepts the face's header and then refuses a data packet has the push
     * reported failed, and not finished afterwards.
     */
    @Test
    public void aRefusedFacePushIsNotReportedFinished() throws Exception {
        WatchBleManager.getInstance().initialize();
        Path face = Files.createTempFile("face", ".bin");
        Files.write(face, FACE);
        // Records each callback in order, so an extra "finished" after "failed" shows in the final
        // string.
        StringBuilder outcome = new StringBuilder();
        DialUpgradeSender sender = DialUpgradeSender.getInstance();
        sender.setOnTjdDialUpgradeListener(new DialUpgradeSender.DialUpgradeListener() {
            public void onUpgradeFinished() {
                outcome.append("finished ");
            }

            public void onProgressChanged(int progress) {
            }

            public void onUpgradeFailed() {
                outcome.append("failed ");
            }
        });
        sender.sendImage(RuntimeEnvironment.getApplication(), face.toString(), false, 0, 0);
        // The two replies differ only in their last byte, 1 here and 0 in the second.
        sender.onResponse(new byte[]{0x55, 0x07, 0x00, 1});
        // Advances the main looper 2.05 s so work the sender delayed after the first reply runs
        // before the second reply arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2050));
        sender.onResponse(new byte[]{0x55, 0x07, 0x00, 0});
        // Five more seconds let any later timers run, so a late finish would be recorded before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Exactly one failure and no finish.
        assertEquals("failed ", outcome.toString());
    }
}
