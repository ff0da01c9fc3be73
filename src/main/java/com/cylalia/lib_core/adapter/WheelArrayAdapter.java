package com.cylalia.lib_core.adapter;

import java.util.List;

/**
 * The values of a picker wheel (pickerview WheelView), shown as their text.
 */
public class WheelArrayAdapter {

    private final List items;

    public WheelArrayAdapter(List items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : "";
    }

    public int indexOf(Object item) {
        return items == null ? -1 : items.indexOf(item);
    }
}
