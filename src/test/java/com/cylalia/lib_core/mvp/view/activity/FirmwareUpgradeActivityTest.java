/*
 * Tests the firmware upgrade screen for a type 4 wristband using a loopback HTTP server. The
 * server answers /fw4.bin with a fixed byte image, and any other path gets HttpServer's 404.
 * launchAgain points the stored server info at a chosen file and stores an older current version.
 * It then sets up the watch manager and wristband library, selects type 4, turns Bluetooth on, and
 * opens the screen as a repeated attempt. waitForText then runs the screen until its button shows
 * the expected text. One test checks the DFU failure path and the downloaded bytes, and the other
 * checks a missing file.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.htsmart.wristband2.WristbandApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.bluetooth.WatchBleManager;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {
    /**
     * These are the bytes the server sends, and the test later compares them with the downloaded
     * file.
     */
    private static final byte[] FIRMWARE = "wristband firmware image".getBytes();
    private HttpServer server;

    @Before
    public void serveFirmware() throws Exception {
        // Port 0 lets the system choose a free port, which launchAgain reads back to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fw4.bin", exchange -> {
            // The declared length equals the body, so the client receives a complete response of
            // exactly these bytes.
            exchange.sendResponseHeaders(200, FIRMWARE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FIRMWARE);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, freeing it before the next test creates its own.
        server.stop(0);
    }

    private FirmwareUpgradeActivity launchAgain(Application app, String file) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file;
        // The server reports version 2.0 against a stored 1.0, so an upgrade is due.
        SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "{\"version\":\"2.0\",\"file\":\"" + url + "\"}");
        SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "1.0");
        // The manager is initialized before the watch type is set to 4.
        WatchBleManager.getInstance().initialize();
        WristbandApplication.init(app);
        WatchBleManager.getInstance().setWatchType(4);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The isAgain extra makes the screen start on its own, without a click on the start
        // button.
        return Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                new Intent(app, FirmwareUpgradeActivity.class).putExtra("isAgain", true)).setup().get();
    }

    private static void waitForText(Button button, String text) throws InterruptedException {
        // Runs at most 100 rounds of a 50 ms sleep plus main-looper tasks, about 5 s in all. It
        // returns quietly on timeout, and the caller's assertEquals then shows the text the button
        // reached.
        for (int i = 0; i < 100 && !text.contentEquals(button.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A repeated upgrade of a type 4 wristband downloads the file the server info names and hands
     * it to the wristband DFU; with no wristband connected the DFU fails, and the screen shows
     * the failure with the button free again and the link out of DFU mode.
     */
    @Test
    public void downloadsFirmwareAndStartsWristbandUpgrade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirmwareUpgradeActivity screen = launchAgain(app, "fw4.bin");
        Button start = screen.findViewById(R.id.firmware_upgrade_start);
        String failed = app.getString(R.string.string_upgrade_firmware_fail2);
        waitForText(start, failed);

        assertEquals(failed, start.getText().toString());
        assertEquals(true, start.isEnabled());
        assertFalse(BleManager.getInstance().isBusy());
        // The file is saved under the app's Downloads "dfu" folder, named after the URL's last
        // path segment.
        File file = new File(FileUtils.getDirPath(app, Environment.DIRECTORY_DOWNLOADS, "dfu"), "fw4.bin");
        assertArrayEquals(FIRMWARE, Files.readAllBytes(file.toPath()));
    }

    /** A file the server does not hold is reported as a failed download, and the button is free again. */
    @Test
    public void missingFileIsReportedAsFailedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server has no context for missing.bin, so this download gets a 404.
        FirmwareUpgradeActivity screen = launchAgain(app, "missing.bin");
        Button start = screen.findViewById(R.id.firmware_upgrade_start);
        String failed = app.getString(R.string.string_download_firmware_file_fail);
        waitForText(start, failed);

        assertEquals(failed, start.getText().toString());
        assertEquals(true, start.isEnabled());
    }
}
