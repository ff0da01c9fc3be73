/*
 * Builds a two-level list where each outer row is a RecyclerView laid out as a three-column grid.
 * Binding a row gives it a fresh inner SkinAdapter over that ThemeCategory's skins. The inner
 * adapter draws each ThemeInfo's title and image. On a tap it passes the outer row index captured
 * at bind time, plus the skin's current position, to the one listener held by the outer adapter.
 * That listener is read at tap time, so it can be set or replaced after binding.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.theme.ThemeCategory;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import com.cylalia.lib_core.R;

/**
 * The theme home's categories (ThemeActivity): each row is a grid of its skins, a skin showing its
 * image and title; a tap on a skin hands its category's and its own index to the listener.
 */
public class ThemeCategoryAdapter extends RecyclerView.Adapter<ThemeCategoryAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int categoryIndex, int skinIndex);
    }

    private final Context context;
    /**
     * This is a raw list, and every element is cast to ThemeCategory when bound, so any other
     * element type throws ClassCastException.
     */
    private final List categories;
    private OnItemClickListener listener;

    public ThemeCategoryAdapter(Context context, List categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root view of item_theme_category must itself be a RecyclerView, or this cast fails.
        RecyclerView skins = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.item_theme_category, parent, false);
        // The layout manager is set once per created row, while the adapter is replaced on every
        // bind.
        skins.setLayoutManager(new GridLayoutManager(context, 3));
        return new Holder(skins);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // A new SkinAdapter on each bind replaces the old one, so a recycled row shows the new
        // category's skins.
        List skins = ((ThemeCategory) categories.get(position)).getThemeSkins();
        ((RecyclerView) holder.itemView).setAdapter(new SkinAdapter(position, skins));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private class SkinAdapter extends RecyclerView.Adapter<Holder> {
        /**
         * The outer row position this grid was bound for, reported as the first click argument.
         */
        private final int categoryIndex;
        private final List skins;

        SkinAdapter(int categoryIndex, List skins) {
            this.categoryIndex = categoryIndex;
            this.skins = skins;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_theme_skin, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ThemeInfo skin = (ThemeInfo) skins.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(skin.getTitle());
            ImageLoader.with(context).load(skin.getUsedImg(), (ImageView) holder.itemView.findViewById(R.id.iv_pic));
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The skin's position is read at click time and is NO_POSITION (-1) if the
                    // holder is no longer bound.
                    listener.onItemClick(categoryIndex, holder.getBindingAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A category whose skin list is null shows an empty grid.
            return skins == null ? 0 : skins.size();
        }
    }
}
