package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One horizontal bar split into parts whose widths follow the given weights, left to right (the
 * night's deep sleep, light sleep and awake time); each part has its own colour.
 */
public class SleepProgressView extends View {

    private static final int[] COLORS = {
            Color.parseColor("#FF5E35B1"), Color.parseColor("#FF7E57C2"),
            Color.parseColor("#FFB39DDB"), Color.parseColor("#FFFFB74D")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] weights = new float[0];

    public SleepProgressView(Context context) {
        this(context, null);
    }

    public SleepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWeights(float[] weights) {
        this.weights = weights == null ? new float[0] : weights.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (float w : weights) {
            total += Math.max(0, w);
        }
        if (total <= 0) {
            return;
        }
        float left = 0;
        for (int i = 0; i < weights.length; i++) {
            float width = getWidth() * Math.max(0, weights[i]) / total;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
            left += width;
        }
    }
}
