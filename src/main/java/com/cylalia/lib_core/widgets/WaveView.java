/*
 * Animates expanding, fading circles centred in the view. A self-reposting Runnable records a
 * start time for a new circle while running is set. onDraw turns each start time into a radius and
 * an alpha, drops finished circles and schedules the next frame while any remain. stop() clears
 * the flag, the pending post and all the circles.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scanning animation: circles grow from the centre to the edge of the view and fade out as they
 * grow. start() adds a new circle every duration / 3 until stop().
 */
public class WaveView extends View {
    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times in ms of the circles still on screen, oldest first.
     */
    private final List<Long> waveStarts = new ArrayList<>();
    private long duration = 2000;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;

    private final Runnable createWave = new Runnable() {
        @Override
        public void run() {
            if (running) {
                waveStarts.add(System.currentTimeMillis());
                invalidate();
                // With the default 2000 ms a new circle starts every 666 ms, so about three are
                // visible at once.
                postDelayed(this, duration / WAVES);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Runs the first step at once, so the first circle starts without delay.
            createWave.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(createWave);
        waveStarts.clear();
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        Iterator<Long> it = waveStarts.iterator();
        while (it.hasNext()) {
            // Progress of a circle from 0 to 1. For example, 1000 ms after its start with a
            // duration of 2000, it is 0.5. With the linear interpolator that gives half the
            // maximum radius and alpha 127.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                // Circles that have reached the edge are removed during the iteration.
                it.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            paint.setAlpha((int) ((1f - value) * 255));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, value * maxRadius, paint);
        }
        if (!waveStarts.isEmpty()) {
            // Redraws about every 16 ms while circles remain. After stop the list is empty, so the
            // frames end.
            postInvalidateDelayed(16);
        }
    }
}
