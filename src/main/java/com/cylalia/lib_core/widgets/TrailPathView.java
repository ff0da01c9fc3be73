/*
 * Connects a list of view-space points with a rounded stroke and marks the first and last points
 * with filled dots. setPoints copies the list and requests a redraw. On each pass, onDraw rebuilds
 * one reused Path from that copy.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a workout's track over the map as a line through the given points (screen positions in
 * this view), with the start and the end marked.
 */
public class TrailPathView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused between draws and cleared at the start of each onDraw, so no Path is allocated per
     * frame.
     */
    private final Path path = new Path();
    private List<Point> points = new ArrayList<>();

    public TrailPathView(Context context) {
        this(context, null);
    }

    public TrailPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        // 3 dp in pixels; the end dots are sized from this width.
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.parseColor("#FF00BF7C"));
        startPaint.setColor(Color.parseColor("#FF43A047"));
        endPaint.setColor(Color.parseColor("#FFE53935"));
    }

    public void setPoints(List<Point> points) {
        // The list is copied, so later changes to the caller's list do not alter the drawing until
        // setPoints is called again. A null list becomes an empty one.
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        path.reset();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, linePaint);
        // At density 2 the stroke is 6 px wide, so each dot has a radius of 9 px.
        float radius = linePaint.getStrokeWidth() * 1.5f;
        Point start = points.get(0);
        Point end = points.get(points.size() - 1);
        canvas.drawCircle(start.x, start.y, radius, startPaint);
        // The end dot is drawn last. When start and end are the same point, as with a single
        // point, the end dot covers the start dot.
        canvas.drawCircle(end.x, end.y, radius, endPaint);
    }
}
