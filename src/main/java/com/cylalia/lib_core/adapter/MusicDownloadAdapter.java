/*
 * Binds a list of downloaded songs, each element cast to MusicData, to rows with a sync label and
 * two gestures. Both gestures go through one listener, each with the row's current adapter
 * position: a tap on the sync label calls onItemClick, and a long press anywhere on the row calls
 * onItemLongClick. The list is held by reference, so the caller changes it and notifies the
 * adapter itself.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.MusicData;

import java.util.List;

/**
 * The music downloaded to the phone: name, singer and a sync button, which reads "on the watch"
 * once the song has been sent. A tap on the button gives the row's position to the listener, and
 * so does a long press on the row (to delete the song).
 */
public class MusicDownloadAdapter extends RecyclerView.Adapter<MusicDownloadAdapter.ViewHolder> {
    private final Context context;
    /**
     * Raw list whose elements must be MusicData; any other type throws ClassCastException at bind.
     */
    private final List data;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public MusicDownloadAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_music_download_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicData music = (MusicData) data.get(position);
        holder.name.setText(music.getName());
        // A missing singer is shown as empty text, so a recycled row never keeps the previous
        // song's singer.
        holder.singer.setText(music.getSinger() == null ? "" : music.getSinger());
        // The label switches between the synced and sync strings by the flag. The label stays
        // enabled either way, so a tap still reaches the listener after the song is synced.
        holder.sync.setText(music.isSyncFlag() ? StringResourceIds.app_music_synced : StringResourceIds.app_music_sync);
        holder.sync.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so it is not also handled as a click on the
            // row.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView singer;
        private final TextView sync;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            singer = itemView.findViewById(ViewIds.tv_sub);
            sync = itemView.findViewById(ViewIds.tv_sync);
        }
    }
}
