/*
 * Draws a grey circle as the track and a green arc over it for the share value/maxValue, both
 * centred in the largest square the view holds; each setter stores its number and calls invalidate
 * so onDraw works out the arc again.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as value goes from 0 to maxValue (e.g. the day's steps
 * against the step goal); a value past the goal shows the ring full.
 */
public class CircleProgress2 extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxValue = 100;
    private int value;

    public CircleProgress2(Context context) {
        this(context, null);
    }

    public CircleProgress2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels (24 px at density 3), shared by both paints.
        float stroke = 8 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#FFE0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF00BF7C"));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke inside the square: a 300×200 view with a
        // 24 px stroke gives the oval 62,12 to 238,188.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half + (getWidth() - size) / 2, half + (getHeight() - size) / 2,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(oval, trackPaint);
        // A maxValue of zero or below draws the track only and avoids dividing by zero.
        if (maxValue > 0) {
            // value is clamped to 0..maxValue first: 7500 of 10000 sweeps 270 degrees, 12000
            // sweeps 360, a negative value 0.
            float sweep = 360f * Math.max(0, Math.min(value, maxValue)) / maxValue;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
