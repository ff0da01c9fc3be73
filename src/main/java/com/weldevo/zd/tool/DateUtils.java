package com.weldevo.zd.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The other generation's date helpers (timestamps in seconds), on the program's DateUtils where it has them. */
public class DateUtils {

    public static int getYear(long seconds) {
        return com.cylalia.lib_core.tool.DateUtils.getYear(seconds);
    }

    public static int getMonth(long seconds) {
        return com.cylalia.lib_core.tool.DateUtils.getMonth(seconds);
    }

    public static int getDay(long seconds) {
        return com.cylalia.lib_core.tool.DateUtils.getDay(seconds);
    }

    /** The current year, "yyyy". */
    public static String getYear() {
        return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
    }

    public static int getHour(long seconds) {
        return com.cylalia.lib_core.tool.DateUtils.getHour(seconds);
    }

    public static int getMinute(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return calendar.get(Calendar.MINUTE);
    }

    /** The number of days of the month (1-12) of the year. */
    public static int getDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long getCurrentMills() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /** The day days from date (yyyy-MM-dd), in the given pattern. */
    public static String getOldDate(int days, String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(string2Millis(date) * 1000);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    public static String getOldDate(int days, String pattern) {
        return getOldDate(days, getCurrentDate(new Date()), pattern);
    }

    /** Seconds of the date yyyy-MM-dd. */
    public static long string2Millis(String date) {
        return string2Millis(date, "yyyy-MM-dd");
    }

    public static long string2Millis(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Seconds of the time yyyy-MM-dd HH:mm:ss. */
    public static long string2MillisTimes(String time) {
        return string2Millis(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date string2Date(String date, String pattern) {
        return new Date(string2Millis(date, pattern) * 1000);
    }

    /** The minute a time in seconds falls in. */
    public static long getMinutes(long seconds) {
        return seconds / 60;
    }

    /** A time in milliseconds (as text) in the given pattern, yyyy-MM-dd HH:mm:ss when none is given. */
    public static String getSDFDateFromMillisTimeStamp(String millis, String pattern) {
        return millis2Time(Long.parseLong(millis) / 1000, pattern.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : pattern);
    }

    public static String millis2Time(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    /** The zone's offset in hours. */
    public static int getCurrentTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /** The current time in the given pattern. */
    public static String getCurrentSDFTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** The day of the date as yyyy-MM-dd. */
    public static String getCurrentTime(Date date) {
        return getCurrentDate(date);
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    /** A duration in seconds as HH:mm:ss. */
    public static String getTime(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The first day (Monday) of the date's week, as the program's weeks run. */
    public static Date getThisWeekFirstDay(Date date) {
        return com.cylalia.lib_core.tool.DateUtils.getWeekFirstDay(date);
    }

    public static Date getThisWeekEndDay(Date date) {
        return com.cylalia.lib_core.tool.DateUtils.getWeekLastDay(date);
    }

    public static Date getThisMonthFirstDay(Date date) {
        return com.cylalia.lib_core.tool.DateUtils.getMonthFirstDay(date);
    }

    public static Date getThisMonthLastDay(Date date) {
        return com.cylalia.lib_core.tool.DateUtils.getMonthLastDay(date);
    }

    /** The day's column in a week chart: Monday 0 to Sunday 6. */
    public static int getWeekIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The day's column in a month chart: the 1st is 0. */
    public static int getMonthIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }
}
