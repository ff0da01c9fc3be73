/*
 * Binds SportDetailData records to history rows showing the time, distance, calories, pace,
 * duration, device type, sport type and an icon. Distance follows a "metric" preference read
 * through SPUtils on each bind. The icon comes from a URL if one is present, otherwise from a
 * Base64 string, otherwise from a default drawable. A click on a row hands the whole list and the
 * clicked position to an optional OnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

public class SportAdapter extends RecyclerView.Adapter<SportAdapter.ViewHolder> {

    private final Context context;
    /**
     * Raw list whose elements are cast to SportDetailData; a null list gives zero rows.
     */
    private final List data;
    private OnItemClickListener listener;

    /**
     * 构造函数
     */
    public SportAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each element must be a SportDetailData, or this cast throws.
        SportDetailData detailData = (SportDetailData) data.get(position);

        // 记录时间
        holder.timeView.setText(DateUtils
                .formatSeconds(detailData.getSportTimes(), "yyyy-MM-dd HH:mm:ss"));

        // 距离
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        // The stored distance is divided by 1000, and the imperial branch multiplies by 0.62137.
        // For example, 5000 gives 5.0 in the metric branch and 3.10685 before rounding otherwise.
        double distance = detailData.getDistance() / 1000.0;
        holder.distanceView.setText(String.valueOf(NumberUtils.round(isMetric
                ? distance : distance * 0.62137, 2)));
        // The unit label is chosen by the same isMetric flag as the number, so the two always
        // follow one branch.
        holder.distanceUnitView.setText(context.getString(isMetric
                ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));

        // 消耗卡路里
        holder.calorieView.setText(String.valueOf(NumberUtils
                .round(detailData.getCalorie(), 2)));

        // 配速
        holder.paceView.setText(NumberUtils.formatPace(detailData.getPace()));

        // 运动时长
        holder.durationView.setText(DateUtils.formatDuration(detailData.getDuration()));

        // 手机或者手表
        holder.deviceTypeView.setImageResource(detailData.getDeviceType() == 1
                ? DrawableRes.sport_history_icon_phone : DrawableRes.sport_history_icon_device);

        // 运动类型
        holder.typeView.setText(SportTypeManager.getInstance()
                .getTypeStringFromResources(detailData.getSportType()));

        // 显示运动图标
        if (!TextUtils.isEmpty(detailData.getSportIconUrl())) {
            ImageLoader.with(context).loadRounded(detailData.getSportIconUrl(),
                    holder.iconView, DensityUtils.dp2px(context, 15.0F));
        } else if (!TextUtils.isEmpty(detailData.getSportIcon())) {
            try {
                ImageLoader.with(context).loadBitmap(BitmapUtils.decodeBase64(detailData.getSportIcon()),
                        holder.iconView, DensityUtils.dp2px(context, 15.0F));
            } catch (Exception e) {
                // Any exception from decoding or loading falls back to the default icon, so the
                // row is never left without one.
                e.printStackTrace();
                holder.iconView.setImageResource(DrawableRes.ic_sport_icon_default);
            }
        } else {
            holder.iconView.setImageResource(DrawableRes.ic_sport_icon_default);
        }

        // The click listener is replaced on every bind, so a recycled holder reports the position
        // from its latest bind.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Passes the whole backing list with the position, so the receiver can read the clicked record
     * itself.
     */
    private void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(data, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up all nine row views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView distanceView;
        private final TextView distanceUnitView;
        private final TextView durationView;
        private final TextView paceView;
        private final TextView typeView;
        private final ImageView deviceTypeView;
        private final ImageView iconView;
        private final TextView calorieView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(ViewIds.adapter_sport_history_item_time);
            distanceView = itemView.findViewById(ViewIds.adapter_sport_history_item_distance);
            distanceUnitView = itemView.findViewById(ViewIds.adapter_sport_history_item_distance_unit);
            durationView = itemView.findViewById(ViewIds.adapter_sport_history_item_duration);
            paceView = itemView.findViewById(ViewIds.adapter_sport_history_item_pace);
            typeView = itemView.findViewById(ViewIds.adapter_sport_history_item_type);
            deviceTypeView = itemView.findViewById(ViewIds.adapter_sport_history_item_device_type);
            iconView = itemView.findViewById(ViewIds.adapter_sport_history_item_icon);
            calorieView = itemView.findViewById(ViewIds.adapter_sport_history_item_calorie);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter's full data list and the clicked row's position.
         */
        void onItemClick(List data, int pos);
    }
}
