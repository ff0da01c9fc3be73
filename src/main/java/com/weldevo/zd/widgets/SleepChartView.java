/*
 * Draws one night's sleep as a strip of adjacent bars. setValue copies the segments and redraws,
 * and clearValue empties them. onDraw sums the durations and gives each segment a share of the
 * view width, left to right in list order. Kind 1 fills the lower half of the height, kind 2 the
 * lower three quarters and any other kind the full height, each in its own colour.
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
 * One night's sleep as a row of segments in their order, each as wide as its share of the night
 * and coloured by its kind (the watch's sleep mode: 1 deep, 2 light, else awake).
 */
public class SleepChartView extends View {

    private final List<ValueBean> mValues = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SleepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        int total = 0;
        for (ValueBean bean : mValues) {
            total += bean.sleepDuration;
        }
        // An empty list or all-zero durations draws nothing, which also keeps the width division
        // below from dividing by zero.
        if (total == 0) {
            return;
        }
        float x = 0;
        for (ValueBean bean : mValues) {
            // Example: durations 60, 30 and 30 on a 480 px view give widths of 240, 120 and 120,
            // so the strip ends exactly at the right edge.
            float width = getWidth() * bean.sleepDuration / (float) total;
            mPaint.setColor(bean.sleepType == 1 ? Color.rgb(0x4B, 0x2C, 0xC8) : bean.sleepType == 2 ? Color.rgb(0x9C, 0x86, 0xF0) : Color.rgb(0xF5, 0xB0, 0x41));
            float top = bean.sleepType == 1 ? getHeight() / 2f : bean.sleepType == 2 ? getHeight() / 4f : 0;
            canvas.drawRect(x, top, x + width, getHeight(), mPaint);
            x += width;
        }
    }

    public static class ValueBean {
        private String time;
        private int sleepDuration;
        private int sleepType;

        public void setTime(String time) {
            this.time = time;
        }

        public void setSleepDuration(int sleepDuration) {
            this.sleepDuration = sleepDuration;
        }

        public void setsleepType(int sleepType) {
            this.sleepType = sleepType;
        }
    }
}
