// Stand-in for CalendarView (com.haibin, not served): a month grid (Sunday first) with marked
// days (schemes), day selection with several days at once, a selectable range, an interceptor
// that can refuse days, and paging between months.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's CalendarView, a FrameLayout with a month pager and week bar, this is one
 * plain View drawing a fixed six-row grid with no swipe paging. Months change only through
 * scrollToNext, scrollToPre or scrollToCalendar.
 */
public class CalendarView extends View {

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int year;
    private int month;
    private long minMillis = Long.MIN_VALUE;
    private long maxMillis = Long.MAX_VALUE;
    private int maxMultiSelect = Integer.MAX_VALUE;
    private Map<String, Calendar> schemes = new HashMap<>();
    private final List<Calendar> selected = new ArrayList<>();
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarMultiSelectListener multiSelectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach View, and none of the library's calendar styling attributes are
     * read, so sizes and the colours in onDraw are fixed.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private static java.util.Calendar today() {
        return java.util.Calendar.getInstance();
    }

    public int getCurYear() { return today().get(java.util.Calendar.YEAR); }

    public int getCurMonth() { return today().get(java.util.Calendar.MONTH) + 1; }

    public int getCurDay() { return today().get(java.util.Calendar.DAY_OF_MONTH); }

    private static Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    /** Days outside the range can't be selected. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minMillis = day(minYear, minMonth, minDay).getTimeInMillis();
        maxMillis = day(maxYear, maxMonth, maxDay).getTimeInMillis();
        invalidate();
    }

    public void setMaxMultiSelectSize(int size) {
        maxMultiSelect = size;
    }

    public void scrollToCalendar(int y, int m, int d) {
        // The day argument is ignored, so only that month is shown.
        showMonth(y, m);
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    private void showMonth(int y, int m) {
        boolean changed = y != year || m != month;
        year = y;
        month = m;
        invalidate();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(y, m);
        }
    }

    /** Marks days: the map's keys are the days' toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes != null ? schemes : new HashMap<>();
        invalidate();
    }

    public List<Calendar> getMultiSelectCalendars() {
        return new ArrayList<>(selected);
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar c : calendars) {
            if (c != null && !selected.contains(c)) selected.add(c);
        }
        invalidate();
    }

    public void removeMultiSelect(Calendar... calendars) {
        for (Calendar c : calendars) selected.remove(c);
        invalidate();
    }

    public void clearMultiSelect() {
        selected.clear();
        invalidate();
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener l) { interceptListener = l; }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener l) { multiSelectListener = l; }

    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthChangeListener = l; }

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w * 6 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f;
        float ch = getHeight() / 6f;
        int first = firstColumn();
        // Only this month's days are drawn, while the library by default also fills the grid with
        // the neighbouring months' days.
        for (int d = 1; d <= daysInMonth(); d++) {
            int cell = first + d - 1;
            float cx = (cell % 7) * cw + cw / 2;
            float cy = (cell / 7) * ch + ch / 2;
            Calendar c = day(year, month, d);
            Calendar marked = schemes.get(c.toString());
            if (selected.contains(c)) {
                markPaint.setColor(Color.parseColor("#FF1E88E5"));
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, markPaint);
            } else if (marked != null) {
                markPaint.setColor(marked.getSchemeColor() != 0 ? marked.getSchemeColor() : Color.LTGRAY);
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, markPaint);
            }
            boolean outOfRange = c.getTimeInMillis() < minMillis || c.getTimeInMillis() > maxMillis;
            textPaint.setColor(outOfRange ? Color.LTGRAY : (c.isCurrentDay() ? Color.RED : Color.BLACK));
            canvas.drawText(String.valueOf(d), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed but only ACTION_UP selects a day, so there is no swipe between
        // months as in the library.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        int col = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / (getHeight() / 6f));
        int d = row * 7 + col - firstColumn() + 1;
        if (d < 1 || d > daysInMonth()) {
            return true;
        }
        Calendar c = day(year, month, d);
        if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return true;
        }
        if (c.getTimeInMillis() < minMillis || c.getTimeInMillis() > maxMillis) {
            if (multiSelectListener != null) multiSelectListener.onCalendarMultiSelectOutOfRange(c);
            return true;
        }
        if (selected.contains(c)) {
            selected.remove(c);
        } else if (selected.size() >= maxMultiSelect) {
            if (multiSelectListener != null) multiSelectListener.onMultiSelectOutOfSize(c, maxMultiSelect);
            return true;
        } else {
            selected.add(c);
        }
        invalidate();
        if (multiSelectListener != null) {
            multiSelectListener.onCalendarMultiSelect(c, selected.size(), maxMultiSelect);
        }
        return true;
    }
}
