/*
 * Shows DiscoverNoise items in the shared discover row by their titles. Its listener type only
 * narrows the base callback, which receives the tapped position and view.
 */
package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverNoise;

import java.util.List;

/**
 * The chosen white-noise (sleep music) row of the discover home.
 */
public class DiscoverChoicenessAdapter extends DiscoverItemAdapter {

    public interface OnChoicenessClickListener extends OnChildItemClickListener {
    }

    public DiscoverChoicenessAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnChoicenessClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverNoise) item).getTitle();
    }
}
