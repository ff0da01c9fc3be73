/*
 * A full-width, centered dialog with an image, a title, a description and one option button. The
 * constructor builds and configures it, and setters fill in the content. Taps on the option button
 * go to this class's onClick, which notifies the listener and dismisses, unless setOption replaces
 * that click handler. Back can close the dialog, but touching outside cannot.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

public class NewThemeDialog extends Dialog implements android.view.View.OnClickListener
{
    private AppCompatTextView descView;
    private ImageView iconView;
    private Activity mActivity;
    private ConstraintLayout mLayout;
    private NewThemeDialogListener listener;
    private AppCompatTextView optionView;
    private AppCompatTextView titleView;

    public NewThemeDialog(Activity activity)
    {
        super(activity);
        this.mActivity = activity;
        // Window features must be requested before setContentView, which comes later in this
        // constructor.
        requestWindowFeature(1);
        View view = View.inflate(getContext(), LayoutRes.dialog_new_theme, null);
        this.mLayout = (ConstraintLayout) view.findViewById(ViewIds.layout);
        this.iconView = (ImageView) view.findViewById(ViewIds.iv_img);
        this.titleView = (AppCompatTextView) view.findViewById(ViewIds.tv_title);
        this.optionView = (AppCompatTextView) view.findViewById(ViewIds.tv_opt);
        if (this.optionView != null) this.optionView.setOnClickListener(this);
        this.descView = (AppCompatTextView) view.findViewById(ViewIds.tv_des);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        if (window != null)
        {
            window.setGravity(Gravity.CENTER);
            // Clearing the window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Multiplying by 1.0f keeps the width equal to the screen width reported by
            // DensityUtils.
            attributes.width = (int) (DensityUtils.getScreenWidth(activity) * 1.0f);
            attributes.height = -2;
            window.setAttributes(attributes);
        }
    }

    /**
     * Replaces the click handler set in the constructor. After this call, option-button taps go
     * only to btn_opt_listener and no longer reach onClick, the NewThemeDialogListener or the
     * automatic dismiss.
     */
    public void setOption(String btn_opt_text, View.OnClickListener btn_opt_listener)
    {
        if (this.optionView != null)
        {
            this.optionView.setText(btn_opt_text);
            this.optionView.setOnClickListener(btn_opt_listener);
        }
    }

    public void setDescription(String text, String color)
    {
        this.descView.setText(text);
        // A null or empty color keeps the layout's text color. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException for strings it cannot parse.
        if (!(color == null || color.isEmpty()))
        {
            this.descView.setTextColor(Color.parseColor(color));
        }
    }

    public void loadImage(String url)
    {
        ImageLoader.with(mActivity).load(url, this.iconView);
    }

    public void setTitle(String text)
    {
        this.titleView.setText(text);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ViewIds.tv_opt)
        {
            if (this.listener != null)
            {
                this.listener.onOptionClick();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void setListener(NewThemeDialogListener listener)
    {
        this.listener = listener;
    }

    public interface NewThemeDialogListener
    {
        void onOptionClick();
    }
}
