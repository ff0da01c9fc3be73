package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.view.View;

/**
 * A question with a positive and a negative button, on the app's alert dialog. build() (or
 * builder()) before the setters; each button runs its listener and closes the dialog.
 */
public class ConfirmDialog2 {

    private final AlertDialogBuilder builder;

    public ConfirmDialog2(Context context) {
        builder = new AlertDialogBuilder(context);
    }

    public ConfirmDialog2 build() {
        builder.build();
        return this;
    }

    public ConfirmDialog2 builder() {
        return build();
    }

    public ConfirmDialog2 setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public ConfirmDialog2 setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public ConfirmDialog2 setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        builder.show();
    }

    public void dismiss() {
        builder.dismiss();
    }
}
