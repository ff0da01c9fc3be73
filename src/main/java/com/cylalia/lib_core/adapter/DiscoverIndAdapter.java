/*
 * Lists the titles of DiscoverTab entries held as a raw List, and reports a count of 1000 times
 * that list so the tab strip seems almost endless. Every position maps back to a tab by modulo.
 * The constructor's Context is used to inflate each row.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.DiscoverTab;

import java.util.List;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * The page names above the discover home's pages (a ViewPager2): the tab list repeats like the
 * pages below it, so both pagers share positions.
 */
public class DiscoverIndAdapter extends RecyclerView.Adapter<DiscoverIndAdapter.TabHolder> {
    private final Context context;
    private final List tabs;

    public DiscoverIndAdapter(Context context, List tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(LayoutRes.item_discover_ind, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        // Position modulo the tab count picks the tab; for example, with 4 tabs, position 2005
        // shows tab 1.
        holder.name.setText(((DiscoverTab) tabs.get(position % tabs.size())).getTitle());
    }

    @Override
    public int getItemCount() {
        // This is the same factor of 1000 that DiscoverViewPagerAdapter uses, so position n in
        // both pagers names the same tab.
        return tabs == null ? 0 : tabs.size() * 1000;
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TabHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
        }
    }
}
