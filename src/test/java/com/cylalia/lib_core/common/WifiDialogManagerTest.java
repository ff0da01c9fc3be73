/*
 * Drives the Wi-Fi dialog the way a user would. For each entry, enter opens the dialog on a real
 * activity, types the SSID and password into its form, clicks its third control and runs the main
 * looper. The test then reads the saved list from preferences. Watch type 10 is set on the
 * Bluetooth singleton first; tearDown resets it to 0 and resets the dialog manager, since both
 * singletons outlive the test.
 */
package com.cylalia.lib_core.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylalia.lib_core.mvp.view.activity.MapOfflineSearchActivity;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.WatchBleManager;

@RunWith(RobolectricTestRunner.class)
public class WifiDialogManagerTest {

    /**
     * On a type 10 watch each network entered is kept with its password for the watch; entering a
     * known network again replaces its password instead of adding it twice.
     */
    @Test
    public void aNetworkEnteredAgainKeepsItsNewPassword() {
        Activity screen = Robolectric.buildActivity(MapOfflineSearchActivity.class).setup().get();
        ((WifiManager) screen.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(10);

        enter(screen, "Home", "first");
        enter(screen, "Office", "desk");
        enter(screen, "Home", "second");

        // Entries keep the order they were first entered: Home stays first with its password
        // changed from first to second, Office stays second, and there is no third entry. In each
        // pair, "first" holds the SSID and "second" the password.
        assertEquals("[{\"first\":\"Home\",\"second\":\"second\"},{\"first\":\"Office\",\"second\":\"desk\"}]",
                SPUtils.get(screen, SPUtils.SP_NAME, SPUtils.KEY_WIFI_LIST, ""));
    }

    @After
    public void tearDown() {
        WifiDialogManager.getInstance().reset();
        WatchBleManager.getInstance().setWatchType(0);
    }

    private static void enter(Activity screen, String ssid, String password) {
        WifiDialogManager.getInstance().showWifiDialog(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The form is the first child of the dialog's content frame. Its children 0 and 1 are the
        // SSID and password fields and child 2 is the confirm control, so a change to that layout
        // breaks this helper.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(ssid);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
        // Runs whatever the click posted to the main thread, so the save completes before the next
        // dialog opens or the final read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
