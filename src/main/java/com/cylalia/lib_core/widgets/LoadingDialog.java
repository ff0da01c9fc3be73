/*
 * Full-width loading dialog that spins an image while it is shown. The constructor inflates the
 * layout, blocks cancelling, builds the rotation animator and hooks stopSpin to dismissal. show
 * resets the views, starts the spin and then shows the dialog.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;

/**
 ****************************************************
 * @describe 加载
 ****************************************************
 */
public class LoadingDialog extends Dialog {
    private final AppCompatTextView tipText;
    private final View loadingView;
    private final AppCompatImageView iconView;

    private final ObjectAnimator spinAnimator;

    public LoadingDialog(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(getContext(), LayoutRes.dialog_public_load, null);
        tipText = root.findViewById(ViewIds.tv_tip);
        loadingView = root.findViewById(ViewIds.iv_loading);
        iconView = root.findViewById(ViewIds.iv_icon);
        setContentView(root);
        // Neither a touch outside nor Back closes it, so the caller must dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // One full turn every 1.5 s, repeated forever. show() starts it, and a dismiss cancels
        // it.
        spinAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
        spinAnimator.setDuration(1500);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        setOnDismissListener(this::stopSpin);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Clearing the window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Multiplying by 1.0 keeps the full screen width, so a 1080-pixel-wide screen gives
            // 1080.
            layoutParams.width = (int) (DensityUtils.getScreenWidth(context) * 1.0f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void stopSpin(DialogInterface dialog) {
        // Cancelling only when running keeps repeated dismissals harmless.
        if (spinAnimator.isRunning()) {
            spinAnimator.cancel();
        }
    }

    @Override
    public void show() {
        // Each show puts the spinner back and hides the icon, whatever state earlier use left them
        // in.
        loadingView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        // The guard keeps a second show from restarting the rotation at 0 degrees.
        if (!spinAnimator.isRunning()) {
            spinAnimator.start();
        }
        super.show();
    }
}
