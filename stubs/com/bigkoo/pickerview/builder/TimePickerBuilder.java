/*
 * Keeps only the listener, button and title texts and the dates that TimePickerView reads; the
 * other setters drop their arguments, whereas the library applies them to its wheels.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's date picker builder (not served): the settings the program
 * uses; build() gives a TimePickerView.
 */
public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener listener;
    String cancelText;
    String submitText;
    String titleText;
    Calendar date;
    Calendar startDate;
    Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are picked; the date picker here picks the first three. */
    public TimePickerBuilder setType(boolean[] type) {
        // The library shows just the wheels whose flags are true; this stub ignores the array.
        return this;
    }

    // Looks of the wheel: the framework picker used here keeps its own.

    public TimePickerBuilder setContentTextSize(int size) {
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        return this;
    }

    /** The unit words after each wheel; the framework date picker shows none. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }

    public Context getContext() {
        return context;
    }

    public OnTimeSelectListener getListener() {
        return listener;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getSubmitText() {
        return submitText;
    }

    public String getTitleText() {
        return titleText;
    }

    public Calendar getDate() {
        return date;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
