/*
 * A centered, full-width dialog that shows a message with one action text. Tapping the action
 * calls OnConfirmListener if one is set, then dismisses. Touching outside or pressing back cancels
 * the dialog without a callback.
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

public class MessageDialog extends Dialog implements View.OnClickListener {

    private ConstraintLayout rootLayout;
    private AppCompatTextView optButton;
    private AppCompatTextView msgText;
    private OnConfirmListener listener;

    public MessageDialog(Activity context) {
        super(context);

        // Must come before setContentView; a window feature requested after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_tip4, null);
        setContentView(view);

        rootLayout = view.findViewById(ViewIds.layout);
        optButton = view.findViewById(ViewIds.tv_opt);
        msgText = view.findViewById(ViewIds.tv_msg);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        optButton.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attr = window.getAttributes();
            // The width is the whole screen width, e.g. 1080 for a 1080 px screen, while the
            // height wraps the message.
            attr.width = (int) (1f * DensityUtils.getScreenWidth(context));
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }

    }

    /**
     * Returns this so calls can be chained, e.g. setMessage(text).show(). The null check guards
     * against the id missing from the layout.
     */
    public MessageDialog setMessage(String msg) {
        if (msgText != null) {
            msgText.setText(msg);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        if (v.getId() == ViewIds.tv_opt) {
            if (listener != null) listener.onConfirm();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
