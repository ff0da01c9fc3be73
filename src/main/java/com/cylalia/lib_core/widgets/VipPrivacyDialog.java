/*
 * Privacy notice dialog. build inflates the layout, finds the views, creates the dialog and sizes
 * the background to the display width. setPosClickListener wires the positive text and show
 * displays the dialog, and both use what build created, so build runs first.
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
import android.widget.TextView;

public class VipPrivacyDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private TextView valueText;
    private TextView posText;
    private Display display;

    public VipPrivacyDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public VipPrivacyDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_vip_privacy_dialog, null);
        bgLayout = view.findViewById(ViewIds.rl_bg);
        valueText = view.findViewById(ViewIds.tv_value);

        posText = view.findViewById(ViewIds.tv_pos);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The background takes the full display width in pixels, and its height wraps the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Each call replaces the click handler. The given listener must not be null, because it is
     * called unchecked.
     */
    public VipPrivacyDialog setPosClickListener(View.OnClickListener listener) {
        posText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog is dismissed.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

}
