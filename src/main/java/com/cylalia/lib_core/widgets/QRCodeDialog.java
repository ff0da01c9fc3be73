/*
 * Shows a bottom sheet of three buttons built in the constructor: scan, pick from the album, and
 * cancel. Scan and pick close the sheet and then call the matching callback method. Cancel only
 * closes it.
 */
package com.cylalia.lib_core.widgets;

import app.res.StringResourceIds;
import app.res.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * How to add a QR code: scan one with the camera or pick a picture of one. The choice goes to the
 * callback and closes the sheet.
 */
public class QRCodeDialog extends Dialog {

    public interface QRCodeDialogCallback {
        void onScanClick();

        void onPickImageClick();
    }

    public QRCodeDialog(Context context, QRCodeDialogCallback callback) {
        super(context, StyleRes.AlertDialogStyle);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        Button scan = new Button(context);
        scan.setText(context.getString(StringResourceIds.app_scan));
        scan.setOnClickListener(v -> {
            dismiss();
            callback.onScanClick();
        });
        Button pick = new Button(context);
        pick.setText(context.getString(StringResourceIds.album));
        pick.setOnClickListener(v -> {
            dismiss();
            callback.onPickImageClick();
        });
        Button cancel = new Button(context);
        cancel.setText(context.getString(StringResourceIds.cancel));
        // Cancel reaches neither callback method.
        cancel.setOnClickListener(v -> dismiss());
        layout.addView(scan);
        layout.addView(pick);
        layout.addView(cancel);
        setContentView(layout);
        // getWindow() can return null, so the gravity is set only when there is a window. BOTTOM
        // places the sheet at the lower edge of the screen.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
