/*
 * A centered dialog as wide as the screen, with agree and disagree buttons inflated from a layout.
 * Tapping either button dismisses it, and only agree calls OnAgreeListener first. Touching outside
 * or pressing back cancels it without a callback.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ConstraintLayout rootLayout;
    private AppCompatTextView agreeButton;
    private AppCompatTextView disagreeButton;
    private OnAgreeListener listener;

    public ConfirmDialog(Activity context) {
        super(context);

        // Must run before setContentView; asking for a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_tip3, null);
        setContentView(view);

        rootLayout = view.findViewById(ViewIds.layout);
        agreeButton = view.findViewById(ViewIds.btn_agree);
        disagreeButton = view.findViewById(ViewIds.btn_disagree);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // A null background drawable removes the window frame, so only the inflated layout's
            // own background shows.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attr = window.getAttributes();
            // The factor of 1f keeps the full screen width: on a 1080 px wide screen, attr.width
            // is 1080.
            attr.width = (int) (1f * DensityUtils.getScreenWidth(context));
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }

    }

    @Override
    public void onClick(View v) {
        // Disagree reaches only the dismiss below, and agree with no listener set also just
        // dismisses.
        if (v.getId() == ViewIds.btn_agree) {
            if (listener != null) listener.onAgree();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    public interface OnAgreeListener {
        void onAgree();
    }
}
