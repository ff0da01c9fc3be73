/*
 * Shows one sport record per row from a list of SportDetailData: start time, distance in the unit
 * chosen by the metric preference, calories, duration, pace, a device icon, a sport-type name and
 * a rounded sport icon. onBindViewHolder reads the metric preference on each bind and takes the
 * type name from the sport_detail_type string array. It chooses the icon from a URL, then from an
 * encoded icon string, then from a default drawable. A row click hands the whole list and the
 * row's position to the listener set through setOnItemClickListener.
 */
package com.weldevo.zd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.ImageUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.WindowUtils;

import java.util.List;

public class SportAdapter extends RecyclerView.Adapter<SportAdapter.ViewHolder> {
    /**
     * Used for inflating, preferences, resources and image loading on every bind.
     */
    private final Context mContext;
    /**
     * Held by reference, not copied; a null list is treated as empty by getItemCount.
     */
    private final List<SportDetailData> mList;

    public interface OnItemClickListener {
        void onItemClick(List<SportDetailData> list, int position);
    }

    /**
     * Null until set; it is checked when a row is clicked, not when the row is bound.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public SportAdapter(Context mContext, List<SportDetailData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public SportAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sport_history_item, parent, false);
        SportAdapter.ViewHolder viewHolder = new SportAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SportDetailData sportDetailData = mList.get(position);
        // The sport time is rendered as full date and time text with the yyyy-MM-dd HH:mm:ss
        // pattern.
        String millis2 = DateUtils.millis2Time(sportDetailData.getSportTimes(), "yyyy-MM-dd HH:mm:ss");
        holder.mTimeTv.setText(millis2);

        // Read on every bind and treated as metric when unset.
        boolean metric = (boolean) SPUtils.get(mContext, "metric", true);
        // Dividing by 1000 gives kilometres: 5000 becomes 5.0, or with metric off 5.0 × 0.62137 =
        // 3.10685, which Utils.decimalTo2 receives with 2 places.
        double distance = sportDetailData.getDistance() / 1000.0;
        // km -> mile when the metric setting is off
        holder.mDistanceTv.setText(metric ? String.valueOf(Utils.decimalTo2(distance, 2)) : String.valueOf(Utils.decimalTo2(distance * 0.62137, 2)));
        // The label follows the same flag: string_distance_unit when metric is on,
        // string_distance_unit_metric when it is off.
        holder.mDistanceUnitTv.setText(metric ? mContext.getString(R.string.string_distance_unit) : mContext.getString(R.string.string_distance_unit_metric));
        holder.mCalorieTv.setText(String.valueOf(Utils.decimalTo2(sportDetailData.getCalorie(), 2)));
        // Duration and pace below are formatted by DateUtils.getTime and Utils.getCurrentPace
        // without reference to the metric flag.
        holder.mDurationTv.setText(DateUtils.getTime(sportDetailData.getDuration()));
        int pace = sportDetailData.getPace();
        holder.mPaceTv.setText(Utils.getCurrentPace(pace));
        int deviceType = sportDetailData.getDeviceType();
        int phone = R.mipmap.sport_history_icon_phone;
        int device = R.mipmap.sport_history_icon_device;
        // Only deviceType 1 gets the phone icon; 0, 2 or any other value shows the device icon.
        holder.mDeviceTypeIv.setImageResource(deviceType == 1 ? phone : device);

        // The array is indexed by sport type; a type below 0 or at or past the array's length,
        // such as -1, shows entry 0 instead.
        String[] stringArray = mContext.getResources().getStringArray(R.array.sport_detail_type);
        if (sportDetailData.getSportType() <= (stringArray.length - 1) &&
                sportDetailData.getSportType() >= 0) {
            holder.mSportTypeTv.setText(stringArray[sportDetailData.getSportType()]);
        } else {
            holder.mSportTypeTv.setText(stringArray[0]);
        }
        // Icon sources in priority order are a non-empty URL, then a non-empty encoded string
        // decoded by ImageUtil.convertStringToBitmap, then ic_sport_icon_default; both loads round
        // corners by 15 dp converted to pixels.
        if (!TextUtils.isEmpty(sportDetailData.getSportIconUrl())) {
            ImageLoadUtil.getInstance(mContext).
                    loadImageRound(sportDetailData.getSportIconUrl(), holder.mSportTypeIv, WindowUtils.dipToPx(mContext, 15f));
        } else {
            if (!TextUtils.isEmpty(sportDetailData.getSportIcon())) {
                try {
                    ImageLoadUtil.getInstance(mContext).
                            loadImageRound(ImageUtil.convertStringToBitmap(sportDetailData.getSportIcon()), holder.mSportTypeIv, WindowUtils.dipToPx(mContext, 15f));
                } catch (Exception e) {
                    // Any failure while decoding or loading the string icon is printed and
                    // replaced with the default icon, so one bad record does not abort the bind.
                    e.printStackTrace();
                    holder.mSportTypeIv.setImageResource(R.mipmap.ic_sport_icon_default);
                }
            } else {
                // Setting the default here also replaces any image left from the record this
                // recycled holder showed before.
                holder.mSportTypeIv.setImageResource(R.mipmap.ic_sport_icon_default);
            }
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
     * Looks up each child view once when the row is inflated, so binds reuse the references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTimeTv;
        private final TextView mDistanceTv;
        private final TextView mDistanceUnitTv;
        private final TextView mDurationTv;
        private final TextView mPaceTv;
        private final TextView mSportTypeTv;
        private final ImageView mDeviceTypeIv;
        private final ImageView mSportTypeIv;
        private final TextView mCalorieTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.adapter_sport_history_item_time);
            mDistanceTv = itemView.findViewById(R.id.adapter_sport_history_item_distance);
            mDistanceUnitTv = itemView.findViewById(R.id.adapter_sport_history_item_distance_unit);
            mDurationTv = itemView.findViewById(R.id.adapter_sport_history_item_duration);
            mPaceTv = itemView.findViewById(R.id.adapter_sport_history_item_pace);
            mSportTypeTv = itemView.findViewById(R.id.adapter_sport_history_item_type);
            mDeviceTypeIv = itemView.findViewById(R.id.adapter_sport_history_item_device_type);
            mSportTypeIv = itemView.findViewById(R.id.adapter_sport_history_item_icon);
            mCalorieTv = itemView.findViewById(R.id.adapter_sport_history_item_calorie);
        }
    }
}
