package com.cylalia.lib_core.widgets;

import app.res.StringResourceIds;
import app.res.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sport screens' guide: how to keep a workout recorded (location on, the app allowed to run
 * in the background), with one button that closes it. build() before setPosButton and show().
 */
public class GuideDialog {

    private final Activity activity;
    private Dialog dialog;
    private Button posButton;

    public GuideDialog(Activity activity) {
        this.activity = activity;
    }

    public GuideDialog build() {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView text = new TextView(activity);
        text.setText(activity.getString(StringResourceIds.string_go_to_background_location_tip));
        text.setTextSize(15);
        posButton = new Button(activity);
        posButton.setOnClickListener(v -> dialog.dismiss());
        layout.addView(text);
        layout.addView(posButton);
        dialog = new Dialog(activity, StyleRes.AlertDialogStyle);
        dialog.setContentView(layout);
        return this;
    }

    /** The button's text and what it does besides closing the guide. */
    public GuideDialog setPosButton(String text, View.OnClickListener listener) {
        posButton.setText(text);
        posButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
