/*
 * Two-button VIP prompt shown at full screen width. The constructor inflates the layout, sends
 * both button clicks to onClick and sizes the window. onClick tells the listener which button was
 * tapped and always dismisses afterwards. Back or a touch outside closes it without reaching
 * onClick, so the listener hears nothing in that case. setTipText, setConfirmStyle and
 * setButtonTexts only change the views and can be called before show.
 */
package com.cylalia.lib_core.widgets;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.tool.DensityUtils;

/**
 ****************************************************
 * @describe VIP提示
 ****************************************************
 */
public class VipTipDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView tipText;
    private AppCompatTextView confirmText;
    private AppCompatTextView cancelText;
    private ConstraintLayout bgLayout;

    public VipTipDialog(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(getContext(), LayoutRes.dialog_dail_vip_tip, null);
        tipText = root.findViewById(ViewIds.tv_tip);
        bgLayout = root.findViewById(ViewIds.layout);
        confirmText = root.findViewById(ViewIds.tv_confirm);
        cancelText = root.findViewById(ViewIds.tv_cancel);
        setContentView(root);
        // Dismissing this way skips onClick, so neither onConfirm nor cancel is called.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (DensityUtils.getScreenWidth(context) * 1.0f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Null until setListener runs. A click then only dismisses the dialog.
     */
    private ConfirmListener listener;

    public void setTipText(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }
    /**
     * backgroundRes is a drawable id for the confirm button and color is a color resource id for
     * its text. The container background and the cancel text color are always set to fixed values.
     */
    public void setConfirmStyle(int backgroundRes, int color) {
        if (confirmText != null&&bgLayout!=null) {
            bgLayout.setBackgroundResource(DrawableRes.shape_rect_fff_radius_25);
            confirmText.setBackgroundResource(backgroundRes);
            confirmText.setTextColor(ContextCompat.getColor(getContext(), color));
            cancelText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.cl_main_hint));

        }
    }

    /**
     * Shows both buttons with the given confirm and cancel labels.
     */
    public void setButtonTexts(String confirmLabel, String cancelLabel) {
        // If either view is missing, nothing changes.
        if (confirmText == null || cancelText == null) {
            return;
        }
        // Both buttons are forced visible, even if the layout or an earlier call hid them.
        confirmText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        confirmText.setText(confirmLabel);
        cancelText.setText(cancelLabel);
    }

    public interface ConfirmListener {
        void onConfirm();

        void cancel();
    }

    @Override
    public void onClick(View view) {
        // Any other view id skips the listener but still reaches the dismiss below.
        if (view.getId() == ViewIds.tv_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (view.getId() == ViewIds.tv_cancel) {
            if (listener != null) {
                listener.cancel();
            }
        }
        // The listener runs while the dialog is still showing, and the dialog closes right after
        // it returns.
        dismiss();
    }
}
