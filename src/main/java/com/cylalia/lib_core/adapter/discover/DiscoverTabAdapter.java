package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverTab2;

import java.util.List;

/**
 * The grid of web tabs at the top of the discover home; each opens its page.
 */
public class DiscoverTabAdapter extends DiscoverItemAdapter {

    public interface OnTabClickListener extends OnChildItemClickListener {
    }

    public DiscoverTabAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnTabClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverTab2) item).getTitle();
    }
}
