/*
 * Shows the same DiscoverPlan bean as DiscoverPlanAdapter and differs only in its listener type.
 * titleOf casts each element, so an element of any other type throws ClassCastException.
 */
package com.cylalia.lib_core.adapter.discover;

import com.cylalia.lib_core.http.bean.DiscoverPlan;

import java.util.List;

/**
 * The members' training plans of the discover home.
 */
public class DiscoverTrainingPlanAdapter extends DiscoverItemAdapter {

    public interface OnTrainingPlanClickListener extends OnChildItemClickListener {
    }

    public DiscoverTrainingPlanAdapter(List list) {
        super(list);
    }

    public void setOnChildItemClickListener(OnTrainingPlanClickListener listener) {
        setListener(listener);
    }

    @Override
    String titleOf(Object item) {
        return ((DiscoverPlan) item).getTitle();
    }
}
