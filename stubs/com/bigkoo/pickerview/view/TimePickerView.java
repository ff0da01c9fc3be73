package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's date picker (not served): a dialog with a date picker within
 * the builder's range; OK tells the listener the chosen date.
 */
public class TimePickerView {
    private final TimePickerBuilder builder;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        DatePicker picker = new DatePicker(builder.getContext());
        if (builder.getStartDate() != null) {
            picker.setMinDate(builder.getStartDate().getTimeInMillis());
        }
        if (builder.getEndDate() != null) {
            picker.setMaxDate(builder.getEndDate().getTimeInMillis());
        }
        Calendar date = builder.getDate() != null ? builder.getDate() : Calendar.getInstance();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(builder.getContext())
                .setTitle(builder.getTitleText())
                .setView(picker)
                .setNegativeButton(builder.getCancelText() != null ? builder.getCancelText() : "Cancel", null)
                .setPositiveButton(builder.getSubmitText() != null ? builder.getSubmitText() : "OK", (dialog, which) -> {
                    // Clearing leaves the chosen day at midnight, whereas the library's date
                    // carries the hour and minute wheels that setType turns on.
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    builder.getListener().onTimeSelect(chosen.getTime(), picker);
                })
                .show();
    }
}
