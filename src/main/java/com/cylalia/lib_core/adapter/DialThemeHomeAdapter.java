/*
 * Lists watch-face themes, each row showing a localized title, a more control and a nested
 * three-column grid of that theme's watch faces. setData replaces the theme list and redraws
 * everything. Binding hands each theme's faces to the row's own inner DialItemAdapter and routes
 * both kinds of tap to one ThemeClickListener. A tap on a face passes on the theme row's position
 * together with the face index and offset reported by the inner adapter.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

public class DialThemeHomeAdapter extends RecyclerView.Adapter<DialThemeHomeAdapter.ThemeViewHolder> {

    /**
     * Elements are cast to ServerThemeHomeBean during binding; null counts as an empty list.
     */
    private List themes;
    private ThemeClickListener listener;

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_theme_home, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        ServerThemeHomeBean theme = (ServerThemeHomeBean) themes.get(position);
        // Uses the Chinese name when NumberUtils.isChinese() returns true, and the English name
        // otherwise.
        holder.titleText.setText(NumberUtils.isChinese() ? theme.getCnName() : theme.getEnName());
        // The inner adapter of a recycled row is refilled rather than replaced, so the grid and
        // theme mode set up in the holder are kept.
        holder.dialAdapter.setDatas(theme.getWatchFaces());
        holder.moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(theme);
                }
            }
        });
        // Replaced on every bind so that the theme and position passed on match the row now shown.
        holder.dialAdapter.setListener(new DialItemAdapter.OnDialItemClickListener() {

            @Override
            public void onItemClick(WatchFaceData data, int dialIndex, int offset) {
                if (listener != null) {
                    listener.onWatchFaceClick(position, dialIndex, data, theme, offset);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void setData(List<ServerThemeHomeBean> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private DialItemAdapter dialAdapter;
        private RecyclerView dialRecycler;
        private AppCompatTextView moreText;
        private AppCompatTextView titleText;

        public ThemeViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(ViewIds.tv_title);
            this.moreText = view.findViewById(ViewIds.tv_more);
            this.dialRecycler = view.findViewById(ViewIds.rv_dial);
            // Grid, inner adapter and theme mode are set once per holder; theme mode is switched
            // on before applyThemeMode is called, and both happen before the adapter is attached.
            this.dialRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            this.dialAdapter = new DialItemAdapter();
            this.dialAdapter.setThemeMode(true);
            this.dialAdapter.applyThemeMode();
            this.dialRecycler.setAdapter(this.dialAdapter);
        }
    }

    public interface ThemeClickListener {
        void onThemeClick(ServerThemeHomeBean serverThemeHomeBean);

        void onWatchFaceClick(int themePosition, int dialIndex, WatchFaceData data, ServerThemeHomeBean serverThemeHomeBean, int offset);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
