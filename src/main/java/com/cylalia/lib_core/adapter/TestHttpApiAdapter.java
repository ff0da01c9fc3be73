/*
 * Lists a fixed set of API entries built in the constructor, each a Pair of label and api name,
 * shown as "label (name)". A tap passes the position and the Pair to the listener. Taps are
 * dropped while no listener is set or while the holder has no position.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The APIs the test screen can call, each a pair of its label and its api name (the name
 * TestHttpRequestActivity takes).
 */
public class TestHttpApiAdapter extends RecyclerView.Adapter<TestHttpApiAdapter.ViewHolder> {

    public interface OnApiClickListener {
        void onApiClick(int position, Pair data);
    }

    private final List<Pair> apis = new ArrayList<>();
    private OnApiClickListener listener;

    public TestHttpApiAdapter() {
        // Shown as "day weather (openWeather/day)"; each Pair added here becomes one more row.
        apis.add(new Pair<>("day weather", "openWeather/day"));
    }

    public void setListener(OnApiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_test_http_api, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair pair = apis.get(position);
        holder.name.setText(pair.getFirst() + " (" + pair.getSecond() + ")");
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // NO_POSITION (-1) means the holder is no longer tied to a row, so apis.get(-1) is
            // never called.
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onApiClick(index, apis.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apis.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
        }
    }
}
