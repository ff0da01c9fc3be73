/*
 * Builds a cancelable two-button confirmation dialog and routes the two buttons to a
 * TipDialogListener. Its description defaults to a permission hint that names the app. Callers
 * chain build() first, then the fluent setters, then show(). Setters called before build find the
 * views null and do nothing, except setListener, which only stores the listener.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;

public class TipDialog3
{
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView titleView;
    private TextView posView;
    private TextView cancelView;
    private TextView descView;
    /**
     * Read when a button is tapped, so it must be set before the user taps either button.
     */
    private TipDialogListener listener;
    private RelativeLayout rootLayout;

    public TipDialog3(Context context)
    {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * The context is cast to Activity for the formatted string, so it must be an Activity.
     */
    public TipDialog3 build()
    {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_tip_dialog, null);
        this.rootLayout = (RelativeLayout) view.findViewById(ViewIds.rl_bg);
        this.titleView = (TextView) view.findViewById(ViewIds.tv_title);
        this.descView = (TextView) view.findViewById(ViewIds.tv_des);
        this.cancelView = (TextView) view.findViewById(ViewIds.tv_cancel);
        this.posView = (TextView) view.findViewById(ViewIds.tv_pos);
        // Default text is string_permission_hint1, a line break, then string_permission_hint3
        // formatted with the app name. setDescription replaces it and hideDescription hides it.
        this.descView.setText(AppUtils.getString(StringResourceIds.string_permission_hint1) + "\n" + AppUtils.getFormattedString((Activity) this.context, StringResourceIds.string_permission_hint3, AppUtils.getString(StringResourceIds.app_name)));
        // In dark mode a fixed text color is applied to the description only; the other texts keep
        // their layout colors.
        if (SettingsManager.darkMode) {
            this.descView.setTextColor(-1);
        }
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        this.dialog.setContentView(view);
        // Back and outside taps close the dialog without calling either listener method.
        this.dialog.setCancelable(true);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(this.display.getWidth(), -2));
        // Neither button dismisses on its own. The listener's onCancel or onConfirm must call
        // dismiss if the dialog should close.
        this.cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TipDialog3.this.listener.onCancel();
            }
        });
        this.posView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TipDialog3.this.listener.onConfirm();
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

    public TipDialog3 hideDescription()
    {
        if (this.descView != null) {
            this.descView.setVisibility(View.GONE);
        }
        return this;
    }

    public TipDialog3 setCancelText(String cancelText)
    {
        if (this.cancelView != null) {
            this.cancelView.setText(cancelText);
        }
        return this;
    }

    public TipDialog3 setPosText(String posText)
    {
        if (this.posView != null) {
            this.posView.setText(posText);
        }
        return this;
    }

    public TipDialog3 setDescription(String description)
    {
        if (this.descView != null) {
            this.descView.setText(description);
        }
        return this;
    }

    public TipDialog3 setListener(TipDialogListener listener)
    {
        this.listener = listener;
        return this;
    }

    /**
     * Also forces the title visible, so a title hidden in the layout appears once a text is set.
     */
    public TipDialog3 setTitle(String title)
    {
        if (this.titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
        return this;
    }

    public void show()
    {
        this.dialog.show();
    }

    public interface TipDialogListener
    {
        void onConfirm();

        void onCancel();
    }
}
