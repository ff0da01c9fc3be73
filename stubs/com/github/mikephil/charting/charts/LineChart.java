// Stand-in for MPAndroidChart (not served): draws each line data set as a polyline, or a smooth
// curve in CUBIC_BEZIER mode, with circles on its points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            List<? extends Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            float prevX = toX(entries.get(0).getX());
            float prevY = toY(entries.get(0).getY());
            path.moveTo(prevX, prevY);
            for (int i = 1; i < entries.size(); i++) {
                float x = toX(entries.get(i).getX());
                float y = toY(entries.get(i).getY());
                if (set.isCubic()) {
                    // Horizontal tangents half-way between the points give a smooth curve that
                    // still passes through every point.
                    float midX = (prevX + x) / 2;
                    // This curve gives every point a horizontal tangent; MPAndroidChart's
                    // CUBIC_BEZIER mode places its control points from the neighbouring points and
                    // the set's cubic intensity.
                    path.cubicTo(midX, prevY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            for (Entry e : entries) {
                float x = toX(e.getX());
                float y = toY(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    float radius = set.getCircleRadius() * density;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawCircle(x, y, radius / 2, paint);
                    }
                }
                if (data.isDrawValuesEnabled()) {
                    drawValue(canvas, e.getY(), x, y, set.getColor());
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
        return ((ILineDataSet) set).getColor();
    }

    @Override
    protected String labelOf(Object set) {
        return ((ILineDataSet) set).getLabel();
    }
}
