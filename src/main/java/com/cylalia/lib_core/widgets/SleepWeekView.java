package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep of a week as bars, one a day from the page's date: each entry of the histogram is
 * the minutes slept (a number; anything else counts as none), drawn against a scale of the given
 * hours. A tap on a bar reports that bar's day ("yyyy-MM-dd").
 */
public class SleepWeekView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint();
    private final List<Integer> minutes = new ArrayList<>();
    private int scaleHours = 12;
    private String date;
    private OnDateSelectListener listener;

    public SleepWeekView(Context context) {
        this(context, null);
    }

    public SleepWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(0x5B, 0x4F, 0xD9));
        axisPaint.setColor(Color.LTGRAY);
    }

    /** The bars of the period starting at date; null data shows the empty axis. */
    public void setData(List data, int scaleHours, String date) {
        minutes.clear();
        if (data != null) {
            for (Object value : data) {
                minutes.add(value instanceof Number ? ((Number) value).intValue() : 0);
            }
        }
        this.scaleHours = scaleHours > 0 ? scaleHours : 12;
        this.date = date;
        invalidate();
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** The number of bars of the period. */
    protected int barCount() {
        return 7;
    }

    /** The day a bar stands for. */
    protected String dateOf(int index) {
        return DateUtils.addDays(index, date);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = barCount();
        float slot = getWidth() / (float) count;
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, axisPaint);
        for (int i = 0; i < count && i < minutes.size(); i++) {
            float height = Math.min(1f, minutes.get(i) / (scaleHours * 60f)) * getHeight();
            canvas.drawRect(i * slot + slot / 4, getHeight() - height, (i + 1) * slot - slot / 4, getHeight(), barPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && date != null && getWidth() > 0) {
            int index = Math.min(barCount() - 1, Math.max(0, (int) (event.getX() * barCount() / getWidth())));
            if (listener != null) {
                listener.onDateSelected(dateOf(index));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}
