package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverNews2;

import java.util.List;

/**
 * The games row of the discover home; each item opens its page.
 */
public class DiscoverGameAdapter extends DiscoverItemAdapter {

    public interface OnGameClickListener extends OnChildItemClickListener {
    }

    public DiscoverGameAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnGameClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverNews2) item).getTitle();
    }
}
