package com.cylalia.lib_core.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * One row of the discover home: each item shows its title, and a tap reports the item's position
 * to the row's listener. The list is the fragment's own, refilled in place.
 */
public abstract class DiscoverItemAdapter extends RecyclerView.Adapter<DiscoverItemAdapter.ItemHolder> {
    private final List list;
    private OnChildItemClickListener listener;

    public interface OnChildItemClickListener {
        void onChildItemClick(int position, View child);
    }

    DiscoverItemAdapter(List list) {
        this.list = list;
    }

    /** The title an item of this row shows. */
    abstract String titleOf(Object item);

    void setListener(OnChildItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_discover, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.name.setText(titleOf(list.get(position)));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onChildItemClick(pos, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
        }
    }
}
