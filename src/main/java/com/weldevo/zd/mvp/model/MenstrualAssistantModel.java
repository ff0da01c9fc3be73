/*
 * Builds the calendar markers for a range of days of the menstrual cycle. Cycle settings and
 * recorded history come from shared preferences: the last period start defaults to today, the
 * duration to 5 days and the interval to 28 days. Each day in the range is classified by
 * Utils.getMStatus, and each classified day becomes a coloured, labelled Calendar stored in a map.
 * getYearMonthDay splits the dash-separated date strings used for both input and lookup.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.weldevo.zd.R;
import com.weldevo.zd.mvp.Contract.MenstrualAssistantContract;
import com.weldevo.zd.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MenstrualAssistantModel extends BluetoothDataModel implements MenstrualAssistantContract.IMenstrualAssistantModel {
    public MenstrualAssistantModel(Context context) {
        super(context);
    }

    @Override
    public Map<String, Calendar> getMenstrualData(String startDateStr, String endDateStr) {
        Map<String, Calendar> map = new HashMap<>();

        // 最近一次月经时间
        String recentDay = (String) SPUtils.get(mContext, "menstrual_recent_day", DateUtils.getCurrentDate(new Date()));
        // 月经持续时间
        int durationDay = (int) SPUtils.get(mContext, "menstrual_period_duration", 5);
        // 月经间隔时间
        int intervalDay = (int) SPUtils.get(mContext, "menstrual_interval_duration", 28);

        // 历史月经信息
        List<String> history = SPUtils.getList(mContext, "menstrual_history", new ArrayList<String>());

        // 开始日期
        int[] startDate = getYearMonthDay(startDateStr);
        // 结束日期
        int[] endDate = getYearMonthDay(endDateStr);

        Calendar schemeCalendar;
        // Only the day parts of the two dates bound this loop, and every key takes its year and
        // month from the start date. So start day 1 and end day 31 visit 31 days. An end day below
        // the start day returns an empty map.
        for (int i = startDate[2]; i <= endDate[2]; i++) {
            // Month and day are zero-padded, so month 3 and day 5 become "03" and "05".
            // Locale.ENGLISH keeps the digits ASCII, which the history and recent-day strings can
            // be compared against.
            String day_now = startDate[0] + "-" + String.format(Locale.ENGLISH, "%02d", startDate[1]) + "-" + String.format(Locale.ENGLISH, "%02d", i);
            // Codes 0 to 3 map to the menstruation, prediction, safety and ovulation markers
            // below. Any other code adds nothing for that day.
            int mStatus = Utils.getMStatus(history, recentDay, day_now, intervalDay, durationDay);
            if (mStatus == 0) {
                schemeCalendar = getSchemeCalendar(day_now, R.color.color_menstruation, "menstruation");
                // The key is the marker's own toString, so a lookup must build its key the same
                // way.
                map.put(schemeCalendar.toString(), schemeCalendar);
            } else if (mStatus == 1) {
                schemeCalendar = getSchemeCalendar(day_now, R.color.color_menstruation, "prediction");
                map.put(schemeCalendar.toString(), schemeCalendar);
            } else if (mStatus == 2) {
                schemeCalendar = getSchemeCalendar(day_now, R.color.color_safety, "safety");
                map.put(schemeCalendar.toString(), schemeCalendar);
            } else if (mStatus == 3) {
                schemeCalendar = getSchemeCalendar(day_now, R.color.color_ovulation, "ovulation");
                map.put(schemeCalendar.toString(), schemeCalendar);
            }
        }

        return map;
    }

    /**
     * 获取日历标志
     */
    private Calendar getSchemeCalendar(String day_now, int color, String scheme) {
        int[] day = getYearMonthDay(day_now);
        Calendar calendar = new Calendar();
        calendar.setYear(day[0]);
        calendar.setMonth(day[1]);
        calendar.setDay(day[2]);
        // The colour resource id is resolved to an ARGB int here, because the calendar draws with
        // a colour value and not a resource id.
        calendar.setSchemeColor(ContextCompat.getColor(mContext, color));
        calendar.setScheme(scheme);

        return calendar;
    }

    /**
     * 根据日期字符串获取年月日数组
     *
     * @return yearMonthDay[]{int 年, int 月, int 日}
     */
    private int[] getYearMonthDay(String day_now) {
        // The string must hold at least three dash-separated numeric parts. Anything else throws
        // during parsing or indexing.
        String[] split = day_now.split("-");
        return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])};
    }
}
