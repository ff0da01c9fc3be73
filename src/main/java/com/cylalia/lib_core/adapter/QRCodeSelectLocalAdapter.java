/*
 * Shows the QR code kinds held in a private copy of the DataEntity list, each row with the
 * entity's icon and name and, under them, the text kept in dataMap for that entity's type. setData
 * and setDataMap both replace their content and redraw every row. Binding looks the text up by
 * type, so entities that share a type show the same text. A tap reports the type and the row's
 * position at the moment of the tap.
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

import com.cylalia.lib_core.bean.DataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The QR code kinds of one category (icon and name from DataEntity); under each name the code
 * text saved for its type (dataMap). A tap gives the entry's type and position to the listener.
 */
public class QRCodeSelectLocalAdapter extends RecyclerView.Adapter<QRCodeSelectLocalAdapter.ViewHolder> {
    /**
     * Filled by copying, so later changes to the caller's list do not reach the rows until setData
     * is called again.
     */
    private final List<DataEntity> data = new ArrayList<>();
    /**
     * getDataMap hands out this same map, so edits made through it only show once the rows are
     * redrawn.
     */
    private Map<Integer, String> dataMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    public void setData(List<DataEntity> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public Map<Integer, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<Integer, String> dataMap) {
        // A null map becomes an empty one, so lookups in onBindViewHolder never run on null.
        this.dataMap = dataMap == null ? new HashMap<>() : dataMap;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_qrcode_local, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataEntity entity = data.get(position);
        holder.icon.setImageResource(entity.getIcon());
        holder.name.setText(entity.getName());
        // A type with no entry gives null, which is shown as an empty string rather than as
        // "null".
        String text = dataMap.get(entity.getType());
        holder.value.setText(text == null ? "" : text);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the row is tapped, not when it was bound, so it
                // follows any moves made since the bind.
                onItemClickListener.onItemClick(entity.getType(), holder.getAdapterPosition());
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
        private final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_icon);
            name = itemView.findViewById(ViewIds.tv_name);
            value = itemView.findViewById(ViewIds.tv_value);
        }
    }
}
