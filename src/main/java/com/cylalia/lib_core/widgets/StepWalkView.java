package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * The day's walking at a glance: one bar per hour, full height and green for an hour with at
 * least the step threshold (value 1), short and grey for the others.
 */
public class StepWalkView extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> hours;
    private int threshold;

    public StepWalkView(Context context) {
        this(context, null);
    }

    public StepWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePaint.setColor(Color.parseColor("#FF4CAF50"));
        idlePaint.setColor(Color.parseColor("#FFE0E0E0"));
    }

    /** hours: 24 values, 1 for an hour that reached the threshold of steps. */
    public void setData(List<Integer> hours, int threshold) {
        this.hours = hours;
        this.threshold = threshold;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hours == null || hours.isEmpty()) {
            return;
        }
        float slot = getWidth() / (float) hours.size();
        float bar = slot * 0.6f;
        for (int i = 0; i < hours.size(); i++) {
            boolean active = hours.get(i) != null && hours.get(i) == 1;
            float left = i * slot + (slot - bar) / 2;
            float top = active ? 0 : getHeight() * 0.7f;
            canvas.drawRect(left, top, left + bar, getHeight(), active ? activePaint : idlePaint);
        }
    }
}
