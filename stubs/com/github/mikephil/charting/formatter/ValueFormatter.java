// Stand-in for MPAndroidChart (not served): turns an axis value into its label. Subclasses
// override getAxisLabel.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public String getAxisLabel(float value, AxisBase axis) {
        return plain(value);
    }

    /** 3.0 gives "3", 36.5 gives "36.5". */
    public static String plain(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
