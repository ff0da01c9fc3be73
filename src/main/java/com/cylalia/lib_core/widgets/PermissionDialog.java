/*
 * Shows a full-width permission dialog with seven tappable views: the content area, four item rows
 * and two text buttons. All seven forward their clicks to one listener supplied by the caller. The
 * caller tells the taps apart by the clicked view's id and decides what happens next, including
 * dismissing, since no handler here closes the dialog. setPermissionGranted updates the text and
 * color of one status line.
 */
package com.cylalia.lib_core.widgets;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.AppUtils;

public class PermissionDialog
{
    /**
     * Item rows cl_item1 to cl_item4; each one forwards its taps to clickListener.
     */
    private ConstraintLayout item1Layout;
    private ConstraintLayout item2Layout;
    private ConstraintLayout item3Layout;
    private ConstraintLayout item4Layout;
    private RelativeLayout contentLayout;
    /**
     * Shared target of every click handler. It has no default, so setClickListener must supply a
     * listener before the user can tap anything.
     */
    private View.OnClickListener clickListener;
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView navText;
    private TextView posText;
    private RelativeLayout rootLayout;
    private AppCompatTextView valueText;

    public PermissionDialog(Context context)
    {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Caller order is build(), setClickListener(...), then show(); setPermissionGranted may be
     * called at any time after build.
     */
    public PermissionDialog build()
    {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_permission_dialog, null);
        this.rootLayout = (RelativeLayout) view.findViewById(ViewIds.rl_bg);
        this.contentLayout = (RelativeLayout) view.findViewById(ViewIds.rl_view);
        this.item1Layout = (ConstraintLayout) view.findViewById(ViewIds.cl_item1);
        this.item2Layout = (ConstraintLayout) view.findViewById(ViewIds.cl_item2);
        this.item3Layout = (ConstraintLayout) view.findViewById(ViewIds.cl_item3);
        this.item4Layout = (ConstraintLayout) view.findViewById(ViewIds.cl_item4);
        this.navText = (TextView) view.findViewById(ViewIds.tv_nav);
        this.valueText = (AppCompatTextView) view.findViewById(ViewIds.tv_value3);
        this.posText = (TextView) view.findViewById(ViewIds.tv_pos);
        // Cancelable is left at the Dialog default.
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        this.dialog.setContentView(view);
        // The root width matches the default display's width in pixels.
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(this.display.getWidth(), -2));
        // Each handler reads clickListener at tap time, not at build time. So setClickListener may
        // be called after build, and a later call replaces the target for all seven views at once.
        this.contentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionDialog.this.clickListener.onClick(v);
            }
        });
        this.item1Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionDialog.this.clickListener.onClick(v);
            }
        });
        this.item2Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                PermissionDialog.this.clickListener.onClick(v);
            }
        });
        this.item3Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionDialog.this.clickListener.onClick(v);
            }
        });
        this.item4Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionDialog.this.clickListener.onClick(v);
            }
        });
        this.navText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionDialog.this.clickListener.onClick(v);
            }
        });
        this.posText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionDialog.this.clickListener.onClick(v);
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

    /**
     * Granted shows app_has_get in the color_primary color; not granted shows
     * permission_unauthorized in the cl_sport_title color. Before build, valueText is null and
     * nothing changes.
     */
    public void setPermissionGranted(boolean isGranted)
    {
        if (this.valueText != null)
        {
            this.valueText.setText(AppUtils.getString(isGranted ? StringResourceIds.app_has_get : StringResourceIds.permission_unauthorized));
            this.valueText.setTextColor(isGranted ? this.context.getResources().getColor(ColorRes.color_primary):
                    this.context.getResources().getColor(ColorRes.cl_sport_title));
        }
    }

    public PermissionDialog setClickListener(View.OnClickListener onClickListener)
    {
        this.clickListener = onClickListener;
        return this;
    }

    public void show()
    {
        this.dialog.show();
    }
}
