/*
 * Builds a dialog with a title and a single VIP button. build() creates the views and the Dialog,
 * so setTitle, setVipClickListener, dismiss and show() all need it to have run first.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VipDialogBuilder {
    private Context context;
    private Display display;
    private Dialog dialog;
    private Button vipButton;

    private TextView titleView;

    private RelativeLayout root;

    public VipDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The content root takes the full display width, for example 1080 px, and wraps its height.
     * The dialog uses the same style resource as AlertDialogBuilder.
     */
    public VipDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_vip_dialog, null);
        root = view.findViewById(ViewIds.rl_bg);
        titleView = view.findViewById(ViewIds.tv_title);
        vipButton = view.findViewById(ViewIds.btn_vip);
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.display
                .getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        root.setLayoutParams(params);

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The wrapper runs the caller's listener and then dismisses the dialog.
     */
    public VipDialogBuilder setVipClickListener(final View.OnClickListener listener) {
        vipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Sets the text directly on the view, so it must come after build().
     */
    public VipDialogBuilder setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
