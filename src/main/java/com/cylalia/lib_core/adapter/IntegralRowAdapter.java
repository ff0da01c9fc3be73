package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the points screens (sign-in days, vouchers, store items, records): one line each
 * with a title, a value, a time and a state, filled by the subclass from its item.
 */
public abstract class IntegralRowAdapter<T> extends RecyclerView.Adapter<IntegralRowAdapter.ViewHolder> {

    protected List<T> data = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTitle;
        public final TextView tvValue;
        public final TextView tvTime;
        public final TextView tvState;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(ViewIds.tv_title);
            tvValue = view.findViewById(ViewIds.tv_value);
            tvTime = view.findViewById(ViewIds.tv_time);
            tvState = view.findViewById(ViewIds.tv_state);
        }
    }

    /** Page 1 of a list: replaces what the adapter holds (null holds nothing). */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** The list the adapter shows; later pages are added to it. */
    public List<T> getData() {
        return data;
    }

    protected abstract void bind(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_integral, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
