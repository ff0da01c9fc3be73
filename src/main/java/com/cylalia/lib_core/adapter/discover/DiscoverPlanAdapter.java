/*
 * Lists DiscoverPlan items through DiscoverItemAdapter, with titleOf casting each element to
 * DiscoverPlan for its title. An element of another type makes that cast throw ClassCastException.
 */
package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverPlan;

import java.util.List;

/**
 * The chosen plans of the discover home.
 */
public class DiscoverPlanAdapter extends DiscoverItemAdapter {

    public interface OnPlanClickListener extends OnChildItemClickListener {
    }

    public DiscoverPlanAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnPlanClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverPlan) item).getTitle();
    }
}
