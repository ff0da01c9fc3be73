package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Asks the user to rate the app: rate in the store (tv_pos), give feedback (tv_pos2) or not now
 * (tv_pos3). The three choices go to one click listener, which tells them apart by id.
 */
public class RateDialog
{
    private View.OnClickListener clickListener;
    private Context context;
    private Dialog dialog;
    private Display display;

    public RateDialog(Context context)
    {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public RateDialog build()
    {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_rate_dialog, null);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(ViewIds.rl_bg);
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        this.dialog.setContentView(view);
        // The width is the display width as read at build time.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(this.display.getWidth(), -2));
        View.OnClickListener forward = v -> RateDialog.this.clickListener.onClick(v);
        view.findViewById(ViewIds.tv_pos).setOnClickListener(forward);
        view.findViewById(ViewIds.tv_pos2).setOnClickListener(forward);
        view.findViewById(ViewIds.tv_pos3).setOnClickListener(forward);
        return this;
    }

    /**
     * Must be set before any tap, because the choices call it without a null check.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void show()
    {
        this.dialog.show();
    }

    public void dismiss()
    {
        this.dialog.dismiss();
    }
}
