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
 * items (and a second wheel beside it with setNPicker); OK tells the listener the chosen
 * positions.
 */
public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private final List<String> items = new ArrayList<>();
    private final List<String> items2 = new ArrayList<>();
    private int selected;
    private int selected2;
    private LinearLayout container;
    private NumberPicker wheel;
    private NumberPicker wheel2;
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        this.selected = builder.getSelectOption();
        this.selected2 = builder.getSelectOption2();
        if (builder.getLayoutRes() != 0) {
            // the caller's layout above a wheel, in a dialog of its own
            container = new LinearLayout(builder.getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            // the library's container is a FrameLayout: callers give the custom view its params
            FrameLayout frame = new FrameLayout(builder.getContext());
            View custom = LayoutInflater.from(builder.getContext()).inflate(builder.getLayoutRes(), frame, false);
            frame.addView(custom);
            container.addView(frame);
            LinearLayout wheels = new LinearLayout(builder.getContext());
            wheels.setOrientation(LinearLayout.HORIZONTAL);
            wheel = new NumberPicker(builder.getContext());
            wheels.addView(wheel);
            wheel2 = new NumberPicker(builder.getContext());
            wheel2.setVisibility(View.GONE);
            wheels.addView(wheel2);
            container.addView(wheels);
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
            selected2 = items2.isEmpty() ? 0 : wheel2.getValue();
            builder.getListener().onOptionsSelect(selected, selected2, 0, wheel);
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
        items2.clear();
    }

    /**
     * Wheels of their own lists side by side (not linked to each other); a null list leaves its
     * wheel out. This picker shows the first two.
     */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        setPicker(options1 != null ? options1 : new ArrayList<>());
        if (options2 != null) {
            for (Object o : options2) {
                items2.add(String.valueOf(o));
            }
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
            fillWheel(wheel2, items2, selected2);
            dialog.show();
            return;
        }
        NumberPicker picker = new NumberPicker(builder.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
        NumberPicker picker2 = new NumberPicker(builder.getContext());
        fillWheel(picker2, items2, selected2);
        LinearLayout wheels = new LinearLayout(builder.getContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.addView(picker);
        wheels.addView(picker2);
        new AlertDialog.Builder(builder.getContext())
                .setTitle(builder.getTitleText())
                .setView(wheels)
                .setNegativeButton(builder.getCancelText() != null ? builder.getCancelText() : "Cancel", null)
                .setPositiveButton(builder.getSubmitText() != null ? builder.getSubmitText() : "OK", (dialog, which) -> {
                    selected = picker.getValue();
                    selected2 = items2.isEmpty() ? 0 : picker2.getValue();
                    builder.getListener().onOptionsSelect(selected, selected2, 0, picker);
                })
                .show();
    }

    /** Shows the second wheel with its items, or hides it when there are none. */
    private static void fillWheel(NumberPicker wheel, List<String> values, int position) {
        if (values.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.size() - 1);
        wheel.setDisplayedValues(values.toArray(new String[0]));
        wheel.setValue(Math.max(0, Math.min(position, values.size() - 1)));
        wheel.setVisibility(View.VISIBLE);
    }
}
