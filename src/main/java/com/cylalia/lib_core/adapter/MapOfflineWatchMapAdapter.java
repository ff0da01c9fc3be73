/*
 * Copies the reported WatchMap entries into its own list and chooses the row layout per entry. An
 * entry with a non-null sub title becomes a header showing that sub title. Any other entry becomes
 * a map row with its name, its size converted from bytes to MB, and a delete label. The map row's
 * sync view is hidden, and delete taps go, with the bound map and its current position, to the
 * optional listener.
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

import com.cylalia.lib_core.bean.map.WatchMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The maps on the watch, as it reported them. An entry made with only a sub title is a header
 * row; the others show the map's name and size and a delete button.
 */
public class MapOfflineWatchMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only as a view type; any entry with a sub title gets it, whatever else the entry holds.
     */
    private static final int TYPE_HEADER = 1;

    private final List<WatchMap> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemDelete(WatchMap map, int position);
    }

    public void setList(List<WatchMap> list) {
        // Cleared and refilled, so later changes to the caller's list do not reach the rows; null
        // leaves the list empty.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null sub title makes the entry a header, even when it also has a name and size.
        return list.get(position).getSubTitle() != null ? TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(LayoutRes.adapter_map_header_item, parent, false));
        }
        return new MapHolder(inflater.inflate(LayoutRes.adapter_map_offline_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WatchMap map = list.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(map.getSubTitle());
            // Headers return before the delete handler is set, so they take no taps.
            return;
        }
        MapHolder mapHolder = (MapHolder) holder;
        mapHolder.name.setText(map.getNameString());
        // Converts bytes to MB with float division, so nothing is truncated; for example, 5767168
        // bytes shows "5.5 MB". Locale.ENGLISH keeps the dot separator.
        mapHolder.size.setText(String.format(Locale.ENGLISH, "%.1f MB", map.getMapSize() / 1024f / 1024f));
        // Hidden on every bind because the layout is shared with MapOfflineAdapter, where this
        // view shows the transfer state.
        mapHolder.sync.setVisibility(View.GONE);
        // The delete label is set in code on each bind.
        mapHolder.delete.setText(StringResourceIds.string_delete);
        mapHolder.delete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time; with no listener set, the tap does nothing.
                onItemClickListener.onItemDelete(map, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ViewIds.tv_title);
        }
    }

    static class MapHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView size;
        private final TextView sync;
        private final TextView delete;

        MapHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            size = itemView.findViewById(ViewIds.tv_sub);
            sync = itemView.findViewById(ViewIds.tv_sync);
            delete = itemView.findViewById(ViewIds.tv_delete);
        }
    }
}
