/*
 * Shows a list of the phone's songs, kept by reference, each with its name, singer and a mark
 * whose visibility follows the song's flag. Every row forwards a tap on its whole view to one
 * listener, passing the row's current adapter position. What the tap does is left to the listener.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.music.Song;

import java.util.ArrayList;

/**
 * The phone's own songs: name and singer, and a mark on those already sent to the watch (the
 * song's flag). A tap gives the row's position to the listener.
 */
public class MusicLocalListAdapter extends RecyclerView.Adapter<MusicLocalListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Song> data;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public MusicLocalListAdapter(Context context, ArrayList<Song> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_music_local_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = data.get(position);
        holder.name.setText(song.getName());
        // A null singer becomes empty text, so a recycled row never shows another song's singer.
        holder.singer.setText(song.getSinger() == null ? "" : song.getSinger());
        // INVISIBLE instead of GONE keeps the mark's space, so rows with and without it line up
        // the same way.
        holder.sent.setVisibility(song.isFlag() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it stays right if items before this row
                // were inserted or removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView singer;
        private final ImageView sent;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            singer = itemView.findViewById(ViewIds.tv_sub);
            sent = itemView.findViewById(ViewIds.iv_select);
        }
    }
}
