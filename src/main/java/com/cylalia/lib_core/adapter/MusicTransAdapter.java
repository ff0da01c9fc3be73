/*
 * Holds its own copy of the picked songs. setData replaces the contents and redraws, while getData
 * hands back the internal list itself. Rows only show text and take no taps.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.music.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs picked for sending to the watch: name and singer of each.
 */
public class MusicTransAdapter extends RecyclerView.Adapter<MusicTransAdapter.ViewHolder> {
    /**
     * Final and never null, so getItemCount needs no null check; setData refills this same list
     * instead of replacing it.
     */
    private final List<Song> data = new ArrayList<>();

    public void setData(List<Song> songs) {
        data.clear();
        // Passing null just clears the list, leaving an empty view.
        if (songs != null) {
            data.addAll(songs);
        }
        notifyDataSetChanged();
    }

    /**
     * This is the live internal list, so a caller that edits it must notify the adapter itself.
     */
    public List<Song> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_music_trans_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = data.get(position);
        holder.name.setText(song.getName());
        holder.singer.setText(song.getSinger() == null ? "" : song.getSinger());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView singer;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            singer = itemView.findViewById(ViewIds.tv_sub);
        }
    }
}
