/*
 * Bottom-sheet style Dialog with two option areas: a tap on either one reports to the listener
 * given in the constructor and then closes the dialog. The views are inflated and wired in
 * onCreate, which runs on the first show. The window is set to full width at the bottom, with a
 * slide animation and half dim.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 公共选择框
 */
public class ImagePickDialog extends Dialog implements View.OnClickListener {
    private View firstOptionView;
    private View secondOptionView;
    /**
     * May be null; clicks then only dismiss.
     */
    private OnOptionClickListener listener;

    public ImagePickDialog(Activity context, OnOptionClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 点击监听
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.v_bg1) {
            if (null != listener) {
                listener.onFirstOptionClick();
            }
        } else if (v.getId() == ViewIds.v_bg2) {
            if (null != listener) {
                listener.onSecondOptionClick();
            }
        }
        // Runs for both options, so every handled click closes the dialog after the callback
        // returns.
        dismiss();
    }

    /**
     * 创建操作
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which otherwise rejects a window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_select_image, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        firstOptionView = view.findViewById(ViewIds.v_bg1);
        secondOptionView = view.findViewById(ViewIds.v_bg2);
        firstOptionView.setOnClickListener(this);
        secondOptionView.setOnClickListener(this);

        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // A null background drops the default dialog frame, so the layout's own background
            // shows from edge to edge.
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setWindowAnimations(StyleRes.picker_view_slide_anim);
            dialogWindow.setDimAmount(0.5F);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public interface OnOptionClickListener {
        void onFirstOptionClick();

        void onSecondOptionClick();
    }
}
