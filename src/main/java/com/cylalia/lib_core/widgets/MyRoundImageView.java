package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a shape: 1 a rounded rectangle of the given corner radius (a watch screen),
 * 2 a circle, anything else the plain rectangle. An optional border is drawn along the shape, and
 * the picture can be faded (setBitmapAlpha). The border is one colour, or a gradient from corner
 * to corner (setGradientColors).
 */
public class MyRoundImageView extends AppCompatImageView {

    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shapeType;
    private float radius;
    private int borderWidth;
    private int[] gradientColors;

    public MyRoundImageView(Context context) {
        this(context, null);
    }

    public MyRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        setRadius(radius);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /** A border running from the first colour (top left) over the second to the third. */
    public void setGradientColors(int startColor, int centerColor, int endColor) {
        gradientColors = new int[]{startColor, centerColor, endColor};
        invalidate();
    }

    /** 0 (invisible) to 1 (opaque). */
    public void setBitmapAlpha(float alpha) {
        setImageAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
    }

    private void buildShape() {
        float inset = borderWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clip.reset();
        if (gradientColors != null) {
            borderPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom,
                    gradientColors, null, Shader.TileMode.CLAMP));
        }
        if (shapeType == SHAPE_CIRCLE) {
            clip.addOval(bounds, Path.Direction.CW);
        } else if (shapeType == SHAPE_ROUND_RECT) {
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        } else {
            clip.addRect(bounds, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildShape();
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0 && (borderPaint.getColor() != 0 || gradientColors != null)) {
            canvas.drawPath(clip, borderPaint);
        }
    }
}
