package com.weldevo.zd.mvp.presenter;
import android.text.TextUtils;
import com.weldevo.zd.bean.dao.BloodData;
import com.weldevo.zd.bean.dao.BloodDetailData;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.HeartDetailData;
import com.weldevo.zd.bean.dao.OxygenData;
import com.weldevo.zd.bean.dao.OxygenDetailData;
import com.weldevo.zd.bean.dao.SleepData;
import com.weldevo.zd.bean.dao.SleepDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.bean.dao.StepDetailData;
import com.weldevo.zd.bean.dao.TemperatureData;
import com.weldevo.zd.bean.dao.TemperatureDetailData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Processes temperature, step, sleep, heart, blood pressure and oxygen data
 * received from the device and saves it through the model.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {
    private final static String TAG;

    /**
     * Groups temperature records of the form "yyyy-MM-dd HH:mm:ss|tenths" into one record per day
     * with details, then saves each day and posts it.
     */
    @Override
    public void dealTjdTmpData(final List<String> mTmpHistoryData) {
        // Any malformed record, such as a missing '|' or a non-numeric value, throws while the
        // list is built. That fails the whole batch before anything is emitted, and the empty
        // error handler hides it, so no day is saved.
        addCompositeDisposable(Flowable.just(mTmpHistoryData).flatMapIterable((List<String> strings) -> {
            List<TemperatureData> temperatureDataList = new ArrayList<>();
            for (int i = 0; i < strings.size(); i++) {
                String item = strings.get(i);
                String[] split = item.split("\\|");
                String dateStr = split[0];// yyyy-MM-dd HH:mm:ss
                String time = dateStr.split(" ")[0];// yyyy-MM-dd

                String tmpStr = split[1];
                // The device reports tenths of a degree, so 365 becomes 36.5.
                double tjdBodyTemperature = (Integer.parseInt(tmpStr) * 1.0) / 10;
                // Readings of zero or below are skipped entirely. They create no day and no
                // detail.
                if (tjdBodyTemperature <= 0)
                    continue;
                // deal with history data
                long year_month_day_timestamp = DateUtils.string2Millis(time);
                long detail_timestamp = DateUtils.string2Millis(dateStr, "yyyy-MM-dd HH:mm:ss");
                boolean isShouldAdd = true;
                //temp detail
                TemperatureDetailData detailData = new TemperatureDetailData();
                // Only a body temperature comes from this source. Shell temperature is stored as 0
                // on new details and new days.
                detailData.setBodyTemp(tjdBodyTemperature);//core
                detailData.setShellTemp(0);//shell
                detailData.setTimestamp(detail_timestamp);
                detailData.setDateTimes(dateStr);
                detailData.setDetailTimestamp(year_month_day_timestamp);
                // An empty list means no day exists yet, so the record goes straight to the
                // new-day branch below.
                if (temperatureDataList.size() > 0) {
                    isShouldAdd = false;
                    boolean isContainObject;
                    for (TemperatureData resultData : temperatureDataList) {
                        // Records are grouped by day, matched on the day timestamp parsed from the
                        // date part.
                        isContainObject = resultData.getTimestamp() == year_month_day_timestamp;
                        if (isContainObject) {
                            List<TemperatureDetailData> detailDataList = resultData.getTempDetailData();
                            if (detailDataList != null && detailDataList.size() > 0) {
                                isContainObject = false;
                                for (int j = 0; j < detailDataList.size(); j++) {
                                    TemperatureDetailData temperatureDetailData = detailDataList.get(j);
                                    isContainObject = temperatureDetailData.getTimestamp() == detail_timestamp
                                            && temperatureDetailData.getShellTemp() == tjdBodyTemperature
                                            && temperatureDetailData.getBodyTemp() == tjdBodyTemperature;
                                    if (isContainObject) {
                                        break;
                                    }
                                }
                                if (!isContainObject) {
                                    detailDataList.add(detailData);
                                }
                            } else {
                                if (detailDataList == null) {
                                    detailDataList = new ArrayList<>();
                                }
                                detailDataList.add(detailData);
                            }
                            // calculate the max, min and avg temp values
                            double max = 0;
                            double total_bodyTemp = 0;
                            double min = 0;
                            for (int j = 0; j < detailDataList.size(); j++) {
                                double detailBodyTemp = detailDataList.get(j).getBodyTemp();
                                detailDataList.get(j).getShellTemp();
                                total_bodyTemp += detailBodyTemp;
                                // Min is seeded from the first detail so that the initial 0 never
                                // wins.
                                if (j == 0 || min > detailBodyTemp) min = detailBodyTemp;
                                if (max < detailBodyTemp) max = detailBodyTemp;
                            }
                            // This is the average over all details of the day. For example, 36.5
                            // and 37.1 give 36.8.
                            double temperature = detailDataList.size() == 0 ? 0 : total_bodyTemp / detailDataList.size();

                            // set calculated data
                            resultData.setBodyTemp(tjdBodyTemperature);//core
                            resultData.setShellTemp(tjdBodyTemperature);//shell

                            resultData.setMaxShellTemp(0);
                            resultData.setMaxTemp(max);

                            resultData.setMinShellTemp(0);
                            resultData.setMinTemp(min);

                            resultData.setAvgShellTemp(0);
                            resultData.setAvgTemp(temperature);
                            isShouldAdd = true;
                            break;
                        }
                    }
                } else {
                    isShouldAdd = false;
                }
                // no record for this day yet
                if (!isShouldAdd) {
                    List<TemperatureDetailData> dataList = new ArrayList<>();
                    dataList.add(detailData);
                    TemperatureData autoCreateTempData = new TemperatureData();
                    autoCreateTempData.setMid(UserOperationManager.get().getUid());
                    autoCreateTempData.setMacAddress(UserOperationManager.get().getMac());
                    autoCreateTempData.setTimestamp(year_month_day_timestamp);
                    autoCreateTempData.setDateTimes(time);
                    autoCreateTempData.setDetailTimestamp(year_month_day_timestamp);

                    autoCreateTempData.setBodyTemp(tjdBodyTemperature);
                    autoCreateTempData.setShellTemp(0);

                    autoCreateTempData.setMaxTemp(tjdBodyTemperature);
                    autoCreateTempData.setMaxShellTemp(0);

                    autoCreateTempData.setMinTemp(tjdBodyTemperature);
                    autoCreateTempData.setMinShellTemp(0);

                    autoCreateTempData.setAvgTemp(tjdBodyTemperature);
                    autoCreateTempData.setAvgShellTemp(0);

                    autoCreateTempData.setTempDetailData(dataList);

                    temperatureDataList.add(autoCreateTempData);
                }
            }
            return temperatureDataList;
        }).map(temperatureData -> mModel.saveTempDataToDao(temperatureData)).compose(RxUtil.rxSchedulerHelper()).subscribe(temperatureData -> {
            LogUtil.d(TAG, "tjd history temperatureData = " + temperatureData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_temp_data", temperatureData));
        }, throwable -> {

        }));
    }

    /**
     * Groups step records of the form "date time|step|distance|calorie" into one record per day
     * with hourly details. Each day is then saved.
     */
    @Override
    public void dealTjdSegmentationStepData(final List<String> mStepHistoryData) {
        // A malformed date or number in a 4-field record throws while the list is built. That
        // fails the whole batch, so no day is saved and only the error is logged.
        addCompositeDisposable(Flowable.just(mStepHistoryData).flatMapIterable((List<String> strings) -> {
            List<StepData> stepDataList = new ArrayList<>();
            for (String mStepHistoryDatum : mStepHistoryData) {
                String[] split = mStepHistoryDatum.split("\\|");
                // Only records with exactly 4 fields (date, step, distance, calorie) are used.
                // Other records are skipped without a log.
                if (split.length == 4) {
                    String date = split[0];// date and time
                    String[] split2 = date.split(" ")[0].split("-");

                    String time = date.split(" ")[0];// yyyy-M-d
                    String hour = date.split(" ")[1];// time of day

                    String year = split2[0];
                    String month = split2[1];
                    String day = split2[2];
                    // The month and day are zero-padded so the date matches yyyy-MM-dd and the day
                    // timestamp compares equal across records. For example, month 7 becomes 07.
                    time = year + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(month)) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(day));
                    String tjdRealStepStr = split[1];
                    int tjdRealStep = TextUtils.isEmpty(tjdRealStepStr) ? 0 : Integer.parseInt(tjdRealStepStr);// step
                    String tjdRealDistanceStr = split[2];
                    // Raw distance is divided by 10000 and formatted to 2 decimals. For example,
                    // 12345 becomes 1.2345 before formatting.
                    double tjdRealDistance = TextUtils.isEmpty(tjdRealDistanceStr) ? 0 : Double.parseDouble(Utils.setFormat(2, Double.parseDouble(tjdRealDistanceStr) / 10000.0 + ""));// distance
                    String tjdRealCalorieStr = split[3];
                    // Raw calorie is divided by 10 and formatted to 3 decimals. For example, 523
                    // becomes 52.3.
                    double tjdRealCalorie = TextUtils.isEmpty(tjdRealCalorieStr) ? 0 : Double.parseDouble(Utils.setFormat(3, Double.parseDouble(tjdRealCalorieStr) / 10.0 + ""));
                    // deal with history step
                    long timestamp = DateUtils.string2Millis(time);
                    int hour_tjd = Integer.parseInt(hour.split(":")[0]);
                    // Detail time is truncated to the start of the hour, so "08:37:12" becomes
                    // "08:00:00". All records in one hour share one detail timestamp.
                    date = time + " " + String.format(Locale.ENGLISH, "%02d", hour_tjd) + ":00:00";
                    long detail_timestamp = DateUtils.string2Millis(date, "yyyy-MM-dd HH:mm:ss");
                    String mac = UserOperationManager.get().getMac();
                    // hourly detail
                    boolean isShouldAdd = true;
                    StepDetailData detailData = new StepDetailData();
                    detailData.setRealStep(tjdRealStep);
                    detailData.setRealCalorie(tjdRealCalorie);
                    detailData.setRealDistance(tjdRealDistance);
                    detailData.setTimestamp(detail_timestamp);
                    detailData.setDateTimes(date);
                    detailData.setHour(hour_tjd);
                    detailData.setStepDetailTimestamp(timestamp);

                    // The first record always creates a new day. Later records search the days
                    // already built, matching on the day timestamp.
                    if (stepDataList.size() > 0) {
                        isShouldAdd = false;
                        for (StepData resultData : stepDataList) {
                            boolean isContainObject = resultData.getTimestamp() == timestamp;//  same day
                            if (isContainObject) {
                                //we need update hour data
                                List<StepDetailData> detailDataList = resultData.getStepDetails();
                                if (detailDataList != null && detailDataList.size() > 0) {
                                    isContainObject = false;
                                    for (int j = 0; j < detailDataList.size(); j++) {
                                        StepDetailData hourDetailData = detailDataList.get(j);
                                        // Details are keyed by hour within a day. A second record
                                        // for the same hour is summed into the existing detail
                                        // rather than added beside it.
                                        isContainObject = hourDetailData.getHour() == detailData.getHour();
                                        if (isContainObject) {
                                            //we need update existing hour data
                                            int tempStep = (hourDetailData.getRealStep() + detailData.getRealStep());
                                            double tempCalorie = (hourDetailData.getRealCalorie() + detailData.getRealCalorie());
                                            double tempDistance = (hourDetailData.getRealDistance() + detailData.getRealDistance());
                                            hourDetailData.setTimestamp(detailData.getTimestamp());
                                            hourDetailData.setRealStep(tempStep);
                                            hourDetailData.setRealCalorie(tempCalorie);
                                            hourDetailData.setRealDistance(tempDistance);
                                            break;
                                        }
                                    }
                                    //else we will add the hour data
                                    if (!isContainObject) {
                                        detailDataList.add(detailData);
                                    }
                                } else {
                                    //else we will add the hour data
                                    if (detailDataList == null) {
                                        detailDataList = new ArrayList<>();
                                    }
                                    detailDataList.add(detailData);
                                }
                                // accumulate the day totals
                                resultData.setTotalStep(resultData.getTotalStep() + tjdRealStep);
                                resultData.setTotalDistance(resultData.getTotalDistance() + tjdRealDistance);
                                resultData.setTotalCalorie(resultData.getTotalCalorie() + tjdRealCalorie);
                                resultData.setStepDetails(detailDataList);
                                isShouldAdd = true;
                                break;
                            }
                        }
                    } else {
                        isShouldAdd = false;
                    }

                    if (!isShouldAdd) {
                        //we must add new day
                        List<StepDetailData> detailDataList = new ArrayList<>();
                        detailDataList.add(detailData);

                        StepData autoCreateRealStepData = new StepData();
                        autoCreateRealStepData.setMid(UserOperationManager.get().getUid());
                        autoCreateRealStepData.setMacAddress(mac);
                        autoCreateRealStepData.setStepDetailTimestamp(timestamp);
                        autoCreateRealStepData.setDeviceType(1);
                        autoCreateRealStepData.setTimestamp(timestamp);
                        autoCreateRealStepData.setDateTimes(time);
                        autoCreateRealStepData.setTotalStep(tjdRealStep);
                        autoCreateRealStepData.setTotalCalorie(tjdRealCalorie);
                        autoCreateRealStepData.setTotalDistance(tjdRealDistance);
                        autoCreateRealStepData.setStepDetails(detailDataList);
                        stepDataList.add(autoCreateRealStepData);
                    }

                }
            }
            return stepDataList;
                }
        ).map(stepData -> mModel.saveTjdHistoryStepDataToDao(stepData)).compose(RxUtil.rxSchedulerHelper()).subscribe(stepData -> {
            LogUtil.i(TAG, "tjd segmentation stepData = " + stepData.toString());
        }, throwable -> {
            LogUtil.e(TAG, "tdj segmentation stepData error = " + throwable.getMessage());
        }));
    }

    /**
     * Builds one sleep record from consecutive records of the form "date time|...|type". Each
     * record starts a segment that ends at the next record's time.
     */
    @Override
    public void dealTjdSegmentationSleepData(final List<String> mTjdSleepHistoryData) {
        addCompositeDisposable(Flowable.just(mTjdSleepHistoryData).map((List<String> strings) -> {
            SleepData sleepData = new SleepData();
            List<SleepDetailData> sleepRawDataList = new ArrayList<>();
            String currentDateMillis = "";
            String nextDateMillis = "";
            String time = "";
            int deepSleep = 0;
            int lightSleep = 0;
            int awake = 0;
            int sleep_awake_count = 0;
            long realBedTimestamp = 0L;
            long sleepStartDayTimestamp = 0L;
            int tempCount = 0;
            // The loop runs i from 0 to size-2, because each record is paired with the next one
            // and the last record only supplies an end time. This keeps get(i + 1) in bounds. With
            // zero or one record the body never runs, and an all-zero SleepData with empty time
            // strings is still saved and posted.
            for (int i = 0; i < mTjdSleepHistoryData.size() && tempCount != (mTjdSleepHistoryData.size() - 1); i++, tempCount++) {
                String currentStr = mTjdSleepHistoryData.get(i);
                String[] split = currentStr.split("\\|");
                //next
                String nextStr = mTjdSleepHistoryData.get(i + 1);
                String[] nextStrSplit = nextStr.split("\\|");
                if (split.length < 3 || nextStrSplit.length < 3) {
                    break;
                }
                // yyyy-MM-dd HH:mm:ss
                String startSleepDateTimesStr = split[0];
                // The parse-and-format round trip normalizes the begin and end strings to
                // yyyy-MM-dd HH:mm:ss.
                long startSleepTimestamp = DateUtils.string2Millis(startSleepDateTimesStr, "yyyy-MM-dd HH:mm:ss");
                String startSleepDateTimes = DateUtils.millis2Time(startSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                String endSleepDateTimesStr = nextStrSplit[0];
                long endSleepTimestamp = DateUtils.string2Millis(endSleepDateTimesStr, "yyyy-MM-dd HH:mm:ss");
                String endSleepDateTimes = DateUtils.millis2Time(endSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                // The type decides which total gets the seconds. Any value other than 0, 1 or 2
                // still creates a detail but adds to no total.
                int sleepType = Integer.parseInt(split[2]);//0 awake 1 light 2 deep
                long duration = endSleepTimestamp - startSleepTimestamp;
                int seconds = (int) duration;
                // A segment whose length is not positive or is at least 24 * 60 * 60 (86400) is
                // logged and dropped. It adds to no total and produces no detail.
                boolean isValidTimestamp = duration > 0 && duration < 24 * 60 * 60;
                if (isValidTimestamp) {
                    // Every valid segment overwrites this, so the saved day comes from the end of
                    // the last valid segment, not from when sleep began.
                    time = endSleepDateTimes.split(" ")[0];
                    realBedTimestamp = DateUtils.string2Millis(time);
                    switch (sleepType) {
                        case 0:
                            awake += seconds;
                            sleep_awake_count += 1;
                            break;
                        case 1:
                            lightSleep += seconds;
                            break;
                        case 2:
                            deepSleep += seconds;
                            break;
                    }
                    // This is set only when the first segment is valid. If that segment is
                    // dropped, the start-day timestamp stays 0 for every detail and the
                    // fall-asleep time stays empty.
                    if (i == 0) {
                        sleepStartDayTimestamp = DateUtils.string2Millis(startSleepDateTimes.split(" ")[0]);
                        currentDateMillis = startSleepDateTimes;
                    }
                    // the last segment ends at the last record
                    if (i + 1 == (mTjdSleepHistoryData.size() - 1)) {
                        nextDateMillis = endSleepDateTimes;
                    }
                    //deal with detail
                    SleepDetailData sleepDetailData = new SleepDetailData();
                    sleepDetailData.setSleepBeginMode(sleepType);
                    sleepDetailData.setSleepDuration(seconds);
                    sleepDetailData.setEndTime(endSleepTimestamp);
                    sleepDetailData.setBeginTime(startSleepTimestamp);
                    sleepDetailData.setBeginDateTimes(startSleepDateTimes);
                    sleepDetailData.setEndDateTimes(endSleepDateTimes);
                    sleepDetailData.setSleepDetailTimestamp(sleepStartDayTimestamp);
                    sleepRawDataList.add(sleepDetailData);
                } else {
                    LogUtil.d(TAG, "invalid sleep data");
                }
            }
            sleepData.setMid(UserOperationManager.get().getUid());
            sleepData.setMacAddress(UserOperationManager.get().getMac());
            sleepData.setTimestamp(realBedTimestamp);
            sleepData.setDateTimes(time);

            sleepData.setFallSleepTime(currentDateMillis);
            sleepData.setAwakeTime(nextDateMillis);

            sleepData.setDeepSleepDuration(deepSleep);
            sleepData.setLightSleepDuration(lightSleep);
            sleepData.setAwakeDuration(awake);
            sleepData.setAwakeCount(sleep_awake_count);
            // Total sleep counts only deep and light time. Awake time is stored separately and is
            // excluded.
            sleepData.setTotalSleepDuration(deepSleep + lightSleep);
            sleepData.setSleepDetailTimestamp(sleepStartDayTimestamp);
            sleepData.setUpload(false);
            sleepData.setSleepDetails(sleepRawDataList);
            SleepData results = mModel.saveSleepDataToDao(sleepData);
            return results;
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(sleepData -> {
            LogUtil.d(TAG, "tjd sleepData = " + sleepData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", sleepData));
        }, throwable -> {
            LogUtil.e(TAG, "tjd sleepData error = " + throwable.getMessage());
        }));
    }

    /**
     * Stores one real-time heart reading as its own day record with a single detail, then posts
     * it.
     */
    @Override
    public void dealTjdRealHeartData(String mTjdHeart) {
        addCompositeDisposable(Flowable.just(mTjdHeart).map(s -> {
            // The record is split on '|'. Field 1 holds "date time" and field 2 holds the heart
            // rate, and field 0 is not read.
            String time = s.split("\\|")[1].split(" ")[0];
            String hour = s.split("\\|")[1].split(" ")[1];
            String heart = s.split("\\|")[2];
            LogUtil.i(TAG, "TJD实时心率 ： " + heart);
            // Only readings from 40 to 200 inclusive are stored. Empty or out-of-range values
            // produce no record.
            if (!TextUtils.isEmpty(heart) && Integer.parseInt(heart) >= 40 && Integer.parseInt(heart) <= 200) {
                int tjdHeart = Integer.parseInt(heart);
                String mac = UserOperationManager.get().getMac();
                long timestamp = DateUtils.string2Millis(time);
                long detail_timestamp = DateUtils.string2Millis(time + " " + hour, "yyyy-MM-dd HH:mm:ss");
                HeartData heartData = new HeartData();
                heartData.setMid(UserOperationManager.get().getUid());
                heartData.setMacAddress(mac);

                // A single real-time reading becomes a day record whose average, max, min and
                // current values are all that reading, plus one detail.
                heartData.setAvgHeart(tjdHeart);
                heartData.setMaxHeart(tjdHeart);
                heartData.setMinHeart(tjdHeart);
                heartData.setHeartRate(tjdHeart);
                heartData.setUpload(false);
                heartData.setDateTimes(time);
                heartData.setTimestamp(timestamp);
                heartData.setDetailTimestamp(timestamp);
                HeartDetailData heartDetailData = new HeartDetailData();
                heartDetailData.setHeart(tjdHeart);
                heartDetailData.setDateTimes(time + " " + hour);
                heartDetailData.setTimestamp(detail_timestamp);
                heartDetailData.setDetailTimestamp(timestamp);
                heartDetailData.setUpload(false);
                List<HeartDetailData> heartDataList = new ArrayList<>();
                heartDataList.add(heartDetailData);
                heartData.setHeartDetails(heartDataList);
                return mModel.saveHeartDataToDao(heartData);
            }
            // RxJava 2 does not allow null from map, so an out-of-range reading ends as an error
            // in the empty handler. Nothing is saved or posted for it.
            return null;
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(heartData -> {
            LogUtil.d(TAG, "tjd real heart = " + heartData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_real_heart_data", heartData));
        }, throwable -> {

        }));
    }

    /**
     * Stores one real-time blood pressure pair as its own day record with a single detail, then
     * posts it.
     */
    @Override
    public void dealTjdRealBloodData(String mTjdSBP, String mTjdDBP) {
        addCompositeDisposable(Flowable.just(mTjdSBP).map(s -> {
            // This record carries no device time, so it is stamped with the phone's current clock
            // when processed.
            String time_blood = DateUtils.millis2Time(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss");
            // A non-numeric systolic or diastolic value throws. The empty error handler means
            // nothing is saved or posted.
            int tjdSBP = Integer.parseInt(s);
            int tjdDBP = Integer.parseInt(mTjdDBP);
            LogUtil.i(TAG, "TJD实时收缩压 = " + tjdSBP + " ; 实时舒张压 = " + tjdDBP);
            String mac = UserOperationManager.get().getMac();
            long timestamp = DateUtils.string2Millis(time_blood.split(" ")[0], "yyyy-MM-dd");
            long detail_timestamp = DateUtils.string2Millis(time_blood, "yyyy-MM-dd HH:mm:ss");
            BloodData bloodData = new BloodData();
            bloodData.setMid(UserOperationManager.get().getUid());
            bloodData.setMacAddress(mac);

            bloodData.setAvgDBP(tjdDBP);
            bloodData.setMaxDBP(tjdDBP);
            bloodData.setMinDBP(tjdDBP);

            bloodData.setAvgSBP(tjdSBP);
            bloodData.setMaxSBP(tjdSBP);
            bloodData.setMinSBP(tjdSBP);

            bloodData.setUpload(false);
            bloodData.setDateTimes(time_blood.split(" ")[0]);
            bloodData.setTimestamp(timestamp);
            bloodData.setBloodDetailTimestamp(timestamp);

            BloodDetailData heartDetailData = new BloodDetailData();
            heartDetailData.setDBP(tjdDBP);
            heartDetailData.setSBP(tjdSBP);
            heartDetailData.setDateTimes(time_blood);
            heartDetailData.setTimestamp(detail_timestamp);
            heartDetailData.setBloodDetailTimestamp(timestamp);
            heartDetailData.setUpload(false);
            List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
            bloodDetailDataList.add(heartDetailData);
            bloodData.setBloodDetails(bloodDetailDataList);
            return mModel.saveBloodDataToDao(bloodData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(bloodData -> {
            LogUtil.d(TAG, "tjd real blood = " + bloodData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", bloodData));
        }, throwable -> {

        }));
    }


    /**
     * Stores one real-time oxygen reading as its own day record with a single detail, then posts
     * it.
     */
    @Override
    public void dealTjdRealOxygenData(String mTjdOxygen) {
        addCompositeDisposable(Flowable.just(mTjdOxygen).map(s -> {
            // The record format is "yyyy-MM-dd HH:mm:ss|value". A missing '|' or non-numeric value
            // fails silently in the empty error handler.
            String time_Oxygen = s.split("\\|")[0];
            int tjdOxygen = Integer.parseInt(s.split("\\|")[1]);
            LogUtil.i(TAG, "TJD实时血氧 ： " + tjdOxygen);
            String mac = UserOperationManager.get().getMac();
            long timestamp = DateUtils.string2Millis(time_Oxygen.split(" ")[0], "yyyy-MM-dd");
            long detail_timestamp = DateUtils.string2Millis(time_Oxygen, "yyyy-MM-dd HH:mm:ss");
            OxygenData oxygenData = new OxygenData();
            oxygenData.setMid(UserOperationManager.get().getUid());
            oxygenData.setMacAddress(mac);

            // A single reading fills the current, average, min and max oxygen values and one
            // detail.
            oxygenData.setOxygen(tjdOxygen);
            oxygenData.setAvgOxygen(tjdOxygen);
            oxygenData.setMinOxygen(tjdOxygen);
            oxygenData.setMaxOxygen(tjdOxygen);

            oxygenData.setUpload(false);
            oxygenData.setDateTimes(time_Oxygen);
            oxygenData.setTimestamp(timestamp);
            oxygenData.setOxygenDetailTimestamp(timestamp);

            OxygenDetailData oxygenDetailData = new OxygenDetailData();
            oxygenDetailData.setOxygen(tjdOxygen);
            oxygenDetailData.setDateTimes(time_Oxygen);
            oxygenDetailData.setTimestamp(detail_timestamp);
            oxygenDetailData.setOxygenDetailTimestamp(timestamp);
            oxygenDetailData.setUpload(false);
            List<OxygenDetailData> oxygenDetailDataList = new ArrayList<>();
            oxygenDetailDataList.add(oxygenDetailData);
            oxygenData.setOxygenDetailDataList(oxygenDetailDataList);

            return mModel.saveOxygenDataToDao(oxygenData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(oxygenData -> {
            LogUtil.d(TAG, "tjd real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", oxygenData));
        }, throwable -> {

        }));
    }
}
