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

public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {

    private static final String TAG2 = HealthDataPresenter.class.getSimpleName();
    private ArrayList cachedItems = new ArrayList<>();
    /**
     * SimpleDateFormat is not thread-safe, so parseSleepData must not run on several threads at
     * once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private boolean syncing;

    private StepData parseRealStep(String str) {
        // Input is "date|steps|distance|calories". Fewer than 4 fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        String[] strArr = str.split("\\|");
        String dayTimeStr = strArr[0];
        int step = Integer.parseInt(strArr[1]);
        // Raw distance is divided by 10000 and calories by 10, each then cut to two decimals. For
        // example, 12345 becomes 1.23 and 567 becomes 56.7.
        double diastance = Double.parseDouble(strArr[2]) / 10000;
        double calorie = Double.parseDouble(strArr[3]) / 10;
        diastance = Double.parseDouble(NumberUtils.formatDecimal(2, diastance + ""));
        calorie = Double.parseDouble(NumberUtils.formatDecimal(2, calorie + ""));
        LogUtils.info(TAG2, "MTK实时步数 = " + step + " ; 实时距离 = " + diastance + " ; 实时卡路里 = " + calorie);

        StepData data = new StepData();
        data.setMid(UserOperationManager.get().getUid());
        data.setMacAddress(UserOperationManager.get().getMac());
        data.setDeviceType(0);
        data.setTotalStep(step);
        data.setTotalCalorie(calorie);
        data.setTotalDistance(diastance);
        data.setUpload(false);
        data.setTimestamp(DateUtils.dateToTimestamp(dayTimeStr));
        data.setDateTimes(dayTimeStr);
        data.setStepDetailTimestamp(DateUtils.dateToTimestamp(dayTimeStr));
        // A real-time record carries totals only, with an empty detail list.
        data.setStepDetails(new ArrayList());

        return ((DataModel) model).saveStepData(data);
    }

    private OxygenData uploadOxygen(OxygenData data) {
        return ((DataModel) model).saveOxygenData(data);
    }

    private static void notifyHistoryOxygen(OxygenData data) {
        // The log line calls data.toString(), so data must not be null.
        LogUtils.debug(TAG2, ("tjd history oxygen = " + data.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", data));
    }

    private static void notifyHistoryHeart(HeartData data) {
        LogUtils.debug(TAG2, ("history heart = " + data.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", data));
    }

    private static void notifyRealStep(StepData stepData) {
        LogUtils.debug(TAG2, ("mtk real stepData = " + stepData.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
    }

    private static void notifyRealBlood(BloodData data) {
        // Null is skipped because the save paths can return null when nothing valid was measured.
        if (data != null) {
            LogUtils.debug(TAG2, ("real blood = " + data.toString()));
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", data));
        }
    }

    /**
     * There is no null check here, so data.toString() throws on null; callers must pass a non-null
     * value.
     */
    private static void notifyTjdBlood(BloodData data) {
        LogUtils.debug(TAG2, ("tjd real blood = " + data.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_blood_data", data));
    }

    private static void notifyHeartData(HeartData data) {
        if (data != null) {
            EventBus.getDefault().post(new EventMessage("receive_response_heart_data", data));
        }
    }

    private static void notifySleepData(SleepData data) {
        if (data != null) {
            EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", data));
            LogUtils.info(TAG2, ("sleepData = " + data.toString()));
        }
    }

    // errors are ignored
    private static void onHeartError2(Throwable throwable) {
    }

    private static void onBloodUploadError(Throwable throwable) {
    }

    private static void onSleepUploadError(Throwable throwable) {
    }

    private static void onHistoryError2(Throwable throwable) {
    }

    private static void onBloodError2(Throwable throwable) {
    }

    private static void onOxygenError(Throwable throwable) {
    }

    private static void onEcgError(Throwable throwable) {
    }

    private static void onStepError(Throwable throwable) {
    }

    private static void onEcgReportSaved(EcgReportData data) {
    }

    private EcgReportData uploadEcgReport(q3.c_2 report) {
        EcgReportData data = new EcgReportData();
        // Dividing by 1000 matches the second-based timestamps used elsewhere in this class.
        long timestamp = report.a() / 1000;
        String dateTimes = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");

        StringBuilder sb = new StringBuilder();
        List<Integer> ecgData = report.c();
        // The values are joined with commas and no trailing comma, so [1, 2, 3] gives "1,2,3"; a
        // null or empty list gives "".
        if (ecgData != null && ecgData.size() > 0) {
            for (int j = 0; j < ecgData.size(); j++) {
                Integer en = ecgData.get(j);
                if (j == 0) {
                    sb.append(en);
                } else {
                    sb.append(",").append(en);
                }
            }
        }

        data.setWeight((int) UserOperationManager.get().getWeight());
        data.setHeight(UserOperationManager.get().getHeight());
        data.setMid(UserOperationManager.get().getUid());
        data.setMacAddress(UserOperationManager.get().getMac());
        data.setUpload(false);
        data.setTimestamp(timestamp);
        data.setDateTimes(dateTimes);
        data.setAvgHeart(0);
        data.setDetails(sb.toString());
        return ((DataModel) model).saveEcgReport(data);
    }

    private HeartData uploadHeartRate(CRPHeartRateInfo heartRate) {
        HeartData data = new HeartData();
        List<HeartDetailData> details = new ArrayList<>();
        long startTime = heartRate.getStartTime();
        String mac = UserOperationManager.get().getMac();
        List<Integer> heartRateList = heartRate.getHeartRateList();

        int minHeart = 0;
        int totalHeart = 0;
        int maxHeart = 0;
        int maxRealHeart = 0;
        int heartCount = 0;
        for (int i = 0; i < heartRateList.size(); i++) {
            int heart = heartRateList.get(i);
            LogUtils.debug(TAG2, ("heart hearts =" + heart));

            if (heart > 0) {
                // The sample time is startTime plus i times the interval times 60. For example, an
                // interval of 5 at i = 3 gives startTime + 900. Zero samples are skipped but still
                // advance i.
                long t = startTime + (i * heartRate.getTimeInterval() * 60);
                String dateTimes1 = DateUtils.formatTimestamp(t, "yyyy-MM-dd HH:mm:ss");
                totalHeart += heart;
                // A minHeart of 0 means unset, so the first positive sample always sets it.
                if (minHeart == 0 || minHeart > heart) {
                    minHeart = heart;
                }

                if (maxHeart < heart) {
                    maxHeart = heart;
                }

                heartCount++;
                // The heart rate ends up as the last positive sample, not the maximum.
                maxRealHeart = heart;

                HeartDetailData detail = new HeartDetailData();
                detail.setHeart(heart);
                detail.setDateTimes(dateTimes1);
                // Every detail carries the record's startTime, which ties it to this record.
                detail.setDetailTimestamp(startTime);
                detail.setTimestamp(t);
                details.add(detail);
            }
        }

        // no valid heart rate measured
        if (minHeart == 0) {
            // Callers get null when every sample is 0 or the list is empty; notifyHeartData skips
            // null.
            return null;
        }

        data.setMid(UserOperationManager.get().getUid());
        data.setMacAddress(mac);
        data.setDetailTimestamp(startTime);
        data.setTimestamp(startTime);
        // The average truncates; for example, 70 and 71 give 70.
        data.setAvgHeart(heartCount == 0 ? 0 : totalHeart / heartCount);
        data.setMaxHeart(maxHeart);
        data.setMinHeart(minHeart);
        data.setHeartRate(maxRealHeart);
        data.setDateTimes("");
        data.setHeartDetails(details);

        return ((DataModel) model).saveHeartData(data);
    }

    private BloodData uploadBloodPressure(String diastolic, String systolic, String missVitia) {
        long currentTime = System.currentTimeMillis();
        // Formatting and then parsing back drops the milliseconds. calendar becomes the timestamp
        // of today's date only, which is the record's day key.
        String dateTimes = DateUtils.formatTimestamp(currentTime / 1000, "yyyy-MM-dd HH:mm:ss");
        int SBP = Integer.parseInt(diastolic);
        int DBP = Integer.parseInt(systolic);

        LogUtils.info(TAG2, ("TJD实时收缩压 = " + SBP + " ; 实时舒张压 = " + DBP));

        String mac = UserOperationManager.get().getMac();
        long calendar = DateUtils.parseTimestamp(dateTimes.split(" ")[0], "yyyy-MM-dd");
        long timestamp = DateUtils.parseTimestamp(dateTimes, "yyyy-MM-dd HH:mm:ss");

        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(mac);
        // A single reading makes average, maximum and minimum equal.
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
        // The detail carries the exact reading time plus the same day key as its parent.
        detailData.setBloodDetailTimestamp(calendar);
        detailData.setUpload(false);
        List<BloodDetailData> details = new ArrayList<>();
        details.add(detailData);
        bloodData.setBloodDetails(details);

        return ((DataModel) model).saveBloodData(bloodData);
    }

    private SleepData uploadSleepData(final SleepData newSleepData) {
        return ((DataModel) model).saveSleepData(newSleepData);
    }

    private SleepData parseSleepData(byte[] data, byte[] nDay) {
        String mac = UserOperationManager.get().getMac();

        // The data is a 3-byte header followed by 3-byte units. For example, a length of 15 gives
        // 4 units, and because each unit is paired with the next, at most 3 segments result.
        int unitCount = (data.length - 3) / 3;
        SleepData mSleepData = new SleepData();
        // The header holds year, month and day, read unsigned through & 0xff; the year is prefixed
        // with "20", so a byte of 24 becomes "2024".
        String year = String.format(Locale.ENGLISH, "20%02d", nDay[0] & 0xff);
        String month = String.format(Locale.ENGLISH, "%02d", nDay[1] & 0xff);
        String dayTime = String.format(Locale.ENGLISH, "%02d", nDay[2] & 0xff);
        String sleepBeginDay = year + "-" + month + "-" + dayTime;
        LogUtils.debug(TAG2, "sleepBeginDay = " + sleepBeginDay);

        Calendar calendar = Calendar.getInstance();
        // On a ParseException the calendar keeps the current time, so the end day becomes the day
        // after now.
        try {
            Date parse = dateFormat.parse(sleepBeginDay);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The night is filed under the day after the begin day, together with that day's midnight
        // timestamp in seconds.
        calendar.add(Calendar.DATE, 1);

        String sleepEndDay = dateFormat.format(calendar.getTime());
        LogUtils.debug(TAG2, "sleepEndDay = " + sleepEndDay);
        long sleepDetailTimestamp = calendar.getTime().getTime() / 1000;
        int deepSleepDuration = 0;
        int lightSleepDuration = 0;
        int awakeDuration = 0;
        int totalSleepDuration = 0;
        int sleepCount = 0;
        String sleepFallDate = "";
        String awakeDate = "";
        boolean isMust2Day = false;

        List<SleepDetailData> sleepDetails = new ArrayList<>();
        byte[] unit1 = new byte[3];
        byte[] unit2 = new byte[3];

        for (int m = 0; m < unitCount; m++) {
            System.arraycopy(nDay, 3 + 3 * m, unit1, 0, 3);

            // The last unit only supplies the end time of the previous segment; it never starts a
            // segment of its own.
            int nextIndex = m + 1;
            if (nextIndex == unitCount) {
                break;
            } else {
                SleepDetailData sleepDetailData = new SleepDetailData();
                System.arraycopy(nDay, 3 + 3 * nextIndex, unit2, 0, 3);

                // These bytes are read signed, with no & 0xff, so values above 127 come out
                // negative.
                int sleepBeginMode = unit1[0];
                int sleepBeginHour = unit1[1];
                int sleepBeginMinute = unit1[2];

                int sleepEndHour = unit2[1];
                int sleepEndMinute = unit2[2];

                String sleepBeginTime1 = String.format(Locale.ENGLISH, "%02d", sleepBeginHour) + ":" +
                        String.format(Locale.ENGLISH, "%02d", sleepBeginMinute);
                String sleepEndTime1 = String.format(Locale.ENGLISH, "%02d", sleepEndHour) + ":" +
                        String.format(Locale.ENGLISH, "%02d", sleepEndMinute);

                LogUtils.debug(TAG2, "sleepBeginTime = " + sleepBeginTime1 + " ; sleepEndTime = " + sleepEndTime1 + " ; mode = " + sleepBeginMode);

                boolean crossTwoDay = false;

                // isMust2Day latches: this block runs only while it is false, and once it turns
                // true every later segment is dated on the end day. It turns true when the hour
                // wraps (for example 23 then 1) or when a segment begins at hour 12 or earlier.
                // While it stays false, segments begin and end on the begin day.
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

                if (sleepBeginHour == 24) {
                    sleepBeginTime1 = String.format(Locale.ENGLISH, "%02d", 0) + ":" +
                            String.format(Locale.ENGLISH, "%02d", sleepBeginMinute);
                }

                // crossTwoDay marks only the segment that wraps past midnight, so it begins on the
                // begin day and ends on the end day. For example, 22:30→23:10 lies on the begin
                // day, 23:10→01:00 crosses, and 01:00→03:00 lies on the end day.
                String beginDateTimes = crossTwoDay || !isMust2Day ? sleepBeginDay : sleepEndDay;
                String sleepDetailBeginDate = beginDateTimes + " " + sleepBeginTime1 + ":00";

                // An end hour of 24 is written as 00, dated on the end day, and latches
                // isMust2Day. So 23:40→24:00 ends at 00:00 of the next day, and every later
                // segment follows it onto that day.
                if (sleepEndHour == 24) {
                    sleepEndTime1 = String.format(Locale.ENGLISH, "%02d", 0) + ":" +
                            String.format(Locale.ENGLISH, "%02d", sleepEndMinute);
                    isMust2Day = true;
                }

                String endDateTimes = crossTwoDay || isMust2Day ? sleepEndDay : sleepBeginDay;
                String sleepDetailEndDate = endDateTimes + " " + sleepEndTime1 + ":00";
                // awakeDate is taken from the last pair even when its duration is later skipped;
                // sleepFallDate comes only from the first pair.
                awakeDate = sleepDetailEndDate;

                if (m == 0) {
                    sleepFallDate = sleepDetailBeginDate;
                }

                LogUtils.debug(TAG2, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);

                long sleepDetailBeginTimestamp = DateUtils.parseTimestamp(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                long sleepDetailEndTimestamp = DateUtils.parseTimestamp(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");

                // Pairs with zero or negative duration are neither counted nor stored. A mode
                // outside the switch is stored as a detail but adds to no total.
                long sleepDetailDuration = sleepDetailEndTimestamp - sleepDetailBeginTimestamp;
                if (sleepDetailDuration > 0) {
                    // mode 0: awake, 1 and 3: light sleep, 2: deep sleep
                    switch (sleepBeginMode) {
                        case 1:
                        case 3:
                            // Compound assignment narrows the long duration into the int sum
                            // without a warning.
                            lightSleepDuration += sleepDetailDuration;
                            break;
                        case 2:
                            deepSleepDuration += sleepDetailDuration;
                            break;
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
                    LogUtils.debug(TAG2, "sleepDetailData = " + sleepDetailData.toString());

                    sleepDetails.add(sleepDetailData);
                }
            }
        }

        // Awake time is left out of the total. The record is saved only when deep plus light sleep
        // is positive; otherwise null is returned.
        totalSleepDuration = (deepSleepDuration + lightSleepDuration);

        if (totalSleepDuration > 0) {
            mSleepData.setMid(UserOperationManager.get().getUid());
            mSleepData.setMacAddress(mac);
            mSleepData.setTimestamp(sleepDetailTimestamp);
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

            return ((DataModel) model).saveSleepData(mSleepData);
        } else {
            return null;
        }
    }

    /**
     * Each entry is "date|time|mode", with the date as y-M-d and the time as H:mm. Entry r gives
     * the start and mode, and entry r+1 gives the end. A pair is skipped unless both entries split
     * into exactly 3 fields.
     */
    private static Iterable<? extends SleepData> buildSleepDetails(String[] splitSleeps) {
        List<SleepData> sleepDataList = new ArrayList<>();

        final String SPLIT = "|";

        for (int r = 0; r < splitSleeps.length; r++) {
            int roadIndex2 = r + 1;
            if (roadIndex2 == splitSleeps.length) {
                break;
            } else {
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
                    // Month and day are zero-padded, so "3" becomes "03". This makes entries of
                    // the same date produce identical strings and timestamps for grouping.
                    String date1_2 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date1.split("-")[1]));
                    String date1_3 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date1.split("-")[2]));
                    String sleepBeginDate = date1_1 + "-" + date1_2 + "-" + date1_3;

                    long timestamp = DateUtils.dateToTimestamp(sleepBeginDate);

                    int sleepBeginHour = Integer.parseInt(time1.split(":")[0]);

                    String date2_1 = date2.split("-")[0];
                    String date2_2 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date2.split("-")[1]));
                    String date2_3 = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(date2.split("-")[2]));
                    String sleepEndDate = date2_1 + "-" + date2_2 + "-" + date2_3;

                    long timestamp2 = DateUtils.dateToTimestamp(sleepEndDate);

                    String dateTimes1 = sleepBeginDate + " " + time1;
                    String dateTimes2 = sleepEndDate + " " + time2;

                    long sleepBeginTimestamp = DateUtils.parseTimestamp(dateTimes1, "yyyy-MM-dd HH:mm");
                    long sleepEndTimestamp = DateUtils.parseTimestamp(dateTimes2, "yyyy-MM-dd HH:mm");

                    //结束日期当天9点的时间戳
                    long sleepEndTimestampOfDay = DateUtils.parseTimestamp(sleepEndDate + " 09:00", "yyyy-MM-dd HH:mm");

                    long sleepDuration = sleepEndTimestamp - sleepBeginTimestamp;

                    //超过两天的跳过
                    if (sleepDuration <= 86400 * 2) {
                        if (sleepDuration <= 0) {
                            LogUtils.warn(TAG2, "间隔时间小于0");
                        } else if (sleepBeginHour < 12 || sleepBeginHour > 18) {
                            //相差超过1天
                            if (timestamp2 - timestamp > 24 * 60 * 60) {
                                LogUtils.warn(TAG2, "大于一天 = " + sleepBeginDate + " ; " + sleepEndDate);
                            } else {
                                //跨天且结束时间晚于9点时跳过
                                if (!sleepBeginDate.equals(sleepEndDate) && sleepEndTimestamp > sleepEndTimestampOfDay) {
                                    LogUtils.warn(TAG2, "且结束小时大于9点时 = " + sleepBeginDate + " ; " + sleepEndDate);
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

                                    SleepData sleepData = new SleepData();

                                    //当前组下标
                                    int index = 0;

                                    List<SleepDetailData> sleepDetails = new ArrayList<>();
                                    boolean isIn = false;
                                    // Segments whose begin date has the same timestamp merge into
                                    // one SleepData, so segments after midnight start a new
                                    // record.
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
                                        // Only the first segment of a group sets the fall-asleep
                                        // time, which has no seconds, whereas the awake time gets
                                        // ":00" appended.
                                        sleepData.setFallSleepTime(time1);
                                    }
                                    // Here the total includes awake time, and mode 3 adds only to
                                    // the total.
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
                                        // An existing group is replaced at its own index, which
                                        // keeps list order by first appearance.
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
}
