/*
 * Robolectric tests of the QR-code kind screen and its sync to a watch. Device adapter data whose
 * ext JSON names the allowed kinds drives what the list shows. The sync tests store a code, bind
 * the BLE manager to a WatchPeer over Robolectric's GATT shadows, press the sync button and read
 * the frames the peer received. await polls the main looper, and tearDown resets the shared
 * singletons, deletes stored codes, unregisters the listener and disconnects, so each test starts
 * unbound.
 */
package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.watch.WatchPeer;
import com.weldevo.zd.R;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.keepalive.BleKeepAliveTest;
import com.weldevo.zd.common.AutoSynQRCodeData;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.weldevo.zd.tool.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The QR code screen lists the code kinds the bound model takes and opens the tapped kind's codes. */
@RunWith(RobolectricTestRunner.class)
public class SelectQRCodeActivityTest {

    @Before
    public void dropKeepAliveListeners() throws Exception {
        // Drops the keep-alive listeners through BleKeepAliveTest before each test.
        BleKeepAliveTest.dropKeepAliveListeners(0);
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetDeviceAdapterData();
        UserOperationManager.get().resetUserInfo();
        DbUtils.get().getDaoSession().getQRCodeDataDao().deleteAll();
        BleProfileManager.getInstance().unregisterListener(READY);
        BleProfileManager.getInstance().disconnectDevice();
        // Lets the callbacks posted by the disconnect run before the next test binds again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheModelsCodeKindsAndOpensTheTappedOne() {
        DeviceAdapterData model = new DeviceAdapterData();
        // The list [0,2] names two kinds, so the list shows two rows and the second row is kind 2.
        model.setExt("{\"qrCode\":{\"list\":[0,2],\"width\":120,\"height\":120,\"maxPacketSize\":200}}");
        UserOperationManager.get().setDeviceAdapterData(model);
        ActivityController<SelectQRCodeActivity> controller = Robolectric.buildActivity(SelectQRCodeActivity.class).setup();
        SelectQRCodeActivity screen = controller.get();
        RecyclerView kinds = screen.findViewById(R.id.qr_code_recyclerView);
        kinds.measure(0, 0);
        // The layout creates the row views, which getChildAt needs.
        kinds.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, kinds.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.string_qr_code_qq),
                ((TextView) kinds.getChildAt(1).findViewById(R.id.adapter_item_select_qrcode_tv)).getText().toString());
        kinds.getChildAt(1).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.cylalia.lib_core.mvp.view.activity.QRCodeDetailActivity", next.getComponent().getClassName());
        // The default of -1 makes a missing type extra fail. The value 2 is the second entry of
        // the model's list.
        assertEquals(2, next.getIntExtra("type", -1));
        controller.destroy();
    }

    @Test
    public void syncSendsTheStoredCodesToTheWatch() {
        storeACodeOfTheModel();
        WatchPeer watch = bindWatch();

        ActivityController<SelectQRCodeActivity> controller = Robolectric.buildActivity(SelectQRCodeActivity.class).setup();
        controller.get().findViewById(R.id.qr_code_cmd_btn).performClick();
        // Waits up to ten seconds for the clear frame and the code frame.
        await(() -> watch.getReceived().size() >= 2);

        // the clear command (0x70/0x73), then the stored code (0x70/0x74), block 0 at offset 0
        List<byte[]> frames = new ArrayList<>(watch.getReceived());
        // 112 is 0x70 and 115 is 0x73, the bytes the comment above names for the clear command.
        assertEquals(112, frames.get(0)[0]);
        assertEquals(115, frames.get(0)[2]);
        assertEquals(112, frames.get(1)[0]);
        // 116 is 0x74, the stored-code frame.
        assertEquals(116, frames.get(1)[2]);
        controller.destroy();
    }

    /** The model's QR setting comes only after the screen opened: the codes go out in blocks of 165 bytes. */
    @Test
    public void withNoSettingAtOpenTheCodesGoOutInBlocksOf165() {
        storeACodeOfTheModel();
        QRCodeData code = DbUtils.get().getDaoSession().getQRCodeDataDao().loadAll().get(0);
        // 300 bytes of data at 165 per block make two blocks, 165 + 135.
        code.setData(Base64.encodeToString(new byte[300], Base64.DEFAULT));
        DbUtils.get().getDaoSession().getQRCodeDataDao().update(code);
        DeviceAdapterData model = UserOperationManager.get().getDeviceAdapterData();
        // The setting is removed before the screen opens and put back afterwards, so the screen
        // starts without it.
        UserOperationManager.get().resetDeviceAdapterData();
        WatchPeer watch = bindWatch();

        ActivityController<SelectQRCodeActivity> controller = Robolectric.buildActivity(SelectQRCodeActivity.class).setup();
        // the setting arrives while the screen is open, and the screen reloads its codes on return
        UserOperationManager.get().setDeviceAdapterData(model);
        // Pausing and resuming triggers the reload that picks up the restored setting.
        controller.pause().resume();
        long reloaded = System.currentTimeMillis() + 1000;
        // Idles the main looper for a second of wall time so the reload can finish before the sync
        // starts.
        await(() -> System.currentTimeMillis() > reloaded);
        controller.get().findViewById(R.id.qr_code_cmd_btn).performClick();
        // Three frames: the clear command and the code's two blocks.
        await(() -> watch.getReceived().size() >= 3);

        // after the clear command, the code's blocks at offsets 0 and 165
        List<byte[]> frames = new ArrayList<>(watch.getReceived());
        assertEquals(116, frames.get(2)[2]);
        // The mask reads the byte as unsigned. 165 stored in a byte is -91, and would not equal
        // 165 without the mask.
        assertEquals(165, frames.get(2)[7] & 0xFF);
        controller.destroy();
    }

    @Test
    public void theWatchsAcknowledgementsEndTheSyncInSuccess() {
        storeACodeOfTheModel();
        // the sync service hands the watch's answers on, as it does while the app runs
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        bindWatch();

        ActivityController<SelectQRCodeActivity> controller = Robolectric.buildActivity(SelectQRCodeActivity.class).setup();
        controller.get().findViewById(R.id.qr_code_cmd_btn).performClick();
        // Waits until AutoSynQRCodeData reports that the sync is no longer running.
        await(() -> !AutoSynQRCodeData.get().isSynData());

        assertEquals(controller.get().getString(R.string.syn_data_success), ShadowToast.getTextOfLatestToast());
        controller.destroy();
        service.destroy();
    }

    /** User 7's stored payment code, of the one kind the bound model takes. */
    private static void storeACodeOfTheModel() {
        ServerUserInfo user = new ServerUserInfo();
        // Uid 7 matches the code's mid, so the screen loads the code as the signed-in user's.
        user.setUid(7);
        UserOperationManager.get().setServerUserInfo(user);
        QRCodeData code = new QRCodeData();
        code.setMid(7);
        // Type 0 is the one kind in the model's list, and width and height 2 match the model's
        // qrCode width and height.
        code.setType(0);
        code.setWidth(2);
        code.setHeight(2);
        code.setChecksum("1");
        code.setRemark("Pay");
        code.setData(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT));
        // tearDown deletes all stored QR codes, so each test starts with none.
        DbUtils.get().getDaoSession().getQRCodeDataDao().insert(code);
        DeviceAdapterData model = new DeviceAdapterData();
        model.setExt("{\"qrCode\":{\"list\":[0],\"width\":2,\"height\":2,\"maxPacketSize\":200}}");
        UserOperationManager.get().setDeviceAdapterData(model);
    }

    /**
     * A one-element array, so the proxy's lambda can set the flag.
     */
    private static final boolean[] ready = {false};
    /**
     * A dynamic proxy implements the listener. Every call returns null except equals and hashCode,
     * and only onDeviceReady sets the flag.
     */
    private static final LookFitManagerListener READY = (LookFitManagerListener) Proxy.newProxyInstance(
            LookFitManagerListener.class.getClassLoader(), new Class<?>[]{LookFitManagerListener.class},
            (proxy, method, args) -> {
                if (method.getName().equals("equals")) return proxy == args[0];
                // equals and hashCode are answered by identity, so unregisterListener can find
                // this object. A null result for hashCode's int would throw.
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                if (method.getName().equals("onDeviceReady")) ready[0] = true;
                return null;
            });

    /** W's BLE manager bound to the watch stand-in, as BleProfileManagerTest binds it. */
    private static WatchPeer bindWatch() {
        // Grants the Bluetooth connect and scan permissions that the connect path checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BleProfileManager manager = BleProfileManager.getInstance();
        manager.init();
        manager.setDeviceType(BleProfileManager.DEVICE_BLE);
        // The flag is cleared before registering, so await below waits for this binding's ready
        // call.
        ready[0] = false;
        manager.registerListener(READY);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:51");
        manager.connectDevice(device);
        // The GATT may open after connectDevice returns, so the test polls until the device shadow
        // has one.
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        // The peer is built with the manager's own GATT callback, then installed as the GATT
        // callback in its place.
        WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), BleProfileManager.DEVICE_BLE);
        watch.setSplitWrites(true);
        link.setGattCallback(watch);
        link.addDiscoverableService(watch.getService());
        link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
        // Reports the connection, which starts service discovery on the shadowed GATT.
        link.notifyConnection(device.getAddress());
        await(() -> ready[0]);
        return watch;
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 10 ms between checks. On
     * timeout it returns silently, and the caller's next assertion reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }
}
