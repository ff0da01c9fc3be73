package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverNews2;

import java.util.List;

/**
 * The novels row of the discover home; each item opens its page.
 */
public class DiscoverNovelAdapter extends DiscoverItemAdapter {

    public interface OnNovelClickListener extends OnChildItemClickListener {
    }

    public DiscoverNovelAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnNovelClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverNews2) item).getTitle();
    }
}
