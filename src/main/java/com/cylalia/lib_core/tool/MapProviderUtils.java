package com.cylalia.lib_core.tool;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

/**
 * Chooses the map and location provider: the one chosen on MapSettingActivity (saved as "useAMap");
 * before any choice, AMap inside mainland China (by the SIM or network country, else the locale),
 * Google elsewhere.
 */
public class MapProviderUtils {

    public static boolean useAMap(Context context) {
        return (Boolean) SPUtils.get(context, "useAMap", inChina(context));
    }

    private static boolean inChina(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }

    public static boolean isAmapSelected(Context context) {
        return useAMap(context);
    }

    /** Google Maps needs Google Play services on the phone. */
    public static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
