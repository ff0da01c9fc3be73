/*
 * A centered, full-width tip dialog whose only wired view is an option text. Tapping it calls
 * OnOptionListener if one is set, then dismisses. Touching outside or pressing back cancels the
 * dialog without a callback.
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

public class TipDialog2 extends Dialog implements View.OnClickListener {

    private ConstraintLayout rootLayout;
    private AppCompatTextView optButton;
    private OnOptionListener listener;

    public TipDialog2(Activity context) {
        super(context);

        // Must run before setContentView; a window feature requested afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_tip2, null);
        setContentView(view);

        rootLayout = view.findViewById(ViewIds.layout);
        optButton = view.findViewById(ViewIds.tv_opt);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        optButton.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // A null background removes the default window frame, leaving only the layout's own
            // drawing.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attr = window.getAttributes();
            // The width is the full screen width, e.g. 720 on a 720 px screen, and the height
            // wraps the content.
            attr.width = (int) (1f * DensityUtils.getScreenWidth(context));
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_opt) {
            // A null listener is allowed; the dialog still dismisses below.
            if (listener != null) listener.onOption();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(OnOptionListener listener) {
        this.listener = listener;
    }

    public interface OnOptionListener {
        void onOption();
    }
}
