/*
 * Shows bought games from the list set by setDatas. Each row loads the game's resource url into an
 * image and shows its gid prefixed with "#". Rows reuse the dial market item layout. A tap hands
 * the bound order and its current position to the optional Listener.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.pay.SMGameOrderInfo;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

/** The user's bought games on the game VIP screen: the game's picture and number; a tap plays it. */
public class GameOrderAdapter extends RecyclerView.Adapter<GameOrderAdapter.ViewHolder> {

    private List<SMGameOrderInfo> datas;
    private Listener listener;

    public interface Listener {
        void onItemClick(SMGameOrderInfo orderInfo, int index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final AppCompatTextView title;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.iv_icon);
            // The title field is bound to the tv_price view of the shared layout.
            title = view.findViewById(ViewIds.tv_price);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List<SMGameOrderInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_market_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SMGameOrderInfo item = datas.get(position);
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getResourceUrl(), holder.icon);
        // For example, gid 42 shows "#42".
        holder.title.setText("#" + item.getGid());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The order is the one captured at bind time, while the index is read at tap time.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setDatas is called, gives no rows.
        return datas == null ? 0 : datas.size();
    }
}
