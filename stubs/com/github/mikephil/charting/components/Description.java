// Stand-in for MPAndroidChart (not served): the chart's description text. The stand-in draws no
// description; a chart only keeps whether it is enabled.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
