/*
 * Lists the laps of a GPS sport record, one pipe-separated string per lap. Each bind parses the
 * lap value and the previous lap's value, converts both to the user's units, and shows the lap
 * value, the lap time and the change from the previous lap. The sport type decides whether a lap
 * value is a pace or a number. The second-to-last row uses a second layout. The last row adds the
 * total distance. The unit flag is read when a holder is created, and the sport type and data are
 * supplied through setters.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

/**
 * SportGpsLapsAdapter
 *
 * @description 运动分圈列表适配器
 **/
public class SportGpsLapsAdapter extends RecyclerView.Adapter<SportGpsLapsAdapter.ViewHodler> {
    /**
     * Each element is cast to String on bind. A row needs at least 12 fields: field 0 is the lap
     * time, field 2 or 3 is the lap value, and field 11 is the total shown on the last row.
     */
    private List data;
    /**
     * Sport types 1, 2 and 6 take field 2 as a pace. Every other type takes field 3 in tenths.
     * Type 6 also has its own imperial factor and unit strings.
     */
    private int sportType;
    /**
     * Taken from the SPUtils key "metric" with a default of true. It is set in onCreateViewHolder,
     * which runs before any holder is bound.
     */
    private boolean metric;

    public interface OnLapsListener {
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        String dataDetail = (String) data.get(position);
        // A null element makes split throw. The exception is caught and split keeps this empty
        // default, so the length check below skips the row.
        String[] split = new String[0];
        try {
            split = dataDetail.split("\\|");
        } catch(Exception exception) {
        }
        // A row with fewer than 12 fields is not bound at all.
        if (split.length >= 12) {
            double lapValue;
            // 解析当前圈数据
            if (sportType == 1 || sportType == 2 || sportType == 6) {
                // Pace types use field 2 as it is. Other types divide field 3 by 10, so 253
                // becomes 25.3.
                lapValue = Double.parseDouble(split[2]);
            } else {
                lapValue = Double.parseDouble(split[3]) / 10;
            }
            // The conversion is rounded to 2 places before the difference is taken, so the
            // difference is in displayed units.
            if (!this.metric) {
                if (sportType == 6) {
                    lapValue = NumberUtils.round(lapValue * 3.2808399200439453, 2);
                } else {
                    lapValue = NumberUtils.round(lapValue * 0.62137, 2);
                }
            }
            // The previous lap's value is derived in exactly the same way. The first row reuses
            // its own value, so its difference is 0.
            double previousDifference;
            // 计算差值
            if (position > 0) {
                String previousData = (String) data.get(position - 1);
                String[] previousSplit = previousData.split("\\|");
                if (sportType == 1 || sportType == 2 || sportType == 6) {
                    previousDifference = Double.parseDouble(previousSplit[2]);
                } else {
                    previousDifference = Double.parseDouble(previousSplit[3]) / 10;
                }
                if (!this.metric) {
                    if (sportType == 6) {
                        previousDifference = NumberUtils.round(previousDifference * 3.2808399200439453, 2);
                    } else {
                        previousDifference = NumberUtils.round(previousDifference * 0.62137, 2);
                    }
                }
            } else {
                previousDifference = lapValue;
            }
            // Example for type 3 in metric: the previous field 3 is 250, giving 25.0, and this
            // row's is 230, giving 23.0. The difference is -2.0, which selects the first colour
            // below.
            double difference = lapValue - previousDifference;
            // 格式化显示字符串
            String lapString;
            String differenceString;
            if (sportType == 1 || sportType == 2 || sportType == 6) {
                // The int casts truncate toward zero, so 305.7 is formatted as 305. A negative
                // difference reaches formatPace as a negative int.
                lapString = NumberUtils.formatPace((int) lapValue);
                differenceString = NumberUtils.formatPace((int) difference);
            } else {
                lapString = AppUtils.formatNumber(lapValue);
                differenceString = AppUtils.formatNumber(difference);
            }

            // 布局切换逻辑 (倒数第二项显示不同布局)
            if (position == data.size() - 2) {
                // The second-to-last row shows the second layout and hides the first. Every other
                // row does the reverse. With a single lap, size - 2 is -1, so no row takes this
                // branch.
                hodler.getFirstLayout().setVisibility(View.GONE);
                hodler.getSecondLayout().setVisibility(View.VISIBLE);
                hodler.getSecondNum().setText((position + 1) + ".");
                hodler.getSecondSpeed().setText(lapString);
                // Field 0 is handed to DateUtils.formatDuration as an int.
                hodler.getSecondTime().setText(DateUtils.formatDuration(Integer.parseInt(split[0])));
                hodler.getSecondCompare().setText(differenceString);
                // A negative difference uses the first colour literal and anything else, including
                // 0, uses the second.
                hodler.getSecondCompare().setTextColor(difference < 0 ? Color.parseColor("#FF654E") : Color.parseColor("#49E99F"));
            } else {
                hodler.getFirstLayout().setVisibility(View.VISIBLE);
                hodler.getSecondLayout().setVisibility(View.GONE);
                hodler.getFirstNum().setText((position + 1) + ".");
                hodler.getFirstSpeed().setText(lapString);
                hodler.getFirstTime().setText(DateUtils.formatDuration((int) Long.parseLong(split[0])));
                hodler.getFirstCompare().setText(differenceString);
                hodler.getFirstCompare().setTextColor(difference < 0 ? Color.parseColor("#FF654E") : Color.parseColor("#49E99F"));
            }

            // 总里程显示
            if (position == data.size() - 1) {
                // Only the first layout's icon and last-lap views are toggled. Every non-last row
                // restores them, because holders are recycled between positions.
                hodler.getFirstIcon().setVisibility(View.GONE);
                hodler.getFirstLastLap().setVisibility(View.VISIBLE);
                // Field 11 is divided by 100000, so 523000 becomes 5.23. For non-metric it is then
                // scaled by the sport's factor before formatImperial.
                double totalDistance = Double.parseDouble(split[11]) / 100000;
                String totalDistanceStringLong;
                String distanceUnitName;
                if (sportType == 6) {
                    totalDistanceStringLong = metric ? AppUtils.formatNumber(totalDistance) : AppUtils.formatImperial(totalDistance * 3.2808399200439453);
                    // Type 6 uses app_hm_unit or app_hf_unit. Other types use string_distance_unit
                    // when metric and string_distance_unit_metric otherwise.
                    distanceUnitName = AppUtils.getString(metric ? StringResourceIds.app_hm_unit : StringResourceIds.app_hf_unit);
                } else {
                    totalDistanceStringLong = metric ? AppUtils.formatNumber(totalDistance) : AppUtils.formatImperial(totalDistance * 0.62137);
                    distanceUnitName = AppUtils.getString(metric ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric);
                }
                // Joins app_finally, a space, the number and the unit, with no space before the
                // unit.
                hodler.getFirstLastLap().setText(AppUtils.getString(StringResourceIds.app_finally) + " " + totalDistanceStringLong + distanceUnitName);
            } else {
                hodler.getFirstIcon().setVisibility(View.VISIBLE);
                hodler.getFirstLastLap().setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Read on each holder creation, so binds use the setting as it stood when the most recent
        // holder was made.
        metric = (boolean) SPUtils.get(parent.getContext(),"metric",true);
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_sport_gps_laps_item, parent, false);
        return new ViewHodler(view);
    }

    /**
     * Does not refresh the list, so call it before setData to have rows first bound with the right
     * type.
     */
    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(SportGpsLapsAdapter.OnLapsListener listener) {
    }

    // ViewHolder
    public static class ViewHodler extends RecyclerView.ViewHolder {

        /**
         * Each row holds two parallel sets of views: the "first" set inside firstLayout and the
         * "second" set inside secondLayout. Bind shows exactly one of the two layouts.
         */
        private final ShadowLayout firstLayout;

        private final ShadowLayout secondLayout;

        private final AppCompatTextView firstNum;

        private final AppCompatTextView secondNum;

        private final AppCompatTextView firstSpeed;

        private final AppCompatTextView secondSpeed;

        private final AppCompatTextView firstLastLap;

        private final AppCompatTextView secondLastLap;

        private final AppCompatTextView firstIcon;

        private final AppCompatTextView secondIcon;

        private final AppCompatTextView firstCompare;

        private final AppCompatTextView secondCompare;

        private final AppCompatTextView firstTime;

        private final AppCompatTextView secondTime;

        /**
         * Looks up all fourteen views by id once per inflated row.
         */
        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            this.firstLayout = itemView.findViewById(ViewIds.layout1);
            this.secondLayout = itemView.findViewById(ViewIds.layout2);
            this.firstNum = itemView.findViewById(ViewIds.tv_num);
            this.secondNum = itemView.findViewById(ViewIds.tv_num2);
            this.firstSpeed = itemView.findViewById(ViewIds.tv_speed);
            this.secondSpeed = itemView.findViewById(ViewIds.tv_speed2);
            this.firstLastLap = itemView.findViewById(ViewIds.tv_last_lap);
            this.secondLastLap = itemView.findViewById(ViewIds.tv_last_lap2);
            this.firstIcon = itemView.findViewById(ViewIds.tv_icon);
            this.secondIcon = itemView.findViewById(ViewIds.tv_icon2);
            this.firstCompare = itemView.findViewById(ViewIds.tv_compare);
            this.secondCompare = itemView.findViewById(ViewIds.tv_compare2);
            this.firstTime = itemView.findViewById(ViewIds.tv_time);
            this.secondTime = itemView.findViewById(ViewIds.tv_time2);
        }

        ShadowLayout getFirstLayout() {
            return firstLayout;
        }

        ShadowLayout getSecondLayout() {
            return secondLayout;
        }

        AppCompatTextView getFirstCompare() {
            return firstCompare;
        }

        AppCompatTextView getSecondCompare() {
            return secondCompare;
        }

        AppCompatTextView getFirstIcon() {
            return firstIcon;
        }

        AppCompatTextView getFirstLastLap() {
            return firstLastLap;
        }

        AppCompatTextView getFirstNum() {
            return firstNum;
        }

        AppCompatTextView getSecondNum() {
            return secondNum;
        }

        AppCompatTextView getFirstSpeed() {
            return firstSpeed;
        }

        AppCompatTextView getSecondSpeed() {
            return secondSpeed;
        }

        AppCompatTextView getFirstTime() {
            return firstTime;
        }

        AppCompatTextView getSecondTime() {
            return secondTime;
        }
    }
}
