/*
 * Draws one stacked column per day. Mode 0 splits the width into seven slots and any other mode
 * into 31. onDraw scales every column against the largest daily total, so the tallest column fills
 * the height. Each column stacks deep, light and awake time upward from the bottom. setMode,
 * setValue and clearValue each trigger a redraw.
 */
package com.weldevo.zd.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep of a week (mode 0: seven columns) or a month (mode 1: 31 columns), one stacked column per
 * day at its index (ValueBean time): deep sleep at the bottom, light sleep, then awake time.
 */
public class SleepHistogramView extends View {

    private final List<ValueBean> mValues = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode;

    public SleepHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setValue(List<ValueBean> value) {
        mValues.clear();
        mValues.addAll(value);
        invalidate();
    }

    public void clearValue() {
        mValues.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columns = mMode == 0 ? 7 : 31;
        // Starting at 1 rather than 0 means an empty list or all-zero totals never divide by zero;
        // the columns then simply have no height.
        int max = 1;
        for (ValueBean bean : mValues) {
            max = Math.max(max, bean.deepSleepDuration + bean.lightSleepDuration + bean.wakeSleepDuration);
        }
        float slot = getWidth() / (float) columns;
        for (ValueBean bean : mValues) {
            // The day index is clamped to the first or last slot. The bar is half a slot wide and
            // starts a quarter slot in, so it is centred. Example: width 700 in mode 0 gives a
            // slot of 100, so day 3 spans 325 to 375.
            float left = Math.min(Math.max(bean.time, 0), columns - 1) * slot + slot / 4;
            float bottom = getHeight();
            int[] parts = {bean.deepSleepDuration, bean.lightSleepDuration, bean.wakeSleepDuration};
            int[] colors = {Color.rgb(0x4B, 0x2C, 0xC8), Color.rgb(0x9C, 0x86, 0xF0), Color.rgb(0xF5, 0xB0, 0x41)};
            for (int i = 0; i < parts.length; i++) {
                // Each part's height is its share of the largest total. Example: with a maximum of
                // 480 and a height of 400 px, 120 of deep sleep is 100 px tall, and the next part
                // starts from that top.
                float height = getHeight() * parts[i] / (float) max;
                mPaint.setColor(colors[i]);
                canvas.drawRect(left, bottom - height, left + slot / 2, bottom, mPaint);
                bottom -= height;
            }
        }
    }

    public static class ValueBean {
        private int time;
        private int deepSleepDuration;
        private int lightSleepDuration;
        private int wakeSleepDuration;

        public void setTime(int time) {
            this.time = time;
        }

        public void setDeepSleepDuration(int deepSleepDuration) {
            this.deepSleepDuration = deepSleepDuration;
        }

        public void setLightSleepDuration(int lightSleepDuration) {
            this.lightSleepDuration = lightSleepDuration;
        }

        public void setWakeSleepDuration(int wakeSleepDuration) {
            this.wakeSleepDuration = wakeSleepDuration;
        }
    }
}
