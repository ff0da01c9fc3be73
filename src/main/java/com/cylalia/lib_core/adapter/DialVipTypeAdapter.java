/*
 * Shows the plans as cards, one per element of a raw List that is cast to VipConfig, each with
 * name and price, and marks one card through the view's selected state. The selection lives only
 * in selectedPosition. A tap never changes it: the tap is reported through Listener, and the
 * caller then calls setSelectedPosition, which rebinds every card. getSelectedItem reads the same
 * index back, so the caller can fetch the chosen plan at any time.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.VipConfig;

import java.util.List;

/**
 * The watch-face membership plans (VipConfig) as cards: name and price, the selected one marked.
 * A tap reports the card's position and plan; the caller moves the selection.
 */
public class DialVipTypeAdapter extends RecyclerView.Adapter<DialVipTypeAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(int position, VipConfig item);
    }

    /**
     * Raw list; every element is cast to VipConfig when it is bound or read, so an element of any
     * other type fails there with a ClassCastException.
     */
    private List items;
    /**
     * -1 means no card is selected; it and any index outside the current list make getSelectedItem
     * return null.
     */
    private int selectedPosition = -1;
    private Listener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(ViewIds.tv_name);
            price = view.findViewById(ViewIds.tv_price);
            // The badge is hidden once per holder, and nothing in onBindViewHolder shows it again.
            view.findViewById(ViewIds.tv_badge).setVisibility(View.GONE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind rather than two item updates, so the old card loses its mark and the new
        // one gets it without keeping the previous index.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The selected plan, or null while none is selected. */
    public VipConfig getSelectedItem() {
        // Guards against a null list, the -1 of no selection, and an index left beyond a shorter
        // list given later to setItems; for example, selection 3 with three items gives null.
        if (items == null || selectedPosition < 0 || selectedPosition >= items.size()) {
            return null;
        }
        return (VipConfig) items.get(selectedPosition);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_vip_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VipConfig config = (VipConfig) items.get(position);
        holder.name.setText(config.getCardName());
        // Currency and amount are joined as strings, with no separator or number formatting.
        holder.price.setText(config.getCurrency() + config.getCardDiscountAmount());
        // setSelected drives the layout's selected-state drawables and colors; it is set on every
        // bind so a recycled card does not keep an old mark.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than taken from the bind, so it follows
                // later inserts or moves.
                int pos = holder.getAdapterPosition();
                listener.onItemClick(pos, (VipConfig) items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
