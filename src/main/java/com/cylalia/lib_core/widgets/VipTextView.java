package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The membership pages' text in the members' gold: the letters are filled with a light-to-deep
 * gold gradient across the text's width.
 */
public class VipTextView extends AppCompatTextView {

    public VipTextView(Context context) {
        super(context);
    }

    public VipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, Math.max(1, w), 0,
                Color.parseColor("#FFF7DFA5"), Color.parseColor("#FFC9953F"), Shader.TileMode.CLAMP));
    }
}
