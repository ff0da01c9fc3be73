package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * The watch-face maker's canvas: a preview of the watch screen (its corners rounded like the
 * screen's) on which the time and data elements can be dragged and stay inside the screen.
 * Children that fill the whole canvas (background, frame) stay put. Element positions are read as
 * ratios of the canvas size, which is how the watch takes them.
 */
public class DraggableContainer extends FrameLayout {

    private View dragged;
    private float lastX;
    private float lastY;
    private float cornerRadius;
    private boolean round;
    /** Indexes of children that stay where they are (the backdrop layers). */
    private final Set<Integer> fixed = new HashSet<>();
    private Runnable listener;

    public DraggableContainer(Context context) {
        this(context, null);
    }

    public DraggableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (round) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            }
        });
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidateOutline();
    }

    public void setRound(boolean round) {
        this.round = round;
        invalidateOutline();
    }

    public void setNotTouch(int index) {
        fixed.add(index);
    }

    /** Told each time a drag ends. */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    private boolean fills(View child) {
        return child.getWidth() >= getWidth() && child.getHeight() >= getHeight();
    }

    /** The topmost visible element (not a full-canvas layer) under the point. */
    private View elementAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && !fills(child) && !fixed.contains(i)
                    && x >= child.getX() && x < child.getX() + child.getWidth()
                    && y >= child.getY() && y < child.getY() + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = elementAt(ev.getX(), ev.getY());
            lastX = ev.getX();
            lastY = ev.getY();
            return dragged != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float x = Math.max(0, Math.min(getWidth() - dragged.getWidth(), dragged.getX() + ev.getX() - lastX));
                float y = Math.max(0, Math.min(getHeight() - dragged.getHeight(), dragged.getY() + ev.getY() - lastY));
                dragged.setX(x);
                dragged.setY(y);
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                if (listener != null) {
                    listener.run();
                }
                return true;
            default:
                return true;
        }
    }

    /** The element's left edge as a share of the canvas width (0 to 1). */
    public float getXRatio(View view) {
        return getWidth() == 0 ? 0 : view.getX() / getWidth();
    }

    /** The element's top edge as a share of the canvas height (0 to 1). */
    public float getYRatio(View view) {
        return getHeight() == 0 ? 0 : view.getY() / getHeight();
    }

    /**
     * The left edge of the element's child at index (e.g. the first digit of the time) as a share
     * of the canvas width.
     */
    public float getStartXRatio(View view, int index) {
        if (getWidth() == 0) {
            return 0;
        }
        float x = view.getX();
        if (view instanceof ViewGroup && index < ((ViewGroup) view).getChildCount()) {
            x += ((ViewGroup) view).getChildAt(index).getX();
        }
        return x / getWidth();
    }

    public float getOffsetXRatio(View view, int index) {
        return getStartXRatio(view, index);
    }
}
