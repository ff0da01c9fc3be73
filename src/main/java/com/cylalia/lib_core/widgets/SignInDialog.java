package com.cylalia.lib_core.widgets;

import app.res.StringResourceIds;
import app.res.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Today's sign-in reward: the points just earned and how many days in a row the user has signed
 * in, with a button that closes it.
 */
public class SignInDialog {

    private final Context context;
    private Dialog dialog;
    private TextView pointsText;
    private TextView daysText;

    public SignInDialog(Context context) {
        this.context = context;
    }

    public SignInDialog build() {
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        pointsText = new TextView(context);
        pointsText.setTextSize(28);
        pointsText.setTextColor(0xFFFB8C00);
        daysText = new TextView(context);
        daysText.setTextSize(15);
        Button ok = new Button(context);
        ok.setText(context.getString(StringResourceIds.sure));
        ok.setOnClickListener(v -> dialog.dismiss());
        layout.addView(pointsText);
        layout.addView(daysText);
        layout.addView(ok);
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(layout);
        return this;
    }

    public SignInDialog setSignInInfo(int points, int days) {
        pointsText.setText("+" + points);
        daysText.setText(String.format(context.getString(StringResourceIds.string_sign_in_days), String.valueOf(days)));
        return this;
    }

    public void showDialog() {
        dialog.show();
    }
}
