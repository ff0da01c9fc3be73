/*
 * Shows sport history as a mixed list of month header rows and per-session rows. Each
 * SportListAdapterBean's type picks the row kind: 1 for a header with the month and its distance,
 * 2 for a session with its time, distance, calories, duration, pace, device and sport icon. Any
 * other type gets an empty-data placeholder. The unit preference is read again on every bind.
 * Distances arrive in metres and are shown in km, or converted to the imperial unit.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.MipmapRes;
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
import com.cylalia.lib_core.bean.sport.SportListAdapterBean;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

/**
 * SportHistoryAdapter
 *
 * @description 运动历史列表适配器
 **/
public class SportHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every element must be a SportListAdapterBean, because both getItemViewType and
     * onBindViewHolder cast to it.
     */
    private List items;
    /**
     * Used for inflation, strings and preferences in place of the parent's context. It must be
     * non-null when the first holder is created, because LayoutInflater.from dereferences it.
     */
    private Context context;

    private void onItemClicked(int position, View view) {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list returns 0, which onCreateViewHolder maps to the placeholder layout.
        if (items == null || items.size() <= 0) return 0;
        SportListAdapterBean itemBean = (SportListAdapterBean) items.get(position);
        // Returns 1 for a month header, 2 for a session row, and any other value for the
        // placeholder.
        return itemBean.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            SportListAdapterBean itemBean = (SportListAdapterBean) items.get(position);
            // The header's month is formatted with the pattern from app_date_format2.
            String monthText = DateUtils.formatDate(itemBean.getMonth(), context.getString(StringResourceIds.app_date_format2));
            TitleViewHolder.getMonthView(titleViewHolder).setText(monthText);
            // Read on each bind, so a unit change shows as soon as rows are rebound, without
            // recreating holders.
            boolean sportMetric = (boolean) SPUtils.get(context, "metric", true);
            // Metres to km: 12345 becomes 12.345. Non-metric multiplies by 0.62137 to about 7.67,
            // and the result is then rounded to 2 places.
            double distanceInKm = itemBean.getDistance() / 1000.0;
            if (!sportMetric) distanceInKm = distanceInKm * 0.62137;
            // The number and unit are joined with a space. string_distance_unit is used when
            // metric and string_distance_unit_metric otherwise.
            String distanceText = String.format("%s %s", NumberUtils.round(distanceInKm, 2), context.getString(sportMetric ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));
            TitleViewHolder.getDistanceView(titleViewHolder).setText(distanceText);
        } else if (holder instanceof ViewHolder) {
            ViewHolder sportHistoryViewHolder = (ViewHolder) holder;
            SportListAdapterBean itemBean = (SportListAdapterBean) items.get(position);
            SportDetailData sportDetailData = itemBean.getSportDetailData();
            // The session's start time is formatted with the app_time_format pattern.
            String startTimeText = DateUtils.formatDate(sportDetailData.getSportTimes(), context.getString(StringResourceIds.app_time_format));
            ViewHolder.getTimeView(sportHistoryViewHolder).setText(startTimeText);
            boolean sportMetric = (boolean) SPUtils.get(context, "metric", true);
            // Same conversion as the header, but the number and unit go to separate views here.
            double distanceInKm = sportDetailData.getDistance() / 1000.0;
            if (!sportMetric) distanceInKm = distanceInKm * 0.62137;
            ViewHolder.getDistanceView(sportHistoryViewHolder).setText(String.valueOf(NumberUtils.round(distanceInKm, 2)));
            String distanceUnit = context.getString(sportMetric ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric);
            ViewHolder.getDistanceUnitView(sportHistoryViewHolder).setText(distanceUnit);
            double calorie = sportDetailData.getCalorie();
            ViewHolder.getCalorieView(sportHistoryViewHolder).setText(String.valueOf(NumberUtils.round(calorie, 2)));
            int duration = sportDetailData.getDuration();
            ViewHolder.getDurationView(sportHistoryViewHolder).setText(DateUtils.formatDuration(duration));
            int pace = sportDetailData.getPace();
            ViewHolder.getPaceView(sportHistoryViewHolder).setText(NumberUtils.formatPace(pace));
            int deviceType = sportDetailData.getDeviceType();
            // deviceType 1 shows the phone icon. Any other value shows the device icon.
            ViewHolder.getDeviceTypeView(sportHistoryViewHolder).setImageResource(deviceType == 1 ? MipmapRes.sport_history_icon_phone : MipmapRes.sport_history_icon_device);
            int sportType = sportDetailData.getSportType();
            String typeName = SportTypeManager.getInstance().getTypeName(sportType);
            ViewHolder.getTypeView(sportHistoryViewHolder).setText(typeName);
            // The icon source is tried in order: the URL, then the encoded icon string decoded by
            // BitmapUtils.decode, then the default. Both loaders are given 15 dp converted to
            // pixels.
            if (!TextUtils.isEmpty(sportDetailData.getSportIconUrl())) {
                ImageLoader.getInstance(context).loadUrl(sportDetailData.getSportIconUrl(), ViewHolder.getIconView(sportHistoryViewHolder), DensityUtils.dp2px(context, 15));
            } else if (!TextUtils.isEmpty(sportDetailData.getSportIcon())) {
                try {
                    ImageLoader.getInstance(context).loadImage(BitmapUtils.decode(sportDetailData.getSportIcon()), ViewHolder.getIconView(sportHistoryViewHolder), DensityUtils.dp2px(context, 15));
                } catch (Exception exception) {
                    ViewHolder.getIconView(sportHistoryViewHolder).setImageResource(MipmapRes.ic_sport_icon_default);
                }
            } else {
                // The default is set explicitly so a recycled holder never keeps the previous
                // session's icon.
                ViewHolder.getIconView(sportHistoryViewHolder).setImageResource(MipmapRes.ic_sport_icon_default);
            }
            // The lambda captures the position as it was at bind time.
            holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the header, type 2 the session row, and anything else, including 0, the
        // placeholder. All three inflate through the context field.
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_title, parent, false));
        } else if (viewType == 2) {
            return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_sport_history_item, parent, false));
        }
        // 默认空视图
        return new NoDataEmptyViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_no_data, parent, false));
    }

    public void setOnItemClickListener(OnHistoryItemClickListener listener) {
    }

    public interface OnHistoryItemClickListener {
    }

    /**
     * Header row holding the month label and that month's distance label.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView monthView;

        private final TextView distanceView;

        TitleViewHolder(View itemView) {
            super(itemView);
            this.monthView = itemView.findViewById(ViewIds.adapter_sport_history_item_title_month);
            this.distanceView = itemView.findViewById(ViewIds.adapter_sport_history_item_title_distance);
        }

        static TextView getDistanceView(TitleViewHolder holder) {
            return holder.distanceView;
        }

        static TextView getMonthView(TitleViewHolder holder) {
            return holder.monthView;
        }
    }

    /**
     * Placeholder row with no views to fill. The instanceof checks in onBindViewHolder skip it.
     */
    public static class NoDataEmptyViewHolder extends RecyclerView.ViewHolder {
        NoDataEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Session row caching the nine views that onBindViewHolder fills, each looked up by id once
     * per inflated row.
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.timeView = itemView.findViewById(ViewIds.adapter_sport_history_item_time);
            this.distanceView = itemView.findViewById(ViewIds.adapter_sport_history_item_distance);
            this.distanceUnitView = itemView.findViewById(ViewIds.adapter_sport_history_item_distance_unit);
            this.durationView = itemView.findViewById(ViewIds.adapter_sport_history_item_duration);
            this.paceView = itemView.findViewById(ViewIds.adapter_sport_history_item_pace);
            this.typeView = itemView.findViewById(ViewIds.adapter_sport_history_item_type);
            this.deviceTypeView = itemView.findViewById(ViewIds.adapter_sport_history_item_device_type);
            this.iconView = itemView.findViewById(ViewIds.adapter_sport_history_item_icon);
            this.calorieView = itemView.findViewById(ViewIds.adapter_sport_history_item_calorie);
        }

        static TextView getCalorieView(ViewHolder holder) {
            return holder.calorieView;
        }

        static ImageView getDeviceTypeView(ViewHolder holder) {
            return holder.deviceTypeView;
        }

        static TextView getDistanceView(ViewHolder holder) {
            return holder.distanceView;
        }

        static TextView getDistanceUnitView(ViewHolder holder) {
            return holder.distanceUnitView;
        }

        static TextView getDurationView(ViewHolder holder) {
            return holder.durationView;
        }

        static TextView getPaceView(ViewHolder holder) {
            return holder.paceView;
        }

        static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        static TextView getTypeView(ViewHolder holder) {
            return holder.typeView;
        }

        static TextView getTimeView(ViewHolder holder) {
            return holder.timeView;
        }
    }
}
