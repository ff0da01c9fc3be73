package com.cylalia.lib_core.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arithmetic for the charts: exact division and the whole-number text of a value.
 */
public class MathUtils {

    /** a / b rounded half up to scale decimals; 0 when b is 0. */
    public static double div(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The whole part of the value as text, e.g. 5.9 -> "5" (minutes or seconds of a pace). */
    public static String format(double value) {
        return String.valueOf((int) value);
    }
}
