/*
 * Builds a non-cancelable, full-width dialog around a VerifyEditText code field and reports the
 * completed entry to a listener supplied by the caller. build() must be called before show(),
 * dismiss() or getDialog() do anything useful, because it is what creates the dialog.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import com.songsenior.verifyedittext.VerifyEditText;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PasswordDialog
{
    private Context context;
    private Dialog dialog;

    public interface PasswordDialogListener
    {
        void onPasswordEntered(String password);
    }

    public PasswordDialog(Context context)
    {
        this.context = context;
    }

    public PasswordDialog build(final PasswordDialogListener listeners)
    {
        View v = LayoutInflater.from(this.context).inflate(LayoutRes.view_password_dialog, null, false);
        v.setBackgroundColor(0);
        this.dialog = new Dialog(this.context, StyleRes.custom_dialog2);
        this.dialog.setContentView(v);
        this.dialog.setCancelable(false);
        Window window = this.dialog.getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps the style's values and changes only the
            // width.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = -1;
            window.setAttributes(layoutParams);
            window.getAttributes().windowAnimations = StyleRes.Dialog_Anim;
            window.setGravity(Gravity.CENTER);
        }
        VerifyEditText vet1 = (VerifyEditText) v.findViewById(ViewIds.vet1);
        // Fires when the VerifyEditText reports its input complete. The text is passed on
        // unchanged, and with a null listener the entry is ignored. The dialog stays open, so the
        // caller decides when to dismiss it.
        vet1.setOnInputCompleteListener(new VerifyEditText.OnInputCompleteListener()
        {
            @Override
            public void onInputComplete(String msg)
            {
                if (listeners != null)
                {
                    listeners.onPasswordEntered(msg);
                }
            }
        });
        return this;
    }

    public void dismiss()
    {
        this.dialog.dismiss();
    }

    public Dialog getDialog()
    {
        return this.dialog;
    }

    public void show()
    {
        this.dialog.show();
    }
}
