package com.cylalia.lib_core.adapter.dial;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.DrawableRes;

/**
 * The art of the custom watch face: the digit images of each number style, the images of the
 * upper and lower data styles for each number style, the colours the glyphs take, and where the
 * digits stand on the face. The free face has its own art: the time and AM/PM images of each time
 * style, the data images of each time style, and the pointer images.
 */
public class DialWatchFaceCustomStyleAdapter {
    private final int[] numberImages = {DrawableRes.dial_custom_number_1, DrawableRes.dial_custom_number_2};
    private final int[][] styleImages = {
            {DrawableRes.dial_custom_style_1_1, DrawableRes.dial_custom_style_1_2, DrawableRes.dial_custom_style_1_3},
            {DrawableRes.dial_custom_style_2_1, DrawableRes.dial_custom_style_2_2, DrawableRes.dial_custom_style_2_3}};
    private final int[] timeImages = {DrawableRes.dial_custom_time_1, DrawableRes.dial_custom_time_2};
    private final int[] amPmImages = {DrawableRes.dial_custom_ampm_1, DrawableRes.dial_custom_ampm_2};
    private final int[][] dataImages = {
            {DrawableRes.dial_custom_data_1_1, DrawableRes.dial_custom_data_1_2},
            {DrawableRes.dial_custom_data_2_1, DrawableRes.dial_custom_data_2_2}};
    private final int[] pointerImages = {DrawableRes.dial_custom_pointer_1, DrawableRes.dial_custom_pointer_2};
    private final String[] colors = {"#FFFFFF", "#FF5722", "#4CAF50", "#2196F3"};
    /** Vertical places of the digits: top, centre, bottom. */
    private final float[] numberPositions = {0.15f, 0.5f, 0.85f};

    public int[] getNumberImages() {
        return numberImages;
    }

    public int[][] getStyleImages() {
        return styleImages;
    }

    public int[] getTimeImages() {
        return timeImages;
    }

    public int[] getAmPmImages() {
        return amPmImages;
    }

    public int[][] getDataImages() {
        return dataImages;
    }

    public int[] getPointerImages() {
        return pointerImages;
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
