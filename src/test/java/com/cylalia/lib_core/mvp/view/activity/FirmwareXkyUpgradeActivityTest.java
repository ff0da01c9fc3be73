package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import app.bluetooth.WatchBleManager;
import bluetooth.BluetoothPacket;

@RunWith(RobolectricTestRunner.class)
public class FirmwareXkyUpgradeActivityTest {
    private static final byte[] FIRMWARE = "realtek firmware image".getBytes();
    private HttpServer server;

    @Before
    public void serveFirmware() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rtk.bin", exchange -> {
            exchange.sendResponseHeaders(200, FIRMWARE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FIRMWARE);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Start downloads the firmware the server info names and hands it to the Realtek GATT DFU;
     * with no link up to the bound watch the DFU gives up after its retries and the screen shows
     * the failed upgrade with the button free for another try.
     */
    @Test
    public void startDownloadsTheFirmwareAndReportsTheDfuFailure() throws Exception {
        Application app = aType7WatchWithTheServersFirmware();
        SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "1.0");
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, "11:22:33:44:55:66");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

        FirmwareXkyUpgradeActivity screen = Robolectric.buildActivity(FirmwareXkyUpgradeActivity.class).setup().get();
        Button start = screen.findViewById(R.id.firmware_upgrade_start);
        start.performClick();
        String failed = untilItShowsTheFailedUpgrade(start);

        assertEquals(failed, start.getText().toString());
        assertTrue(start.isEnabled());
        File file = new File(FileUtils.getDirPath(app, Environment.DIRECTORY_DOWNLOADS, "dfu"), "rtk.bin");
        assertArrayEquals(FIRMWARE, Files.readAllBytes(file.toPath()));
    }

    /**
     * A repeated attempt (the screen opened again after an interrupted upgrade) downloads the
     * firmware at once and hands it to the DFU for the saved address, which reports its failure.
     */
    @Test
    public void aRepeatedAttemptHandsTheFirmwareToTheDfu() throws Exception {
        Application app = aType7WatchWithTheServersFirmware();
        SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "11:22:33:44:55:66");

        FirmwareXkyUpgradeActivity screen = Robolectric.buildActivity(FirmwareXkyUpgradeActivity.class,
                new Intent(app, FirmwareXkyUpgradeActivity.class).putExtra("isAgain", true)).setup().get();
        Button start = screen.findViewById(R.id.firmware_upgrade_start);
        String failed = untilItShowsTheFailedUpgrade(start);

        assertEquals(failed, start.getText().toString());
    }

    /** A transfer that the DFU adapter aborts leaves the start button free for another try. */
    @Test
    public void aTransferAbortedByTheAdapterCanBeStartedAgain() {
        aType7WatchWithTheServersFirmware();
        FirmwareXkyUpgradeActivity screen = Robolectric.buildActivity(FirmwareXkyUpgradeActivity.class).setup().get();
        Button start = screen.findViewById(R.id.firmware_upgrade_start);

        screen.onDfuProcessStarted("11:22:33:44:55:66");
        screen.onDfuAborted("11:22:33:44:55:66");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(start.isEnabled());
        assertEquals(screen.getString(R.string.string_upgrade_firmware_fail2), start.getText().toString());
    }

    /**
     * The watch answers a type 7 transfer's init as busy, and the upgrade is left (the screen
     * cancels the transfer) before the retry is due: nothing runs on afterwards.
     */
    @Test
    public void aTransferLeftWhileTheWatchIsBusyStopsThere() throws Exception {
        WatchBleManager.getInstance().initialize();
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"qrCode\":{\"list\":[1],\"width\":1,\"height\":1,\"maxPacketSize\":512,\"startAddr\":4096,\"endAddr\":8192}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        FirmwareTransfer transfer = FirmwareTransfer.getInstance();
        transfer.startFromBytes(new byte[512], FirmwareTransfer.MODE_RAW, null);
        transfer.onDataReceived(new BluetoothPacket((byte) 0, 0, 32778, 0, 0, 0, 0, 0, new byte[]{0, 0x10, 0, 0, 0, 0x10, 1, 0}));
        transfer.cancel();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UserOperationManager.get().resetDeviceAdapterData();
    }

    /** The server's firmware info names its firmware, for a type 7 watch with Bluetooth on. */
    private Application aType7WatchWithTheServersFirmware() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rtk.bin";
        SPUtils.put(app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "{\"version\":\"2.0\",\"file\":\"" + url + "\"}");
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setNewFwUpdate(0);
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(7);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    /** Runs the screen until its start button tells the failed upgrade, or 100 rounds pass; gives that text. */
    private static String untilItShowsTheFailedUpgrade(Button start) throws InterruptedException {
        String failed = RuntimeEnvironment.getApplication().getString(R.string.string_upgrade_firmware_fail2);
        for (int i = 0; i < 100 && !failed.contentEquals(start.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return failed;
    }
}
