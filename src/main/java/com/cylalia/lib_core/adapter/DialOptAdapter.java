/*
 * Shows the dial market's shortcut options, each bound from a DialOpt's icon and text resource
 * ids, and reports a tap as the option's position only. The list passed to setDatas is kept by
 * reference, and a null list shows nothing. The listener looks the option up by that position in
 * its own list.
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

import com.cylalia.lib_core.bean.dial.DialOpt;

import java.util.List;

/**
 * The dial market's shortcut grid: each DialOpt shows its icon and its label; a tap reports the
 * option's position.
 */
public class DialOptAdapter extends RecyclerView.Adapter<DialOptAdapter.OptViewHolder> {

    private List<DialOpt> datas;
    private Listener listener;

    public interface Listener {
        void onOptClick(int pos);
    }

    static class OptViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final AppCompatTextView text;

        OptViewHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.iv_icon);
            text = view.findViewById(ViewIds.tv_opt);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List<DialOpt> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public OptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_opt, parent, false));
    }

    @Override
    public void onBindViewHolder(OptViewHolder holder, int position) {
        DialOpt opt = datas.get(position);
        // Both ids go straight to the views with no check for 0, so every DialOpt needs valid
        // resource ids.
        holder.icon.setImageResource(opt.getImgId());
        holder.text.setText(opt.getTextId());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time; it is -1 if the row has been removed.
                listener.onOptClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
