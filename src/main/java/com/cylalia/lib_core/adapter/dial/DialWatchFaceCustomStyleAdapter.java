package com.cylalia.lib_core.adapter.dial;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.DrawableRes;

/**
 * The art of the custom watch face: the digit images of each number style, the images of the
 * upper and lower data styles for each number style, the colours the glyphs take, and where the
 * digits stand on the face.
 */
public class DialWatchFaceCustomStyleAdapter {
    private final int[] numberImages = {DrawableRes.dial_custom_number_1, DrawableRes.dial_custom_number_2};
    private final int[][] styleImages = {
            {DrawableRes.dial_custom_style_1_1, DrawableRes.dial_custom_style_1_2, DrawableRes.dial_custom_style_1_3},
            {DrawableRes.dial_custom_style_2_1, DrawableRes.dial_custom_style_2_2, DrawableRes.dial_custom_style_2_3}};
    private final String[] colors = {"#FFFFFF", "#FF5722", "#4CAF50", "#2196F3"};
    /** Vertical places of the digits: top, centre, bottom. */
    private final float[] numberPositions = {0.15f, 0.5f, 0.85f};

    public int[] getNumberImages() {
        return numberImages;
    }

    public int[][] getStyleImages() {
        return styleImages;
    }

    public String[] getColors() {
        return colors;
    }

    public int getPositionCount() {
        return numberPositions.length;
    }

    /** Sizes the digits' view and moves it to the chosen place in its ConstraintLayout. */
    public void updateNumberView(ImageView view, int position, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).verticalBias = numberPositions[position];
        }
        view.setLayoutParams(params);
    }
}
