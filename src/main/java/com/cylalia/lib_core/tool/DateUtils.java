package com.cylalia.lib_core.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time conversions of the program. Patterns are SimpleDateFormat patterns; times are
 * local (default time zone).
 */
public class DateUtils {

    /** The current time in the given pattern, e.g. formatNow("MMdd") -> "0315". */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }
}
