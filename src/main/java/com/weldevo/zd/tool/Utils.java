package com.weldevo.zd.tool;

import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

/**
 * The other generation's byte and locale helpers; what the program's NumberUtils already does is
 * handed on to it.
 */
public class Utils {

    public static byte[] arraycat(byte[] first, byte[] second) {
        return NumberUtils.concat(first, second);
    }

    public static String getLanguage() {
        return NumberUtils.getLanguage();
    }

    public static String getCountry() {
        return NumberUtils.getCountry();
    }

    public static boolean isLanguageZh() {
        return NumberUtils.isZh();
    }

    public static boolean checkMd5(byte[] payload) {
        return NumberUtils.checkMd5(payload);
    }

    /** Rounded half up to the given number of decimals. */
    public static double decimalTo2(double value, int scale) {
        return NumberUtils.round(value, scale);
    }

    public static int getMStatus(List<String> history, String recentDay, String day, int cycleDays, int periodDays) {
        return NumberUtils.getMenstrualStatus(history, recentDay, day, cycleDays, periodDays);
    }

    /** Writes the value low byte first at offset; returns the offset after it. */
    public static int lsbDataToBytes(byte[] data, int offset, short value) {
        return NumberUtils.putShort(data, offset, value);
    }

    public static int lsbDataToBytes(byte[] data, int offset, int value) {
        return NumberUtils.putInt(data, offset, value);
    }

    public static int lsbBytesToInt(byte[] data, int offset) {
        return NumberUtils.readInt(data, offset);
    }

    public static int lsbBytesToShort(byte[] data, int offset) {
        return NumberUtils.readShort(data, offset);
    }

    /** How many bytes of size are left over a whole number of blocks. */
    public static int roundBytes(int size, int block) {
        return size % block;
    }

    /** Four bytes at offset, high byte first. */
    public static int getInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }

    public static long getLong(byte[] data, int offset) {
        return getInt(data, offset) & 0xFFFFFFFFL;
    }

    /** Seconds per kilometre over the distance in metres. */
    public static int getCurrentPace(double seconds, double meters) {
        return NumberUtils.calculatePace(seconds, meters);
    }
}
