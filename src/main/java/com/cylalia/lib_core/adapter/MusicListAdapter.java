/*
 * Binds the server's song list to rows with a download button and a sync button. Both report
 * through one listener with the row's current adapter position: onDownloadClick for the first,
 * onSyncClick for the second. Each button's state is taken from the song's own flags on every
 * bind, so after the caller changes a flag and notifies, the row updates with no other state kept
 * here. The list is kept by reference.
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

import com.cylalia.lib_core.http.bean.MusicInfo;

import java.util.List;

/**
 * The server's music: song and author, a download button (shown until the song is on the phone)
 * and a sync button (shown until it is on the watch). The buttons give the row's position to the
 * listener.
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {
    private final Context context;
    private final List<MusicInfo> data;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onSyncClick(int position);

        void onDownloadClick(int position);
    }

    public MusicListAdapter(Context context, List<MusicInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_music_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicInfo info = data.get(position);
        holder.name.setText(info.getSongName());
        // A null author becomes empty text, so a recycled row does not show the previous author.
        holder.author.setText(info.getAuthor() == null ? "" : info.getAuthor());
        // GONE rather than INVISIBLE lets the row close the gap once the song is downloaded.
        holder.download.setVisibility(info.isDownFlag() ? View.GONE : View.VISIBLE);
        holder.sync.setText(info.isSyncFlag() ? StringResourceIds.app_music_synced : StringResourceIds.app_music_sync);
        // A disabled view does not perform its click, so onSyncClick is only reported for songs
        // not yet on the watch.
        holder.sync.setEnabled(!info.isSyncFlag());
        // Both listeners are set on every bind, even when the download button is hidden; a GONE
        // view receives no taps.
        holder.download.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onDownloadClick(holder.getAdapterPosition());
            }
        });
        holder.sync.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onSyncClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView author;
        private final TextView download;
        private final TextView sync;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            author = itemView.findViewById(ViewIds.tv_sub);
            download = itemView.findViewById(ViewIds.tv_download);
            sync = itemView.findViewById(ViewIds.tv_sync);
        }
    }
}
