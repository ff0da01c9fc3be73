// Stand-in for MPAndroidChart (not served): the legend under a chart, one colour square and label
// per data set, drawn while it is enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
