/*
 * Shows the app market's list and reports taps. setDatas copies the caller's list into the
 * adapter's own list, setInstallState changes one row's install state and redraws that row, and
 * setProgress stores one progress value that every row in state 1 displays. onBindViewHolder picks
 * the row's look from its state. State 0 shows an enabled install button. State 1 hides the button
 * and shows the progress bar and percent. State 2 shows a disabled "installed" button. The install
 * click passes the row's own progress views to the listener, so it can update them directly while
 * the transfer runs.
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
import java.util.Locale;

/**
 * The apps the market offers for the watch: icon, title, description and an install button. The
 * row being installed (install state 1) shows the transfer's progress instead of the button;
 * installed apps (state 2) read "installed".
 */
public class AppMarketAdapter extends RecyclerView.Adapter<AppMarketAdapter.ViewHolder> {
    /**
     * Only the references are copied into this list, so later adds or removals on the caller's
     * list do not reach the adapter until setDatas runs again.
     */
    private final List<AppInfo> datas = new ArrayList<>();
    private Listener listener;
    /**
     * One value for the whole adapter, not one per row: if two rows were in state 1, both would
     * show this number.
     */
    private int progress;

    public interface Listener {
        void onItemClick(AppInfo item, int position);

        void onInstallClick(AppInfo item, int position, ProgressBar progressBar, TextView tv_percent);
    }

    /**
     * A null list clears the rows.
     */
    public void setDatas(List<AppInfo> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The progress (0-100) shown on the row being installed; the caller redraws that row. */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Positions outside the list are ignored. Any state other than 1 resets the progress to 0, so
     * the next install's bar starts from zero instead of from the last transfer's value.
     */
    public void setInstallState(int position, int state) {
        if (position >= 0 && position < datas.size()) {
            datas.get(position).setInstallState(state);
            if (state != 1) {
                progress = 0;
            }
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
        boolean installing = item.getInstallState() == 1;
        holder.progressBar.setVisibility(installing ? View.VISIBLE : View.GONE);
        holder.percent.setVisibility(installing ? View.VISIBLE : View.GONE);
        // Progress and percent are written even when they are hidden, so a recycled holder never
        // keeps another row's number.
        holder.progressBar.setProgress(progress);
        holder.percent.setText(String.format(Locale.ENGLISH, "%d%%", progress));
        holder.opt.setVisibility(installing ? View.GONE : View.VISIBLE);
        holder.opt.setText(item.getInstallState() == 2 ? StringResourceIds.app_installed : StringResourceIds.app_install);
        // Only state 0 is clickable, so an installed row cannot fire onInstallClick again.
        holder.opt.setEnabled(item.getInstallState() == 0);
        holder.opt.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at click time, not taken from the bound position, so
                // the listener gets the row's current place after inserts or moves; it is -1 if
                // the row has been removed.
                listener.onInstallClick(item, holder.getAdapterPosition(), holder.progressBar, holder.percent);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition());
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
