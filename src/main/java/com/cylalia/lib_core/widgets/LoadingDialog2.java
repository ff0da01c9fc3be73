/*
 * Loading Dialog that shows a spinner with a message and can end with a success or failure mark
 * before it closes itself. The message is kept in a field so it can be set before the views exist;
 * onCreate, onContentChanged, show() and setMessage() copy it into the text view. show() resets
 * the spinner state each time. fadeOutProgress() then runs a fixed chain: the spinner fades out
 * over 200 ms, showResult() swaps in the status icon and text and pops it in over 200 ms, and 500
 * ms later the dialog dismisses, about 900 ms in all.
 */
package com.cylalia.lib_core.widgets;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * 公共加载框
 */
public class LoadingDialog2 extends Dialog {
    /**
     * Falls back to the please_wait string when empty, both in onCreate and on every show().
     */
    private String message;
    private boolean cancelable;
    private TextView messageView;
    private ProgressBar progressBar;
    private AppCompatImageView statusView;
    private Context context;
    public LoadingDialog2(Context context) {
        super(context, StyleRes.LoadingDialogStyle);

        this.context = context;

        // The window settings are applied in the constructor, before any show(), so the first
        // appearance already uses full width, centred gravity and the pop animation.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(StyleRes.PopWindowAnimStyle);
    }

    private void showResult(boolean result) {
        if (result) {
            statusView.setImageResource(DrawableRes.round_check_circle_outline_24);
            messageView.setText(AppUtils.getString(StringResourceIds.app_load_success));
        } else {
            statusView.setImageResource(DrawableRes.round_highlight_off_24);
            messageView.setText(AppUtils.getString(StringResourceIds.app_load_fail));
        }

        statusView.setVisibility(View.VISIBLE);

        // 创建缩放效果的属性动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(statusView, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(statusView, "scaleY", 0f, 1f);
        // 创建透明度变化的属性动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(statusView, "alpha", 0f, 1f);

        // 使用AccelerateDecelerateInterpolator实现有规律的动效
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        scaleX.setInterpolator(interpolator);
        scaleY.setInterpolator(interpolator);
        alpha.setInterpolator(interpolator);

        scaleX.setDuration(200);
        scaleY.setDuration(200);
        alpha.setDuration(200);

        // 将动画集合成一个AnimatorSet，并同时播放
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();

        // 添加监听器，在所有动画结束后执行操作
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 延迟500毫秒后关闭对话框并取消动画
                statusView.postDelayed(() -> {
                    dismiss();

                    animatorSet.cancel();
                    statusView.clearAnimation();
                }, 500);
            }
        });
    }

    /**
     * 设置消息
     *
     * @param message 消息
     * @return LoadingDialog Dialog
     */
    public LoadingDialog2 setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_loading);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        messageView = (TextView) findViewById(ViewIds.dialog_loading_tip);
        progressBar = (ProgressBar) findViewById(ViewIds.pb_loading);
        statusView = (AppCompatImageView) findViewById(ViewIds.iv_staus);

        // The default is filled in before the text is set, so this path never shows an empty
        // message.
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(StringResourceIds.please_wait);
        }
        messageView.setText(message);
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on the first call, so the views exist before they are
        // used below.
        super.show();
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(StringResourceIds.please_wait);
        }
        messageView.setText(message);
        // Alpha and visibility are reset because a previous fadeOutProgress() leaves the bar at
        // alpha 0 and gone and the status icon visible. Without this reset, a reused dialog would
        // show the old result.
        progressBar.setAlpha(1f);
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Call only after show(), because progressBar is null until onCreate. When result is true it
     * shows the check icon and success text; when false, the cross icon and failure text.
     */
    public void fadeOutProgress(boolean result) {
        // 创建透明度变化的属性动画
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        fadeOut.setDuration(200);

        // 添加监听器，在动画结束后执行操作
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 在动画结束后隐藏进度条
                progressBar.setVisibility(View.GONE);

                fadeOut.cancel();
                progressBar.clearAnimation();

                showResult(result);
            }
        });

        fadeOut.start();
    }
}
