/*
 * Builds a dialog holding a DatePicker capped at the present and one confirm button; the starting
 * day comes from the date string, set by the constructor or init(date, type) and applied by
 * showDate whenever a picker exists. Confirming formats the picker's day, closes the dialog and
 * hands the string to the listener. init(date, type) may come before or after build, since build
 * calls showDate itself.
 */
package com.cylalia.lib_core.widgets;

import app.res.StringResourceIds;
import app.res.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.cylalia.lib_core.tool.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a day of the past (today at the latest) for a health chart. build() (or init()) before
 * show(); the chosen day goes to the listener as "yyyy-MM-dd".
 */
public class DatePickerDialog {

    /**
     * Receives the chosen day once for each confirm.
     */
    public interface OnChooseListener {
        void onChoose(String date);
    }

    private final Activity activity;
    private String date;
    /** The kind of data the chart shows (e.g. "type_oxygen"). */
    private String type;
    private Dialog dialog;
    private DatePicker picker;
    private OnChooseListener listener;

    public DatePickerDialog(Activity activity, String date) {
        this.activity = activity;
        this.date = date;
    }

    public DatePickerDialog build() {
        picker = new DatePicker(activity);
        // Later days cannot be chosen; the cap is the moment build runs.
        picker.setMaxDate(System.currentTimeMillis());
        Button confirm = new Button(activity);
        confirm.setText(activity.getString(StringResourceIds.sure));
        confirm.setOnClickListener(v -> {
            // DatePicker months count from 0, hence the +1 (month 0 becomes "01"); Locale.ENGLISH
            // keeps the digits ASCII whatever the device language.
            String chosen = String.format(Locale.ENGLISH, "%04d-%02d-%02d",
                    picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
            dialog.dismiss();
            if (listener != null) {
                listener.onChoose(chosen);
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.addView(picker);
        layout.addView(confirm);
        dialog = new Dialog(activity, StyleRes.AlertDialogStyle);
        dialog.setContentView(layout);
        // Applies the day given to the constructor now that the picker exists.
        showDate();
        return this;
    }

    public DatePickerDialog init() {
        return build();
    }

    /** The day to show first and the kind of data. */
    public DatePickerDialog init(String date, String type) {
        this.date = date;
        this.type = type;
        showDate();
        return this;
    }

    public DatePickerDialog setDateAndType(String date, String type) {
        return init(date, type);
    }

    private void showDate() {
        // Before build there is no picker yet; build calls this again once it has made one.
        if (picker == null) {
            return;
        }
        // A null date, or one that parseDate returns null for, leaves the calendar at the current
        // day.
        Date d = date != null ? DateUtils.parseDate(date, DateUtils.DATE) : null;
        Calendar c = Calendar.getInstance();
        if (d != null) {
            c.setTime(d);
        }
        // Calendar months count from 0 as DatePicker's do, so no adjustment is needed here.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public DatePickerDialog setChooseListener(OnChooseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Needs build() first, as dialog stays null until then.
     */
    public void show() {
        dialog.show();
    }
}
