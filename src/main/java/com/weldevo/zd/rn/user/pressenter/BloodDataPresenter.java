/*
 * Reads the current user's blood pressure records from the greenDAO session and turns them into
 * JSON results with code 200, for one day, a run of days or twelve months. The daily view takes
 * the newest summary for a date, loads its detail readings through getBloodDetailDataFromBloodData
 * and averages them into five-minute buckets. The day view copies each date's stored summary
 * figures. The month view combines the summaries that the range query finds for each month. Every
 * method is static and gets its session from DbUtils on each call, so no state is kept between
 * calls.
 */
package com.weldevo.zd.rn.user.pressenter;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.BloodDataDao;
import com.weldevo.zd.db.BloodDetailDataDao;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.rn.user.model.BloodPress;
import com.weldevo.zd.rn.user.model.BloodPressResult;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BloodDataPresenter {
    private static final String TAG = BloodDataPresenter.class.getSimpleName();

    /**
     * The session is looked up on every call rather than cached, so each query uses whatever
     * session DbUtils holds at that moment.
     */
    private static DaoSession getDB() {

        return DbUtils.get().getDaoSession();
    }

    /**
     * 获取bloodDeatil的集合
     *
     */
    public static BloodData getBloodDetailDataFromBloodData(BloodData da) {
        // Details belong to a summary when they share its BloodDetailTimestamp value, and they
        // come back oldest first. The query runs on the calling thread.
        List<BloodDetailData> mList = getDB().getBloodDetailDataDao().queryBuilder()
                .where(BloodDetailDataDao.Properties.BloodDetailTimestamp.eq(da.getBloodDetailTimestamp()))
                .orderAsc(BloodDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
        // The summary passed in is changed in place and then returned, so the argument and the
        // return value are the same instance.
        da.setBloodDetails(mList);
        return da;
    }

    /**
     * 查询正好在某一天的数据
     */
    public static List<BloodData> getBloodDataFromDao(String startDate) {
        long time = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        LogUtil.d(TAG, "time = " + time);
        // Rows match when the stored DateTimes text equals startDate character for character.
        // Results are limited to the current user and ordered newest first, so index 0 in the
        // callers is the latest summary of that day.
        List<BloodData> mList = getDB().getBloodDataDao().queryBuilder()
                .where(BloodDataDao.Properties.DateTimes.eq(startDate))
                .where(BloodDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(BloodDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
        return mList;
    }

    /**
     * 查询开始到结束时间内的数据
     */
    public static List<BloodData> getBloodDataFromDao(String startDate, String endDate) {
        long startTime = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTime = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        // The start is inclusive and the end exclusive. Results are limited to the current user,
        // newest first.
        List<BloodData> mList = getDB().getBloodDataDao().queryBuilder()
                .where(BloodDataDao.Properties.Timestamp.ge(startTime))
                .where(BloodDataDao.Properties.Timestamp.lt(endTime))
                .where(BloodDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(BloodDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
        return mList;
    }


    /**
     * 从数据库中获取数据，
     * 1、当天数据
     * 2、升序排列
     */
    public static String getBloodPressureJson(String startDate) {
        LogUtil.d(TAG, "startDate = " + startDate);
        BloodPressResult bloodPressResult = new BloodPressResult();
        // The code is 200 even when nothing is found; a day with no summary yields an empty data
        // list.
        bloodPressResult.setCode(200);
        List<BloodPress> bloodPresses = new ArrayList<>();
        List<BloodData> mList = getBloodDataFromDao(startDate);
        if (mList != null && mList.size() > 0) {
            LogUtil.d(TAG, "mList >0 ");
            // Only the first (newest) summary of the day is used; any other summaries for the same
            // date are ignored.
            BloodData data = mList.get(0);
            BloodData d = getBloodDetailDataFromBloodData(data);
            List<BloodDetailData> bloodDetailDataList = d.getBloodDetails();
            // Buckets are counted from the summary's detail timestamp, not from the parsed
            // startDate.
            long beginTimeStamp = data.getBloodDetailTimestamp();
            // The 288 buckets of 300 span 86,400 in total. Bucket i covers begin + 300*i up to
            // begin + 300*(i+1); for example, i = 2 covers begin + 600 to begin + 900.
            for (int i = 0; i < 24 * 12; i++) {
                long beginTime = beginTimeStamp + 60 * i * 5;
                long endTime = beginTimeStamp + 60 * (i + 1) * 5;
                BloodPress bloodPress = new BloodPress();
                // The bucket start is multiplied by 1000 and passed as a string to formatTimestamp
                // to make the bucket's label.
                bloodPress.setDateTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(beginTime * 1000 + "", ""));
                int count = 0;
                int valueSBP = 0;
                int valueDBP = 0;
                for (BloodDetailData datai : bloodDetailDataList) {
                    Log.i(TAG,"datai = "+datai.toString());
                    long time = datai.getTimestamp();
                    // The start is inclusive and the end exclusive, so a reading exactly on a
                    // bucket edge is counted in one bucket.
                    if (time >= beginTime && time < endTime) {
                        int sbp = datai.getSBP();
                        int dbp = datai.getDBP();
                        valueSBP = valueSBP + sbp;
                        valueDBP = valueDBP + dbp;
                        count++;
                    }
                }
                // Empty buckets are left out, so the list holds only buckets that have readings,
                // not all 288. Averages use integer division: for example, SBP readings of 120 and
                // 125 give 245 / 2 = 122.
                if (count > 0) {
                    valueSBP = valueSBP / count;
                    valueDBP = valueDBP / count;
                    bloodPress.setValueSBP(valueSBP);
                    bloodPress.setValueDBP(valueDBP);
                    bloodPresses.add(bloodPress);
                }
            }
        }
        bloodPressResult.setData(bloodPresses);
        Gson gson = new Gson();
        return gson.toJson(bloodPressResult);
    }

    /**
     * 获取若干天的血压数据
     */
    public static String getBloodPressureDayJson(String startDate, int dayCount) {
        BloodPressResult bloodPressResult = new BloodPressResult();
        bloodPressResult.setCode(200);
        List<BloodPress> bloodPresses = new ArrayList<>();
        // One entry is added per day whether or not data exists. A day without a summary keeps
        // only its midnight label and the model's default values.
        for (int i = 0; i < dayCount; i++) {
            BloodPress bloodPress = new BloodPress();
            String date = DateUtils.getOldDate(i, startDate, "yyyy-MM-dd");
            bloodPress.setDateTime(date + " 00:00:00");
            List<BloodData> mList = getBloodDataFromDao(date);
            if (mList != null && mList.size() > 0) {
                // The day's figures are copied from the newest summary for that date; they are not
                // recomputed from the detail readings.
                BloodData data = mList.get(0);
                bloodPress.setAvgSBP(data.getAvgSBP());
                bloodPress.setAvgDBP(data.getAvgDBP());
                bloodPress.setMaxSBP(data.getMaxSBP());
                bloodPress.setMaxDBP(data.getMaxDBP());
                bloodPress.setMinSBP(data.getMinSBP());
                bloodPress.setMinDBP(data.getMinDBP());
            }
            bloodPresses.add(bloodPress);
        }
        bloodPressResult.setData(bloodPresses);
        Gson gson = new Gson();
        return gson.toJson(bloodPressResult);
    }

    /**
     * 获取12个月的血压数据
     */
    public static String getBloodPressureMonthJson(String startDate) {
        BloodPressResult bloodPressResult = new BloodPressResult();
        bloodPressResult.setCode(200);
        List<BloodPress> bloodPresses = new ArrayList<>();
        // Only the year and month of startDate are used, so the first period always starts on the
        // first day of that month.
        long time = DateUtils.string2Millis(startDate);//开始日期。
        int year = DateUtils.getYear(time);
        int month = DateUtils.getMonth(time);

        // Each pass builds the first of the current month as the start and the first of the next
        // month as the end, zero-padding months below 10. After December the month wraps to 1 and
        // the year goes up, so month 12 of year Y ends at (Y+1)-01-01 00:00:00.
        for (int i = 0; i < 12; i++) {
            String startData = "";
            if (month < 10) {
                startData = year + "-0" + month + "-01 00:00:00";
            } else {
                startData = year + "-" + month + "-01 00:00:00";
            }
            month = month + 1;
            if (month > 12) {
                month = 1;
                year = year + 1;
            }
            String endData = "";
            if (month < 10) {
                endData = year + "-0" + month + "-01 00:00:00";
            } else {
                endData = year + "-" + month + "-01 00:00:00";
            }
            LogUtil.d(TAG, "Start = " + startData + "endData = " + endData);
            BloodPress bloodPress = new BloodPress();
            bloodPress.setDateTime(startData);
            // The range query includes the start and excludes the end, so each summary falls into
            // exactly one month.
            List<BloodData> mList = getBloodDataFromDao(startData, endData);
            int sumSBP = 0;
            int sumDBP = 0;
            int sumCount = 0;
            int maxSBP = 0;
            int maxDBP = 0;
            int minSBP = 0;
            int minDPB = 0;

            if (mList != null && mList.size() > 0) {
                for (BloodData datai : mList) {
                    int avgSBP = datai.getAvgSBP();
                    int avgDBP = datai.getAvgDBP();
                    int avgMaxSBP = datai.getMaxSBP();
                    int avgMaxDBP = datai.getMaxDBP();
                    int avgMinSBP = datai.getMinSBP();
                    int avgMinDBP = datai.getMinDBP();
                    // A summary whose average SBP is zero or less is skipped entirely, including
                    // its maximum and minimum.
                    if (avgSBP > 0) {
                        sumSBP += avgSBP;
                        sumDBP += avgDBP;
                        sumCount++;
                        // Maxima start at 0 and keep the largest stored maximum among the counted
                        // summaries.
                        maxSBP = Math.max(maxSBP, avgMaxSBP);
                        maxDBP = Math.max(maxDBP, avgMaxDBP);

                        // A minimum of 0 means "not set yet", so the first counted summary's
                        // minimum seeds it. For example, minimum SBPs of 110, 105 and 112 give
                        // 105.
                        if (minSBP == 0){
                            minSBP = avgMinSBP;
                        }else{
                            minSBP = Math.min(minSBP,avgMinSBP);
                        }

                        if (minDPB == 0){
                            minDPB = avgMinDBP;
                        }else{
                            minDPB = Math.min(minDPB,avgMinDBP);
                        }
                    }
                }
            }
            // The monthly average is the truncated mean of the daily averages: for example, 120,
            // 121 and 125 give 366 / 3 = 122. A month with no counted summaries leaves its average
            // unset, while its max and min are written as 0.
            if (sumCount > 0) {
                sumSBP = sumSBP / sumCount;
                sumDBP = sumDBP / sumCount;
                bloodPress.setAvgSBP(sumSBP);
                bloodPress.setAvgDBP(sumDBP);
            }
            bloodPress.setMaxSBP(maxSBP);
            bloodPress.setMaxDBP(maxDBP);
            bloodPress.setMinSBP(minSBP);
            bloodPress.setMinDBP(minDPB);
            bloodPresses.add(bloodPress);
        }
        bloodPressResult.setData(bloodPresses);
        Gson gson = new Gson();
        return gson.toJson(bloodPressResult);
    }
}
