package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for CalendarView (com.haibin:calendarview is not served): one month at a time as a grid
 * of days, Monday first. Days with a scheme are drawn in the scheme's colour; tapping a day (that
 * the intercept listener lets through) selects or unselects it. Months scroll within the range.
 */
public class CalendarView extends LinearLayout {

    private final TextView title;
    private final GridLayout grid;
    private int year;
    private int month;
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private Map<String, Calendar> schemes = new HashMap<>();
    private final List<Calendar> selected = new ArrayList<>();
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarMultiSelectListener multiSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        year = curYear;
        month = curMonth;
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        render();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** The month shown. */
    public int getShowYear() {
        return year;
    }

    public int getShowMonth() {
        return month;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        rangeStart = day(minYear, minMonth, minDay);
        rangeEnd = day(maxYear, maxMonth, maxDay);
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    /** The marked days, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes == null ? new HashMap<>() : new HashMap<>(schemes);
        render();
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (calendar != null && !selected.contains(calendar)) {
                selected.add(calendar);
            }
        }
        render();
    }

    public void removeMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            selected.remove(calendar);
        }
        render();
    }

    public List<Calendar> getMultiSelectCalendars() {
        return new ArrayList<>(selected);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        multiSelectListener = listener;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private void showMonth(int newYear, int newMonth) {
        Calendar first = day(newYear, newMonth, 1);
        if (rangeStart != null && first.differ(day(rangeStart.getYear(), rangeStart.getMonth(), 1)) < 0) {
            return;
        }
        if (rangeEnd != null && first.differ(day(rangeEnd.getYear(), rangeEnd.getMonth(), 1)) > 0) {
            return;
        }
        year = newYear;
        month = newMonth;
        render();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void onDayClick(Calendar calendar) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (selected.contains(calendar)) {
            selected.remove(calendar);
        } else {
            selected.add(calendar);
        }
        render();
        if (multiSelectListener != null) {
            multiSelectListener.onCalendarMultiSelect(calendar, selected.size(), Integer.MAX_VALUE);
        }
    }

    private void render() {
        if (grid == null) {
            return;
        }
        title.setText(String.format(Locale.ENGLISH, "%04d-%02d", year, month));
        grid.removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < lead; i++) {
            grid.addView(new TextView(getContext()));
        }
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            Calendar calendar = day(year, month, d);
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(d));
            cell.setGravity(Gravity.CENTER);
            cell.setMinWidth(64);
            Calendar scheme = schemes.get(calendar.toString());
            if (scheme != null) {
                cell.setBackgroundColor(scheme.getSchemeColor());
                cell.setTag(scheme.getScheme());
            }
            if (selected.contains(calendar)) {
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundColor(Color.rgb(0x2C, 0x7A, 0xFF));
            }
            cell.setOnClickListener(v -> onDayClick(calendar));
            grid.addView(cell);
        }
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }
}
