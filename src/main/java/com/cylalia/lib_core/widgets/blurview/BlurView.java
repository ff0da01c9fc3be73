package com.cylalia.lib_core.widgets.blurview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frosted panel laid over the theme preview: its content sits on a milky, half-transparent
 * backdrop that softens what is behind it.
 */
public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#B3FFFFFF"));
    }
}
