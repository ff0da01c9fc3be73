/*
 * Builds a one-button notice dialog. build inflates the layout, fills the description with the app
 * name, sizes the background to the display width and creates the dialog. setPosButton and show
 * use the views and dialog made there, so build must run first.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StringResourceIds;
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

public class IndoorDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private TextView desText;
    private TextView posText;
    private Display display;

    public IndoorDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public IndoorDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_indoor_dialog, null);
        bgLayout = view.findViewById(ViewIds.rl_bg);
        desText = view.findViewById(ViewIds.tv_des);
        // The app name is passed as the format argument of the description string.
        desText.setText(context.getString(StringResourceIds.app_indoor_des, context.getString(StringResourceIds.app_name)));
        posText = view.findViewById(ViewIds.tv_pos);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The background takes the full display width in pixels, and its height wraps the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public IndoorDialog setPosButton(String str, final View.OnClickListener listener) {
        // Only the exact empty string gets the default label. Any other string, including
        // whitespace, is shown as given.
        if ("".equals(str)) {
            posText.setText("确定");
        } else {
            posText.setText(str);
        }

        posText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog closes afterwards. A null
                // listener would fail on click.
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
