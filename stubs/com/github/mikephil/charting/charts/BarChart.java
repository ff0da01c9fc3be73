// Stand-in for MPAndroidChart (not served): draws one bar per entry in its x slot, rising from 0
// (or the axis' lower end) to its value. The data sets share the slots and are drawn in the order
// they were added, later ones over earlier ones.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {
    /** Share of a slot's width that its bar covers. */
    private static final float BAR_WIDTH = 0.85f;

    private boolean drawBarShadow;
    private boolean highlightFullBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a grey bar over the whole height of each slot behind its bars. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /**
     * Whether a highlight takes the whole stacked bar. The stand-in highlights nothing on touch,
     * so the setting is only kept.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    @Override
    protected float xSpace() {
        return 0.5f;
    }

    @Override
    protected boolean yRangeFromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = (toX(1f) - toX(0f)) * BAR_WIDTH / 2;
        float base = toY(Math.max(yMin, Math.min(yMax, 0f)));
        if (drawBarShadow) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(215, 215, 215));
            for (BarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    float x = toX(e.getX());
                    canvas.drawRect(x - half, content.top, x + half, content.bottom, paint);
                }
            }
        }
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float x = toX(e.getX());
                float top = toY(e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base), paint);
                if (set.getBarBorderWidth() > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(set.getBarBorderWidth() * density);
                    paint.setColor(set.getBarBorderColor());
                    canvas.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base), paint);
                }
                if (data.isDrawValuesEnabled()) {
                    drawValue(canvas, e.getY(), x, Math.min(top, base), set.getColor());
                }
            }
        }
    }

    @Override
    protected List<?> legendSets() {
        return data.getDataSets();
    }

    @Override
    protected int colorOf(Object set) {
        return ((BarDataSet) set).getColor();
    }

    @Override
    protected String labelOf(Object set) {
        return ((BarDataSet) set).getLabel();
    }
}
