package com.cylalia.lib_core.adapter.discover;

import android.view.View;

import com.cylalia.lib_core.http.bean.DiscoverTabInfo;

import java.util.List;

/**
 * The tracks of a sleep music page of the discover home (NoiseFragment).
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
