/*
 * An upgrade prompt that cannot be canceled by back or outside taps, so it closes only through its
 * upgrade or ignore buttons. The constructor builds the full-width window and sizes it. Setters
 * fill in the value text, the description, the button texts and the backdrop image. Both buttons
 * route to onClick, which informs the optional listener and then dismisses.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

public class UpgradeDialog extends Dialog implements android.view.View.OnClickListener
{
    private Activity mActivity;
    private AppCompatTextView descText;
    private Button confirmButton;
    private AppCompatTextView ignoreButton;
    private ImageView iconView;
    private UpgradeDialogListener listener;
    private AppCompatTextView valueText;

    public UpgradeDialog(Activity activity)
    {
        super(activity);
        this.mActivity = activity;
        requestWindowFeature(1);
        View view = View.inflate(getContext(), LayoutRes.dialog_app_upgrade, null);
        this.iconView = (ImageView) view.findViewById(ViewIds.iv_img);
        this.valueText = (AppCompatTextView) view.findViewById(ViewIds.tv_value);
        this.descText = (AppCompatTextView) view.findViewById(ViewIds.tv_des2);
        this.confirmButton = (Button) view.findViewById(ViewIds.btn_upgrade);
        this.ignoreButton = (AppCompatTextView) view.findViewById(ViewIds.btn_ignore);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // With cancel disabled, the two buttons are the only way out, and both pass through
        // onClick.
        setCancelable(false);
        this.confirmButton.setOnClickListener(this);
        this.ignoreButton.setOnClickListener(this);
        Window window = getWindow();
        if (window != null)
        {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Multiplying by 1.0f keeps the width equal to the screen width reported by
            // DensityUtils.
            attributes.width = (int) (DensityUtils.getScreenWidth(activity) * 1.0f);
            attributes.height = -2;
            window.setAttributes(attributes);
        }
    }

    public void setButtonTexts(String confirmText, String ignoreText)
    {
        this.confirmButton.setText(confirmText);
        this.ignoreButton.setText(ignoreText);
    }

    public void setContent(String value, String description, String descriptionColor)
    {
        this.valueText.setText(value);
        this.descText.setText(description);
        // The color is applied only when it is non-empty and contains '#'. For example, "#3366FF"
        // is parsed and applied, while "blue" or null leaves the layout color. A string with '#'
        // that Color.parseColor cannot read, such as "#12", throws IllegalArgumentException.
        if (!TextUtils.isEmpty(descriptionColor)&&(descriptionColor.contains("#")))
        {
            this.descText.setTextColor(Color.parseColor(descriptionColor));
        }
    }

    public void hideIgnoreButton()
    {
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does not
        // shift.
        this.ignoreButton.setVisibility(View.INVISIBLE);
    }

    public void loadBackdrop(String url)
    {
        // A null or empty URL falls back to the bundled upgrade_tips_backdrop_2 image.
        if (TextUtils.isEmpty(url))
        {
            ImageLoader.with(this.mActivity).loadResource(MipmapRes.upgrade_tips_backdrop_2, this.iconView);
        }
        else
        {
            ImageLoader.with(this.mActivity).load(url, this.iconView);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ViewIds.btn_upgrade)
        {
            if (this.listener != null)
            {
                listener.onUpgrade();
            }
        }
        if (v.getId() == ViewIds.btn_ignore)
        {
            if (this.listener != null)
            {
                listener.cancel();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void setListener(UpgradeDialogListener listener)
    {
        this.listener = listener;
    }

    public interface UpgradeDialogListener
    {
        void onUpgrade();

        /**
         * Called for the ignore button.
         */
        void cancel();
    }
}
