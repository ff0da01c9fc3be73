/*
 * Turns health data sent by a watch (byte packets, pipe-delimited strings or SDK beans) into day
 * records with per-sample detail lists, saves each through the model and posts the saved result on
 * EventBus under a receive_response_* key. Most entry points wrap parse-and-save in a one-item
 * Flowable under RxSchedulers.ioToMainTransformer and register it with addDisposable; a few chains
 * have no scheduler and run on the caller's thread. The sport handlers share currentSport,
 * expectedCount, trajectoryCount and syncing: a summary announcing zero track points is saved at
 * once, any other leaves syncing true. Settings, firmware and weather handlers write
 * SharedPreferences through SPUtils.
 */
package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import android.text.TextUtils;
import com.crrepa.ble.conn.bean.CRPHistoryBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import app.bluetooth.WatchBleManager;
import java.util.Iterator;
import heartrate.HeartRateRecord;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.type.CRPCategoryHistoryDay;
import oxygen.OxygenHistoryInfo;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import device.DailyStepRecord;
import device.StepRecord;
import mvp.contract.HealthDataModel;
import app.res.StringResourceIds;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import mvp.contract.DataServiceContract;
import android.annotation.SuppressLint;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.StravaAuthorize;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.base.BaseView;
import java.io.IOException;
import java.util.Collections;
import okhttp3.ResponseBody;
import retrofit2.Response;
import android.content.SharedPreferences;
import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.AmzMacBean;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.StravaUploader;
import android.os.Handler;
import android.os.Looper;
import com.crrepa.ble.conn.bean.CRPBloodPressureInfo;
import com.crrepa.ble.conn.bean.CRPTrainingInfo;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.WorkoutType;
import com.cylalia.lib_core.tool.RxSchedulers;
import io.reactivex.Flowable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.cylalia.lib_core.common.NotificationAppListManager;
import bluetooth.BluetoothPacket;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import wristband.WristbandConfig;
import wristband.WristbandVersion;
import settings.DrinkWaterConfig;
import settings.HealthConfig;
import settings.NoDisturbConfig;
import settings.NotificationConfig;
import settings.SedentaryConfig;
import settings.WristLightConfig;
import weather.DailyWeather;
import weather.WeatherData;
import data.DataRepository;
import app.ble.DeviceInfo2;
import android.content.pm.PackageInfo;
import android.util.Pair;
import com.cylalia.lib_core.common.SportTypeMap;
import java.util.Map;
import app.health.HealthDataSourceImpl;
import java.util.Set;
import health.BloodPressureItem;
import com.cylalia.lib_core.MyApp;
import device.SportItem;
import device.SportRecord;

/**
 * Every parse-and-save helper casts the model to DataModel or HealthDataModel at the call;
 * createModel supplies HealthDataSourceImpl, so that class has to satisfy both casts or the chains
 * end in their error consumers with a ClassCastException.
 */
public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {

    /**
     * History heart days from parseHeartData are posted under receive_response_heart_data, the
     * same key the real-time heart paths use, so subscribers cannot tell history from live
     * readings by key alone.
     */
    private static void notifyHistoryHeart(HeartData data) {
        LogUtils.debug(TAG, ("history heart = " + data.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", data));
    }

    /**
     * uploadBloodPressure returns whatever saveBloodData returns, so the guard keeps a null save
     * result from being logged or posted.
     */
    private static void notifyRealBlood(BloodData data) {
        if (data != null) {
            LogUtils.debug(TAG, ("real blood = " + data.toString()));
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", data));
        }
    }

    /**
     * The two-argument parseSleepData returns null for a night with no light or deep sleep. In
     * RxJava 2 a null returned from map becomes an error, so such a night ends in the chain's
     * error consumer and this method only sees saved nights.
     */
    private static void notifySleepData(SleepData data) {
        if (data != null) {
            EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", data));
            LogUtils.info(TAG, ("sleepData = " + data.toString()));
        }
    }

    // errors are ignored
    private static void onHeartError2(Throwable throwable) {
    }

    private static void onBloodUploadError(Throwable throwable) {
    }

    private static void onSleepUploadError(Throwable throwable) {
    }

    /**
     * Builds today's one-reading blood record from text: the first argument is parsed into the
     * value logged and stored as systolic (SBP), the second into the diastolic one (DBP).
     * Integer.parseInt throws on non-numeric text, which ends the Rx chain in its error consumer.
     * Max, min and average all equal the single reading, and header and detail share the day key
     * through bloodDetailTimestamp.
     */
    private BloodData uploadBloodPressure(String diastolic, String systolic, String missVitia) {
        long currentTime = System.currentTimeMillis();
        // The clock is read once and turned into a seconds-based 'yyyy-MM-dd HH:mm:ss' string;
        // both timestamps below are parsed back from that same string, so the day key and the
        // detail time always describe the same instant.
        String dateTimes = DateUtils.formatTimestamp(currentTime / 1000, "yyyy-MM-dd HH:mm:ss");
        int SBP = Integer.parseInt(diastolic);
        int DBP = Integer.parseInt(systolic);

        LogUtils.info(TAG, ("TJD实时收缩压 = " + SBP + " ; 实时舒张压 = " + DBP));

        String mac = UserOperationManager.get().getMac();
        // Keeping only the text before the space parses to midnight of the current day; a reading
        // at 14:05:30 gives a day key at 00:00:00 and a detail timestamp 50730 seconds later.
        long calendar = DateUtils.parseTimestamp(dateTimes.split(" ")[0], "yyyy-MM-dd");
        long timestamp = DateUtils.parseTimestamp(dateTimes, "yyyy-MM-dd HH:mm:ss");

        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(mac);
        bloodData.setAvgDBP(DBP);
        bloodData.setMaxDBP(DBP);
        bloodData.setMinDBP(DBP);
        bloodData.setAvgSBP(SBP);
        bloodData.setMaxSBP(SBP);
        bloodData.setMinSBP(SBP);
        bloodData.setUpload(false);
        bloodData.setDateTimes(dateTimes.split(" ")[0]);
        bloodData.setTimestamp(calendar);
        bloodData.setBloodDetailTimestamp(calendar);

        BloodDetailData detailData = new BloodDetailData();
        detailData.setDBP(DBP);
        detailData.setSBP(SBP);
        detailData.setDateTimes(dateTimes);
        detailData.setTimestamp(timestamp);
        detailData.setBloodDetailTimestamp(calendar);
        detailData.setUpload(false);
        List<BloodDetailData> details = new ArrayList<>();
        details.add(detailData);
        bloodData.setBloodDetails(details);

        // Returns the model's saved record rather than the object built here; notifyRealBlood
        // drops a null.
        return ((DataModel) model).saveBloodData(bloodData);
    }

    /**
     * Saves one day group built by buildSleepDetails; handleSleepData calls it once for each
     * group.
     */
    private SleepData uploadSleepData(final SleepData newSleepData) {
        return ((DataModel) model).saveSleepData2(newSleepData);
    }

    /**
     * Decodes a sleep packet whose first three bytes are a two-digit year, month and day, followed
     * by 3-byte units of mode, hour and minute. The unit count is (data.length − 3) / 3, and the
     * bytes themselves are read from nDay; onSleepDataReceived passes the same array as both. Each
     * unit is paired with the next: the first gives the segment's mode and start, the second its
     * end, so 12 bytes give 3 units and at most 2 segments.
     */
    private SleepData parseSleepData(byte[] data, byte[] nDay) {
        String mac = UserOperationManager.get().getMac();

        int unitCount = (data.length - 3) / 3;
        SleepData mSleepData = new SleepData();
        // Each date byte is read unsigned; the year byte holds only the last two digits and gets
        // '20' in front, and month and day are zero-padded so the text matches dateFormat's
        // yyyy-MM-dd.
        String year = String.format(Locale.ENGLISH, "20%02d", nDay[0] & 0xff);
        String month = String.format(Locale.ENGLISH, "%02d", nDay[1] & 0xff);
        String dayTime = String.format(Locale.ENGLISH, "%02d", nDay[2] & 0xff);
        String sleepBeginDay = year + "-" + month + "-" + dayTime;
        LogUtils.debug(TAG, "sleepBeginDay = " + sleepBeginDay);

        // The end day is the begin day plus one calendar day, which Calendar.add rolls across
        // month and year ends. If parsing fails the exception is only printed and the calendar
        // stays at the current time, so the end day becomes tomorrow.
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = dateFormat.parse(sleepBeginDay);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, 1);

        String sleepEndDay = dateFormat.format(calendar.getTime());
        LogUtils.debug(TAG, "sleepEndDay = " + sleepEndDay);
        // Midnight of the end day, in seconds, keys the night's header and every one of its
        // details, so a night is filed under the morning it ends.
        long sleepDetailTimestamp = calendar.getTime().getTime() / 1000;
        int deepSleepDuration = 0;
        int lightSleepDuration = 0;
        int awakeDuration = 0;
        int totalSleepDuration = 0;
        int sleepCount = 0;
        String sleepFallDate = "";
        String awakeDate = "";
        // Once true, every later segment starts on the end day; it turns true at the first segment
        // that crosses midnight or starts at hour 12 or earlier, or when an end hour of 24 is
        // seen.
        boolean isMust2Day = false;

        List<SleepDetailData> sleepDetails = new ArrayList<>();
        byte[] unit1 = new byte[3];
        byte[] unit2 = new byte[3];

        // unit1 holds the current unit and unit2 the next; the last unit only supplies an end
        // time, which is why the loop stops when there is no successor.
        for (int m = 0; m < unitCount; m++) {
            System.arraycopy(nDay, 3 + 3 * m, unit1, 0, 3);

            int nextIndex = m + 1;
            if (nextIndex == unitCount) {
                break;
            } else {
                SleepDetailData sleepDetailData = new SleepDetailData();
                System.arraycopy(nDay, 3 + 3 * nextIndex, unit2, 0, 3);

                int sleepBeginMode = unit1[0];
                int sleepBeginHour = unit1[1];
                int sleepBeginMinute = unit1[2];

                int sleepEndHour = unit2[1];
                int sleepEndMinute = unit2[2];

                String sleepBeginTime1 = String.format(Locale.ENGLISH, "%02d", sleepBeginHour) + ":" +
                        String.format(Locale.ENGLISH, "%02d", sleepBeginMinute);
                String sleepEndTime1 = String.format(Locale.ENGLISH, "%02d", sleepEndHour) + ":" +
                        String.format(Locale.ENGLISH, "%02d", sleepEndMinute);

                LogUtils.debug(TAG, "sleepBeginTime = " + sleepBeginTime1 + " ; sleepEndTime = " + sleepEndTime1 + " ; mode = " + sleepBeginMode);

                boolean crossTwoDay = false;

                // Example: units 22:30 light, 23:40 deep, 01:10 awake, 01:25. The first segment
                // (22 is not above 23, and begins after noon) stays wholly on the begin day; the
                // second (23 > 1) runs from the begin day into the end day and sets isMust2Day;
                // the third is then placed wholly on the end day.
                if (!isMust2Day) {
                    if (sleepBeginHour > sleepEndHour) {
                        isMust2Day = true;
                        crossTwoDay = true;
                    } else {
                        if (sleepBeginHour > 12) {
                            isMust2Day = false;
                            crossTwoDay = false;
                        } else {
                            isMust2Day = true;
                            crossTwoDay = false;
                        }
                    }
                }

                // An hour of 24 is written as 00; for the start this changes only the text, while
                // its date still follows the flags above.
                if (sleepBeginHour == 24) {
                    sleepBeginTime1 = String.format(Locale.ENGLISH, "%02d", 0) + ":" +
                            String.format(Locale.ENGLISH, "%02d", sleepBeginMinute);
                }

                // The start falls on the begin day for a segment crossing midnight or while
                // isMust2Day is false, otherwise on the end day.
                String beginDateTimes = crossTwoDay || !isMust2Day ? sleepBeginDay : sleepEndDay;
                String sleepDetailBeginDate = beginDateTimes + " " + sleepBeginTime1 + ":00";

                // An end hour of 24 is read as 00 of the end day, and from then on isMust2Day
                // keeps all later segments on the end day.
                if (sleepEndHour == 24) {
                    sleepEndTime1 = String.format(Locale.ENGLISH, "%02d", 0) + ":" +
                            String.format(Locale.ENGLISH, "%02d", sleepEndMinute);
                    isMust2Day = true;
                }

                String endDateTimes = crossTwoDay || isMust2Day ? sleepEndDay : sleepBeginDay;
                String sleepDetailEndDate = endDateTimes + " " + sleepEndTime1 + ":00";
                // awakeDate keeps the last computed end even for a segment dropped below for a
                // non-positive duration; it becomes the header's wake time.
                awakeDate = sleepDetailEndDate;

                // Fall-asleep time comes only from the first pair, whether or not that segment is
                // kept.
                if (m == 0) {
                    sleepFallDate = sleepDetailBeginDate;
                }

                LogUtils.debug(TAG, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);

                long sleepDetailBeginTimestamp = DateUtils.parseTimestamp(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                long sleepDetailEndTimestamp = DateUtils.parseTimestamp(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");

                // Segments whose end is not after their start, such as two units with the same
                // time, are dropped entirely: they add no duration and produce no detail.
                long sleepDetailDuration = sleepDetailEndTimestamp - sleepDetailBeginTimestamp;
                if (sleepDetailDuration > 0) {
                    // mode 0: awake, 1 and 3: light sleep, 2: deep sleep
                    switch (sleepBeginMode) {
                        case 1:
                        case 3:
                            lightSleepDuration += sleepDetailDuration;
                            break;
                        case 2:
                            deepSleepDuration += sleepDetailDuration;
                            break;
                        // Each awake segment also counts as one awakening; a mode outside 0 to 3
                        // adds to no total but still produces a detail below.
                        case 0:
                            awakeDuration += sleepDetailDuration;
                            sleepCount++;
                            break;
                    }

                    sleepDetailData.setBeginTime(sleepDetailBeginTimestamp);
                    sleepDetailData.setEndTime(sleepDetailEndTimestamp);
                    sleepDetailData.setSleepBeginMode(sleepBeginMode);
                    sleepDetailData.setSleepDuration(sleepDetailDuration);

                    sleepDetailData.setSleepDetailTimestamp(sleepDetailTimestamp);
                    sleepDetailData.setBeginDateTimes(sleepDetailBeginDate);
                    sleepDetailData.setEndDateTimes(sleepDetailEndDate);
                    LogUtils.debug(TAG, "sleepDetailData = " + sleepDetailData.toString());

                    sleepDetails.add(sleepDetailData);
                }
            }
        }

        // Only light and deep sleep count toward the total, with awake time kept apart; a night
        // with no light or deep sleep is neither saved nor returned.
        totalSleepDuration = (deepSleepDuration + lightSleepDuration);

        if (totalSleepDuration > 0) {
            mSleepData.setMid(UserOperationManager.get().getUid());
            mSleepData.setMacAddress(mac);
            mSleepData.setTimestamp(sleepDetailTimestamp);
            // The header's day string is the end day, matching its timestamp.
            mSleepData.setDateTimes(sleepEndDay);

            mSleepData.setSleepDetailTimestamp(sleepDetailTimestamp);
            mSleepData.setFallSleepTime(sleepFallDate);
            mSleepData.setAwakeTime(awakeDate);
            mSleepData.setLightSleepDuration(lightSleepDuration);
            mSleepData.setDeepSleepDuration(deepSleepDuration);
            mSleepData.setAwakeDuration(awakeDuration);
            mSleepData.setTotalSleepDuration(totalSleepDuration);
            mSleepData.setAwakeCount(sleepCount);
            mSleepData.setSleepDetails(sleepDetails);

            return ((DataModel) model).saveSleepData2(mSleepData);
        } else {
            return null;
        }
    }

    /**
     * Turns consecutive 'date|time|mode' strings into one SleepData per begin day, without saving;
     * handleSleepData saves each. Entry r supplies begin date, begin time and mode, entry r+1 the
     * end date and time. A pair is kept only if both entries have exactly three fields, it lasts
     * more than zero and at most two days, begins before 12:00 or from 19:00 on, spans at most one
     * calendar day, and, when it crosses midnight, ends by 09:00 on the end day.
     */
    private static Iterable<? extends SleepData> buildSleepDetails(String[] splitSleeps) {
        List<SleepData> sleepDataList = new ArrayList<>();

        // String.split takes a regular expression in which a bare | is alternation matching the
        // empty string, so the separator is escaped with a backslash before splitting.
        final String SPLIT = "|";

        for (int r = 0; r < splitSleeps.length; r++) {
            int roadIndex2 = r + 1;
            if (roadIndex2 == splitSleeps.length) {
                break;
            } else {
                // Both entries need exactly three fields, so one malformed entry causes both the
                // pair before it and the pair after it to be skipped.
                if (splitSleeps[r].split("\\" + SPLIT).length == 3 && splitSleeps[roadIndex2].split("\\" + SPLIT).length == 3) {
                    String sleep1 = splitSleeps[r].replace(SPLIT, ",");
                    String sleep2 = splitSleeps[roadIndex2].replace(SPLIT, ",");

                    String sleepSplit1[] = sleep1.split(",");
                    String sleepSplit2[] = sleep2.split(",");

                    String date1 = sleepSplit1[0];
                    String time1 = sleepSplit1[1];
                    String mode1 = sleepSplit1[2];
                    String date2 = sleepSplit2[0];
                    String time2 = sleepSplit2[1];

                    String date1_1 = date1.split("-")[0];
                    // Month and day are zero-padded so unpadded text such as a month of 1 matches
                    // yyyy-MM-dd and entries of the same day yield the same day key.
                    String date1_2 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date1.split("-")[1]));
                    String date1_3 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date1.split("-")[2]));
                    String sleepBeginDate = date1_1 + "-" + date1_2 + "-" + date1_3;

                    long timestamp = DateUtils.dateToTimestamp(sleepBeginDate);

                    // Only the begin hour feeds the time-of-day filter below; its minutes are
                    // ignored there.
                    int sleepBeginHour = Integer.parseInt(time1.split(":")[0]);

                    String date2_1 = date2.split("-")[0];
                    String date2_2 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date2.split("-")[1]));
                    String date2_3 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date2.split("-")[2]));
                    String sleepEndDate = date2_1 + "-" + date2_2 + "-" + date2_3;

                    long timestamp2 = DateUtils.dateToTimestamp(sleepEndDate);

                    String dateTimes1 = sleepBeginDate + " " + time1;
                    String dateTimes2 = sleepEndDate + " " + time2;

                    // Times here carry no seconds, so both timestamps are parsed with 'yyyy-MM-dd
                    // HH:mm'.
                    long sleepBeginTimestamp = DateUtils.parseTimestamp(dateTimes1, "yyyy-MM-dd HH:mm");
                    long sleepEndTimestamp = DateUtils.parseTimestamp(dateTimes2, "yyyy-MM-dd HH:mm");

                    //结束日期当天9点的时间戳
                    long sleepEndTimestampOfDay = DateUtils.parseTimestamp(sleepEndDate + " 09:00", "yyyy-MM-dd HH:mm");

                    // Example: a begin of 23:00 with mode 1 and an end of 00:30 on the following
                    // day gives 5400 seconds; hour 23 passes the hour filter, the two days are
                    // exactly 86400 seconds apart, and 00:30 is before 09:00, so 5400 seconds of
                    // light sleep are filed under the begin day.
                    long sleepDuration = sleepEndTimestamp - sleepBeginTimestamp;

                    //超过两天的跳过
                    if (sleepDuration <= 86400 * 2) {
                        if (sleepDuration <= 0) {
                            LogUtils.warn(TAG, "间隔时间小于0");
                        } else if (sleepBeginHour < 12 || sleepBeginHour > 18) {
                            //相差超过1天
                            if (timestamp2 - timestamp > 24 * 60 * 60) {
                                LogUtils.warn(TAG, "大于一天 = " + sleepBeginDate + " ; " + sleepEndDate);
                            } else {
                                //跨天且结束时间晚于9点时跳过
                                if (!sleepBeginDate.equals(sleepEndDate) && sleepEndTimestamp > sleepEndTimestampOfDay) {
                                    LogUtils.warn(TAG, "且结束小时大于9点时 = " + sleepBeginDate + " ; " + sleepEndDate);
                                } else {
                                    if (sleepDuration < 0) {
                                        sleepDuration = 0;
                                    }

                                    String mac = UserOperationManager.get().getMac();

                                    SleepDetailData sleepDetailData = new SleepDetailData();
                                    sleepDetailData.setSleepBeginMode(Integer.parseInt(mode1));
                                    sleepDetailData.setSleepDuration(sleepDuration);
                                    sleepDetailData.setEndTime(sleepEndTimestamp);
                                    sleepDetailData.setBeginTime(sleepBeginTimestamp);
                                    sleepDetailData.setBeginDateTimes(dateTimes1);
                                    sleepDetailData.setEndDateTimes(dateTimes2);
                                    sleepDetailData.setSleepDetailTimestamp(timestamp);

                                    // Groups are keyed by the begin day's timestamp, so a night
                                    // starting before midnight is filed under the evening it
                                    // starts, unlike the byte parsers, which file under the end
                                    // day.
                                    SleepData sleepData = new SleepData();

                                    //当前组下标
                                    int index = 0;

                                    List<SleepDetailData> sleepDetails = new ArrayList<>();
                                    boolean isIn = false;
                                    // An existing group's details are copied into a fresh list,
                                    // extended with this segment and set back on the group, which
                                    // then replaces its own slot in the result list.
                                    for (int sleepListIndex = 0; sleepListIndex < sleepDataList.size(); sleepListIndex++) {
                                        if (sleepDataList.get(sleepListIndex).getTimestamp() == timestamp) {
                                            isIn = true;
                                            index = sleepListIndex;
                                            sleepData = sleepDataList.get(sleepListIndex);
                                            sleepDetails.addAll(sleepData.getSleepDetails());
                                            break;
                                        }
                                    }

                                    int sleepBeginMode2 = Integer.parseInt(mode1);
                                    if (!isIn) {
                                        sleepData.setMid(UserOperationManager.get().getUid());
                                        sleepData.setMacAddress(mac);
                                        sleepData.setTimestamp(timestamp);
                                        sleepData.setDateTimes(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"));
                                        sleepData.setSleepDetailTimestamp(timestamp);
                                        // Fall-asleep time is set only when a day group is
                                        // created, so it holds the first kept segment's begin time
                                        // as HH:mm without seconds.
                                        sleepData.setFallSleepTime(time1);
                                    }
                                    // The total grows with every kept segment, awake ones
                                    // included, while light and deep totals grow only for modes 1
                                    // and 2; each awake segment also moves the wake time to its
                                    // end plus ':00' and counts one awakening.
                                    sleepData.setTotalSleepDuration(sleepData.getTotalSleepDuration() + (int) sleepDuration);
                                    if (sleepBeginMode2 == 0) {
                                        sleepData.setAwakeDuration(sleepData.getAwakeDuration() + (int) sleepDuration);
                                        sleepData.setAwakeCount(sleepData.getAwakeCount() + 1);
                                        sleepData.setAwakeTime(time2 + ":00");
                                    } else if (sleepBeginMode2 == 1) {
                                        sleepData.setLightSleepDuration(sleepData.getLightSleepDuration() + (int) sleepDuration);
                                    } else if (sleepBeginMode2 == 2) {
                                        sleepData.setDeepSleepDuration(sleepData.getDeepSleepDuration() + (int) sleepDuration);
                                    }
                                    sleepDetails.add(sleepDetailData);

                                    sleepData.setSleepDetails(sleepDetails);
                                    if (isIn) {
                                        sleepDataList.set(index, sleepData);
                                    } else {
                                        sleepDataList.add(sleepData);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return sleepDataList;
    }

    /**
     * Builds one day record from an SDK history blood-oxygen sample and saves it; a zero reading
     * returns before anything is built. The day key is midnight of the sample's date, obtained by
     * formatting the date and parsing it back, while the single detail keeps the full date and
     * time. Current, min, max and average oxygen all equal the one reading.
     */
    private OxygenData buildOxygenData(CRPHistoryBloodOxygenInfo cRPHistoryBloodOxygenInfo) {
        int bo = cRPHistoryBloodOxygenInfo.getBo();
        LogUtils.r(TAG, "实时血氧 ： " + bo);
        if (bo == 0) {
            return null;
        }
        String mac = UserOperationManager.get().getMac();
        long dayTimestamp = DateUtils.parseDate(DateUtils.formatDate(cRPHistoryBloodOxygenInfo.getDate()));
        long detailTimestamp = DateUtils.dateTimeToTimestamp(DateUtils.formatDateTime(cRPHistoryBloodOxygenInfo.getDate()));
        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(mac);
        oxygenData.setOxygen(bo);
        oxygenData.setAvgOxygen(bo);
        oxygenData.setMinOxygen(bo);
        oxygenData.setMaxOxygen(bo);
        oxygenData.setUpload(false);
        oxygenData.setDateTimes(DateUtils.formatDate(cRPHistoryBloodOxygenInfo.getDate()));
        oxygenData.setTimestamp(dayTimestamp);
        oxygenData.setOxygenDetailTimestamp(dayTimestamp);
        OxygenDetailData oxygenDetailData = new OxygenDetailData();
        oxygenDetailData.setOxygen(bo);
        oxygenDetailData.setDateTimes(DateUtils.formatDateTime(cRPHistoryBloodOxygenInfo.getDate()));
        oxygenDetailData.setTimestamp(detailTimestamp);
        oxygenDetailData.setOxygenDetailTimestamp(dayTimestamp);
        oxygenDetailData.setUpload(false);
        ArrayList arrayList = new ArrayList();
        arrayList.add(oxygenDetailData);
        oxygenData.setOxygenDetailDataList(arrayList);
        return ((DataModel) model).saveOxygenData3(oxygenData);
    }

    /**
     * Merges a sport summary into storage through mergeSportDetail; postSportData posts only the
     * first element of the returned list.
     */
    private List uploadSportDetail(SportDetailData sportDetailData) {
        return ((DataModel) model).mergeSportDetail(sportDetailData);
    }

    private static void ignoreStepSaveError(Throwable th) {
    }

    private static void ignoreRealHeartError(Throwable th) {
    }

    private static void ignoreSleepPostError(Throwable th) {
    }

    /**
     * Posts each saved history oxygen day; a null save result is skipped.
     */
    private static void postOxygenData2(OxygenData oxygenData) {
        if (oxygenData != null) {
            String str = TAG;
            LogUtils.d(str, "real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }

    private static void ignoreOxygenPostError(Throwable th) {
    }

    private static void ignoreSportPostError(Throwable th) {
    }

    private ArrayList mCacheList = new ArrayList<>();

    /**
     * Posts a saved real-time step record under receive_response_step_data; onRealtimeStepReceived
     * and onStepStringsReceived both end here.
     */
    private static void postStepResponse(StepData stepData) {
        EventMessage eventMessage = new EventMessage("receive_response_step_data", stepData);
        EventBus.getDefault().post(eventMessage);

        LogUtils.i(TAG, "stepData = " + stepData.toString());
    }

    /**
     * Same post as postStepResponse, used for hourly step packets; since onStepBytesReceived has
     * no scheduler it runs on the thread that delivered the packet.
     */
    private static void postStepData(StepData stepData) {
        EventMessage eventMessage = new EventMessage("receive_response_step_data", stepData);
        EventBus.getDefault().post(eventMessage);

        LogUtils.i(TAG, "stepData = " + stepData.toString());
    }

    /**
     * Parses 'yyyy-MM-dd HH:mm:ss|value' into a one-reading oxygen day. The full date-and-time
     * text becomes both the header's day string and the detail's time, whereas parseMtkOxygen
     * keeps only the date on the header. A reading of 0 is stored like any other value.
     */
    private OxygenData parseRealOxygen(String str) {
        OxygenData oxygenData = null;
        String[] time = str.split("\\|");
        String dateTimes = time[0];
        int oxygenRate = Integer.parseInt(str.split("\\|")[1]);
        LogUtils.i(TAG, "TJD实时血氧 ： " + oxygenRate);

            String macAddress = UserOperationManager.get().getMac();
            // The date part alone parses to midnight, used as the header timestamp and the
            // detail's link key; the full string gives the detail's own timestamp.
            long oxygenDetailTimestamp = DateUtils.parseTimestamp(dateTimes.split(" ")[0], "yyyy-MM-dd");
            long timestamp = DateUtils.parseTimestamp(dateTimes, "yyyy-MM-dd HH:mm:ss");
            // oxygen data
            oxygenData = new OxygenData();
            oxygenData.setMid(UserOperationManager.get().getUid());
            oxygenData.setMacAddress(macAddress);
            oxygenData.setOxygen(oxygenRate);
            oxygenData.setAvgOxygen(oxygenRate);
            oxygenData.setMinOxygen(oxygenRate);
            oxygenData.setMaxOxygen(oxygenRate);
            oxygenData.setUpload(false);
            oxygenData.setDateTimes(dateTimes);
            oxygenData.setTimestamp(oxygenDetailTimestamp);
            oxygenData.setOxygenDetailTimestamp(oxygenDetailTimestamp);
            // oxygen detail data
            OxygenDetailData oxygenDetailData = new OxygenDetailData();
            oxygenDetailData.setOxygen(oxygenRate);
            oxygenDetailData.setDateTimes(dateTimes);
            oxygenDetailData.setTimestamp(timestamp);
            oxygenDetailData.setOxygenDetailTimestamp(oxygenDetailTimestamp);
            oxygenDetailData.setUpload(false);
            // details
            List<OxygenDetailData> oxygenDetailList = new ArrayList<>();
            oxygenDetailList.add(oxygenDetailData);
            oxygenData.setOxygenDetailDataList(oxygenDetailList);
            // Returns what DataModel.saveOxygenData3 returns, not the object built here.
            oxygenData = ((DataModel) model).saveOxygenData3(oxygenData);
        return oxygenData;
    }

    private static void handleSportError(Throwable throwable) {
    }

    /**
     * 解析实时血压数据
     *
     * @param currentData 数据
     */
    private BloodData parseRealBlood(byte[] currentData) {
        // Byte 0 is the systolic value and byte 1 the diastolic, each read unsigned so readings
        // above 127 stay positive, e.g. 0x96 gives 150.
        int realTimeHighBloodPressure = (currentData[0]) & 0xFF;
        int realTimeLowBloodPressure = (currentData[1]) & 0xFF;

        LogUtils.i(TAG, "实时收缩压 = " + realTimeHighBloodPressure +
            " ; " + "实时舒张压 = " + realTimeLowBloodPressure);

        // A packet with both values zero carries no measurement and returns null; under RxJava 2
        // that null ends the chain in swallowBloodError instead of being posted.
        if (realTimeHighBloodPressure == 0 && realTimeLowBloodPressure == 0) {
            return null;
        }

        String macAddress = UserOperationManager.get().getMac();
        // The day key is midnight of today from parseDay, while the detail keeps the current
        // second, so readings on one day share a header key and differ only in detail time.
        long detailTimestamp = DateUtils.parseDay(DateUtils.formatDate(new Date()));
        long timestamp = System.currentTimeMillis() / 1000L;
        // blood data
        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(macAddress);
        bloodData.setAvgDBP(realTimeLowBloodPressure);
        bloodData.setMaxDBP(realTimeLowBloodPressure);
        bloodData.setMinDBP(realTimeLowBloodPressure);
        bloodData.setAvgSBP(realTimeHighBloodPressure);
        bloodData.setMaxSBP(realTimeHighBloodPressure);
        bloodData.setMinSBP(realTimeHighBloodPressure);
        bloodData.setUpload(false);
        bloodData.setDateTimes(DateUtils.formatDate(new Date()));
        bloodData.setTimestamp(detailTimestamp);
        bloodData.setBloodDetailTimestamp(detailTimestamp);
        // blood detail data
        BloodDetailData bloodDetailData = new BloodDetailData();
        bloodDetailData.setDBP(realTimeLowBloodPressure);
        bloodDetailData.setSBP(realTimeHighBloodPressure);
        bloodDetailData.setDateTimes(DateUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss"));
        bloodDetailData.setTimestamp(timestamp);
        bloodDetailData.setBloodDetailTimestamp(detailTimestamp);
        bloodDetailData.setUpload(false);

        List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
        bloodDetailDataList.add(bloodDetailData);
        bloodData.setBloodDetails(bloodDetailDataList);

        return (BloodData) ((DataModel) model).saveBloodData(bloodData);
    }

    /**
     * Builds and saves one night from 'yyyy-MM-dd HH:mm:ss|…|mode' strings, pairing each entry
     * with the next: the first gives start and mode, the second the end. Processing stops at the
     * first pair where either entry has fewer than three fields, and a pair lasting zero or less,
     * or a full day or more, is skipped. An empty or one-entry list still saves a record with zero
     * durations and empty times.
     */
    private SleepData buildSleepData(List<String> sleepDataList) {
        String sleepTimes = "";
        String wakeTimes = "";
        String sleepDate = "";
        long totalSleepDetailTimestamp = 0;
        long detailTimestamp = 0;
        int deepSleepTotalCount = 0;
        int lightSleepTotalCount = 0;
        int awakeTotalCount = 0;
        int awakeTotalFrequency = 0;

        SleepData sleepData = new SleepData();
        // sleep details
        List<SleepDetailData> sleepDetailList = new ArrayList<>();

        for (int i = 0; i < sleepDataList.size(); i++) {
            String sleepDataStr1 = sleepDataList.get(i);
            if (i == sleepDataList.size() - 1) break;
            String sleepDataStr2 = sleepDataList.get(i + 1);
            String[] sleepDataItem1 = sleepDataStr1.split("\\|");
            String[] sleepDataItem2 = sleepDataStr2.split("\\|");
            if (sleepDataItem1.length < 3 || sleepDataItem2.length < 3) break;

            long startTime = DateUtils.parseTimestamp(sleepDataItem1[0], "yyyy-MM-dd HH:mm:ss");
            // Formatting the parsed timestamp back gives the stored begin and end text the full
            // padded pattern, whatever spacing the input had.
            long startDate = startTime;
            String beginDateTimes = DateUtils.formatDate(startDate, "yyyy-MM-dd HH:mm:ss");

            long endTime = DateUtils.parseTimestamp(sleepDataItem2[0], "yyyy-MM-dd HH:mm:ss");
            long endDate = endTime;
            String endDateTimes = DateUtils.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");

            int sleepMode = Integer.parseInt(sleepDataItem1[2]);
            long sleepDuration = endTime - startTime;
            int sleepTime = (int) sleepDuration;
            if (sleepDuration <= 0 || sleepDuration >= 86400) {
                // 睡眠数据有问题
                LogUtils.d(TAG, "invalid sleep data");
                continue;
            }
            //保存最新一组睡眠数据日期
            sleepDate = endDateTimes.split(" ")[0];
            // The header's day and key follow the end day of the last kept segment, so a night
            // running past midnight is filed under the morning it ends.
            detailTimestamp = DateUtils.parseDay(sleepDate);

            // Mode 0 adds awake time and one awakening, 1 adds light and 2 deep sleep; any other
            // mode adds to no total but still produces a detail.
            if (sleepMode == 0) {
                awakeTotalCount += sleepTime;
                awakeTotalFrequency ++;
            } else if (sleepMode == 1) lightSleepTotalCount += sleepTime; // light sleep
            else if (sleepMode == 2) deepSleepTotalCount += sleepTime; // deep sleep
            // Fall-asleep time and the key stored in every detail come only from the first pair;
            // if that pair was skipped they stay empty and 0.
            if (i == 0) {
                sleepTimes = beginDateTimes;
                totalSleepDetailTimestamp = DateUtils.parseDay(beginDateTimes.split(" ")[0]);
            }
            wakeTimes = endDateTimes;

            // sleep detail temp
            SleepDetailData sleepDetailTemp = new SleepDetailData();
            sleepDetailTemp.setSleepBeginMode(sleepMode);
            sleepDetailTemp.setSleepDuration(sleepTime);
            sleepDetailTemp.setEndTime(endTime);
            sleepDetailTemp.setBeginTime(startTime);
            sleepDetailTemp.setBeginDateTimes(beginDateTimes);
            sleepDetailTemp.setEndDateTimes(endDateTimes);
            sleepDetailTemp.setSleepDetailTimestamp(totalSleepDetailTimestamp);
            sleepDetailList.add(sleepDetailTemp);
        }

        sleepData.setMid(UserOperationManager.get().getUid());
        sleepData.setMacAddress(UserOperationManager.get().getMac());
        sleepData.setTimestamp(detailTimestamp);
        sleepData.setDateTimes(sleepDate);
        sleepData.setFallSleepTime(sleepTimes);
        sleepData.setAwakeTime(wakeTimes);
        sleepData.setDeepSleepDuration(deepSleepTotalCount);
        sleepData.setLightSleepDuration(lightSleepTotalCount);
        sleepData.setAwakeDuration(awakeTotalCount);
        sleepData.setAwakeCount(awakeTotalFrequency);
        // The total counts light and deep sleep only, leaving awake time out.
        sleepData.setTotalSleepDuration(deepSleepTotalCount + lightSleepTotalCount);
        sleepData.setSleepDetailTimestamp(totalSleepDetailTimestamp);
        sleepData.setUpload(false);
        sleepData.setSleepDetails(sleepDetailList);

        return ((DataModel) model).saveSleepData2(sleepData);
    }

    private static void postSleepData2(SleepData sleepData) {
        EventMessage eventMessage = new EventMessage("receive_response_sleep_data", sleepData);
        EventBus.getDefault().post(eventMessage);

        LogUtils.i(TAG, "sleepData = " + sleepData.toString());
    }

    /**
     * Posts the parseRealBlood result; the guard matters only for a model save that returns null,
     * since a null from map already ends the chain as an error.
     */
    private static void postBloodData2(BloodData bloodData) {
        if (bloodData == null) return;
        LogUtils.d(TAG, "real blood = " + bloodData.toString());

        EventMessage eventMessage = new EventMessage("receive_response_blood_data", bloodData);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Posts only the first element of the list toSportDataList saved, cast to SportDetailData for
     * the log line; a null or empty list posts nothing.
     */
    private static void postSportHistory(List list) {
        if (list != null && list.size() > 0) {
            LogUtils.info(TAG, "HeTang sport history  = " + ((SportDetailData) list.get(0)).toString());
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", list.get(0)));
        }
    }

    private static void postRealHeart(HeartData data) {
        LogUtils.d(TAG, "real heart = " + data.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", data));
    }

    /**
     * Posts the first merged record from dealNewHistorySportData; a null or empty list posts
     * nothing.
     */
    private static void postSportData4(List list) {
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", list.get(0)));
        }
    }

    /**
     * Unlike the other step error handlers, which drop the error, this one logs the message of a
     * failure in onStepDataReceived's chain.
     */
    private static void logStepSegmentError(Throwable e) {
        LogUtils.error(TAG, "tdj segmentation stepData error = " + e.getMessage());
    }

    private static void ignoreSportHistoryError(Throwable e) {
    }

    private static void ignoreOxygenError(Throwable e) {
    }

    private static void ignoreRealStepError(Throwable e) {
    }

    /**
     * Decodes an hourly step packet: bytes 5 to 8 give the year (with '20' in front), month, day
     * and hour, and bytes 9 to 104 hold 24 four-byte running step counters, one per hour from 00.
     * The hour byte is only logged. Counters become per-hour increments, each hour gets calories
     * and distance from the user's weight, height and gender, and the day is saved through
     * saveHourlyStepData with device type 2. A packet shorter than 105 bytes throws, ending the
     * chain in ignoreRealStepError.
     */
    private StepData parseDailyStepPacket(byte[] raw) {
        String year = String.format(Locale.ENGLISH, "20%02d", raw[5] & 0xFF);
        LogUtils.v(TAG, "run year =" + year);
        String month = String.format(Locale.ENGLISH, "%02d", raw[6] & 0xFF);
        LogUtils.v(TAG, "run mouth =" + month);
        String day = String.format(Locale.ENGLISH, "%02d", raw[7] & 0xFF);
        LogUtils.v(TAG, "run day =" + day);
        String hour = String.format(Locale.ENGLISH, "%02d", raw[8] & 0xFF);
        LogUtils.v(TAG, "run hour =" + hour);
        // The packet holds 24 cumulative step counters; turn them into per-hour increments.
        int[] stepsPerHour = new int[24];
        int prev = 0;
        int idx = 0;
        // Only an index divisible by 4 reads a counter, taking the four bytes that end at that
        // index in packet order, so reads end at 12, 16, …, 104: 24 counters covering bytes 9 to
        // 104.
        for (int i = 9; i < 105; i++) {
            if (i % 4 == 0) {
                byte[] bytes = new byte[4];
                bytes[3] = raw[i];
                bytes[2] = raw[i - 1];
                bytes[1] = raw[i - 2];
                bytes[0] = raw[i - 3];
                int cur = NumberUtils.bytesToInt(bytes);
                int idx1 = idx++;
                LogUtils.info(TAG, "index = " + idx + " steps = " + cur);
                // A counter lower than the previous one is treated as unchanged, so that hour gets
                // 0 and the running value is kept. Example: counters 0, 120, 300, 250, 400 give
                // increments 0, 120, 180, 0, 100.
                int diff = cur < prev ? prev : cur;
                stepsPerHour[idx1] = diff - prev;
                prev = diff;
            }
        }
        String dateStr = year + "-" + month + "-" + day;
        long dayTs = DateUtils.dateToTimestamp(dateStr);

        StepData step = new StepData();
        List<StepDetailData> detailList = new ArrayList();
        String mac = UserOperationManager.get().getMac();
        int totalSteps = 0;
        double totalCalories = 0.0;
        double totalDistance = 0.0;

        for (int h = 0; h < 24; h++) {
            StepDetailData detail = new StepDetailData();
            int steps = stepsPerHour[h];
            String hourStr = dateStr + " " + String.format(Locale.ENGLISH, "%02d", h) + ":00:00";
            long hourTs = DateUtils.dateTimeToTimestamp(hourStr);

            detail.setTimestamp(hourTs);
            detail.setStepDetailTimestamp(dayTs);
            detail.setDateTimes(hourStr);
            LogUtils.d(TAG, "index = " + h + " oneDayStep--实际步数增量----" + steps);

            // Defaults are 60 kg, 175 cm and male; a stored height under 120 is replaced by 175,
            // weight is truncated to a whole number, and gender 1 means male. The profile is read
            // again for every one of the 24 hours.
            float weight = 60.0f;
            float height = 175.0f;
            boolean isMale = true;
            ServerUserInfo uInfo = UserOperationManager.get().getServerUserInfo();
            if (uInfo != null) {
                height = uInfo.getHeight() < 120 ? 175.0f : (float) uInfo.getHeight();
                weight = (int) uInfo.getWeight();
                isMale = uInfo.getGender() == 1;
            }

            // Calories are steps × (0.005895 + (weight − 15) × 0.000693), rounded to three
            // decimals through String.format: 1000 steps at 60 kg give 1000 × (0.005895 +
            // 0.031185) = 37.08. Distance is steps × 0.415 (0.413 when not male) × height /
            // 100000, so 1000 steps at 175 cm give 0.72625, stored as 0.726.
            double calories = steps > 0 ? Double.parseDouble(String.format(Locale.ENGLISH,
                    "%1$.3f", steps * (0.005895 + (weight - 15) * 0.000693))) : 0.0;
            double distance = Double.parseDouble(String.format(Locale.ENGLISH,
                    "%.3f", steps * ((isMale ? 0.415 : 0.413) * height) / 100000.0));

            totalSteps += steps;
            totalCalories += calories;
            totalDistance += distance;

            // Hours with no steps add nothing to the totals and get no detail, so the detail list
            // holds only active hours.
            if (steps > 0) {
                detail.setRealStep(steps);
                detail.setRealCalorie(NumberUtils.round(calories, 3));
                detail.setRealDistance(NumberUtils.round(distance, 3));
                detail.setHour(h);
                detailList.add(detail);

                LogUtils.d(TAG, "run step hasStepTemp = 0 ; time = " + hourTs + " ;  binTime = " + hourTs + " ; goal = " + steps);
                LogUtils.d(TAG, "run goal = " + steps + "  time = " + h);
            }
        }

        step.setDeviceType(2);
        step.setStepDetailTimestamp(dayTs);
        step.setMacAddress(mac);
        step.setMid(UserOperationManager.get().getUid());
        step.setDateTimes(dateStr);
        step.setTimestamp(dayTs);
        step.setTotalStep(totalSteps);
        step.setTotalCalorie(NumberUtils.round(totalCalories, 3));
        step.setTotalDistance(NumberUtils.round(totalDistance, 3));
        step.setStepDetails(detailList);

        LogUtils.d(TAG, "stepData" + step.toString());
        // Returns the model's saved record, which postStepData then posts.
        return (StepData) ((HealthDataModel) model).saveHourlyStepData(step);
    }

    /** An ATK watch's real-time steps (32772, key 10): today's total is stored, then announced. */
    public void onRealtimeStepReceived(BluetoothPacket packet) {
        byte[] data = packet.getData();
        if (data == null || data.length == 0) {
            return;
        }
        addDisposable(Flowable.just(data).map(this::parseRealtimeStep).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(HealthDataPresenter::postStepResponse, HealthDataPresenter::ignoreRealStepError));
    }

    /**
     * Reads three integers at offsets 0, 4 and 8: today's total steps, calories and distance.
     * Calories and distance are divided by 1000, so a raw 12345 is stored as 12.345. The record is
     * keyed to midnight of today with device type 0 and an empty detail list and is saved through
     * saveRealStepData.
     */
    private StepData parseRealtimeStep(byte[] data) {
        int totalSteps = NumberUtils.readInt(data, 0);
        int calRaw = NumberUtils.readInt(data, 4);
        int distRaw = NumberUtils.readInt(data, 8);
        double calories = NumberUtils.round(calRaw, 3) / 1000.0;
        double distance = NumberUtils.round(distRaw, 3) / 1000.0;

        LogUtils.info(TAG, "ble 实时步数 = " + totalSteps
                + " ; 实时距离 = " + distance
                + " ; 实时卡路里 = " + calories);

        long dayTs = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));

        StepData step = new StepData();
        step.setMid(UserOperationManager.get().getUid());
        step.setMacAddress(UserOperationManager.get().getMac());
        step.setDeviceType(0);
        step.setTotalStep(totalSteps);
        step.setTotalCalorie(calories);
        step.setTotalDistance(distance);
        step.setUpload(false);
        step.setTimestamp(dayTs);
        step.setDateTimes(DateUtils.formatDate(new Date()));
        step.setStepDetailTimestamp(dayTs);
        step.setStepDetails(new ArrayList());

        return (StepData) ((HealthDataModel) model).saveRealStepData(step);
    }

    private StepData updateStepData2(StepData dbTotalData) {
        return (StepData) ((HealthDataModel) model).updateStepData(dbTotalData);
    }

    /**
     * The health screen's sync ring takes a percentage, carried by receive_progress_data_success.
     */
    private void updateSyncProgress(int done, int total) {
        if (total > 0) {
            // Example: 3 of 8 done posts 3 × 100 / 8 = 37, since integer division truncates; a
            // total of 0 posts nothing, which also avoids dividing by zero.
            EventBus.getDefault().post(new EventMessage("receive_progress_data_success", done * 100 / total));
        }
    }

    /**
     * State 0 starts the sync ring; any other state ends the sync.
     */
    private void updateSyncState(int state) {
        EventBus.getDefault().post(new EventMessage(state == 0 ? "receive_step_data_start" : "receive_data_success"));
    }

    /**
     * Package-level bridge that lets code holding a presenter reach the private progress helper.
     */
    static void callUpdateSyncProgress(HealthDataPresenter presenter, int first, int second) {
        presenter.updateSyncProgress(first, second);
    }

    /**
     * Package-level bridge to the private start/finish helper, with the same state rule: 0 starts,
     * anything else finishes.
     */
    static void callUpdateSyncState(HealthDataPresenter presenter, int state) {
        presenter.updateSyncState(state);
    }

    /**
     * Hands a training summary from onTrainingInfo to the model's getSportDetailList and returns
     * its list, whose first element postSportData5 posts.
     */
    private List convertSportDetails(SportDetailData sportDataList) {
        return (List) ((HealthDataModel) model).getSportDetailList(sportDataList);
    }

    /**
     * Groups 'yyyy-MM-dd HH:mm:ss|value' lines into one TemperatureData per day without saving;
     * the value is in tenths, so 365 becomes 36.5, and readings at or below zero are skipped. A
     * reading for a day already grouped is added unless a detail with the same timestamp and value
     * exists, and the day's min, max and average are recomputed over all its details. Max, min and
     * average shell temperature are always 0.
     */
    private static Iterable parseTemperatureRecords(List data) {
        List temps = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            String line = (String) data.get(i);
            String[] fields = line.split("\\|");
            String date = fields[0].split(" ")[0];
            int rawTemp = Integer.parseInt(fields[1]);
            double temp = rawTemp * 1.0 / 10.0;
            if (temp <= 0.0) {
                continue;
            }

            long dayTs = DateUtils.dateToTimestamp(date);
            long timestamp = DateUtils.parseTimestamp(fields[0], "yyyy-MM-dd HH:mm:ss");

            TemperatureDetailData detail = new TemperatureDetailData();
            detail.setBodyTemp(temp);
            detail.setShellTemp(0.0);
            detail.setTimestamp(timestamp);
            detail.setDateTimes(fields[0]);
            detail.setDetailTimestamp(dayTs);

            boolean dayExists = false;
            if (temps.size() > 0) {
                for (int j = 0; j < temps.size(); j++) {
                    TemperatureData existing = (TemperatureData) temps.get(j);
                    if (existing.getTimestamp() == dayTs) {
                        dayExists = true;
                        List<TemperatureDetailData> detailList = existing.getTempDetailData();
                        if (detailList != null && detailList.size() > 0) {
                            boolean found = false;
                            for (int k = 0; k < detailList.size(); k++) {
                                TemperatureDetailData d = detailList.get(k);
                                if (d.getTimestamp() == timestamp && d.getBodyTemp() == temp) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                detailList.add(detail);
                            }
                        } else {
                            if (detailList == null) {
                                detailList = new ArrayList();
                            }
                            detailList.add(detail);
                        }
                        // Example: details of 36.5, 37.1 and 36.8 give min 36.5, max 37.1 and
                        // average 36.8; max may start at 0 because every stored value is above
                        // zero, and the first detail seeds min.
                        double max = 0.0;
                        double min = 0.0;
                        double sum = 0.0;
                        for (int k = 0; k < detailList.size(); k++) {
                            double bt = detailList.get(k).getBodyTemp();
                            detailList.get(k).getShellTemp();
                            sum += bt;
                            if (k == 0 || min > bt) min = bt;
                            if (max < bt) max = bt;
                        }
                        double avg = detailList.size() == 0 ? 0.0 : sum / detailList.size();
                        existing.setBodyTemp(temp);
                        existing.setShellTemp(temp);
                        existing.setMaxShellTemp(0.0);
                        existing.setMaxTemp(max);
                        existing.setMinShellTemp(0.0);
                        existing.setMinTemp(min);
                        existing.setAvgShellTemp(0.0);
                        existing.setAvgTemp(avg);
                        break;
                    }
                }
            }

            if (!dayExists) {
                List<TemperatureDetailData> detailList = new ArrayList();
                detailList.add(detail);

                TemperatureData body = new TemperatureData();
                body.setMid(UserOperationManager.get().getUid());
                body.setMacAddress(UserOperationManager.get().getMac());
                body.setTimestamp(dayTs);
                body.setDateTimes(date);
                body.setDetailTimestamp(dayTs);
                body.setBodyTemp(temp);
                body.setShellTemp(0.0);
                body.setMaxTemp(temp);
                body.setMaxShellTemp(0.0);
                body.setMinTemp(temp);
                body.setMinShellTemp(0.0);
                body.setAvgTemp(temp);
                body.setAvgShellTemp(0.0);
                body.setTempDetailData(detailList);
                temps.add(body);
            }
        }
        return temps;
    }
    /**
     * Shared 'yyyy-MM-dd' formatter that both byte sleep parsers use to parse the begin day and
     * format the end day; instance initialisers run before the constructor body, so it is ready
     * before any handler can call those parsers.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Posts the first record of the list from convertSportDetails for a training summary; a null
     * or empty list posts nothing.
     */
    private static void postSportData5(List listSportData) {
        if (listSportData != null && listSportData.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", listSportData.get(0)));
        }
    }


    /**
     * Saves the sport whose lap string onGpsRoundData has just extended and returns the model's
     * saved record.
     */
    private SportDetailData saveSportDetail3(SportDetailData bean) {
        return ((DataModel) model).saveSportDetailData(bean);
    }

    /**
     * Saves the sport whose minute string onGpsMinuteData has just extended and returns the
     * model's saved record.
     */
    private SportDetailData saveSportDetail4(SportDetailData bean) {
        return ((DataModel) model).saveSportDetailData(bean);
    }

    /**
     * Posts each saved day from saveBloodList, skipping a null save result.
     */
    private static void postBloodData3(BloodData bean) {
        if (bean != null) {
            LogUtils.d(TAG, "real blood = " + bean.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bean));
        }
    }


    /**
     * Posts each saved day group from onTemperatureListReceived under receive_response_temp_data.
     */
    private static void postTemperatureData(TemperatureData data) {
        LogUtils.d(TAG, "tjd history temperatureData = " + data.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_temp_data", data));
    }

    /**
     * Saves one day group; onTemperatureListReceived calls it for each group in turn.
     */
    private TemperatureData saveTemperatureData(TemperatureData bean) {
        return ((DataModel) model).saveTemperatureData(bean);
    }

    /**
     * Decodes a history sleep packet: bytes 3 and 4 are a big-endian length, bytes 5 to 7 the
     * two-digit year, month and day, and 3-byte units of mode, hour and minute start at byte 8.
     * The unit count is (length − 3) / 3, so a length of 12 gives 3 units and at most 2 segments.
     * Unlike the two-argument overload, the result is saved and returned even with no sleep, and
     * any mode other than 0 and 1 counts as deep sleep.
     */
    private SleepData parseSleepData(byte[] oldBytes) {
        // Masking after the shift keeps only bits 8 to 15, so the high byte reads unsigned: 0x01
        // and 0x2C give 300.
        int hiB = (oldBytes[3] << 8) & 0xff00;
        int sumIndex = (oldBytes[4] & 0xff) | hiB;
        String year = String.format(Locale.ENGLISH, "20%02d", (oldBytes[5] & 0xff));
        String month = String.format(Locale.ENGLISH, "%02d", (oldBytes[6] & 0xff));
        String day = String.format(Locale.ENGLISH, "%02d", (oldBytes[7] & 0xff));
        String startSleepDay = year + "-" + month + "-" + day;
        LogUtils.d(TAG, "sleepBeginDay = " + startSleepDay);

        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(startSleepDay);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Midnight of the end day, in seconds, keys the header and every detail.
        long timestamp = calendar.getTime().getTime() / 1000;
        String finish = dateFormat.format(calendar.getTime());
        LogUtils.d(TAG, "sleepEndDay = " + finish);

        String mac = UserOperationManager.get().getMac();
        int time = (sumIndex - 3) / 3;

        SleepData sleepData = new SleepData();

        byte[] sleepIndexByte = new byte[3];
        byte[] sleepIndexByte2 = new byte[3];
        String sleepDetailBeginDate = "";
        String sleepDetailEndDate = "";
        int lightSleepDuration = 0, deepSleepDuration = 0, awakeDuration = 0;
        List<SleepDetailData> sleepDetailList = new ArrayList<>();

        boolean isNextDay = false;
        int awakeCount = 0;
        String fallSleepTime = "";

        for (int i = 0; i < time; i++) {
            System.arraycopy(oldBytes, (3 * i) + 8, sleepIndexByte, 0, 3);

            if (i + 1 != time) {
                SleepDetailData sleepDetailData = new SleepDetailData();
                System.arraycopy(oldBytes, (3 * (i + 1)) + 8, sleepIndexByte2, 0, 3);

                byte mode = sleepIndexByte[0];

                int hour = sleepIndexByte[1];

                // Hours of 24 or more and minutes of 60 or more are reduced once, so an hour byte
                // of 25 reads as 01 and a minute byte of 61 as 01.
                if (hour >= 24) {
                    hour -= 24;
                }

                int min = sleepIndexByte[2];

                if (min >= 60) {
                    min -= 60;
                }

                int hour2 = sleepIndexByte2[1];

                if (hour2 >= 24) {
                    hour2 -= 24;
                }

                int min2 = sleepIndexByte2[2];

                if (min2 >= 60) {
                    min2 -= 60;
                }

                String sleepBeginTime = String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", min);
                String sleepEndTime = String.format(Locale.ENGLISH, "%02d", hour2) + ":" + String.format(Locale.ENGLISH, "%02d", min2);
                LogUtils.d(TAG, "sleepBeginTime = " + sleepBeginTime + " ; sleepEndTime = " + sleepEndTime + " ; mode = " + mode);

                // 本段跨过零点：开始在前一天，结束在下一天
                boolean crossMidnight = false;
                if (!isNextDay) {
                    // 下一天采用新日期
                    if (hour > hour2) {
                        crossMidnight = true;
                        isNextDay = true;
                    } else if (hour <= 12) {
                        isNextDay = true;
                    }
                }

                // Example: units 23:00, 01:30, 06:00: the first segment has 23 > 1, so it starts
                // on the begin day and ends on the end day, and isNextDay then keeps the second
                // wholly on the end day. A first segment of 21:00 to 22:30 stays on the begin day
                // because it starts after noon and does not cross midnight.
                sleepDetailBeginDate = (crossMidnight || !isNextDay ? startSleepDay : finish) + " " + sleepBeginTime + ":00";
                sleepDetailEndDate = (isNextDay ? finish : startSleepDay) + " " + sleepEndTime + ":00";
                if (i == 0) {
                    fallSleepTime = sleepDetailBeginDate;
                }
                LogUtils.d(TAG, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);

                long beginTime = DateUtils.parseToTimestamp(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                long endTime = DateUtils.parseToTimestamp(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");

                // A segment that does not move forward in time is dropped, yet its end text still
                // becomes the wake time set on the header.
                long duration = endTime - beginTime;
                if (duration > 0) {
                    // 0：清醒，1：浅睡，其余：深睡
                    if (mode == 0) {
                        awakeDuration += duration;
                        awakeCount++;
                    } else if (mode == 1) {
                        lightSleepDuration += duration;
                    } else {
                        deepSleepDuration += duration;
                    }

                    sleepDetailData.setBeginTime(beginTime);
                    sleepDetailData.setEndTime(endTime);
                    sleepDetailData.setSleepBeginMode(mode);
                    sleepDetailData.setSleepDuration(duration);
                    sleepDetailData.setSleepDetailTimestamp(timestamp);
                    sleepDetailData.setBeginDateTimes(sleepDetailBeginDate);
                    sleepDetailData.setEndDateTimes(sleepDetailEndDate);
                    LogUtils.d(TAG, "sleepDetailData = " + sleepDetailData.toString());
                    sleepDetailList.add(sleepDetailData);
                }
            }
        }
        sleepData.setMid(UserOperationManager.get().getUid());
        sleepData.setMacAddress(mac);
        sleepData.setTimestamp(timestamp);
        sleepData.setDateTimes(finish);
        sleepData.setSleepDetailTimestamp(timestamp);
        sleepData.setFallSleepTime(fallSleepTime);
        sleepData.setAwakeTime(sleepDetailEndDate);
        sleepData.setLightSleepDuration(lightSleepDuration);
        sleepData.setDeepSleepDuration(deepSleepDuration);
        sleepData.setAwakeDuration(awakeDuration);
        // The total counts light and deep sleep, leaving awake time out.
        sleepData.setTotalSleepDuration(lightSleepDuration + deepSleepDuration);
        sleepData.setAwakeCount(awakeCount);
        sleepData.setSleepDetails(sleepDetailList);

        return ((DataModel) model).saveSleepData2(sleepData);
    }

    private static void onSportDetailResult(SportDetailData sportDetailData) {
    }

    private static void handleDeleteError(Throwable throwable) {
    }

    private static void handleUploadError(Throwable throwable) {
    }

    private static void handleFetchError(Throwable throwable) {
    }

    private static void handleLoadError(Throwable throwable) {
    }

    private static void handleSyncError(Throwable throwable) {
    }

    /**
     * Builds and saves a one-reading heart day for handleHeartData: the header is keyed to
     * midnight of today, the detail to the current second, and the state reported by the device is
     * stored as the detail's status.
     */
    private HeartData saveRealtimeHeart(int heart, int status, byte[] oriBytes) {
        String macAddress = UserOperationManager.get().getMac();
        long timestamp = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        long detailTimestamp = System.currentTimeMillis() / 1000;

        HeartData heartData = new HeartData();
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(macAddress);
        heartData.setAvgHeart(heart);
        heartData.setMaxHeart(heart);
        heartData.setMinHeart(heart);
        heartData.setHeartRate(heart);
        heartData.setUpload(false);
        heartData.setDateTimes(DateUtils.formatDate(new Date()));
        heartData.setTimestamp(timestamp);
        heartData.setDetailTimestamp(timestamp);

        HeartDetailData heartDetailData = new HeartDetailData();
        heartDetailData.setHeart(heart);
        heartDetailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        heartDetailData.setTimestamp(detailTimestamp);
        heartDetailData.setDetailTimestamp(timestamp);
        heartDetailData.setStatus(status);
        heartDetailData.setUpload(false);
        List<HeartDetailData> list = new ArrayList<>();
        list.add(heartDetailData);
        heartData.setHeartDetails(list);
        return ((DataModel) model).saveHeartData(heartData);
    }
   private ArrayList bloodList = new ArrayList<>();

   private static void onRealHeartReceived(HeartData heartData) {
      LogUtils.d(HealthDataPresenter.TAG, "real heart = " + heartData.toString());
      EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
   }

   private static void onHeartSaveError(Throwable throwable) {
   }

   /**
    * Posts each saved day from handleSleepData under the sleep key.
    */
   private static void postSleepData(SleepData sleepData) {
      EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", sleepData));
      LogUtils.info(HealthDataPresenter.TAG, "sleepData = " + sleepData.toString());
   }

   /**
    * Saves one day built by parseHeartList, called by saveHeartList for each day.
    */
   private HeartData saveHeartData(HeartData heartData) {
      return ((DataModel) model).saveHeartData(heartData);
   }

   private static void onSportSaveError(Throwable throwable) {
   }

   private static void onOxygenSaveError(Throwable throwable) {
   }

   /**
    * Saves a summary built by handleSportHistoryExt and returns the single saved SportDetailData.
    */
   private SportDetailData saveSportDetail(SportDetailData sportDetailData) {
      return ((DataModel) this.model).saveSportDetailData(sportDetailData);
   }

   private static void postHeartData(HeartData heartData) {
      EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
      LogUtils.info(HealthDataPresenter.TAG, "heartData = " + heartData.toString());
   }

   private static void postRealOxygen(OxygenData realOxygenData) {
      if (realOxygenData != null) {
         LogUtils.d(HealthDataPresenter.TAG, "real oxygen = " + realOxygenData.toString());
         EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", realOxygenData));
      }
   }

   private static void onSportDetailSynced(SportDetailData sportDetailData) {
   }

   /**
    * Posts the first merged record for handleSportHistory, then logs the whole list.
    */
   private void postSportData(List sportDetailDataList) {
      if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
         EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
      }
      LogUtils.e(this.getClass(), "sportDetailDataList = " + sportDetailDataList.toString());
   }

   private static void onStravaSaveError(Throwable throwable) {
   }

    private ArrayList cachedItems = new ArrayList<>();

    private static void onSportSaveError2(Throwable throwable) {

    }

    /**
     * Posts the first merged record for onSportDetailReceived; a null or empty list posts nothing.
     */
    private static void postSportEntries(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
        }
    }

    private static void onSportDetailError(Throwable throwable) {

    }

    /**
     * Reads two big-endian unsigned 16-bit values in hundredths from bytes 11–12 (surface) and
     * 13–14 (body), e.g. 0x0E 0x42 gives 3650 and 36.5. onTemperatureData passes the same array as
     * both arguments. buildTemperatureData turns both values into one record, which is saved and
     * returned.
     */
    private TemperatureData parseBodyTemperature(byte[] bytes, byte[] value) {
        int surfaceTemperatureInt;
        int bodyTemperatureInt;
        double surfaceTemperature = 0.0;
        double bodyTemperature = 0.0;

        surfaceTemperatureInt = (bytes[11] << 8) & 0xff00 | bytes[12] & 0xff;
        surfaceTemperature = surfaceTemperatureInt / 100.0;
        bodyTemperatureInt = (bytes[13] << 8) & 0xff00 | bytes[14] & 0xff;
        bodyTemperature = bodyTemperatureInt / 100.0;

        LogUtils.info(TAG, "体表温度：" + surfaceTemperature);
        LogUtils.info(TAG, "体温：" + bodyTemperature);

        TemperatureData temperatureData = buildTemperatureData(surfaceTemperature, bodyTemperature);
        // 保存温度
        temperatureData = ((DataModel) model).saveTemperatureData(temperatureData);
        return temperatureData;
    }

    /**
     * Merges the summary from onSportDetailReceived; postSportEntries posts the first element of
     * the result.
     */
    private List saveSportDetailEntry(SportDetailData sportDetailData) {
        return ((DataModel) model).mergeSportDetail(sportDetailData);
    }

    /**
     * Posts the reading saved by parseBodyTemperature under receive_response_temp_data.
     */
    private static void postTemperature(TemperatureData temperatureData) {
        LogUtils.debug(TAG, "real temperature = " + temperatureData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_temp_data", temperatureData));
    }

    /**
     * Parses 'yyyy-MM-dd HH:mm:ss|systolic|diastolic' into a one-reading blood day keyed to
     * midnight of the reading's date, with the full text as the detail time. Missing fields throw
     * ArrayIndexOutOfBoundsException and non-numeric ones NumberFormatException.
     */
    public BloodData parseRealtimeBlood(String value) {
        String dateTime = value.split("\\|")[0];
        int sbp = Integer.parseInt(value.split("\\|")[1]);
        int dbp = Integer.parseInt(value.split("\\|")[2]);
        LogUtils.info(TAG, "MTK实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
        String mac = UserOperationManager.get().getMac();
        long dayTimestamp = DateUtils.parseTimestamp(dateTime.split(" ")[0], "yyyy-MM-dd");
        long detailTimestamp = DateUtils.parseTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss");
        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(mac);
        bloodData.setAvgDBP(dbp);
        bloodData.setMaxDBP(dbp);
        bloodData.setMinDBP(dbp);
        bloodData.setAvgSBP(sbp);
        bloodData.setMaxSBP(sbp);
        bloodData.setMinSBP(sbp);
        bloodData.setUpload(false);
        bloodData.setDateTimes(dateTime.split(" ")[0]);
        bloodData.setTimestamp(dayTimestamp);
        bloodData.setBloodDetailTimestamp(dayTimestamp);

        // 单条实时血压明细
        BloodDetailData bloodDetailData = new BloodDetailData();
        bloodDetailData.setDBP(dbp);
        bloodDetailData.setSBP(sbp);
        bloodDetailData.setDateTimes(dateTime);
        bloodDetailData.setTimestamp(detailTimestamp);
        bloodDetailData.setBloodDetailTimestamp(dayTimestamp);
        bloodDetailData.setUpload(false);
        List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
        bloodDetailDataList.add(bloodDetailData);
        bloodData.setBloodDetails(bloodDetailDataList);
        return ((DataModel) model).saveBloodData(bloodData);
    }



    /**
     * Finishes a forecast request started by requestWeather. On success the bean gets the
     * coordinates and is cached as JSON together with the 'MMdd' day string and request time that
     * requestWeather checks next time, then handed to the view; otherwise the view hears
     * onWeatherFailed. Both paths clear weatherRequesting so a later request can run.
     * requestWeather passes its x as lat and y as lng, while its query string was y then x.
     */
    private void handleWeatherResponse(double lat, double lng, String cacheDay, long nowMillis, BaseEntity entity) {
        if (entity.isSuccess()) {
            HeWeatherBean bean = (HeWeatherBean) entity.getData();
            bean.setLat(lat);
            bean.setLng(lng);
            SPUtils.edit(context)
                    .putString("weather_info", new Gson().toJson(bean))
                    .putString("weather_day", cacheDay)
                    .putLong("weather_timestamp", nowMillis)
                    .apply();
            if (view != null) {
                LogUtils.debug(TAG, bean.toString());
                ((DataServiceContract) view).onWeatherSuccess(bean);
            }
            weatherRequesting = false;
        } else {
            weatherRequesting = false;
            if (view != null) {
                ((DataServiceContract) view).onWeatherFailed();
            }
        }
    }

    /**
     * A network or parsing error also clears weatherRequesting; otherwise every later
     * requestWeather call would return at once.
     */
    private void handleWeatherFailure(Throwable throwable) {
        weatherRequesting = false;
        if (view != null) {
            ((DataServiceContract) view).onWeatherFailed();
        }
    }
    private boolean stateFlag;
    private SportDetailData currentSport;
    private boolean bindFailed;
    private ArrayList dataList = new ArrayList<>();

    /**
     * 安全做除法
     *
     * @param divide 被除数
     * @param divisor 除数
     * @return 商
     */
    private double divideSafe(double divide, double divisor) {
        // Example: 1000 over 360 gives 2.777777777777778 after rounding to 15 decimals half-up; a
        // divisor of 0 returns 0 instead of Infinity or NaN.
        if (divisor == 0) {
            return 0;
        } else {
            BigDecimal b1 = BigDecimal.valueOf(divide);
            BigDecimal b2 = BigDecimal.valueOf(divisor);
            return b1.divide(b2, 15, RoundingMode.HALF_UP).doubleValue();
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void ignoreError(Throwable th) {
    }

    private static void logBloodData(BloodData bloodData) {
        if (bloodData != null) {
            LogUtils.d(TAG, "real blood = " + bloodData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bloodData));
        }
    }

    /**
     * Groups 'x|date time|bpm' strings into one HeartData per day without saving; the first field
     * is skipped. Month, day, minute and second are zero-padded while the hour is kept as sent.
     * Only readings from 40 to 200 inclusive are kept, and a reading with the same timestamp and
     * value as an existing detail of its day is not added again.
     */
    private static Iterable<HeartData> parseHeartList(List<String> list) {
        List<HeartData> mHeartList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            String[] data = item.split("\\|");
            String heartDay = data[1].split(" ")[0].split("-")[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[0].split("-")[2]));
            LogUtils.d(TAG, "heartDay = " + heartDay);
            String heartTime = data[1].split(" ")[1].split(":")[0] + ":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[1].split(":")[1])) + ":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[1].split(":")[2]));
            LogUtils.d(TAG, "heartTime = " + heartTime);
            String heartStr = data[2];
            LogUtils.d(TAG, "hearts = " + heartStr);

            // Empty text fails isEmpty before any parse; text that is not a number throws
            // NumberFormatException, which ends the whole chain in its error consumer.
            if (!TextUtils.isEmpty(heartStr) && Integer.parseInt(heartStr) >= 40 && Integer.parseInt(heartStr) <= 200) {
                int heart = Integer.parseInt(heartStr);
                long detailTimestamp = DateUtils.dateToTimestamp(heartDay);
                long heartTimestamp = DateUtils.parseTimestamp(heartDay + " " + heartTime, "yyyy-MM-dd HH:mm:ss");
                String macNew = UserOperationManager.get().getMac();

                HeartDetailData heartDetailData = new HeartDetailData();
                heartDetailData.setHeart(heart);
                heartDetailData.setTimestamp(heartTimestamp); // 用于筛选数据
                heartDetailData.setDateTimes(heartDay + " " + heartTime);
                heartDetailData.setDetailTimestamp(detailTimestamp);
                // 同一天的数据合并到已有的心率记录中
                boolean merged = false;
                if (mHeartList.size() > 0) {
                    for (HeartData existingHeart : mHeartList) {
                        if (existingHeart.getTimestamp() == detailTimestamp) {
                            List<HeartDetailData> heartDetails = existingHeart.getHeartDetails();
                            if (null != heartDetails && heartDetails.size() > 0) {
                                boolean isTimestampExist = false;
                                for (int j = 0; j < heartDetails.size(); j++) {
                                    HeartDetailData mDetailData = heartDetails.get(j);
                                    if (mDetailData.getTimestamp() == heartTimestamp && mDetailData.getHeart() == heart) {
                                        isTimestampExist = true;
                                        break;
                                    }
                                }
                                if (!isTimestampExist)
                                    heartDetails.add(heartDetailData);
                            } else {
                                if (null == heartDetails) {
                                    heartDetails = new ArrayList<>();
                                }
                                heartDetails.add(heartDetailData);
                            }
                            int totalHeart = 0;
                            int maxHeart = 0;
                            int minHeart = 0;
                            int avgHeart = 0;
                            for (int j = 0; j < heartDetails.size(); j++) {
                                int mHeart = heartDetails.get(j).getHeart();
                                if (j == 0 || minHeart > mHeart)
                                    minHeart = mHeart;
                                if (maxHeart < mHeart)
                                    maxHeart = mHeart;
                                totalHeart += mHeart;
                            }
                            // Example: readings 70, 80 and 95 on one day give min 70, max 95 and
                            // average 245 / 3 = 81 after truncation, while the day's current rate
                            // becomes the last kept reading, 95.
                            avgHeart = heartDetails.size() == 0 ? 0 : (totalHeart / heartDetails.size());
                            existingHeart.setHeartRate(heart);
                            existingHeart.setMaxHeart(maxHeart);
                            existingHeart.setMinHeart(minHeart);
                            existingHeart.setAvgHeart(avgHeart);
                            merged = true;
                            break;
                        }
                    }
                }
                if (!merged) {
                    List<HeartDetailData> mHeartDetails = new ArrayList<>();
                    mHeartDetails.add(heartDetailData);
                    HeartData heartData = new HeartData();
                    heartData.setMid(UserOperationManager.get().getUid());
                    heartData.setMacAddress(macNew);
                    heartData.setTimestamp(detailTimestamp);
                    heartData.setDateTimes(heartDay);
                    heartData.setDetailTimestamp(detailTimestamp);
                    heartData.setAvgHeart(heart);
                    heartData.setMaxHeart(heart);
                    heartData.setMinHeart(heart);
                    heartData.setHeartRate(heart);
                    heartData.setHeartDetails(mHeartDetails);
                    mHeartList.add(heartData);
                }

            }
        }
        return mHeartList;
    }





    /**
     * 处理手环训练数据
     *
     * @param mTrainingInfo 训练数据
     */
    @Override
    public void onTrainingInfo(CRPTrainingInfo mTrainingInfo) {
        if (mTrainingInfo == null) {
            return;
        }
        try {
            // Any exception while building the summary is caught below; the training is then
            // dropped after its stack trace is printed.
            int sportType = WorkoutType.fromCode(mTrainingInfo.getType()).getSportType();

            // getStartTime is in milliseconds and divided by 1000 to give the seconds used by
            // formatTimestamp and setSportTimes.
            long endTimestamp = (mTrainingInfo.getStartTime() / 1000);
            int duration = mTrainingInfo.getValidTime();
            int distance = mTrainingInfo.getDistance();
            int calorie = mTrainingInfo.getCalories();
            int step = mTrainingInfo.getSteps();
            StringBuffer mStringBuffer = new StringBuffer();
            int mAvgHeartRate = 0;
            int mMinHeartRate = 0;
            int mMaxHeartRate = 0;
            List<Integer> hrList = mTrainingInfo.getHrList();
            // Zero samples are removed from the bean's own list in place before sampling, so they
            // never seed or lower the minimum and never dilute the average.
            if (null != hrList) {
                Iterator<Integer> iterator = hrList.iterator();
                while (iterator.hasNext()) {
                    Integer value = iterator.next();
                    if (value == 0) {
                        iterator.remove(); // 使用迭代器的 remove 方法安全删除元素
                    }
                }
                int minuteSize = Math.min(duration / 60, hrList.size());
                // One heart sample is taken per whole minute of valid time, capped at the list
                // size and spaced evenly over the
                // remaining list. For example, 600 s and 30 samples give minuteSize 10 and
                // interval 3, so indexes 0, 3, …, 27 are used. The interval never drops below 1,
                // and under one minute no samples are used.
                int interval = minuteSize == 0 ? 1 : (int) hrList.size() / minuteSize;
                if (interval < 1) {
                    interval = 1;
                }
                int mHeartAll = 0;
                // The first chosen sample seeds both min and max, and the chosen samples are
                // joined with commas into the heart detail string, e.g. 72,80,85.
                for (int i = 0; i < minuteSize; i++) {
                    int mHr = hrList.get(i * interval);
                    if (mMaxHeartRate == 0)
                        mMaxHeartRate = mHr;
                    if (mMinHeartRate == 0)
                        mMinHeartRate = mHr;
                    mMinHeartRate = Math.min(mMinHeartRate, mHr);
                    mMaxHeartRate = Math.max(mMaxHeartRate, mHr);
                    mHeartAll += mHr;
                    mStringBuffer.append(mHr);
                    if (i != minuteSize - 1) {
                        mStringBuffer.append(",");
                    }
                }
                mAvgHeartRate = minuteSize == 0 ? 0 : mHeartAll / minuteSize;
            }

            String endDateTimes = DateUtils.formatTimestamp(endTimestamp, "yyyy-MM-dd HH:mm:ss");
            currentSport = new SportDetailData();
            currentSport.setMac(UserOperationManager.get().getMac());
            currentSport.setMid(UserOperationManager.get().getUid());
            currentSport.setDuration(duration);
            // Stride is integer division of distance by steps, 0 with no steps; speed is distance
            // over valid time through divideSafe, so 3000 over 1200 gives 2.5.
            currentSport.setStride(step == 0 ? 0 : (distance / step));
            currentSport.setDateTimes(endDateTimes);  //运动开始的日期时间
            currentSport.setSportTimes(endTimestamp); //运动开始的时间戳
            currentSport.setHeart(mAvgHeartRate);
            currentSport.setMinHeart(mMinHeartRate);
            currentSport.setMaxHeart(mMaxHeartRate);
            currentSport.setHeartDetails(mStringBuffer.toString());
            currentSport.setDeviceType(0);
            currentSport.setSportType(sportType);
            currentSport.setDistance(distance);
            currentSport.setCalorie(calorie);
            currentSport.setSpeed(divideSafe(distance, duration));
            currentSport.setSpeedDetails("");
            currentSport.setStrideDetails("");
            currentSport.setAltitudeDetails("");
            currentSport.setStepNumber(step);
            currentSport.setSportTrajectoryDetails("");
            currentSport.setHasDetail(0);
            // Unlike the packet sport handlers, a training is saved at once through
            // convertSportDetails and does not touch syncing or expectedCount.
            addDisposable(Flowable.just(currentSport)
                    .map(this::convertSportDetails)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(list -> postSportData5((List) list), error -> handleSyncError((Throwable) error)));
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }




    @Override
    public void onSportDataList(List list) {
        // Runs synchronously on the calling thread, without an Rx chain: the list is saved in one
        // model call and its first saved record posted.
        List<SportDetailData> sportDetails = (List<SportDetailData>) ((DataModel) model).saveSportDetails(list);
        if ((sportDetails.size() > 0)) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetails.get(0)));
        }
    }

    private static final String TAG = HealthDataPresenter.class.getSimpleName();
    /**
     * True while the latest sport summary announced track points; each packet summary handler sets
     * it back to false when the announced count is zero.
     */
    private boolean syncing;
    private long recordTime;
    /**
     * Reset to 0 whenever a summary with no track points is saved.
     */
    private int trajectoryCount = 0;
    private ArrayList itemList = new ArrayList<>();

    @Override
    public void syncWristbandConfig(WristbandConfig wristbandConfig) {
        // Mirrors the configuration read from the wristband into local settings, then pushes the
        // notification mask, user profile and cached weather back through DataRepository, and
        // finally stores firmware info, binds the device and requests firmware update information.
        // The Completable results are subscribed with empty observers, so their failures go
        // unreported.
        LogUtils.info(TAG,"WristbandConfig = "+wristbandConfig.toString());
        WristbandVersion versionInfo = wristbandConfig.getVersionInfo();
        LogUtils.d(TAG,"wristbandVersion: "+versionInfo.toString());

        String versionStr = versionInfo.getVersionHex();
        byte[] bytes = ByteUtils.hexToBytes(versionStr);
        int version = 0;
        // When the hex version has at least six bytes, bytes 2 to 5 form a big-endian platform
        // code, e.g. 01 02 03 04 gives 0x01020304 = 16909060; otherwise it stays 0.
        if (bytes != null && bytes.length >= 6) version = (bytes[2] << 24) | ((bytes[3] & 0xFF) << 16) |
                ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);

        // The version number is split into hundreds and remainder without padding, so 123 becomes
        // '1.23' and 105 becomes '1.5'.
        String versionName = (Integer.parseInt(versionInfo.getVersionNumber()) / 100)+"." +(Integer.parseInt(versionInfo.getVersionNumber()) % 100);
        LogUtils.d(TAG,"版本号 = "+versionStr+" ; 版本 = "+ versionName+" ; platformCode = "+version);

        // Each stored flag is the negation of a feature bit: bit 3 for 'metric', bit 4 for
        // 'temperature' and bit 2 for 'time_system'; the event lets listeners reread the time
        // setting.
        SPUtils.edit(context).putBoolean("metric", !wristbandConfig.getFeatureSet().isEnabled(3))
                .putBoolean("temperature", !wristbandConfig.getFeatureSet().isEnabled(4))
                .putBoolean("time_system", !wristbandConfig.getFeatureSet().isEnabled(2))
                .apply();
        EventBus.getDefault().post(new EventMessage("receive_change_time_system"));

        //久坐配置
        SedentaryConfig sedentaryConfig = wristbandConfig.getSedentaryConfig();
        // Config times are minutes after midnight, split by / 60 and % 60, so 510 gives 8 and 30.
        int sedentaryStartHour = sedentaryConfig.getStartTime()/60;
        int sedentaryStartMinute = sedentaryConfig.getStartTime()%60;
        int sedentaryEndHour = sedentaryConfig.getEndTime()/60;
        int sedentaryEndMinute = sedentaryConfig.getEndTime()%60;
        int sedentaryInterval = sedentaryConfig.getInterval();
        boolean sedentaryEnable = sedentaryConfig.isEnable();
        LogUtils.info(TAG,"sedentaryStartHour = "+sedentaryStartHour +" ; sedentaryStartMinute = "+sedentaryStartMinute
        +" ; sedentaryEndHour = "+sedentaryEndHour+" ; sedentaryEndMinute = "+sedentaryEndMinute+" ; sedentaryInterval = "+sedentaryInterval+" ;" +
                " sedentaryEnable = "+sedentaryEnable);

        //喝水配置
        DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
        int drinkWaterStartHour = drinkWaterConfig.getStartTime()/60;
        int drinkWaterStartMinute = drinkWaterConfig.getStartTime()%60;
        int drinkWaterEndHour = drinkWaterConfig.getEndTime()/60;
        int drinkWaterEndMinute = drinkWaterConfig.getEndTime()%60;
        int drinkWaterInterval = drinkWaterConfig.getInterval();
        boolean drinkWaterEnable = drinkWaterConfig.isEnable();
        LogUtils.info(TAG,"drinkWaterStartHour = "+drinkWaterStartHour +" ; drinkWaterStartMinute = "+drinkWaterStartMinute
                +" ; drinkWaterEndHour = "+drinkWaterEndHour+" ; drinkWaterEndMinute = "+drinkWaterEndMinute+" ; drinkWaterInterval = "+drinkWaterInterval+" ;" +
                " drinkWaterEnable = "+drinkWaterEnable);

        //免打扰配置
        NoDisturbConfig noDisturbConfig = wristbandConfig.getNoDisturbConfig();
        int noDisturbStartHour = noDisturbConfig.getStartTime()/60;
        int noDisturbStartMinute = noDisturbConfig.getStartTime()%60;
        int noDisturbEndHour = noDisturbConfig.getEndTime()/60;
        int noDisturbEndMinute = noDisturbConfig.getEndTime()%60;
        // Only the period flag is saved, as NO_SWITCH; the all-day flag is logged but not stored.
        boolean enableAllDay = noDisturbConfig.isAllDay();
        boolean enablePeriodTime = noDisturbConfig.isPeriodTime();
        LogUtils.info(TAG,"noDisturbStartHour = "+noDisturbStartHour +" ; noDisturbStartMinute = "+noDisturbStartMinute
                +" ; noDisturbEndHour = "+noDisturbEndHour+" ; noDisturbEndMinute = "+noDisturbEndMinute+" ; enableAllDay = "+enableAllDay+" ;" +
                " enablePeriodTime = "+enablePeriodTime);

        //抬腕亮灯配置
        WristLightConfig wristLightConfig = wristbandConfig.getWristLightConfig();
        int turnWristLightingStartHour = wristLightConfig.getStartTime()/60;
        int turnWristLightingStartMinute = wristLightConfig.getStartTime()%60;
        int turnWristLightingEndHour = wristLightConfig.getEndTime()/60;
        int turnWristLightingEndMinute = wristLightConfig.getEndTime()%60;
        boolean turnWristLightingEnable= wristLightConfig.isEnable();
        LogUtils.info(TAG,"turnWristLightingStartHour = "+turnWristLightingStartHour +" ; turnWristLightingStartMinute = "+turnWristLightingStartMinute
                +" ; turnWristLightingEndHour = "+turnWristLightingEndHour+" ; turnWristLightingEndMinute = "+turnWristLightingEndMinute+" ; turnWristLightingEnable = "+turnWristLightingEnable);

        //健康监测配置
        HealthConfig healthConfig = wristbandConfig.getHealthConfig();
        int healthStartHour = healthConfig.getStartTime()/60;
        int healthStartMinute = healthConfig.getStartTime()%60;
        int healthEndHour = healthConfig.getEndTime()/60;
        int healthEndMinute = healthConfig.getEndTime()%60;
        boolean healthEnable= healthConfig.isEnable();
        LogUtils.info(TAG,"healthStartHour = "+healthStartHour +" ; healthStartMinute = "+healthStartMinute
                +" ; healthEndHour = "+healthEndHour+" ; healthEndMinute = "+healthEndMinute+" ; healthEnable = "+healthEnable);

        //久坐提醒
        SPUtils.edit(context).putBoolean("SIT_SWITCH", sedentaryEnable).putInt("SIT_START_TIME",sedentaryStartHour)
                .putInt("SIT_START_MINUTE",sedentaryStartMinute)
                .putInt("SIT_STOP_TIME", sedentaryEndHour).putInt("SIT_STOP_MINUTE",sedentaryEndMinute)
                .putInt("SIT_TIME", sedentaryInterval)
                //喝水提醒
                .putBoolean("DRINK_SWITCH", drinkWaterEnable).putInt("DRINK_START_TIME", drinkWaterStartHour)
                .putInt("DRINK_START_TIME_MIN", drinkWaterStartMinute)
                .putInt("DRINK_STOP_TIME", drinkWaterEndHour).putInt("DRINK_STOP_TIME_MIN",drinkWaterEndMinute)
                .putInt("DRINK_FREQUENCY", drinkWaterInterval)
                //免打扰
                .putInt("NO_START_TIME", noDisturbStartHour).putInt("NO_START_TIME_MIN", noDisturbStartMinute)
                .putInt("NO_STOP_TIME", noDisturbEndHour).putInt("NO_STOP_TIME_MIN", noDisturbEndMinute)
                .putBoolean("NO_SWITCH",enablePeriodTime)
                //抬腕亮屏
                .putBoolean("RAISE_BRIGHT", turnWristLightingEnable).putInt("RAISE_BRIGHT_START", turnWristLightingStartHour)
                .putInt("RAISE_BRIGHT_START_MINUTE", turnWristLightingStartMinute)
                .putInt("RAISE_BRIGHT_END", turnWristLightingEndHour)
                .putInt("RAISE_BRIGHT_END_MINUTE", turnWristLightingEndMinute)
                //健康监测
                .putBoolean("HEALTH_SWITCH", healthEnable).putInt("HEALTH_START_TIME", healthStartHour)
                .putInt("HEALTH_START_TIME_MIN", healthStartMinute)
                .putInt("HEALTH_STOP_TIME", healthEndHour).putInt("HEALTH_STOP_TIME_MIN", healthEndMinute)
                .apply();


        // Slot 0 follows the call-notification setting and slot 1 the SMS one; slots 2 to 20 are
        // enabled only when a matching package is in the user's notification app list, slot 14
        // matching either of two mail packages, and slot 31 is always set.
        List applicaion_List_String = NotificationAppListManager.getInstance().getPackageList();
        NotificationConfig notificationFeature = wristbandConfig.getNotificationConfig();
        notificationFeature.setEnabled(0, (Boolean) SPUtils.get(context, "tb_call_notify", false));
        notificationFeature.setEnabled(1, (Boolean) SPUtils.get(context, "tb_sms_notify", false));
        notificationFeature.setEnabled(2, applicaion_List_String.contains("com.tencent.mobileqq"));
        notificationFeature.setEnabled(3, applicaion_List_String.contains("com.tencent.mm"));
        notificationFeature.setEnabled(4, applicaion_List_String.contains("com.facebook.katana"));
        notificationFeature.setEnabled(5, applicaion_List_String.contains("com.twitter.android"));
        notificationFeature.setEnabled(6, applicaion_List_String.contains("com.linkedin.android"));
        notificationFeature.setEnabled(7, applicaion_List_String.contains("com.instagram.android"));
        notificationFeature.setEnabled(8, applicaion_List_String.contains("com.pinterest"));
        notificationFeature.setEnabled(9, applicaion_List_String.contains("com.whatsapp"));
        notificationFeature.setEnabled(10, applicaion_List_String.contains("jp.naver.line.android"));
        notificationFeature.setEnabled(11, applicaion_List_String.contains("com.facebook.orca"));
        notificationFeature.setEnabled(13, applicaion_List_String.contains("com.skype.raider"));
        notificationFeature.setEnabled(14, applicaion_List_String.contains("com.tencent.androidqqmail") || applicaion_List_String.contains("com.google.android.gm"));
        notificationFeature.setEnabled(15, applicaion_List_String.contains("org.telegram.messenger"));
        notificationFeature.setEnabled(16, applicaion_List_String.contains("com.viber.voip"));
        notificationFeature.setEnabled(17, applicaion_List_String.contains("com.android.calendar"));
        notificationFeature.setEnabled(18, applicaion_List_String.contains("com.snapchat.android"));
        notificationFeature.setEnabled(19, applicaion_List_String.contains("ai.botbrain.haike"));
        notificationFeature.setEnabled(20, applicaion_List_String.contains("com.google.android.youtube"));
        notificationFeature.setEnabled(12, applicaion_List_String.contains("com.kakao.talk"));
        //设置允许推送
        notificationFeature.setEnabled(31, true);
        // The updated notification mask is written back with an empty observer, so a failed write
        // is not reported.
        DataRepository.getInstance().setNotificationConfig(notificationFeature).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        // Age is this year minus the birth year taken before the first '-' of the stored birth
        // date, or 0 when the birth year is not earlier; a getGander() other than 0 is sent as
        // true.
        int years = 0;
        long currentTimeInSecond = System.currentTimeMillis() / 1000;
        int year = DateUtils.getYear(currentTimeInSecond);
        int age = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        if (year > age) {
            years = year - age;
        }
        boolean gender = UserOperationManager.get().getGander() != 0;
        DataRepository.getInstance().setUserInfo(gender, years, UserOperationManager.get().getHeight(), UserOperationManager.get().getWeight()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });


        //同步天气
        String mWeatherBean = (String) SPUtils.get(context, "weather_info", "");
        // Weather is pushed only when a cached forecast exists; current, max, min and icon values
        // go through Integer.parseInt, so a non-integer string throws out of this method.
        if (!TextUtils.isEmpty(mWeatherBean)) {
            HeWeatherBean heWeatherBean = new Gson().fromJson(mWeatherBean, HeWeatherBean.class);
            if (null != heWeatherBean) {
                ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                String city = serverUserInfo == null ? "" : serverUserInfo.getCity();

                int temp = Integer.parseInt(heWeatherBean.getTemp());
                int tempMax = Integer.parseInt(heWeatherBean.getTempMax());
                int tempMin = Integer.parseInt(heWeatherBean.getTempMin());
                int iconCode = Integer.parseInt(heWeatherBean.getIconCode());
                WeatherData weatherData = new WeatherData();
                weatherData.setTemp(temp);
                weatherData.setTempMax(tempMax);
                weatherData.setTempMin(tempMin);
                weatherData.setIconCode(iconCode);
                List<DailyWeather> dailyWeather = new ArrayList<>();
                if (null != heWeatherBean.getDaily() && heWeatherBean.getDaily().size() > 0) {
                    List<HeWeatherBean.HeWeatherDetail> daily = heWeatherBean.getDaily();
                    for (int i = 0; i < daily.size(); i++) {
                        HeWeatherBean.HeWeatherDetail HeWeatherDetail = daily.get(i);
                        DailyWeather dailyWeathers = new DailyWeather();
                        dailyWeathers.setIconCode(Integer.parseInt(HeWeatherDetail.getIconCode()));
                        dailyWeathers.setTempMax(HeWeatherDetail.getTempMax());
                        dailyWeathers.setTempMin(HeWeatherDetail.getTempMin());
                        dailyWeather.add(dailyWeathers);
                    }
                }

                // Each daily entry copies the icon as an integer and max and min as given; the
                // city is empty when there is no server profile.
                DataRepository.getInstance().setWeather(city, System.currentTimeMillis(), weatherData, dailyWeather).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }

        // Firmware name and platform code go to the FIRMWARE_INFO file that requestWeather and
        // isFirmwareSupported read back; the device is then bound with type 4 and update
        // information is requested.
        SPUtils.editFile(context, "FIRMWARE_INFO").putString("FIRMWARE_VERSION", versionName).putString("FIRMWARE_CODE", version + "").apply();
        String mac = DeviceInfo2.CURRENT.toString();
        boolean bindFlag = (boolean) SPUtils.get(context, "bind_device", false);
        if (!bindFlag) {
            bindDevice(4, version, mac, versionName);
        } else {
            bindDevice(4, version, mac, versionName);
        }
        requestFirmwareUpdateInfo(4, version);
    }



    @Override
    public void onSleepListReceived(final List list) {
        // Parsing and saving run under ioToMainTransformer; a failure is logged by logSleepError
        // rather than dropped.
        Disposable subscribe = Flowable.just(list).map(new Function<List, SleepData>() {
            @Override
            public SleepData apply(List dailyDataBeans) throws Exception {
                return buildSleepData(dailyDataBeans);
            }
        }).compose(RxSchedulers.ioToMainTransformer()).subscribe(item -> postSleepData3((SleepData) item), throwable -> logSleepError((Throwable) throwable));
        addDisposable(subscribe);
    }

    @Override
    public void onOxygenStringReceived(final String zip) {
        // Each string is parsed as 'yyyy-MM-dd HH:mm:ss|value' by parseRealOxygen; failures go to
        // handleSportError, which ignores them.
        final Disposable subscribe = Flowable.just(zip)
                .map(new Function<String, OxygenData>() {
                    @Override
                    public OxygenData apply(String s) throws Exception {
                        return parseRealOxygen(s);
                    }
                }).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<OxygenData>() {
                    @Override
                    public void accept(OxygenData oxygenData) throws Exception {
                        postRealOxygen(oxygenData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleSportError(throwable);
                    }
                });
        addDisposable(subscribe);
    }

    @Override
    public void onStepBytesReceived(final byte[] stepBytes) {
        // No scheduler is applied, so parsing and postStepData run synchronously on the calling
        // thread.
        final Disposable subscribe = Flowable.just(stepBytes)
                .map(new Function<byte[], StepData>() {
                    @Override
                    public StepData apply(byte[] bytes) throws Exception {
                        return parseDailyStepPacket(bytes);
                    }
                }).subscribe(new Consumer<StepData>() {
                    @Override
                    public void accept(StepData stepData) throws Exception {
                        postStepData(stepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ignoreRealStepError(throwable);
                    }
                });
        addDisposable(subscribe);



    }

    @Override
    public void onHeartRateReceived(final int heartRate) {
        // Only positive rates are saved, each as a one-reading day with status 0.
        if (heartRate > 0){
            final int heartRateType = 0;
            LogUtils.verbose(TAG, "heart = " + heartRate);
            Disposable disposable = Flowable.just(heartRate)
                    .map(new Function<Integer, HeartData>() {
                        @Override
                        public HeartData apply(Integer integer) throws Exception {
                            return saveHeartWithStatus(heartRateType, integer);
                        }
                    })
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(new Consumer<HeartData>() {
                        @Override
                        public void accept(HeartData heartData) throws Exception {
                            postRealHeart(heartData);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onHeartSaveError(throwable);

                        }
                    });
            addDisposable(disposable);
        }

    }

    @Override
    public void onStepDataReceived(List bean) {

        // toStepDataList groups all strings into per-day records; flatMapIterable then emits the
        // days one by one so each is saved separately, and the results are only logged, not
        // posted.
        Disposable disposable = Flowable.just(bean)
                .flatMapIterable(new Function<List, Iterable<StepData>>() {
                    @Override
                    public Iterable<StepData> apply(List stepTimeRearbyList) throws Exception {
                        return toStepDataList(stepTimeRearbyList);
                    }
                })
                .map(new Function<StepData, StepData>() {
                    @Override
                    public StepData apply(StepData stepData) throws Exception {
                        return saveStepData2(stepData);
                    }
                })
                         .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<StepData>() {
                    @Override
                    public void accept(StepData stepData) throws Exception {
                        logStepSegmentation(stepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logStepSegmentError(throwable);
                    }
                });
        addDisposable(disposable);

    }

    @Override
    public void onSleepDataReceived(BluetoothPacket bluetoothPacket) {
        // No scheduler is applied, so parsing and saving run on the thread that delivered the
        // packet. The same array is passed as both arguments of the two-argument parseSleepData; a
        // null result for a night with no sleep becomes an error under RxJava 2 and ends in
        // onBloodUploadError, which ignores it.
        final byte[] sleepBytes = bluetoothPacket.getData();
        if (sleepBytes == null || sleepBytes.length == 0) {
            return;
        }
        Disposable disposable = Flowable.just(sleepBytes)
                .map(new Function<byte[], SleepData>() {
                    @Override
                    public SleepData apply(byte[] bytes) throws Exception {
                        return parseSleepData(sleepBytes, bytes);
                    }
                }).subscribe(new Consumer<SleepData>() {
                    @Override
                    public void accept(SleepData sleepData) throws Exception {
                        notifySleepData(sleepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onBloodUploadError(throwable);
                    }
                });

        addDisposable(disposable);
    }

    @Override
    public void onHistorySleepReceived(final byte[] data) {
        LogUtils.d(TAG,"history sleep  = "+ ByteUtils.bytesToHex(data));
        // Bytes 3 and 4 hold a big-endian length that must be positive and leave at least one
        // 3-byte unit after the 3-byte header: a length of 3 gives (3 − 3) / 3 = 0 and the packet
        // is ignored, as is a packet shorter than five bytes. The chain has no scheduler, so
        // parsing runs on the calling thread.
        int day = 0;
        if (data.length >= 5) {
            day = (((data[3] << 8) & 0xFF00) | (data[4] & 0xFF));
        }
        final int days = day;
        if (days <= 0) {
            return;
        }
        int num = (days - 3) / 3;
        if (num <= 0) {
            return;
        }
        final Disposable subscribe = Flowable.just(data)
                .map(new Function<byte[], SleepData>() {
                    @Override
                    public SleepData apply(byte[] bytes) throws Exception {
                        return parseSleepData(bytes);
                    }
                }).subscribe(new Consumer<SleepData>() {
                    @Override
                    public void accept(SleepData sleepData) throws Exception {
                        postSleepData2(sleepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onOxygenSaveError(throwable);
                    }
                });
        addDisposable(subscribe);
    }

    @Override
    public void onTemperatureListReceived(final List mList) {
        final Disposable subscribe = Flowable.just(mList).flatMapIterable(new Function<List, Iterable<TemperatureData>>() {
            @Override
            public Iterable<TemperatureData> apply(List dailyDataBeans) throws Exception {
                return parseTemperatureRecords(dailyDataBeans);
            }
        }).map(new Function<TemperatureData, TemperatureData>() {
            @Override
            public TemperatureData apply(TemperatureData temperatureData) throws Exception {
                return saveTemperatureData(temperatureData);
            }
        }).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<TemperatureData>() {
                    @Override
                    public void accept(TemperatureData temperatureData) throws Exception {
                        postTemperatureData(temperatureData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleFetchError(throwable);
                    }
                });
        addDisposable(subscribe);
    }

    @Override
    public void onHistoryHeartReceived(BluetoothPacket bluetoothPacket) {
        final byte[] data = bluetoothPacket.getData();
        LogUtils.verbose(TAG, "历史心率");
        if (data == null || data.length == 0) {
            return;
        }
        LogUtils.verbose(TAG, ByteUtils.bytesToHex(data));
        // Each history heart record is 8 bytes, and bytes after the last whole record are ignored,
        // e.g. 20 bytes give 2 records.
        final int num = data.length / 8;
        if (num > 0) {
            Disposable disposable = Flowable.just(data)
                    .map(new Function<byte[], HeartData>() {
                        @Override
                        public HeartData apply(byte[] bytes) throws Exception {
                            // data and bytes are the same array, since Flowable.just emits data
                            // itself.
                            return parseHeartData(num, data, bytes);
                        }
                    }).compose(RxSchedulers.ioToMainTransformer()).subscribe(new Consumer<HeartData>() {
                        @Override
                        public void accept(HeartData heartData) throws Exception {
                            notifyHistoryHeart(heartData);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ignoreOxygenError(throwable);
                        }
                    });

            addDisposable(disposable);
        }
    }

    @Override
    public void onSportDetailReceived(byte[] body) {
        try {
            // Decodes a sport summary: byte 9 is the type, bytes 10 to 15 the start date and time,
            // then integers from byte 16 for duration, distance, calories and steps, three heart
            // bytes, three 16-bit step-frequency values, three 16-bit pace values, and an integer
            // track-point count at byte 47. Date bytes are formatted signed with %02d. Any
            // exception, such as from a short packet, is printed and the packet dropped.
            int type = body[9] & 0xFF;

            int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", body[10]));
            String month = String.format(Locale.ENGLISH, "%02d", body[11]);
            String day = String.format(Locale.ENGLISH, "%02d", body[12]);
            String hour = String.format(Locale.ENGLISH, "%02d", body[13]);
            String minute = String.format(Locale.ENGLISH, "%02d", body[14]);
            String second = String.format(Locale.ENGLISH, "%02d", body[15]);

            //Duration
            int duration = NumberUtils.readInt(body, 16);

            // Distance
            int distance = NumberUtils.readInt(body, 20);

            //calorie
            int calorie = NumberUtils.readInt(body, 24);

            //步数
            int stepNumber = NumberUtils.readInt(body, 28);
            //最大心率
            int maxHeart = body[32] & 0xFF;
            //平均心率
            int avgHeart = body[33] & 0xFF;
            //最小心率
            int minHeart = body[34] & 0xFF;
            //最大步频
            int stepFrequency1 = ((body[35] << 8) & 0xFF00) | (body[36] & 0xFF);
            //平均步频
            int stepFrequency = ((body[37] << 8) & 0xFF00) | (body[38] & 0xFF);
            //最小步频
            int stepFrequency2 = ((body[39] << 8) & 0xFF00) | (body[40] & 0xFF);

            //配速
            int peidou3 = ((body[41] << 8) & 0xFF00) | (body[42] & 0xFF);
            //平均配速
            int peidou2 = ((body[43] << 8) & 0xFF00) | (body[44] & 0xFF);
            //配速
            int peidou1 = ((body[45] << 8) & 0xFF00) | (body[46] & 0xFF);

            String sportTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
            //轨迹数量
            expectedCount = NumberUtils.readInt(body, 47);

            currentSport = new SportDetailData();
            currentSport.setMac(UserOperationManager.get().getMac());
            currentSport.setMid(UserOperationManager.get().getUid());
            currentSport.setDuration(duration);
            currentSport.setPace(peidou2);
            currentSport.setStride(stepNumber == 0 ? 0 : distance / stepNumber);
            currentSport.setCadence(stepFrequency);
            currentSport.setDateTimes(sportTime);
            currentSport.setSportTimes(DateUtils.toTimestamp(sportTime, "yyyy-MM-dd HH:mm:ss"));
            currentSport.setStepFrequencyDetails(stepFrequency2 + "," + stepFrequency + "," + stepFrequency1);
            currentSport.setHeart(avgHeart);
            currentSport.setMinHeart(minHeart);
            currentSport.setMaxHeart(maxHeart);
            currentSport.setHeartDetails(minHeart + "," + avgHeart + "," + maxHeart);
            // Paces are seconds shown as minutes and seconds, e.g. 330 becomes 05'30''; the string
            // lists the values from bytes 45, 43 and 41 in that order.
            currentSport.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", peidou1 / 60, peidou1 % 60) + "," +
                    String.format(Locale.ENGLISH, "%1$02d'%2$02d''", peidou2 / 60, peidou2 % 60) + "," +
                    String.format(Locale.ENGLISH, "%1$02d'%2$02d''", peidou3 / 60, peidou3 % 60));
            currentSport.setDeviceType(0);
            currentSport.setSportType(type);
            double distanceValue = distance;
            currentSport.setDistance(distanceValue);
            // The calorie integer is divided by 1000, so 12345 is stored as 12.345.
            currentSport.setCalorie(calorie / 1000D);
            currentSport.setSpeed(calculateSpeed(distanceValue, duration));
            currentSport.setSpeedDetails("");
            currentSport.setStrideDetails("");
            currentSport.setAltitudeDetails("");
            currentSport.setStepNumber(stepNumber);
            // With no track points the summary is merged and posted now and the sport state is
            // reset; otherwise syncing stays true and the summary waits in currentSport without
            // being saved here.
            if (expectedCount <= 0) {
                currentSport.setSportTrajectoryDetails("");
                currentSport.setHasDetail(0);
                trajectoryCount = 0;
                expectedCount = 0;
                syncing = false;

                Disposable disposable = Flowable.just(currentSport).map(new Function<SportDetailData, List>() {
                    @Override
                    public List apply(SportDetailData sportDetailData) throws Exception {
                        return saveSportDetailEntry(sportDetailData);
                    }
                }).compose(RxSchedulers.ioToMainTransformer()).subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List integers) throws Exception {
                        postSportEntries(integers);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onBindError2(throwable);
                    }
                });

                addDisposable(disposable);
            } else {
                syncing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStepStringsReceived(String[] data) {
        // Only the third element of data is parsed, so data must hold at least three items.
        Disposable disposable = Flowable.just(data[2])
                .map(new Function<String, StepData>() {
                    @Override
                    public StepData apply(String s) throws Exception {
                        return parseRealStep(s);
                    }
                })
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<StepData>() {
                    @Override
                    public void accept(StepData stepData) throws Exception {
                        postStepResponse(stepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ignoreStepSaveError(throwable);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void onHeartBytesReceived(BluetoothPacket bluetoothPacket){
        final byte[] heartBytes = bluetoothPacket.getData();
        if (heartBytes == null || heartBytes.length == 0) {
            return;
        }

        // Byte 0 of the packet is the heart rate, read unsigned; zero means no reading and nothing
        // is saved.
        final int heartRateType = heartBytes[0] & 0xff;

        if(heartRateType > 0){
            Disposable disposable = Flowable.just(heartBytes)
                    .map(new Function<byte[], HeartData>() {
                        @Override
                        public HeartData apply(byte[] bytes) throws Exception {
                            return saveRealTimeHeart(heartRateType, bytes);
                        }
                    })
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(new Consumer<HeartData>() {
                        @Override
                        public void accept(HeartData data) throws Exception {
                            postRealTimeHeart(data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            swallowOxygenError(throwable);
                        }
                    });
            addDisposable(disposable);
        }

    }



    /**
     * Forwards the end of a sync to the view as a DataServiceContract.
     */
    @Override
    public void onSyncComplete(){
        ((DataServiceContract) view).onSyncComplete();

    }

    @Override
    public void onSyncStart() {
    }

    private long lastRequestTime = 0;
    private boolean weatherRequesting = false;

    @Override
    public void requestWeather(double x, double y) {
        // weatherRequesting stops overlapping requests; it is set before any work and cleared by
        // the response handlers or by the cached-result branch. Nothing happens at all unless the
        // device adapter data says forecasts are supported.
        if (weatherRequesting) return;
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if(data != null && data.getWeatherForecast()){
            weatherRequesting = true;
            String localString = y + "," + x;
            String oldLocalString = (String) SPUtils.get(context, "weather_day", "");
            String date = (String) SPUtils.get(context, "weather_info", "");
            long time = System.currentTimeMillis();
            // With no stored timestamp the default is exactly one hour ago, so the age check below
            // treats the cache as stale.
            long lastUpdateTime = (long) SPUtils.get(context, "weather_timestamp", time - 60 * 60 * 1000L);
            HeWeatherBean oldBean = null;
            String timeString = DateUtils.formatNow("MMdd");
            boolean isDate = true;
            if (!TextUtils.isEmpty(date)) {
                oldBean = new Gson().fromJson(date, HeWeatherBean.class);
                // The cached forecast is reused when it is from today and less than an hour old
                boolean isVer = data.isHasWeatherHour() && oldBean != null && oldBean.getDaily() != null && oldBean.getDaily().size() > 0 && oldLocalString != null && !"".equals(oldLocalString)  && oldLocalString.equals(timeString) && !((time - lastUpdateTime) >= 60*60*1000) && oldBean.getHour() != null;
                // The two checks differ only in that a device with hourly weather also needs
                // cached hourly data; either one passing skips the network request.
                boolean isVer2 = !data.isHasWeatherHour() && oldBean != null && oldBean.getDaily() != null && oldBean.getDaily().size() > 0 && oldLocalString != null && !"".equals(oldLocalString)  && oldLocalString.equals(timeString) && !((time - lastUpdateTime) >= 60*60*1000) ;
                if (isVer || isVer2) {
                    isDate = false;
                }
            }
            String token = UserOperationManager.get().getToken();
            // A fresh request also needs a non-empty token; otherwise, or when the cache is still
            // valid, the cached bean, which may be null, is given to the view.
            if(isDate && token != null && !"".equals(token)){
                String fiw = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
                int kd = WatchBleManager.getInstance().getDeviceType();
                // The firmware code stored by the firmware handlers is sent along with the device
                // type; a stored code that is not an integer throws NumberFormatException here.
                addDisposable(( (DataModel) model).fetchDayWeather(token, localString, "m" , Integer.parseInt(fiw), kd)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(bean -> {
                            handleWeatherResponse(x, y, timeString, time, (BaseEntity) bean);
                        }, error -> {
                            handleWeatherFailure((Throwable) error);
                        }));
            }else {
                if (oldBean != null) {
                        LogUtils.d(TAG, oldBean.toString());
                }
                if (view != null) ((DataServiceContract) view).onWeatherResult(oldBean);
                weatherRequesting = false;
            }
        }
    }

    @Override
    public void onFirmwareVersion(BluetoothPacket bluetoothPacket) {
        // The first four bytes hold the version, and bytes 0 to 2 form a dotted string from signed
        // values, e.g. 1, 2, 3 gives '1.2.3'; bytes 4 to 7 are read as an integer code. Both go to
        // the FIRMWARE_INFO file before the version event is posted, then the device is bound and
        // update information requested with the current device type.
        byte[] values = bluetoothPacket.getData();
        byte[] byte_1 = new byte[4];
        System.arraycopy(values, 0, byte_1, 0, 4);
        String version = byte_1[0] + "." + byte_1[1] + "." + byte_1[2];
        LogUtils.logClass(getClass(), "固件信息版本: " + version);

        byte[] byte_2 = new byte[4];
        System.arraycopy(values, 4, byte_2, 0, 4);
        int code = NumberUtils.readInt(byte_2, 0);
        LogUtils.logClass(getClass(), "手环序列号：" + code);
        SPUtils.edit(context, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", version)
                .putString("FIRMWARE_CODE", String.valueOf(code))
                .apply();

        EventBus.getDefault().post(new EventMessage("receive_device_version"));

        int kd = WatchBleManager.getInstance().getDeviceType();
        String deviceInfo = DeviceInfo2.current.toString();
        if (!(boolean)SPUtils.get(context, "bind_device", false)) {
            bindDevice(kd, code, deviceInfo, version);
        }else{
            bindDevice(kd, code, deviceInfo, version);
        }

        requestFirmwareUpdateInfo(kd, code);
    }

    /**
     * Track points announced by the latest sport summary; 0 means that summary was complete and
     * saved at once.
     */
    private int expectedCount = 0;

    @Override
    public void handleSportHistory(BluetoothPacket bluetoothPacket) {
        // Decodes a sport summary of at least 42 bytes: byte 0 type, bytes 1 to 6 start date and
        // time, integers at 7, 11, 15 and 19 for duration, distance, calories and steps, bytes 23
        // to 25 stored as max, average and min heart, 16-bit cadence and pace values at 26 to 36,
        // and the track-point count at 38. When isFirmwareSupported holds, types 15 and above drop
        // by one; in a packet of 44 bytes or more a positive 16-bit value at byte 42 replaces the
        // type.
        byte[] vals = bluetoothPacket.getData();
        int len = bluetoothPacket.getDataLength();
        LogUtils.d(TAG, "atk history sport len = " + len);
        if (len < 42) return;

        int sportType = vals[0] & 0xff;
        boolean isKd = isFirmwareSupported();
        if (isKd && sportType >= 15) sportType = sportType - 1;
        int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", vals[1]));
        String month = String.format(Locale.ENGLISH, "%02d", (vals[2]));
        String day = String.format(Locale.ENGLISH, "%02d", (vals[3]));
        String hour = String.format(Locale.ENGLISH, "%02d", (vals[4]));
        String minute = String.format(Locale.ENGLISH, "%02d", (vals[5]));
        String sec = String.format(Locale.ENGLISH, "%02d", (vals[6]));
        int duration = NumberUtils.readInt(vals, 7);
        int distance = NumberUtils.readInt(vals, 11);
        int calorie = NumberUtils.readInt(vals, 15);
        int step = NumberUtils.readInt(vals, 19);
        int paceHigh = vals[23] & 0xff;
        int paceAvg = vals[24] & 0xff;
        int paceLow = vals[25] & 0xff;
        int cadenceHigh = NumberUtils.readShort(vals, 26);
        int cadenceAvg = NumberUtils.readShort(vals, 28);
        int cadenceLow = NumberUtils.readShort(vals, 30);
        int paceLowSec = NumberUtils.readShort(vals, 32);
        int paceAvgSec = NumberUtils.readShort(vals, 34);
        int paceHighSec = NumberUtils.readShort(vals, 36);
        String dateTimes = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + sec;
        expectedCount = NumberUtils.readInt(vals, 38);
        if (len >= 44) {
            int offset = 42;
            int subType = NumberUtils.readShort(vals, offset);
            if (subType > 0) sportType = subType;
        }
        LogUtils.logDetail(TAG, "gpsNumber:" + expectedCount);

        currentSport = new SportDetailData();
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        currentSport.setDuration(duration);
        currentSport.setPace(paceAvgSec);
        currentSport.setStride(step == 0 ? 0 : distance / step);
        currentSport.setCadence(cadenceAvg);
        currentSport.setDateTimes(dateTimes);
        currentSport.setSportTimes(DateUtils.parseTime(dateTimes, "yyyy-MM-dd HH:mm:ss"));
        currentSport.setStepFrequencyDetails(cadenceLow + "," + cadenceAvg + "," + cadenceHigh);
        currentSport.setHeart(paceAvg);
        currentSport.setMaxHeart(paceHigh);
        currentSport.setMinHeart(paceLow);
        currentSport.setHeartDetails(paceLow + "," + paceAvg + "," + paceHigh);

        // The slowest pace is the value from byte 36 and the fastest from byte 32, each shown as
        // minutes and seconds, e.g. 405 becomes 06'45''.
        String slowest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceHighSec / 60, paceHighSec % 60);
        String average = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceAvgSec / 60, paceAvgSec % 60);
        String fastest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceLowSec / 60, paceLowSec % 60);
        currentSport.setPaceDetails(slowest + "," + average + "," + fastest);
        currentSport.setDeviceType(0);
        currentSport.setSportType(sportType);
        currentSport.setDistance(distance);
        currentSport.setCalorie(calorie / 1000.0);
        currentSport.setSpeed(calculateSpeed(distance, duration));
        currentSport.setSpeedDetails("");
        currentSport.setStrideDetails("");
        currentSport.setAltitudeDetails("");
        currentSport.setStepNumber(step);
        LogUtils.logDetail(TAG, "SportDetailData:" + currentSport.toString());
        if (expectedCount <= 0) {
            currentSport.setSportTrajectoryDetails("");
            currentSport.setHasDetail(0);
            trajectoryCount = 0;
            expectedCount = 0;
            syncing = false;
            addDisposable(Flowable.just(currentSport)
                    .map(data -> uploadSportDetail(data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> postSportData((List) data), error -> ignoreRealHeartError((Throwable) error)));
        } else {
            syncing = true;
        }
    }

    @Override
    public void handleHeartData(byte[] vals) {
        // Byte 5 is the heart rate and byte 6, when present, a state stored as the detail's
        // status; only positive rates are saved.
        int heartVal = vals[5] & 0xff;
        int state = 0;
        if (vals.length >= 7) {
            state = vals[6] & 0xff;
            LogUtils.logRealtime(TAG, "state = " + state);
        }
        if (heartVal > 0) {
            LogUtils.logRealtime(TAG, "heart = " + heartVal);
            int finalState = state;
            addDisposable(Flowable.just(vals)
                    .map(data -> saveRealtimeHeart(heartVal, finalState, data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> onRealHeartReceived((HeartData) data), error -> onSportSaveError((Throwable) error)));
        }
    }

    @Override
    public void handleSportHistoryExt(BluetoothPacket bluetoothPacket) {
        byte[] vals = bluetoothPacket.getData();
        int len = bluetoothPacket.getDataLength();
        LogUtils.d(TAG, "atk history sport len = " + len);
        if (len < 44) return;

        // Decodes an extended summary of at least 44 bytes: byte 0 and a 16-bit value at byte 1
        // are looked up together in SportTypeMap.map to find the type, date and time follow at
        // bytes 3 to 8, integers at 9, 13, 17 and 21, three heart bytes at 25 to 27, six 16-bit
        // values at 28 to 38, and the track-point count at 40.
        int modeType = vals[0] & 0xff;
        int subModeType = NumberUtils.readShort(vals, 1);
        int sportType = 0;
        // The key of the first entry whose pair matches both values is parsed as the sport type;
        // with no match the type stays 0.
        for (Map.Entry<String, Pair<Integer, Integer>> entry : SportTypeMap.map.entrySet()) {
            Pair<Integer, Integer> value = entry.getValue();
            if (value.first == modeType && value.second == subModeType) {
                sportType = Integer.parseInt(entry.getKey());
                break;
            }
        }
        int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", vals[3]));
        String month = String.format(Locale.ENGLISH, "%02d", vals[4]);
        String day = String.format(Locale.ENGLISH, "%02d", vals[5]);
        String hour = String.format(Locale.ENGLISH, "%02d", vals[6]);
        String minute = String.format(Locale.ENGLISH, "%02d", vals[7]);
        String sec = String.format(Locale.ENGLISH, "%02d", vals[8]);

        int duration = NumberUtils.readInt(vals, 9);
        int stepLength = NumberUtils.readInt(vals, 13);
        int energySum = NumberUtils.readInt(vals, 17);
        int steps = NumberUtils.readInt(vals, 21);
        int heartMax = vals[25] & 0xff;
        int heartAvg = vals[26] & 0xff;
        int heartMin = vals[27] & 0xff;
        int paceAvgMin = NumberUtils.readShort(vals, 28);
        int paceAvg = NumberUtils.readShort(vals, 30);
        int paceAvgMax = NumberUtils.readShort(vals, 32);
        int paceMin = NumberUtils.readShort(vals, 34);
        int paceAvgSec = NumberUtils.readShort(vals, 36);
        int paceMaxSec = NumberUtils.readShort(vals, 38);

        String dateTimes = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + sec;
        expectedCount = NumberUtils.readInt(vals, 40);

        LogUtils.logDetail(TAG, "gpsNumber:" + expectedCount);

        currentSport = new SportDetailData();
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        currentSport.setDuration(duration);
        currentSport.setPace(paceAvgSec);
        // The integer read at byte 13 serves as distance for stride, distance and speed; stride is
        // its integer division by steps, 0 with no steps.
        currentSport.setStride(steps == 0 ? 0 : (stepLength / steps));
        currentSport.setCadence(paceAvg);
        currentSport.setDateTimes(dateTimes);
        currentSport.setSportTimes(DateUtils.parseTime(dateTimes, "yyyy-MM-dd HH:mm:ss"));
        currentSport.setStepFrequencyDetails(paceAvgMax + "," + paceAvg + "," + paceAvgMin);
        currentSport.setHeart(heartAvg);
        currentSport.setMaxHeart(heartMax);
        currentSport.setMinHeart(heartMin);
        currentSport.setHeartDetails(heartMin + "," + heartAvg + "," + heartMax);
        String slowest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceMaxSec / 60, paceMaxSec % 60);
        String average = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceAvgSec / 60, paceAvgSec % 60);
        String fastest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceMin / 60, paceMin % 60);
        currentSport.setPaceDetails(slowest + "," + average + "," + fastest);
        currentSport.setDeviceType(0);
        currentSport.setSportType(sportType);
        currentSport.setDistance(stepLength);
        currentSport.setCalorie(energySum / 1000.0);
        currentSport.setSpeed(calculateSpeed(stepLength, duration));
        currentSport.setSpeedDetails("");
        currentSport.setStrideDetails("");
        currentSport.setAltitudeDetails("");
        currentSport.setStepNumber(steps);
        LogUtils.logDetail(TAG, "SportDetailData:" + currentSport.toString());
        if (expectedCount <= 0) {
            currentSport.setSportTrajectoryDetails("");
            currentSport.setHasDetail(0);
            trajectoryCount = 0;
            expectedCount = 0;
            syncing = false;
            addDisposable(Flowable.just(currentSport)
                    .map(data -> saveSportDetail(data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> postSportData3((List) data), error -> swallowSportError((Throwable) error)));
        } else {
            syncing = true;
        }
    }

    public HealthDataPresenter(DataServiceContract dataService) {
        super(dataService);
    }

    @Override
    protected DataModel createModel() {
        // HealthDataSourceImpl is the model that every cast to DataModel and HealthDataModel in
        // this class relies on.
        return new HealthDataSourceImpl(context);
    }

    @Override
    public void handleBloodDataText(String id, String date) {
        // id is parsed as the systolic value and date as the diastolic one, following
        // uploadBloodPressure's parameter order; failures are dropped by ignoreSleepPostError.
        addDisposable(Flowable.just(id)
                .map(bloodId -> uploadBloodPressure(id, date, bloodId))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(bloodData -> notifyRealBlood((BloodData) bloodData), error -> ignoreSleepPostError((Throwable) error)));
    }

    @Override
    public void handleBloodData(BluetoothPacket bluetoothPacket) {
        byte[] bloodData = bluetoothPacket.getData();
        if(bloodData != null && bloodData.length != 0){
            addDisposable(Flowable.just(bloodData)
                    .map(data -> parseRealBlood(data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> postBloodData2((BloodData) data), error -> swallowBloodError((Throwable) error)));
        }
    }

    @Override
    public void handleSleepData(String[] keyDates) {
        // buildSleepDetails returns one group per begin day; each group is saved and posted
        // separately.
        addDisposable(Flowable.just(keyDates)
                .flatMapIterable(dates -> buildSleepDetails(dates))
                .map(data -> uploadSleepData(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postSleepData((SleepData) data), error -> ignoreOxygenPostError((Throwable) error)));
    }

    @Override
    public void saveDataList2(List sportData) {
        // toSportDataList converts and saves the whole list in one model call; only the first
        // saved record is posted.
        addDisposable(Flowable.just(sportData)
                .map(data -> toSportDataList(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postSportHistory((List) data), error -> ignoreSportHistoryError((Throwable) error)));
    }


    @Override
    public void saveBloodList(List bloodData) {
        // Readings are grouped per day by groupBloodData, then each day is saved and posted on its
        // own.
        addDisposable(Flowable.just(bloodData)
                .flatMapIterable(bloodData1 -> groupBloodData(bloodData1))
                .map(data -> saveBloodData(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postBloodData3((BloodData) data), error -> onHeartError2((Throwable) error)));
    }

    @Override
    public void saveHeartList(List heartLists) {
        // Heart strings are grouped per day by parseHeartList; each day is then saved and posted
        // separately.
        addDisposable(Flowable.just(heartLists)
                .flatMapIterable(heartData -> parseHeartList((List<String>) heartData))
                .map(data -> saveHeartData(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postHeartData((HeartData) data), error -> onSportSaveError2((Throwable) error)));
    }

    private ArrayList heartList = new ArrayList<>();


    @Override
    public void dealNewHistorySportData(byte[] bytes) {
        // Bytes 3 and 4 form a big-endian command; only 0x33 is handled and any other packet is
        // ignored.
        int cmd = (bytes[3] << 8) & 0xff00;
        cmd |= bytes[4]&0xff;
        LogUtils.logTag(TAG, "dealNewHistorySportData");

        if(cmd ==0x33){
            try {
                // The type is the key of the first SportTypeMap.TYPE_MAP entry matching byte 5 and
                // the 16-bit value at bytes 6 and 7, or 0 when none matches.
                int sport_type_first = bytes[5] & 0xff;
                int sport_type_second = (bytes[6] << 8) & 0xff00;
                sport_type_second += (bytes[7]&0xff);
                int sportType=0;
                Set<Map.Entry<String, Pair<Integer, Integer>>> entrySet = SportTypeMap.TYPE_MAP.entrySet();
                for (Map.Entry<String, Pair<Integer, Integer>> entry : entrySet) {
                    Pair<Integer, Integer> value = entry.getValue();
                    if (value.first == sport_type_first && value.second == sport_type_second) {
                        sportType = Integer.parseInt(entry.getKey());
                        break;
                    }
                }


                int sport_year =Integer.parseInt( String.format(Locale.ENGLISH,"20%02d",bytes[8]));
                String sport_month = String.format(Locale.ENGLISH,"%02d",bytes[9]);
                String sport_day = String.format(Locale.ENGLISH,"%02d",bytes[10]);
                String sport_hour = String.format(Locale.ENGLISH,"%02d",bytes[11]);
                String sport_minute = String.format(Locale.ENGLISH,"%02d",bytes[12]);
                String sport_second = String.format(Locale.ENGLISH,"%02d",bytes[13]);


                int sport_duration = NumberUtils.bytesToInt(bytes, 14);
                int sport_distance = NumberUtils.bytesToInt(bytes,18);
                int sport_calorie = NumberUtils.bytesToInt(bytes,22);
                int sport_steps = NumberUtils.bytesToInt(bytes,26);
                int max_hr = (int)bytes[30]&0xff;
                int avg_hr = (int)bytes[31]&0xff;
                int rec_hr = (int)bytes[32]&0xff;
                int labA = (int)bytes[33];
                int labB  = (int)bytes[34];
                int sport_cadence = (int) ((bytes[35] << 8) & 0xff00);
                sport_cadence += (int)(bytes[36]&0xff);
                int sport_av_gps = (int)bytes[37];
                int sport_effect = (int)bytes[38];
                int sport_pace_split_1 = (int) ((bytes[39] << 8) & 0xff00);
                sport_pace_split_1 += (int)(bytes[40]&0xff);
                int sport_pace_split_3 = (int) ((bytes[41] << 8) & 0xff00);
                sport_pace_split_3 += (int)(bytes[42]&0xff);
                int sport_pace_split_2 = (int) ((bytes[43] << 8) & 0xff00);
                sport_pace_split_2 += (int)(bytes[44]&0xff);
                String beginTime = sport_year + "-"
                        + sport_month + "-"
                        + sport_day + " "
                        + sport_hour + ":"
                        + sport_minute + ":"
                        + sport_second;
                long beginTimes = DateUtils.toTimestamp(beginTime);
                // Stored extra samples between the start and start plus duration supply the
                // per-sample heart, step and calorie strings of the summary.
                List<SportExtraData> mHttpDatas = ((HealthDataModel) model).querySportExtraData(UserOperationManager.get().getUid(), UserOperationManager.get().getMac(), beginTimes, beginTimes+sport_duration);

                StringBuffer mHeartBuffers = new StringBuffer();
                StringBuffer mStepBuffers = new StringBuffer();
                StringBuffer mCalorieBuffers = new StringBuffer();
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                int weight = 60;
                int height = 170;
                int gender = 0;
                if (userInfo != null) {
                    if (userInfo.getHeight() >= 120) {
                        height = userInfo.getHeight();
                    }
                    weight = (int) userInfo.getWeight();
                    gender = userInfo.getGender();
                }
                int lastStepNumber = 0;
                // Stored step numbers are running totals, so each sample's steps are the
                // difference from the previous one, with drops clamped to 0: 0, 50, 130, 120 give
                // 0, 50, 80, 0. Calories per sample use the same weight formula as hourly steps,
                // so 80 steps at 60 kg give 80 × 0.03708 = 2.966.
                for (int i = 0; i < mHttpDatas.size(); i++) {
                    SportExtraData entity = mHttpDatas.get(i);
                    mHeartBuffers.append(entity.getHeart());
                    int stepNumber = entity.getStepNumber();
                    int currentStep = stepNumber - lastStepNumber;
                    if (currentStep < 0) {
                        currentStep = 0;
                    }
                    mStepBuffers.append(currentStep);
                    double calorie = currentStep * (0.005895 + (weight - 15) * 0.000693);
                    mCalorieBuffers.append(Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f", calorie)));
                    if (i != mHttpDatas.size() - 1) {
                        mHeartBuffers.append(",");
                        mStepBuffers.append(",");
                        mCalorieBuffers.append(",");
                    }
                    lastStepNumber = stepNumber;
                }

                // The integer at byte 45 is the number of points still to come; with 0 the summary
                // is merged and posted now, otherwise syncing is set and the summary is kept in
                // currentSport.
                int heart_data_length = NumberUtils.bytesToInt(bytes, 45);

                expectedCount=heart_data_length;
                currentSport =new SportDetailData();
                currentSport.setMac(UserOperationManager.get().getMac());
                currentSport.setMid(UserOperationManager.get().getUid());
                currentSport.setDuration(sport_duration);
                currentSport.setPace(sport_pace_split_3);

                currentSport.setStride(sport_steps==0?0:sport_distance/sport_steps);
                currentSport.setCadence(sport_cadence);
                currentSport.setDateTimes(beginTime);
                currentSport.setSportTimes(DateUtils.toTimestampWithPattern(beginTime,"yyyy-MM-dd HH:mm:ss"));
                currentSport.setCalorieDetails(mCalorieBuffers.toString());
                currentSport.setStepFrequencyDetails(mStepBuffers.toString());
                currentSport.setHeart(avg_hr);
                currentSport.setMinHeart(rec_hr);
                currentSport.setMaxHeart(max_hr);
                currentSport.setHeartDetails(mHeartBuffers.toString());
                // Pace text lists the values from bytes 43, 41 and 39 in that order, each as
                // minutes and seconds.
                String paceDetails = String.format(Locale.ENGLISH,"%1$02d'%2$02d''",sport_pace_split_2/60,sport_pace_split_2%60);
                paceDetails +=","+ String.format(Locale.ENGLISH,"%1$02d'%2$02d''",sport_pace_split_3/60,sport_pace_split_3%60);
                paceDetails +=","+ String.format(Locale.ENGLISH,"%1$02d'%2$02d''",sport_pace_split_1/60,sport_pace_split_1%60);
                currentSport.setPaceDetails(paceDetails);
                currentSport.setDeviceType(0);
                currentSport.setSportType(sportType);
                currentSport.setDistance(sport_distance);
                currentSport.setCalorie(sport_calorie/1000.0);
                currentSport.setSpeed(calculateSpeed(sport_distance,sport_duration));
                currentSport.setSpeedDetails("");
                currentSport.setStrideDetails("");
                currentSport.setAltitudeDetails("");
                currentSport.setStepNumber(sport_steps);

                if (heart_data_length <= 0) {
                    currentSport.setSportTrajectoryDetails("");
                    currentSport.setHasDetail(0);
                    trajectoryCount = 0;
                    expectedCount = 0;
                    syncing = false;
                    LogUtils.logTag(TAG, "mSportDetailData = "+currentSport.toString());
                    addDisposable(Flowable.just(currentSport)
                            .map(sportDetailData -> uploadSportDetail2(sportDetailData))
                            .compose(RxSchedulers.ioToMainTransformer())
                            .subscribe(simpleHttpDatas -> postSportData4((List) simpleHttpDatas), throwable -> handleUploadError((Throwable) throwable)));
                    return;
                }
                syncing=true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void parseSystemSettings(byte[] bytes){
        LogUtils.logClass(getClass(),"系统设置语言:"+bytes[0]);
        LogUtils.logClass(getClass(),"系统设置小时制:" +bytes[1]);
        LogUtils.logClass(getClass(),"系统设置亮屏:"+bytes[2]);
        LogUtils.logClass(getClass(),"系统设置手机配对:" +bytes[3]);

        // time_system becomes true when byte 1 is 0, and the event lets listeners reread it; bytes
        // 0, 2 and 3 are only logged.
        SPUtils.putBoolean(context,"time_system",bytes[1]==0);
        EventBus.getDefault().post(new EventMessage("receive_change_time_system"));
    }

    public void parseUserInfo(byte[] bytes){
        // Only logs the user profile bytes and a step count read from byte 4; nothing is stored.
        LogUtils.logClass(getClass(),"用户性别:"+(bytes[0]&0xff));
        LogUtils.logClass(getClass(),"用户年龄:" +(bytes[1]&0xff));
        LogUtils.logClass(getClass(),"用户身高:"+(bytes[2]&0xff));
        LogUtils.logClass(getClass(),"用户体重:" +(bytes[3]&0xff));
        LogUtils.logClass(getClass(),"用户步数:" +(NumberUtils.bytesToInt(bytes,4)));

    }

    @Override
    public void onGpsMinuteData(BluetoothPacket packet) {
        byte[] f = packet.getData();
        if (f == null || f.length < 5) {
            return;
        }
        // The packet starts with the sport id, then a record count in byte 4 and that many 18-byte
        // records from byte 5; a packet shorter than 5 + 18 × count is ignored, so two records
        // need 41 bytes.
        long sport_id = NumberUtils.readLong(f, 0);
        int split_num = f[4] & 0xff;
        LogUtils.logMessage("gps_log","gps 分钟数据21sport_id:"+sport_id);
        if (f.length < split_num * 18 + 5) {
            return;
        }
        // Only a sport already stored under this id with a non-zero type is updated.
        SportDetailData sport = ((HealthDataModel) model).querySportDetail(sport_id);
        if (sport == null) return;
        if (sport.getSportType() == 0) return;
        currentSport = sport;
        currentSport.setSport_id((int) sport_id);
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        clearGpsIfChanged(currentSport);

        String oldData = currentSport.getGpsMinuteArr();
        if (oldData==null){
            oldData="";
        }

        StringBuilder builder = new StringBuilder(oldData);
        // New records are appended after any earlier ones with a comma, so several packets for one
        // sport build a single string.
        if (!oldData.isEmpty()){
            builder.append(",");
        }


        for (int i = 0; i < split_num; i++) {
            int offset = i * 18;
            long start_time = NumberUtils.readLong(f, offset + 5);
            int busgpsleven = NumberUtils.readShort(f, offset + 9);

            int nYaw = NumberUtils.readShort(f, offset + 11);
            int dGpsSpeed = NumberUtils.readShort(f, offset + 13);

            int nHeartRate = NumberUtils.readInt(f, offset + 15);

            long timeStamp = NumberUtils.readLong(f, offset + 19);

            // Each record is written as
            // start_time|busgpsleven|nYaw|dGpsSpeed|nHeartRate|timeStamp, records separated by
            // commas.
            builder.append(start_time);
            builder.append("|");
            builder.append(busgpsleven);
            builder.append("|");
            builder.append(nYaw);
            builder.append("|");
            builder.append(dGpsSpeed);
            builder.append("|");
            builder.append(nHeartRate);
            builder.append("|");
            builder.append(timeStamp);
            if (i!=split_num-1){
                builder.append(",");
            }
        }
        LogUtils.logMessage("gps_log","gps 分钟数据2:"+ builder.toString().split(",").length);
        currentSport.setGpsMinuteArr(builder.toString());
        addDisposable(Flowable.just(currentSport).map(
                        sportDetailData -> saveSportDetail4(sportDetailData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(detail -> onSportDetailResult((SportDetailData) detail), throwable -> onStravaSaveError((Throwable) throwable)));
    }

    public void parseDrinkReminder(byte[] bytes){
        LogUtils.logClass(getClass(),"喝水提醒开关:"+bytes[0]);
        LogUtils.logClass(getClass(),"喝水提醒开始小时:" +bytes[1]);
        LogUtils.logClass(getClass(),"喝水提醒开始分钟:"+bytes[2]);
        LogUtils.logClass(getClass(),"喝水提醒结束小时:" +bytes[3]);
        LogUtils.logClass(getClass(),"喝水提醒结束分钟:" +bytes[4]);
        LogUtils.logClass(getClass(),"喝水提醒重复:" +NumberUtils.toBinaryString(bytes[5]).substring(0,7));

        int frequency ;
        // Interval bytes 6 and 7 are big-endian for watch type 3 and little-endian for any other
        // type, so 0x00 0x3C and 0x3C 0x00 both give 60 on their matching type.
        if (WatchBleManager.getInstance().getWatchType()== 3){
            frequency = bytes[6]<<8 & 0xff00 ;
            frequency |= (bytes[7]& 0xff);
            LogUtils.logClass(getClass(),"喝水提醒间隔:" +frequency);
        }else {
            frequency = bytes[7]<<8 & 0xff00 ;
            frequency |= (bytes[6]& 0xff);
            LogUtils.logClass(getClass(),"喝水提醒间隔:" +frequency);
        }
        int startHour = bytes[1];
        int startMinute = bytes[2];
        int endHour = bytes[3];
        int endMinute = bytes[4];
        if (WatchBleManager.getInstance().getWatchType()==3){
            frequency = bytes[6]<<8 & 0xff00 ;
            frequency |= (bytes[7]& 0xff);
        }else {
            frequency = bytes[7]<<8 & 0xff00 ;
            frequency |= (bytes[6]& 0xff);
        }
        // Hours outside 0 to 23 and minutes outside 0 to 59 fall back to 0.
        if (startHour>23||startHour<0){
            startHour=0;
        }
        if (startMinute>59||startMinute<0){
            startMinute=0;
        }
        if (endHour>23||endHour<0){
            endHour=0;
        }
        if (endMinute>59||endMinute<0){
            endMinute=0;
        }
        // An interval not found in NumberUtils.getDrinkIntervals is replaced by 30, as is an
        // interval of 0.
        List<String> times = NumberUtils.getDrinkIntervals();
        boolean found = false;
        for (int i = 0; i < times.size(); i++) {
            if (frequency==Integer.parseInt(times.get(i))){
                found = true;
                break;
            }
        }
        // 不在可选间隔列表中的值视为无效
        if (!found) {
            frequency = 0;
        }
        if (frequency == 0) {
            frequency = 30;
        }
        // The repeat days are the first seven characters of byte 5's binary string.
        SPUtils.getEditor(context)
                .putBoolean("DRINK_SWITCH",bytes[0]==1)
                .putString("DRINK_REPEAT_WEEK", NumberUtils.toBinaryString(bytes[5]).substring(0,7))
                .putInt("DRINK_START_TIME",startHour)
                .putInt("DRINK_START_TIME_MIN",startMinute)
                .putInt("DRINK_STOP_TIME",endHour)
                .putInt("DRINK_STOP_TIME_MIN",endMinute)
                .putInt("DRINK_FREQUENCY",frequency)
                .apply();

        EventBus.getDefault().post(new EventMessage("receive_change_water"));
    }


    @Override
    public void onGpsRoundData(BluetoothPacket packet) {
        byte[] f = packet.getData();

        // Same layout as onGpsMinuteData but with 28-byte records: a packet shorter than 5 + 28 ×
        // count is ignored, so one record needs 33 bytes.
        if (f == null || f.length < 5) {
            return;
        }

        // 解析 sport_id
        long sport_id = NumberUtils.readLong(f, 0);

        // 解析 split_num
        int split_num = f[4] & 0xff;
        LogUtils.logMessage("gps_log","gps 圈数数据sport_id:"+sport_id);
        // 校验数据长度
        if (f.length < split_num * 28 + 5) {
            return; // 错误：数据长度不足
        }

        SportDetailData sport = ((HealthDataModel) model)
                .querySportDetail(sport_id);
        if (sport == null) return;
        if (sport.getSportType() == 0) return;
        currentSport = sport;

        currentSport.setSport_id((int) sport_id);
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        clearGpsIfChanged(currentSport);

        String oldData = currentSport.getGpsRoundArr();
        if (oldData==null){
            oldData="";
        }

        StringBuilder builder = new StringBuilder(oldData);
        if (!oldData.isEmpty()){
            builder.append(",");
        }

        for (int i = 0; i < split_num; i++) {
            int offset = i * 28;
            int offset2 = offset + 5;

            // start_time
            long start_time = NumberUtils.readLong(f, offset2);
            offset2 += 4;

            // split_hr_hr
            int split_hr_hr = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_hr_mi
            int split_hr_mi = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_hr_sec
            int split_hr_sec = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_unit_dis_s
            int split_unit_dis_s = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_dis_dis
            int split_dis_dis = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // avg_pace
            int avg_pace = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_sport_dis
            int split_sport_dis = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_gps_sche
            int split_gps_sche = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // avg_speed
            int avg_speed = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // sport_kcal
            int sport_kcal = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // start_time2
            long start_time2 = NumberUtils.readLong(f, offset2);


            // Each lap is written as its twelve fields joined by '|' in packet order, laps
            // separated by commas and appended to any earlier string.
            builder.append(start_time);
            builder.append("|");
            builder.append(split_hr_hr);
            builder.append("|");
            builder.append(split_hr_mi);
            builder.append("|");
            builder.append(split_hr_sec);
            builder.append("|");
            builder.append(split_unit_dis_s);
            builder.append("|");
            builder.append(split_dis_dis);
            builder.append("|");
            builder.append(avg_pace);
            builder.append("|");
            builder.append(split_sport_dis);
            builder.append("|");
            builder.append(split_gps_sche);
            builder.append("|");
            builder.append(avg_speed);
            builder.append("|");
            builder.append(sport_kcal);
            builder.append("|");
            builder.append(start_time2);
            if (i!=split_num-1){
                builder.append(",");
            }
        }

        // 保存运动记录分圈数据
        currentSport.setGpsRoundArr(builder.toString());
        addDisposable(Flowable.just(currentSport)
                .map(sportDetailData -> saveSportDetail3(sportDetailData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(detail -> onSportDetailSynced((SportDetailData) detail), throwable -> handleDeleteError((Throwable) throwable)));
    }


    @Override
    public void onMtkOxygenData(String[] str) {
        // Only the third element is parsed, as 'yyyy-MM-dd HH:mm:ss|value'.
        String gps_id = str[2];


        addDisposable(Flowable.just(gps_id)
                .map(sportDetailData -> parseMtkOxygen(sportDetailData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(simpleHttpDatas -> postMtkOxygen((OxygenData) simpleHttpDatas), throwable -> handleLoadError((Throwable) throwable)));
    }

    @Override
    public void parseFirmwareInfo(byte[] f) {

        int main_version;
        String version;
        int update_platform;
        int device_code1;
        int device_code2;
        int device_code3;
        // Bytes 5 to 7 form the dotted version from signed values, byte 8 the upgrade platform,
        // and bytes 9 to 11 a 24-bit big-endian device code, e.g. 01 02 03 gives 66051.
        main_version = f[5];
        int sub_ver1 = f[6];
        int sub_ver2 = f[7];
        version = main_version+"."+sub_ver1+"."+sub_ver2;
        LogUtils.logClass(getClass(),"固件信息版本: "+version);
        update_platform = f[8];
        LogUtils.logClass(getClass(),"升级平台: "+update_platform);

        device_code1 = (int) (f[9]<<16 & 0xff0000);
        device_code2 = (int) (f[10]<<8 & 0xff00);
        device_code3 = (int) (f[11] & 0xff);
        int deviceCode = device_code1|device_code2|device_code3;

        SPUtils.getFileEditor(context,"FIRMWARE_INFO").putString("FIRMWARE_VERSION",version)
                .putInt("FIRMWARE_TYPE",update_platform)
                .putString("FIRMWARE_CODE",deviceCode+"")
                .apply();
        LogUtils.logClass(getClass(),"手环序列号："+deviceCode);
        EventBus.getDefault().post(new EventMessage("receive_device_version"));

        // An unbound device is bound; a bound one goes through updateBoundDevice, which only
        // refreshes the adapter data. Update information is requested either way.
        int watchType = WatchBleManager.getInstance().getWatchType();
        String saleVersion;
        if (watchType == 1) {
            saleVersion = DeviceInfo2.WATCH_TYPE_ONE.toString();
        } else {
            saleVersion = DeviceInfo2.DEFAULT.toString();
        }
        Boolean isBind = (Boolean) SPUtils.getValue(context,"bind_device",Boolean.FALSE);
        if (!isBind){
            bindDevice(watchType, deviceCode, saleVersion, version);
        }else {
            updateBoundDevice(watchType, deviceCode, saleVersion, version);
        }
        requestFirmwareUpdateInfo(watchType,deviceCode);
    }



    @Override
    public void onNewEcgData(BluetoothPacket packet) {
        byte[] f = packet.getData();
        if (f == null) {
            return;
        }
        if (f.length == 0){
            return;
        }
        // Byte 6, read unsigned, is posted as the new ECG index; a packet shorter than seven bytes
        // throws.
        int ecgIndex = f[6] & 0xff;
        EventBus.getDefault().post(new EventMessage("receive_frk_new_ecg_data",ecgIndex));
    }

    @Override
    public void resetCurrentSportId() {
        currentSportId = -1L;
    }

    @Override
    public void onHistoryBloodOxygen(List<CRPHistoryBloodOxygenInfo> infoList) {
        // Zero readings are filtered out before building, so buildOxygenData's own zero check does
        // not fire on this path.
        addDisposable(Flowable.fromIterable(infoList)
                .filter(info -> info.getBo() != 0)
                .map(info -> buildOxygenData(info))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(simpleHttpDatas -> postOxygenData2(simpleHttpDatas), throwable -> ignoreSportPostError(throwable)));
    }

    @Override
    public void onTemperatureData(byte[] f) {
        // The same array reaches parseBodyTemperature as both arguments.
        addDisposable(Flowable.just(f)
                .map(bytes -> parseBodyTemperature(f, bytes))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(simpleHttpDatas -> postTemperature((TemperatureData) simpleHttpDatas), throwable -> onTemperatureError((Throwable) throwable)));
    }

    /**
     * Only the watch type and device code are passed on to updateDeviceAdapter.
     */
    public void updateBoundDevice(int watchType, int deviceCode, String saleVersion, String version) {
        updateDeviceAdapter(watchType, deviceCode);
    }

    public void getStravaToken(String stravaCode) {
        addDisposable(((HealthDataModel)model).requestStravaToken(stravaCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handleStravaTokenResponse((Response) response), throwable -> handleStravaTokenError((Throwable) throwable)));

    }

    /**
     * Posts the night saved by buildSleepData under the sleep key.
     */
    private static void postSleepData3(SleepData sleepData) {
        LogUtils.d(TAG, "tjd sleepData = " + sleepData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", sleepData));
    }

    private static void logSleepError(Throwable throwable) {
        LogUtils.error(TAG, "tjd sleepData error = " + throwable.getMessage());
    }

    /**
     * Builds and saves a one-reading heart day for onHeartRateReceived: the header is keyed to
     * midnight of today and the detail to the current second with the given status.
     */
    private HeartData saveHeartWithStatus(int status, Integer heartRate) {
        String macAddress = UserOperationManager.get().getMac();
        String dateString = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(dateString);
        long detailTimestamp = System.currentTimeMillis() / 1000;
        HeartData heartData = new HeartData();
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(macAddress);
        heartData.setAvgHeart(heartRate);
        heartData.setMaxHeart(heartRate);
        heartData.setMinHeart(heartRate);
        heartData.setHeartRate(heartRate);
        heartData.setUpload(false);
        heartData.setDateTimes(DateUtils.formatDate(new Date()));
        heartData.setTimestamp(timestamp);
        heartData.setDetailTimestamp(timestamp);
        HeartDetailData detailData = new HeartDetailData();
        detailData.setHeart(heartRate);
        detailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(detailTimestamp);
        detailData.setDetailTimestamp(timestamp);
        detailData.setStatus(status);
        detailData.setUpload(false);
        List<HeartDetailData> details = new ArrayList<>();
        details.add(detailData);
        heartData.setHeartDetails(details);
        return ((DataModel) model).saveHeartData(heartData);
    }

    /**
     * Groups 'date time|steps|distance|calories' strings into one StepData per day with one detail
     * per hour, without saving; the do-while skips entries without exactly four fields. Distance
     * is divided by 10000 and kept to two decimals, calories by 10 and kept to three, so
     * '…|1200|8500|450' gives 1200 steps, 0.85 and 45.0. An empty field counts as 0.
     */
    private static Iterable toStepDataList(List exerciseData) {
        List<StepData> stepDataList = new ArrayList<>();
        Iterator iterator = exerciseData.iterator();

        while (true) {
            String[] detail;
            do {
                if (!iterator.hasNext()) {
                    return stepDataList;
                }

                String exerciseDatum = (String) iterator.next();
                detail = exerciseDatum.split("\\|");
            } while (detail.length != 4); //这里非有效数据，直接滤过

            String[] date = detail[0].split(" ");
            String date0 = date[0];
            String time = date[1];

            String[] dates = date0.split("-");
            String year = dates[0];
            String month = dates[1];
            String day = dates[2];
            date0 = year + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(month))
                    + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(day));

            double calorie = 0;
            double distance = 0;
            int step = 0;
            if (!TextUtils.isEmpty(detail[1])) {
                step = Integer.parseInt(detail[1]);
            }
            if (!TextUtils.isEmpty(detail[2])) {
                distance = Double.parseDouble(detail[2]) / 10000;
                distance = Double.parseDouble(NumberUtils.formatDecimal(2, distance + ""));
            }
            if (!TextUtils.isEmpty(detail[3])) {
                calorie = Double.parseDouble(detail[3]) / 10;
                calorie = Double.parseDouble(NumberUtils.formatDecimal(3, calorie + ""));
            }
            long detailTimestamp = DateUtils.dateToTimestamp(date0);

            String[] split = time.split(":");
            int hour = Integer.parseInt(split[0]);
            String dateTimes = date0 + " "
                    + String.format(Locale.ENGLISH, "%02d", hour) + ":00:00";
            long timestamp = DateUtils.parseTimestamp(dateTimes,
                    "yyyy-MM-dd HH:mm:ss");

            String macAddress = UserOperationManager.get().getMac();
            StepDetailData stepDetailData = new StepDetailData();
            stepDetailData.setRealStep(step);
            stepDetailData.setRealCalorie(calorie);
            stepDetailData.setRealDistance(distance);
            stepDetailData.setTimestamp(timestamp);
            stepDetailData.setDateTimes(dateTimes);
            stepDetailData.setHour(hour);
            stepDetailData.setStepDetailTimestamp(detailTimestamp);

            // A second entry for the same day and hour is added into that hour's detail, which
            // also takes the later timestamp; the day totals always grow by each entry's values,
            // so they equal the sum of all entries.
            boolean dataExist = false;
            if (stepDataList.size() > 0) {
                for (StepData stepData : stepDataList) {
                    if (stepData.getTimestamp() == detailTimestamp) {
                        List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
                        if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
                            boolean detailExist = false;
                            for (int i = 0; i < stepDetailDataList.size(); i++) {
                                StepDetailData existingDetail = stepDetailDataList.get(i);
                                if (existingDetail.getHour() == stepDetailData.getHour()) {
                                    int totalStep = existingDetail.getRealStep()
                                            + stepDetailData.getRealStep();
                                    double totalCalorie = existingDetail.getRealCalorie()
                                            + stepDetailData.getRealCalorie();
                                    double totalDistance = existingDetail.getRealDistance()
                                            + stepDetailData.getRealDistance();
                                    existingDetail.setTimestamp(stepDetailData.getTimestamp());
                                    existingDetail.setRealStep(totalStep);
                                    existingDetail.setRealCalorie(totalCalorie);
                                    existingDetail.setRealDistance(totalDistance);
                                    detailExist = true;
                                    break;
                                }
                            }
                            if (!detailExist) {
                                stepDetailDataList.add(stepDetailData);
                            }
                        } else {
                            if (stepDetailDataList == null)
                                stepDetailDataList = new ArrayList<>();
                            stepDetailDataList.add(stepDetailData);
                        }

                        stepData.setTotalStep(stepData.getTotalStep() + step);
                        stepData.setTotalDistance(stepData.getTotalDistance() + distance);
                        stepData.setTotalCalorie(stepData.getTotalCalorie() + calorie);
                        stepData.setStepDetails(stepDetailDataList);
                        dataExist = true;
                        break;
                    }
                }
            }

            if (!dataExist) {
                List<StepDetailData> stepDetailDataList = new ArrayList<>();
                stepDetailDataList.add(stepDetailData);
                StepData stepData = new StepData();
                stepData.setMid(UserOperationManager.get().getUid());
                stepData.setMacAddress(macAddress);
                stepData.setStepDetailTimestamp(detailTimestamp);
                // New days get device type 1 and are keyed to midnight of their date.
                stepData.setDeviceType(1);
                stepData.setTimestamp(detailTimestamp);
                stepData.setDateTimes(date0);
                stepData.setTotalStep(step);
                stepData.setTotalCalorie(calorie);
                stepData.setTotalDistance(distance);
                stepData.setStepDetails(stepDetailDataList);
                stepDataList.add(stepData);
            }
        }
    }

    private StepData saveStepData2(StepData bean) {

        return ((DataModel) model).saveStepDataWithDetails(bean);
    }

    /**
     * Same record shape as saveHeartWithStatus but with no status set; onHeartBytesReceived uses
     * it for each positive reading.
     */
    private HeartData saveRealTimeHeart(int realHeart, byte[] bytes) {
        LogUtils.info(TAG, "实时心率 ： " + realHeart);
        String macAddress = UserOperationManager.get().getMac();
        String dateString = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(dateString);
        long detailTimestamp = System.currentTimeMillis() / 1000;
        HeartData heartData = new HeartData();
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(macAddress);
        heartData.setAvgHeart(realHeart);
        heartData.setMaxHeart(realHeart);
        heartData.setMinHeart(realHeart);
        heartData.setHeartRate(realHeart);
        heartData.setUpload(false);
        heartData.setDateTimes(DateUtils.formatDate(new Date()));
        heartData.setTimestamp(timestamp);
        heartData.setDetailTimestamp(timestamp);
        HeartDetailData detailData = new HeartDetailData();
        detailData.setHeart(realHeart);
        detailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(detailTimestamp);
        detailData.setDetailTimestamp(timestamp);
        detailData.setUpload(false);
        List<HeartDetailData> details = new ArrayList<>();
        details.add(detailData);
        heartData.setHeartDetails(details);
        return ((DataModel) model).saveHeartData(heartData);
    }

    public boolean isFirmwareSupported() {
        // Returns true when no firmware version is stored. Otherwise V or v is stripped and the
        // dotted parts are combined as first × 1000000 + second × 10000 + third, so '2.5.7' gives
        // 2050007 and '2.5' gives 2050000; the result is tested against a fixed range and one
        // exact value paired with a stored code. A version without a dot throws
        // ArrayIndexOutOfBoundsException and a non-numeric part NumberFormatException.
        String firmwareVersion = (String) SPUtils.getFromFile(MyApp.getInstance(), "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String firmwareCode = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        if (!TextUtils.isEmpty(firmwareVersion)) {
            if (firmwareVersion.contains("V")) {
                firmwareVersion = firmwareVersion.replace("V", "");
            }
            if (firmwareVersion.contains("v")) {
                firmwareVersion = firmwareVersion.replace("v", "");
            }
            String[] strArr = firmwareVersion.split("\\.");
            int i = 0;
            if (strArr.length >= 3) {
                i = 0 + (Integer.parseInt(strArr[0]) * 1000000);
                i += Integer.parseInt(strArr[1]) * 10000;
                i += Integer.parseInt(strArr[2]);
            } else {
                i = 0 + (Integer.parseInt(strArr[0]) * 1000000);
                i += Integer.parseInt(strArr[1]) * 10000;
            }
            if ((i >= 1310048 && i < 1330086) || (i == 1240081 && "88019".equals(firmwareCode))) {
                return true;
            }
            return false;
        }
        return true;
    }

    private static void postSportData3(List data) {
        if (data != null && data.size() > 0)
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", data.get(0)));
    }

    private static void swallowSportError(Throwable throwable) {
    }

    private static void swallowBloodError(Throwable throwable) {
    }

    /**
     * Converts SDK sport records into SportDetailData and saves them all in one saveSportDetails
     * call. Start time arrives in milliseconds and becomes seconds; distance is multiplied by 1000
     * before storing, and record types missing from the switch become 0. Each record's items
     * supply the per-item step, heart, calorie, stride and cadence strings, and the speed and pace
     * strings per accumulated distance of 1.
     */
    private List toSportDataList(List sportRecord) {
        List<SportDetailData> sportDetailDataList = new ArrayList();
        long timestamp = 0;
        String dateTimes = "";
        for (int i = 0; i < sportRecord.size(); i++) {
            SportRecord record = (SportRecord) sportRecord.get(i);
            int totalStep = record.getSteps();

            float calorie = record.getCalorie();

            float distance = record.getDistance();

            int duration = record.getDuration();
            int sportType = record.getSportType();

            long startTime = record.getStartTime() / 1000;
            timestamp = startTime;
            dateTimes = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");

            LogUtils.d(TAG, "sport steps = " + totalStep + " ; calorie = " + calorie
                    + " ; distance = " + distance + " ; duration = " + duration + " ; dateTimes = " + dateTimes + " ; sportType = " + sportType);
            SportDetailData sportDetailData = new SportDetailData();
            sportDetailData.setMid(UserOperationManager.get().getUid());
            sportDetailData.setMac(UserOperationManager.get().getMac());
            sportDetailData.setDateTimes(dateTimes);
            sportDetailData.setSportTimes(timestamp);
            sportDetailData.setStepNumber(totalStep);
            sportDetailData.setCalorie(calorie);
            sportDetailData.setDistance(distance * 1000);//运动过程中的距离*1000
            sportDetailData.setDuration(duration);
            sportDetailData.setDeviceType(0);
            sportDetailData.setAltitude(0);
            sportDetailData.setPauseNumber(0);
            sportDetailData.setPauseTime(0);
            sportDetailData.setUpload(false);
            switch (record.getSportType()) {
                case 1:
                    sportDetailData.setSportType(11);
                    break;
                case 5:
                    sportDetailData.setSportType(2);
                    break;
                case 9:
                    sportDetailData.setSportType(3);
                    break;
                case 13:
                    sportDetailData.setSportType(1);
                    break;
                case 17:
                    sportDetailData.setSportType(4);
                    break;
                case 21:
                    sportDetailData.setSportType(10);
                    break;
                case 25:
                    sportDetailData.setSportType(18);
                    break;
                case 29:
                    sportDetailData.setSportType(9);
                    break;
                case 33:
                    sportDetailData.setSportType(17);
                    break;
                case 37:
                    sportDetailData.setSportType(23);
                    break;
                case 41:
                    sportDetailData.setSportType(14);
                    break;
                case 45:
                    sportDetailData.setSportType(16);
                    break;
                case 49:
                    sportDetailData.setSportType(8);
                    break;
                default:
                    sportDetailData.setSportType(0);
                    break;

            }

            sportDetailData.setAltitudeDetails("");
            sportDetailData.setSportTrajectoryDetails("");
            //步幅
            sportDetailData.setStride(record.getSteps() == 0 ? 0 : (int) (record.getDistance() * 1000.0f / record.getSteps() * 100.0f));
            //步频
            sportDetailData.setCadence(record.getDuration() == 0 ? 0 : record.getSteps() * 60 / record.getDuration());
            //平均速度
            sportDetailData.setSpeed(calculateSpeed(record.getDistance() * 3600.0f, record.getDuration()));
            //平均配速
            sportDetailData.setPace(NumberUtils.calculatePace(record.getDuration(), record.getDistance() * 1000));

            StringBuilder stepSb = new StringBuilder();
            StringBuilder heartSb = new StringBuilder();
            StringBuilder calorieSb = new StringBuilder();
            StringBuilder speedSb = new StringBuilder();
            StringBuilder paceSb = new StringBuilder();
            StringBuilder strideSb = new StringBuilder();
            StringBuilder stepFrequencySb = new StringBuilder();

            List<SportItem> items = record.getItems();
            float kmItemDistance = 0;
            float kmItemDurations = 0;
            int minHeartRate = 0;
            int totalHeartRate = 0;
            int maxHeartRate = 0;
            for (int j = 0; j < items.size(); j++) {
                SportItem sportItem = items.get(j);
                int step = sportItem.getSteps();
                float calorie2 = sportItem.getCalorie();
                float distance2 = sportItem.getDistance();
                int heartRate = sportItem.getHeartRate();
                LogUtils.d(TAG, "sportItem step = " + step + " ; calorie = " + calorie2
                        + " ; distance = " + distance2 + " ; duration = " + sportItem.getDuration());
                int duration1 = sportItem.getDuration();
                // Item times advance by each item's duration, so each step entry is stamped at the
                // end of its item.
                long startTime1 = timestamp + duration1;
                timestamp = startTime1;

                if (stepSb.length() > 0)
                    stepSb.append(",");
                if (heartSb.length() > 0)
                    heartSb.append(",");
                if (calorieSb.length() > 0)
                    calorieSb.append(",");
                if (strideSb.length() > 0)
                    strideSb.append(",");
                if (stepFrequencySb.length() > 0)
                    stepFrequencySb.append(",");
                stepSb.append(timestamp);
                stepSb.append("|");
                stepSb.append(step);
                stepSb.append("|");
                stepSb.append(distance2 * 1000);
                //平均心率
                if (minHeartRate == 0) {
                    minHeartRate = heartRate;
                }
                if (maxHeartRate == 0) {
                    maxHeartRate = heartRate;
                }
                minHeartRate = Math.min(minHeartRate, heartRate);
                maxHeartRate = Math.max(maxHeartRate, heartRate);
                totalHeartRate += heartRate;
                heartSb.append(heartRate);
                //总热量
                calorieSb.append(calorie2);
                //步幅(m) * 100
                strideSb.append(step == 0 ? 0 : (int) (distance2 * 1000f / step * 100f));
                //步频
                stepFrequencySb.append(duration1 == 0 ? 0 : (int) (step / ((double) duration1 * 1.0 / 60.0)));
                kmItemDistance += distance2;
                kmItemDurations += duration1;
                // Speed and pace are emitted each time accumulated item distance reaches 1, after
                // which the sums restart; a remainder below 1 at the last item gets a final entry.
                // Example: items of 0.6, 0.5 and 0.3 give one entry for 1.1 after the second item
                // and one for 0.3 at the end.
                if (kmItemDistance >= 1) {
                    //平均速度
                    if (speedSb.length() > 0)
                        speedSb.append(",");
                    if (paceSb.length() > 0)
                        paceSb.append(",");
                    speedSb.append(kmItemDistance * 3600.0f / kmItemDurations);
                    //平均配速,km item
                    paceSb.append(NumberUtils.calculatePace((long)kmItemDurations, kmItemDistance * 1000));
                    kmItemDistance = 0;
                    kmItemDurations = 0;
                } else if (j == items.size() - 1) {
                    //平均速度
                    if (speedSb.length() > 0)
                        speedSb.append(",");
                    if (paceSb.length() > 0)
                        paceSb.append(",");
                    speedSb.append(kmItemDistance * 3600.0f / kmItemDurations);
                    //平均配速,km item
                    paceSb.append(NumberUtils.calculatePace((long)kmItemDurations, kmItemDistance * 1000));
                }
            }
            // Average heart is integer division over all items, zero-valued ones included; with no
            // items it is 0.
            int itemHeart = items.isEmpty() ? 0 : (int) (totalHeartRate / items.size());
            sportDetailData.setStepDetail(stepSb.toString());
            sportDetailData.setHeart(itemHeart);
            sportDetailData.setMinHeart(minHeartRate);
            sportDetailData.setMaxHeart(maxHeartRate);
            sportDetailData.setHeartDetails(heartSb.toString());
            sportDetailData.setCalorieDetails(calorieSb.toString());
            sportDetailData.setSpeedDetails(speedSb.toString());
            sportDetailData.setPaceDetails(paceSb.toString());
            sportDetailData.setStrideDetails(strideSb.toString());
            sportDetailData.setStepFrequencyDetails(stepFrequencySb.toString());
            sportDetailDataList.add(sportDetailData);
        }
        return ((DataModel) model).saveSportDetails(sportDetailDataList);
    }

    /**
     * Groups SDK blood readings into one BloodData per day without saving. Times arrive in
     * milliseconds and become seconds; a reading whose timestamp already exists in its day is
     * dropped, otherwise it is added and the day's min, max and integer averages are recomputed.
     * Example: 120/80 and 130/85 on one day give min 120/80, max 130/85 and averages 125/82 after
     * truncation.
     */
    private static Iterable<BloodData> groupBloodData(List res) {

        // 设置数据的平均值、(平均值)、最小值、最大值
        List<BloodData> finalBloodDataList = new ArrayList<>();
        for (BloodPressureItem itemData : (List<BloodPressureItem>) res) {
            int avg_ssb = itemData.getSbp();
            int avg_dbp = itemData.getDbp();
            //时间戳 毫秒转秒
            long timestamp = itemData.getTime() / 1000;
            //dateTime 年月日 时：分：秒
            String dateTime = DateUtils.formatTime(timestamp, "yyyy-MM-dd HH:mm:ss");
            String yearMouthDay = DateUtils.formatTime(timestamp, "yyyy-MM-dd");
            long yearMouthDayTimeStamp = DateUtils.parseTimestamp(yearMouthDay, "yyyy-MM-dd");
            String mac = UserOperationManager.get().getMac();
            int max_ssb = avg_ssb;
            int min_ssb = avg_ssb;
            int max_dbp = avg_dbp;
            int min_avg_dbp = avg_dbp;
            //保存血压子表数据
            BloodDetailData detailData = new BloodDetailData();
            detailData.setSBP(avg_ssb);
            detailData.setDBP(avg_dbp);
            detailData.setTimestamp(timestamp);
            detailData.setDateTimes(dateTime);
            detailData.setUpload(false);
            detailData.setBloodDetailTimestamp(yearMouthDayTimeStamp);

            boolean newMianBl = true;
            if (finalBloodDataList.size() > 0) {
                for (BloodData bloodData : finalBloodDataList) {
                    //说明之前已经存在这个日期 只需要在原有的基础上修改值
                    if (bloodData.getTimestamp() == yearMouthDayTimeStamp) {
                        List<BloodDetailData> details = bloodData.getBloodDetails();
                        if (details != null && details.size() > 0) {
                            //如果不为空 则更新
                            boolean haveBL = true;
                            for (int i = 0; i < details.size(); i++) {
                                BloodDetailData bloodDetailData = details.get(i);
                                //说明当前集合有这个子数据 则舍弃
                                if (bloodDetailData.getTimestamp() == timestamp) {
                                    haveBL = true;
                                    break;
                                } else {
                                    haveBL = false;
                                }
                            }
                            if (haveBL) {
                                //如果有则忽略
                            } else {
                                //如果集合中没有对应的子表数据 则添加
                                details.add(detailData);
                            }
                        } else {
                            //说明之前是缺测  则重新插入集合
                            if (details == null) {
                                details = new ArrayList<>();
                            }
                            details.add(detailData);
                        }
                        max_ssb = 0;
                        max_dbp = 0;
                        min_ssb = 0;
                        min_avg_dbp = 0;
                        int sum_ssb = 0;
                        int sum_dbp = 0;
                        for (int i = 0; i < details.size(); i++) {
                            int ssb = details.get(i).getSBP();
                            int dbp = details.get(i).getDBP();
                            if (i == 0) {
                                min_ssb = ssb;
                                min_avg_dbp = dbp;
                            } else {
                                if (min_ssb > ssb) {
                                    min_ssb = ssb;
                                }
                                if (min_avg_dbp > dbp) {
                                    min_avg_dbp = dbp;
                                }
                            }
                            if (max_dbp < dbp) {
                                max_dbp = dbp;
                            }
                            if (max_ssb < ssb) {
                                max_ssb = ssb;
                            }
                            sum_dbp = sum_dbp + dbp;
                            sum_ssb = sum_ssb + ssb;
                        }
                        int avgSSBP = details.size() == 0 ? 0 : sum_ssb / details.size();
                        int avgDBP = details.size() == 0 ? 0 : sum_dbp / details.size();

                        bloodData.setMinSBP(min_ssb);
                        bloodData.setMinDBP(min_avg_dbp);
                        bloodData.setMaxSBP(max_ssb);
                        bloodData.setMaxDBP(max_dbp);
                        bloodData.setAvgSBP(avgSSBP);
                        bloodData.setAvgDBP(avgDBP);

                        //跳出主表循环
                        newMianBl = false;
                        break;
                    }
                    //不存在这个日期
                    else {
                        newMianBl = true;
                    }
                }
            }

            //不存在这个日期 就新创建
            if (newMianBl) {
                max_ssb = avg_ssb;
                max_dbp = avg_dbp;
                min_ssb = avg_ssb;
                min_avg_dbp = avg_dbp;
                List<BloodDetailData> details = new ArrayList<>();
                details.add(detailData);

                BloodData bloodData = new BloodData();
                bloodData.setMid(UserOperationManager.get().getUid());
                bloodData.setMacAddress(mac);
                bloodData.setTimestamp(yearMouthDayTimeStamp);
                bloodData.setDateTimes(yearMouthDay);
                bloodData.setBloodDetailTimestamp(yearMouthDayTimeStamp);
                bloodData.setAvgDBP(avg_dbp);
                bloodData.setAvgSBP(avg_ssb);
                bloodData.setMaxDBP(max_dbp);
                bloodData.setMaxSBP(max_ssb);
                bloodData.setMinDBP(max_dbp);
                bloodData.setMinSBP(min_ssb);
                bloodData.setBloodDetails(details);
                finalBloodDataList.add(bloodData);
            }
        }

        return finalBloodDataList;
    }

    private List uploadSportDetail2(SportDetailData bean) {
        return ((DataModel) model).mergeSportDetail(bean);
    }

    // 解析 "时间|血氧值" 格式的实时血氧
    private OxygenData parseMtkOxygen(String text) {
        // The header keeps only the date part while the detail keeps the full time; both are keyed
        // to midnight of that date.
        String dateTime = text.split("\\|")[0];
        int oxygen = Integer.parseInt(text.split("\\|")[1]);
        LogUtils.i(TAG, "MTK实时血氧 ： " + oxygen);
        String mac = UserOperationManager.get().getMac();
        long dayTimestamp = DateUtils.parseTimestamp(dateTime.split(" ")[0], "yyyy-MM-dd");
        long timestamp = DateUtils.parseTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss");
        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(mac);
        oxygenData.setOxygen(oxygen);
        oxygenData.setAvgOxygen(oxygen);
        oxygenData.setMinOxygen(oxygen);
        oxygenData.setMaxOxygen(oxygen);
        oxygenData.setUpload(false);
        oxygenData.setDateTimes(dateTime.split(" ")[0]);
        oxygenData.setTimestamp(dayTimestamp);
        oxygenData.setOxygenDetailTimestamp(dayTimestamp);
        OxygenDetailData detailData = new OxygenDetailData();
        detailData.setOxygen(oxygen);
        detailData.setDateTimes(dateTime);
        detailData.setTimestamp(timestamp);
        detailData.setOxygenDetailTimestamp(dayTimestamp);
        detailData.setUpload(false);
        List<OxygenDetailData> detailList = new ArrayList<>();
        detailList.add(detailData);
        oxygenData.setOxygenDetailDataList(detailList);
        return ((DataModel) model).saveOxygenData3(oxygenData);
    }

    private static void postMtkOxygen(OxygenData bean) {
        LogUtils.d(TAG, "mtk real oxygen = " + bean.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", bean));
    }

    private static void logStepSegmentation(StepData stepData) {
        LogUtils.info(TAG, "tjd segmentation stepData = " + stepData.toString());
    }

    private static void postRealTimeHeart(HeartData realHeartData) {
        LogUtils.d(TAG, "real heart = " + realHeartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", realHeartData));
    }

    private static void swallowOxygenError(Throwable throwable) {
    }

    /**
     * Decodes mHeartCount 8-byte history records from lenBytes into one saved HeartData. Each
     * record is reversed, byte 3 is the heart rate and bytes 4 to 7 pack the date and time in the
     * bit widths noted below. Zero rates produce no detail and stay out of min, max and average,
     * while the current rate keeps the last non-zero value. The header's day comes from the last
     * record, whatever its rate.
     */
    private HeartData parseHeartData(int mHeartCount, byte[] lenBytes, byte[] heartBytes) {

        String mac = UserOperationManager.get().getMac();
        int maxHeart = 0;
        int minHeart = 0;
        int avgHeart = 0;
        int avgCount = 0;
        int heartRate = 0;
        List<HeartDetailData> heartDetailDataList = new ArrayList<>();


        String year = "";
        String mouth = "";
        String day = "";
        String hour = "";
        String minute = "";
        String seconds = "";
        int year0 = 0;
        int mouth0 = 0;
        int day0 = 0;

        for (int i = 0; i < mHeartCount; i++) {
            //心率数据
            byte[] heartByte = new byte[8];
            System.arraycopy(lenBytes, i * 8, heartByte, 0, heartByte.length);

            byte[] timeByte = NumberUtils.reverseBytes(heartByte);
            LogUtils.i(TAG, ByteUtils.toHexString(timeByte));

            //年(6) 月(4) 日(5) 时(5) 分(6) 秒(6)
            year0 = (timeByte[4] >> 2) & 0xFF;
            mouth0 = ((timeByte[4] & 3) << 2) | ((timeByte[5] >> 6) & 3);
            day0 = (timeByte[5] >> 1 & 0x1f);
            int hour0 = ((timeByte[5] & 1) << 4) | ((timeByte[6] >> 4) & 0xf);
            int minute0 = ((timeByte[6] & 0xf) << 2) | ((timeByte[7] >> 6) & 3);
            int seconds0 = (timeByte[7] & 0x3F);

            int heart = timeByte[3] & 0xFF;

            year = String.format(Locale.ENGLISH, "20%02d", (year0));
            LogUtils.i(TAG, "heart year =" + year);

            mouth = String.format(Locale.ENGLISH, "%02d", (mouth0));
            LogUtils.i(TAG, "heart mouth =" + mouth);

            day = String.format(Locale.ENGLISH, "%02d", (day0));
            LogUtils.i(TAG, "heart day =" + day);

            hour = String.format(Locale.ENGLISH, "%02d", (hour0));
            LogUtils.i(TAG, "heart hour =" + hour);

            minute = String.format(Locale.ENGLISH, "%02d", (minute0));
            LogUtils.i(TAG, "heart minute =" + minute);

            seconds = String.format(Locale.ENGLISH, "%02d", (seconds0));
            LogUtils.i(TAG, "heart seconds =" + seconds);

            // Example: rates 70, 0, 90 give average 160 / 2 = 80, min 70, max 90 and a current
            // rate of 90; the 0 adds no detail.
            if (heart != 0) {
                //如果当前时间心率不为空则保留
                avgHeart = avgHeart + heart;
                avgCount++;

                //最大心率
                if (maxHeart < heart) maxHeart = heart;
                //最小心率
                if (minHeart == 0) {
                    minHeart = heart;
                } else {
                    if (minHeart > heart) minHeart = heart;
                }
                String yearMouthDay = year + "-" + mouth + "-" + day;
                long timestamp = DateUtils.getDayTimestamp(yearMouthDay);

                long detailTimestamp = DateUtils.getDateTimeTimestamp(yearMouthDay + " " + hour + ":" + minute + ":" + seconds);

                HeartDetailData detailData = new HeartDetailData();
                detailData.setHeart(heart);
                detailData.setDateTimes(yearMouthDay + " " + hour + ":" + minute + ":" + seconds);
                detailData.setTimestamp(detailTimestamp);
                detailData.setDetailTimestamp(timestamp);
                detailData.setUpload(false);
                heartDetailDataList.add(detailData);
            } else {
                // A zero reading takes the previous rate, so after a non-zero reading a gap never
                // sets the current rate back to zero.
                heart = heartRate;
            }
            heartRate = heart;
        }

        String yearMouthDay = year + "-" + mouth + "-" + day;
        long timestamp = DateUtils.getDayTimestamp(yearMouthDay);
        HeartData heartData = new HeartData();
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(mac);
        heartData.setAvgHeart(avgCount == 0 ? 0 : avgHeart / avgCount);
        heartData.setMaxHeart(maxHeart);
        heartData.setMinHeart(minHeart);
        heartData.setHeartRate(heartRate);
        heartData.setUpload(false);
        heartData.setDateTimes(yearMouthDay);
        heartData.setTimestamp(timestamp);
        heartData.setDetailTimestamp(timestamp);
        heartData.setHeartDetails(heartDetailDataList);
        LogUtils.i(TAG, "heart = " + heartData.toString());

        return (HeartData) ((DataModel) model).saveHeartData(heartData);
    }
}
