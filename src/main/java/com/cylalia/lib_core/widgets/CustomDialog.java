/*
 * Shows a dialog with an image, title, description and a button. The button's text, colors,
 * background and position all come from setContent. The button's geometry is given in the image's
 * own coordinates and scaled to the width the image has on screen. The close icon notifies
 * OnCloseListener and dismisses, while the button's click goes to the listener passed to
 * setContent. Touching outside does not close the dialog, but back still cancels it.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private ConstraintLayout rootLayout;
    private ImageView imageView;
    private ImageView closeImage;
    private OnCloseListener listener;
    private AppCompatTextView titleText;
    private AppCompatTextView desText;
    private AppCompatTextView optText;
    private AppCompatButton button;

    public CustomDialog(Activity context) {
        super(context);

        // The activity is kept for the image loader, the Glide request and the screen-width lookup
        // in setContent.
        this.activity=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_custom2, null);
        setContentView(view);

        rootLayout = view.findViewById(ViewIds.layout);
        imageView = view.findViewById(ViewIds.iv_img);
        button = view.findViewById(ViewIds.iv_button);
        titleText = view.findViewById(ViewIds.tv_title);
        optText = view.findViewById(ViewIds.tv_opt);
        desText = view.findViewById(ViewIds.tv_des);
        closeImage = view.findViewById(ViewIds.iv_close);

        // An outside touch is ignored, so the dialog closes only through the close icon, back, or
        // a dismiss() call.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        closeImage.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = (int) (1f * DensityUtils.getScreenWidth(context));
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }

    }

    /**
     * Fills the dialog's views and places the button. imgSize is the width of the image the btn
     * coordinates refer to.
     */
    public void setContent(String imgUrl, int imgSize,
                           String title, String titleColor,
                           String des, String desColor,
                           String tvText, String tvTextColor, String tvTextBg,
                           String btnBg, int btnWidth, int btnHeight, int btnX, int btnY,
                           View.OnClickListener listener) {
        ImageLoader.getInstance(activity).displayImage(imgUrl, imageView);
        titleText.setText(title);
        // Any exception from parsing, such as a malformed or null color string, is swallowed and
        // the text keeps its layout color.
        try {
            titleText.setTextColor(Color.parseColor(titleColor));
        } catch (Exception e) {

        }
        desText.setText(des);
        try {
            desText.setTextColor(Color.parseColor(desColor));
        } catch (Exception e) {

        }

        button.setText(tvText);
        try {
            button.setTextColor(Color.parseColor(tvTextColor));
        } catch (Exception e) {
        }

        // Background priority is an image URL in btnBg, then a color tint from tvTextBg, and with
        // neither the button is hidden only when tvText is empty.
        if (TextUtils.isEmpty(btnBg)) {
            if (TextUtils.isEmpty(tvTextBg)) {
                if (TextUtils.isEmpty(tvText)) {
                    // Returning here skips the sizing, VISIBLE and click-listener steps, so a
                    // hidden button gets no listener from this call.
                    button.setVisibility(View.GONE);
                    return;
                }
            } else {
                // A tint colors the button's existing background shape instead of replacing it.
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(tvTextBg));
                button.setBackgroundTintList(colorStateList);
            }
        } else {
            // The tint is cleared so the downloaded drawable shows in its own colors.
            button.setBackgroundTintList(null);
            // The load is asynchronous, so the background changes later in onResourceReady.
            // onLoadCleared does nothing, so the button keeps whatever background it last had.
            Glide.with(activity).load(btnBg).diskCacheStrategy(DiskCacheStrategy.ALL).into(
                    new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable background, Transition<? super Drawable> transition) {
                            button.setBackground(background);
                        }
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

        }
        // scale the button geometry from image coordinates to the on-screen image width
        float ratio = (AppUtils.getScreenWidth(activity) - AppUtils.dp2px(60.0F)) / imgSize;
        // Example: on a 1080 px wide screen where 60 dp is 180 px, the image shows 900 px wide.
        // With imgSize 450 the ratio is 2, so a 200x80 button at (50, 30) becomes 400x160 with
        // start margin 100 and top margin 60.
        int newWidth = (int) (btnWidth * ratio);
        int newHeight = (int) (btnHeight * ratio);
        int newX = (int) (btnX * ratio);
        int newY = (int) (btnY * ratio);

        // The cast assumes the button's parent is a ConstraintLayout; another parent type would
        // throw ClassCastException.
        ConstraintLayout.MarginLayoutParams params = (ConstraintLayout.LayoutParams) button.getLayoutParams();

        params.setMarginStart(newX);
        params.topMargin = newY;
        params.width = newWidth;
        params.height = newHeight;
        // Made visible again in case an earlier call hid it.
        button.setVisibility(View.VISIBLE);
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon uses this click handler. The listener may be null, and the dialog is
        // dismissed either way.
        if (v.getId() == ViewIds.iv_close) {
            if (listener != null) listener.cancel();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public interface OnCloseListener {
        void cancel();
    }
}
