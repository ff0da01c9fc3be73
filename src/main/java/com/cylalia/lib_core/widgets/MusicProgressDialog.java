/*
 * Wraps a Dialog that shows a title text and a progress bar. The constructor only stores the
 * context and display, build inflates the layout and creates the dialog, and the setters then
 * update the views cached there. setTitle, setProgress, setCancelable, show and dismiss all use
 * fields assigned in build, so build must run first.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MusicProgressDialog {
    //上下文对象
    private Context context;
    //使用Dialog作为基础弹窗
    private Dialog dialog;
    //屏幕展示
    private Display display;
    //背景布局
    private LinearLayout background;
    //进度条
    private ProgressBar progressBar;
    //文本
    private TextView titleText;

    public MusicProgressDialog(Context context) {
        this.context = context;

        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * 加载Layout视图
     */
    public MusicProgressDialog build() {
        //获取layout视图
        View layout = LayoutInflater.from(this.context).inflate(LayoutRes.view_music_dialog, null);
        this.background = layout.findViewById(ViewIds.lLayout_bg);
        this.titleText = layout.findViewById(ViewIds.txt_title);
        this.progressBar = layout.findViewById(ViewIds.pb_course);

        // The maximum is fixed at 100, so progress is given on that scale: 50 fills half the bar,
        // and ProgressBar clamps values outside 0–100.
        progressBar.setMax(100);

        //定义Dialog布局和参数
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        // The background is then sized to 85% of the display width, truncated to int, with
        // wrap-content height: a 1080 px wide display gives 918 px.
        this.dialog.setContentView(layout);

        //调整Dialog背景大小
        this.background.setLayoutParams(new FrameLayout.LayoutParams((int) (this.display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 消失
     */
    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * 设置Dialog是否可取消
     */
    public MusicProgressDialog setCancelable(boolean flag) {
        this.dialog.setCancelable(flag);

        return this;
    }

    /**
     * 设置标题
     */
    public MusicProgressDialog setTitle(String title) {
        // An empty title is replaced with the fixed text 内容; null does not equal "" and goes
        // through the else branch unchanged.
        if ("".equals(title)) titleText.setText("内容");
        else this.titleText.setText(title);

        return this;
    }

    /**
     * 设置进度
     */
    public MusicProgressDialog setProgress(int progress) {
        this.progressBar.setProgress(progress);

        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        this.dialog.show();
    }
}
