package com.cylalia.lib_core.adapter.discover;

import android.view.View;

import com.cylalia.lib_core.http.bean.DiscoverTabInfo;

import java.util.List;

/**
 * The items of a discover home page by their titles: the tracks of a sleep music page
 * (NoiseFragment), the actions of the actions page (ActionFragment).
 */
public class NoiseAdapter extends DiscoverItemAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public NoiseAdapter(List list) {
        super(list);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setListener(listener::onItemClick);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverTabInfo) item).getTitle();
    }
}
