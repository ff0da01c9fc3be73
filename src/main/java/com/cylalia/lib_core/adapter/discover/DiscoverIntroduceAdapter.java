/*
 * Shows DiscoverNews headlines by title in the shared discover row. Taps reach the listener
 * through the base adapter as the position and the tapped view.
 */
package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverNews;

import java.util.List;

/**
 * The health headlines of the discover home.
 */
public class DiscoverIntroduceAdapter extends DiscoverItemAdapter {

    public interface OnIntroduceClickListener extends OnChildItemClickListener {
    }

    public DiscoverIntroduceAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnIntroduceClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverNews) item).getTitle();
    }
}
