/*
 * Lays out the dial market as one row per theme, each row holding its own nested three-column grid
 * adapter of watch faces. onBindViewHolder gives the row's faces to that grid and rewires its
 * click listener. A face tap therefore reaches the outer listener as onBuyClick with the row's
 * position, the face's grid position, the face and its theme. The list is raw and its items are
 * cast to ServerThemeHomeBean, so setData must receive only such beans.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

/**
 * The dial market's themes: each row is one ServerThemeHomeBean with its title, a "more" link
 * (the theme) and a 3-column grid of its watch faces (a face's tap is a buy click).
 */
public class DialMarketAdapter2 extends RecyclerView.Adapter<DialMarketAdapter2.ThemeViewHolder> {

    /**
     * A raw List: onBindViewHolder casts each element, so an element of another type fails with a
     * ClassCastException when its row is bound.
     */
    private List dataList;
    private Listener listener;

    public interface Listener {
        void onThemeClick(ServerThemeHomeBean theme);

        void onBuyClick(int pos, int position, com.cylalia.lib_core.bean.dao.WatchFaceData watchFaceData, ServerThemeHomeBean theme);
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleText;
        private final AppCompatTextView moreText;
        /**
         * Each row holder owns one grid adapter, reused for whichever theme the holder is later
         * bound to.
         */
        private final DialMarketItemAdapter2 dialAdapter = new DialMarketItemAdapter2();

        ThemeViewHolder(View view) {
            super(view);
            titleText = view.findViewById(ViewIds.tv_title);
            moreText = view.findViewById(ViewIds.tv_more);
            RecyclerView dialRecycler = view.findViewById(ViewIds.rv_dial);
            // Three faces per grid line.
            dialRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            dialRecycler.setAdapter(dialAdapter);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /** The list last given to setData (the themes), itself. */
    public List getDataList() {
        return dataList;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_market, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        ServerThemeHomeBean theme = (ServerThemeHomeBean) dataList.get(position);
        // Title choice: the Chinese name when NumberUtils.isChinese reports true and that name is
        // non-empty; otherwise themeName, falling back to enName when themeName is empty.
        String name = theme.getThemeName();
        if (TextUtils.isEmpty(name)) {
            name = theme.getEnName();
        }
        holder.titleText.setText(NumberUtils.isChinese() && !TextUtils.isEmpty(theme.getCnName()) ? theme.getCnName() : name);
        holder.dialAdapter.setDatas(theme.getWatchFaces());
        holder.moreText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onThemeClick(theme);
            }
        });
        // The listener is replaced on every bind, so the closure holds the theme now in this row
        // and not one from an earlier binding; the row position is read at tap time.
        holder.dialAdapter.setListener((data, pos) -> {
            if (listener != null) {
                listener.onBuyClick(holder.getAdapterPosition(), pos, data, theme);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
