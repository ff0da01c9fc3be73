package com.weldevo.zd.mvp.presenter;
import android.text.TextUtils;
import com.weldevo.zd.bean.dao.BloodData;
import com.weldevo.zd.bean.dao.BloodDetailData;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

// Turns raw device readings (blood pressure, oxygen, temperature, steps and sleep) into stored records and posts them.
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {
    private static final String TAG;

    /**
     * Stores one live blood-pressure reading as a one-entry day summary and posts the saved
     * result.
     */
    @Override
    public void dealRealBloodData(byte[] readBuffers) {
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {
            // Bytes 5 and 6 are read unsigned, 0 to 255.
            int sbp = readBuffers[5] & 0xFF;
            int dbp = readBuffers[6] & 0xFF;
            LogUtil.i(TAG, "实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
            //当收缩压和舒张压都为0时进行过滤
            if (sbp == 0 && dbp == 0) {
                // Under RxJava 2 a null from map ends the flow in the empty error handler, so an
                // all-zero reading is neither saved nor posted.
                return null;
            }
            String mac = UserOperationManager.get().getMac();
            String curDate = DateUtils.getCurrentDate(new Date());
            long timestamp = DateUtils.string2Millis(curDate);
            long bloodDetailTimestamp = System.currentTimeMillis() / 1000;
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
            bloodData.setDateTimes(DateUtils.getCurrentDate(new Date()));
            bloodData.setTimestamp(timestamp);
            // The summary and detail share this start-of-day value as their link. The detail's own
            // timestamp is seconds since the epoch.
            bloodData.setBloodDetailTimestamp(timestamp);

            BloodDetailData bloodDetailData = new BloodDetailData();
            bloodDetailData.setDBP(dbp);
            bloodDetailData.setSBP(sbp);
            bloodDetailData.setDateTimes(DateUtils.millis2Time(bloodDetailTimestamp, "yyyy-MM-dd HH:mm:ss"));
            bloodDetailData.setTimestamp(bloodDetailTimestamp);
            bloodDetailData.setBloodDetailTimestamp(timestamp);
            bloodDetailData.setUpload(false);
            List<BloodDetailData> bloodDataList = new ArrayList<>();
            bloodDataList.add(bloodDetailData);
            bloodData.setBloodDetails(bloodDataList);
            return mModel.saveBloodDataToDao(bloodData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            if (value == null) {
                return;
            }
            LogUtil.d(TAG, "real blood = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", value));
        }, throwable -> {

        }));
    }

    @Override
    public void dealRealOxygenData(byte[] readBuffers) {
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {

            // Byte 5 is read unsigned; 0 ends the flow below the same way as an all-zero blood
            // reading.
            int oxygen = bytes[5] & 0xFF;
            LogUtil.i(TAG, "实时血氧 ： " + oxygen);
            if (oxygen == 0) {
                return null;
            }
            String mac = UserOperationManager.get().getMac();
            String curDate = DateUtils.getCurrentDate(new Date());
            long timestamp = DateUtils.string2Millis(curDate);
            long oxygenDetailTimestamp = System.currentTimeMillis() / 1000;
            OxygenData oxygenData = new OxygenData();
            oxygenData.setMid(UserOperationManager.get().getUid());
            oxygenData.setMacAddress(mac);
            oxygenData.setOxygen(oxygen);
            oxygenData.setAvgOxygen(oxygen);
            oxygenData.setMinOxygen(oxygen);
            oxygenData.setMaxOxygen(oxygen);
            oxygenData.setUpload(false);
            oxygenData.setDateTimes(DateUtils.getCurrentDate(new Date()));
            oxygenData.setTimestamp(timestamp);
            oxygenData.setOxygenDetailTimestamp(timestamp);
            OxygenDetailData oxygenDetail = new OxygenDetailData();
            oxygenDetail.setOxygen(oxygen);
            oxygenDetail.setDateTimes(DateUtils.millis2Time(oxygenDetailTimestamp, "yyyy-MM-dd HH:mm:ss"));
            oxygenDetail.setTimestamp(oxygenDetailTimestamp);
            oxygenDetail.setOxygenDetailTimestamp(timestamp);
            oxygenDetail.setUpload(false);

            List<OxygenDetailData> bloodDataList = new ArrayList<>();
            bloodDataList.add(oxygenDetail);
            oxygenData.setOxygenDetailDataList(bloodDataList);
            return mModel.saveOxygenDataToDao(oxygenData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            if (value == null) {
                return;
            }
            LogUtil.d(TAG, "real oxygen = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", value));
        }, throwable -> {

        }));
    }

    /**
     * Builds a one-reading summary whose average, min and max all equal the body temperature. The
     * summary and its detail share the start-of-day key, and the detail's own timestamp is the
     * current time in seconds.
     */
    private TemperatureData handleTemperatureData(double deviceMeasureTemperature, double realMeasureTemperature) {
        String mac = UserOperationManager.get().getMac();
        //创建当天的零点时间
        String curDate = DateUtils.getCurrentDate(new Date());
        long timestamp = DateUtils.string2Millis(curDate);

        long detailTimestamp = System.currentTimeMillis() / 1000;
        TemperatureData temperatureData = new TemperatureData();
        temperatureData.setMid(UserOperationManager.get().getUid());
        temperatureData.setMacAddress(mac);
        temperatureData.setShellTemp(deviceMeasureTemperature);
        temperatureData.setBodyTemp(realMeasureTemperature);
        temperatureData.setAvgTemp(realMeasureTemperature);
        temperatureData.setMinTemp(realMeasureTemperature);
        temperatureData.setMaxTemp(realMeasureTemperature);
        temperatureData.setUpload(false);
        temperatureData.setDateTimes(DateUtils.getCurrentDate(new Date()));
        temperatureData.setTimestamp(timestamp);
        temperatureData.setDetailTimestamp(timestamp);
        TemperatureDetailData temperatureDetailData = new TemperatureDetailData();
        temperatureDetailData.setBodyTemp(realMeasureTemperature);
        temperatureDetailData.setShellTemp(deviceMeasureTemperature);
        temperatureDetailData.setDateTimes(DateUtils.millis2Time(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        temperatureDetailData.setTimestamp(detailTimestamp);
        temperatureDetailData.setDetailTimestamp(timestamp);
        temperatureDetailData.setUpload(false);
        List<TemperatureDetailData> dataList = new ArrayList<>();
        dataList.add(temperatureDetailData);
        temperatureData.setTempDetailData(dataList);
        return temperatureData;
    }

    @Override
    public void dealTemperatureData(byte[] readBuffers) {
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {
            // Bytes 11-12 and 13-14 are unsigned big-endian values in hundredths of a degree: 0x0E
            // 0x42 is 3650, giving 36.5.
            int deviceMeasureTemperatureTemp = bytes[11] << 8 & 0xff00 | bytes[12] & 0xff;
            int realMeasureTemperatureTemp = bytes[13] << 8 & 0xff00 | bytes[14] & 0xff;
            double deviceMeasureTemperature = deviceMeasureTemperatureTemp / 100.0;
            double realMeasureTemperature = realMeasureTemperatureTemp / 100.0;
            LogUtil.i(TAG, "体表温度：" + deviceMeasureTemperature);
            LogUtil.i(TAG, "体温：" + realMeasureTemperature);
            // There is no zero filter here, so a reading of 0 is saved and posted.
            TemperatureData temperatureData = handleTemperatureData(deviceMeasureTemperature, realMeasureTemperature);
            return mModel.saveTempDataToDao(temperatureData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            LogUtil.d(TAG, "real temperature = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_temp_data", value));
        }, throwable -> {

        }));
    }

    @Override
    public void dealTemperatureLData(byte[] readBuffers) {
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {
            // Bytes 5 and 6 are formatted as signed whole part and hundredths: 36 and 5 give
            // "36.05". A negative byte 6 gives text like "36.-5", which fails to parse and ends in
            // the empty error handler.
            String realTempT = String.format(Locale.ENGLISH, "%02d.%02d", bytes[5], bytes[6]);
            LogUtil.i(TAG, "real temperature t：" + realTempT);
            double value = Double.valueOf(realTempT);
            // Under RxJava 2 a null from map becomes an error for the empty consumer, so nothing
            // is saved or posted.
            if (value<=0) return null;
            // Only one value exists, so it fills both shell and body temperature.
            TemperatureData temperatureData = handleTemperatureData(value, value);
            return mModel.saveTempDataToDao(temperatureData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            if (value==null) return;
            LogUtil.d(TAG, "real temperature t = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_temp_data", value));
        }, throwable -> {

        }));
    }

    @Override
    public void dealMtkHistoryStepData(String[] splitStr) {
        // Entries from index 2 on that contain "|" are read as date|steps|distance|calories. Each
        // yields one StepData without hourly details, emitted alone, saved and posted.
        addCompositeDisposable(Flowable.just(splitStr).flatMapIterable(strings -> {
            List<StepData> stepDataList = new ArrayList<>();
            for (int i = 2; i < splitStr.length; i++) {
                if (splitStr[i].contains("|")) {
                    // Fewer than four fields throws and drops the whole batch. Because split drops
                    // trailing empty fields, the empty checks below only catch empty fields
                    // followed by a non-empty one.
                    String[] stepStr = splitStr[i].split("\\|");
                    String dateTimes = stepStr[0];
                    String totalStep = stepStr[1];
                    String distance = stepStr[2];
                    String calorie = stepStr[3];

                    long timestamp = DateUtils.string2Millis(dateTimes);
                    String mac = UserOperationManager.get().getMac();
                    StepData stepData = new StepData();
                    stepData.setMid(UserOperationManager.get().getUid());
                    stepData.setMacAddress(mac);
                    stepData.setDeviceType(1);
                    stepData.setTimestamp(timestamp);
                    stepData.setDateTimes(dateTimes);
                    stepData.setStepDetailTimestamp(timestamp);
                    stepData.setTotalStep(TextUtils.isEmpty(totalStep) ? 0 : Integer.parseInt(totalStep));
                    // Calories are divided by 10 and distance by 10000, so "1234" and "15000"
                    // become 123.4 and 1.5 before Utils.setFormat(2, ...).
                    stepData.setTotalCalorie(TextUtils.isEmpty(calorie) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(calorie) / 10) + "")));
                    stepData.setTotalDistance(TextUtils.isEmpty(distance) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(distance) / 10000) + "")));
                    stepData.setStepDetails(new ArrayList<>());
                    stepDataList.add(stepData);
                }
            }
            return stepDataList;
        }).map(value -> mModel.saveRealStepDataToDao(value)).compose(RxUtil.rxSchedulerHelper()).subscribe(stepData -> {
            //更新实时步数数据
            EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
            LogUtil.d(TAG, "mtk stepData = " + stepData.toString());
        }, throwable -> {
        }));
    }

    @Override
    public void dealMtkSegmentationStepData(String[] splitStrArray) {
        // Each 7-field entry is one slice: date, hour as "H:MM", unused, steps, distance,
        // calories, unused. Slices merge into one StepData per date with one StepDetailData per
        // hour. Each day is then emitted alone and saved.
        addCompositeDisposable(Flowable.just(splitStrArray).flatMapIterable(strings -> {
            List<StepData> stepDataList = new ArrayList<>();
            for (String stepArray : splitStrArray) {
                String[] splitArray = stepArray.split("\\|");
                // Other field counts are skipped. split drops trailing empty fields, so a blank
                // last field makes the entry short.
                if (splitArray.length == 7) {
                    String dateTimes = splitArray[0];
                    String hour = splitArray[1];
                    int realTotalStep = TextUtils.isEmpty(splitArray[3]) ? 0 : Integer.parseInt(splitArray[3]);
                    // Distance is divided by 10000 and calories by 10 before Utils.setFormat(2,
                    // ...). Raw 15000 and 123 become 1.5 and 12.3.
                    double realTotalDistance = TextUtils.isEmpty(splitArray[4]) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(splitArray[4]) / 10000) + ""));
                    double realTotalCalorie = TextUtils.isEmpty(splitArray[5]) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(splitArray[5]) / 10) + ""));
                    long stepDetailTimestamp = DateUtils.string2Millis(dateTimes);
                    int curHour = Integer.parseInt(hour.split(":")[0]);
                    // The hour slot key is built here: "7:45" gives curHour 7 and "07:00:00" after
                    // the date.
                    String curHourTimes = dateTimes + " " + String.format(Locale.ENGLISH, "%02d", curHour) + ":00:00";
                    long timestamp = DateUtils.string2Millis(curHourTimes, "yyyy-MM-dd HH:mm:ss");
                    String mac = UserOperationManager.get().getMac();
                    StepDetailData stepDetailData = new StepDetailData();
                    stepDetailData.setRealStep(realTotalStep);
                    stepDetailData.setRealCalorie(realTotalCalorie);
                    stepDetailData.setRealDistance(realTotalDistance);
                    stepDetailData.setTimestamp(timestamp);
                    stepDetailData.setDateTimes(curHourTimes);
                    stepDetailData.setHour(curHour);
                    stepDetailData.setStepDetailTimestamp(stepDetailTimestamp);

                    boolean isUpdateTotalStep = false;
                    if (stepDataList.size() > 0) {
                        for (StepData step : stepDataList) {
                            // Days match on the start-of-date value. A second slice for the same
                            // hour adds to the existing detail instead of adding a row.
                            if (step.getTimestamp() == stepDetailTimestamp) {
                                List<StepDetailData> stepDetailDataList = step.getStepDetails();
                                boolean isUpdate = false;
                                if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
                                    for (int m = 0; m < stepDetailDataList.size(); m++) {
                                        StepDetailData stepDetail = stepDetailDataList.get(m);
                                        if (stepDetail.getHour() == stepDetailData.getHour()) {
                                            int count = stepDetail.getRealStep() + stepDetailData.getRealStep();
                                            double oldCalorie = stepDetail.getRealCalorie();
                                            double newCalorie = stepDetailData.getRealCalorie();
                                            double oldDistance = stepDetail.getRealDistance();
                                            double newDistance = stepDetailData.getRealDistance();
                                            stepDetail.setTimestamp(stepDetailData.getTimestamp());
                                            stepDetail.setRealStep(count);
                                            stepDetail.setRealCalorie(oldCalorie + newCalorie);
                                            stepDetail.setRealDistance(oldDistance + newDistance);
                                            isUpdate = true;
                                            break;
                                        }
                                    }
                                    // no entry for this hour yet
                                    if (!isUpdate) {
                                        stepDetailDataList.add(stepDetailData);
                                    }
                                } else {
                                    if (stepDetailDataList == null) {
                                        stepDetailDataList = new ArrayList<>();
                                    }
                                    stepDetailDataList.add(stepDetailData);
                                }
                                // Day totals grow with every slice, whether it merged into an hour
                                // or opened one, so they equal the sum of the hours.
                                int oldTotal = step.getTotalStep();
                                double oldTotalDistance = step.getTotalDistance();
                                double oldTotalCalorie = step.getTotalCalorie();
                                step.setTotalStep(oldTotal + realTotalStep);
                                step.setTotalDistance(oldTotalDistance + realTotalDistance);
                                step.setTotalCalorie(oldTotalCalorie + realTotalCalorie);
                                step.setStepDetails(stepDetailDataList);
                                isUpdateTotalStep = true;
                                break;
                            }
                        }
                    }
                    // The first slice of a date starts its summary. The timestamp and the detail
                    // link both use the date's start so the saved rows stay joined.
                    if (!isUpdateTotalStep) {
                        List<StepDetailData> stepDetailDataList = new ArrayList<>();
                        stepDetailDataList.add(stepDetailData);
                        StepData stepData = new StepData();
                        stepData.setMid(UserOperationManager.get().getUid());
                        stepData.setMacAddress(mac);
                        stepData.setStepDetailTimestamp(stepDetailTimestamp);
                        stepData.setDeviceType(1);
                        stepData.setTimestamp(stepDetailTimestamp);
                        stepData.setDateTimes(dateTimes);
                        stepData.setTotalStep(realTotalStep);
                        stepData.setTotalCalorie(realTotalCalorie);
                        stepData.setTotalDistance(realTotalDistance);
                        stepData.setStepDetails(stepDetailDataList);
                        stepDataList.add(stepData);
                    }
                }
            }
            return stepDataList;
        }).map(value -> mModel.saveMTKHistoryStepDataToDao(value)).compose(RxUtil.rxSchedulerHelper()).subscribe(stepData -> {
            LogUtil.i(TAG, "Segmentation stepData = " + stepData.toString());
        }, throwable -> {
        }));
    }

    @Override
    public void dealMtkSegmentationSleepData(String[] splitStrArray) {
        // Each entry is "date|H:MM|mode" and marks when a state starts. A segment runs from entry
        // i to entry i+1 and takes entry i's mode, so the last entry only supplies an end. Kept
        // segments are grouped into one SleepData per begin date. Each SleepData is then emitted
        // alone, saved and posted.
        addCompositeDisposable(Flowable.just(splitStrArray).flatMapIterable(strings -> {
            List<SleepData> sleepDataList = new ArrayList<>();
            for (int i = 0; i < splitStrArray.length; i++) {
                if (i + 1 == splitStrArray.length) break;
                String[] curVal = splitStrArray[i].split("\\|");
                String[] nextVal = splitStrArray[i + 1].split("\\|");
                // The pair is skipped when either side lacks exactly three fields. split drops
                // trailing empty fields, so an entry ending in "|" counts as short.
                if (curVal.length != 3 || nextVal.length != 3) continue;
                // Month and day are zero-padded below, so "3" and "5" become "03" and "05". A
                // non-numeric part throws and ends the whole batch in the empty error handler.
                String[] curValue = splitStrArray[i].replace("|", ",").split(",");
                String[] nextValue = splitStrArray[i + 1].replace("|", ",").split(",");
                //开始日期
                String curBeginDate = curValue[0].split("-")[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(curValue[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(curValue[0].split("-")[2]));
                //开始日期的零点时间
                long beginTimesTamp = DateUtils.string2Millis(curBeginDate);
                //开始时间
                String curBeginTime = curValue[1];
                //开始小时
                int beginHour = Integer.parseInt(curBeginTime.split(":")[0]);
                String beginModel = curValue[2];
                //结束日期
                String endDate = nextValue[0].split("-")[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(nextValue[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(nextValue[0].split("-")[2]));
                //结束日期的零点时间
                long endTimesTamp = DateUtils.string2Millis(endDate);
                //结束时间
                String endTime = nextValue[1];
                //开始（开始日期 + 时间）
                long startTime = DateUtils.string2Millis(curBeginDate + " " + curBeginTime, "yyyy-MM-dd HH:mm");
                //结束（结束日期 + 时间）
                long newEndTime = DateUtils.string2Millis(endDate + " " + endTime, "yyyy-MM-dd HH:mm");
                //当前结束日期时间的9点的时间戳,用于筛选结束日期时间为9点之前的睡眠数据
                long maxEndTime = DateUtils.string2Millis(endDate + " 09:00", "yyyy-MM-dd HH:mm");
                //开始时间与结束时间的时间间隔
                long sleepDuration = (newEndTime - startTime);
                //如果起始时间间隔超过48小时或者小于等于0，则不处理
                if (sleepDuration > 60 * 60 * 48 || sleepDuration <= 0) {
                    // Reached for spans over 60 * 60 * 48 = 172800 or not positive, in the units
                    // DateUtils.string2Millis returns. Every kept span is at most 172800, so the
                    // cast to int below cannot overflow.
                    if (sleepDuration <= 0) {
                        LogUtil.e(TAG, "间隔时间小于0");
                    }
                    continue;
                }
                // Segments starting at hours 12 to 18 inclusive are dropped, whatever their
                // length.
                if (beginHour >= 12 && beginHour <= 18) {
                    continue;
                }
                //如果日期间隔超过1天，不处理
                long valueDay = endTimesTamp - beginTimesTamp;
                // Keeps only spans whose end date is at most 60 * 60 * 24 after the begin date.
                if (valueDay > (60 * 60 * 24)) {
                    LogUtil.e(TAG, "大于一天 = " + curBeginDate + " ; " + endDate);
                    continue;
                }
                // A segment crossing into the next date must end by 09:00 of that date. Ending at
                // 08:30 keeps it and ending at 10:00 drops it. Same-date segments skip this check.
                if (!curBeginDate.equals(endDate) && newEndTime > maxEndTime) {
                    LogUtil.e(TAG, "且结束小时大于9点时 = " + curBeginDate + " ; " + endDate);
                    continue;
                }
                if (sleepDuration < 0) {
                    sleepDuration = 0L;
                }
                String mac = UserOperationManager.get().getMac();
                SleepDetailData sleepDetail = new SleepDetailData();
                sleepDetail.setSleepBeginMode(Integer.parseInt(beginModel));
                sleepDetail.setSleepDuration(sleepDuration);
                sleepDetail.setEndTime(newEndTime);
                sleepDetail.setBeginTime(startTime);
                sleepDetail.setBeginDateTimes(curBeginDate + " " + curBeginTime);
                sleepDetail.setEndDateTimes(endDate + " " + endTime);
                // Links the detail to its day through the begin date's start, so a segment from
                // 23:00 to 01:00 counts toward the begin date.
                sleepDetail.setSleepDetailTimestamp(beginTimesTamp);

                SleepData sleepData = null;
                List<SleepDetailData> sleepDetailDataList = new ArrayList<>();
                boolean isUpdate = false;
                int index = 0;
                // Finds this date's summary. Its details are copied into a fresh list, which
                // replaces the old one below.
                for (int j = 0; j < sleepDataList.size(); j++) {
                    sleepData = sleepDataList.get(j);
                    if (sleepData.getTimestamp() == beginTimesTamp) {
                        index = j;
                        isUpdate = true;
                        sleepDetailDataList.addAll(sleepData.getSleepDetails());
                        break;
                    }
                }
                int SleepBeginMode = Integer.parseInt(beginModel);
                int duration = (int) sleepDuration;
                if (!isUpdate) {
                    sleepData = new SleepData();
                    sleepData.setMid(UserOperationManager.get().getUid());
                    sleepData.setMacAddress(mac);
                    sleepData.setTimestamp(beginTimesTamp);
                    sleepData.setDateTimes(DateUtils.millis2Time(beginTimesTamp, "yyyy-MM-dd"));
                    sleepData.setSleepDetailTimestamp(beginTimesTamp);
                    // The fall-asleep time is taken from the first kept segment of the date in
                    // array order. It is the earliest only if entries arrive in time order.
                    sleepData.setFallSleepTime(curBeginTime);
                }
                // The total includes awake time. Mode 0 adds awake duration and count and sets the
                // awake time to this segment's end. Modes 1 and 2 go to light and deep. Any other
                // mode counts only in the total.
                sleepData.setTotalSleepDuration(sleepData.getTotalSleepDuration() + duration);
                if (SleepBeginMode == 0) {
                    sleepData.setAwakeDuration(sleepData.getAwakeDuration() + duration);
                    sleepData.setAwakeCount(sleepData.getAwakeCount() + 1);
                    sleepData.setAwakeTime(endTime);
                } else if (SleepBeginMode == 1) {
                    sleepData.setLightSleepDuration(sleepData.getLightSleepDuration() + duration);
                } else if (SleepBeginMode == 2) {
                    sleepData.setDeepSleepDuration(sleepData.getDeepSleepDuration() + duration);
                }
                sleepDetailDataList.add(sleepDetail);
                sleepData.setSleepDetails(sleepDetailDataList);
                if (!isUpdate) {
                    sleepDataList.add(sleepData);
                } else {
                    sleepDataList.set(index, sleepData);
                }
            }
            return sleepDataList;
        }).map(value -> mModel.saveSleepDataToDao(value)).compose(RxUtil.rxSchedulerHelper()).subscribe(sleepData -> {
            EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", sleepData));
        }, throwable -> {
        }));
    }
}
