/*
 * Builds a health report from locally stored heart, blood-pressure, oxygen, sleep and ECG records,
 * uploads it, and pages through reports stored on the server. getData aggregates on
 * AppUtils.executor and ends by calling uploadReport. A successful upload posts a
 * DelayedReportDisplay to the main handler, and any failure reaches showSaveError. queryHealthList
 * and query send the same fetchHealthReports request but differ in what they pass to the view.
 * Every request reads the current token from the UserOperationManager singleton and registers its
 * subscription with addDisposable.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.bean.health.HealthReportResponse;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract.HealthRecordRepository;
import contract.HealthReportContract;
import contract.HealthReportView;

import java.util.Date;
import java.util.List;

import app.health.HealthRecordService;

/**
 * 健康报告Presenter
 */
public class HealthReportPresenter extends BluetoothDataPresenter implements HealthReportContract {

    public HealthReportPresenter(HealthReportView view) {
        super(view);
    }

    @Override
    protected HealthRecordRepository createRepository() {
        // Every repository call in this class casts the inherited repository field to
        // HealthRecordRepository, which relies on this factory's return type.
        return new HealthRecordService(context);
    }

    /**
     * The token is read at call time, so a report sent after logout or re-login uses whatever
     * token is current then. getData calls this from the executor thread.
     */
    public void uploadReport(HealthReportData healthReportData) {
        String currentToken = UserOperationManager.get().getToken();
        addDisposable(((HealthRecordRepository) repository).uploadHealthReport(
                currentToken,
                healthReportData
        ).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        response -> onReportSaved(healthReportData, (BaseEntity) response),
                        throwable -> onReportSaveError((Throwable) throwable)
                ));
    }

    /**
     * A null entity or one whose isSuccess is false counts as a failed save, the same as a thrown
     * error.
     */
    private void onReportSaved(HealthReportData healthReportData, BaseEntity baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                ((HealthReportView) view).showSaveError();
            }
            return;
        }

        // The saved report is shown 2000 ms after the success callback rather than at once. The
        // Runnable holds this presenter and reads its view when it finally runs.
        if (view != null) {
            AppUtils.getMainHandler().postDelayed(
                    new DelayedReportDisplay(this, healthReportData),
                    2000L
            );
        }
    }

    private void onReportSaveError(Throwable error) {
        if (view != null) {
            ((HealthReportView) view).showSaveError();
        }
    }

    /**
     * Sends only the list itself to showHealthList. query sends the same request but also passes
     * the paging fields.
     */
    @Override
    public void queryHealthList(int page, int size) {
        String token = UserOperationManager.get().getToken();
        addDisposable(((HealthRecordRepository) repository).fetchHealthReports(
                token,
                page,
                size
        ).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        response -> onHealthListLoaded((BaseEntity) response),
                        throwable -> onHealthListError((Throwable) throwable)
                ));
    }

    private void onHealthListLoaded(BaseEntity baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                ((HealthReportView) view).showHealthError();
            }
            return;
        }

        if (view != null) {
            // The server data is cast to HealthReportResponse, so the repository must wrap that
            // type in the BaseEntity.
            HealthReportResponse data = (HealthReportResponse) baseEntity.getData();
            ((HealthReportView) view).showHealthList(data.getList());
        }
    }

    private void onHealthListError(Throwable error) {
        if (view != null) {
            ((HealthReportView) view).showHealthError();
        }
    }

    /**
     * Same request as queryHealthList, but the success path calls showHealthPage with isFull,
     * maxTimes, times and totalCount, so the view can manage paging.
     */
    @Override
    public void query(int page, int size) {
        String token = UserOperationManager.get().getToken();
        addDisposable(((HealthRecordRepository) repository).fetchHealthReports(
                token,
                page,
                size
        ).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        response -> onHealthPageLoaded((BaseEntity) response),
                        throwable -> onHealthPageError((Throwable) throwable)
                ));
    }

    private void onHealthPageLoaded(BaseEntity baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                ((HealthReportView) view).showHealthError();
            }
            return;
        }

        if (view != null) {
            HealthReportResponse data = (HealthReportResponse) baseEntity.getData();

            ((HealthReportView) view).showHealthPage(
                    data.getList(),
                    data.isFull(),
                    data.getMaxTimes(),
                    data.getTimes(),
                    data.getTotalCount()
            );
        }
    }

    private void onHealthPageError(Throwable error) {
        if (view != null) {
            ((HealthReportView) view).showHealthError();
        }
    }

    /**
     * All repository reads and arithmetic run inside a task on AppUtils.executor, not on the
     * calling thread. Every view call from the task is wrapped in AppUtils.runOnMainThread, except
     * the upload, which delivers through its own Rx chain.
     */
    @Override
    public void getData() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The cutoff endTs is today's start minus 2592000, which is 30 × 86400. The same
                // endTs is passed to every query below, so all five kinds of record share one
                // window.
                HealthReportData healthReportData = new HealthReportData();
                // 当前时间
                Date currentDate = new Date();
                // 今天的零点时间
                long todayStartSeconds = DateUtils.startOfDay(DateUtils.toMillis(currentDate));
                // 减去30天
                long endTs = todayStartSeconds - 2592000L;
                // 心率
                List<HeartData> heartList = ((HealthRecordRepository) repository).queryHeartRecords(endTs);
                // Heart, blood pressure and oxygen are nested gates. If any of the three is null
                // or empty, the task shows showNoData and uploads nothing. Sleep and ECG are
                // optional: when they are missing, their fields stay unset and the upload still
                // happens.
                if (heartList != null && heartList.size() > 0) {
                    HeartData first = heartList.get(0);
                    // Min and max start from the first record's own values rather than 0 or
                    // Integer.MAX_VALUE, so a single record gives its own bounds.
                    int tempMinHeart = first.getMinHeart();
                    int tempMaxHeart = first.getMaxHeart();
                    int tempSumHeart = 0;
                    for (HeartData heartData : heartList) {
                        int avg = heartData.getAvgHeart();
                        int min = heartData.getMinHeart();
                        int max = heartData.getMaxHeart();
                        tempSumHeart += avg;
                        tempMinHeart = Math.min(tempMinHeart, min);
                        tempMaxHeart = Math.max(tempMaxHeart, max);
                    }
                    // The average heart rate is the integer mean of each record's average, not of
                    // raw samples, and it truncates. For example, averages of 70 and 71 give 141 /
                    // 2 = 70.
                    int tempAvgHeart = tempSumHeart / heartList.size();
                    healthReportData.setMinHeart(tempMinHeart);
                    healthReportData.setMaxHeart(tempMaxHeart);
                    healthReportData.setAvgHeart(tempAvgHeart);

                    // 血压
                    List<BloodData> bloodList = ((HealthRecordRepository) repository).queryBloodRecords(endTs);
                    // Blood pressure follows the heart-rate pattern for systolic and diastolic
                    // separately. Bounds are seeded from the first record, and each average is a
                    // truncated mean of the per-record averages.
                    if (bloodList != null && bloodList.size() > 0) {
                        BloodData firstBlood = bloodList.get(0);
                        int tempMinSBP = firstBlood.getMinSBP();
                        int tempMaxSBP = firstBlood.getMaxSBP();
                        int tempMinDBP = firstBlood.getMinDBP();
                        int tempMaxDBP = firstBlood.getMaxDBP();
                        int tempSumAvgSBP = 0;
                        int tempSumAvgDBP = 0;
                        for (BloodData bloodData : bloodList) {
                            LogUtils.debug("hq", bloodData.toString());
                            int avgSBP = bloodData.getAvgSBP();
                            int avgDBP = bloodData.getAvgDBP();
                            tempSumAvgSBP += avgSBP;
                            tempSumAvgDBP += avgDBP;
                            int minSBP = bloodData.getMinSBP();
                            int maxSBP = bloodData.getMaxSBP();
                            int minDBP = bloodData.getMinDBP();
                            int maxDBP = bloodData.getMaxDBP();
                            tempMinSBP = Math.min(tempMinSBP, minSBP);
                            tempMaxSBP = Math.max(tempMaxSBP, maxSBP);
                            tempMinDBP = Math.min(tempMinDBP, minDBP);
                            tempMaxDBP = Math.max(tempMaxDBP, maxDBP);
                        }
                        int tempAvgSBP = tempSumAvgSBP / bloodList.size();
                        int tempAvgDBP = tempSumAvgDBP / bloodList.size();
                        healthReportData.setMaxSbp(tempMaxSBP);
                        healthReportData.setMinSbp(tempMinSBP);
                        healthReportData.setMaxDbp(tempMaxDBP);
                        healthReportData.setMinDbp(tempMinDBP);
                        healthReportData.setAvgSbp(tempAvgSBP);
                        healthReportData.setAvgDbp(tempAvgDBP);
                        LogUtils.debug("hq", "maxSBP = " + tempMaxSBP + " minSBP = " + tempMinSBP + " maxDBP = " + tempMaxDBP + " minDBP = " + tempMinDBP);
                        // 血氧
                        List<OxygenData> bloodOxygenList = ((HealthRecordRepository) repository).queryOxygenRecords(endTs);
                        // Only averages are kept for oxygen. Each record's average is summed and
                        // divided by the count with integer division.
                        if (bloodOxygenList != null && bloodOxygenList.size() > 0) {
                            int tempSum = 0;
                            for (OxygenData bloodOxygenData : bloodOxygenList) {
                                int spo2 = bloodOxygenData.getAvgOxygen();
                                tempSum += spo2;
                            }
                            int tempAvg = tempSum / bloodOxygenList.size();
                            healthReportData.setAvgOxygen(tempAvg);

                            // 睡眠
                            List<SleepData> sleepList = ((HealthRecordRepository) repository).querySleepRecords(endTs);
                            // Sleep sums use long, so large totals over 30 days do not overflow
                            // int during the percentage arithmetic.
                            if (sleepList != null && sleepList.size() > 0) {
                                int tempYesterdaySleepTime = 0;
                                long tempSumSleepTime = 0;
                                long tempDeepSleepDuration = 0;
                                long tempLightSleepDuration = 0;
                                for (int i = 0; i < sleepList.size(); i++) {
                                    SleepData sleepData = sleepList.get(i);
                                    // lastSleepTime comes from index 0, so it depends on the order
                                    // in which querySleepRecords returns records.
                                    if (i == 0) {
                                        tempYesterdaySleepTime = sleepData.getTotalSleepDuration();
                                    }
                                    tempSumSleepTime += sleepData.getTotalSleepDuration();
                                    tempDeepSleepDuration += sleepData.getDeepSleepDuration();
                                    tempLightSleepDuration += sleepData.getLightSleepDuration();
                                }
                                int tempAverageSleepTime = (int) (tempSumSleepTime / sleepList.size());
                                // Each percentage is truncated integer math, guarded against a
                                // zero total. For example, with total 480, deep 120 and light 300:
                                // deep = 12000 / 480 = 25, light = (30000 / 480 = 62) × 2 / 3 =
                                // 41, and REM = 100 − 25 − 41 = 34. With a zero total, all three
                                // are 0.
                                int deepSleepPercentage = tempSumSleepTime > 0 ? (int) (tempDeepSleepDuration * 100 / tempSumSleepTime) : 0;
                                // 浅睡占比取 2/3
                                int lightSleepPercentage = tempSumSleepTime > 0 ? (int) ((tempLightSleepDuration * 100 / tempSumSleepTime) * 2 / 3) : 0;
                                // REM = 100 - 深睡比 - 浅睡比
                                int remSleepPercentage = tempSumSleepTime > 0 ? 100 - deepSleepPercentage - lightSleepPercentage : 0;
                                healthReportData.setLastSleepTime(tempYesterdaySleepTime);
                                healthReportData.setAvgSleepTime(tempAverageSleepTime);
                                healthReportData.setAvgDeepSleepPer(deepSleepPercentage);
                                healthReportData.setAvgLightSleepPer(lightSleepPercentage);
                                healthReportData.setRemSleepPer(remSleepPercentage);
                            }

                            // 心电
                            List<EcgReportData> ecgReportList = ((HealthRecordRepository) repository).queryEcgReports(endTs);
                            // The ECG field holds the truncated mean of each report's average
                            // heart rate.
                            if (ecgReportList != null && ecgReportList.size() > 0) {
                                int tempTemp = 0;
                                for (EcgReportData ecgReportData : ecgReportList) {
                                    int avgHeart = ecgReportData.getAvgHeart();
                                    tempTemp += avgHeart;
                                }
                                int tempHourHeart = tempTemp / ecgReportList.size();
                                healthReportData.setEcg(tempHourHeart);
                            }
                            // 体重
                            healthReportData.setWeight(UserOperationManager.get().getWeight2());
                            // 时间
                            long haha = System.currentTimeMillis();
                            // The record time is in milliseconds from System.currentTimeMillis,
                            // unlike endTs, which is built from DateUtils.startOfDay. The upload
                            // is started only after every field has been set.
                            healthReportData.setRecordTime(haha);
                            uploadReport(healthReportData);

                        } else {
                            // This branch is reached when oxygen records are missing, after heart
                            // and blood data were found.
                            AppUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        ((HealthReportView) view).showNoData();
                                    }
                                }
                            });
                        }
                    } else {
                        // This branch is reached when blood-pressure records are missing.
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    ((HealthReportView) view).showNoData();
                                }
                            }
                        });
                    }
                } else {
                    // This branch is reached when no heart records exist, so no other table is
                    // queried.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                ((HealthReportView) view).showNoData();
                            }
                        }
                    });
                }
            }
        });
    }

}
