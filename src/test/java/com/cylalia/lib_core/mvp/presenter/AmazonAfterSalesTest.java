/*
 * Runs the fast-exchange and Amazon-order presenters against a StoreServer that is started with a
 * signed-in account before each test and stopped after it. Both views append each callback to
 * events, and the tests read that list by index, so callbacks must arrive in a fixed order before
 * the presenter calls return. The third test connects a type 3 watch over a shadowed Bluetooth
 * link and hands the link to a WatchPeer. It then waits for the shop and merchant ids the store
 * holds for that watch's address to reach the user session.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Looper;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.watch.WatchPeer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mvp.contract.AmazonOrderView;
import mvp.contract.FastExchangeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A fast exchange sends its proof picture, then the request; an
 * Amazon order is looked up only for a bound shop, and one that can't be verified ends in the
 * order error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmazonAfterSalesTest {

    /**
     * Created and signed in fresh for each test; the third test writes a record into its dataDir
     * for it to serve.
     */
    private StoreServer store;
    private final List<String> events = new ArrayList<>();

    /**
     * No-op base methods shared by both views, so each subclass implements only its own callbacks.
     */
    private abstract static class Screen {
        public void hideLoading() { }
        public void showMessage(String msg) { }
        public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    }

    private class ExchangeScreen extends Screen implements FastExchangeView {
        /**
         * Drops everything up to the last '-', so the random part of the temp file name falls away
         * and only the "box.jpg" ending is compared.
         */
        @Override public void onImageUploaded(String url) { events.add("uploaded " + url.substring(url.lastIndexOf('-') + 1)); }
        @Override public void onImageUploadFailed() { events.add("upload failed"); }
        @Override public void onSubmitSuccess() { events.add("submit success"); }
        @Override public void showSubmitDone() { events.add("done"); }
        @Override public void showExchangeFailed() { events.add("exchange failed"); }
    }

    private class OrderScreen extends Screen implements AmazonOrderView {
        @Override public void onOrderFound(AmzOrderBean amzOrder) { events.add("order"); }
        @Override public void showOrderError() { events.add("order error"); }
    }

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        store.signIn("amy@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void fastExchange_uploadsTheProofThenSubmits() throws Exception {
        // The "-box.jpg" suffix gives the name a fixed ending after a '-', which is the part the
        // view's trim keeps.
        File proof = File.createTempFile("proof", "-box.jpg");
        Files.write(proof.toPath(), new byte[]{1, 2, 3});
        FastExchangePresenter presenter = new FastExchangePresenter(new ExchangeScreen());

        presenter.uploadFile(proof);
        AmazonFastExchangeReq req = new AmazonFastExchangeReq();
        req.setOrderId("111-2222222-3333333");
        presenter.submitFastExchange(req);

        // The proof upload must come first, at index 0, and the completion at index 1.
        assertEquals("uploaded box.jpg", events.get(0));
        assertEquals("done", events.get(1));
    }

    @Test
    public void amazonOrder_needsABoundShopAndAVerifiedOrder() {
        AmazonOrderPresenter presenter = new AmazonOrderPresenter(new OrderScreen());

        // The first lookup runs with no shop bound in preferences.
        presenter.requestAmazonOrder("111-2222222-3333333");
        // Binds a shop and a merchant under the keys the presenter reads, then the same order is
        // looked up again.
        SPUtils.put(RuntimeEnvironment.getApplication(), "amz_shop_id", "12");
        SPUtils.put(RuntimeEnvironment.getApplication(), "amz_merchant_id", "34");
        presenter.requestAmazonOrder("111-2222222-3333333");

        // Both lookups must end in the order error: the first because no shop is bound, the second
        // because the order can't be verified, as the class comment describes.
        assertEquals(2, events.size());
        assertEquals("order error", events.get(0));
        assertEquals("order error", events.get(1));
    }

    @Test
    @Config(application = com.cylalia.lib_core.MyApp.class) // DataService needs the program's Application
    public void aType3WatchSoldOnAmazonGivesTheShopTheOrderCheckNeeds() throws Exception {
        // This record ties the watch's address to shop 12 and merchant 34, the values the session
        // is expected to report once the watch connects.
        java.nio.file.Path amazon = Files.createDirectories(store.dataDir.resolve("amazon"));
        Files.writeString(amazon.resolve("watch.json"), "{\"mac\":\"C0:FF:EE:00:00:03\",\"amzShopId\":12,\"amzMerchantId\":34}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.setWatchType(3);
        // Only create() runs here; the finally block destroys the service after the link is
        // closed.
        org.robolectric.android.controller.ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:03");
        try {
            manager.connectDevice(device);
            shadowOf(Looper.getMainLooper()).idle();
            // The first GATT the shadow device recorded is the one connectDevice opened once the
            // looper ran.
            BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
            ShadowBluetoothGatt link = shadowOf(gatt);
            // WatchPeer takes the app's original callback and plays the watch's side, so the
            // link's callback is swapped to it before the connection is announced.
            WatchPeer watch = new WatchPeer(gatt, link.getGattCallback(), 3);
            link.setGattCallback(watch);
            link.addDiscoverableService(watch.getService());
            link.allowCharacteristicNotification(watch.getNotifyCharacteristic());
            // Announced last, after the service and the notify characteristic are registered, so
            // they are already there when the app looks for them.
            link.notifyConnection(device.getAddress());
            // Polls for up to 10 seconds, running the main looper and yielding on each pass so
            // results from other threads can be delivered; -1 is what getAmazonShopId gives before
            // the ids arrive.
            long until = System.currentTimeMillis() + 10_000;
            while (UserOperationManager.get().getAmazonShopId() == -1 && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }

            assertEquals(12, UserOperationManager.get().getAmazonShopId());
            assertEquals(34, UserOperationManager.get().getAmazonMerchantId());
        } finally {
            // Disconnects and drains the looper first, then destroys the service and unbinds,
            // leaving the singleton manager unconnected for later tests.
            manager.disconnect();
            shadowOf(Looper.getMainLooper()).idle();
            service.destroy();
            manager.unbind();
        }
    }
}
