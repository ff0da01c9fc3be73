// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served): the
// base of the line and bar charts. A View that holds its data and axes and draws plainly on a
// Canvas: grid and labels of the enabled axes, the data (by the subclass), the legend, or the
// no-data text while there is nothing to draw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public abstract class Chart<D extends ChartData<?>> extends View {
    private static final int LABEL_COLOR = Color.GRAY;
    private static final int GRID_COLOR = Color.LTGRAY;

    protected D data;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The plot area in view pixels, and the value ranges it shows: set before drawData. */
    protected final RectF content = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10 * density);
        textPaint.setColor(LABEL_COLOR);
    }

    public void setData(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * The description is never drawn here; MPAndroidChart draws its text at the chart's bottom
     * right while it is enabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch here only reaches the plain View handler; MPAndroidChart's charts also drag, zoom
        // and highlight on touch.
        return touchEnabled && super.onTouchEvent(event);
    }

    /** Space added on each side of the data's x range (bars need half a slot). */
    protected float xSpace() {
        return 0f;
    }

    /** Whether an axis without a fixed range takes in 0 (bars rise from 0). */
    protected boolean yRangeFromZero() {
        return false;
    }

    /** Draws the data sets inside content; toX and toY map values to pixels. */
    protected abstract void drawData(Canvas canvas);

    /** The data sets' colours and labels, for the legend. */
    protected abstract List<?> legendSets();

    protected abstract int colorOf(Object set);

    protected abstract String labelOf(Object set);

    protected float toX(float x) {
        float span = xMax - xMin;
        return span == 0 ? content.centerX() : content.left + (x - xMin) / span * content.width();
    }

    protected float toY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data whose sets hold no entries also shows the no-data text here; MPAndroidChart shows
        // that text only while no data is set.
        float[] range = data == null ? null : data.getRange();
        if (range == null) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        xMin = range[0] - xSpace();
        xMax = range[1] + xSpace();
        float dataYMin = yRangeFromZero() ? Math.min(0f, range[2]) : range[2];
        float dataYMax = yRangeFromZero() ? Math.max(0f, range[3]) : range[3];
        yMin = axisLeft.getMinimum(dataYMin);
        yMax = axisLeft.getMaximum(dataYMax);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        float pad = 4 * density;
        float textHeight = textPaint.getTextSize();
        float labelWidth = textPaint.measureText("000.0");
        content.set(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
        if (legend.isEnabled()) {
            content.bottom -= textHeight + pad;
        }
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom -= textHeight + pad;
            } else {
                content.top += textHeight + pad;
            }
        }
        if (axisLeft.isEnabled()) {
            content.left += labelWidth;
        }
        if (axisRight.isEnabled()) {
            content.right -= labelWidth;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        drawYAxis(canvas, axisLeft, Paint.Align.RIGHT, content.left - pad);
        drawYAxis(canvas, axisRight, Paint.Align.LEFT, content.right + pad);
        drawXAxis(canvas, pad, textHeight);
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
        if (legend.isEnabled()) {
            drawLegend(canvas, pad, textHeight);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Paint.Align align, float x) {
        if (!axis.isEnabled()) {
            return;
        }
        float step = labelStep(axis, yMax - yMin, Math.max(2, (int) (content.height() / (textPaint.getTextSize() * 3))));
        textPaint.setTextAlign(align);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(GRID_COLOR);
        for (float v = (float) Math.ceil(yMin / step) * step; v <= yMax + step / 1000f; v += step) {
            float y = toY(v);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            canvas.drawText(axis.getLabel(v), x, y + textPaint.getTextSize() / 3, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float pad, float textHeight) {
        if (!xAxis.isEnabled()) {
            return;
        }
        // Labels sit on the whole values of the data's own x range, thinned out to fit the width.
        float first = (float) Math.ceil(xMin + xSpace());
        float last = xMax - xSpace();
        int fit = Math.max(1, (int) (content.width() / textPaint.measureText("00:00 ")));
        float step = Math.max(1f, xAxis.getGranularity());
        while ((last - first) / step + 1 > fit) {
            step *= 2;
        }
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + pad + textHeight : content.top - pad;
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(GRID_COLOR);
        for (float v = first; v <= last; v += step) {
            float x = toX(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            canvas.drawText(xAxis.getLabel(v), x, y, textPaint);
        }
    }

    private void drawLegend(Canvas canvas, float pad, float textHeight) {
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - pad;
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (Object set : legendSets()) {
            paint.setColor(colorOf(set));
            canvas.drawRect(x, y - textHeight * 0.8f, x + textHeight * 0.8f, y, paint);
            x += textHeight + pad / 2;
            String label = labelOf(set);
            if (label != null) {
                canvas.drawText(label, x, y, textPaint);
                x += textPaint.measureText(label) + pad * 2;
            }
        }
    }

    /** The axis' granularity, or a round step (1, 2 or 5 times a power of ten) giving at most max labels. */
    private static float labelStep(AxisBase axis, float span, int max) {
        float step = axis.getGranularity();
        if (step > 0) {
            return step;
        }
        double raw = span / max;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double[] factors = {1, 2, 5, 10};
        for (double f : factors) {
            if (f * magnitude >= raw) {
                return (float) (f * magnitude);
            }
        }
        return (float) (10 * magnitude);
    }

    /** Writes value above the point (x, y) in the given colour. */
    protected void drawValue(Canvas canvas, float value, float x, float y, int color) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        // Values are written in the data set's colour here; MPAndroidChart uses the set's value
        // text colour, which is black unless set.
        canvas.drawText(com.github.mikephil.charting.formatter.ValueFormatter.plain(value), x,
                y - 2 * density, textPaint);
        textPaint.setColor(LABEL_COLOR);
    }
}
