/*
 * Shows a fixed list of eight sport types as icon-and-label rows and lets the user pick exactly
 * one. Each row's type id is its position plus one. The picked id lives in checkedType, and every
 * bind compares against it to choose the highlighted or plain styling. A click or setCheckedType
 * stores a new id and rebinds all rows so the old highlight clears. Only a click reports the id to
 * the listener.
 */
package com.cylalia.lib_core.adapter;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * SportCloudTracesTypeStyle2Adapter
 *
 * @description 运动类型选择适配器
 **/
public class SportCloudTracesTypeStyle2Adapter extends RecyclerView.Adapter<SportCloudTracesTypeStyle2Adapter.ViewHolder> {

    /**
     * Built once per adapter instance through AppUtils.getString. Index i stands for type id i +
     * 1, and the array length is the item count.
     */
    private final String[] typeNames = {
            AppUtils.getString(StringResourceIds.string_run),
            AppUtils.getString(StringResourceIds.string_walk),
            AppUtils.getString(StringResourceIds.string_cycling),
            AppUtils.getString(StringResourceIds.string_climb),
            AppUtils.getString(StringResourceIds.type193),
            AppUtils.getString(StringResourceIds.app_skiing),
            AppUtils.getString(StringResourceIds.type18),
            AppUtils.getString(StringResourceIds.app_brand_other)
    };
    /**
     * Selected type id, 1-based to match position + 1, so the default 1 highlights the first row.
     * Any value outside 1..8 leaves every row unhighlighted.
     */
    private int checkedType = 1;
    private OnItemSelectedListener listener;

    /**
     * Stores the id and rebinds every row so the previous highlight is cleared, then reports the
     * id to the listener if one is set. The view argument is not read.
     */
    private void onItemClicked(int type, View view) {
        checkedType = type;
        notifyDataSetChanged();
        if (listener != null) listener.onItemSelected(type);
    }

    public int getCheckedType() {
        return checkedType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_sport_cloud_traces_type_style2_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        String typeName = typeNames[position];
        // Ids are 1-based. For example, position 2 gives id 3 and the ride icon. Id 8, and any id
        // the chain does not list, falls to the last branch.
        int currentTypeId = position + 1;
        if (currentTypeId == 1){
            vh.getIconView().setImageResource(MipmapRes.gjxq_run_icon1);
        }else if (currentTypeId == 2){
            vh.getIconView().setImageResource(MipmapRes.gjxq_trekking_icon1);
        }else if (currentTypeId == 3){
            vh.getIconView().setImageResource(MipmapRes.gjxq_ride_icon1);
        }else if (currentTypeId == 4){
            vh.getIconView().setImageResource(MipmapRes.gjxq_mountaineering_icon1);
        }else if (currentTypeId == 5){
            vh.getIconView().setImageResource(MipmapRes.gjxq_triathlon_icon1);
        }else if (currentTypeId == 6){
            vh.getIconView().setImageResource(MipmapRes.gjxq_skating_icon1);
        }else if (currentTypeId == 7){
            vh.getIconView().setImageResource(MipmapRes.jxq_swim_icon1);
        }else {
            vh.getIconView().setImageResource(MipmapRes.gjxq_other_sports_icon1);
        }
        vh.getNameView().setText(typeName);
        // The item background, icon background and icon tint are all set on every bind, in both
        // the selected and unselected case, so a recycled holder never keeps another row's
        // highlight.
        vh.getItemLayout().setBackgroundResource(checkedType == currentTypeId ? DrawableRes.shape_rect_fff_stroke_49e99f_radius_15 : DrawableRes.shape_rect_fff_stroke_e6e6e6_radius_15);
        vh.getIconView().setBackgroundResource(checkedType == currentTypeId ? DrawableRes.shape_rect_49e99f_radius_100 : DrawableRes.shape_rect_eff2f5_radius_100);
        vh.getIconView().setImageTintList(checkedType == currentTypeId ? ColorStateList.valueOf(ContextCompat.getColor(vh.itemView.getContext(), ColorRes.color_sport_cloud_traces_type_style2_icon_check)) : ColorStateList.valueOf(ContextCompat.getColor(vh.itemView.getContext(), ColorRes.color_sport_cloud_traces_type_style2_icon_uncheck)));
        // The lambda captures the id computed for this bind rather than reading the adapter
        // position later.
        vh.itemView.setOnClickListener(v -> onItemClicked(currentTypeId, v));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return typeNames.length;
    }

    /**
     * Rebinds all rows like a click does, but never calls the listener, so a selection set from
     * code is silent.
     */
    public void setCheckedType(int type) {
        this.checkedType = type;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row container, icon and label, each looked up by id once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat itemLayout;

        private final AppCompatImageView iconView;

        private final TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(ViewIds.layout_item);
            this.iconView = itemView.findViewById(ViewIds.iv_icon);
            this.nameView = itemView.findViewById(ViewIds.tv_name);
        }

        AppCompatImageView getIconView() {
            return iconView;
        }

        LinearLayoutCompat getItemLayout() {
            return itemLayout;
        }

        TextView getNameView() {
            return nameView;
        }
    }

    public interface OnItemSelectedListener { void onItemSelected(int type); }
}
