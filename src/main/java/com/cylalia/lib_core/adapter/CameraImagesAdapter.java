/*
 * Shows a grid of camera thumbnails, where each Pair holds the image source (first) and its
 * selected flag (second). Three mode flags (general, image and video selection) share one rule:
 * tick marks are drawn when any of them is on. A tap reports the image view, the position and
 * whether a mode is on, and the caller then flips a flag with toggleItem. selectAll and
 * deselectAll write the flags into the list set through setData.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

public class CameraImagesAdapter extends RecyclerView.Adapter<CameraImagesAdapter.ViewHolder> {

    /**
     * The list given to setData is kept as is, so selection changes are written into the caller's
     * Pair objects.
     */
    private List<Pair<String, Boolean>> data;
    private boolean selectionEnabled = false;
    private boolean imageSelectEnabled = false;
    private boolean videoSelectEnabled = false;
    private int itemWidth;
    private int itemHeight;

    private OnItemClickListener itemClickListener;

    public CameraImagesAdapter() {
        // The 103×126 dp thumbnail size is converted to pixels once and passed to Glide as the
        // decode size of each image.
        this.itemWidth = (int) AppUtils.dpToPx(103);
        this.itemHeight = (int) AppUtils.dpToPx(126);
    }

    private void onItemViewClick(ViewHolder viewHolder, int index, View view) {
        if (itemClickListener != null) {
            // The third argument is true when any of the three selection modes is on, which tells
            // the caller whether a tap should select.
            itemClickListener.onItemClick(viewHolder.image, index, selectionEnabled || imageSelectEnabled || videoSelectEnabled);
        }
    }


    public List<Pair<String, Boolean>> getData() {
        return data;
    }


    /**
     * Turns off all modes but keeps each item's flag, so turning a mode on again shows the earlier
     * ticks.
     */
    public void clearSelection() {
        selectionEnabled = false;
        imageSelectEnabled = false;
        videoSelectEnabled = false;
        notifyDataSetChanged();
    }

    public boolean isImageSelectEnabled() {
        return imageSelectEnabled;
    }

    public boolean isVideoSelectEnabled() {
        return videoSelectEnabled;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }


    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    public void toggleItem(int index) {
        // A null list or an index past the end is ignored; otherwise the flag is flipped and only
        // that row is redrawn.
        if (null != data && index < data.size()) {
            Pair<String, Boolean> bean = data.get(index);
            bean.setSecond(!bean.getSecond());
            notifyItemChanged(index);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int index) {
        Pair<String, Boolean> bean = data.get(index);

        Glide.with(viewHolder.itemView.getContext())
                .load(bean.getFirst()).override(itemWidth, itemHeight) //指定创建的缩略图的宽和高，单位为像素
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存原图和转换后的图
                .skipMemoryCache(false) //使用内存缓存
                .into(viewHolder.image); //所显示的ImageView

        // With a mode on, the icon shows xz_icon2 when selected and xz_icon1 when not. With no
        // mode on, resource 0 clears the icon.
        viewHolder.checkBox.setImageResource(selectionEnabled || imageSelectEnabled || videoSelectEnabled ? (bean.getSecond() ? MipmapRes.xz_icon2 : MipmapRes.xz_icon1) : 0);

        viewHolder.itemView.setOnClickListener(view -> onItemViewClick(viewHolder, index, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        View itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.adapter_item_camera_images, viewGroup, false);
        return new ViewHolder(itemLayout);
    }


    public void selectAll() {
        if (null != data && !data.isEmpty()) {
            for (Pair<String, Boolean> bean : data) {
                bean.setSecond(true);
            }
        }
        // Refreshes every row even when the list is null or empty.
        notifyDataSetChanged();
    }

    public void setImageSelectEnabled(boolean enabled) {
        imageSelectEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setData(List<Pair<String, Boolean>> list) {
        data = list;
        notifyDataSetChanged();
    }

    public void setVideoSelectEnabled(boolean enabled) {
        videoSelectEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        notifyDataSetChanged();
    }

    public void deselectAll() {
        if (null != data && !data.isEmpty()) {
            for (Pair<String, Boolean> bean : data) {
                bean.setSecond(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Sets the same field as setItemClickListener, so whichever of the two is called last is the
     * listener used.
     */
    public void setOnChildItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private AppCompatImageView checkBox;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(ViewIds.riv_pic);
            checkBox = (AppCompatImageView) view.findViewById(ViewIds.cb_select);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(ImageView view, int index, boolean selectionEnabled);
    }

}
