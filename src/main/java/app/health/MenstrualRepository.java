/*
 * Turns stored cycle settings into per-day calendar markers and uploads cycle history. Both
 * calendar methods read the recent start day, the cycle length and the period length from shared
 * preferences, defaulting to today, 28 and 5. They walk the requested range one day at a time, ask
 * NumberUtils for each day's state, and map states 0 to 3 to a colored, tagged calendar item. Only
 * the first method also passes the stored history, and it uses the cl_ colors, while the second
 * uses the color_ palette.
 */
package app.health;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mvp.contract.MenstrualModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MenstrualRepository extends HealthDataRepository implements MenstrualModel {
    public MenstrualRepository(Context context) {
        super(context);
    }

    // State codes: 0 menstruation, 1 predicted menstruation, 2 safe period, 3 ovulation
    @Override
    public Map getMenstrualCalendar(String date1, String date2) {
        Map map = new HashMap();
        String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.formatDate(new Date()));
        // The casts assume these preference entries hold Integers; a value stored as another type
        // throws ClassCastException here.
        int menstrualIntervalDuration = (Integer) SPUtils.get(context, "menstrual_interval_duration", 28);
        int menstrualPeriodDuration = (Integer) SPUtils.get(context, "menstrual_period_duration", 5);
        // Only this method reads the saved history list, which it passes to
        // getMenstrualStateWithHistory; getMenstrualColorCalendar never reads it.
        List<String> menstrualHistory = SPUtils.getList(context, "menstrual_history", new ArrayList<>());

        int[] date1Ymd = parseDate(date1);
        int[] date2Ymd = parseDate(date2);

        // Only the day part of date2 bounds the loop, while year and month always come from date1,
        // so the range must lie within one month. Example: date1 on day 5 and date2 on day 7 of
        // another month still yields days 5, 6 and 7 of date1's month. A date2 day below date1's
        // day yields an empty map.
        for (int iDay = date1Ymd[2]; iDay <= date2Ymd[2]; iDay++) {
            // Month and day are zero-padded with an English locale, so the string keeps the
            // yyyy-MM-dd shape with ASCII digits whatever the device language. For example, month
            // 3 and day 7 become 03 and 07.
            String createTime = String.valueOf(date1Ymd[0]) +
                    "-" +
                    String.format(Locale.ENGLISH, "%02d", date1Ymd[1]) +
                    "-" +
                    String.format(Locale.ENGLISH, "%02d", iDay);
            LogUtils.log("hq", "date = " + createTime);
            int iMenName = NumberUtils.getMenstrualStateWithHistory(
                    menstrualHistory,
                    recentDay,
                    createTime,
                    menstrualIntervalDuration,
                    menstrualPeriodDuration
            );
            // A state outside 0 to 3 adds nothing, so that day carries no marker.
            if (iMenName == 0) {
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.cl_menstruation,
                        "menstruation"
                );
                // Items are keyed by their toString(), so a repeated key replaces the earlier
                // entry.
                map.put(calendarItem.toString(), calendarItem);
            } else if (iMenName == 1) {
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.cl_forecast_menstruation,
                        "prediction"
                );
                map.put(calendarItem.toString(), calendarItem);
            } else if (iMenName == 2) {
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.cl_safe,
                        "safety"
                );
                map.put(calendarItem.toString(), calendarItem);
            } else if (iMenName == 3) {
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.cl_ovulation,
                        "ovulation"
                );
                map.put(calendarItem.toString(), calendarItem);
            }
        }
        return map;
    }

    @Override
    public Map getMenstrualColorCalendar(String date1, String date2) {
        Map map = new HashMap();
        String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.formatDate(new Date()));
        int menstrualPeriodDuration = (Integer) SPUtils.get(context, "menstrual_period_duration", 5);
        int menstrualIntervalDuration = (Integer) SPUtils.get(context, "menstrual_interval_duration", 28);

        int[] date1Ymd = parseDate(date1);
        int[] date2Ymd = parseDate(date2);

        for (int iDay = date1Ymd[2]; iDay <= date2Ymd[2]; iDay++) {
            String createTime = String.valueOf(date1Ymd[0]) +
                    "-" +
                    String.format(Locale.ENGLISH, "%02d", date1Ymd[1]) +
                    "-" +
                    String.format(Locale.ENGLISH, "%02d", iDay);
            // This lookup gets no history list, only the recent day and the two durations.
            int iMenName = NumberUtils.getMenstrualState(
                    recentDay,
                    createTime,
                    menstrualIntervalDuration,
                    menstrualPeriodDuration
            );
            if (iMenName == 0) {
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.color_menstruation,
                        "menstruation"
                );
                map.put(calendarItem.toString(), calendarItem);
            } else if (iMenName == 1) {
                // Predicted days use the same color as actual menstruation here and are told apart
                // only by the "prediction" tag.
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.color_menstruation,
                        "prediction"
                );
                map.put(calendarItem.toString(), calendarItem);
            } else if (iMenName == 2) {
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.color_safety,
                        "safety"
                );
                map.put(calendarItem.toString(), calendarItem);
            } else if (iMenName == 3) {
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        createTime,
                        app.res.ColorRes.color_ovulation,
                        "ovulation"
                );
                map.put(calendarItem.toString(), calendarItem);
            }
        }
        return map;
    }

    @Override
    public Flowable uploadMenstrualHistory(String token, MensturalHistory2 mensturalHistory) {
        // Gson serializes the whole history object as the JSON body.
        String j = new Gson().toJson(mensturalHistory);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), j);
        return getMarketService().uploadMensturalHistory(token, body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Splits on "-" and parses the first three parts as year, month and day, so "07" parses to 7.
     * Fewer than three parts throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException; neither is caught here.
     */
    private int[] parseDate(String date) {
        int[] arr = new int[3];
        String[] split = date.split("-");
        arr[0] = Integer.parseInt(split[0]);
        arr[1] = Integer.parseInt(split[1]);
        arr[2] = Integer.parseInt(split[2]);
        return arr;
    }

    /**
     * Recovers the numeric date by parsing the string just formatted. It resolves the color
     * resource against the context into a color value, then sets that color with the tag as the
     * item's scheme.
     */
    private com.haibin.calendarview.Calendar buildCalendarItem(String createTime, int colorRes, String tag) {
        int[] ymd = parseDate(createTime);
        com.haibin.calendarview.Calendar calendarItem = new com.haibin.calendarview.Calendar();
        calendarItem.setYear(ymd[0]);
        calendarItem.setMonth(ymd[1]);
        calendarItem.setDay(ymd[2]);
        calendarItem.setSchemeColor(ContextCompat.getColor(context, colorRes));
        calendarItem.setScheme(tag);
        return calendarItem;
    }
}
