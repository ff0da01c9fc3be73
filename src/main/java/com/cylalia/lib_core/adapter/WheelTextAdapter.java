/*
 * Turns each wheel item into a centred TextView. It reuses convertView when that is already a
 * TextView, and otherwise builds a new one with the stored context.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * The rows of a value wheel: each value as centred text.
 */
public class WheelTextAdapter extends BaseWheelAdapter<Object> {

    private final Context context;

    public WheelTextAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        // String.valueOf shows a null item as "null" instead of throwing.
        text.setText(String.valueOf(getItem(position)));
        return text;
    }
}
