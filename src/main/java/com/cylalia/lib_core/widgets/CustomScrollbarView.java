/*
 * Draws a rounded track across the whole view and a rounded thumb on it, sized and placed from the
 * attached RecyclerView's horizontal scroll range, extent and offset; the scroll listener added in
 * setRecyclerView redraws it on every scroll.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin horizontal scroll indicator for a sideways list: a track with a thumb whose length and
 * position follow the visible part of the list.
 */
public class CustomScrollbarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;

    public CustomScrollbarView(Context context) {
        this(context, null);
    }

    public CustomScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        thumbPaint.setColor(Color.parseColor("#FFC9953F"));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        // Draws once straight away, so the thumb is right before the list has scrolled.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius gives track and thumb round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Without a list only the track is drawn.
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        int offset = recyclerView.computeHorizontalScrollOffset();
        // With nothing to scroll (zero range, or the whole list visible) the thumb fills the
        // track.
        if (range <= 0 || extent >= range) {
            rect.set(0, 0, getWidth(), getHeight());
        } else {
            // Thumb length is the visible share of the content: width 200, range 1000 and extent
            // 250 give 50 px.
            float thumb = getWidth() * (float) extent / range;
            // Offset runs from 0 to range − extent and is mapped onto 0 to width − thumb: with the
            // numbers above, offset 375 puts the left edge at 150 × 375 / 750 = 75.
            float left = (getWidth() - thumb) * offset / (float) (range - extent);
            rect.set(left, 0, left + thumb, getHeight());
        }
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
