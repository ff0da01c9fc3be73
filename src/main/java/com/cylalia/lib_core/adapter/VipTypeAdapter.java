/*
 * Lists VipConfig plans as cards showing name, a currency-prefixed discount price and an optional
 * badge. Two values set from outside drive every bind: twoForOneEnabled shows or hides the badge
 * on all cards, and selectedPosition marks one card as selected. The setters only store the value,
 * so the caller must notify the adapter before cards already on screen change. A tap only reports
 * the position and does not change the selection itself.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.VipConfig;

import java.util.List;

/**
 * The membership plans (VipConfig) as cards: name and price, the selected one marked; while the
 * two-for-one offer runs each card says so. A tap reports the card's position.
 */
public class VipTypeAdapter extends RecyclerView.Adapter<VipTypeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List configs;
    private boolean twoForOneEnabled;
    /**
     * Defaults to 0, so the first card is selected until set otherwise; a value outside the list
     * marks no card.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public VipTypeAdapter(Context context, List configs) {
        this.context = context;
        this.configs = configs;
    }

    public void setTwoForOneEnabled(boolean twoForOneEnabled) {
        this.twoForOneEnabled = twoForOneEnabled;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView badge;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(ViewIds.tv_name);
            price = view.findViewById(ViewIds.tv_price);
            badge = view.findViewById(ViewIds.tv_badge);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_vip_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VipConfig config = (VipConfig) configs.get(position);
        holder.name.setText(config.getCardName());
        // Currency and amount are joined with no space, so "$" and "9.9" show "$9.9".
        holder.price.setText(config.getCurrency() + config.getCardDiscountAmount());
        holder.badge.setVisibility(twoForOneEnabled ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, and is NO_POSITION (-1) if the card is no
                // longer bound.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return configs == null ? 0 : configs.size();
    }
}
