package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cylalia.lib_core.R;

/**
 * The indoor-run guide shown before the countdown: how to carry the phone so its step sensor counts
 * the run, and one button that goes on.
 */
public class GuideDialog {

    private final Context context;
    private Dialog dialog;
    private Button button;

    public GuideDialog(Context context) {
        this.context = context;
    }

    public GuideDialog build() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_sport_guide);
        button = dialog.findViewById(R.id.sport_guide_button);
        return this;
    }

    /** The button's text and what it does; the dialog closes first. */
    public void setPosButton(String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
