package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.wx.wheelview.widget.WheelView;

/**
 * The settings screens' value wheel (hours, minutes, intervals, days).
 */
public class MyWheelView extends WheelView<Object> {

    public MyWheelView(Context context) {
        super(context);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
