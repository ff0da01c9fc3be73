// Stand-in for MPAndroidChart (not served): a data set a line chart can draw.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<? extends Entry> getEntries();

    String getLabel();

    int getColor();

    float getLineWidth();

    boolean isCubic();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    int getCircleColor();

    float getCircleRadius();
}
