/*
 * Binds each mission into the points row layout. The title comes from its FeatureKind or its raw
 * type, followed by the reward, progress as done/max, and a fixed receive label. Two click targets
 * per row send the same mission to TaskItemListener: the whole row goes to onTaskClick and the
 * state label to onTaskDetail. IntegralTaskAdapter sets both the listener and the mission list of
 * each nested instance.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.FeatureKind;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The missions of one category on the points page: the task, its points and its count. A tap on
 * the row goes to the task; a tap on the receive button takes its points.
 */
public class IntegralTaskItemAdapter extends RecyclerView.Adapter<IntegralTaskItemAdapter.ViewHolder> {

    /**
     * Never null, because setData turns null into an empty list.
     */
    private List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions = new ArrayList<>();
    private TaskItemListener listener;

    public interface TaskItemListener {
        void onTaskClick(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO missions);

        void onTaskDetail(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO missions);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvValue;
        final TextView tvTime;
        final TextView tvState;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(ViewIds.tv_title);
            tvValue = view.findViewById(ViewIds.tv_value);
            tvTime = view.findViewById(ViewIds.tv_time);
            tvState = view.findViewById(ViewIds.tv_state);
        }
    }

    public void setListener(TaskItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions) {
        // The given list is held, not copied.
        this.missions = missions == null ? new ArrayList<>() : missions;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_integral, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission = missions.get(position);
        FeatureKind kind = FeatureKind.fromCode(mission.getType());
        // An unknown type code shows as the number itself; for example, type 7 with no matching
        // FeatureKind shows "7". Known types show the enum constant's name.
        holder.tvTitle.setText(kind == null ? String.valueOf(mission.getType()) : kind.name());
        // Always prefixed with "+"; for example, an amount of 20 shows "+20".
        holder.tvValue.setText("+" + mission.getAmount());
        // For example, 2 completed of 5 allowed shows "2/5".
        holder.tvTime.setText(mission.getCompleteCount() + "/" + mission.getMaxCount());
        holder.tvState.setText(StringResourceIds.string_receive);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onTaskClick(mission);
        });
        // The label has its own click listener, so a tap on it goes to onTaskDetail and not to the
        // row's onTaskClick.
        holder.tvState.setOnClickListener(v -> {
            if (listener != null) listener.onTaskDetail(mission);
        });
    }

    @Override
    public int getItemCount() {
        return missions.size();
    }
}
