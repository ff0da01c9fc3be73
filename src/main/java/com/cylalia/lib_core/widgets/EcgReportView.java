package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of an ECG report: the row's samples drawn as a line from left to right, scaled so the
 * lowest and highest sample fill the row's height.
 */
public class EcgReportView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<Number> values = new ArrayList<>();

    public EcgReportView(Context context) {
        this(context, null);
    }

    public EcgReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
    }

    /**
     * The samples of this row (any Number); null clears the row.
     */
    public void setValue(List values) {
        this.values = values == null ? new ArrayList<>() : new ArrayList<Number>(values);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.size() < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Number value : values) {
            min = Math.min(min, value.floatValue());
            max = Math.max(max, value.floatValue());
        }
        float range = max - min == 0 ? 1 : max - min;
        float stepX = (float) getWidth() / (values.size() - 1);
        path.reset();
        for (int i = 0; i < values.size(); i++) {
            float y = getHeight() - (values.get(i).floatValue() - min) / range * getHeight();
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * stepX, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
