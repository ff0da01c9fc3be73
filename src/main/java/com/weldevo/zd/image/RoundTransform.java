/*
 * Maps a corner type to the four radii that Glide's rounded-corner helper takes, and feeds both
 * radius and type into equals, hashCode and the disk cache key, so transformations that differ in
 * either are cached apart.
 */
package com.weldevo.zd.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of the image by the given radius in pixels: all
 * four, or those of one side (cornerType).
 */
public class RoundTransform extends BitmapTransformation {

    /**
     * Each side type rounds the two corners touching that side; LEFT, for example, rounds top-left
     * and bottom-left.
     */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private static final String ID = "com.weldevo.zd.image.RoundTransform";

    private final int radius;
    private final CornerType cornerType;

    public RoundTransform(int radius) {
        this(radius, CornerType.ALL);
    }

    public RoundTransform(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        float r = radius;
        boolean all = cornerType == CornerType.ALL;
        // A corner gets the radius when the type is ALL or one of the two sides it touches, and 0
        // otherwise; radius 8 with TOP gives 8, 8, 0, 0 for top-left, top-right, bottom-right,
        // bottom-left.
        float topLeft = all || cornerType == CornerType.TOP || cornerType == CornerType.LEFT ? r : 0;
        float topRight = all || cornerType == CornerType.TOP || cornerType == CornerType.RIGHT ? r : 0;
        float bottomRight = all || cornerType == CornerType.BOTTOM || cornerType == CornerType.RIGHT ? r : 0;
        float bottomLeft = all || cornerType == CornerType.BOTTOM || cornerType == CornerType.LEFT ? r : 0;
        return TransformationUtils.roundedCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform && ((RoundTransform) o).radius == radius
                && ((RoundTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same text as the disk cache key, so RoundTransform(8) and
        // RoundTransform(8, ALL) hash alike.
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(CHARSET));
    }
}
