/*
 * Builds the current user's blood oxygen JSON, with code 200, for one day, a run of days or twelve
 * months from greenDAO records. The daily view takes the first summary stored at the date's
 * timestamp, fetches its detail readings through getOxygenDetailDataFromOxygenData and reduces
 * them to a max, min and average for each half hour. The day and month views work from the
 * summaries' stored figures. In all three views, when a positive minimum equals the maximum, the
 * minimum is lowered by one before output. Each call fetches the session from DbUtils anew, and
 * nothing is kept between calls.
 */
package com.weldevo.zd.rn.user.pressenter;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.OxygenDataDao;
import com.weldevo.zd.db.OxygenDetailDataDao;
import com.weldevo.zd.rn.user.model.BloodOxygen;
import com.weldevo.zd.rn.user.model.BloodOxygenResult;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BoDataPresenter {
    private static final String TAG = BoDataPresenter.class.getSimpleName();

    private static DaoSession getDB() {

        return DbUtils.get().getDaoSession();
    }

    /**
     * 获取oxygenDetail的集合
     *
     */
    public static OxygenData getOxygenDetailDataFromOxygenData(OxygenData da) {
        // Details belong to a summary when their OxygenDetailTimestamp equals the summary's. They
        // come back oldest first and are stored on the object passed in, which is also the return
        // value.
        List<OxygenDetailData> mList = getDB().getOxygenDetailDataDao().queryBuilder()
                .where(OxygenDetailDataDao.Properties.OxygenDetailTimestamp.eq(da.getOxygenDetailTimestamp()))
                .orderAsc(OxygenDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
        da.setOxygenDetailDataList(mList);
        return da;
    }

    /**
     * 查询正好在某一天的数据
     */
    public static List<OxygenData> getOxygenDataFromDao(String startDate) {
        long time = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        // Rows match only when Timestamp equals the parsed date exactly, for the current user.
        // There is no ordering, so which row callers take as index 0 is left to the database.
        List<OxygenData> mList = getDB().getOxygenDataDao().queryBuilder()
                .where(OxygenDataDao.Properties.Timestamp.eq(time))
                .where(OxygenDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build()
                .forCurrentThread()
                .list();
        return mList;
    }

    /**
     * 查询开始到结束时间内的数据
     */
    public static List<OxygenData> getOxygenDataFromDao(String startDate, String endDate) {
        long startTime = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTime = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        // The range includes the start, excludes the end and is limited to the current user, with no ordering.
        List<OxygenData> mList = getDB().getOxygenDataDao().queryBuilder()
                .where(OxygenDataDao.Properties.Timestamp.ge(startTime))
                .where(OxygenDataDao.Properties.Timestamp.lt(endTime))
                .where(OxygenDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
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
    public static String getBloodOxygenJson(String startDate) {
        Log.i(TAG, "startDate = " + startDate);
        BloodOxygenResult bloodOxygenResult = new BloodOxygenResult();
        bloodOxygenResult.setCode(200);
        List<BloodOxygen> bloodOxygens = new ArrayList<>();
        List<OxygenData> mList = getOxygenDataFromDao(startDate);
        // This start uses the one-argument parse, not the yyyy-MM-dd parse used for the lookup
        // above. Buckets are counted from this value, not from the summary's timestamp.
        long startTime = DateUtils.string2Millis(startDate);
        if (mList != null && mList.size() > 0) {
            Log.i(TAG, "size = " + mList.size());
            OxygenData data = mList.get(0);
            OxygenData d = getOxygenDetailDataFromOxygenData(data);
            List<OxygenDetailData> oxygenDetailDataList = d.getOxygenDetailDataList();
            // If the summary has no details, no buckets are produced and the data list stays
            // empty.
            if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
                // There are 48 half-hour buckets of 1800 seconds. Bucket i spans start + 1800*i to
                // start + 1800*(i+1), with the start inclusive and the end exclusive, so each
                // reading counts in one bucket.
                for (int i = 0; i < 24 * 2; i++) {
                    long beginTime = startTime + (30 * 60) * i;
                    long endTime = startTime + (30 * 60) * (i + 1);
                    BloodOxygen bo = new BloodOxygen();
                    bo.setDateTime(com.cylalia.lib_core.tool.DateUtils.formatTimestamp(beginTime * 1000 + "", ""));
                    // Every one of the 48 buckets is added, even an empty one, which reports max,
                    // min and avg of 0.
                    int maxOx = 0;
                    int minOx = 0;
                    int avgOx = 0;
                    int sumOx = 0;
                    int countOx = 0;
                    for (OxygenDetailData datai : oxygenDetailDataList) {
                        long time = datai.getTimestamp();
                        if (time >= beginTime && time < endTime) {
                            int oxygen = datai.getOxygen();
                            // The readings in the bucket are summed for the mean.
                            sumOx = sumOx + oxygen;
                            countOx++;
                            maxOx = Math.max(maxOx, oxygen);
                            // A minimum of 0 means "not set", so the first reading in the bucket
                            // seeds it; the maximum starts at 0 and only grows.
                            if (minOx == 0) {
                                minOx = oxygen;
                            } else {
                                minOx = Math.min(minOx, oxygen);
                            }
                        }
                    }
                    if (countOx > 0) {
                        // Integer division truncates: for example, readings of 97, 98 and 98 give
                        // 293 / 3 = 97.
                        avgOx = sumOx / countOx;
                    }
                    // When all readings are equal, the minimum drops by one: three readings of 98
                    // give max 98 and min 97. An empty bucket stays at 0 because its minimum is
                    // not positive.
                    if (minOx > 0 && minOx == maxOx) {
                        minOx = minOx - 1;
                    }
                    bo.setMax(maxOx);
                    bo.setMin(minOx);
                    bo.setAvg(avgOx);
                    bloodOxygens.add(bo);
                }
            }

        }
        bloodOxygenResult.setData(bloodOxygens);
        Gson gson = new Gson();
        return gson.toJson(bloodOxygenResult);
    }

    /**
     * 获取若干天的血氧数据
     */
    public static String getBloodOxygenDayJson(String startDate, int dayCount) {
        BloodOxygenResult bloodOxygenResult = new BloodOxygenResult();
        bloodOxygenResult.setCode(200);
        List<BloodOxygen> bloodOxygens = new ArrayList<>();
        // Every day gets an entry; a day with no summary keeps only its midnight label and the
        // model's default values.
        for (int i = 0; i < dayCount; i++) {
            BloodOxygen bloodOxygen = new BloodOxygen();
            String date = DateUtils.getOldDate(i, startDate, "yyyy-MM-dd");
            bloodOxygen.setDateTime(date + " 00:00:00");
            List<OxygenData> mList = getOxygenDataFromDao(date);
            if (mList != null && mList.size() > 0) {
                // Figures come from the first summary returned for that date. The value field is
                // always set to 0, and the minimum gets the same equal-to-max adjustment as the
                // daily buckets.
                OxygenData data = mList.get(0);
                bloodOxygen.setAvg(data.getAvgOxygen());
                bloodOxygen.setValue(0);
                int maxOx = data.getMaxOxygen();
                int minOx = data.getMinOxygen();
                if (minOx > 0 && minOx == maxOx) {
                    minOx = minOx - 1;
                }
                bloodOxygen.setMax(maxOx);
                bloodOxygen.setMin(minOx);
            }
            bloodOxygens.add(bloodOxygen);
        }
        bloodOxygenResult.setData(bloodOxygens);
        Gson gson = new Gson();
        return gson.toJson(bloodOxygenResult);
    }

    /**
     * 获取12个月的血氧数据
     */
    public static String getBloodOxygenMonthJson(String startDate) {
        BloodOxygenResult bloodOxygenResult = new BloodOxygenResult();
        bloodOxygenResult.setCode(200);
        List<BloodOxygen> bloodOxygens = new ArrayList<>();

        // Only the year and month are taken, so the twelve periods run from the first of the
        // starting month through consecutive months, wrapping to January of the next year after
        // December.
        long time = DateUtils.string2Millis(startDate);//开始日期。
        int year = DateUtils.getYear(time);
        int month = DateUtils.getMonth(time);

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
            BloodOxygen bloodOxygen = new BloodOxygen();
            bloodOxygen.setDateTime(startData);
            // The range includes the start and excludes the end, and the results are unordered.
            List<OxygenData> mList = getOxygenDataFromDao(startData, endData);
            int sumMax = 0;
            int sumMin = 0;
            int sumAvg = 0;
            int count =0;
            if (mList!=null && mList.size()>0){
                for (OxygenData data : mList){
                    int avgOxygen = data.getAvgOxygen();
                    int max = data.getMaxOxygen();
                    int min = data.getMinOxygen();
                    // A summary with an average of zero or less is skipped, including its max and
                    // min. sumMax holds the largest maximum and sumMin the smallest minimum, not
                    // sums, with 0 in sumMin meaning not yet set.
                    if (avgOxygen>0){
                        sumAvg=sumAvg+avgOxygen;
                        count++;
                        sumMax = Math.max(sumMax,max);
                        if (sumMin==0){
                            sumMin=min;
                        }else{
                            sumMin=Math.min(sumMin,min);
                        }
                    }
                }
            }
            // The monthly average is the truncated mean of the daily averages. With no summaries
            // counted, the average stays unset while max and min are still written.
            if (count>0){
                int avg = sumAvg/count;
                bloodOxygen.setAvg(avg);
            }
            // The same equal-extremes rule applies: for example, max 99 and min 99 become max 99
            // and min 98.
            if (sumMin>0 && sumMin == sumMax){
               sumMin = sumMin -1;
            }
            bloodOxygen.setMax(sumMax);
            bloodOxygen.setMin(sumMin);
            bloodOxygens.add(bloodOxygen);
        }
        bloodOxygenResult.setData(bloodOxygens);
        Gson gson = new Gson();
        return gson.toJson(bloodOxygenResult);
    }

}
