package com.cylalia.lib_core.tool;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Numbers of the program: the watch protocol's byte fields (little-endian, low byte first, as the
 * packet header of BluetoothPacket), checksums, rounding, sport pace and speed, the option lists of
 * the settings pickers, the menstrual-cycle calendar, and checks of locale and input.
 */
public class NumberUtils {

    // ---------------------------------------------------------------- bytes (little-endian)

    /** Unsigned 16-bit value at offset. */
    public static int readShort(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    public static int bytesToShort(byte[] data, int offset) {
        return readShort(data, offset);
    }

    public static int readUInt16(byte[] data, int offset) {
        return readShort(data, offset);
    }

    /** Signed 32-bit value at offset. */
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    public static int bytesToInt(byte[] data, int offset) {
        return readInt(data, offset);
    }

    public static int readInt32(byte[] data, int offset) {
        return readInt(data, offset);
    }

    /** The first bytes (up to four) as a little-endian value, sign-extended from four bytes. */
    public static int bytesToInt(byte[] data) {
        int value = 0;
        for (int i = 0; i < Math.min(4, data.length); i++) {
            value |= (data[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /** Unsigned 32-bit value at offset (the protocol's ids and epoch seconds). */
    public static long readUInt32(byte[] data, int offset) {
        return readInt(data, offset) & 0xFFFFFFFFL;
    }

    public static long readLong(byte[] data, int offset) {
        return readUInt32(data, offset);
    }

    public static long bytesToLong(byte[] data, int offset) {
        return readUInt32(data, offset);
    }

    public static float bytesToFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    /** Writes a 32-bit value at offset; returns the offset after it. */
    public static int putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
        return offset + 4;
    }

    public static int writeInt(byte[] data, int offset, int value) {
        return putInt(data, offset, value);
    }

    /** Writes the low 32 bits of value at offset; returns the offset after it. */
    public static int putLong(byte[] data, int offset, long value) {
        return putInt(data, offset, (int) value);
    }

    /** Writes a 16-bit value at offset; returns the offset after it. */
    public static int putShort(byte[] data, int offset, short value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        return offset + 2;
    }

    public static int writeShort(byte[] data, int offset, short value) {
        return putShort(data, offset, value);
    }

    public static int writeByte(byte[] data, int offset, byte value) {
        data[offset] = value;
        return offset + 1;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    public static byte[] mergeBytes(byte[] first, byte[] second) {
        return concat(first, second);
    }

    public static byte[] reverseBytes(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[data.length - 1 - i];
        }
        return out;
    }

    /** value rounded up to a multiple of align. */
    public static int alignUp(int value, int align) {
        return (value + align - 1) / align * align;
    }

    /** The eight bits of a byte, highest first, e.g. 0x05 -> "00000101". */
    public static String toBinaryString(byte value) {
        String s = Integer.toBinaryString(value & 0xFF);
        return "00000000".substring(s.length()) + s;
    }

    // ---------------------------------------------------------------- checksums

    /** CRC-16/CCITT (polynomial 0x1021) continued from crc. */
    public static int crc16(byte[] data, int crc) {
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    /** CRC-16/CCITT-FALSE: starts at 0xFFFF. */
    public static int crc16(byte[] data) {
        return crc16(data, 0xFFFF);
    }

    public static int crc16(List<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return crc16(bytes);
    }

    public static int calcCrc(byte[] data, int crc) {
        return crc16(data, crc);
    }

    /** The sum of the bytes (unsigned), as a 32-bit value. */
    public static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return sum;
    }

    public static int getChecksum(byte[] data) {
        return checksum(data);
    }

    /** A block whose last 16 bytes are the MD5 digest of the bytes before them. */
    public static boolean checkMd5(byte[] payload) {
        if (payload == null || payload.length < 16) {
            return false;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(payload, 0, payload.length - 16);
            byte[] digest = md.digest();
            return Arrays.equals(digest, Arrays.copyOfRange(payload, payload.length - 16, payload.length));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- numbers

    /** Rounded half up to the given number of decimals. */
    public static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The number text with the given number of decimals, e.g. (2, "1.005") -> "1.01". */
    public static String formatDecimal(int scale, String value) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String join(List list, String separator) {
        return TextUtils.join(separator, list);
    }

    // ---------------------------------------------------------------- sport

    /** Seconds per kilometre from a duration in seconds and a distance in metres; 0 without distance. */
    public static int calculatePace(double seconds, double meters) {
        if (meters <= 0) {
            return 0;
        }
        return (int) (seconds / (meters / 1000.0));
    }

    /** km/h from a distance in metres and a duration in seconds; 0 without time. */
    public static double calculateSpeed(double meters, int seconds) {
        if (seconds <= 0) {
            return 0;
        }
        return round(meters / 1000.0 / (seconds / 3600.0), 2);
    }

    /** Seconds per kilometre from minutes and metres. */
    public static int getPace(int minutes, int meters) {
        return calculatePace(minutes * 60.0, meters);
    }

    /** km/h from metres and minutes. */
    public static double getSpeed(int meters, int minutes) {
        return calculateSpeed(meters, minutes * 60);
    }

    /** Metres walked: a stride of 0.415 of the height. */
    public static double stepsToDistance(int steps, int heightCm) {
        return round(steps * heightCm * 0.415 / 100.0, 2);
    }

    /** A pace in seconds as m'ss", e.g. 330 -> 5'30". */
    public static String formatPace(int seconds) {
        return String.format(Locale.ENGLISH, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- repeat days

    /**
     * A repeat text of seven '0'/'1' (Monday first) as a byte; day i is bit 7 - i, so the text
     * is the first seven characters of toBinaryString.
     */
    public static byte toRepeatBytes(String repeat) {
        int value = 0;
        if (repeat != null) {
            for (int i = 0; i < Math.min(7, repeat.length()); i++) {
                if (repeat.charAt(i) == '1') {
                    value |= 1 << (7 - i);
                }
            }
        }
        return (byte) value;
    }

    public static byte getWeekByte(String repeat) {
        return toRepeatBytes(repeat);
    }

    /** The repeat text of a byte (inverse of toRepeatBytes). */
    public static String byteToCycle(byte value) {
        return toBinaryString(value).substring(0, 7);
    }

    // ---------------------------------------------------------------- picker options

    private static List<String> range(int from, int to, int step, String format) {
        List<String> list = new ArrayList<>();
        for (int v = from; v <= to; v += step) {
            list.add(String.format(Locale.ENGLISH, format, v));
        }
        return list;
    }

    /** "00" to "23". */
    public static List<String> getHourList() {
        return range(0, 23, 1, "%02d");
    }

    /** "00" to "59". */
    public static List<String> getMinuteList() {
        return range(0, 59, 1, "%02d");
    }

    /** Times of day "HH:mm": whole hours, or with minutes every minute of the day. */
    public static List<String> getTimeOptions(boolean withMinutes) {
        List<String> list = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            for (int m = 0; m < 60; m += withMinutes ? 1 : 60) {
                list.add(String.format(Locale.ENGLISH, "%02d:%02d", h, m));
            }
        }
        return list;
    }

    public static List<String> getTimeList(boolean withMinutes) {
        return getTimeOptions(withMinutes);
    }

    /** Hours of the day, for raise-to-wake periods. */
    public static List<String> getRaiseTimeOptions() {
        return range(0, 23, 1, "%02d");
    }

    /** Sedentary durations in minutes: 30 to 180. */
    public static List<String> getDurationOptions() {
        return range(30, 180, 30, "%d");
    }

    public static List<String> getSitTimeList() {
        return getDurationOptions();
    }

    public static List<String> getSedentaryFrequencyList() {
        return getDurationOptions();
    }

    /** Sedentary step thresholds: 50 to 500. */
    public static List<String> getSitStepList() {
        return range(50, 500, 50, "%d");
    }

    public static List<String> getSedentaryIntervals() {
        return getSitStepList();
    }

    public static List<String> getThresholdList() {
        return getSitStepList();
    }

    public static List<String> getCrpThresholdList() {
        return range(100, 1000, 100, "%d");
    }

    /** Drink reminder intervals in minutes: 30 to 240. */
    public static List<String> getIntervalOptions() {
        return range(30, 240, 30, "%d");
    }

    public static List<String> getDrinkIntervals() {
        return getIntervalOptions();
    }

    public static List<String> getDrinkFrequencyList() {
        return getIntervalOptions();
    }

    public static List<String> getCrpDrinkFrequencyList() {
        return range(30, 180, 30, "%d");
    }

    /** Heart-rate measuring intervals in minutes. */
    public static List<String> getHeartIntervals() {
        return new ArrayList<>(Arrays.asList("5", "10", "15", "20", "30", "60"));
    }

    public static List<String> getHeartIntervalList() {
        return getHeartIntervals();
    }

    public static List<String> getHeartFrequencyList() {
        return getHeartIntervals();
    }

    // ---------------------------------------------------------------- menstrual cycle

    /** Period lengths in days: 2 to 15. */
    public static List<String> getPeriodDayList() {
        return range(2, 15, 1, "%d");
    }

    public static List<String> getLengthDates() {
        return getPeriodDayList();
    }

    /** Cycle lengths in days: 17 to 60. */
    public static List<String> getIntervalDayList() {
        return range(17, 60, 1, "%d");
    }

    public static List<String> getCycleDates() {
        return getIntervalDayList();
    }

    /** The last 60 days, newest first, "yyyy-MM-dd". */
    public static List<String> getRecentDayList() {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 60; i++) {
            list.add(DateUtils.formatDate(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }

    public static List<String> getPeriodDates() {
        return getRecentDayList();
    }

    public static final int MENSTRUATION = 0;
    public static final int PREDICTION = 1;
    public static final int SAFETY = 2;
    public static final int OVULATION = 3;
    public static final int NONE = -1;

    /** Days since 1970-01-01 of a "yyyy-MM-dd" text; Long.MIN_VALUE when unreadable. */
    private static long dayIndex(String date) {
        try {
            return java.time.LocalDate.parse(date.trim()).toEpochDay();
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * The state of day from the last period start recentDay: MENSTRUATION in the period that
     * started on recentDay, PREDICTION in later predicted periods, OVULATION from 5 days before to
     * 4 days after the ovulation day (14 days before the next period), SAFETY on the other days,
     * NONE before recentDay.
     */
    public static int getMenstrualState(String recentDay, String day, int cycleDays, int periodDays) {
        long start = dayIndex(recentDay);
        long d = dayIndex(day);
        if (start == Long.MIN_VALUE || d == Long.MIN_VALUE || d < start || cycleDays <= 0) {
            return NONE;
        }
        long diff = d - start;
        long pos = diff % cycleDays;
        if (pos < periodDays) {
            return diff < cycleDays ? MENSTRUATION : PREDICTION;
        }
        long ovulation = cycleDays - 14;
        if (pos >= ovulation - 5 && pos <= ovulation + 4) {
            return OVULATION;
        }
        return SAFETY;
    }

    /** As getMenstrualState; a day within periodDays of a recorded period start is MENSTRUATION. */
    public static int getMenstrualStateWithHistory(List<String> history, String recentDay, String day, int cycleDays, int periodDays) {
        long d = dayIndex(day);
        if (history != null) {
            for (String start : history) {
                long s = dayIndex(start);
                if (s != Long.MIN_VALUE && d >= s && d < s + periodDays) {
                    return MENSTRUATION;
                }
            }
        }
        return getMenstrualState(recentDay, day, cycleDays, periodDays);
    }

    public static int getMenstrualStatus(List<String> history, String recentDay, String day, int cycleDays, int periodDays) {
        return getMenstrualStateWithHistory(history, recentDay, day, cycleDays, periodDays);
    }

    public static int calculatePhase(List<String> history, String recentDay, String day, int cycleDays, int periodDays) {
        return getMenstrualStateWithHistory(history, recentDay, day, cycleDays, periodDays);
    }

    /** The day of the cycle (1 on a period start) of day; 0 before recentDay. */
    public static int getCycleDay(List<String> history, String recentDay, String day, int cycleDays, int periodDays) {
        long d = dayIndex(day);
        long start = dayIndex(recentDay);
        if (history != null) {
            for (String s : history) {
                long h = dayIndex(s);
                if (h != Long.MIN_VALUE && h <= d && h > start) {
                    start = h;
                }
            }
        }
        if (start == Long.MIN_VALUE || d < start || cycleDays <= 0) {
            return 0;
        }
        return (int) ((d - start) % cycleDays) + 1;
    }

    /** The client kind the app's requests name themselves by (the "platform" header's value). */
    public static String getRequestType() {
        return "android";
    }

    // ---------------------------------------------------------------- locale

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isChinese() {
        return "zh".equals(getLanguage());
    }

    public static boolean isZh() {
        return isChinese();
    }

    public static boolean isChinaRegion() {
        return "CN".equals(getCountry());
    }

    public static boolean isChinaMainland() {
        return isChinaRegion();
    }

    // ---------------------------------------------------------------- input

    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{6,15}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return isPhone(text);
    }

    public static boolean isValidPhone(String text) {
        return isPhone(text);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** "AABBCC" -> "AA:BB:CC" with the given separator; a text that has one already is kept. */
    public static String formatMac(String mac, String separator) {
        if (mac == null || mac.contains(separator)) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    public static String addColon(String mac, String separator) {
        return formatMac(mac, separator);
    }

    private static long lastClickTime;

    /** True for a second click within 500 ms of the last one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    // ---------------------------------------------------------------- system

    public static boolean isNotificationListenerEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(context.getPackageName());
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The app's version code as text. */
    public static String getVersionCode() {
        try {
            return String.valueOf(AppUtils.context.getPackageManager()
                    .getPackageInfo(AppUtils.context.getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            return "0";
        }
    }

    public static float dp2px(float dp) {
        return AppUtils.dp2px(dp);
    }

    public static float dpToPx(float dp) {
        return AppUtils.dp2px(dp);
    }

    public static float toPx(float dp) {
        return AppUtils.dp2px(dp);
    }
}
