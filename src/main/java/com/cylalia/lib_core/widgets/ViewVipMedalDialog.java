/*
 * Medal dialog. build inflates the layout and fills the description with the app name. It also
 * loads the medal image into animView, attaches the medal_get animation to the medal layout, sizes
 * the background to the display width and routes close taps to confirmListener. The close tap does
 * not dismiss the dialog, so the listener has to call dismiss. The setters use views made in
 * build, so build runs first.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.MipmapRes;
import com.cylalia.lib_core.R;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.lib_core.tool.ImageLoader;

public class ViewVipMedalDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private ImageView animView;
    private RelativeLayout medalLayout;
    private ImageView imageView;
    private ImageView closeView;
    private TextView desText;
    private TextView titleText;
    private Display display;
    private View.OnClickListener confirmListener;

    public ViewVipMedalDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ViewVipMedalDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_vip_medal_dialog, null);
        bgLayout = view.findViewById(ViewIds.rl_bg);
        animView = view.findViewById(ViewIds.iv_anim);
        medalLayout = view.findViewById(ViewIds.rl_medal);
        imageView = view.findViewById(ViewIds.iv_img);
        closeView = view.findViewById(ViewIds.iv_close);
        desText = view.findViewById(ViewIds.tv_des);
        titleText = view.findViewById(ViewIds.tv_title);
        // This default description can be replaced later through setDesText.
        desText.setText(context.getString(StringResourceIds.app_vip_medal_des, context.getString(StringResourceIds.app_name)));
        // The medal image goes into animView, which is not the medal layout that gets the
        // animation below.
        ImageLoader.with(context).load(MipmapRes.medal, animView,1);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.medal_get);
        // setAnimation attaches the animation to the view rather than starting it directly.
        medalLayout.setAnimation(animation);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the close tap does nothing and the dialog stays open.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ViewVipMedalDialog setDesText(String desText) {
        this.desText.setText(desText);
        return this;
    }

    /**
     * The field is read only at click time, so the listener can be set before or after build.
     */
    public ViewVipMedalDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ViewVipMedalDialog setTitleText(String titleText) {
        this.titleText.setText(titleText);
        return this;
    }

    public void show() {
        dialog.show();
    }

}
