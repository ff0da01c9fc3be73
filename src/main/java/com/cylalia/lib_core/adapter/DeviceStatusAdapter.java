/*
 * Shows tiles built from DeviceStatus items and reports taps by position only. setData copies the
 * caller's items, and setShowStatus turns the on/off label on or off for every tile and rebinds
 * all of them. Because the listener gets only a position, it looks the item up in its own list;
 * that list has the same order, because setData keeps the order it was given.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.shortcuts.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles of the device's switches (call, SMS, notification, audio...): icon, name and, when
 * showStatus is set, whether the switch is on. A tap gives the tile's position to the listener.
 */
public class DeviceStatusAdapter extends RecyclerView.Adapter<DeviceStatusAdapter.ViewHolder> {
    private final List<DeviceStatus> data = new ArrayList<>();
    private boolean showStatus;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setData(List<DeviceStatus> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds every tile, since the flag affects all of them.
     */
    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_device_status_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceStatus status = data.get(position);
        // An id of 0 leaves the icon or name as it was, which is the layout's default or the item
        // last bound to this recycled holder.
        if (status.getImgId() != 0) {
            holder.icon.setImageResource(status.getImgId());
        }
        if (status.getNameId() != 0) {
            holder.name.setText(status.getNameId());
        }
        holder.status.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        // The on/off text follows isOpen and is set whether or not the label is visible.
        holder.status.setText(status.isOpen() ? StringResourceIds.device_status_on : StringResourceIds.device_status_off);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time; it is -1 if the tile has been removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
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
        private final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_icon);
            name = itemView.findViewById(ViewIds.tv_name);
            status = itemView.findViewById(ViewIds.tv_status);
        }
    }
}
