// Stand-in for MPAndroidChart (not served): the bar data sets of a bar chart. Sets share each x
// slot and are drawn over one another in the order they were added.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... sets) {
        super(Arrays.asList(sets));
    }

    @Override
    protected List<? extends Entry> entriesOf(BarDataSet set) {
        return set.getEntries();
    }
}
