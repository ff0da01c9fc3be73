// Stand-in for MPAndroidChart (not served): the data sets a chart draws, in the order they were
// added, and the range of their entries.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S> {
    private final List<S> dataSets = new ArrayList<>();
    private boolean drawValues = true;

    protected ChartData(List<? extends S> sets) {
        dataSets.addAll(sets);
    }

    public void addDataSet(S set) {
        dataSets.add(set);
    }

    /** Whether each entry's value is written beside it. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    protected abstract List<? extends Entry> entriesOf(S set);

    public int getEntryCount() {
        int count = 0;
        for (S set : dataSets) {
            count += entriesOf(set).size();
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over every entry; null when there is none. */
    public float[] getRange() {
        float[] range = null;
        for (S set : dataSets) {
            for (Entry e : entriesOf(set)) {
                if (range == null) {
                    range = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                } else {
                    range[0] = Math.min(range[0], e.getX());
                    range[1] = Math.max(range[1], e.getX());
                    range[2] = Math.min(range[2], e.getY());
                    range[3] = Math.max(range[3], e.getY());
                }
            }
        }
        return range;
    }
}
