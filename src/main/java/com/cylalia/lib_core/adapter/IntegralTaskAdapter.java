/*
 * Shows mission categories as rows that are each a nested list. Every row view is a RecyclerView
 * with its own IntegralTaskItemAdapter, built once per holder. On bind, the category's missions
 * and the shared TaskItemListener are pushed into that nested adapter, so one listener receives
 * taps from every category.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;

import java.util.ArrayList;
import java.util.List;

/** The points page's mission categories, each a list of its missions (IntegralTaskItemAdapter). */
public class IntegralTaskAdapter extends RecyclerView.Adapter<IntegralTaskAdapter.ViewHolder> {

    private List<IntegralHomePageResponse.MissionCategoriesDTO> categories = new ArrayList<>();
    private IntegralTaskItemAdapter.TaskItemListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One nested adapter per holder, kept across recycling; binding swaps its data instead of
         * making a new adapter.
         */
        final IntegralTaskItemAdapter itemAdapter = new IntegralTaskItemAdapter();

        public ViewHolder(RecyclerView list) {
            super(list);
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
            list.setAdapter(itemAdapter);
        }
    }

    public void setListener(IntegralTaskItemAdapter.TaskItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<IntegralHomePageResponse.MissionCategoriesDTO> categories) {
        // Null is held as an empty list, so getItemCount and get never see null; a non-null list
        // is held, not copied.
        this.categories = categories == null ? new ArrayList<>() : categories;
        notifyDataSetChanged();
    }

    public List<IntegralHomePageResponse.MissionCategoriesDTO> getData() {
        // Returns the live list that the rows are bound from.
        return categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root view must be a RecyclerView, or this cast fails.
        return new ViewHolder((RecyclerView) LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_integral_task, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind, so a listener set after rows exist reaches those rows only when they
        // are bound again.
        holder.itemAdapter.setListener(listener);
        holder.itemAdapter.setData(categories.get(position).getMissions());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
