/*
 * Lets the user drag this view around its parent and snaps it sideways to the nearer edge on
 * release. On down, onTouchEvent records the finger's raw screen position and the view's position.
 * Once the finger passes the touch slop, the view moves by the finger's offset. On up, it either
 * starts the edge animation or reports a click. The vertical position is kept inside the parent,
 * and the horizontal position is settled by the animation.
 */
package com.cylalia.lib_core.widgets.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating button the user can drag over the screen. When let go it moves to the nearer side
 * edge; a touch that does not move is a click.
 */
public class FloatingMagnetView extends FrameLayout {

    public interface MagnetListener {
        void onClick(FloatingMagnetView magnetView);
    }

    private MagnetListener listener;
    /**
     * Raw screen coordinates are used because moving the view would shift coordinates measured
     * relative to it.
     */
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;
    /**
     * Movement in px below which a touch still counts as a tap.
     */
    private final int touchSlop;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetListener(MagnetListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once dragging starts it continues, even if the finger comes back inside the
                // slop.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    setX(startX + dx);
                    // Only y is clamped. x may pass the parent's sides until the release moves the
                    // view to an edge.
                    setY(clampY(startY + dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToEdge();
                } else if (listener != null) {
                    listener.onClick(this);
                }
                return true;
            // A cancelled gesture snaps to an edge but never counts as a click.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveToEdge();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float clampY(float y) {
        View parent = (View) getParent();
        if (parent == null) {
            return y;
        }
        // Keeps the top between 0 and the parent's height minus the view's own height. For
        // example, with a parent 1920 high and a view 150 high, y 1900 becomes 1770.
        return Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
    }

    /** Slides to the left or right edge of the parent, whichever is nearer. */
    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float center = getX() + getWidth() / 2f;
        // With a parent 1080 wide and a view 100 wide at x 600, the centre 650 is past 540, so the
        // view slides to 980.
        float target = center < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().x(target).setDuration(200).start();
    }

    /** Removes this view from the layout that holds it. */
    public void detachFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
