/*
 * Shows a tip message with a confirm button and an optional cancel button across the full screen
 * width. showConfirmOnly and showTwoButtons decide which buttons appear and set their labels.
 * onClick passes the tap to TipListener and then always dismisses the dialog.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;

public class TipDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView tipText;
    private AppCompatTextView confirmText;
    private AppCompatTextView cancelText;

    private ConstraintLayout root;

    private TipListener listener;

    /**
     * The window spans the full screen width and wraps its height. Cancelling by back key or
     * outside touch closes the dialog without calling the listener, which only hears button taps.
     */
    public TipDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_dail_plate_tip, null);
        tipText = view.findViewById(ViewIds.tv_tip);
        root = view.findViewById(ViewIds.layout);
        confirmText = view.findViewById(ViewIds.tv_confirm);
        cancelText = view.findViewById(ViewIds.tv_cancel);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams wnl = window.getAttributes();
            wnl.width = (int) (DensityUtils.screenWidth(activity) * 1F);
            wnl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wnl);
        }
    }

    /**
     * The null check skips the update if the view was not found in the layout.
     */
    public void setTip(String tipStr) {
        if (tipText != null) {
            tipText.setText(tipStr);
        }
    }

    /**
     * GONE hides the cancel button without keeping its space, and the label applies only to the
     * confirm button.
     */
    public void showConfirmOnly(String content) {
        if (confirmText != null && cancelText != null) {
            confirmText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            confirmText.setText(content);
        }
    }

    /**
     * Makes both buttons visible again after showConfirmOnly and sets each label.
     */
    public void showTwoButtons(String confirm, String cancel) {
        if (confirmText != null && cancelText != null) {
            confirmText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            confirmText.setText(confirm);
            cancelText.setText(cancel);
        }
    }

    /**
     * Dismisses after every click routed here, even with no listener set, so the listener runs
     * while the dialog is still showing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.tv_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (view.getId() ==  ViewIds.tv_cancel) {
            if (listener != null) {
                listener.cancel();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    public interface TipListener {
        void onConfirm();
        void cancel();
    }
}
