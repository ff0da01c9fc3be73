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
 * The watch faces of one theme row on the market's home: preview and, in theme mode, the price
 * ("free" for free or bought faces). A tap reports the face, its index in the row and the row's
 * offset in the theme's faces (the row shows them from the first, so 0).
 */
public class DialItemAdapter extends RecyclerView.Adapter<DialItemAdapter.DialViewHolder> {

    private List<WatchFaceData> datas;
    private OnDialItemClickListener listener;
    private boolean themeMode;
    private boolean showPrice;

    public interface OnDialItemClickListener {
        void onItemClick(WatchFaceData data, int dialIndex, int offset);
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

    public void setListener(OnDialItemClickListener listener) {
        this.listener = listener;
    }

    public void setThemeMode(boolean themeMode) {
        this.themeMode = themeMode;
    }

    /** Takes the mode set by setThemeMode into the rows: theme rows show the prices. */
    @SuppressLint("NotifyDataSetChanged")
    public void applyThemeMode() {
        showPrice = themeMode;
        notifyDataSetChanged();
    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_market_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DialViewHolder holder, int position) {
        WatchFaceData item = datas.get(position);
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getPreview(), holder.preview);
        holder.price.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        if (item.isFree() || item.isBuyed()) {
            holder.price.setText(StringResourceIds.string_free);
        } else {
            // The amount is in hundredths.
            holder.price.setText(item.getCurrency() + String.format(Locale.US, "%.2f", item.getAmount() / 100.0));
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
