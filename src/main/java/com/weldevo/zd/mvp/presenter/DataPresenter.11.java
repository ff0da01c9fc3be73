package com.weldevo.zd.mvp.presenter;
import com.weldevo.zd.BaseApp;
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
import com.weldevo.zd.ble.blebean.ATK_L1Bean;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.GoogleFitUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Flowable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns device payloads carried by ATK_L1Bean into DAO records, saves them through mModel and
 * posts the saved result on EventBus. Each chain is registered with addCompositeDisposable, and
 * its error consumer is empty, so any exception thrown while parsing or saving is dropped without
 * a log or an event.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {
    private static final String TAG;
    private SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    public void dealFRKRealHeartData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        // An empty payload is ignored. A heart rate of 0 is dropped here, before any chain is
        // built, so nothing is saved or posted.
        if (null == mContentByte || mContentByte.length == 0) return;
        int heartRate = mContentByte[0] & 0xff;
        if (heartRate > 0) {
            addCompositeDisposable(Flowable
                    .just(mContentByte)
                    .map(bytes -> {
                        LogUtil.i(TAG, "实时心率 ： " + heartRate);
                        String mac = UserOperationManager.get().getMac();
                        long saveTime = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        // The detail record keeps a timestamp in seconds. saveTime goes on both
                        // the summary and the detail and links the two.
                        long detailSaveTime = System.currentTimeMillis() / 1000;
                        HeartData heartData = new HeartData();
                        heartData.setMid(UserOperationManager.get().getUid());
                        heartData.setMacAddress(mac);
                        heartData.setAvgHeart(heartRate);
                        heartData.setMaxHeart(heartRate);
                        heartData.setMinHeart(heartRate);
                        heartData.setHeartRate(heartRate);
                        heartData.setUpload(false);
                        heartData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        heartData.setTimestamp(saveTime);
                        heartData.setDetailTimestamp(saveTime);

                        HeartDetailData realHeartRate = new HeartDetailData();
                        realHeartRate.setHeart(heartRate);
                        realHeartRate.setDateTimes(DateUtils.millis2Time(detailSaveTime, "yyyy-MM-dd HH:mm:ss"));
                        realHeartRate.setTimestamp(detailSaveTime);
                        realHeartRate.setDetailTimestamp(saveTime);
                        realHeartRate.setUpload(false);
                        List<HeartDetailData> heartDetailDataList = new ArrayList<>();
                        heartDetailDataList.add(realHeartRate);

                        // The Google Fit sync runs before the local save and only when
                        // checkGoogleFit returns true. It receives the same list that is then
                        // attached to the summary.
                        if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                            GoogleFitUtil.getInstance(BaseApp.getInstance()).syncRateToGoogleFit(heartDetailDataList);

                        heartData.setHeartDetails(heartDetailDataList);

                        return mModel.saveHeartDataToDao(heartData);
                    })
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribe(data -> {
                        LogUtil.d(TAG, "real heart = " + data.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", data));
                    }, throwable -> {
                    }));
        }
    }

    @Override
    public void dealFRKRealBloodData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) return;
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    int bloodSbp = mContentByte[0] & 0xff;
                    int bloodDbp = mContentByte[1] & 0xff;
                    LogUtil.i(TAG, "实时收缩压 = " + bloodSbp + " ; 实时舒张压 = " + bloodDbp);
                    // Byte 0 is systolic and byte 1 diastolic. A reading where both are 0 is
                    // treated as no measurement, and no record is built.
                    if (!(bloodSbp == 0 && bloodDbp == 0)) {
                        String mac = UserOperationManager.get().getMac();
                        long saveTime = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        long detailSaveTime = System.currentTimeMillis() / 1000;
                        BloodData bloodData = new BloodData();
                        bloodData.setMid(UserOperationManager.get().getUid());
                        bloodData.setMacAddress(mac);
                        bloodData.setAvgDBP(bloodDbp);
                        bloodData.setMaxDBP(bloodDbp);
                        bloodData.setMinDBP(bloodDbp);
                        bloodData.setAvgSBP(bloodSbp);
                        bloodData.setMaxSBP(bloodSbp);
                        bloodData.setMinSBP(bloodSbp);
                        bloodData.setUpload(false);
                        bloodData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        bloodData.setTimestamp(saveTime);
                        bloodData.setBloodDetailTimestamp(saveTime);

                        BloodDetailData realBlood = new BloodDetailData();
                        realBlood.setDBP(bloodDbp);
                        realBlood.setSBP(bloodSbp);
                        realBlood.setDateTimes(DateUtils.millis2Time(detailSaveTime, "yyyy-MM-dd HH:mm:ss"));
                        realBlood.setTimestamp(detailSaveTime);
                        realBlood.setBloodDetailTimestamp(saveTime);
                        realBlood.setUpload(false);
                        List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
                        bloodDetailDataList.add(realBlood);

                        // The sync runs only when checkGoogleFit returns true, and before the
                        // local save.
                        if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                            GoogleFitUtil.getInstance(BaseApp.getInstance()).syncBpToGoogleFit(bloodDetailDataList);

                        bloodData.setBloodDetails(bloodDetailDataList);
                        return mModel.saveBloodDataToDao(bloodData);
                    }
                    return null;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(data -> {
                    if (data != null) {
                        LogUtil.d(TAG, "real blood = " + data.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", data));
                    }
                }, throwable -> {
                }));
    }

    @Override
    public void dealFRKRealOxygenData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) return;
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    int oxygen = mContentByte[0] & 0xff;
                    LogUtil.i(TAG, "实时血氧 ： " + oxygen);
                    // An oxygen value of 0 is treated as no measurement, and no record is built.
                    if (oxygen != 0) {
                        String mac = UserOperationManager.get().getMac();
                        long saveTime = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        long detailSaveTime = System.currentTimeMillis() / 1000;
                        OxygenData oxygenData = new OxygenData();
                        oxygenData.setMid(UserOperationManager.get().getUid());
                        oxygenData.setMacAddress(mac);
                        oxygenData.setOxygen(oxygen);
                        oxygenData.setAvgOxygen(oxygen);
                        oxygenData.setMinOxygen(oxygen);
                        oxygenData.setMaxOxygen(oxygen);
                        oxygenData.setUpload(false);
                        oxygenData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        oxygenData.setTimestamp(saveTime);
                        oxygenData.setOxygenDetailTimestamp(saveTime);

                        OxygenDetailData realOxygen = new OxygenDetailData();
                        realOxygen.setOxygen(oxygen);
                        realOxygen.setDateTimes(DateUtils.millis2Time(detailSaveTime, "yyyy-MM-dd HH:mm:ss"));
                        realOxygen.setTimestamp(detailSaveTime);
                        realOxygen.setOxygenDetailTimestamp(saveTime);
                        realOxygen.setUpload(false);
                        List<OxygenDetailData> oxygenList = new ArrayList<>();
                        oxygenList.add(realOxygen);

                        if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                            GoogleFitUtil.getInstance(BaseApp.getInstance()).syncOxygenToGoogleFit(oxygenList);

                        oxygenData.setOxygenDetailDataList(oxygenList);

                        return mModel.saveOxygenDataToDao(oxygenData);
                    }
                    return null;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(data -> {
                    if (data != null) {
                        LogUtil.d(TAG, "real oxygen = " + data.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", data));
                    }
                }, throwable -> {
                }));
    }

    @Override
    public void dealFRKNewHistoryStepData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) {
            LogUtil.d(TAG, "length is null");
            return;
        }
        // Unlike the real-time handlers, this chain composes no scheduler. Parsing, saving and the
        // EventBus post therefore run on the thread that calls this method.
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    // The year byte is a two-digit value prefixed with "20". Month, day and hour
                    // are zero-padded. The hour byte is only logged; the hourly records take their
                    // hour from the array index.
                    String stepRecYear = String.format(Locale.ENGLISH, "20%02d", mContentByte[5] & 0xff);
                    LogUtil.v(TAG, "run year =" + stepRecYear);
                    String stepRecMonth = String.format(Locale.ENGLISH, "%02d", mContentByte[6] & 0xff);
                    LogUtil.v(TAG, "run mouth =" + stepRecMonth);
                    String stepRecDay = String.format(Locale.ENGLISH, "%02d", mContentByte[7] & 0xff);
                    LogUtil.v(TAG, "run day =" + stepRecDay);
                    String stepRecHour = String.format(Locale.ENGLISH, "%02d", mContentByte[8] & 0xff);
                    LogUtil.v(TAG, "run hour =" + stepRecHour);

                    //获取当前手环上传的数据
                    int[] oneDayStep = new int[24];
                    byte[] stepByteArray = new byte[4];
                    int stepDataIndex = 0;
                    int temp = 0;

                    // The step block holds 24 four-byte values at payload bytes 9 to 104. The test
                    // i % 4 == 0 fires at 12, 16, … 104, and each hit takes bytes i-3 to i, so
                    // hour 0 comes from bytes 9–12 and hour 23 from bytes 101–104. A payload
                    // shorter than 105 bytes throws inside map, and the empty error handler drops
                    // it.
                    for (int i = 9; i < 105; i++) {
                        if (i % 4 == 0) {
                            stepByteArray[3] = mContentByte[i];
                            stepByteArray[2] = mContentByte[i - 1];
                            stepByteArray[1] = mContentByte[i - 2];
                            stepByteArray[0] = mContentByte[i - 3];
                            stepDataIndex++;
                            int goal = Utils.byteArrayToInt(stepByteArray);           //实际步数
                            // Each value is a running day total. Subtracting the sum so far gives
                            // that hour's increment, and a value below that sum yields 0 rather
                            // than a negative count. Totals 100, 250, 240, 300 give 100, 150, 0,
                            // 50.
                            if (goal < temp) {
                                goal = temp;
                            }
                            goal = goal - temp;
                            oneDayStep[stepDataIndex - 1] = goal;
                            temp += goal;
                        }
                    }

                    // binTime is set both on the day record and on every hourly record, which is
                    // how the hourly records are linked to their day.
                    String currentStepTime = stepRecYear + "-" + stepRecMonth + "-" + stepRecDay;
                    long binTime = DateUtils.string2Millis(currentStepTime);
                    StepData hourToDayData = new StepData();
                    List<StepDetailData> hourStepList = new ArrayList<>();
                    String mac = UserOperationManager.get().getMac();

                    int allStep = 0;
                    double allCalorie = 0;
                    double allDistance = 0;
                    // 这里先将 数据获取， 然后各个时段数据相加

                    //保存实际步数，每小时的步数减去总步数（就是实际步数）per 小时的步数
                    for (int goalTime = 0; goalTime < 24; goalTime++) {
                        StepDetailData hourStepData = new StepDetailData();
                        int goal = oneDayStep[goalTime];
                        String binTimeDate = stepRecYear + "-" + stepRecMonth + "-" + stepRecDay + " "
                                + String.format(Locale.ENGLISH, "%02d", goalTime) + ":00:00";
                        long time = DateUtils.string2Millis(binTimeDate);
                        hourStepData.setTimestamp(time);
                        hourStepData.setStepDetailTimestamp(binTime);
                        hourStepData.setDateTimes(binTimeDate);

                        LogUtil.d(TAG, "oneDayStep--实际步数增量 ---- " + goal);
                        double calorie = 0;
                        double distance;
                        int height = 175;
                        int weight = 60;
                        boolean sex = true;

                        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo(); //获取当前用户的基础数据

                        // The defaults 175, 60 and true apply when there is no user info. A stored
                        // height below 120 keeps 175, while weight and gender are taken as stored;
                        // only gender 1 maps to sex true.
                        if (null != userInfo) {
                            if (userInfo.getHeight() >= 120)
                                height = userInfo.getHeight();
                            weight = userInfo.getWeight();
                            sex = userInfo.getGender() == 1;
                        }

                        // With weight 60, each step gives (60 - 15) * 0.000693 + 0.005895 =
                        // 0.03708, so 1000 steps give 37.080. The value is rounded to three
                        // decimals through the format and parse.
                        if (goal > 0) {
                            calorie = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f",
                                    goal * ((weight - 15.0F) * 0.000693 + 0.005895)));//千卡
                        }

                        // With height 175 and sex true, the factor is 0.415 * 175 = 72.625, so
                        // 1000 steps give 1000 * 72.625 / 100000 = 0.72625, stored as 0.726.
                        double heightD = (float) height;
                        double stepsPerKM = (sex ? 0.415 : 0.413) * heightD;
                        distance = goal * stepsPerKM / 100000.0;

                        double realSteps = goal;
                        // Distance is rounded to three decimals before it is added, so the day
                        // total is the sum of the rounded hourly values.
                        String mileage = String.format(Locale.ENGLISH, "%.3f", distance);

                        allStep += realSteps;
                        allCalorie += calorie;
                        allDistance += Double.parseDouble(mileage);


                        // Only hours with steps get a detail record, but the day totals still
                        // cover all 24 hours.
                        if (realSteps > 0) {
                            hourStepData.setRealStep((int) realSteps);
                            hourStepData.setRealCalorie(Utils.decimalTo2(calorie, 3));
                            hourStepData.setRealDistance(Utils.decimalTo2(Double.parseDouble(mileage), 3));
                            hourStepData.setHour(goalTime);
                            hourStepList.add(hourStepData);

                            LogUtil.d(TAG, "run step hasStepTemp = 0 ; time = " + time + " ;  binTime = " + time + " ; goal = " + goal);
                            LogUtil.d(TAG, "run goal = " + goal + "  time = " + goalTime);
                        }
                    }

                    hourToDayData.setDeviceType(2);
                    hourToDayData.setStepDetailTimestamp(binTime);
                    hourToDayData.setMacAddress(mac);
                    hourToDayData.setMid(UserOperationManager.get().getUid());
                    hourToDayData.setDateTimes(currentStepTime);
                    hourToDayData.setTimestamp(binTime);               // 记录的是当前天凌晨的时间戳
                    hourToDayData.setTotalStep(allStep);
                    hourToDayData.setTotalCalorie(Utils.decimalTo2(allCalorie, 3));
                    hourToDayData.setTotalDistance(Utils.decimalTo2(allDistance, 3));
                    hourToDayData.setStepDetails(hourStepList);

                    if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                        GoogleFitUtil.getInstance(BaseApp.getInstance()).syncStepToGoogleFit(hourStepList);

                    return mModel.saveBleHistoryStepDataToDao(hourToDayData);
                })
                .subscribe(data -> {
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", data));
                    LogUtil.i(TAG, "stepData = " + data.toString());
                }, throwable -> {
                }));
    }


    @Override
    public void dealFRKHistorySleepData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) return;
        // No scheduler is composed here either, so the whole chain runs on the calling thread.
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    String mac = UserOperationManager.get().getMac();
                    // After the three date bytes, each 3-byte record holds mode, hour and minute.
                    // A 12-byte payload gives (12 - 3) / 3 = 3 records, and any trailing bytes
                    // that don't fill a record are ignored by the integer division.
                    int count = (mContentByte.length - 3) / 3;



                    SleepData sleepData = new SleepData();
                    String sleepBeginDay = String.format(Locale.ENGLISH, "20%02d", mContentByte[0] & 0xff)
                            + "-" + String.format(Locale.ENGLISH, "%02d", mContentByte[1] & 0xff)
                            + "-" + String.format(Locale.ENGLISH, "%02d", mContentByte[2] & 0xff);
                    LogUtil.d(TAG, "sleepBeginDay = " + sleepBeginDay);
                    Calendar calendar = Calendar.getInstance(); //得到日历
                    try {
                        Date dt = simpleDateFormatDay.parse(sleepBeginDay);
                        Objects.requireNonNull(dt);
                        calendar.setTime(dt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The night is filed under the day after the header date. If the header fails
                    // to parse, the calendar keeps the current time and the day after now is used.
                    // The saved timestamp is in seconds.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    //时间戳（以 秒 为单位）
                    long sleepSaveTimestampEnd = calendar.getTime().getTime() / 1000;
                    String sleepEndDay = simpleDateFormatDay.format(calendar.getTime());
                    LogUtil.d(TAG, "sleepEndDay = " + sleepEndDay);
                    String fallSleepTime = "";
                    String awakeTime = "";
                    int awakeCount = 0;
                    int sleepLightDuration = 0;
                    int sleepDeepDuration = 0;
                    int sleepAwakeDuration = 0;
                    List<SleepDetailData> sleepDetailDataList = new ArrayList<>();
                    boolean isNextDay = false;
                    byte[] timeByteOne = new byte[3];
                    byte[] timeByteTwo = new byte[3];
                    // A record's end is the next record's start, so the last record only closes
                    // the previous segment. count records give count - 1 segments, and fewer than
                    // two records give none.
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(mContentByte, 3 + i * 3, timeByteOne, 0, 3);          // 开始时间和深度
                        if (i + 1 != count) {                            // 最后一条结束时间没有
                            SleepDetailData sleepDetailData = new SleepDetailData();
                            System.arraycopy(mContentByte, 3 + (i + 1) * 3, timeByteTwo, 0, 3); // 结束时间和深度

                            int deep = timeByteOne[0];
                            byte bHour = timeByteOne[1];
                            byte bMin = timeByteOne[2];
                            int eHour = timeByteTwo[1];
                            int eMin = timeByteTwo[2];
                            String sleepBeginTime = String.format(Locale.ENGLISH, "%02d", (int) bHour) + ":" + String.format(Locale.ENGLISH, "%02d", (int) bMin);
                            String sleepEndTime = String.format(Locale.ENGLISH, "%02d", eHour) + ":" + String.format(Locale.ENGLISH, "%02d", eMin);
                            LogUtil.d(TAG, "sleepBeginTime = " + sleepBeginTime + " ; sleepEndTime = " + sleepEndTime + " ; mode = " + deep);

                            if (i == 0) {
                                fallSleepTime = sleepBeginDay + " " + sleepBeginTime;
                            }
                            // i + 2 == count marks the last segment, so awakeTime is that
                            // segment's end, always dated on the end day.
                            if (i + 2 == count) {
                                awakeTime = sleepEndDay + " " + sleepEndTime;
                            }

                            boolean isBaseToday = false;
                            // Once isNextDay is set, it stays set for all later segments. If the
                            // start hour is greater than the end hour, the segment spans midnight:
                            // it starts on the begin day and ends on the end day. Otherwise,
                            // before any crossing, a start hour of 12 or less puts the whole
                            // segment on the end day, and a later start keeps it on the begin day.
                            if (!isNextDay)                //判断是否是下一天的数据
                            {
                                if (bHour > eHour) {
                                    isNextDay = true;
                                    isBaseToday = true;
                                } else {
                                    if (bHour > 12)
                                    {
                                        isBaseToday = false;
                                    } else {
                                        isNextDay = true;
                                    }
                                }
                            }

                            if (bHour == 24) {
                                sleepBeginTime = String.format(Locale.ENGLISH, "%02d", (int) bMin);
                            }

                            String sleepDetailBeginDate = (isBaseToday || !isNextDay ? sleepBeginDay : sleepEndDay) + " " + sleepBeginTime + ":00";

                            // An end hour of 24 moves this segment's end, and every later segment,
                            // to the end day.
                            if (eHour == 24) {
                                isNextDay = true;
                                sleepEndTime = String.format(Locale.ENGLISH, "%02d", eMin);
                            }
                            String sleepDetailEndDate = (isBaseToday || isNextDay ? sleepEndDay : sleepBeginDay) + " " + sleepEndTime + ":00";

                            LogUtil.d(TAG, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);
                            long sleepBeginTimestamp = DateUtils.string2Millis(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                            long sleepEndTimestamp = DateUtils.string2Millis(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");
                            long sleepDurationTemp = sleepEndTimestamp - sleepBeginTimestamp;
                            // Only segments with a positive duration are recorded. Mode 0 is awake
                            // and also increments awakeCount, 1 is light, and any other value,
                            // including a negative signed byte, counts as deep.
                            if (sleepDurationTemp > 0) {
                                if (deep == 0) {
                                    awakeCount++;
                                    sleepAwakeDuration += sleepDurationTemp;
                                } else if (deep == 1) {
                                    sleepLightDuration += sleepDurationTemp;
                                } else {
                                    sleepDeepDuration += sleepDurationTemp;
                                }

                                sleepDetailData.setBeginTime(sleepBeginTimestamp);
                                sleepDetailData.setEndTime(sleepEndTimestamp);
                                sleepDetailData.setSleepBeginMode(deep);
                                sleepDetailData.setSleepDuration(sleepDurationTemp);
                                sleepDetailData.setSleepDetailTimestamp(sleepSaveTimestampEnd);
                                sleepDetailData.setBeginDateTimes(sleepDetailBeginDate);
                                sleepDetailData.setEndDateTimes(sleepDetailEndDate);
                                LogUtil.d(TAG, "sleepDetailData = " + sleepDetailData.toString());
                                sleepDetailDataList.add(sleepDetailData);
                            }
                        }
                    }


                    // Total sleep counts light and deep time only; awake time is stored
                    // separately. When there is no light or deep time, a SleepData with none of
                    // these fields set is still passed to the save.
                    int sleepDuration = sleepLightDuration + sleepDeepDuration;
                    if (sleepDuration > 0) {
                        sleepData.setMid(UserOperationManager.get().getUid());
                        sleepData.setMacAddress(mac);
                        sleepData.setTimestamp(sleepSaveTimestampEnd);
                        sleepData.setDateTimes(sleepEndDay);
                        sleepData.setSleepDetailTimestamp(sleepSaveTimestampEnd);
                        sleepData.setFallSleepTime(fallSleepTime);
                        sleepData.setAwakeTime(awakeTime);
                        sleepData.setLightSleepDuration(sleepLightDuration);
                        sleepData.setDeepSleepDuration(sleepDeepDuration);
                        sleepData.setAwakeDuration(sleepAwakeDuration);
                        sleepData.setTotalSleepDuration(sleepDuration);
                        sleepData.setAwakeCount(awakeCount);
                        sleepData.setSleepDetails(sleepDetailDataList);
                        GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit();
                    }

                    return mModel.saveSleepDataToDao(sleepData);
                })
                .subscribe(data -> {
                    EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", data));
                    LogUtil.i(TAG, "sleepData = " + data.toString());
                }, throwable -> {
                }));
    }
}
