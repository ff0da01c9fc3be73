/*
 * Shows a month calendar in a Dialog where the user picks several past days, then hands them back
 * as zero-padded year-month-day strings. The constructor only stores the context and the preset
 * dates and reads the default display. build() inflates the views, wires the calendar and button
 * listeners, preselects the preset dates and creates the Dialog, so it must run before show() or
 * dismiss(). Selection state lives in the CalendarView itself: the confirm button reads its
 * multi-select list, and the month listener keeps the header text in selectedDate in step with the
 * page shown.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.cylalia.lib_core.tool.CalendarUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarDialog {
    private final String tag = CalendarDialog.class.getSimpleName();

    private Context context;
    private Dialog dialog;
    private Display display;
    private RelativeLayout rootLayout;
    private TextView cancelView;
    private TextView sureView;
    private TextView dateView;
    private ImageView preView;
    private ImageView nextView;

    private CalendarView calendarView;
    /**
     * Raw list of preset day strings in year-month-day form separated by '-'. Each element is cast
     * to String in build(), so any other element type throws ClassCastException there. Null or
     * empty means nothing is preselected.
     */
    private List dates;
    /**
     * Read at click time, so it may be set before or after build(). While it is null, cancel and
     * confirm clicks do nothing.
     */
    private OnChooseListener chooseListener;
    /**
     * Re-entry guard for the multi-select callback: while one check-and-remove is running, any
     * nested callback returns at once.
     */
    private boolean selecting;
    /**
     * Header text: first the formatted current date, then year plus two-digit month after each
     * page change.
     */
    private String selectedDate;

    public CalendarDialog(Context context, List dates) {
        this.context = context;
        this.dates = dates;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CalendarDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_calendar_dialog2, null);

        rootLayout = view.findViewById(ViewIds.rl_bg);
        cancelView = view.findViewById(ViewIds.tv_cancel);
        sureView = view.findViewById(ViewIds.tv_sure);
        dateView = view.findViewById(ViewIds.tv_date);
        preView = view.findViewById(ViewIds.iv_pre);
        nextView = view.findViewById(ViewIds.iv_next);
        calendarView = view.findViewById(ViewIds.calendar);

        // The range runs from the start of 1971 to today as read at build time, so the calendar
        // cannot page past the current month.
        calendarView.setRange(1971, 1, 1,
                calendarView.getCurYear(),
                calendarView.getCurMonth(),
                calendarView.getCurDay());
        calendarView.scrollToCalendar(
                calendarView.getCurYear(),
                calendarView.getCurMonth(),
                calendarView.getCurDay());
        //不可点击
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // The current moment is read on each check, so the cutoff follows the clock while
                // the dialog stays open.
                java.util.Calendar cal = java.util.Calendar.getInstance();
                long millisecond = cal.getTimeInMillis();
                // A day is intercepted when calendar.getTimeInMillis() is greater than the current epoch
                // milliseconds.
                return calendar.getTimeInMillis() > millisecond;
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
                new StringBuilder().append("onCalendarInterceptClick calendar:").append(calendar.getYear()).append(",")
                        .append(calendar.getMonth()).append(",").append(calendar.getDay());
            }
        });

        //14天选择
        calendarView.setOnCalendarMultiSelectListener(new CalendarView.OnCalendarMultiSelectListener() {
            @Override
            public void onCalendarMultiSelect(Calendar calendar, int currentSelectCount, int totalCount) {
                // When CalendarUtils.hasConsecutiveDays reports true for the day just selected,
                // checked against a read-only view of the current selection, that day is
                // deselected again, so the pick is undone instead of kept.
                if (!selecting) {
                    selecting = true;
                    boolean consecutive14Days2 = CalendarUtils.hasConsecutiveDays(calendar,
                            Collections.unmodifiableList(calendarView.getMultiSelectCalendars()));

                    if (consecutive14Days2) {
                        calendarView.removeMultiSelect(calendar);
                    }

                    selecting = false;
                }
            }

            @Override
            public void onMultiSelectOutOfSize(Calendar calendar, int currentSelectCount) {

            }

            @Override
            public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

            }
        });

        //初始化日期的展示
        selectedDate = DateUtils.formatDate(new Date());
        // 更新日期文本
        updateDateText();

        //1:设置已记录的日期
        if (dates != null && dates.size() > 0) {
            // Each string is split on '-' by parseCalendar. A part that is not a number throws
            // NumberFormatException, and fewer than three parts throws
            // ArrayIndexOutOfBoundsException; either one aborts build().
            Calendar[] calendars = new Calendar[dates.size()];
            for (int i = 0; i < dates.size(); i++) {
                Calendar calendar = parseCalendar((String) dates.get(i));
                calendars[i] = calendar;
                LogUtils.log("hq", "calendar = " + calendar.toString());
            }
            // Puts all preset days into the multi-select state. The confirm button returns them
            // together with the days the user adds, unless they are deselected.
            calendarView.putMultiSelect(calendars);
        }

        //2:取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.onCancel();
                }
            }
        });

        //3:确定
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    // The list is read from the CalendarView at click time, in the order it keeps.
                    // The dialog is not dismissed here.
                    List<Calendar> bCalendars = calendarView.getMultiSelectCalendars();
                    List<String> choiceDates = new ArrayList<>();
                    for (Calendar bCalendar : bCalendars) {
                        int year = bCalendar.getYear();
                        int month = bCalendar.getMonth();
                        int day = bCalendar.getDay();
                        // Locale.ENGLISH keeps ASCII digits whatever the device locale. Month 3
                        // and day 5 become 03 and 05, giving year-03-05.
                        String monthStr = String.format(Locale.ENGLISH, "%02d", month);
                        String dayStr = String.format(Locale.ENGLISH, "%02d", day);
                        choiceDates.add(year + "-" + monthStr + "-" + dayStr);
                    }
                    chooseListener.onDatesChosen(choiceDates);
                }
            }
        });

        //4:前一月
        preView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollToPre();
            }
        });

        //5:后一月
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollToNext();
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Month 7 gives '07', so the header reads year-07 and no longer shows the day that
                // was shown at build time.
                String monthStr = String.format(Locale.ENGLISH, "%02d", month);
                selectedDate = year + "-" + monthStr;
                // 更新日期文本
                updateDateText();
            }
        });

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // The width comes from the display read in the constructor, so the root spans the full
        // display width; the height follows the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * build() must run first. Before it, dialog is null and dismiss() or show() throws
     * NullPointerException.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Returns this for chaining and has the same build() precondition.
     */
    public CalendarDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void setChooseListener(OnChooseListener listener) {
        this.chooseListener = listener;
    }

    public interface OnChooseListener {
        void onDatesChosen(List dates);

        void onCancel();
    }

    /**
     * 解析日期字符串为Calendar对象
     *
     * @param date 日期字符串
     * @return 解析后的Calendar对象
     */
    private Calendar parseCalendar(String date) {
        // Builds a library Calendar holding only year, month and day. The parts are taken in the
        // order they appear, so the input must be in year-month-day order.
        int[] items = splitDate(date);
        Calendar calendar = new Calendar();
        calendar.setYear(items[0]);
        calendar.setMonth(items[1]);
        calendar.setDay(items[2]);
        return calendar;
    }

    /**
     * 将给定的日期字符串按照"-"进行分割，并返回一个由三个整数组成的数组。
     *
     * @param date 需要分割的日期字符串，格式应为"yyyy-MM-dd"
     * @return 包含三个整数的数组，分别表示年、月、日
     */
    private int[] splitDate(String date) {
        // Only the first three parts are read, and leading zeros are accepted, so '07' parses to
        // 7.
        int[] numbers = new int[3];

        // 使用"-"分割字符串
        String[] number = date.split("-");
        // 将分割后的字符串转换为整数
        numbers[0] = Integer.parseInt(number[0]);
        numbers[1] =  Integer.parseInt(number[1]);
        numbers[2] =  Integer.parseInt(number[2]);

        return numbers;
    }

    /**
     * 更新日期文本
     */
    private void updateDateText() {
        dateView.setText(selectedDate);
    }
}
