/*
 * Paints a fixed 5 mm grid, then the whole sample list as one path: x advances step pixels per
 * sample less the scroll offset, and y maps the list's own lowest and highest sample onto the
 * middle 80% of the height. setData fixes the step from the paper speed and resets the scroll;
 * with touch on, horizontal drags move scroll between 0 and the part of the trace that runs past
 * the view's width.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * An ECG trace on the usual red grid. The samples are drawn at the paper speed given (mm/s at 250
 * samples a second, 1 mm taken as 6 px), scaled to the view's height; with touch on, the trace can
 * be dragged sideways.
 */
public class EcgPreview extends View {

    private static final float PX_PER_MM = 6f;
    private static final int SAMPLE_RATE = 250;

    private final Paint gridPaint = new Paint();
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<Integer> samples;
    /**
     * Pixels per sample: 25 mm/s gives 25 × 6 / 250 = 0.6 px.
     */
    private float step;
    /**
     * How many pixels of the trace lie left of the view's edge.
     */
    private float scroll;
    private boolean touch;
    private float lastX;

    public EcgPreview(Context context) {
        this(context, null);
    }

    public EcgPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.parseColor("#33E53935"));
        tracePaint.setColor(Color.parseColor("#FF212121"));
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeWidth(2f);
    }

    public void setData(List<Integer> samples, int mmPerSecond) {
        this.samples = samples;
        this.step = mmPerSecond * PX_PER_MM / SAMPLE_RATE;
        this.scroll = 0;
        invalidate();
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touch || samples == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            // Stops a scrolling parent from taking the drag as its own scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The furthest scroll puts the last sample at the right edge: 1000 samples at 0.6 px
            // make 600 px, so a 400 px view allows 200; a trace narrower than the view cannot
            // scroll.
            float max = Math.max(0, samples.size() * step - getWidth());
            // Dragging left (x falling) raises scroll and moves the trace left.
            scroll = Math.max(0, Math.min(max, scroll + lastX - event.getX()));
            lastX = event.getX();
            invalidate();
        }
        // Consuming DOWN is what brings the later MOVE events here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A line every 30 px (5 mm); the grid stays put while the trace scrolls.
        for (float x = 0; x < getWidth(); x += PX_PER_MM * 5) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = 0; y < getHeight(); y += PX_PER_MM * 5) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        if (samples == null || samples.isEmpty()) {
            return;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Integer v : samples) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // A flat trace gets range 1, so the division below stays finite and the line sits at the
        // lower edge of the band.
        float range = Math.max(1, max - min);
        path.reset();
        for (int i = 0; i < samples.size(); i++) {
            float x = i * step - scroll;
            // The lowest sample lands at 90% of the height and the highest at 10%: with height
            // 200, the lowest is at y 180 and the highest at y 20.
            float y = getHeight() - (samples.get(i) - min) / range * getHeight() * 0.8f - getHeight() * 0.1f;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, tracePaint);
    }
}
