/*
 * Converts the current user's stored step rows into JSON strings of StepResult objects, each with
 * code 200 even when no row is found. getStepJson lists one day's detail records through
 * getStepDetailDataFromStepData. getStepDayJson reports each day's totals, and getStepMonthJson
 * averages daily totals over twelve months using the range query. In all three, distance is
 * multiplied by 1000 before output and calories go through NumberUtils.round with 5.
 */
package com.weldevo.zd.rn.user.pressenter;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.StepDataDao;
import com.weldevo.zd.db.StepDetailDataDao;
import com.weldevo.zd.rn.user.model.Step;
import com.weldevo.zd.rn.user.model.StepResult;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class StepDataPresenter {
    private static final String TAG = "StepDataPresenter";

    private static DaoSession getDB() {
        return DbUtils.get().getDaoSession();
    }

    /**
     * Attaches the detail rows that share the summary's StepDetailTimestamp, oldest Timestamp
     * first, to the passed object and returns that same object. This query has no uid filter.
     */
    public static StepData getStepDetailDataFromStepData(StepData stepData) {
        List<StepDetailData> stepDetailDataList = getDB().getStepDetailDataDao().queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(stepData.getStepDetailTimestamp()))
                .orderAsc(StepDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
        stepData.setStepDetails(stepDetailDataList);
        return stepData;
    }

    /**
     * Exact-match query on Timestamp parsed with "yyyy-MM-dd", for the current uid, with no order
     * set. The "first row" callers take is therefore whichever row the database returns first.
     */
    public static List<StepData> getStepDataFromDao(String startDate) {
        long timestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        return getDB().getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Timestamp.eq(timestamp))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * The start bound is inclusive and the end bound exclusive; only the current uid's rows are
     * returned, in no set order.
     */
    public static List<StepData> getStepDataFromDao(String startDate, String endDate) {
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        return getDB().getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Timestamp.ge(startTimestamp))
                .where(StepDataDao.Properties.Timestamp.lt(endTimestamp))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * Returns one entry per detail record of the first matching day row, in ascending Timestamp
     * order. The list is empty when nothing is stored.
     */
    public static String getStepJson(String startDate) {
        LogUtil.d(TAG, "startDate = " + startDate);
        StepResult result = new StepResult();
        result.setCode(200);
        List<Step> steps = new ArrayList<>();
        List<StepData> stepDataList = getStepDataFromDao(startDate);
        if (stepDataList != null && stepDataList.size() > 0) {
            StepData stepData = stepDataList.get(0);
            stepData = getStepDetailDataFromStepData(stepData);
            List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
            if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
                for (StepDetailData stepDetailData : stepDetailDataList) {
                    LogUtil.d(TAG, "step = " + stepDetailData.toString());
                    Step step = new Step();
                    step.setDateTime(stepDetailData.getDateTimes());
                    step.setStep(stepDetailData.getRealStep());
                    // The stored distance is scaled by 1000.0 in double arithmetic and then
                    // narrowed to float, e.g. 2.5 becomes 2500.0.
                    step.setDistance((float) (stepDetailData.getRealDistance() * 1000.0));
                    step.setCalories(NumberUtils.round(stepDetailData.getRealCalorie(), 5));
                    steps.add(step);
                }
            }
        }

        result.setData(steps);
        return new Gson().toJson(result);
    }

    /**
     * Produces one entry per date from DateUtils.getOldDate(i, startDate, ...) for i from 0 to
     * dayRange minus 1. Dates without a row keep only their dateTime.
     */
    public static String getStepDayJson(String startDate, int dayRange) {
        StepResult result = new StepResult();
        result.setCode(200);
        List<Step> steps = new ArrayList<>();
        for (int i = 0; i < dayRange; i++) {
            Step step = new Step();
            String date = DateUtils.getOldDate(i, startDate, "yyyy-MM-dd");
            step.setDateTime(date + " 00:00:00");
            List<StepData> stepDataList = getStepDataFromDao(date);
            if (stepDataList != null && stepDataList.size() > 0) {
                StepData stepData = stepDataList.get(0);
                step.setStep(stepData.getTotalStep());
                step.setDistance((float) (stepData.getTotalDistance() * 1000.0));
                step.setCalories(NumberUtils.round(stepData.getTotalCalorie(), 5));
            }
            steps.add(step);
        }
        result.setData(steps);
        return new Gson().toJson(result);
    }

    public static String getStepMonthJson(String startDate) {
        StepResult result = new StepResult();
        result.setCode(200);
        List<Step> steps = new ArrayList<>();

        long startDateTimestamp = DateUtils.string2Millis(startDate);
        int year = DateUtils.getYear(startDateTimestamp);
        int month = DateUtils.getMonth(startDateTimestamp);

        // The month advances before the end bound is built, so each range runs from one month's
        // first day to the next month's first day. Month 12 rolls into month 1 of the following
        // year.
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

            Step step = new Step();
            step.setDateTime(date);

            int steps1 = 0;
            float distance = 0;
            double calorie = 0;
            int signalNum = 0;

            List<StepData> stepDataList = getStepDataFromDao(date, endStartDate);
            if (stepDataList != null && stepDataList.size() > 0) {
                for (StepData stepData : stepDataList) {
                    int step2 = stepData.getTotalStep();
                    // Distance and calorie are narrowed to float before summing, so each day's
                    // calorie enters the double accumulator at float precision.
                    float distance1 = (float) stepData.getTotalDistance();
                    float calorie1 = (float) stepData.getTotalCalorie();
                    // Only days with more than 0 steps count, so zero-step days neither add to the
                    // sums nor lower the averages.
                    if (step2 > 0) {
                        steps1 = steps1 + step2;
                        distance = distance + distance1;
                        calorie = calorie + calorie1;
                        signalNum++;
                    }
                }
            }
            if (signalNum > 0) {
                // Steps use integer division, e.g. 8000 and 6001 give 14001 / 2 = 7000. Distance
                // is scaled by 1000 before it is divided. With no counted days, only dateTime is
                // set.
                steps1 = steps1 / signalNum;
                calorie = calorie / signalNum;
                step.setAvgStep(steps1);
                step.setAvgDistance(distance * 1000 / signalNum);
                step.setAvgCalories(NumberUtils.round(calorie, 5));
            }
            steps.add(step);
        }
        result.setData(steps);
        return new Gson().toJson(result);
    }
}
