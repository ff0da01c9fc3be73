// Stand-in for MPAndroidChart (not served): what the x and y axes share - a fixed range or one
// taken from the data, the step between labels, grid lines and the label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private Float axisMaximum;
    private float granularity;
    private boolean drawGridLines = true;
    private ValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The smallest step between two labels. 0 lets the chart choose. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The fixed minimum, or the data's minimum when none was set. */
    public float getMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    /** The fixed maximum, or the data's maximum when none was set. */
    public float getMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** The label drawn for value: the formatter's, or the value itself without needless decimals. */
    public String getLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getAxisLabel(value, this);
        }
        return ValueFormatter.plain(value);
    }
}
