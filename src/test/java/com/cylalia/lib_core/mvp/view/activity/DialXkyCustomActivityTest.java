/*
 * Drives the custom-face screen, DialXkyCustomActivity, under Robolectric against a local HTTP
 * server that returns a fixed byte string for /face1.bin. Each test sets the watch type on the
 * shared WatchBleManager and may set adapter data on UserOperationManager. It then opens the
 * screen with a DialXkyData extra named "dialData" and checks the latest toast, the BleManager
 * push flag or the pointer pager. pushOnAWatchOfType gathers what a push needs (network online,
 * storage permission, a bound address), clicks upgrade and polls until the expected tip appears.
 * Both type 7 tests set the type back to 1 at the end, because the managers are process-wide
 * singletons.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import app.bluetooth.WatchBleManager;

@RunWith(RobolectricTestRunner.class)
public class DialXkyCustomActivityTest {
    /**
     * The exact bytes served for /face1.bin; the first test compares the downloaded file against
     * them byte for byte.
     */
    private static final byte[] FACE = "custom watch face".getBytes();
    private HttpServer server;

    @Before
    public void serveFace() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through
        // server.getAddress().getPort() when building face URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/face1.bin", exchange -> {
            // The length is sent before the body, so the response has a fixed length of
            // FACE.length bytes; closing the body stream ends the exchange.
            exchange.sendResponseHeaders(200, FACE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FACE);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Pushing a face before any photo is chosen downloads the face's own file and hands it to the
     * Realtek DFU; with no link up to the bound watch the push ends in the failure tip carrying
     * the DFU's error code, and the dial push mode is left again.
     */
    @Test
    public void pushDownloadsTheFaceAndReportsTheDfuFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DialXkyData face = new DialXkyData();
        face.setId(7);
        face.setUpgradeFile("http://127.0.0.1:" + server.getAddress().getPort() + "/face1.bin");
        // The expected tip is formatted from the same resource with the DFU's not-connected code,
        // so the poll stops only on that exact text.
        String failed = app.getString(R.string.string_dial_push_fail_tip, DfuAdapter.ERROR_NOT_CONNECTED);
        pushOnAWatchOfType(1, face, failed);

        // The poll gives up silently after its rounds, so a missing tip fails here rather than
        // inside the helper.
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(BleManager.getInstance().isDialPushing());
        // The face is expected in the public Downloads folder under "dial", under the same name as
        // the served path.
        File file = new File(FileUtils.getPublicDir(app, Environment.DIRECTORY_DOWNLOADS, "dial"), "face1.bin");
        assertArrayEquals(FACE, Files.readAllBytes(file.toPath()));
    }

    /** A type 7 watch whose adapter data names no custom faces: the push ends in the failure tip, not in a crash. */
    @Test
    public void aType7WatchWithoutCustomFacesReportsThePushFailure() throws Exception {
        DialXkyData face = new DialXkyData();
        face.setId(8);
        // Only the display image points at the server here; no upgrade file is set on this face.
        face.setAppDisplayImage("http://127.0.0.1:" + server.getAddress().getPort() + "/face1.bin");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.string_dial_push_fail);
        pushOnAWatchOfType(7, face, failed);

        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(BleManager.getInstance().isDialPushing());
        // Puts the shared manager back to type 1 for later tests; this runs only if the assertions
        // above pass.
        WatchBleManager.getInstance().setWatchType(1);
    }

    /** A type 7 watch whose adapter data lists two pointers: turning to the second one draws it, without a crash. */
    @Test
    public void aType7WatchsSecondPointerCanBeChosen() {
        Application app = RuntimeEnvironment.getApplication();
        String pointer = "http://127.0.0.1:" + server.getAddress().getPort() + "/face1.bin";
        DeviceAdapterData data = new DeviceAdapterData();
        // Two customWatchFace entries, pointers 1 and 2, both using the served file as their
        // image.
        data.setExt("{\"customWatchFace\":[{\"pointer\":1,\"image\":\"" + pointer + "\"},{\"pointer\":2,\"image\":\"" + pointer + "\"}]}");
        UserOperationManager.get().setDeviceAdapterData(data);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(7);
        DialXkyCustomActivity screen = Robolectric.buildActivity(DialXkyCustomActivity.class,
                new Intent(app, DialXkyCustomActivity.class).putExtra("dialData", new DialXkyData())).setup().get();
        ViewPager pointers = screen.findViewById(R.id.dial_pointer_vp);

        // Moving to index 1, the second pointer, then idling runs the page change and any posted
        // drawing before the check.
        pointers.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pointers.getCurrentItem());
        // Clears the two-pointer adapter data so it does not reach other tests.
        UserOperationManager.get().resetDeviceAdapterData();
        WatchBleManager.getInstance().setWatchType(1);
    }

    /** Online, with the bound watch of the given type, the face's screen pushes it until the given tip is shown. */
    private static void pushOnAWatchOfType(int watchType, DialXkyData face, String tip) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability, so the screen sees the phone as
        // online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // The download writes to a public folder, so the write permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(watchType);
        // A bound address gives the push a target; no connection to it is set up in this helper.
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "11:22:33:44:55:66");

        DialXkyCustomActivity screen = Robolectric.buildActivity(DialXkyCustomActivity.class,
                new Intent(app, DialXkyCustomActivity.class).putExtra("dialData", face)).setup().get();
        screen.findViewById(R.id.dial_upgrade_btn).performClick();
        // At most 100 rounds. String.valueOf turns the toast's CharSequence into a String, or null
        // into "null", so String.equals can match a styled toast text.
        for (int i = 0; i < 100 && !tip.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            // The sleep gives the server and download threads real time; idleFor then runs
            // main-looper work due within the next simulated second.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
