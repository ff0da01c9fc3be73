/*
 * Shows a grid of watch faces, each with its preview loaded through ImageLoader and a price label,
 * and passes taps to a listener with the face and its current position. setDatas keeps the
 * caller's list itself, not a copy, so later changes to it show only after another setDatas or
 * notify call. A null list shows no items.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;
import java.util.Locale;

/**
 * A grid of market watch faces (WatchFaceData): preview and price ("free" for free or bought
 * faces). A tap reports the face and its position.
 */
public class DialMarketItemAdapter2 extends RecyclerView.Adapter<DialMarketItemAdapter2.DialViewHolder> {

    private List<WatchFaceData> datas;
    private Listener listener;

    public interface Listener {
        void onItemClick(WatchFaceData data, int pos);
    }

    static class DialViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView preview;
        private final AppCompatTextView price;

        DialViewHolder(View view) {
            super(view);
            preview = view.findViewById(ViewIds.iv_icon);
            price = view.findViewById(ViewIds.tv_price);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List<WatchFaceData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_market_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DialViewHolder holder, int position) {
        WatchFaceData item = datas.get(position);
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getPreview(), holder.preview);
        // Free or already bought faces read "free". Any other face shows the currency text
        // directly followed by the amount with two decimals in Locale.US, so the decimal mark is
        // always a dot, whatever the device language.
        if (item.isFree() || item.isBuyed()) {
            holder.price.setText(StringResourceIds.string_free);
        } else {
            // The amount is in hundredths: 1999 shows as the currency followed by "19.99".
            holder.price.setText(item.getCurrency() + String.format(Locale.US, "%.2f", item.getAmount() / 100.0));
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when tapped and is -1 if the face has been removed.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setDatas, counts as empty.
        return datas == null ? 0 : datas.size();
    }
}
