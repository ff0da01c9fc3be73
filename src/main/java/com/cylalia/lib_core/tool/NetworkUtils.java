/*
 * Reports the phone's network state from system services: whether the active network claims
 * internet capability, and whether Wi-Fi is switched on.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

/**
 * The device's network state, checked before requests are made.
 */
public class NetworkUtils {

    /** True when the active network can reach the internet. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means nothing is connected.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        // Capabilities can be null if the network went away after the check above, and that case
        // also gives false.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // The INTERNET capability means the network claims internet access, not that a request
        // will succeed.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * These two alias methods give the same answer as isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiEnabled(Context context) {
        // Wi-Fi being switched on says nothing about whether it is connected.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
