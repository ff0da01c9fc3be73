/*
 * Shows a list of DiscoverMeditation items through DiscoverItemAdapter, which gets each row's text
 * from titleOf. Every list element must be a DiscoverMeditation, or titleOf throws
 * ClassCastException.
 */
package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverMeditation;

import java.util.List;

/**
 * The meditations of the discover home.
 */
public class DiscoverMeditationAdapter extends DiscoverItemAdapter {

    public interface OnMeditationClickListener extends OnChildItemClickListener {
    }

    public DiscoverMeditationAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnMeditationClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverMeditation) item).getTitle();
    }
}
