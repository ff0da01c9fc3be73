/*
 * Shows a fixed two-row menu whose titles come from a constant array, so no data is passed in and
 * the row count never changes. Each bound row forwards its tap to the single listener from
 * setListener. That listener may be set or replaced at any time, because it is read only when a
 * tap happens.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The two entries of the map transfer page: row 0 the map resources page, row 1 the offline maps.
 * A tap gives the row's index to the listener.
 */
public class MapTransAdapter extends RecyclerView.Adapter<MapTransAdapter.ViewHolder> {
    /**
     * Order matters: a row's position indexes this array, so index 0 must stay the map resources
     * title and index 1 the offline maps title.
     */
    private static final int[] TITLES = {StringResourceIds.app_map_resource, StringResourceIds.app_offline_map};
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_map_trans_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(TITLES[position]);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read from the holder at tap time, not captured at bind, so it
                // matches the row's current place.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
        }
    }
}
