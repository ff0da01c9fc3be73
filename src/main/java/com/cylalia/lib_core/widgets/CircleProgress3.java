/*
 * Works like the integer ring but takes float values and draws a 4 dp stroke in translucent white
 * and violet, so fractional positions such as seconds of playback move the arc; setters store the
 * value and invalidate, and onDraw works out the arc from them.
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
 * A ring that fills clockwise from the top as value goes from 0 to maxValue (e.g. the played part
 * of a sleep-music track).
 */
public class CircleProgress3 extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxValue = 100;
    private float value;

    public CircleProgress3(Context context) {
        this(context, null);
    }

    public CircleProgress3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, shared by track and arc; half of it insets the oval.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF7C4DFF"));
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is the largest centred square less half the stroke on each side, so the ring
        // stays whole in a wide or tall view.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half + (getWidth() - size) / 2, half + (getHeight() - size) / 2,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(oval, trackPaint);
        if (maxValue > 0) {
            // Clamped to 0..maxValue before scaling: maxValue 180 and value 45 sweep 90 degrees,
            // 200 sweeps 360, and a negative value 0.
            float sweep = 360f * Math.max(0, Math.min(value, maxValue)) / maxValue;
            // -90 degrees starts the arc at the top, and a positive sweep runs clockwise.
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
