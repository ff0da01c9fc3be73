/*
 * Wraps a framework Dialog built from an inflated layout that holds seven clickable text views,
 * and every one of them forwards its clicks to a single caller-supplied listener. Callers
 * construct it, call builder() to inflate and wire the views, then set the listener and
 * cancelability before show(). builder() must come first, because every method except setListener
 * works on the dialog that builder() creates. The click handler can tell the seven options apart
 * only by the View passed to it, for example by its id.
 */
package com.weldevo.zd.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.zd.R;

public class BrandDialog {

    private Context context;

    private Dialog dialog;
    private RelativeLayout lLayout_bg;


    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_title3;
    private TextView tv_title4;
    private TextView tv_title5;
    private TextView tv_title6;
    private TextView tv_pos;

    private Display display;

    private View.OnClickListener listener;

    public BrandDialog(Context context){
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display is captured once here and read later by builder() to size the dialog
        // width.
        display = windowManager.getDefaultDisplay();
    }

    public BrandDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_brand_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
        tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
        tv_title5 = (TextView) view.findViewById(R.id.tv_title5);
        tv_title6 = (TextView) view.findViewById(R.id.tv_title6);
        tv_pos = (TextView) view.findViewById(R.id.tv_pos);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Once the inflated view is the dialog content, its root is resized to 90 percent of the
        // display width with wrapped height; for example, a 1080 px wide display gives 972 px, and
        // the int cast drops any fraction.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));

        // Each of the seven handlers reads listener at click time, not at build time, so
        // setListener may be called after builder(); a click before any listener is set throws
        // NullPointerException.
        tv_title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        tv_title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        tv_title4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        tv_title5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        tv_title6.setOnClickListener(new View.OnClickListener() {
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
     * Needs builder() to have run first, because dialog is null until then.
     */
    public BrandDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Returns null if builder() has not been called yet.
     */
    public Dialog getDialog(){
        return dialog;
    }

    /**
     * A new listener takes effect for all seven views at once, since their handlers read this
     * field on every click.
     */
    public BrandDialog setListener(View.OnClickListener listener){
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Like show(), this needs builder() to have created the dialog first.
     */
    public void dismiss(){
        dialog.dismiss();
    }
}
