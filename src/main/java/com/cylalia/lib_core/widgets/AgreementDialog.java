package com.cylalia.lib_core.widgets;

import app.res.StringResourceIds;
import app.res.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to accept the membership agreement before a purchase: the agreement text (with
 * its link) and an accept and a cancel button. Accepting runs the confirm listener and closes the
 * dialog. build(), then setup() once the listener is set, before show().
 */
public class AgreementDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleText;
    private TextView contentText;
    private Button confirmButton;
    private Button cancelButton;
    private View.OnClickListener confirmListener;

    public AgreementDialog(Context context) {
        this.context = context;
    }

    public AgreementDialog build() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(17);
        titleText.setText(context.getString(StringResourceIds.string_tip));
        contentText = new TextView(context);
        contentText.setPadding(0, pad / 2, 0, pad / 2);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(context.getString(StringResourceIds.cancel));
        confirmButton = new Button(context);
        confirmButton.setText(context.getString(StringResourceIds.sure));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(titleText);
        layout.addView(contentText);
        layout.addView(buttons);
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(layout);
        return this;
    }

    public AgreementDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /** Wires the buttons: cancel closes, accept closes and runs the confirm listener. */
    public AgreementDialog setup() {
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        return this;
    }

    /** The agreement text; privacy names the linked part of the text. */
    public AgreementDialog setContent(String privacy, SpannableString content) {
        contentText.setText(content);
        return this;
    }

    /** For a perpetual membership: the note that it does not renew, without the agreement text. */
    public AgreementDialog showPerpetualTip() {
        contentText.setText(context.getString(StringResourceIds.app_perpetual));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
