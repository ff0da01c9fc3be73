/*
 * Shows one sport record per row from a list of SportDetailData in a compact layout: short start
 * time, either distance with pace or calories, duration, a device icon, and a sport-type name and
 * icon. onBindViewHolder reads the metric preference on each bind; for the ten sport types
 * excluded by the canDistance check it puts calories in the distance slot and hides the pace
 * views. Type names come from the sport_detail_type array and icons from a local table of 30
 * drawables indexed by the same sport type. Types outside the string array's range fall back to
 * entry 0. Row clicks reach the listener with the full list and the row's position.
 */
package com.weldevo.zd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

public class SportAdapter3 extends RecyclerView.Adapter<SportAdapter3.ViewHolder> {
    /**
     * Used for inflating, the metric preference and resources on every bind.
     */
    private final Context mContext;
    /**
     * Held by reference, not copied; a null list counts as empty in getItemCount.
     */
    private final List<SportDetailData> mList;

    public interface OnItemClickListener {
        void onItemClick(List<SportDetailData> list, int position);
    }

    /**
     * Null until set; it is checked only when a row is clicked.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public SportAdapter3(Context mContext, List<SportDetailData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public SportAdapter3.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sport_history_item3, parent, false);
        return new SportAdapter3.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SportDetailData sportDetailData = mList.get(position);
        // Only month, day, hour and minute are shown, via the MM/dd HH:mm pattern.
        String sportTime = DateUtils.formatDateTime(sportDetailData.getSportTimes(), "MM/dd HH:mm");
        holder.mTimeTv.setText(sportTime);

        // Read on every bind and treated as metric when unset; it drives the distance, the pace
        // value and both unit labels.
        boolean metric = (boolean) SPUtils.get(mContext, "metric", true);
        int sportType = sportDetailData.getSportType();
        // these sport types show calories instead of distance and pace
        boolean canDistance = sportType != 8 && sportType != 13 && sportType != 14 && sportType != 16 && sportType != 19 && sportType != 22 && sportType != 23 && sportType != 24 && sportType != 25 && sportType != 29 ? true : false;
        // Type 2, for instance, is not in the excluded list and takes this branch, while type 14
        // is excluded and takes the calorie branch.
        if (canDistance) {
            // Dividing by 1000 gives kilometres: 5000 becomes 5.0, or with metric off 5.0 ×
            // 0.62137 = 3.10685, which is then passed to NumberUtils.round with 2 places.
            double distance = sportDetailData.getDistance() / 1000.0;
            holder.mDistanceTv.setText(metric ? String.valueOf(NumberUtils.round(distance, 2)) : String.valueOf(NumberUtils.round(distance * 0.62137, 2)));
            holder.mDistanceUnitTv.setText(metric ? mContext.getString(R.string.string_distance_unit) : mContext.getString(R.string.string_distance_unit_metric));
            // The pace is used as is when metric is on; only the converted int reaches
            // NumberUtils.formatPace.
            int pace = sportDetailData.getPace();
            // The int cast truncates: with metric off, a pace of 300 becomes 482, from 482.80.
            int pace2 = !metric ? (int) (pace / 0.621371192237) : pace;
            // Both pace views are made visible again because a recycled holder may have been
            // hidden by the calorie branch.
            holder.mPaceTv.setVisibility(View.VISIBLE);
            holder.tv_pace_unit.setVisibility(View.VISIBLE);
            holder.mPaceTv.setText(NumberUtils.formatPace(pace2));
            // The pace unit is the distance unit string with a leading slash, chosen by the same
            // metric flag as the distance label.
            holder.tv_pace_unit.setText(metric ? "/" + mContext.getString(R.string.string_distance_unit) : "/" + mContext.getString(R.string.string_distance_unit_metric));
        } else {
            // Calories take the distance slot, rounded to 2 places, with the calorie unit label in
            // place of a distance unit.
            holder.mDistanceTv.setText(String.valueOf(NumberUtils.round(sportDetailData.getCalorie(), 2)));
            holder.mDistanceUnitTv.setText(mContext.getString(R.string.string_calorie_unit));
            // INVISIBLE rather than GONE keeps the space of the pace views, so the rest of the row
            // keeps its layout in both branches.
            holder.mPaceTv.setVisibility(View.INVISIBLE);
            holder.tv_pace_unit.setVisibility(View.INVISIBLE);
        }
        // Duration is formatted by DateUtils.formatDuration in the same way for every sport type.
        holder.mDurationTv.setText(DateUtils.formatDuration(sportDetailData.getDuration()));
        int deviceType = sportDetailData.getDeviceType();
        int phone = R.mipmap.sports_record_handset_icon;
        int device = R.mipmap.sports_record_clock_icon;
        // deviceType 1 picks the handset icon; every other value picks the clock icon.
        holder.mDeviceTypeIv.setImageResource(deviceType == 1 ? phone : device);

        String[] stringArray = mContext.getResources().getStringArray(R.array.sport_detail_type);
        // Table of 30 icons indexed by sport type 0 to 29; index 22 reuses the same drawable as
        // index 0, and entry 0 is the fallback for unknown types.
        int[] iconIntType = {
                R.mipmap.sports_record_free_3,//0,自由运动
                R.mipmap.sports_record_walk_3,//1,走路
                R.mipmap.sports_record_run_3,//2,跑步
                R.mipmap.sports_record_indoor_run_3,//3,室内跑
                R.mipmap.sports_record_climb_3,//4,爬山
                R.mipmap.sports_record_outdoor_3,//5,户外
                R.mipmap.sports_record_marathon_half_3,//6,半马
                R.mipmap.sports_record_marathon_3,//7,全马
                R.mipmap.sports_record_rope_skipping_3,//8,跳绳
                R.mipmap.sports_record_badminton_3,//9,羽毛球
                R.mipmap.sports_record_basketball_3,//10,篮球
                R.mipmap.sports_record_riding_3,//11,骑行
                R.mipmap.sports_record_skating_3,//12,溜冰
                R.mipmap.sports_record_gym_3,//13，健身房
                R.mipmap.sports_record_yoga_3,//14,瑜伽
                R.mipmap.sports_record_tennis_3,//15,网球
                R.mipmap.sports_record_ping_pong_3,//16,乒乓球
                R.mipmap.sports_record_soccer_3,//17,足球
                R.mipmap.sports_record_swim_3,//18，游泳
                R.mipmap.sports_record_sexual_love_3,//19,做爱
                R.mipmap.sports_record_indoor_riding_3,//20，室内骑行
                R.mipmap.sports_record_indoor_walk_3,//21，室内走路
                R.mipmap.sports_record_free_3,
                R.mipmap.sports_record_ellipse_3,//23，椭圆机
                R.mipmap.sports_record_gymnastics_3,//24，体操
                R.mipmap.sports_record_weightlifting_3,//25，举重
                R.mipmap.sports_record_baseball_3,//26，棒球
                R.mipmap.sports_record_rugby_3,//27，橄榄球
                R.mipmap.sports_record_hockey_3,//28，曲棍球
                R.mipmap.sports_record_puck_3//29,冰球
        };
        // The range check uses the string array's length, and the same index then selects both
        // text and icon, so a type in range gets a matching name and image, while a negative or
        // too-large type shows entry 0 of both.
        if (sportDetailData.getSportType() <= (stringArray.length - 1)
                && sportDetailData.getSportType() >= 0) {
            holder.mSportTypeTv.setText(stringArray[sportDetailData.getSportType()]);
            holder.mSportTypeIv.setImageResource(iconIntType[sportDetailData.getSportType()]);
        } else {
            holder.mSportTypeTv.setText(stringArray[0]);
            holder.mSportTypeIv.setImageResource(iconIntType[0]);
        }


        // The lambda captures the position passed to this bind and the whole list, leaving the
        // listener to pick the record out of the list.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(mList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once when the row is inflated, including the pace unit label that
     * the two branches show or hide.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTimeTv;
        private final TextView mDistanceTv;
        private final TextView mDistanceUnitTv;
        private final TextView mDurationTv;
        private final TextView mPaceTv;
        private final TextView tv_pace_unit;
        private final TextView mSportTypeTv;
        private final ImageView mDeviceTypeIv;
        private final ImageView mSportTypeIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.adapter_sport_history_item_time);
            mDistanceTv = itemView.findViewById(R.id.adapter_sport_history_item_distance);
            mDistanceUnitTv = itemView.findViewById(R.id.adapter_sport_history_item_distance_unit);
            mDurationTv = itemView.findViewById(R.id.adapter_sport_history_item_duration);
            mPaceTv = itemView.findViewById(R.id.adapter_sport_history_item_pace);
            tv_pace_unit = itemView.findViewById(R.id.tv_pace_unit);
            mSportTypeTv = itemView.findViewById(R.id.adapter_sport_history_item_type);
            mDeviceTypeIv = itemView.findViewById(R.id.adapter_sport_history_item_device_type);
            mSportTypeIv = itemView.findViewById(R.id.adapter_sport_history_item_icon);
        }
    }
}
