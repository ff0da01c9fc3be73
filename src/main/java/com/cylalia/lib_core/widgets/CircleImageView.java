package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round picture (the sleep-music cover): MyRoundImageView fixed to the circle shape.
 */
public class CircleImageView extends MyRoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShapeType(SHAPE_CIRCLE);
    }
}
