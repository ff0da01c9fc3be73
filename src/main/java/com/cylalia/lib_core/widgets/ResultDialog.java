/*
 * Full-width result dialog that shows a tip text and closes itself 2000 ms after each show. The
 * constructor builds the window and blocks cancelling. The show listener posts dismissTask on
 * tipText, so no other dismissal path is needed.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;

/**
 ****************************************************
 * @describe 结果
 ****************************************************
 */
public class ResultDialog extends Dialog {
    private AppCompatTextView tipText;
    /**
     * A single Runnable instance lets removeCallbacks find and drop the pending dismissal.
     */
    private final Runnable dismissTask = this::dismiss;

    public ResultDialog(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(getContext(), LayoutRes.dialog_public_result, null);
        tipText = root.findViewById(ViewIds.tv_tip);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        // Touches and Back do nothing, so only the timer or the caller closes it.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (DensityUtils.getScreenWidth(context) * 1.0f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // The listener fires on every show, restarting the 2000 ms timer each time.
        setOnShowListener(this::autoDismiss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void autoDismiss(DialogInterface dialog) {
        // Each show drops any pending dismiss and queues a new one 2000 ms later.
        tipText.removeCallbacks(dismissTask);
        tipText.postDelayed(dismissTask, 2000);
    }

    /**
     * Returns this so it can be chained before show. It can also update the text while the dialog
     * is visible.
     */
    public ResultDialog setTipText(String text) {
        tipText.setText(text);
        return this;
    }
}
