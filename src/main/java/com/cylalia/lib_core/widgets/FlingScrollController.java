/*
 * Turns horizontal touch input into integer scroll deltas for a ScrollCallback. While dragging,
 * onTouchEvent reports the x change directly. Flings and startScroll instead drive a Scroller,
 * which the Handler polls by re-sending the same message until it finishes, reporting each step's
 * delta. A scrollMsg run ends with onFinished followed by a finishMsg run, and a finishMsg run
 * ends in stopScroll. The scrolling flag pairs onStarted with onStopped so each fires once per
 * gesture. The Handler binds to the constructing thread's Looper, so that thread needs one.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class FlingScrollController {
    private final GestureDetector gestureDetector;
    /**
     * The message code says what happens when the scroller stops: scrollMsg leads to onScrollEnd,
     * and finishMsg leads to stopScroll.
     */
    private final int scrollMsg = 0;
    private final int finishMsg = 1;
    private float lastTouchX;
    private Scroller scroller;
    private final Handler handler;
    private boolean scrolling;
    private final ScrollCallback callback;
    /**
     * The last scroller x already reported. It is reset to 0 before each fling or startScroll
     * because both start the scroller at 0.
     */
    private int currentX;

    public FlingScrollController(Context context, ScrollCallback callback) {
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                scroller.computeScrollOffset();
                int x = scroller.getCurrX();
                // The delta is previous minus current. From 0 to a scroller x of -120, onScroll
                // gets +120. Negating velocityX in onFling keeps this sign the same as a drag in
                // that direction.
                int delta = currentX - x;
                currentX = x;
                if (delta != 0) {
                    FlingScrollController.this.callback.onScroll(delta);
                }
                // Both values are ints, so this is true only when x has reached the final x. It
                // ends the loop at once instead of waiting for the scroller's time to run out.
                if (Math.abs(x - scroller.getFinalX()) < 1) {
                    currentX = scroller.getFinalX();
                    scroller.forceFinished(true);
                }
                // Re-sending the same what keeps the polling loop going, with one step per
                // message.
                if (!scroller.isFinished()) {
                    handler.sendEmptyMessage(msg.what);
                } else if (msg.what == scrollMsg) {
                    onScrollEnd();
                } else {
                    stopScroll();
                }
                return true;
            }
        });
        this.callback = callback;
        GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {


                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        // Returns true without reporting anything, because drag deltas come from
                        // onTouchEvent instead.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        currentX = 0;
                        // The fling starts at x 0 with no x bounds and y fixed at 0, and the
                        // handler loop then reports the deltas.
                        scroller.fling(0, currentX, (int) (-velocityX), 0,
                                -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
                        scheduleMessage(scrollMsg);
                        return true;
                    }
                };
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        // Sets how quickly a fling slows down, and so how far it travels for a given velocity.
        scroller.setFriction(0.05f);
    }

    private void cancelMessages() {
        handler.removeMessages(scrollMsg);
        handler.removeMessages(finishMsg);
    }

    private void onScrollEnd() {
        // onFinished fires first. The following finishMsg run finds the scroller already finished
        // and calls stopScroll, which fires onStopped.
        callback.onFinished();
        scheduleMessage(finishMsg);
    }

    private void scheduleMessage(int what) {
        // Clearing both codes first means at most one polling message is pending.
        cancelMessages();
        handler.sendEmptyMessage(what);
    }

    private void notifyStarted() {
        if (!scrolling) {
            scrolling = true;
            callback.onStarted();
        }
    }

    void stopScroll() {
        if (scrolling) {
            callback.onStopped();
            scrolling = false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // A new touch stops any running fling or polling loop so the finger takes over.
                scroller.forceFinished(true);
                cancelMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The value is truncated toward zero, and lastTouchX moves only when a delta is
                // sent, so fractions add up. From 100.4, a move to 100.9 sends nothing, and a
                // later move to 101.5 sends 1.
                int distanceX = (int) (event.getX() - lastTouchX);
                if (distanceX != 0) {
                    notifyStarted();
                    callback.onScroll(distanceX);
                    lastTouchX = event.getX();
                }
                break;
        }
        // The detector sees every event. An ACTION_UP that it does not treat as a fling ends the
        // scroll here, while a fling instead starts the scroller in onFling.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onScrollEnd();
        }
        return true;
    }

    public void startScroll(int distance, int duration) {
        scroller.forceFinished(true);
        currentX = 0;
        // A duration of 0 means the default of 400 ms.
        scroller.startScroll(0, 0, distance, 0, duration == 0 ? 400 : duration);
        scheduleMessage(scrollMsg);

        // This is the only scroller path that calls notifyStarted. A fling relies on the drag
        // before it having already started the scroll.
        notifyStarted();
    }

    public interface ScrollCallback {
        void onScroll(int delta);

        void onFinished();

        void onStopped();

        void onStarted();
    }

}
