package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's popup base: shown over the whole activity window (added to its decor
 * view) and removed again on dismiss.
 */
public abstract class BasePopupView extends FrameLayout {
    public boolean destroyOnDismiss;
    public int navigationBarColor;
    private Runnable onDismiss;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Called before the popup is added to the window: builds its content. */
    protected abstract void onCreate();

    public BasePopupView show() {
        if (getParent() == null) {
            onCreate();
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (destroyOnDismiss) {
            removeAllViews();
        }
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    /** The task run each time the popup is dismissed. */
    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    /** The content view of the activity the popup is shown over. */
    public View getActivityContentView() {
        return ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
