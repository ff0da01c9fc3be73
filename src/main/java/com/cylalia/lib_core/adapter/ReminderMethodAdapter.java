/*
 * Lists items as text with one selected row, marked by showing its check icon. The items are
 * copied from the caller's list and shown through String.valueOf, so any object type works.
 * selectedPosition is the only selection state, and a tap first moves it and then tells the
 * listener.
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

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of texts (the watch's reminder modes). A tap selects the row and tells the
 * listener its position.
 */
public class ReminderMethodAdapter extends RecyclerView.Adapter<ReminderMethodAdapter.ViewHolder> {
    private final List<Object> datas = new ArrayList<>();
    /**
     * -1 matches no row, so no check icon shows until a selection is made; any out-of-range value
     * has the same effect.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * A null list clears the rows. A null element is shown as the text "null" by String.valueOf.
     */
    public void setDatas(List datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_reminder_method_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(String.valueOf(datas.get(position)));
        // INVISIBLE hides the icon but keeps its space in the layout.
        holder.select.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            // The row is marked and the list redrawn before the listener runs, so a listener that
            // calls setSelectedPosition itself has the last word.
            setSelectedPosition(clicked);
            if (listener != null) {
                listener.onItemSelected(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView select;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            select = itemView.findViewById(ViewIds.iv_select);
        }
    }
}
