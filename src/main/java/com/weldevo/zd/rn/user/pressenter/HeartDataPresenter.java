/*
 * Turns the current user's stored heart-rate rows into JSON strings of HeartRateResult objects,
 * each with code 200. Each public builder reads summary rows through one of the two private date
 * queries. It may attach detail samples through getHeartDetailDataFromHeartData, then maps the
 * rows into HeartRate entries and serializes them with Gson. getHeartJson gives one day's samples,
 * getHeartDayJson gives one summary per day for dayRange days, and getHeartMonthJson gives twelve
 * monthly aggregates. The date queries read the uid from UserOperationManager when they run, so
 * the results belong to whichever user is current at that moment.
 */
package com.weldevo.zd.rn.user.pressenter;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.HeartDataDao;
import com.weldevo.zd.db.HeartDetailDataDao;
import com.weldevo.zd.rn.user.model.HeartRate;
import com.weldevo.zd.rn.user.model.HeartRateResult;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeartDataPresenter {
    private static final String TAG = "HeartDataPresenter";

    private static DaoSession getDB() {
        return DbUtils.get().getDaoSession();
    }

    /**
     * Loads every detail row whose DetailTimestamp equals the summary's, oldest Timestamp first,
     * stores the list on the passed object and returns that same object. Rows are matched by
     * DetailTimestamp alone, with no uid filter.
     */
    public static HeartData getHeartDetailDataFromHeartData(HeartData heartData) {
        List<HeartDetailData> heartDetailDataList = getDB().getHeartDetailDataDao().queryBuilder()
                .where(HeartDetailDataDao.Properties.DetailTimestamp.eq(heartData.getDetailTimestamp()))
                .orderAsc(HeartDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
        heartData.setHeartDetails(heartDetailDataList);
        return heartData;
    }

    /**
     * Matches rows whose Timestamp equals startDate parsed with the "yyyy-MM-dd" pattern, for the
     * current uid only. Callers use just the first row of the result.
     */
    private static List<HeartData> getHeartData(String startDate) {
        long timestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        return getDB().getHeartDataDao().queryBuilder()
                .where(HeartDataDao.Properties.Timestamp.eq(timestamp))
                .where(HeartDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(HeartDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * The start bound is inclusive and the end bound exclusive. Only the current uid's rows are
     * returned, newest first.
     */
    private static List<HeartData> getHeartDataInRange(String startDate, String endDate) {
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        return getDB().getHeartDataDao().queryBuilder()
                .where(HeartDataDao.Properties.Timestamp.ge(startTimestamp))
                .where(HeartDataDao.Properties.Timestamp.lt(endTimestamp))
                .where(HeartDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(HeartDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * Returns one day's detail samples as HeartRate points. The data list is empty when that day
     * has no summary row or no detail rows.
     */
    public static String getHeartJson(String startDate) {
        LogUtil.d(TAG, "startDate = " + startDate);
        HeartRateResult result = new HeartRateResult();
        result.setCode(200);
        List<HeartRate> heartRates = new ArrayList<>();
        List<HeartData> heartDataList = getHeartData(startDate);
        if (heartDataList != null && heartDataList.size() > 0) {
            // Only the first matching summary row is expanded, and any further rows for the same
            // day and uid are ignored.
            HeartData heartData = heartDataList.get(0);
            heartData = getHeartDetailDataFromHeartData(heartData);
            List<HeartDetailData> heartDetailDataList = heartData.getHeartDetails();
            // The LinkedHashMap keeps points in the ascending Timestamp order of the details.
            // Overwriting an existing key keeps that key's first position, so each bucket appears
            // where its earliest sample did but carries the values of its latest sample.
            Map<Long, HeartRate> heartRateMap = new LinkedHashMap<>();
            if (heartDetailDataList != null && heartDetailDataList.size() > 0) {
                for (HeartDetailData heartDetailData : heartDetailDataList) {
                    long mTimestamp = heartDetailData.getTimestamp();
                    long minTimestamp = com.cylalia.lib_core.tool.DateUtils.normalizeTimestamp(mTimestamp);
                    HeartRate heartRate = new HeartRate();
                    heartRate.setDateTime(heartDetailData.getDateTimes());
                    // A single sample has no aggregates, so avg, max and min are written as 0 and
                    // only value holds the reading.
                    heartRate.setAvg(0);
                    heartRate.setValue(heartDetailData.getHeart());
                    heartRate.setMax(0);
                    heartRate.setMin(0);
                    // one entry per minute, later samples overwrite earlier ones
                    heartRateMap.put(minTimestamp, heartRate);
                }
            }
            heartRates = new ArrayList<>(heartRateMap.values());
        }
        result.setData(heartRates);
        return new Gson().toJson(result);
    }

    /**
     * Builds dayRange entries, one per date from DateUtils.getOldDate(i, startDate, ...) for i
     * from 0 to dayRange minus 1. A day without a stored row still gets an entry with only its
     * dateTime set, and a dayRange of zero or less gives an empty list.
     */
    public static String getHeartDayJson(String startDate, int dayRange) {
        HeartRateResult result = new HeartRateResult();
        result.setCode(200);
        List<HeartRate> heartRates = new ArrayList<>();
        for (int i = 0; i < dayRange; i++) {
            HeartRate heartRate = new HeartRate();
            String date = DateUtils.getOldDate(i, startDate, "yyyy-MM-dd");
            heartRate.setDateTime(date + " 00:00:00");
            long originDayTimestamp = DateUtils.string2Millis(date);
            List<HeartData> heartDataList = getHeartData(date);
            if (heartDataList != null && heartDataList.size() > 0) {
                HeartData heartData = heartDataList.get(0);
                heartData = getHeartDetailDataFromHeartData(heartData);
                List<HeartDetailData> heartDetailDataList = heartData.getHeartDetails();
                // restHeart sums the qualifying readings and heartNum counts them, so the rest
                // average is their integer quotient, e.g. 62, 65 and 70 give 197 / 3 = 65.
                int restHeart = 0;
                int heartNum = 0;
                if (heartDetailDataList != null && heartDetailDataList.size() > 0) {
                    //休息时段
                    long restHeartStartTime = originDayTimestamp;
                    // The window runs from the day's timestamp to that value plus 7 * 3600 =
                    // 25200, with both ends inclusive. Readings of 0 or less are skipped so they
                    // cannot pull the average down.
                    long restHeartEndTime = originDayTimestamp + 7 * 3600;
                    for (HeartDetailData heartDetailData : heartDetailDataList) {
                        long time = heartDetailData.getTimestamp();
                        int heart = heartDetailData.getHeart();
                        if (time >= restHeartStartTime && time <= restHeartEndTime && heart > 0) {
                            restHeart = restHeart + heart;
                            heartNum++;
                        }
                    }
                }
                // Guards the division; with no qualifying reading, avgRest stays unset.
                if (heartNum > 0) {
                    heartRate.setAvgRest(restHeart / heartNum);
                }
                // The daily avg, max and min come straight from the summary row, and value is 0
                // because no single reading is reported.
                heartRate.setAvg(heartData.getAvgHeart());
                heartRate.setValue(0);
                heartRate.setMax(heartData.getMaxHeart());
                heartRate.setMin(heartData.getMinHeart());
            }
            heartRates.add(heartRate);
        }
        result.setData(heartRates);
        return new Gson().toJson(result);
    }

    /**
     * Builds twelve consecutive months starting at startDate's month. Each entry aggregates the
     * summary rows from that month's first day up to, but not including, the next month's first
     * day.
     */
    public static String getHeartMonthJson(String startDate) {
        HeartRateResult result = new HeartRateResult();
        result.setCode(200);

        List<HeartRate> heartRates = new ArrayList<>();
        long startDateTimestamp = DateUtils.string2Millis(startDate);
        int year = DateUtils.getYear(startDateTimestamp);
        int month = DateUtils.getMonth(startDateTimestamp);
        for (int i = 0; i < 12; i++) {
            String date;
            // The month is zero-padded to two digits, so month 3 gives "-03-" and month 11 gives
            // "-11-".
            if (month < 10) {
                date = year + "-0" + month + "-01 00:00:00";
            } else {
                date = year + "-" + month + "-01 00:00:00";
            }

            // The month advances before the end bound is built, so the end is the next month's
            // first day. Month 12 of year Y rolls over to month 1 of year Y+1, and the same
            // counter then supplies the next iteration's start.
            month = month + 1;
            if (month > 12) {
                month = 1;
                year = year + 1;
            }
            String endStartDate;
            if (month < 10) {
                endStartDate = year + "-0" + month + "-01 00:00:00";
            } else {
                endStartDate = year + "-" + month + "-01 00:00:00";
            }
            LogUtil.d(TAG, "Start = " + date + "endData = " + endStartDate);

            HeartRate heartRate = new HeartRate();
            heartRate.setDateTime(date);

            List<HeartData> heartDataList = getHeartDataInRange(date, endStartDate);
            int max = 0;
            int min = 0;
            int avg = 0;
            // Only rows with a positive average heart rate count toward the sum and toward max and
            // min.
            int signalNum = 0;
            if (heartDataList != null && heartDataList.size() > 0) {
                for (HeartData heartData : heartDataList) {
                    int heart = heartData.getAvgHeart();
                    int max1 = heartData.getMaxHeart();
                    int min1 = heartData.getMinHeart();
                    if (heart > 0) {
                        avg = avg + heart;
                        signalNum++;
                        max = Math.max(max, max1);
                        // A min of 0 means no value yet, so the first counted row sets it, e.g.
                        // counted mins 60 then 55 give 55. If a counted row's min is 0, the next
                        // counted row replaces it.
                        if (min == 0) {
                            min = min1;
                        } else {
                            min = Math.min(min, min1);
                        }
                    }
                }
            }
            // avg is the integer mean of the daily averages, e.g. 70 and 75 give 145 / 2 = 72.
            // With no counted rows, avg stays unset while max and min are written as 0.
            if (signalNum > 0) {
                avg = avg / signalNum;
                heartRate.setAvg(avg);
            }
            heartRate.setMax(max);
            heartRate.setMin(min);
            heartRates.add(heartRate);
        }
        result.setData(heartRates);
        return new Gson().toJson(result);
    }
}
