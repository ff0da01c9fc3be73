/*
 * Builds a dialog in code with a network-name field, a masked password field and a confirm button,
 * and prefills the name from the phone's current Wi-Fi connection. build() creates the views and
 * the Dialog. It must run before refresh(), show() or dismiss(), because those use the fields it
 * sets. The confirm click closes the dialog and then hands both field texts to the listener, if
 * one is set.
 */
package com.cylalia.lib_core.widgets;

import app.res.StringResourceIds;
import app.res.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Gives the watch the phone's Wi-Fi: the network the phone is on (editable) and its password.
 * Confirm passes both to the listener and closes. build() before setListener and show();
 * refresh() reads the current network again.
 */
public class WIFIDialog {

    public interface WifiConfirmListener {
        void onConfirm(String ssid, String pass);
    }

    private final Context context;
    private Dialog dialog;
    private EditText ssidEdit;
    private EditText passEdit;
    private WifiConfirmListener listener;

    public WIFIDialog(Context context) {
        this.context = context;
    }

    public WIFIDialog build() {
        // 20 dp of padding converted to pixels.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        ssidEdit = new EditText(context);
        ssidEdit.setSingleLine(true);
        passEdit = new EditText(context);
        passEdit.setSingleLine(true);
        // Masks the typed password.
        passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button confirm = new Button(context);
        confirm.setText(context.getString(StringResourceIds.sure));
        confirm.setOnClickListener(v -> {
            // The dialog closes first, and the listener still gets the texts because the fields
            // keep them.
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm(ssidEdit.getText().toString(), passEdit.getText().toString());
            }
        });
        layout.addView(ssidEdit);
        layout.addView(passEdit);
        layout.addView(confirm);
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(layout);
        // Prefilling is the last step, so it runs only once both fields exist.
        refresh();
        return this;
    }

    public WIFIDialog setListener(WifiConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /** Fills in the network the phone is connected to, when it can be read. */
    public void refresh() {
        // Uses the application context to get the Wi-Fi service.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        String ssid = info != null ? info.getSSID() : null;
        // When no name can be read, or the platform returns its "<unknown ssid>" placeholder, the
        // field keeps whatever text it already held.
        if (ssid != null && !"<unknown ssid>".equals(ssid)) {
            // The name is reported wrapped in double quotes. Every double-quote character is
            // removed, so "Home" becomes Home.
            ssidEdit.setText(ssid.replace("\"", ""));
        }
        // Clears the password on each refresh, even when the name stays the same.
        passEdit.setText("");
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
