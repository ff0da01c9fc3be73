/*
 * Binds DiscoverBreath items into the shared DiscoverItemAdapter row by their titles. It accepts
 * only the breathing listener type, which adds nothing to the base click callback.
 */
package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverBreath;

import java.util.List;

/**
 * The breathing exercises of the discover home.
 */
public class DiscoverBreatheAdapter extends DiscoverItemAdapter {

    public interface OnBreatheClickListener extends OnChildItemClickListener {
    }

    public DiscoverBreatheAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnBreatheClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverBreath) item).getTitle();
    }
}
