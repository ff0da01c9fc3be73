/*
 * Wraps a Dialog with a positive action view that runs a caller's click handler and then closes.
 * The constructor reads the default display for sizing. build() inflates the layout, creates the
 * Dialog and widens the root to the display width.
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

/**
 * build() must run before show(), dismiss() or setPositiveClickListener(), because the views and
 * the Dialog are created there.
 */
public class JoinVipDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private RelativeLayout rootLayout;
    private TextView valueView;
    private TextView posView;

    public JoinVipDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public JoinVipDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_join_vip_dialog, null);

        rootLayout = view.findViewById(ViewIds.rl_bg);
        valueView = view.findViewById(ViewIds.tv_value);
        posView = view.findViewById(ViewIds.tv_pos);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The width comes from the display read in the constructor, and the height comes from the
        // content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public JoinVipDialog setPositiveClickListener(View.OnClickListener listener) {
        // The handler runs before dismiss, so it still sees the dialog open. A null listener
        // throws NullPointerException at click time, not here. Calling this again replaces the
        // earlier handler.
        posView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
