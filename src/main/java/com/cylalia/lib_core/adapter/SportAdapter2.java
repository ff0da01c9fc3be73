/*
 * Binds a list of SportHistory month summaries to rows showing the month, distance, count, hours
 * and calorie figure, each with a nested RecyclerView of that month's records. onBindViewHolder
 * reads the metric flag from SPUtils, converts the figures for display, builds a fresh inner
 * SportAdapter for the month's records and forwards its item clicks to this adapter's listener.
 * The collapse state lives on each SportHistory bean, so the toggle button flips it there and
 * redraws every row through notifyDataSetChanged.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.sport.SportHistory;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

/**
 * One row per month summary; each row nests a SportAdapter list of that month's records and can
 * collapse it.
 */
public class SportAdapter2 extends RecyclerView.Adapter<SportAdapter2.ViewHolder> {
    /**
     * Used to inflate rows, read the metric preference and resolve strings on every bind.
     */
    private final Context mContext;
    /**
     * Held by reference, not copied, so callers who change it must notify the adapter; a null list
     * is allowed and counts as empty.
     */
    private final List<SportHistory> mList;

    /**
     * Receives clicks from the nested record lists, so the list and position come from the inner
     * adapter, not from this adapter's month rows.
     */
    public interface OnItemClickListener {
        void onItemClick(List list, int position);
    }

    /**
     * Null until set; it is read when a click happens, so a listener set after binding still
     * receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public SportAdapter2(Context mContext, List<SportHistory> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_sport_history_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SportHistory sportDetailData = mList.get(position);
        // The month value is shown as year and month only, using the yyyy/MM pattern.
        holder.tv_month.setText(DateUtils.formatDateTime(sportDetailData.getMonth(), "yyyy/MM"));

        // Read on every bind and treated as metric when unset, so a changed setting appears the
        // next time rows are rebound.
        boolean metric = (boolean) SPUtils.get(mContext, "metric", true);
        // Dividing by 1000 gives kilometres: 5000 becomes 5.0, or with metric off 5.0 × 0.62137 =
        // 3.10685, which is passed to NumberUtils.round with 2 places.
        double distance = sportDetailData.getDistance() / 1000.0;
        // km -> mile when the metric setting is off
        holder.tv_distance_value.setText(metric ? String.valueOf(NumberUtils.round(distance, 2)) : String.valueOf(NumberUtils.round(distance * 0.62137, 2)));
        // The unit label follows the same flag: string_distance_unit when metric is on,
        // string_distance_unit_metric when it is off.
        holder.tv_distance_unit.setText(metric ? mContext.getString(StringResourceIds.string_distance_unit) : mContext.getString(StringResourceIds.string_distance_unit_metric));
        holder.tv_times_value.setText(sportDetailData.getTimes() + "");
        // Duration is divided by 3600 as a float before rounding, so 5400 shows as 1.5.
        holder.tv_duration_value.setText(String.valueOf(NumberUtils.round(sportDetailData.getDuration() / 3600f, 2)));
        holder.tv_calc_value.setText(String.valueOf(NumberUtils.round(sportDetailData.getCalc(), 2)));

        List sportDetailDatas = sportDetailData.getSportDetailDatas();
        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // never keeps the previous month's records.
        SportAdapter sportAdapter = new SportAdapter(mContext, sportDetailDatas);
        holder.rcy_sport.setLayoutManager(new LinearLayoutManager(mContext));
        holder.rcy_sport.setAdapter(sportAdapter);
        // Both branches set the icon and the visibility because a recycled holder may still carry
        // the other state; a closed month shows the open icon and hides its records.
        if (sportDetailData.isClose()) {
            holder.ib_close.setImageResource(MipmapRes.sports_record_open);
            holder.rcy_sport.setVisibility(View.GONE);
        } else {
            holder.ib_close.setImageResource(MipmapRes.sports_record_close);
            holder.rcy_sport.setVisibility(View.VISIBLE);
        }
        // Relays inner clicks outward unchanged; the outer listener is looked up at click time and
        // skipped while it is null.
        sportAdapter.setOnItemClickListener(new SportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List list, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(list, position);
                }
            }
        });
        // The click captures this row's bean, flips its close flag and redraws all rows, and the
        // rebind then applies the new icon and visibility.
        holder.ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sportDetailData.setClose(!sportDetailData.isClose());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so binds reuse the references
     * instead of searching the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_month;
        private final ImageButton ib_close;
        private final TextView tv_distance_value;
        private final TextView tv_distance_unit;
        private final TextView tv_times_value;
        private final TextView tv_duration_value;
        private final TextView tv_calc_value;
        private final RecyclerView rcy_sport;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_month = itemView.findViewById(ViewIds.tv_month);
            ib_close = itemView.findViewById(ViewIds.ib_close);
            tv_distance_value = itemView.findViewById(ViewIds.tv_distance_value);
            tv_distance_unit = itemView.findViewById(ViewIds.tv_distance_unit);
            tv_times_value = itemView.findViewById(ViewIds.tv_times_value);
            tv_duration_value = itemView.findViewById(ViewIds.tv_duration_value);
            tv_calc_value = itemView.findViewById(ViewIds.tv_calc_value);
            rcy_sport = itemView.findViewById(ViewIds.rcy_sport);
        }
    }
}
