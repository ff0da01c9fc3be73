/*
 * Shows each entry of a list of integer codes as a row with an icon and a formatted sentence.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its three views once.
 * onBindViewHolder then maps codes 0 to 4 to a drawable and a pair of strings, one template and
 * one title. The title is wrapped by AppUtils.getColoredText in white when
 * SettingsManager.debugMode is set and in black otherwise, and is inserted into the template
 * before the result is parsed by AppUtils.toSpanned. The divider under the final row is hidden.
 */
package com.cylalia.lib_core.adapter;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

public class SleepAnalyzeAdapter extends RecyclerView.Adapter<SleepAnalyzeAdapter.ViewHolder> {

    private final Context context;
    /**
     * Raw list whose elements are unboxed to int while binding; a null list yields zero rows.
     */
    private List data;

    /**
     * 构造函数
     */
    public SleepAnalyzeAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A non-Integer element throws ClassCastException here, and a null element throws
        // NullPointerException while unboxing.
        int item = (int) data.get(position);
        // A code outside 0 to 4 matches no case, so a recycled holder keeps the icon and text from
        // its previous bind.
        switch (item) {
            case 0:
                holder.icon.setImageBitmap(BitmapFactory
                        .decodeResource(context.getResources(), DrawableRes.very_good_icon));
                // The template string takes the coloured title as its single format argument, and
                // the combined markup only becomes styled text once toSpanned parses it.
                String load = String.format(context.getString(StringResourceIds.app_sleep_analyze_des0),
                        AppUtils.getColoredText(context.getString(StringResourceIds.app_sleep_analyze_title5),
                                SettingsManager.debugMode ? "#FFFFFF" : "#000000", true));
                holder.title.setText(AppUtils.toSpanned(load));
                break;

            case 1:
                holder.icon.setImageBitmap(BitmapFactory
                        .decodeResource(context.getResources(), DrawableRes.sleep_late));
                String load1 = String.format(context.getString(StringResourceIds.app_sleep_analyze_des1),
                        AppUtils.getColoredText(context.getString(StringResourceIds.app_sleep_analyze_title1),
                                SettingsManager.debugMode ? "#FFFFFF" : "#000000", true));
                holder.title.setText(AppUtils.toSpanned(load1));
                break;

            case 2:
                holder.icon.setImageBitmap(BitmapFactory
                        .decodeResource(context.getResources(), DrawableRes.sleep_lack));
                String load2 = String.format(context.getString(StringResourceIds.app_sleep_analyze_des2),
                        AppUtils.getColoredText(context.getString(StringResourceIds.app_sleep_analyze_title2),
                                SettingsManager.debugMode ? "#FFFFFF" : "#000000", true));
                holder.title.setText(AppUtils.toSpanned(load2));
                break;

            case 3:
                holder.icon.setImageBitmap(BitmapFactory
                        .decodeResource(context.getResources(), DrawableRes.deep_sleep_transient));
                String load3 = String.format(context.getString(StringResourceIds.app_sleep_analyze_des3),
                        AppUtils.getColoredText(context.getString(StringResourceIds.app_sleep_analyze_title3),
                                SettingsManager.debugMode ? "#FFFFFF" : "#000000", true));
                holder.title.setText(AppUtils.toSpanned(load3));
                break;

            case 4:
                holder.icon.setImageBitmap(BitmapFactory
                        .decodeResource(context.getResources(), DrawableRes.easily_wake));
                String load4 = String.format(context.getString(StringResourceIds.app_sleep_analyze_des4),
                        AppUtils.getColoredText(context.getString(StringResourceIds.app_sleep_analyze_title4),
                                SettingsManager.debugMode ? "#FFFFFF" : "#000000", true));
                holder.title.setText(AppUtils.toSpanned(load4));
                break;
        }

        // 最后一个隐藏线
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned item view itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(LayoutRes.adapter_sleep_analyze, parent, false));

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list so the adapter can be built before the data exists.
        return data == null ? 0 : data.size();
    }

    /**
     * Caches the icon, title and divider views so binding does no further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_icon);
            title = itemView.findViewById(ViewIds.tv_title);
            divider = itemView.findViewById(ViewIds.view);
        }
    }
}
