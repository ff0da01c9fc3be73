/*
 * Decodes an ordered stream of watch packets into SportDetailData records. Each packet carries a
 * big-endian length at bytes 3–4 and a kind at byte 5. Kind 0xAA opens a record from a summary
 * header, while 0xB0, 0xB2 and 0xB3 append timed samples to per-sport text buffers. A new 0xAA, or
 * a packet flagged as last, writes the buffers into the open record and adds it to the list. On
 * the last packet the list also goes to the listener and all state is cleared. The singleton keeps
 * this state between calls, so packets must arrive in order.
 */
package com.cylalia.lib_core.common;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 运动数据解析,通用。
 */
public class SportDataParser {
    private static volatile SportDataParser instance;
    /**
     * Committed records waiting for the last packet; entries persist across sports until then.
     */
    private List<SportDetailData> details = new ArrayList<>();
    /**
     * Record being filled; its detail strings are set only when it is committed.
     */
    private SportDetailData currentDetail;
    /**
     * Each buffer holds comma-separated entries, one per sample, for the open record; trajectory
     * entries read time|elevation|latitude|longitude.
     */
    private StringBuffer trajectory = new StringBuffer();
    /**
     * Entries read time|steps|second field|, each ending in a pipe.
     */
    private StringBuffer stepDetail = new StringBuffer();
    /**
     * pace, stepFrequency and stride each get one value per 0xB2 sample; stepFrequency holds the
     * derived per-minute rate, not the raw field.
     */
    private StringBuffer pace = new StringBuffer();
    private StringBuffer stepFrequency = new StringBuffer();
    private StringBuffer stride = new StringBuffer();
    //海拔
    private StringBuffer altitude = new StringBuffer();
    //心率
    private StringBuffer heart = new StringBuffer();

    /**
     * With no listener, the last packet neither commits nor clears, so data keeps accumulating.
     */
    private SportDataListener listener;

    /**
     * Leaves details alone, so records committed for earlier sports survive the reset between
     * sports.
     */
    private void clearBuffers() {
        currentDetail = null;
        heart.delete(0, heart.length());
        stepFrequency.delete(0, stepFrequency.length());
        trajectory.delete(0, trajectory.length());
        pace.delete(0, pace.length());
        stride.delete(0, stride.length());
        stepDetail.delete(0, stepDetail.length());
        altitude.delete(0, altitude.length());
    }

    public static SportDataParser getInstance() {
        if (instance == null) {
            synchronized (SportDataParser.class) {
                if (instance == null) {
                    instance = new SportDataParser();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 instead of dividing by zero. BigDecimal.valueOf uses each double's decimal form,
     * and the quotient is rounded half-up to 15 places: 3600.0 over 1200 gives 3.0.
     */
    private double safeDivide(double dividend, double divisor) {
        if (divisor == 0) {
            return 0.0;
        }
        BigDecimal a = BigDecimal.valueOf(dividend);
        BigDecimal b = BigDecimal.valueOf(divisor);
        BigDecimal result = a.divide(b, 15, RoundingMode.HALF_UP);
        return result.doubleValue();
    }

    /**
     * 提交当前运动数据到列表
     */
    private void commitCurrentDetail() {
        // Does nothing without an open record. Callers follow it with clearBuffers, or the next
        // record would inherit these samples. Calorie and speed details are always empty.
        if (currentDetail != null) {
            currentDetail.setStepFrequencyDetails(stepFrequency.toString());
            currentDetail.setSportTrajectoryDetails(trajectory.toString());
            currentDetail.setPaceDetails(pace.toString());
            currentDetail.setStrideDetails(stride.toString());
            currentDetail.setStepDetail(stepDetail.toString());
            currentDetail.setAltitudeDetails(altitude.toString());
            currentDetail.setHeartDetails(heart.toString());
            currentDetail.setCalorieDetails("");
            currentDetail.setSpeedDetails("");
            details.add(currentDetail);
        }
    }

    /**
     * Drops committed records as well as the open one, unlike clearBuffers.
     */
    public void clear() {
        details.clear();
        clearBuffers();
    }

    /**
     * value must hold every byte its kind reads. For detail packets, byte 6 gives the sample
     * count, a start time is read at index 7 and samples begin at index 11.
     */
    public void parsePacket(boolean isLastPacket, byte[] value) {
        // The masks keep the result within 0 to 65535, so only a length of exactly 0 takes this
        // branch; bytes 0x01 and 0x2C give 300. A zero-length packet can still end the stream.
        int dataLen = ((value[3] << 8) & 0xFF00) | (value[4] & 0xFF);
        if (dataLen <= 0) {
            if (isLastPacket && listener != null) {
                commitCurrentDetail();
                listener.onSportData(details);
                details.clear();
                clearBuffers();
            }
            return;
        }
        int serNo = value[5] & 0xFF;
        // Unknown kinds add nothing but still reach the last-packet check below.
        switch (serNo) {
            case 0xAA: {
                //每次收到新运动开始指令，提交当前运动数据，清空缓冲区
                if (currentDetail != null) {
                    commitCurrentDetail();
                    clearBuffers();
                }
                //创建新的运动数据对象
                currentDetail = new SportDetailData();

                int sportType = value[7] & 0xFF;
                // The year byte is formatted as two digits after "20", so a byte n from 0 to 99
                // becomes 2000 + n; the other date bytes are zero-padded to two digits.
                int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", value[8]));
                String month = String.format(Locale.ENGLISH, "%02d", value[9]);
                String day = String.format(Locale.ENGLISH, "%02d", value[10]);
                String hour = String.format(Locale.ENGLISH, "%02d", value[11]);
                String minute = String.format(Locale.ENGLISH, "%02d", value[12]);
                String second = String.format(Locale.ENGLISH, "%02d", value[13]);
                // Duration, distance, calorie and steps are read at offsets four bytes apart,
                // starting at 14.
                int sportTime = NumberUtils.bytesToInt(value, 14);

                int calorie = 0;
                int steps = 0;
                int distance = NumberUtils.bytesToInt(value, 18);
                calorie = NumberUtils.bytesToInt(value, 22);
                steps = NumberUtils.bytesToInt(value, 26);
                int power = value[30] & 0xFF;
                int heart = value[31] & 0xFF;

                int maxPace = value[34] & 0xFF;
                int maxCadence = value[35] & 0xFF;
                int maxHeart = value[36] & 0xFF;

                int maxElve = ((value[37] << 8) & 0xFF00) | (value[38] & 0xFF);
                int minElve = ((value[39] << 8) & 0xFF00) | (value[40] & 0xFF);

                int paceHign = ((value[41] << 8) & 0xFF00) | (value[42] & 0xFF);
                int paceLow = ((value[43] << 8) & 0xFF00) | (value[44] & 0xFF);
                int cadHigh = ((value[45] << 8) & 0xFF00) | (value[46] & 0xFF);
                int cadLow = ((value[47] << 8) & 0xFF00) | (value[48] & 0xFF);

                String dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;

                currentDetail = new SportDetailData();
                currentDetail.setMac(UserOperationManager.get().getMac());
                currentDetail.setMid(UserOperationManager.get().getUid());
                currentDetail.setDuration(sportTime);
                currentDetail.setPace(NumberUtils.calculatePace(sportTime, distance));
                // Integer division: a distance of 1500 over 1000 steps gives 1, and zero steps
                // give 0.
                int stride = steps == 0 ? 0 : distance / steps;
                currentDetail.setStride(stride);
                // 3000 steps over a duration of 1200 gives 150; a zero duration gives 0 instead of
                // dividing.
                int cadence = sportTime == 0 ? 0 : steps * 60 / sportTime;
                currentDetail.setCadence(cadence);
                currentDetail.setDateTimes(dateTime);
                // Both the text date and the parsed timestamp come from the same assembled string.
                currentDetail.setSportTimes(DateUtils.parseTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                currentDetail.setDeviceType(0);
                currentDetail.setSportType(sportType);
                currentDetail.setDistance(distance);
                currentDetail.setCalorie(calorie);
                currentDetail.setSpeed(safeDivide(distance * 3.6, sportTime)); // km/h from metres and seconds
                currentDetail.setStepNumber(steps);
                currentDetail.setHeart(heart);
            }
            break;
            case 0xB0: {
                // 轨迹点：时间偏移、纬度、经度、海拔
                int length = value[6] & 0xFF;
                // Samples are 11 bytes each: a one-byte time step, two four-byte ints for the
                // coordinates and a two-byte unsigned elevation. Each step is added to the running
                // timestamp, so entries carry cumulative times.
                long startTime = NumberUtils.bytesToLong(value, 7);
                long timestamp = startTime;
                int perLen = 11;
                for (int i = 0; i < length; i++) {
                    // Skips a sample whose last byte, at 21 + 11i, lies beyond the packet; every
                    // later sample lies further out, so the rest are skipped too.
                    if (21 + i * perLen >= value.length) {
                        continue;
                    }

                    int subtime = value[11 + i * perLen] & 0xFF;
                    timestamp += subtime;

                    // Coordinates arrive scaled by a million: 12345678 becomes 12.345678.
                    double latitude = NumberUtils.bytesToInt(value, 12 + i * perLen) * 1.0 / 1E06;
                    double longitude = NumberUtils.bytesToInt(value, i * perLen + 16) * 1.0 / 1E06;
                    int elevation = ((value[20 + i * perLen] << 8) & 0xFF00)
                            | (value[i * perLen + 21] & 0xFF);
                    if (trajectory.length() > 0) {
                        trajectory.append(",");
                    }

                    trajectory.append(timestamp).append("|").append(elevation).append("|")
                            .append(latitude).append("|").append(longitude);

                    if (altitude.length() > 0) {
                        altitude.append(",");
                    }
                    altitude.append(elevation);
                }
            }
            break;
            case 0xB2: {
                // 步数明细：时间偏移、步数、距离
                int length = value[6] & 0xFF;
                // Samples are 9 bytes each: a one-byte time step, a four-byte step count and a
                // four-byte second field. The guard below tests the sample's last byte, at 19 +
                // 9i.
                long startTime = NumberUtils.bytesToLong(value, 7);
                long timestamp = startTime;
                int perLen = 9;
                for (int i = 0; i < length; i++) {
                    if (19 + i * perLen >= value.length) {
                        continue;
                    }
                    int subtime = value[11 + i * perLen] & 0xFF;
                    timestamp += subtime;

                    int stepNumber = NumberUtils.bytesToInt(value, 12 + i * perLen);
                    int stepFrequency = NumberUtils.bytesToInt(value, 12 + 4 + i * perLen);

                    if (this.stepDetail.length() > 0) {
                        this.stepDetail.append(",");
                    }
                    this.stepDetail.append(timestamp).append("|")
                            .append(stepNumber).append("|")
                            .append(stepFrequency).append("|");

                    // The second field takes the place distance has in the header's formulas,
                    // giving pace from time and it, and stride as it over steps. A time step of 60
                    // with 150 steps gives a rate of 150. Zero steps or a zero time give 0 instead
                    // of dividing.
                    int pace = NumberUtils.calculatePace(subtime, stepFrequency);
                    int cad = subtime == 0 ? 0 : stepNumber * 60 / subtime;
                    int stride = stepNumber == 0 ? 0 : stepFrequency / stepNumber;

                    if (this.pace.length() > 0) {
                        this.pace.append(",");
                    }
                    this.pace.append(pace);
                    if (this.stepFrequency.length() > 0) {
                        this.stepFrequency.append(",");
                    }
                    this.stepFrequency.append(cad);
                    if (this.stride.length() > 0) {
                        this.stride.append(",");
                    }
                    this.stride.append(stride);
                }
            }
            break;
            case 0xB3: {
                // 心率明细：时间偏移、心率
                int length = value[6] & 0xFF;
                // Samples are two bytes each, a time step then a heart rate; the guard keeps the
                // rate byte at 12 + 2i inside the packet.
                long startTime = NumberUtils.bytesToLong(value, 7);
                long timestamp = startTime;
                int perLen = 2;
                for (int i = 0; i < length; i++) {
                    if (i * perLen >= value.length - 12) {
                        continue;
                    }

                    int subtime = value[11 + i * perLen] & 0xFF;
                    timestamp += subtime;
                    int heart = value[12 + i * perLen] & 0xFF;
                    if (this.heart.length() > 0) {
                        this.heart.append(",");
                    }
                    this.heart.append(timestamp).append("|").append(heart);
                }
            }
            break;
        }
        // The listener receives the details list itself, and it is cleared right after the call
        // returns, so a listener that keeps the records must copy them first.
        if (isLastPacket && listener != null) {
            commitCurrentDetail();
            listener.onSportData(details);
            details.clear();
            clearBuffers();
        }
    }

    /**
     * Receives every record of a finished stream in one call.
     */
    public interface SportDataListener {
        void onSportData(List<SportDetailData> sportDetailDataList);
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null turns off both delivery
     * and the final flush.
     */
    public void setOnSportGpsListener(SportDataListener listener) {
        this.listener = listener;
    }
}
