package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
    private LinearLayout container;
    private NumberPicker wheel;
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        this.selected = builder.getSelectOption();
        if (builder.getLayoutRes() != 0) {
            // the caller's layout above a wheel, in a dialog of its own
            container = new LinearLayout(builder.getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            // the library's container is a FrameLayout: callers give the custom view its params
            FrameLayout frame = new FrameLayout(builder.getContext());
            View custom = LayoutInflater.from(builder.getContext()).inflate(builder.getLayoutRes(), frame, false);
            frame.addView(custom);
            container.addView(frame);
            wheel = new NumberPicker(builder.getContext());
            container.addView(wheel);
            if (builder.getCustomListener() != null) {
                builder.getCustomListener().customLayout(custom);
            }
            dialog = new Dialog(builder.getContext());
            dialog.setContentView(container);
        }
    }

    /** The custom layout's container (with a custom layout only). */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    /** The dialog the custom layout shows in (with a custom layout only). */
    public Dialog getDialog() {
        return dialog;
    }

    /** Tells the listener the position the wheel stands on (custom layouts' confirm button). */
    public void returnData() {
        if (wheel != null) {
            selected = wheel.getValue();
            builder.getListener().onOptionsSelect(selected, 0, 0, wheel);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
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
        if (dialog != null) {
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(items.size() - 1);
            wheel.setDisplayedValues(items.toArray(new String[0]));
            wheel.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
            dialog.show();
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
