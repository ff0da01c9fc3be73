/*
 * Wraps a plain Dialog that shows the indoor tip layout, set up through chained calls. builder()
 * must run first, since it inflates the layout, creates the dialog and finds the views that
 * setCancelable, setPositiveButton, show and dismiss rely on.
 */
package com.weldevo.zd.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.zd.R;

/**
 * 室内提示dialog
 */
public class IndoorTipDialog {
    private Context context;
    private Display display;
    private RelativeLayout lLayout_bg;
    private TextView tv_des,tv_pos;
    private Dialog dialog;

    public IndoorTipDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inserts the app name into the description's format string, and sizes the background to 90%
     * of the display width, for example 972 px on a 1080 px display.
     */
    public IndoorTipDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_indoor_dialog, null);

        lLayout_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        tv_des.setText(context.getString(R.string.app_indoor_des,context.getString( R.string.app_name)));
        tv_pos = (TextView) view.findViewById(R.id.tv_pos);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public IndoorTipDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Returns the underlying Dialog, which stays null until builder() has run.
     */
    public Dialog getDialog(){
        return dialog;
    }
    /**
     * An empty label falls back to the fixed default text. A click runs the caller's listener
     * first and then closes the dialog, so the listener does not need to dismiss it.
     */
    public IndoorTipDialog setPositiveButton(String text,
                                         final View.OnClickListener listener) {
        if ("".equals(text)) {
            tv_pos.setText("确定");
        } else {
            tv_pos.setText(text);
        }
        tv_pos.setOnClickListener(new View.OnClickListener() {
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

    public void dismiss(){
       dialog.dismiss();
    }
}
