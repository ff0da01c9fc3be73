package com.cylalia.lib_core.mvp.presenter;
import android.text.TextUtils;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import device.SleepSegment;
import device.SleepSession;
import device.SportItem;
import device.SportRecord;
import org.greenrobot.eventbus.EventBus;

/**
 * Turns device records (real-time readings, sleep sessions, sport records, step strings) into the
 * app's DAO beans, saves them through DataModel and posts EventMessages for the results.
 */
public class SportPresenter extends BluetoothDataPresenter implements BluetoothDataContract {

    private static final String TAG = SportPresenter.class.getSimpleName();
    private boolean flag;
    private ArrayList dataList = new ArrayList<>();

    private static void logSleepError(Throwable throwable) {
        LogUtils.error(TAG, "tjd sleepData error = " + throwable.getMessage());
    }

    /**
     * A single reading fills avg, max, min and current heart rate alike, so the saved day entry is
     * one point wide. The bytes argument is not read.
     */
    private HeartData saveRealTimeHeart(int realHeart, byte[] bytes) {
        LogUtils.info(TAG, "实时心率 ： " + realHeart);
        String macAddress = UserOperationManager.get().getMac();
        String dateString = DateUtils.formatDate(new Date());
        // The parent key comes from the formatted current date. The detail keeps the exact current
        // time in seconds, and both store the parent key so they stay linked.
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
        // Parent and detail share this key, so the DataModel can relate them.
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

    /**
     * Posts without a null check. A null from saveRealTimeHeart would fail in toString().
     */
    private static void postRealTimeHeart(HeartData realHeartData) {
        LogUtils.d(TAG, "real heart = " + realHeartData.toString());
        EventBus.getInstance().post(new EventMessage("receive_response_heart_data", realHeartData));
    }

    /**
     * Ignores the error. Nothing is logged and no event is posted.
     */
    private static void swallowHeartError(Throwable throwable) {
    }

    private BloodData saveRealTimeBlood(int realSystolic, int realDiastolic, String extra) {
        LogUtils.info(TAG, "实时收缩压 = " + realSystolic +
                " ; 实时舒张压 = " + realDiastolic);
        // When both values are 0 nothing is saved and null is returned. postRealTimeBlood skips
        // null for this reason.
        if (realSystolic == 0 && realDiastolic == 0) return null;
        String macAddress = UserOperationManager.get().getMac();
        String dateString = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(dateString);
        long detailTimestamp = System.currentTimeMillis() / 1000;

        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(macAddress);
        bloodData.setAvgDBP(realDiastolic);
        bloodData.setMaxDBP(realDiastolic);
        bloodData.setMinDBP(realDiastolic);
        bloodData.setAvgSBP(realSystolic);
        bloodData.setMaxSBP(realSystolic);
        bloodData.setMinSBP(realSystolic);
        bloodData.setUpload(false);
        bloodData.setDateTimes(DateUtils.formatDate(new Date()));
        bloodData.setTimestamp(timestamp);
        bloodData.setBloodDetailTimestamp(timestamp);

        BloodDetailData detailData = new BloodDetailData();
        detailData.setDBP(realDiastolic);
        detailData.setSBP(realSystolic);
        detailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(detailTimestamp);
        detailData.setBloodDetailTimestamp(timestamp);
        detailData.setUpload(false);
        List<BloodDetailData> bloodDetails = new ArrayList<>();
        bloodDetails.add(detailData);
        bloodData.setBloodDetails(bloodDetails);
        return ((DataModel) model).saveBloodData(bloodData);
    }

    /**
     * Same record as saveRealTimeHeart, but the detail also carries the given status. A null
     * heartRate is passed through to the setters unchanged.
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
     * Posts only when a record was saved. A null from the zero-reading case is silently dropped.
     */
    private static void postRealTimeBlood(BloodData realBloodData) {
        if (realBloodData != null) {
            LogUtils.d(TAG, "real blood = " + realBloodData.toString());
            EventBus.getInstance().post(new EventMessage("receive_response_blood_data", realBloodData));
        }
    }

    private static void swallowBloodError(Throwable throwable) {
    }

    private OxygenData saveRealTimeOxygen(byte[] bytes, byte[] bytes1) {
        // The mask reads the byte as unsigned, so 0xFF gives 255 instead of -1. Only bytes[0] is
        // used and bytes1 is not read.
        int realOxygen = bytes[0] & 0xFF;
        LogUtils.info(TAG, "实时血氧 ： " + realOxygen);
        // A reading of 0 saves nothing and returns null.
        if (realOxygen == 0) return null;
        String macAddress = UserOperationManager.get().getMac();
        String dateString = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(dateString);
        long detailTimestamp = System.currentTimeMillis() / 1000;
        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(macAddress);
        oxygenData.setOxygen(realOxygen);
        oxygenData.setAvgOxygen(realOxygen);
        oxygenData.setMinOxygen(realOxygen);
        oxygenData.setMaxOxygen(realOxygen);
        oxygenData.setUpload(false);
        oxygenData.setDateTimes(DateUtils.formatDate(new Date()));
        oxygenData.setTimestamp(timestamp);
        oxygenData.setOxygenDetailTimestamp(timestamp);
        OxygenDetailData detailData = new OxygenDetailData();
        detailData.setOxygen(realOxygen);
        detailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(detailTimestamp);
        detailData.setOxygenDetailTimestamp(timestamp);
        detailData.setUpload(false);
        List<OxygenDetailData> details = new ArrayList<>();
        details.add(detailData);
        oxygenData.setOxygenDetailDataList(details);
        return ((DataModel) model).saveOxygenData(oxygenData);
    }

    private static void swallowOxygenError(Throwable throwable) {
    }

    /**
     * Only the first saved record is posted. A null or empty list posts nothing.
     */
    private static void postSportData3(List data) {
        if (data != null && data.size() > 0)
            EventBus.getInstance().post(new EventMessage("receive_response_sport_data", data.get(0)));
    }

    private static void swallowSportError(Throwable throwable) {
    }

    /**
     * Same body as saveSportDetail. The two differ only in name.
     */
    private List uploadSportDetail2(SportDetailData bean) {
        List data = ((DataModel) model).saveSportDetail(bean);
        return data;
    }

    private static void swallowError2(Throwable throwable) {
    }

    private List saveSportDetail(SportDetailData bean) {
        List data = ((DataModel) model).saveSportDetail(bean);
        return data;
    }

    private static void onSleepDataSaved(SleepData data) {
    }

    /**
     * Fails on a null sleepData because toString() is called first.
     */
    private static void postSleepData3(SleepData sleepData) {
        LogUtils.d(TAG, "tjd sleepData = " + sleepData.toString());
        EventBus.getInstance().post(new EventMessage("receive_response_sleep_data", sleepData));
    }

    private SleepData saveSleepData(SleepData bean) {
        SleepData sleepData = ((DataModel) model).saveSleepData(bean);
        return sleepData;
    }

    private static void swallowSleepError(Throwable throwable) {
    }

    private StepData saveStepData2(StepData bean) {

        StepData bean2 = ((DataModel) model).saveStepData(bean);
        return bean2;
    }

    private static void swallowStepError(Throwable throwable) {
    }

    /**
     * Builds one SleepData per SleepSession. Sessions with a null or empty segment list are
     * skipped, so the result can be shorter than the input.
     */
    private static Iterable toSleepDataList(List sleepData) {
        List<SleepData> sleepDataList = new ArrayList<>();
        Iterator iterator = sleepData.iterator();
        while (iterator.hasNext()) {
            SleepSession sleepSession = (SleepSession) iterator.next();
            List<SleepSegment> segments = sleepSession.getSegments();
            if (segments == null || segments.size() <= 0)
                continue;
            int deepDuration = 0, awakeDuration = 0, lightDuration = 0, awakeCount = 0;
            SleepData sleepData1 = new SleepData();
            // Segment times are in milliseconds and are turned into seconds here. Fall-asleep time
            // comes from the first segment and wake time from the last, so segments are expected
            // in time order.
            long timestamp = segments.get(0).getBeginTime() / 1000;
            String fallSleepTime = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");
            long timestamp1 = segments.get(segments.size() - 1).getEndTime() / 1000;
            String awakeTime = DateUtils.formatTimestamp(timestamp1, "yyyy-MM-dd HH:mm:ss");
            // The day key is the calendar day of the last segment's end, so a night that crosses
            // midnight is filed under the wake-up day.
            String dateTimes = DateUtils.formatTimestamp(timestamp1, "yyyy-MM-dd");
            long detailTimestamp = DateUtils.parseTimestamp(dateTimes, "yyyy-MM-dd");
            List<SleepDetailData> sleepDetailDataList = new ArrayList<>();

            for (int i = 0; i < segments.size(); i++) {
                SleepSegment segment = segments.get(i);
                long startSleepTimestamp = segment.getBeginTime() / 1000;
                String startSleepDateTimes = DateUtils.formatTimestamp(startSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                long endSleepTimestamp = segment.getEndTime() / 1000;
                String endSleepDateTimes = DateUtils.formatTimestamp(endSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                int sleepStatus = segment.getStatus();
                // Duration is in seconds. For example, a segment from 23:00:00 to 23:45:00 gives
                // 2700.
                int sleepDuration = (int) (endSleepTimestamp - startSleepTimestamp);
                SleepDetailData sleepDetailData = new SleepDetailData();
                sleepDetailData.setBeginTime(startSleepTimestamp);
                sleepDetailData.setEndTime(endSleepTimestamp);
                sleepDetailData.setBeginDateTimes(startSleepDateTimes);
                sleepDetailData.setEndDateTimes(endSleepDateTimes);
                // Device status 1 maps to mode 2 and counts as deep, status 2 maps to mode 1 and
                // counts as light. Every other status counts as awake and adds to awakeCount.
                switch (sleepStatus) {
                    default:
                        sleepDetailData.setSleepBeginMode(0);
                        awakeDuration += sleepDuration;
                        awakeCount++;
                        break;
                    case 1:
                        sleepDetailData.setSleepBeginMode(2);
                        deepDuration += sleepDuration;
                        break;
                    case 2:
                        sleepDetailData.setSleepBeginMode(1);
                        lightDuration += sleepDuration;
                        break;
                }
                sleepDetailData.setSleepDuration(sleepDuration);
                sleepDetailData.setSleepDetailTimestamp(detailTimestamp);
                sleepDetailDataList.add(sleepDetailData);
            }

            sleepData1.setMid(UserOperationManager.get().getUid());
            sleepData1.setMacAddress(UserOperationManager.get().getMac());
            sleepData1.setTimestamp(detailTimestamp);
            sleepData1.setDateTimes(dateTimes);
            sleepData1.setFallSleepTime(fallSleepTime);
            sleepData1.setAwakeTime(awakeTime);
            // Total sleep excludes awake time. Deep 5400 plus light 9000 gives 14400, whatever the
            // awake duration is.
            sleepData1.setTotalSleepDuration(deepDuration + lightDuration);
            sleepData1.setDeepSleepDuration(deepDuration);
            sleepData1.setLightSleepDuration(lightDuration);
            sleepData1.setAwakeDuration(awakeDuration);
            sleepData1.setAwakeCount(awakeCount);
            sleepData1.setSleepDetailTimestamp(detailTimestamp);
            sleepData1.setUpload(false);
            sleepData1.setSleepDetails(sleepDetailDataList);
            sleepDataList.add(sleepData1);
        }
        return sleepDataList;
    }

    private static void logStepSegmentation(StepData stepData) {
        LogUtils.info(TAG, "tjd segmentation stepData = " + stepData.toString());
    }

    /**
     * Converts each SportRecord into a SportDetailData and saves the whole list in one call. An
     * empty input saves an empty list.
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

            // Start time arrives in milliseconds and is kept in seconds. It also seeds the running
            // timestamp that the item loop advances.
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
            // Stored scaled by 1000, so 1.2 becomes 1200. The same factor is used for the step
            // detail distance and the pace input below.
            sportDetailData.setDistance(distance * 1000);//运动过程中的距离*1000
            sportDetailData.setDuration(duration);
            sportDetailData.setDeviceType(0);
            sportDetailData.setAltitude(0);
            sportDetailData.setPauseNumber(0);
            sportDetailData.setPauseTime(0);
            sportDetailData.setUpload(false);
            // Device codes step by 4 from 1 to 49. Each one maps to an app sport type, and any
            // other code becomes 0.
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

            // Zero steps or zero duration yield 0 instead of dividing. For example, 1.2 distance
            // over 1500 steps gives a stride of 1200 / 1500 * 100 = 80. 1500 steps over 600
            // duration gives a cadence of 1500 * 60 / 600 = 150, using integer division.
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

            // Items are read in order. Their durations are added on top of the record start, so
            // order matters for every timestamp below.
            List<SportItem> items = record.getItems();
            float kmItemDistance = 0;
            float kmItemDurations = 0;
            // A value of 0 means "not yet set". A later reading therefore replaces a 0 minimum or
            // maximum, and a record with no items keeps 0 for both.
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
                // Each item is stamped with its end time. With a start of 1000 and durations 60
                // and 60, the items get 1060 and 1120.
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
                // Each entry has the form "endSeconds|steps|distance*1000", and entries are joined
                // by commas.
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
                // Items are grouped into splits. A split closes once its summed distance reaches
                // 1, and its speed and pace are written as one entry.
                kmItemDistance += distance2;
                kmItemDurations += duration1;
                if (kmItemDistance >= 1) {
                    //平均速度
                    if (speedSb.length() > 0)
                        speedSb.append(",");
                    if (paceSb.length() > 0)
                        paceSb.append(",");
                    // For example, 1.02 distance over 360 duration gives 1.02 * 3600 / 360 = 10.2.
                    speedSb.append(kmItemDistance * 3600.0f / kmItemDurations);
                    //平均配速,km item
                    paceSb.append(NumberUtils.calculatePace((long)kmItemDurations, kmItemDistance * 1000));
                    // The counters reset so the next split starts from zero.
                    kmItemDistance = 0;
                    kmItemDurations = 0;
                } else if (j == items.size() - 1) {
                    //平均速度
                    if (speedSb.length() > 0)
                        speedSb.append(",");
                    // The last item closes a shorter, partial split, so no distance is left
                    // unreported. This branch does not reset the counters because the loop ends.
                    if (paceSb.length() > 0)
                        paceSb.append(",");
                    speedSb.append(kmItemDistance * 3600.0f / kmItemDurations);
                    //平均配速,km item
                    paceSb.append(NumberUtils.calculatePace((long)kmItemDurations, kmItemDistance * 1000));
                }
            }
            // Integer average. Ratings of 100, 101 and 102 give 101, and an empty item list gives
            // 0.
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
        // All records are saved together after conversion, and the list returned by the DataModel
        // is passed back.
        List rs2 = ((DataModel) model).saveSportDetails(sportDetailDataList);
        return rs2;
    }

    /**
     * Parses "date time|steps|distance|calorie" strings into one StepData per day, each holding
     * one StepDetailData per hour.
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

                // Strings that do not split into exactly four fields are skipped by the enclosing
                // do-while.
                String exerciseDatum = (String) iterator.next();
                detail = exerciseDatum.split("\\|");
            } while (detail.length != 4); //这里非有效数据，直接滤过

            // The first field must hold a date and a time separated by a space, with the date as
            // year-month-day. Otherwise the indexing or parseInt below throws and stops the whole
            // conversion.
            String[] date = detail[0].split(" ");
            String date0 = date[0];
            String time = date[1];

            String[] dates = date0.split("-");
            String year = dates[0];
            String month = dates[1];
            String day = dates[2];
            // Month and day are zero-padded, so "5" becomes "05". This keeps the day key and
            // dateTimes consistent whether or not the device pads.
            date0 = year + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(month))
                    + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(day));

            double calorie = 0;
            double distance = 0;
            int step = 0;
            if (!TextUtils.isEmpty(detail[1])) {
                step = Integer.parseInt(detail[1]);
            }
            if (!TextUtils.isEmpty(detail[2])) {
                // The raw distance is divided by 10000. For example, 12345 becomes 1.2345 before
                // it is cut to two decimals. An empty field leaves 0.
                distance = Double.parseDouble(detail[2]) / 10000;
                distance = Double.parseDouble(NumberUtils.formatDecimal(2, distance + ""));
            }
            if (!TextUtils.isEmpty(detail[3])) {
                // The raw calorie is divided by 10, so 857 becomes 85.7, and is then cut to three
                // decimals. An empty field leaves 0.
                calorie = Double.parseDouble(detail[3]) / 10;
                calorie = Double.parseDouble(NumberUtils.formatDecimal(3, calorie + ""));
            }
            long detailTimestamp = DateUtils.dateToTimestamp(date0);

            // Only the hour is kept. Minutes and seconds are dropped, and the timestamp is set to
            // the start of that hour.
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

            // A record whose day key is already in the list is merged into that day instead of
            // adding a second StepData.
            boolean dataExist = false;
            if (stepDataList.size() > 0) {
                for (StepData stepData : stepDataList) {
                    if (stepData.getTimestamp() == detailTimestamp) {
                        List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
                        if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
                            boolean detailExist = false;
                            for (int i = 0; i < stepDetailDataList.size(); i++) {
                                StepDetailData stepDetailData1 = stepDetailDataList.get(i);
                                // A second record for the same hour is added into the existing
                                // hourly detail rather than stored as another entry.
                                if (stepDetailData1.getHour() == stepDetailData.getHour()) {
                                    int totalStep = stepDetailData1.getRealStep()
                                            + stepDetailData.getRealStep();
                                    double totalCalorie = stepDetailData1.getRealCalorie()
                                            + stepDetailData.getRealCalorie();
                                    double totalDistance = stepDetailData1.getRealDistance()
                                            + stepDetailData.getRealDistance();
                                    // Within the same hour the timestamp is the hour start, so
                                    // this overwrite keeps the same value.
                                    stepDetailData1.setTimestamp(stepDetailData.getTimestamp());
                                    stepDetailData1.setRealStep(totalStep);
                                    stepDetailData1.setRealCalorie(totalCalorie);
                                    stepDetailData1.setRealDistance(totalDistance);
                                    detailExist = true;
                                    break;
                                }
                            }
                            if (!detailExist) {
                                stepDetailDataList.add(stepDetailData);
                            }
                        } else {
                            // A missing detail list is created here, and setStepDetails below
                            // attaches it to the day.
                            if (stepDetailDataList == null)
                                stepDetailDataList = new ArrayList<>();
                            stepDetailDataList.add(stepDetailData);
                        }

                        // Day totals always grow by the new record, whether it was merged into an
                        // existing hour or added as a new one.
                        stepData.setTotalStep(stepData.getTotalStep() + step);
                        stepData.setTotalDistance(stepData.getTotalDistance() + distance);
                        stepData.setTotalCalorie(stepData.getTotalCalorie() + calorie);
                        stepData.setStepDetails(stepDetailDataList);
                        dataExist = true;
                        break;
                    }
                }
            }

            // The first record for a day creates its StepData, with the day key used as both
            // timestamp and detail key.
            if (!dataExist) {
                List<StepDetailData> stepDetailDataList = new ArrayList<>();
                stepDetailDataList.add(stepDetailData);
                StepData stepData = new StepData();
                stepData.setMid(UserOperationManager.get().getUid());
                stepData.setMacAddress(macAddress);
                stepData.setStepDetailTimestamp(detailTimestamp);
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


}
