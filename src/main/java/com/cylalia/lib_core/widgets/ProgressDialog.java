/*
 * Wraps a Dialog that shows a title, a description, a progress bar from 0 to 100 and one extra
 * text line. build inflates the layout, sets the bar's maximum, creates the dialog and sizes the
 * background. The setters, show and dismiss all need build to have run first. showDialog,
 * dismissDialog and setDialogCancelable only call show, dismiss and setCancelable.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalia.lib_core.tool.AppUtils;

public class ProgressDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout bgLayout;
    private TextView desText;
    private TextView titleText;
    private TextView remainingTimeText;
    private ProgressBar progressBar;

    public ProgressDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ProgressDialog build() {
        View view = LayoutInflater.from(context).inflate(
                LayoutRes.view_dial_progress_dialog, null);
        bgLayout = view.findViewById(ViewIds.lLayout_bg);
        titleText = view.findViewById(ViewIds.txt_title);
        remainingTimeText = view.findViewById(ViewIds.tv_remainingTime);
        desText = view.findViewById(ViewIds.txt_des);
        progressBar = view.findViewById(ViewIds.pb_course);
        // With a maximum of 100, setProgress takes a percentage, so 40 fills two fifths of the
        // bar.
        progressBar.setMax(100);
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The background gets 85% of the display width, so 1080 pixels gives 918.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ProgressDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }


    public ProgressDialog setDesText(String text) {
        // Null or empty text is ignored, and the text from the layout or an earlier call stays.
        if (!TextUtils.isEmpty(text)) {
            desText.setText(text);
        }
        return this;
    }

    public ProgressDialog setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
        return this;
    }

    public ProgressDialog setProgress(int pro) {
        // The two-argument setProgress animates the bar to the new value.
        progressBar.setProgress(pro, true);
        return this;
    }

    /**
     * A time of 0 leaves the current text unchanged. Other values are formatted by
     * AppUtils.formatTime.
     */
    public void setRemainingTime(int time) {
        if (remainingTimeText != null) {
            if (time != 0) {
                remainingTimeText.setText(AppUtils.formatTime(time));
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public ProgressDialog setDialogCancelable(boolean isCancel) {
        return setCancelable(isCancel);
    }

    /** A line of progress text under the bar, e.g. "Transferring (2/5)". */
    public ProgressDialog setProgressText(String text) {
        // This writes the same view as setRemainingTime, so whichever call runs last decides what
        // is shown.
        if (remainingTimeText != null) {
            remainingTimeText.setText(text);
        }
        return this;
    }

}
