// Stand-in for WheelView (com.wx.wheelview, not served): the adapter a WheelView shows its items
// through.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> {

    protected List<T> mList = new ArrayList<>();

    public void setData(List<T> list) {
        mList = list != null ? list : new ArrayList<>();
    }

    public int getCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /** The row of the item at position. */
    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
