/*
 * Lists the watch's built-in apps with one button per row. The button's meaning follows the app's
 * install state: 0 installs, 1 means in progress, 2 uninstalls. The caller fills the list with
 * setDatas, reads it back through getDatas and moves a row between states with setInstallState,
 * which redraws only that row. The click handler rereads the state at tap time, so the listener
 * gets an uninstall click for state 2, an install click for state 0 and nothing otherwise.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.appstore.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's built-in apps: icon, title, description and one button that installs (state 0),
 * waits (state 1) or uninstalls (state 2).
 */
public class AppStoreAdapter extends RecyclerView.Adapter<AppStoreAdapter.ViewHolder> {
    private final List<AppInfo> datas = new ArrayList<>();
    private Listener listener;

    public interface Listener {
        void onUninstallClick(AppInfo item, int position);

        void onInstallClick(AppInfo item, int position);
    }

    public void setDatas(List<AppInfo> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changing it without a notify call leaves the
     * rows out of date.
     */
    public List<AppInfo> getDatas() {
        return datas;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Positions outside the list are ignored. The state is written into the AppInfo object, which
     * is the same object the caller passed to setDatas.
     */
    public void setInstallState(int position, int state) {
        if (position >= 0 && position < datas.size()) {
            datas.get(position).setInstallState(state);
            notifyItemChanged(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_app_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo item = datas.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.detail.setText(item.getDetail());
        int state = item.getInstallState();
        // While installing only the bar shows; the percent view stays hidden because this list
        // receives no progress value.
        holder.progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        holder.percent.setVisibility(View.GONE);
        holder.opt.setText(state == 2 ? StringResourceIds.app_uninstall
                : state == 1 ? StringResourceIds.app_installing : StringResourceIds.app_install);
        // The button is disabled in state 1, so a second tap cannot start another install or an
        // uninstall midway.
        holder.opt.setEnabled(state != 1);
        holder.opt.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // The state is read from the item when tapped, not from the bound value, so a state
            // changed after binding still picks the right action.
            if (item.getInstallState() == 2) {
                listener.onUninstallClick(item, holder.getAdapterPosition());
            } else if (item.getInstallState() == 0) {
                listener.onInstallClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView detail;
        private final TextView opt;
        private final ProgressBar progressBar;
        private final TextView percent;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_icon);
            title = itemView.findViewById(ViewIds.tv_title);
            detail = itemView.findViewById(ViewIds.tv_sub);
            opt = itemView.findViewById(ViewIds.tv_opt);
            progressBar = itemView.findViewById(ViewIds.progress_bar);
            percent = itemView.findViewById(ViewIds.tv_percent);
        }
    }
}
