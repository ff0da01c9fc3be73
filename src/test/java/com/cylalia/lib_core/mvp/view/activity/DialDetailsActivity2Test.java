/*
 * Exercises the second watch-face detail screen over a StoreServer seeded with a paid face (202)
 * and a free face (203), with a signed-in user and device data stored on the UserOperationManager
 * singleton. setUp also marks the active network as having internet through connectivity shadows.
 * The test checks the formatted price and the pay label, then a pay choice that creates an order
 * nobody pays, leaving the label unchanged. Finally, with Bluetooth disabled, it checks that
 * installing the free face gives a toast. tearDown resets the singleton's device data before
 * stopping the server.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.StoreServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** The second face detail screen: the face's price and the market's faces beside it; buying leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class DialDetailsActivity2Test {

    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path faces = Files.createDirectories(store.dataDir.resolve("watchfaces"));
        // amount 1999 with currency "$" is what the screen shows as "$19.99", which puts the
        // decimal point two digits from the right.
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"amount\":1999,\"currency\":\"$\"}");
        Files.writeString(faces.resolve("203.json"), "{\"id\":203,\"name\":\"Orbit\",\"free\":true}");
        store.signIn("dora@example.org");
        // The device data goes on the singleton so the screens read it. tearDown resets it,
        // because the singleton survives across tests.
        DeviceAdapterData watch = new DeviceAdapterData();
        watch.setNewDialCenter(7);
        UserOperationManager.get().setDeviceAdapterData(watch);
        // The shadowed active network gets a capability set containing internet, so the screen's
        // connectivity check sees the device as online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    @After
    public void tearDown() {
        UserOperationManager.get().resetDeviceAdapterData();
        store.stop();
    }

    @Test
    public void aFaceShowsItsPriceAndBuyingItLeavesItUnpaid() {
        // The face object travels in the intent's "data" extra. Its id, amount and currency match
        // file 202.
        WatchFaceData comet = new WatchFaceData();
        comet.setId(202);
        comet.setAmount(1999);
        comet.setCurrency("$");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DialDetailsActivity2.class).putExtra("data", comet);
        DialDetailsActivity2 details = Robolectric.buildActivity(DialDetailsActivity2.class, open).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("$19.99", ((TextView) details.findViewById(R.id.tv_price)).getText().toString());
        TextView install = details.findViewById(R.id.tv_install);
        // The expected label is built from the same string resource with the formatted price, so
        // the assertion follows the resource's wording rather than a literal.
        String pay = details.getString(R.string.app_dial_pay_price, "$19.99");
        assertEquals(pay, install.getText().toString());

        // buying: the pay choice, Alipay; the server makes the order, nothing pays it: still to buy
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        install.performClick();
        // tv_pos in the latest dialog is the button that confirms the pay choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        ShadowLooper.idleMainLooper();
        // The label is still the pay text, because the order was created but never paid.
        assertEquals(pay, install.getText().toString());

        // a free face installs: with Bluetooth off it asks for it
        WatchFaceData orbit = new WatchFaceData();
        orbit.setId(203);
        orbit.setFree(true);
        DialDetailsActivity2 free = Robolectric.buildActivity(DialDetailsActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), DialDetailsActivity2.class).putExtra("data", orbit)).setup().get();
        // The adapter is disabled after setup, so only the install click sees Bluetooth off.
        shadowOf(BleManager.getInstance().getAdapter()).setEnabled(false);
        free.findViewById(R.id.tv_install).performClick();
        // The latest toast must be the "open Bluetooth" resource text.
        assertEquals(free.getString(R.string.please_open_bluetooth), ShadowToast.getTextOfLatestToast());
    }
}
