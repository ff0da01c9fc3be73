/*
 * Builds a PopupWindow through a Builder that gathers settings in PopupWindowHelper.PopupParams,
 * applies them to the window's helper, tells an optional show listener about the content view, and
 * then measures that content with no size limits. getWidth and getHeight return the content's
 * measured size rather than PopupWindow's own layout values, so they depend on the measure done at
 * the end of build(). dismiss() also resets the background alpha through the same helper.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    /**
     * Helper tied to this window when it is constructed; it owns the content view read by
     * getWidth/getHeight and receives the builder's params in build().
     */
    final PopupWindowHelper controller;

    /**
     * Private, so every instance comes from Builder.build(), which applies params and measures the
     * content before returning it.
     */
    private BasePopupWindow(Context context) {
        controller = new PopupWindowHelper(context, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //透明度变回
        controller.setBackgroundAlpha(1f);
    }

    @Override
    public int getHeight() {
        // A view's measured height stays 0 until measure() has run, which build() does before
        // handing the window out.
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    public interface OnViewShowListener {
        void onShow(View view, int layoutRes);
    }


    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        private final PopupWindowHelper.PopupParams params;
        private OnViewShowListener showListener;

        public Builder(Context context) {
            params = new PopupWindowHelper.PopupParams(context);
        }

        public BasePopupWindow build() {
            BasePopupWindow dialog = new BasePopupWindow(params.context);
            params.apply(dialog.controller);
            // The listener runs only when a non-zero layout resource id was set, and it runs after
            // params are applied so the content view it receives already exists.
            if (showListener != null && params.layoutRes != 0) {
                showListener.onShow(dialog.controller.contentView, params.layoutRes);
            }

            // measure the content unconstrained so getWidth()/getHeight() report its natural size
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            // Without this measure the getters would report 0, so anything that sizes or positions
            // the popup from them would be off.
            dialog.controller.contentView.measure(width, height);
            return dialog;
        }

        @SuppressWarnings("all")
        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            // Clears any content view held in params so the layout resource set here is the one
            // used.
            params.contentView = null;
            params.layoutRes = layoutRes;
            return this;
        }

        public Builder setShowListener(OnViewShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public Builder setAlpha(float alpha) {
            // useAlpha records that an alpha was set explicitly, so code reading params can tell
            // it apart from the field's default.
            params.useAlpha = true;
            params.alpha = alpha;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            params.focusable = outsideTouchable;
            return this;
        }

        public Builder setAnimationStyle(int animStyle) {
            // hasAnimation works the same way, marking animationStyle as set.
            params.hasAnimation = true;
            params.animationStyle = animStyle;
            return this;
        }

    }


}
