/*
 * Wraps a plain Dialog for a permission prompt, set up through chained calls. builder() inflates
 * the layout, creates the dialog, sizes it and routes clicks on five views to one shared listener
 * field; setValue1 and setValue2 fill the two value lines. The listener is read only when a click
 * happens, so setListener may come before or after builder() but must come before any click.
 * Clicks never close the dialog; the caller tells the views apart and calls dismiss().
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
 * 自定义权限dialog
 */
public class PermissionDialog {
    private Context context;
    private Display display;
    private RelativeLayout lLayout_bg, rl_view, rl_permission1, rl_permission2;
    private TextView tv_value1, tv_value2, tv_nav, tv_pos;
    private Dialog dialog;

    /**
     * Shared handler for every clickable view; it receives the clicked view, so the caller can
     * tell them apart by id.
     */
    private View.OnClickListener listener;

    public PermissionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The background width is 90% of the display width, for example 972 px on a 1080 px display.
     */
    public PermissionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_permission_dialog, null);

        lLayout_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

        rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);
        rl_permission1 = (RelativeLayout) view.findViewById(R.id.rl_permission1);
        tv_value1 = (TextView) view.findViewById(R.id.tv_value);

        rl_permission2 = (RelativeLayout) view.findViewById(R.id.rl_permission2);
        tv_value2 = (TextView) view.findViewById(R.id.tv_value2);

        tv_nav = (TextView) view.findViewById(R.id.tv_nav);
        tv_pos = (TextView) view.findViewById(R.id.tv_pos);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT));
        // Each handler forwards to the listener field as it is at click time, not as it was when
        // builder() ran.
        rl_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        rl_permission1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        rl_permission2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        tv_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        tv_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return this;
    }


    /**
     * Does nothing before builder(), since the text views are only found there; setValue2 behaves
     * the same way.
     */
    public void setValue1(String value1) {
        if (tv_value1 != null) {
            tv_value1.setText(value1);
        }
    }

    public void setValue2(String value2) {
        if (tv_value2 != null) {
            tv_value2.setText(value2);
        }
    }

    /**
     * Needs builder() first because the dialog is created there; show and dismiss have the same
     * requirement.
     */
    public PermissionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }


    public PermissionDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
