/*
 * Wraps the framework NumberPicker as a wheel of strings. setData puts the list on indices 0 to
 * n-1 and setSelected moves the wheel by index. The listener installed in the constructor maps
 * each new index back to its string and passes it to the OnSelectListener, if one is set.
 */
package com.weldevo.zd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text values (the framework's NumberPicker) that reports the value the user stops on.
 */
public class CustomerNumberPicker extends NumberPicker {

    private OnSelectListener mListener;

    public CustomerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (mListener != null) {
                mListener.onSelect(getDisplayedValues()[newValue]);
            }
        });
    }

    public void setData(List<String> data) {
        // Drops the old strings before the range changes, so the old array is not shown against
        // the new range while it is being set.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still leaves a valid range of 0 to 0, with no strings, so the wheel shows
        // the number 0.
        setMaxValue(Math.max(data.size() - 1, 0));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setSelected(int index) {
        setValue(index);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(String value);
    }
}
