package com.weldevo.zd.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.keepalive.BleKeepAliveTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import bluetooth.BluetoothPacket;

/** The other generation's BLE manager against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleProfileManagerTest {
    /**
     * Copy-on-write lists, so a test reading them never meets a concurrent modification while a
     * callback appends.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<byte[]> answers = new CopyOnWriteArrayList<>();
    private final List<BluetoothPacket> packets = new CopyOnWriteArrayList<>();
    /**
     * Only onDeviceReady, onDisConnect, onDataWrite and onFRKDataWrite record anything; every
     * other callback is ignored.
     */
    private final LookFitManagerListener listener = new LookFitManagerListener() {
        @Override public void onConnecting(BluetoothDevice device) { }
        @Override public void onConnectSuccess(BluetoothDevice device) { }
        @Override public void onServicesDiscovered(BluetoothDevice device) { }
        @Override public void onDeviceReady(BluetoothDevice device) { events.add("ready"); }
        @Override public void onDataWrite(byte[] data) { answers.add(data); }
        @Override public void onTJDDataWrite(String address, String key) { }
        @Override public void onFRKDataWrite(BluetoothPacket pushMessage) { packets.add(pushMessage); }
        @Override public void onDisConnecting(BluetoothDevice device) { }
        @Override public void onDisConnect(BluetoothDevice device) { events.add("lost"); }
        @Override public void onConnectFail(BluetoothDevice device) { }
        @Override public void onScanDevice(BluetoothDevice device) { }
        @Override public void onDeviceNoSupport(BluetoothDevice device) { }
    };
    private BluetoothDevice device;

    @Before
    public void dropKeepAliveListeners() throws Exception {
        // With keep set to 0, every listener belonging to BleKeepAlive is removed, so none of them
        // react to this test's connection.
        BleKeepAliveTest.dropKeepAliveListeners(0);
    }

    @After
    public void forgetWatch() {
        // The listener is removed first, so callbacks from the disconnect and from later tests
        // never reach this instance's lists.
        BleProfileManager.getInstance().unregisterListener(listener);
        BleProfileManager.getInstance().disconnectDevice();
        // Idling runs the disconnect's queued main-thread work before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WatchPeer connect(int type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BleProfileManager manager = BleProfileManager.getInstance();
        manager.init();
        manager.setDeviceType(type);
        manager.registerListener(listener);
        // The address ends with the device type, so each type connects to its own remote device.
        device = adapter.getRemoteDevice("C0:FF:EE:00:00:0" + type);
        manager.connectDevice(device);
        return attachWatch(type, 0);
    }

    /** The watch answers the gatt that the manager opened as its index'th connection. */
    private WatchPeer attachWatch(int type, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // The manager opens one GATT per connection, so index 0 is the first link and index 1 is
        // the one opened by a reconnect.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(index);
        ShadowBluetoothGatt link = shadowOf(gatt);
        // The peer is handed the manager's original GATT callback and is then installed in its
        // place.
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), type);
        watch.setSplitWrites(true);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        // Reporting the connection starts the manager's service discovery against the peer's
        // service; the call returns once the listener has seen ready or 10 s have passed.
        link.notifyConnection(device.getAddress());
        await(() -> events.contains("ready"));
        return watch;
    }

    /**
     * Gives up after 10 s without failing, so a timeout shows up in the assertions that follow.
     * Each round idles the main looper and sleeps 10 ms so other threads can progress, and an
     * interrupt is re-flagged rather than thrown.
     */
    private static void await(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void connectsToTheWatchAndFindsItsService() {
        connect(BleProfileManager.DEVICE_BLE);

        assertTrue(events.contains("ready"));
        assertEquals(2, BleProfileManager.getInstance().getConnectState());
        assertEquals(device, BleProfileManager.getInstance().getConnectDevice());
    }

    @Test
    public void timeAndUserInfoReachTheWatchAsTheSendersBuildThem() {
        WatchPeer watch = connect(BleProfileManager.DEVICE_BLE);
        BleSend send = BleProfileManager.getInstance().getSendCommand();

        send.sendSynTime(RuntimeEnvironment.getApplication());
        // In the expected frame the arguments appear in order: true as 1, then 30, 175 and 70,
        // then 8000 as the little-endian bytes 0x40 0x1F 0 0.
        send.sendUserInfo(true, 30, 175, 70, 8000);
        await(() -> watch.getReceived().size() >= 2);

        // each frame waits for the watch's acknowledgement of the one before
        assertEquals(2, watch.getReceived().size());
        byte[] time = watch.getReceived().get(0);
        assertArrayEquals(new byte[]{2, 0, 32, 0, 7}, Arrays.copyOf(time, 5));
        // Byte 5 of the time frame holds the two-digit year, for example 26 for 2026.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100, time[5]);
        assertArrayEquals(new byte[]{2, 0, 35, 0, 8, 1, 30, (byte) 175, 70, 0x40, 0x1F, 0, 0},
                watch.getReceived().get(1));
    }

    @Test
    public void wristTurnScreenTurnedOnReachesTheWatchAsOn() {
        WatchPeer watch = connect(BleProfileManager.DEVICE_BLE);

        BleProfileManager.getInstance().getSendCommand().sendRequestTurnWristScreen(true);
        await(() -> !watch.getReceived().isEmpty());

        assertArrayEquals(new byte[]{4, 0, 0x4A, 0, 1, 1}, watch.getReceived().get(0));
    }

    @Test
    public void leavingCameraModeSendsTheWatchTheCameraCloseCommand() {
        WatchPeer watch = connect(BleProfileManager.DEVICE_BLE);

        BleProfileManager.getInstance().getSendCommand().sendExitTakePhoto();
        await(() -> !watch.getReceived().isEmpty());

        // 0x04/0x48, the key the watch itself sends when it leaves its camera screen
        assertArrayEquals(new byte[]{4, 0, 0x48, 0, 0}, watch.getReceived().get(0));
    }

    @Test
    public void aRealTimeHeartRateRequestReachesTheWatchAsTheHeartRequest() {
        WatchPeer watch = connect(BleProfileManager.DEVICE_BLE);

        BleProfileManager.getInstance().getSendCommand().sendRequestRealHeart();
        await(() -> !watch.getReceived().isEmpty());

        // 0x09/0xBA, not the real-time step request 0x0A/0xA6
        assertArrayEquals(new byte[]{9, 0, (byte) 0xBA, 0, 0}, watch.getReceived().get(0));
    }

    @Test
    public void theWatchsAnswerToADataRequestReachesTheCallbacks() {
        WatchPeer watch = connect(BleProfileManager.DEVICE_BLE);
        java.util.Calendar today = java.util.Calendar.getInstance();
        int[] hourly = new int[24];
        hourly[7] = 1500;
        watch.setDayOfSteps(today, hourly);

        BleProfileManager.getInstance().getSendCommand().sendRequestStep(System.currentTimeMillis() / 1000);
        // Waits for two answers: the real-time total that setDayOfSteps triggered, then the step
        // history.
        await(() -> answers.size() == 2);

        // after the real-time total that the watch sent as its steps were set, the step history
        // 0x0A/0xA3, joined from 20-byte notifications into one frame (its 8-byte header, then
        // yy mm dd hh and cumulative counts per hour, little-endian, as the program's
        // HealthDataPresenter reads them)
        assertEquals(2, answers.size());
        // The 8-byte header is dropped. The rest is 5 bytes, then 4 date bytes, then 24 four-byte
        // counts, 105 bytes in all, and hour 7 starts at 5 + 4 + 28 = 37.
        byte[] l2 = Arrays.copyOfRange(answers.get(1), 8, answers.get(1).length);
        assertEquals(0x0A, l2[0]);
        assertEquals((byte) 0xA3, l2[2]);
        assertEquals(5 + 4 + 24 * 4, l2.length);
        assertEquals(1500, java.nio.ByteBuffer.wrap(l2, 5 + 4 + 7 * 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void theAtkDispatcherHandsTheWatchsAcknowledgementToTheCallbacks() {
        WatchPeer watch = connect(BleProfileManager.DEVICE_FRK);

        BleProfileManager.getInstance().getAtkSendCommand().sendRequestStep(System.currentTimeMillis() / 1000);
        await(() -> !packets.isEmpty());

        // Exactly one frame was sent, so the packet received by the callbacks answers that frame.
        assertEquals(1, watch.getReceived().size());
        // The sent frame is parsed through its copy from ackOf to recover the sequence id and
        // command that the callback's packet must repeat.
        BluetoothPacket sent = BluetoothPacket.parseFrame(ackOf(watch.getReceived().get(0)));
        BluetoothPacket ack = packets.get(0);
        assertEquals(1, ack.getAck());
        assertEquals(sent.getSequenceId(), ack.getSequenceId());
        assertEquals(sent.getCmd(), ack.getCmd());
    }

    @Test
    public void autoConnectConnectsAgainAfterTheLinkDrops() {
        Application app = RuntimeEnvironment.getApplication();
        connect(BleProfileManager.DEVICE_BLE);
        shadowOf(device).setName("Watch");
        // These preferences describe a bound watch at this device's address, which AutoConnect
        // needs to reconnect.
        SPUtils.put(app, "user_info", "{}");
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, device.getAddress());

        // Drops the first link from the watch side.
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyDisconnection(device.getAddress());
        await(() -> events.contains("lost"));
        // Clearing the events makes the ready awaited in attachWatch come from the new link, not
        // from the first connection.
        events.clear();
        AutoConnect.get().startAutoConnect();
        // Index 1 is the GATT that the reconnect opened.
        WatchPeer watch = attachWatch(BleProfileManager.DEVICE_BLE, 1);
        BleProfileManager.getInstance().getSendCommand().sendSynTime(app);
        await(() -> !watch.getReceived().isEmpty());

        assertTrue(events.contains("ready"));
        assertEquals(2, BleProfileManager.getInstance().getConnectState());
        // Only the new peer is checked, and it received just the time frame sent after the
        // reconnect.
        assertEquals(1, watch.getReceived().size());
    }

    /**
     * Returns a copy of the packet that differs only in its first byte, set to 0xAA; the peer's
     * own list is left unchanged.
     */
    private static byte[] ackOf(byte[] packet) {
        byte[] copy = packet.clone();
        copy[0] = (byte) 0xAA;
        return copy;
    }
}
