package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An ECG recording drawn on a grid: the samples as one line, scaled so the lowest and highest fill
 * the height, samplesPerCell samples to each grid cell (so the strip is as wide as the recording).
 * With touch on, dragging scrolls along the strip.
 */
public class EcgPreview extends View {

    private static final float CELL = 24f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Path path = new Path();
    private List<Number> points = new ArrayList<>();
    private int samplesPerCell = 25;
    private boolean touch;
    private float offset;
    private float lastX;

    public EcgPreview(Context context) {
        this(context, null);
    }

    public EcgPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        gridPaint.setColor(Color.rgb(0xF8, 0xBB, 0xD0));
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    /** The samples (any Number) and how many of them make one grid cell. */
    public void setData(List points, int samplesPerCell) {
        this.points = points == null ? new ArrayList<>() : new ArrayList<Number>(points);
        this.samplesPerCell = Math.max(1, samplesPerCell);
        offset = 0;
        invalidate();
    }

    private float stripWidth() {
        return points.size() * CELL / samplesPerCell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touch) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float max = Math.max(0, stripWidth() - getWidth());
            offset = Math.max(0, Math.min(max, offset + lastX - event.getX()));
            lastX = event.getX();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float x = -(offset % CELL); x < getWidth(); x += CELL) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = 0; y < getHeight(); y += CELL) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        if (points.size() < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Number value : points) {
            min = Math.min(min, value.floatValue());
            max = Math.max(max, value.floatValue());
        }
        float range = max - min == 0 ? 1 : max - min;
        float step = CELL / samplesPerCell;
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float x = i * step - offset;
            float y = getHeight() - (points.get(i).floatValue() - min) / range * getHeight();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
