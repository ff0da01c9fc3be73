/*
 * Shows a non-cancelable dialog whose only button stays disabled during a 30-second countdown and
 * can close the dialog once the countdown ends. Callers chain build() and then show(). build
 * creates the views and the dialog. show displays the dialog and starts the countdown, which ticks
 * on the shared handler once per second and rewrites the button label on each tick.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.AppUtils;

public class MaintenanceDialog
{
    /**
     * Seconds left before the button unlocks; reset to 30 each time the countdown starts.
     */
    private int countdown = 30;
    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so each tick runs on that
     * thread and updates the button there.
     */
    private Handler handler = new Handler();
    private AppCompatTextView okButton;
    private RelativeLayout rootLayout;

    public MaintenanceDialog(Context context)
    {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Must only run after build(), because it needs okButton; while okButton is null it only
     * clears pending ticks.
     */
    private void startCountdown()
    {
        // Drops any tick still pending, so a repeated show restarts from 30 instead of running two
        // countdowns side by side.
        this.handler.removeCallbacksAndMessages(null);
        if (this.okButton != null)
        {
            this.okButton.setEnabled(false);
            this.countdown = 30;
            this.okButton.setText(this.context.getString(StringResourceIds.app_502_hint_read, String.valueOf(this.countdown)));
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    MaintenanceDialog maintenanceDialog = MaintenanceDialog.this;
                    maintenanceDialog.countdown = maintenanceDialog.countdown - 1;
                    MaintenanceDialog.this.okButton.setText(MaintenanceDialog.this.context.getString(StringResourceIds.app_502_hint_read, String.valueOf(MaintenanceDialog.this.countdown)));
                    // Ticks count 29 down to 0, so the button unlocks about 30 seconds after show.
                    // At 0 the label switches from the countdown text to the acknowledge text, and
                    // no further tick is posted.
                    if (MaintenanceDialog.this.countdown == 0)
                    {
                        MaintenanceDialog.this.okButton.setEnabled(true);
                        MaintenanceDialog.this.okButton.setText(AppUtils.getString(StringResourceIds.i_know));
                        return;
                    }
                    MaintenanceDialog.this.handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    public MaintenanceDialog build()
    {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_server_maintenance_dialog, null);
        this.rootLayout = (RelativeLayout) view.findViewById(ViewIds.rl_bg);
        this.okButton = (AppCompatTextView) view.findViewById(ViewIds.tv_know);
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        this.dialog.setContentView(view);
        // Back and outside taps cannot close it; only the button dismisses, and only once it is
        // enabled.
        this.dialog.setCancelable(false);
        // The root width equals the default display's width in pixels.
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(this.display.getWidth(), -2));
        this.okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MaintenanceDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * Requires build() to have run, because the dialog is created there; the same holds for
     * getDialog and show.
     */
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
        startCountdown();
    }
}
