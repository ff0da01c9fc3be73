/*
 * Checks the date and number helpers under a fixed UTC+8 default zone. Date helpers take epoch
 * seconds in "timestamp" methods and epoch millis in "millis" methods, and day arithmetic runs on
 * "yyyy-MM-dd" strings. Byte helpers write and read little-endian fields and return the offset
 * after what they wrote. The menstrual state helpers are checked against one 28-day cycle with a
 * 5-day period.
 */
package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Conversions the screens and the watch protocol rely on: epoch seconds for "timestamp", epoch
 * millis for "millis", little-endian byte fields, and the menstrual calendar states.
 */
public class DateNumberUtilsTest {

    /**
     * Holds the JVM default zone from before the test, so tearDown can put it back and later test
     * classes in the same JVM don't run in Shanghai time.
     */
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        // The expected numbers assume UTC+8; under another default zone the same text would parse
        // to a different epoch second.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void timestampsAreSecondsAndMillisAreMillis() {
        // 2024-03-15 08:30:00 in UTC+8 is 00:30:00 UTC.
        long seconds = 1710462600L;
        assertEquals(seconds, DateUtils.parseTimestamp("2024-03-15 08:30:00", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(seconds, DateUtils.dateToTimestamp("2024-03-15 08:30:00"));
        // The same instant as seconds * 1000, so parseMillis and parseTimestamp differ only in
        // their unit.
        assertEquals(seconds * 1000, DateUtils.parseMillis("2024-03-15 08:30:00", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2024-03-15 08:30:00", DateUtils.formatTimestamp(seconds, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2024-03-15", DateUtils.formatMillis(seconds * 1000, "yyyy-MM-dd"));
        // The field getters take epoch seconds, and the month is 1-based: March gives 3.
        assertEquals(2024, DateUtils.getYear(seconds));
        assertEquals(3, DateUtils.getMonth(seconds));
        assertEquals(15, DateUtils.getDay(seconds));
        // A date alone is the start of its day.
        assertEquals(seconds - 8 * 3600 - 30 * 60, DateUtils.parseDate("2024-03-15"));
        // Unreadable text gives 0.
        assertEquals(0, DateUtils.dateToTimestamp("not a date"));
    }

    @Test
    public void dayArithmeticCrossesMonthsAndYears() {
        // 2024 is a leap year, so February 29 exists and one day later is March 1.
        assertEquals("2024-03-01", DateUtils.addDays(1, "2024-02-29"));
        assertEquals("2023-12-31", DateUtils.addDays(-1, "2024-01-01"));
        assertEquals(29, DateUtils.getDaysInMonth("2024-02-10"));
        assertEquals("2024-12-31", DateUtils.getYearEndDate("2024-06-01"));
    }

    @Test
    public void byteFieldsAreLittleEndian() {
        byte[] data = new byte[8];
        // putInt returns the next free offset, 0 + 4 = 4, and writes the lowest byte 0x78 first.
        assertEquals(4, NumberUtils.putInt(data, 0, 0x12345678));
        assertEquals(0x78, data[0] & 0xFF);
        assertEquals(0x12345678, NumberUtils.readInt(data, 0));
        assertEquals(6, NumberUtils.putShort(data, 4, (short) 0xABCD));
        // The expected value is the positive int 0xABCD (43981), so readShort must give the two
        // bytes as an unsigned number, not the negative short.
        assertEquals(0xABCD, NumberUtils.readShort(data, 4));
        NumberUtils.putLong(data, 0, 4000000000L);
        // 4000000000 is above Integer.MAX_VALUE, so readUInt32 must widen the four bytes to a long
        // without sign extension.
        assertEquals(4000000000L, NumberUtils.readUInt32(data, 0));
    }

    @Test
    public void roundingAndRepeatDays() {
        // The double nearest 1.005 lies just below it, so multiplying by 100 and rounding would
        // give 1.0; round is expected to give 1.01.
        assertEquals(1.01, NumberUtils.round(1.005, 2), 0);
        assertEquals("1.01", NumberUtils.formatDecimal(2, "1.005"));
        // toRepeatBytes and byteToCycle undo each other for a seven-character string of 0/1 flags.
        assertEquals("1010100", NumberUtils.byteToCycle(NumberUtils.toRepeatBytes("1010100")));
        // 1500 / (5000 / 1000) = 300; formatPace then prints 300 as 5 minutes and 00 seconds.
        assertEquals(300, NumberUtils.calculatePace(1500, 5000));
        assertEquals("5'00\"", NumberUtils.formatPace(300));
    }

    @Test
    public void menstrualStatesFollowTheCycle() {
        // Period of 5 days from 2024-01-01, cycles of 28 days: ovulation on day 14.
        String start = "2024-01-01";
        // Jan 1 to Jan 5 is the five-day period, with its last day included; Jan 6 is the first
        // day after it.
        assertEquals(NumberUtils.MENSTRUATION, NumberUtils.getMenstrualState(start, "2024-01-05", 28, 5));
        assertEquals(NumberUtils.SAFETY, NumberUtils.getMenstrualState(start, "2024-01-06", 28, 5));
        // Jan 15 is 14 days after the start and 14 days before the next predicted start on Jan 29
        // (start + 28).
        assertEquals(NumberUtils.OVULATION, NumberUtils.getMenstrualState(start, "2024-01-15", 28, 5));
        assertEquals(NumberUtils.PREDICTION, NumberUtils.getMenstrualState(start, "2024-01-29", 28, 5));
        // A day before the last start falls in no cycle and gives NONE.
        assertEquals(NumberUtils.NONE, NumberUtils.getMenstrualState(start, "2023-12-31", 28, 5));
        // A recorded start counts as a period even before the last one.
        assertEquals(NumberUtils.MENSTRUATION, NumberUtils.getMenstrualStateWithHistory(
                Collections.singletonList("2023-12-01"), start, "2023-12-03", 28, 5));
        // The recorded start Jan 29 is later than start, so the count restarts there: Jan 29 is
        // day 1 and Jan 31 is day 3.
        assertEquals(3, NumberUtils.getCycleDay(Arrays.asList("2024-01-29"), start, "2024-01-31", 28, 5));
    }
}
