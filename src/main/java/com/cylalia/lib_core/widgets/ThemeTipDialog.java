/*
 * Shows a tip dialog with one image loaded from a URL and a name text, which setTip fills after
 * build. build inflates the layout, creates a cancelable Dialog sized to the full display width,
 * and wires two paths. A tap on the background calls dismiss, and the dialog's dismiss listener
 * forwards every dismissal to the optional DismissListener. The constructor only stores the
 * context and display, so build must run before setTip, show or dismiss.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.ImageLoader;

/**
 * 表盘提示弹窗
 */

public class ThemeTipDialog {
    // 上下文
    private Context context;
    // 弹窗
    private Dialog dialog;
    // 屏幕展示
    private Display display;
    // 背景
    private RelativeLayout background;
    // 表盘图
    private AppCompatImageView skinImage;
    // 名称
    private AppCompatTextView nameText;
    // 监听
    private DismissListener dismissListener;

    public ThemeTipDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * 点击背景关闭弹窗
     */
    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * Runs for every way the dialog closes, whether from a background tap, a back-press cancel
     * allowed by setCancelable(true), or a direct dismiss call, and forwards only when a listener
     * is set.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    /**
     * 构建 Dialog
     */
    public ThemeTipDialog build() {
        // 获取 layout 布局文件对应的 View
        View layout = LayoutInflater.from(this.context).inflate(LayoutRes.view_theme_tip_dialog, null);
        this.background = layout.findViewById(ViewIds.rl_bg);
        this.skinImage = layout.findViewById(ViewIds.iv_skin);
        this.nameText = layout.findViewById(ViewIds.tv_name);

        // 定义 Dialog 布局和参数
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        // The background layout is sized to the full display width with wrap-content height, and a
        // click on it dismisses the dialog, which in turn triggers onDialogDismiss.
        this.dialog.setContentView(layout);

        // 设置弹窗可取消
        this.dialog.setCancelable(true);

        // 调整 dialog 背景大小
        this.background.setLayoutParams(new FrameLayout.LayoutParams(this.display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        // 背景
        this.background.setOnClickListener(view -> onBackgroundClick(view));
        // 监听
        this.dialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));

        return this;
    }

    /**
     * 销毁弹窗
     */
    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * 设置监听
     */
    public ThemeTipDialog setDismissListener(DismissListener listener) {
        // The field is read only when a dismissal happens, so the listener can be set before or
        // after build.
        this.dismissListener = listener;
        return this;
    }

    /**
     * 设置表盘提示
     */
    public ThemeTipDialog setTip(String imageUrl, String name) {
        // 表盘图片
        ImageLoader.getInstance(context).loadImage(imageUrl, this.skinImage);
        // 名称
        this.nameText.setText(name);
        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        this.dialog.show();
    }

    // 监听接口
    public interface DismissListener {
        /**
         * Invoked from onDialogDismiss once per dismissal of the underlying dialog.
         */
        void onDismiss();
    }
}
