package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverNews2;

import java.util.List;

/**
 * The news row of the discover home; each item opens its page.
 */
public class DiscoverNewsAdapter extends DiscoverItemAdapter {

    public interface OnNewsClickListener extends OnChildItemClickListener {
    }

    public DiscoverNewsAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnNewsClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverNews2) item).getTitle();
    }
}
