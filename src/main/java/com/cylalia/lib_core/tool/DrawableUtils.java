/*
 * Builds GradientDrawable shapes (oval, rounded rectangle or plain rectangle) for previews drawn
 * in code. Every public method ends in the private shape helper, which sets the shape kind, the
 * intrinsic size, a fill parsed from colour text and a border of a width and colour. The rounded
 * rectangle adds its corner radius only after that helper returns. The overloads with other names
 * differ only in their names.
 */
package com.cylalia.lib_core.tool;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain shapes drawn in code for the watch-face previews: an oval (round screen), a rounded
 * rectangle (square screen with corners) or a rectangle, of a size, a fill colour ("#RRGGBB")
 * and a border.
 */
public class DrawableUtils {

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read, so a bad fillColor
     * fails here before any drawable is returned. setSize gives the intrinsic size that views
     * sizing to their content use.
     */
    private static GradientDrawable shape(int shape, int width, int height, String fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setSize(width, height);
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable createOval(int width, int height, String fillColor, int strokeWidth, int strokeColor) {
        return shape(GradientDrawable.OVAL, width, height, fillColor, strokeWidth, strokeColor);
    }

    /**
     * The casts drop the fraction rather than rounding, so 99.7f gives a 99-pixel oval;
     * DensityUtils.dp2px adds 0.5f first and would give 100.
     */
    public static GradientDrawable createOval(float width, float height, String fillColor, int strokeWidth, int strokeColor) {
        return createOval((int) width, (int) height, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createOvalDrawable(int width, int height, String fillColor, int strokeWidth, int strokeColor) {
        return createOval(width, height, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRect(int width, int height, int radius, String fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = shape(GradientDrawable.RECTANGLE, width, height, fillColor, strokeWidth, strokeColor);
        // The radius in pixels is set on the rectangle that shape() built, so every corner gets
        // the same curve.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawable(int width, int height, int radius, String fillColor, int strokeWidth, int strokeColor) {
        return createRoundRect(width, height, radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRectDrawable(int width, int height, String fillColor, int strokeWidth, int strokeColor) {
        return shape(GradientDrawable.RECTANGLE, width, height, fillColor, strokeWidth, strokeColor);
    }
}
