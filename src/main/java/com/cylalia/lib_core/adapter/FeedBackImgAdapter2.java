/*
 * Binds each url of the list given at construction into a thumbnail loaded through ImageLoader,
 * and forwards taps to an optional OnItemClickListener. The list is held, not copied, so changes
 * the caller makes to it show only after the caller notifies the adapter.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

/**
 * The images attached to one feedback entry (urls), as thumbnails; a tap reports the image's
 * position.
 */
public class FeedBackImgAdapter2 extends RecyclerView.Adapter<FeedBackImgAdapter2.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * May be null, which gives no rows; it is read again on every bind.
     */
    private final List<String> images;
    private OnItemClickListener listener;

    public FeedBackImgAdapter2(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.iv_img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_feed_back_img, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader.with(context).load(images.get(position), holder.image);
        // The click listener is on the image view, so the position reported is that of the picture
        // tapped.
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                // The position is taken at tap time; with no listener set, the tap does nothing.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }
}
