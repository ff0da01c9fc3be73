package com.cylalia.lib_core.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round sport control that acts only when held: pressing it starts a ring filling around it
 * (record state 0); when the ring is full (HOLD_MILLIS) the listener gets record state 1. Letting go
 * earlier cancels the gesture (onRecordCancelled). The button's look is its background.
 */
public class RoundAnimationView extends View {

    public static final long HOLD_MILLIS = 1000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private RecordListener recordListener;
    private ValueAnimator animator;
    private float progress;

    public RoundAnimationView(Context context) {
        this(context, null);
    }

    public RoundAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6f);
        ringPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setOnRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startHold();
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cancelHold();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void startHold() {
        cancelAnimator();
        if (recordListener != null) {
            recordListener.onRecordChanged(0);
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(HOLD_MILLIS);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = 0;
                invalidate();
                if (!cancelled && recordListener != null) {
                    recordListener.onRecordChanged(1);
                }
            }
        });
        animator.start();
    }

    private void cancelHold() {
        if (animator != null && animator.isRunning()) {
            cancelAnimator();
            if (recordListener != null) {
                recordListener.onRecordCancelled();
            }
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            float inset = ringPaint.getStrokeWidth();
            ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(ringBounds, -90, 360 * progress, false, ringPaint);
        }
    }

    public interface RecordListener {
        void onRecordChanged(int recordState);

        void onRecordCancelled();
    }
}
