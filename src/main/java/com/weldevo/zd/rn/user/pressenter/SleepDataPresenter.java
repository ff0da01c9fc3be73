/*
 * Converts the current user's stored sleep rows into JSON strings of SleepResult objects.
 * getSleepJson expands one day's summary into its detail segments through
 * getSleepDetailDataFromSleepData. getSleepDayJson reports each day's stage durations, and
 * getSleepMonthJson averages stage durations over twelve months through the range query. All three
 * split a quarter off light sleep and report it on its own: as a mode 3 segment in the detail view
 * and as rapid-eye-move duration in the day and month views.
 */
package com.weldevo.zd.rn.user.pressenter;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.SleepDataDao;
import com.weldevo.zd.db.SleepDetailDataDao;
import com.weldevo.zd.rn.user.model.Sleep;
import com.weldevo.zd.rn.user.model.SleepResult;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the JSON strings for the sleep views; the getSleep* methods here return sleep data. Every
 * response carries code 200, even when nothing is found.
 */
public class SleepDataPresenter {
    private static final String TAG = "SleepDataPresenter";

    private static DaoSession getDB() {
        return DbUtils.get().getDaoSession();
    }

    /**
     * Attaches the detail segments that share the summary's SleepDetailTimestamp, sorted by
     * BeginTime ascending, to the passed object and returns that same object. This query has no
     * uid filter.
     */
    public static SleepData getSleepDetailDataFromSleepData(SleepData sleepData) {
        List<SleepDetailData> sleepDetailDataList = getDB().getSleepDetailDataDao().queryBuilder()
                .where(SleepDetailDataDao.Properties.SleepDetailTimestamp.eq(sleepData.getSleepDetailTimestamp()))
                .orderAsc(SleepDetailDataDao.Properties.BeginTime)
                .build()
                .forCurrentThread()
                .list();
        sleepData.setSleepDetails(sleepDetailDataList);
        return sleepData;
    }

    /**
     * Finds rows whose Timestamp equals startDate parsed with "yyyy-MM-dd", for the current uid.
     * No order is set, so a caller that takes the first row gets whichever row the database
     * returns first.
     */
    public static List<SleepData> getSleepDataFromDao(String startDate) {
        long timestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        return getDB().getSleepDataDao().queryBuilder()
                .where(SleepDataDao.Properties.Timestamp.eq(timestamp))
                .where(SleepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * The start bound is inclusive and the end bound exclusive, rows are limited to the current
     * uid, and no order is set.
     */
    public static List<SleepData> getSleepDataFromDao(String startDate, String endDate) {
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        return getDB().getSleepDataDao().queryBuilder()
                .where(SleepDataDao.Properties.Timestamp.ge(startTimestamp))
                .where(SleepDataDao.Properties.Timestamp.lt(endTimestamp))
                .where(SleepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * Returns one day's sleep segments in BeginTime order. The data list is empty when the day has
     * no summary or no details.
     */
    public static String getSleepJson(String startDate) {
        LogUtil.i(TAG, "startDate = " + startDate);
        SleepResult result = new SleepResult();
        result.setCode(200);
        List<Sleep> sleeps = new ArrayList<>();
        List<SleepData> sleepDataList = getSleepDataFromDao(startDate);
        if (sleepDataList != null && sleepDataList.size() > 0) {
            // Only the first matching summary is expanded, and further rows for the same day are
            // ignored.
            SleepData sleepData = sleepDataList.get(0);
            sleepData = getSleepDetailDataFromSleepData(sleepData);
            List<SleepDetailData> sleepDetailDataList = sleepData.getSleepDetails();
            if (sleepDetailDataList != null && sleepDetailDataList.size() > 0) {
                for (SleepDetailData sleepDetailData : sleepDetailDataList) {
                    Sleep sleep;
                    // Segments whose begin mode is 1 may be split in two, while every other mode
                    // is copied through as one segment.
                    int sleepMode = sleepDetailData.getSleepBeginMode();
                    //浅睡眠拆分
                    if (sleepMode == 1) {
                        long beginTime = sleepDetailData.getBeginTime();
                        long endTime = sleepDetailData.getEndTime();
                        long sleepInterval = sleepDetailData.getSleepDuration();
                        // The split takes a quarter of the duration by integer division, e.g. a
                        // duration of 100 gives 25. The first part then lasts 75 and ends at
                        // endTime minus 25.
                        long fenInterval = sleepInterval / 4;
                        //拆分
                        if (fenInterval > 0) {
                            sleep = new Sleep();
                            sleep.setDateTime(sleepData.getDateTimes());
                            sleep.setSleepDuration(sleepInterval - fenInterval);
                            sleep.setSleepMode(sleepMode);
                            sleep.setBeginTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(beginTime + "", ""));
                            sleep.setEndTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(endTime - fenInterval + "", ""));
                            sleeps.add(sleep);
                            // last quarter of the segment is reported as mode 3
                            sleep = new Sleep();
                            sleep.setDateTime(sleepData.getDateTimes());
                            sleep.setSleepDuration(fenInterval);
                            sleep.setSleepMode(3);
                            // The second part starts where the first one ends, so together the two
                            // parts cover the original span and their durations add back to the
                            // original, 75 + 25 = 100.
                            sleep.setBeginTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(endTime - fenInterval + "", ""));
                            sleep.setEndTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(sleepDetailData.getEndTime() + "", ""));
                            sleeps.add(sleep);
                        } else {
                            sleep = new Sleep();
                            sleep.setDateTime(sleepData.getDateTimes());
                            sleep.setSleepDuration(sleepDetailData.getSleepDuration());
                            sleep.setSleepMode(sleepDetailData.getSleepBeginMode());
                            sleep.setBeginTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(sleepDetailData.getBeginTime() + "", ""));
                            sleep.setEndTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(sleepDetailData.getEndTime() + "", ""));
                            sleeps.add(sleep);
                        }

                    } else {
                        sleep = new Sleep();
                        sleep.setDateTime(sleepData.getDateTimes());
                        sleep.setSleepDuration(sleepDetailData.getSleepDuration());
                        sleep.setSleepMode(sleepDetailData.getSleepBeginMode());
                        sleep.setBeginTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(sleepDetailData.getBeginTime() + "", ""));
                        sleep.setEndTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(sleepDetailData.getEndTime() + "", ""));
                        sleeps.add(sleep);
                    }
                }
            }
        }
        result.setData(sleeps);
        return new Gson().toJson(result);
    }

    /**
     * Emits dayRange entries, one per date from DateUtils.getOldDate(i, startDate, ...). Dates
     * without a row keep only their dateTime, and only the first row of a day is read, without its
     * details.
     */
    public static String getSleepDayJson(String startDate, int dayRange) {
        SleepResult result = new SleepResult();
        result.setCode(200);
        List<Sleep> sleeps = new ArrayList<>();
        for (int i = 0; i < dayRange; i++) {
            Sleep sleep = new Sleep();
            String date = DateUtils.getOldDate(i, startDate, "yyyy-MM-dd");
            sleep.setDateTime(date + " 00:00:00");
            List<SleepData> sleepDataList = getSleepDataFromDao(date);
            if (sleepDataList != null && sleepDataList.size() > 0) {
                SleepData sleepData = sleepDataList.get(0);
                int lightDuration = sleepData.getLightSleepDuration();
                // Applies the same quarter split to the day's light total, e.g. 130 light gives 32
                // rapid-eye-move and 98 light. The two reported values still add up to the stored
                // light duration.
                int fenInterval = lightDuration / 4;
                sleep.setDeepDuration(sleepData.getDeepSleepDuration());
                sleep.setLightDuration(lightDuration - fenInterval);
                sleep.setRapidEyeMoveDuration(fenInterval);
                sleep.setAwakeDuration(sleepData.getAwakeDuration());
            }
            sleeps.add(sleep);
        }
        result.setData(sleeps);
        return new Gson().toJson(result);
    }

    /**
     * Builds twelve monthly averages starting at startDate's month. Each range ends at the next
     * month's first day, exclusive.
     */
    public static String getSleepMonthJson(String startDate) {
        SleepResult result = new SleepResult();
        result.setCode(200);
        List<Sleep> sleeps = new ArrayList<>();

        long startDateTimestamp = DateUtils.string2Millis(startDate);
        int year = DateUtils.getYear(startDateTimestamp);
        int month = DateUtils.getMonth(startDateTimestamp);
        // The month counter advances inside the loop, so month 12 of year Y becomes month 1 of
        // year Y+1, and that new month starts the next iteration.
        for (int i = 0; i < 12; i++) {
            String date;
            if (month < 10) {
                date = year + "-0" + month + "-01 00:00:00";
            } else {
                date = year + "-" + month + "-01 00:00:00";
            }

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
            Sleep sleep = new Sleep();
            sleep.setDateTime(date);
            List<SleepData> sleepDataList = getSleepDataFromDao(date, endStartDate);
            int deepDuration = 0;
            int lightDuration = 0;
            int awakeDuration = 0;
            int signalNum = 0;
            if (sleepDataList != null && sleepDataList.size() > 0) {
                for (SleepData sleepData : sleepDataList) {
                    int deep = sleepData.getDeepSleepDuration();
                    int light = sleepData.getLightSleepDuration();
                    int awake = sleepData.getAwakeDuration();
                    // Only rows with light sleep above 0 are counted, so such a row adds neither
                    // its deep nor its awake time to the averages.
                    if (light > 0) {
                        deepDuration = deepDuration + deep;
                        lightDuration = lightDuration + light;
                        awakeDuration = awakeDuration + awake;
                        signalNum++;
                    }
                }
            }
            // Each stage is an integer mean over the counted rows, and the light mean is then
            // split as in the day view. For example, lights of 200 and 130 average 165, reported
            // as 124 light and 41 rapid-eye-move. With no counted rows, only dateTime is set.
            if (signalNum > 0) {
                deepDuration = deepDuration / signalNum;
                lightDuration = lightDuration / signalNum;
                awakeDuration = awakeDuration / signalNum;

                int fenInterval = lightDuration / 4;
                sleep.setAvgDeepDuration(deepDuration);
                sleep.setAvgLightDuration(lightDuration - fenInterval);
                sleep.setAvgRapidEyeMoveDuration(fenInterval);
                sleep.setAvgAwakeDuration(awakeDuration);
            }
            sleeps.add(sleep);
        }
        result.setData(sleeps);
        return new Gson().toJson(result);
    }
}
