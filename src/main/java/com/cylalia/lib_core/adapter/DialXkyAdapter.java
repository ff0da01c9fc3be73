/*
 * Shows a grid of dial images as equal square cells and marks editable dials with an extra icon.
 * The list and context are fixed at construction. A tap on an image hands the whole list, the
 * tapped position and the cell's root view to the listener set through
 * setOnChildItemClickListener.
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

import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

public class DialXkyAdapter extends RecyclerView.Adapter<DialXkyAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference from the constructor; getItemCount treats null as an empty list.
     */
    private List<DialXkyData> items;
    private ChildItemClickListener listener;

    public interface ChildItemClickListener {
        void onChildItemClick(List<DialXkyData> list, int showPosition, View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView detailImage;
        private ImageView editImage;

        public ViewHolder(View view) {
            super(view);
            this.detailImage = view.findViewById(ViewIds.adapter_item_dial_xky_detail_iv);
            this.editImage = view.findViewById(ViewIds.adapter_item_dial_xky_edit_iv);
        }
    }

    public DialXkyAdapter(Context context, List<DialXkyData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.adapter_item_dial_xky_detail, parent, false);
        // The cell side lets three cells and four 10 dp gaps fill the screen width. On a 1080 px
        // screen where 10 dp is 30 px, (1080 − 120) / 3 = 320 px, and the height is set to the
        // same value to make a square.
        int space = DensityUtils.dp2px(context, 10f);
        int itemWidth = (DensityUtils.getScreenWidth(context) - space * 4) / 3;
        // Inflating with the parent gives the view layout params, which are edited and then set
        // back.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DialXkyData marketDial = this.items.get(position);
        ImageLoader.getInstance(this.context).loadImage(marketDial.getAppDisplayImage(), holder.detailImage);
        // Visibility is set in both cases so that a recycled cell does not keep the edit icon.
        holder.editImage.setVisibility(marketDial.isEditable() ? View.VISIBLE : View.GONE);
        holder.detailImage.setOnClickListener(view -> onChildClick(position, holder, view));
    }

    private void onChildClick(int position, ViewHolder holder, View view) {
        if (this.listener != null) {
            // Passes holder.itemView rather than the tapped image view, so the listener gets the
            // whole cell.
            this.listener.onChildItemClick(this.items, position, holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnChildItemClickListener(ChildItemClickListener childItemClickListener) {
        this.listener = childItemClickListener;
    }
}
