/*
 * Keeps an array of sport type values and one selected value, and takes each row's icon and label
 * from SportTypeManager at bind time. setTypes resets the selection to the first type, and
 * setSelectedType or a tap moves it. Both of these redraw every row, so the highlight follows the
 * selection. The selection is matched by type value, not by position.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.SportTypeManager;

/**
 * The sport page's strip of sport tabs (tab indices of SportTypeManager): each its icon and label;
 * the selected one stands out, and a tap selects it and reports its index, icon and label.
 */
public class NewSportAdapter extends RecyclerView.Adapter<NewSportAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int sportType, int iconRes, String label);
    }

    /**
     * Starts empty, not null, so getItemCount and bind work before setTypes is called.
     */
    private int[] types = new int[0];
    private int selectedType;
    private OnItemClickListener itemClickListener;

    public void setTypes(int[] types) {
        this.types = types == null ? new int[0] : types;
        // With an empty or null array the previous selection is kept, since there is no first type
        // to pick.
        if (this.types.length > 0) {
            selectedType = this.types[0];
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.iv_logo);
            label = view.findViewById(ViewIds.tv_sport_type);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_new_sport_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = types[position];
        int iconRes = SportTypeManager.getInstance().getSportIconRes(type);
        String label = SportTypeManager.getInstance().getSportLabel(type);
        holder.icon.setImageResource(iconRes);
        holder.label.setText(label);
        // If a value appears twice in types, both of its rows show as selected.
        holder.itemView.setSelected(type == selectedType);
        // The selected row is drawn opaque and the others at half alpha; setSelected on the line
        // above also lets selector drawables show the state.
        holder.itemView.setAlpha(type == selectedType ? 1f : 0.5f);
        holder.itemView.setOnClickListener(v -> {
            // The selection is updated before the listener runs, so the listener already sees the
            // new state. For example, with types {3,5,7}, a tap on the third row sets selectedType
            // to 7, redraws all rows, then calls onItemClick(7, icon, label).
            setSelectedType(type);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(type, iconRes, label);
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.length;
    }
}
