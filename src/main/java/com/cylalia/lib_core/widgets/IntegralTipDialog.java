/*
 * Builds a tip Dialog with one confirm button whose click is passed to a listener. The constructor
 * reads the default display. build() inflates the layout, creates a cancelable Dialog and
 * stretches the root to the display width, and it must run before show() or dismiss(), which use
 * the Dialog created there.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

public class IntegralTipDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private RelativeLayout rootLayout;
    private AppCompatTextView contentView;
    private AppCompatButton confirmButton;
    private OnConfirmListener listener;

    public IntegralTipDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The listener is read at click time, so setListener may come before or after build(). The
     * dialog stays open unless the listener calls dismiss().
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public IntegralTipDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_integral_tip_dialog, null);

        rootLayout = view.findViewById(ViewIds.rl_bg);
        contentView = view.findViewById(ViewIds.tv_content);
        confirmButton = view.findViewById(ViewIds.btn_use);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        // Applied after setContentView; the width is the full display width and the height follows
        // the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        confirmButton.setOnClickListener(this::onConfirmClick);

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public IntegralTipDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
