/*
 * Fills a ViewFlipper with one view per adapter item and flips to the next view every 3000 ms,
 * sliding it in from below while the old one leaves upward.
 */
package com.cylalia.lib_core.widgets.scrollmsg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import rolling.RollingTextAdapter;

/**
 * A one-line message board: the adapter's messages roll upwards one after another, a new one every
 * three seconds. A single message just stays.
 */
public class TextViewSwitcher extends ViewFlipper {

    public TextViewSwitcher(Context context) {
        this(context, null);
    }

    public TextViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: 1 is one height below and -1 is one
        // height above.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(400);
        return animation;
    }

    public void setAdapter(RollingTextAdapter adapter) {
        // Stops any running flip and drops the previous views before refilling.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(getContext(), null, i));
        }
        // With zero or one view there is nothing to roll, so flipping stays off.
        if (adapter.getCount() > 1) {
            startFlipping();
        }
    }
}
