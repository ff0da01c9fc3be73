/*
 * Copies the given maps into its own list and picks a row layout per entry by its type. Type 2
 * gets the header layout, showing only the name; every other type gets the map row. Map rows show
 * name, size in MB and a transfer label chosen by type. They forward row taps and delete taps,
 * with the bound map and its current position, to one OnMapItemClickListener. Header rows get no
 * click handlers.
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

import com.cylalia.lib_core.bean.map.OfflineMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The offline maps downloaded to the phone. A map of type 2 is a header row (its name is the
 * title); the others show name and size, with "sent" on those pushed to the current watch
 * (type 1). A tap on a map sends it, its delete button deletes it.
 */
public class MapOfflineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view-type value equals the map type that marks a header, so getItemViewType can return
     * it unchanged.
     */
    private static final int TYPE_HEADER = 2;

    private final List<OfflineMap> list = new ArrayList<>();
    private OnMapItemClickListener onItemClickListener;

    public interface OnMapItemClickListener {
        void onItemDelete(OfflineMap map, int position);

        void onItemClick(OfflineMap map, int position);
    }

    public void setList(List list) {
        // The list is cleared and refilled rather than replaced, so later changes to the caller's
        // list do not reach the rows; a null list leaves it empty.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMapItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 2 maps to view type 0, the map row.
        return list.get(position).getType() == TYPE_HEADER ? TYPE_HEADER : 0;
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
        OfflineMap map = list.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(map.getName());
            // Headers return before any listener is set, so they take no taps.
            return;
        }
        MapHolder mapHolder = (MapHolder) holder;
        mapHolder.name.setText(map.getName());
        // Locale.ENGLISH keeps a dot as decimal separator on every device; for example, 12.34
        // becomes "12.3 MB". The value is printed as stored, with no unit conversion.
        mapHolder.size.setText(String.format(Locale.ENGLISH, "%.1f MB", map.getUncompressedSize()));
        // Type 1 shows the transfer-successful text; any other type shows the watch-transmission
        // text.
        mapHolder.sync.setText(map.getType() == 1 ? StringResourceIds.app_transmission_successful : StringResourceIds.app_watch_transmission);
        mapHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time. The delete view has its own listener, so taps
                // on it go to onItemDelete instead of here.
                onItemClickListener.onItemClick(map, holder.getAdapterPosition());
            }
        });
        mapHolder.delete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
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
            // The size text goes into the view with id tv_sub.
            size = itemView.findViewById(ViewIds.tv_sub);
            sync = itemView.findViewById(ViewIds.tv_sync);
            delete = itemView.findViewById(ViewIds.tv_delete);
        }
    }
}
