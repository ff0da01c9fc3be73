/*
 * Wraps a PopupWindow and configures it from a PopupParams bundle. A caller fills the PopupParams
 * fields, and apply() then sets the content, size, outside touch and focus, optional window
 * dimming and optional animation, in that order. The static apply methods forward to the helper's
 * private setters.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Desc PopupWindowHelper统一帮助类。
 */
public class PopupWindowHelper {
    private Context context;
    private PopupWindow popupWindow;
    private Window window;
    /**
     * Holds the view last handed to the PopupWindow, and is package-private so code in this
     * package can reach it.
     */
    View contentView;
    private View customView;
    private int layoutRes;

    PopupWindowHelper(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    static void applyAnimationStyle(PopupWindowHelper helper, int animationStyle) {
        helper.setAnimationStyle(animationStyle);
    }

    static void applyFocusable(PopupWindowHelper helper, boolean focusable) {
        helper.setFocusable(focusable);
    }

    static void applySize(PopupWindowHelper helper, int width, int height) {
        helper.setSize(width, height);
    }

    /**
     * Changes the alpha of the whole host Activity window, not of the popup. The context must be
     * an Activity, or the cast throws ClassCastException.
     */
    void setBackgroundAlpha(float alpha) {
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 窗体的透明度属性，范围是0.0到1.0
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Clears customView so the layout resource decides the content. setContentView does the
     * reverse by zeroing layoutRes, so the most recent call wins.
     */
    public void setContentLayout(int layoutResId) {
        customView = null;
        layoutRes = layoutResId;
        applyContentView();
    }


    public void setContentView(View view) {
        customView = view;
        layoutRes = 0;
        applyContentView();
    }

    /**
     * A non-zero layoutRes is inflated into a fresh view with no parent on every call. If neither
     * a layout nor a view is set, contentView keeps its previous value.
     */
    private void applyContentView() {
        if (layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        } else if (customView != null) {
            contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }

    private void setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * One flag drives both outside touch and focus. The background drawable is fully transparent,
     * so setting it adds no visible colour.
     */
    private void setFocusable(boolean focusable) {
        /*点击空白处 窗口消失*/
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(focusable); //触摸popWindow外层区域，popWindow是否响应
        popupWindow.setFocusable(focusable);//如果不设置，那么popWindow不会响应敲击返回键时间
    }

    /**
     * Both sizes must be non-zero to be used. If either is 0, both fall back to WRAP_CONTENT, so
     * (300, 0) wraps in both directions.
     */
    private void setSize(int width, int height) {
        if (width != 0 && height != 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    static class PopupParams {

        public int width, height;
        public int animationStyle;
        public View contentView;
        public Context context;
        /**
         * focusable defaults to true. useAlpha and hasAnimation default to false, so alpha and
         * animationStyle are ignored unless their flag is set.
         */
        public boolean focusable = true,useAlpha;
        public float alpha;
        public int layoutRes;
        public boolean hasAnimation;

        public PopupParams(Context context) {
            this.context = context;
        }

        /**
         * contentView takes priority over layoutRes. With neither set, this throws
         * IllegalArgumentException before size or focus is touched.
         */
        public void apply(PopupWindowHelper helper) {

            if (contentView != null) {
                helper.setContentView(contentView);
            } else if (layoutRes != 0) {
                helper.setContentLayout(layoutRes);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            applySize(helper, width, height);

            applyFocusable(helper, focusable);

            if (useAlpha) {
                helper.setBackgroundAlpha(alpha);
            }

            if (hasAnimation) {
                applyAnimationStyle(helper, animationStyle);
            }

        }
    }
}
