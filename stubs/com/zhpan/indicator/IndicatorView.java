/*
 * Lays out one slider per page, each as wide as the slider width with the gap between, and paints
 * the current page's slider in the checked colour. setPageSize remeasures and redraws, and
 * onPageSelected redraws. The chained setters only store values until the next measure or draw.
 */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the page indicator of the zhpan BannerViewPager library (not served): a row of
 * dots, the current page's dot in the checked colour. The banner tells it the page count and the
 * current page.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float sliderGap;
    private float sliderWidth;
    private int normalColor = 0xFFC8CDD4;
    private int checkedColor = 0xFF9399A2;
    private float sliderRadius;
    private int slideMode;
    private int style;
    private int pageSize;
    private int currentPosition;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView setSliderGap(float gap) {
        this.sliderGap = gap;
        return this;
    }

    public IndicatorView setSliderWidth(float width) {
        this.sliderWidth = width;
        return this;
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public IndicatorView setSliderRadius(float radius) {
        this.sliderRadius = radius;
        return this;
    }

    public IndicatorView setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void onPageSelected(int position) {
        this.currentPosition = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pageSize * sliderWidth + Math.max(0, pageSize - 1) * sliderGap);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) sliderWidth, heightMeasureSpec));
    }

    /**
     * Style 0 draws dots, any other style rounded bars; slide mode 4 (scale) draws the sliders
     * other than the current one smaller.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < pageSize; i++) {
            boolean checked = i == currentPosition;
            paint.setColor(checked ? checkedColor : normalColor);
            float scale = slideMode == 4 && !checked ? 0.7f : 1f;
            float centerX = sliderWidth / 2 + i * (sliderWidth + sliderGap);
            float half = sliderWidth / 2 * scale;
            if (style == 0) {
                canvas.drawCircle(centerX, getHeight() / 2f, half, paint);
            } else {
                float top = getHeight() / 2f - half / 2;
                canvas.drawRoundRect(centerX - half, top, centerX + half, top + half, sliderRadius, sliderRadius, paint);
            }
        }
    }
}
