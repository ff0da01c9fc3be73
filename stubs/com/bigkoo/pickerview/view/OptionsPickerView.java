package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's option picker (not served): a dialog with a wheel of the
 * items; OK tells the listener the chosen position.
 */
public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private final List<String> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        this.selected = builder.getSelectOption();
    }

    public void setPicker(List<?> options) {
        items.clear();
        for (Object o : options) {
            items.add(String.valueOf(o));
        }
    }

    public void setSelectOptions(int option) {
        selected = option;
    }

    public void show() {
        if (items.isEmpty()) {
            return;
        }
        NumberPicker picker = new NumberPicker(builder.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
        new AlertDialog.Builder(builder.getContext())
                .setTitle(builder.getTitleText())
                .setView(picker)
                .setNegativeButton(builder.getCancelText() != null ? builder.getCancelText() : "Cancel", null)
                .setPositiveButton(builder.getSubmitText() != null ? builder.getSubmitText() : "OK", (dialog, which) -> {
                    selected = picker.getValue();
                    builder.getListener().onOptionsSelect(selected, 0, 0, picker);
                })
                .show();
    }
}
