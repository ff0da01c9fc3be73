package com.cylalia.lib_core.mvp.view.fragment;

import com.cylalia.lib_core.tool.DateUtils;

import java.util.Date;

/**
 * The first and last day (yyyy-MM-dd) of the day, week, month or year (type 0 to 3) holding a day,
 * as the health detail pages show them. Weeks run Monday to Sunday.
 */
final class HealthRange {

    private HealthRange() {
    }

    static String[] of(int type, String date) {
        Date day = new Date(DateUtils.parseMillis(date, DateUtils.DATE));
        Date start = day;
        Date end = day;
        if (type == 1) {
            start = DateUtils.getWeekStart(day);
            end = DateUtils.getWeekEnd(day);
        } else if (type == 2) {
            start = DateUtils.getMonthStart(day);
            end = DateUtils.getMonthEnd(day);
        } else if (type == 3) {
            start = DateUtils.getYearStart(day);
            end = DateUtils.getYearEnd(day);
        }
        return new String[]{DateUtils.formatDate(start), DateUtils.formatDate(end)};
    }
}
