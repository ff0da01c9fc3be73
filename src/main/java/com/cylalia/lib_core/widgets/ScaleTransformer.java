package com.cylalia.lib_core.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager pages shrink and fade as they leave the middle: the centred page is full size, its
 * neighbours 85 % and a little transparent.
 */
public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
