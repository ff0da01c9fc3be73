package com.cylalia.lib_core.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions of the program, in the local time zone. Patterns are SimpleDateFormat
 * patterns. Dates as text are "yyyy-MM-dd", date-times "yyyy-MM-dd HH:mm:ss".
 * <p>
 * Units follow the names: a "timestamp" and "seconds" are epoch seconds (the watch's and the
 * records' unit); "millis" are epoch milliseconds (sport times, day bounds of the charts).
 * Text that can't be parsed gives 0.
 */
public class DateUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat fmt(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    /** Parses with the pattern; null when the text does not match. */
    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return fmt(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses a date-time, a date-time without seconds, a date or a month. */
    private static Date parseAny(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        String[] patterns = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE, "yyyy-MM"};
        for (String p : patterns) {
            if (t.length() >= p.length() - 2) {
                Date d = parse(t, p);
                if (d != null) {
                    return d;
                }
            }
        }
        return null;
    }

    private static long millisOf(Date date) {
        return date == null ? 0 : date.getTime();
    }

    private static long secondsOf(Date date) {
        return millisOf(date) / 1000;
    }

    private static Calendar cal(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Calendar calOfSeconds(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return c;
    }

    private static Date dayStart(Date date) {
        Calendar c = cal(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** A number as text, taken as millis from 13 digits on and as seconds below. */
    private static Date fromNumberText(String value) {
        long v = Long.parseLong(value.trim());
        return new Date(value.trim().length() >= 13 ? v : v * 1000);
    }

    // ---------------------------------------------------------------- now

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** The current time in the given pattern, e.g. formatNow("MMdd") -> "0315". */
    public static String formatNow(String pattern) {
        return fmt(pattern).format(new Date());
    }

    public static String formatCurrentDate(String pattern) {
        return formatNow(pattern);
    }

    /** The local zone's offset from UTC in hours, signed, e.g. "+8". */
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String sign = minutes < 0 ? "-" : "+";
        int abs = Math.abs(minutes);
        return abs % 60 == 0 ? sign + abs / 60 : sign + abs / 60 + ":" + String.format(Locale.ENGLISH, "%02d", abs % 60);
    }

    // ---------------------------------------------------------------- Date -> text

    /** Today, "yyyy-MM-dd". */
    public static String formatDate() {
        return formatDate(new Date());
    }

    public static String formatDate(Date date) {
        return fmt(DATE).format(date);
    }

    public static String format(Date date) {
        return formatDate(date);
    }

    public static String formatDefaultDate(Date date) {
        return formatDate(date);
    }

    /** The day of a wristband's (type 4) alarm, "yyyy-MM-dd": its alarm_time is read as "yyyy-MM-dd HH:mm". */
    public static String formatDateForType4(Date date) {
        return formatDate(date);
    }

    public static String formatDateTime(Date date) {
        return fmt(DATE_TIME).format(date);
    }

    public static String formatMonth(Date date) {
        return fmt("yyyy-MM").format(date);
    }

    public static String formatYearMonth(Date date) {
        return formatMonth(date);
    }

    // ---------------------------------------------------------------- number -> text

    /** Epoch seconds in the pattern. */
    public static String formatTimestamp(long seconds, String pattern) {
        return fmt(pattern).format(new Date(seconds * 1000));
    }

    public static String formatDate(long seconds, String pattern) {
        return formatTimestamp(seconds, pattern);
    }

    public static String formatTime(long seconds, String pattern) {
        return formatTimestamp(seconds, pattern);
    }

    public static String formatSeconds(long seconds, String pattern) {
        return formatTimestamp(seconds, pattern);
    }

    /** Epoch seconds as text, as a date "yyyy-MM-dd". */
    public static String formatSeconds(String seconds) {
        return formatTimestamp(Long.parseLong(seconds.trim()), DATE);
    }

    /** Epoch millis in the pattern. */
    public static String formatMillis(long millis, String pattern) {
        return fmt(pattern).format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    public static String formatDateTime(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    /** Epoch millis as text, in the pattern. */
    public static String formatMillis(String millis, String pattern) {
        return formatMillis(Long.parseLong(millis.trim()), pattern);
    }

    /** Epoch millis as text, the year "yyyy". */
    public static String formatYear(String millis) {
        return formatMillis(millis, "yyyy");
    }

    /**
     * An epoch time as text (millis from 13 digits on, else seconds) in the pattern; an empty
     * pattern gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTimestamp(String value, String pattern) {
        return fmt(pattern == null || pattern.isEmpty() ? DATE_TIME : pattern).format(fromNumberText(value));
    }

    /** An epoch time as text, as a date "yyyy-MM-dd". */
    public static String formatTimestamp(String value) {
        return formatTimestamp(value, DATE);
    }

    public static String formatTime(String value, String pattern) {
        return formatTimestamp(value, pattern);
    }

    public static String timestampToDateTime(String seconds) {
        return formatTimestamp(seconds, DATE_TIME);
    }

    // ---------------------------------------------------------------- text -> text

    /** A date or date-time text shown in another pattern; the text itself when unreadable. */
    public static String formatDate(String date, String pattern) {
        Date d = parseAny(date);
        return d == null ? date : fmt(pattern).format(d);
    }

    public static String convertDate(String date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatDateString(String date, String pattern) {
        return formatDate(date, pattern);
    }

    // ---------------------------------------------------------------- text -> seconds

    /** A date-time (or date) text as epoch seconds. */
    public static long dateToTimestamp(String dateTime) {
        return secondsOf(parseAny(dateTime));
    }

    /** Epoch millis to seconds. */
    public static long dateToTimestamp(long millis) {
        return millis / 1000;
    }

    public static long dateTimeToTimestamp(String dateTime) {
        return dateToTimestamp(dateTime);
    }

    public static long parseTimestamp(String dateTime) {
        return dateToTimestamp(dateTime);
    }

    public static long parseDateTimestamp(String dateTime) {
        return dateToTimestamp(dateTime);
    }

    public static long getDateTimeTimestamp(String dateTime) {
        return dateToTimestamp(dateTime);
    }

    public static long toTimestamp(String dateTime) {
        return dateToTimestamp(dateTime);
    }

    public static long parseUpdateTime(String dateTime) {
        return dateToTimestamp(dateTime);
    }

    public static long parseUpdateTimestamp(String dateTime) {
        return dateToTimestamp(dateTime);
    }

    /** The start of the day of a date text, as epoch seconds. */
    public static long parseDate(String date) {
        Date d = parseAny(date);
        return d == null ? 0 : secondsOf(dayStart(d));
    }

    public static long parseDay(String date) {
        return parseDate(date);
    }

    public static long getDayTimestamp(String date) {
        return parseDate(date);
    }

    public static long toSeconds(String date) {
        return parseDate(date);
    }

    public static long parseToSeconds(String date) {
        return parseDate(date);
    }

    /** Text in the pattern as epoch seconds. */
    public static long parseTimestamp(String text, String pattern) {
        return secondsOf(parse(text, pattern));
    }

    public static long formatToTimestamp(String text, String pattern) {
        return parseTimestamp(text, pattern);
    }

    public static long parseToTimestamp(String text, String pattern) {
        return parseTimestamp(text, pattern);
    }

    public static long toTimestamp(String text, String pattern) {
        return parseTimestamp(text, pattern);
    }

    public static long parseTimestampWithPattern(String text, String pattern) {
        return parseTimestamp(text, pattern);
    }

    public static long toTimestampWithPattern(String text, String pattern) {
        return parseTimestamp(text, pattern);
    }

    // ---------------------------------------------------------------- text -> millis

    /** Text in the pattern as epoch millis. */
    public static long parseMillis(String text, String pattern) {
        return millisOf(parse(text, pattern));
    }

    public static long parseTime(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    public static long parseToMillis(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    public static long parseDateMillis(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    public static long parseDateToMillis(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    public static long parseDateTime(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    public static long dateToMillis(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    /** A date-time (or date) text as epoch millis. */
    public static long parseDateTime(String dateTime) {
        return millisOf(parseAny(dateTime));
    }

    public static long updateTimeToMillis(String dateTime) {
        return parseDateTime(dateTime);
    }

    /** The start of the day of a date text ("yyyy-M-d" too), as epoch millis. */
    public static long toDayMillis(String date) {
        Date d = parse(date, "yyyy-M-d");
        return d == null ? 0 : millisOf(dayStart(d));
    }

    public static long getDayStartMillis(String date) {
        return toDayMillis(date);
    }

    public static long toMillis(Date date) {
        return millisOf(date);
    }

    /** Text in the pattern as a Date; null when it does not match. */
    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    // ---------------------------------------------------------------- fields of epoch seconds

    public static int getYear(long seconds) {
        return calOfSeconds(seconds).get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getMonth(long seconds) {
        return calOfSeconds(seconds).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long seconds) {
        return calOfSeconds(seconds).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(long seconds) {
        return calOfSeconds(seconds).get(Calendar.HOUR_OF_DAY);
    }

    /** Epoch seconds cut down to the whole minute. */
    public static long normalizeTimestamp(long seconds) {
        return seconds - seconds % 60;
    }

    /** The start of the day of an epoch millis time, as epoch seconds. */
    public static long startOfDay(long millis) {
        return secondsOf(dayStart(new Date(millis)));
    }

    public static Date startOfDay(Date date) {
        return dayStart(date);
    }

    /** The start of the month of an epoch millis time, as epoch millis. */
    public static long getMonthStart(long millis) {
        return millisOf(getMonthStart(new Date(millis)));
    }

    // ---------------------------------------------------------------- durations

    /** Seconds as "HH:mm:ss". */
    public static String formatDuration(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- date arithmetic on text

    private static String shift(String date, int field, int amount) {
        Date d = parse(date, DATE);
        if (d == null) {
            return date;
        }
        Calendar c = cal(d);
        c.add(field, amount);
        return formatDate(c.getTime());
    }

    /** The date "yyyy-MM-dd" the given number of days after (before, if negative) date. */
    public static String addDays(int days, String date) {
        return shift(date, Calendar.DAY_OF_MONTH, days);
    }

    public static String shiftDate(int days, String date) {
        return addDays(days, date);
    }

    public static String offsetDate(int days, String date, String pattern) {
        Date d = parse(date, pattern);
        if (d == null) {
            return date;
        }
        Calendar c = cal(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return fmt(pattern).format(c.getTime());
    }

    public static String addMonths(int months, String date) {
        return shift(date, Calendar.MONTH, months);
    }

    public static String addYears(int years, String date) {
        return shift(date, Calendar.YEAR, years);
    }

    /** Today moved by the given number of days, in the pattern. */
    public static String getDateFromToday(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return fmt(pattern).format(c.getTime());
    }

    public static String getDayOffsetDate(int days, String pattern) {
        return getDateFromToday(days, pattern);
    }

    public static int getDayOfMonth(String date) {
        Date d = parse(date, DATE);
        return d == null ? 1 : cal(d).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysInMonth(String date) {
        Date d = parse(date, DATE);
        return (d == null ? Calendar.getInstance() : cal(d)).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The last day "yyyy-MM-dd" of the year of date. */
    public static String getYearEndDate(String date) {
        Date d = parse(date, DATE);
        return d == null ? date : formatDate(getYearEnd(d));
    }

    // ---------------------------------------------------------------- period bounds of a Date

    /** Monday of the date's week, start of day. */
    public static Date getWeekStart(Date date) {
        Calendar c = cal(dayStart(date));
        int dow = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DAY_OF_MONTH, dow == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dow);
        return c.getTime();
    }

    /** Sunday of the date's week. */
    public static Date getWeekEnd(Date date) {
        Calendar c = cal(getWeekStart(date));
        c.add(Calendar.DAY_OF_MONTH, 6);
        return c.getTime();
    }

    public static Date getWeekFirstDay(Date date) {
        return getWeekStart(date);
    }

    public static Date getWeekLastDay(Date date) {
        return getWeekEnd(date);
    }

    public static Date getMonthStart(Date date) {
        Calendar c = cal(dayStart(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getMonthEnd(Date date) {
        Calendar c = cal(dayStart(date));
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    public static Date getMonthFirstDay(Date date) {
        return getMonthStart(date);
    }

    public static Date getMonthLastDay(Date date) {
        return getMonthEnd(date);
    }

    public static Date getFirstDayOfMonth(Date date) {
        return getMonthStart(date);
    }

    public static Date getLastDayOfMonth(Date date) {
        return getMonthEnd(date);
    }

    public static Date getYearStart(Date date) {
        Calendar c = cal(dayStart(date));
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTime();
    }

    public static Date getYearEnd(Date date) {
        Calendar c = cal(dayStart(date));
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 31);
        return c.getTime();
    }
}
