package sms;

import android.content.Context;
import android.provider.Telephony;

/**
 * The phone's SMS app.
 */
public class SmsUtils {

    /** The package of the default SMS app, or null when none is set. */
    public static String getDefaultSmsPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }
}
