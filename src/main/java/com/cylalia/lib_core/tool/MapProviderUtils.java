package com.cylalia.lib_core.tool;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Chooses the map and location provider: AMap inside mainland China (by the SIM or network
 * country, else the locale), Google elsewhere.
 */
public class MapProviderUtils {

    public static boolean useAMap(Context context) {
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
}
