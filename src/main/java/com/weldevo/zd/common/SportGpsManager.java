/*
 * Collects sport sessions from device frames, with dealReceiveSportData dispatching on byte 5. A
 * start frame (170) opens a new SportDetailData, and heart (179), step (178) and track (176)
 * frames append time-stamped samples to shared StringBuffers as comma-separated records. When
 * another session opens, or a frame carries the completion flag, saveSportData copies the buffers
 * into the current session and adds it to mSportList. On completion that list goes to the listener
 * and all state is reset. The singleton holds everything between calls, so frames of one transfer
 * must arrive in order.
 */
package com.weldevo.zd.common;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * description:SportGpsManager 运动数据类
 */
public class SportGpsManager {

    private static final String TAG = SportGpsManager.class.getSimpleName();

    /**
     * Session being filled; it is null until the first start frame and after every reset.
     */
    private SportDetailData mSportDetailData;
    /**
     * Finished sessions awaiting delivery; the list is cleared right after the listener call.
     */
    private List<SportDetailData> mSportList = new ArrayList<>();
    private OnSportGpsListener mListener;

    private static volatile SportGpsManager sInstance;

    /**
     * Samples that arrive before any start frame stay in these buffers and are saved with the
     * session that follows.
     */
    private StringBuffer mGspStringBuffer = new StringBuffer();
    private StringBuffer mStepStringBuffer = new StringBuffer();
    private StringBuffer mPaceStringBuffer = new StringBuffer();
    private StringBuffer mCadenceStringBuffer = new StringBuffer();
    private StringBuffer mStrideStringBuffer = new StringBuffer();
    private StringBuffer mAltitudeStringBuffer = new StringBuffer();
    private StringBuffer mHeartStringBuffer = new StringBuffer();

    public static SportGpsManager get() {
        if (sInstance == null) {
            synchronized (SportGpsManager.class) {
                if (sInstance == null) {
                    sInstance = new SportGpsManager();
                }
            }
        }
        return sInstance;
    }

    public void dealReceiveSportData(boolean isCompleted, byte[] buffer) {
        // Payload length is bytes 3-4 big-endian, masked so that signed bytes do not corrupt it. A
        // null buffer, or one of 10 bytes or fewer, gives 0 and skips parsing, but the completion
        // step below still runs.
        int length = buffer != null && buffer.length > 10 ? ((buffer[3] << 8) & 0xff00 | buffer[4] & 0xff) : 0;
        if (length > 0) {
            switch (buffer[5] & 0xff) {
                // 心率
                case 179:
                    // Byte 6 is the record count and offset 7 the base time. Each 2-byte record
                    // from offset 11 adds its first byte to a running time and carries the heart
                    // value, so base 1000 with records (5,80),(5,82) yields 1005|80,1010|82.
                    int heartList = buffer[6] & 0xff;
                    long heartTimes = Utils.getLong(buffer, 7);
                    for (int i = 0; i < heartList; i++) {
                        // A record whose heart byte would fall past the end of the buffer is
                        // skipped.
                        if (i * 2 < buffer.length - 12) {
                            heartTimes += buffer[11 + i * 2] & 0xff;
                            int heart = buffer[12 + i * 2] & 0xff;
                            if (mHeartStringBuffer.length() > 0) {
                                mHeartStringBuffer.append(",");
                            }
                            mHeartStringBuffer.append(heartTimes).append("|").append(heart);
                        }
                    }
                    break;
                // 步数
                case 178:
                    // 9-byte records from offset 11: a time delta, then a count int at +1 and a
                    // distance int at +5. A record is read only when its last byte, at 19 + 9i,
                    // lies inside the buffer.
                    int stepList = buffer[6] & 0xff;
                    long stepTimes = Utils.getLong(buffer, 7);
                    for (int i = 0; i < stepList; i++) {
                        if (19 + i * 9 < buffer.length) {
                            stepTimes += buffer[11 + i * 9] & 0xff;
                            int count = Utils.getInt(buffer, 12 + i * 9);
                            int distance = Utils.getInt(buffer, 16 + i * 9);
                            if (mStepStringBuffer.length() > 0) {
                                mStepStringBuffer.append(",");
                            }
                            // Step records end with a trailing separator, as in 1010|30|24|.
                            mStepStringBuffer.append(stepTimes).append("|")
                                    .append(count).append("|")
                                    .append(distance).append("|");

                            int currentPace = Utils.getCurrentPace(buffer[11 + i * 9] & 0xff, distance);
                            // Cadence is count * 60 / delta and stride is distance / count, both
                            // integer and 0 when the divisor is 0; a count of 30 over a delta of
                            // 20 gives 90.
                            int stepFrequency = (buffer[11 + i * 9] & 0xff) == 0 ? 0 : count * 60 / (buffer[11 + i * 9] & 0xff);
                            int stride = count == 0 ? 0 : distance / count;
                            if (mPaceStringBuffer.length() > 0) {
                                mPaceStringBuffer.append(",");
                            }
                            mPaceStringBuffer.append(currentPace);
                            if (mCadenceStringBuffer.length() > 0) {
                                mCadenceStringBuffer.append(",");
                            }
                            mCadenceStringBuffer.append(stepFrequency);
                            if (mStrideStringBuffer.length() > 0) {
                                mStrideStringBuffer.append(",");
                            }
                            mStrideStringBuffer.append(stride);
                        }
                    }
                    break;
                // 轨迹
                case 176:
                    // 11-byte track records: a time delta, latitude and longitude ints scaled by
                    // one millionth, then a 16-bit unsigned big-endian altitude; a raw latitude of
                    // 22543210 becomes 22.54321.
                    int gpsList = buffer[6] & 0xff;
                    long gpsTimes = Utils.getLong(buffer, 7);
                    for (int i = 0; i < gpsList; i++) {
                        if (21 + i * 11 < buffer.length) {
                            gpsTimes += buffer[11 + i * 11] & 0xff;
                            double latitude = Utils.getInt(buffer, 12 + i * 11) * 1.0 / 1000000;
                            double longitude = Utils.getInt(buffer, 16 + i * 11) * 1.0 / 1000000;
                            int altitude = buffer[20 + i * 11] << 8 & 0xff00 | buffer[21 + i * 11] & 0xff;
                            if (mGspStringBuffer.length() > 0) {
                                mGspStringBuffer.append(",");
                            }
                            // Track records are time|altitude|latitude|longitude, and the altitude
                            // is also appended alone to the altitude list.
                            mGspStringBuffer.append(gpsTimes).append("|")
                                    .append(altitude).append("|")
                                    .append(latitude).append("|")
                                    .append(longitude);
                            if (mAltitudeStringBuffer.length() > 0) {
                                mAltitudeStringBuffer.append(",");
                            }
                            mAltitudeStringBuffer.append(altitude);
                        }
                    }
                    break;
                // 运动开始数据
                case 170:
                    // A start frame must reach offset 48; shorter ones are ignored.
                    if (buffer.length < 49) {
                        break;
                    }
                    // An open session is saved with its samples before the buffers are cleared;
                    // when no session is open, earlier samples are kept for the new one.
                    if (mSportDetailData != null) {
                        saveSportData();
                        clearData();
                    }
                    mSportDetailData = new SportDetailData();
                    byte head = buffer[6];
                    int sportType = buffer[7] & 0xff;
                    // Date bytes 8-13 become a yyyy-MM-dd HH:mm:ss string, with the year being the
                    // two-digit value after 20; the string is parsed back to millis for
                    // setSportTimes.
                    int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", buffer[8]));
                    String month = String.format(Locale.ENGLISH, "%02d", buffer[9]);
                    String day = String.format(Locale.ENGLISH, "%02d", buffer[10]);
                    String hour = String.format(Locale.ENGLISH, "%02d", buffer[11]);
                    String minute = String.format(Locale.ENGLISH, "%02d", buffer[12]);
                    String second = String.format(Locale.ENGLISH, "%02d", buffer[13]);
                    // Duration, distance, calorie and steps are ints read from offsets 14, 18, 22
                    // and 26; max heart is the unsigned byte at 31.
                    int duration = Utils.getInt(buffer, 14);
                    int distance = Utils.getInt(buffer, 18);
                    int calorie = Utils.getInt(buffer, 22);
                    int steps = Utils.getInt(buffer, 26);
                    int maxPace = buffer[30];
                    int maxHeart = buffer[31] & 0xff;
                    int avgHeart = buffer[32];
                    int maxADHeart = buffer[33];
                    int avgADHeart = buffer[34];
                    int maxPower = buffer[35];
                    int avgPower = buffer[36];
                    int maxSpeed = buffer[37];
                    int avgSpeed = buffer[38];
                    int maxAlt = buffer[39];
                    int avgAlt = buffer[40];
                    int maxSteps = buffer[41];
                    int avgSteps = buffer[42];
                    int maxStride = buffer[43];
                    int avgStride = buffer[44];
                    int minStride = buffer[45];
                    int efficiency = buffer[46];
                    int bestEfficiency = buffer[47];
                    int burnFatRatio = buffer[48];

                    String dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;

                    mSportDetailData = new SportDetailData();
                    mSportDetailData.setMac(UserOperationManager.get().getMac());
                    mSportDetailData.setMid(UserOperationManager.get().getUid());
                    mSportDetailData.setDuration(duration);
                    // Averages derive from the totals with zero guards: stride is distance /
                    // steps, cadence is steps * 60 / duration, and speed is distance / duration as
                    // a double, so a distance of 3000 over a duration of 1200 gives 2.5.
                    mSportDetailData.setPace(Utils.getCurrentPace(duration, (double) distance));
                    mSportDetailData.setStride(steps == 0 ? 0 : distance / steps);
                    mSportDetailData.setCadence(duration == 0 ? 0 : steps * 60 / duration);
                    mSportDetailData.setDateTimes(dateTime);
                    mSportDetailData.setSportTimes(DateUtils.string2Millis(dateTime, "yyyy-MM-dd HH:mm:ss"));
                    mSportDetailData.setDeviceType(0);
                    mSportDetailData.setSportType(sportType);
                    mSportDetailData.setDistance((double) distance);
                    mSportDetailData.setCalorie(calorie);
                    mSportDetailData.setSpeed(duration == 0 ? 0 : (double) distance / duration);
                    mSportDetailData.setStepNumber(steps);
                    // The session's heart value is the maximum heart rate.
                    mSportDetailData.setHeart(maxHeart);
                    break;
            }
        }
        // Completion is acted on only when a listener is set; otherwise samples and sessions keep
        // piling up. The listener receives mSportList itself, which is cleared as soon as the
        // callback returns, so it must copy anything it keeps.
        if (isCompleted && mListener != null) {
            saveSportData();
            mListener.onReceiveSportGpsData(mSportList);
            mSportList.clear();
            clearData();
        }
    }

    /**
     * Drops undelivered sessions as well as the open session and its samples.
     */
    public void clearAllData() {
        mSportList.clear();
        clearData();
    }

    /**
     * Copies the current sample strings into the open session and adds it to mSportList; calorie
     * and speed details are always empty. It does nothing when no session is open.
     */
    private void saveSportData() {
        if (mSportDetailData != null) {
            mSportDetailData.setStepFrequencyDetails(mCadenceStringBuffer.toString());
            mSportDetailData.setSportTrajectoryDetails(mGspStringBuffer.toString());
            mSportDetailData.setPaceDetails(mPaceStringBuffer.toString());
            mSportDetailData.setStrideDetails(mStrideStringBuffer.toString());
            mSportDetailData.setStepDetail(mStepStringBuffer.toString());
            mSportDetailData.setAltitudeDetails(mAltitudeStringBuffer.toString());
            mSportDetailData.setHeartDetails(mHeartStringBuffer.toString());
            mSportDetailData.setCalorieDetails("");
            mSportDetailData.setSpeedDetails("");
            mSportList.add(mSportDetailData);
        }
    }

    /**
     * Resets the open session and every sample buffer, but leaves mSportList intact for delivery.
     */
    private void clearData() {
        mSportDetailData = null;
        mHeartStringBuffer.delete(0, mHeartStringBuffer.length());
        mCadenceStringBuffer.delete(0, mCadenceStringBuffer.length());
        mGspStringBuffer.delete(0, mGspStringBuffer.length());
        mPaceStringBuffer.delete(0, mPaceStringBuffer.length());
        mStrideStringBuffer.delete(0, mStrideStringBuffer.length());
        mStepStringBuffer.delete(0, mStepStringBuffer.length());
        mAltitudeStringBuffer.delete(0, mAltitudeStringBuffer.length());
    }

    public void setOnSportGpsListener(OnSportGpsListener listener) {
        mListener = listener;
    }

    public interface OnSportGpsListener {
        void onReceiveSportGpsData(List<SportDetailData> list);
    }
}
