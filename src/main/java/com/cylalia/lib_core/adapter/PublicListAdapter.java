/*
 * Keeps its own copy of pairs of an icon resource id and a title, which setData refills before
 * redrawing. Each row shows its pair's icon and text. On a tap it reports the icon id, not the
 * position, so the listener tells rows apart only by their icons.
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

import com.cylalia.lib_core.bean.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an icon and a title. The icon's resource id is also the row's key: a tap gives it to
 * the listener.
 */
public class PublicListAdapter extends RecyclerView.Adapter<PublicListAdapter.ViewHolder> {
    /**
     * Final and never null; setData clears this list and copies the caller's entries into it.
     */
    private final List<Pair<Integer, String>> data = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int imgId);
    }

    public void setData(List<Pair<Integer, String>> data) {
        this.data.clear();
        // Passing null leaves the list empty.
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_public_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair<Integer, String> item = data.get(position);
        holder.icon.setImageResource(item.getFirst());
        holder.name.setText(item.getSecond());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The Integer key is unboxed here. Two rows that share an icon report the same
                // value, so the listener cannot tell them apart.
                listener.onItemClick(item.getFirst());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_icon);
            name = itemView.findViewById(ViewIds.tv_name);
        }
    }
}
