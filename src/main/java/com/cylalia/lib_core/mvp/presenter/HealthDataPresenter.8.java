package com.cylalia.lib_core.mvp.presenter;

import app.res.StringResourceIds;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.crrepa.ble.conn.bean.CRPBloodPressureInfo;
import com.crrepa.ble.conn.bean.CRPTrainingInfo;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WorkoutType;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;
import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import mvp.contract.DataServiceContract;
import io.reactivex.Flowable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {

    private static final String TAG2;
    private boolean stateFlag;
    private SportDetailData currentSport;
    private boolean bindFailed;
    private ArrayList dataList = new ArrayList<>();

    /**
     * 温度数据（实时温度）
     */
    private TemperatureData parseRealTemperature(byte[] bytes, byte[] bytes2) {
        // Byte 5 is the whole part and byte 6 is the two-digit fraction. For example, 36 and 5
        // give "36.05", which is 36.05.
        String str = String.format(Locale.ENGLISH, "%02d.%02d", bytes[5], bytes[6]);
        LogUtils.record(TAG2, "real temperature t：" + str);
        double temp = Double.valueOf(str);
        // Only a positive reading is saved. Zero yields null, and the log step below skips null.
        if (temp > 0) {
            TemperatureData temperatureData = buildTemperatureData(temp, temp);
            return ((DataModel) model).saveTemperatureData(temperatureData);
        }
        return null;
    }

    private static void onAmazonMacError(Throwable th) {
        EventBus.getDefault().post(new EventMessage("receive_amazon_mac"));
    }

    /**
     * 安全做除法
     *
     * @param divide 被除数
     * @param divisor 除数
     * @return 商
     */
    private double divideSafe(double divide, double divisor) {
        if (divisor == 0) {
            return 0;
        } else {
            BigDecimal b1 = BigDecimal.valueOf(divide);
            BigDecimal b2 = BigDecimal.valueOf(divisor);
            // The quotient is kept to 15 decimal places with half-up rounding before converting
            // back to double. A zero divisor returns 0 instead of throwing.
            return b1.divide(b2, 15, RoundingMode.HALF_UP).doubleValue();
        }
    }


    private void handleBindResult(BaseEntity response) {
        // A 402 response is handled only as a token failure, and the bind state is left unchanged.
        if (response.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        } else if (response.getCode() == 5106) {
            bindFailed = true;
            // Any pending callbacks on the handler are dropped so that only the timeout runs, 5 s
            // after a 5106 response.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::handleBindTimeout, 5000);
            WatchBleManager.getInstance().getStateHelper().setBindLimited(true);
        } else if (response.isSuccess()) {
            //绑定成功
            bindFailed = false;
            // The cancel step is queued 5 s after a successful bind, and the bind limit is lifted.
            handler.postDelayed(this::handleBindCancel, 5000);
            WatchBleManager.getInstance().getStateHelper().setBindLimited(false);
        } else {
            EventBus.getDefault().post(new EventMessage("bind_fail", null));
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 血压数据
     */
    private BloodData buildBloodData(CRPBloodPressureInfo bloodPressureInfo, String mac) {
        long endTimestamp = bloodPressureInfo.getStartTime();
        String macNew = UserOperationManager.get().getMac();
        String dateTimes = DateUtils.formatDate(new java.util.Date(endTimestamp));
        long bloodTimestamp = DateUtils.dateToTimestamp(dateTimes);
        List<BloodDetailData> bloodDetailList = new ArrayList<>();

        int f2minDBP = 0;
        int mDBPAll = 0;
        int f2maxDBP = 0;

        int f2minSBP = 0;
        int mSBPAll = 0;
        int f2maxSBP = 0;

        List<CRPBloodPressureInfo.BpBean> mList = bloodPressureInfo.getList();
        for (int i = 0; i < mList.size(); i++) {
            // Each sample is spaced by the time interval times 60 from the start time. For
            // example, interval 30 with i = 2 adds 3600.
            long day_timestamp = endTimestamp + (bloodPressureInfo.getTimeInterval() * 60 * i);
            CRPBloodPressureInfo.BpBean bpBean = mList.get(i);
            int sbp = bpBean.getSbp();
            int dbp = bpBean.getDbp();
            // Slots where both values are 0 are skipped and never enter the detail list or the
            // statistics.
            if (sbp != 0 || dbp != 0) {
                BloodDetailData bloodDetailData = new BloodDetailData();
                bloodDetailData.setDBP(dbp);
                bloodDetailData.setSBP(sbp);
                String bloodDetailDateTimes = DateUtils.formatTimestamp(day_timestamp, "yyyy-MM-dd HH:mm:ss");
                bloodDetailData.setDateTimes(bloodDetailDateTimes);
                bloodDetailData.setTimestamp(day_timestamp);
                bloodDetailData.setBloodDetailTimestamp(bloodTimestamp);
                bloodDetailData.setUpload(false);
                bloodDetailList.add(bloodDetailData);

                // A value of 0 means "not set yet", so the first kept reading seeds min and max.
                if (f2minDBP == 0 || f2minDBP > dbp)
                    f2minDBP = dbp;
                if (f2maxDBP == 0 || f2maxDBP < dbp)
                    f2maxDBP = dbp;
                mDBPAll += dbp;

                if (f2minSBP == 0 || f2minSBP > sbp)
                    f2minSBP = sbp;
                if (f2maxSBP == 0 || f2maxSBP < sbp)
                    f2maxSBP = sbp;
                mSBPAll += sbp;
            }

        }
        // This is only true when no reading was kept. Returning null here also keeps the averages
        // below from dividing by an empty list size.
        if (f2minDBP == 0 && f2minSBP == 0)
            return null;

        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(macNew);
        // Integer averages truncate, so 81 and 82 give 81.
        bloodData.setAvgDBP((mDBPAll / bloodDetailList.size()));
        bloodData.setMaxDBP(f2maxDBP);
        bloodData.setMinDBP(f2minDBP);

        bloodData.setAvgSBP((mSBPAll / bloodDetailList.size()));
        bloodData.setMaxSBP(f2maxSBP);
        bloodData.setMinSBP(f2minSBP);

        bloodData.setUpload(false);
        bloodData.setDateTimes(dateTimes);
        bloodData.setTimestamp(bloodTimestamp);         //更新血压总时间戳
        bloodData.setBloodDetailTimestamp(bloodTimestamp);
        bloodData.setBloodDetails(bloodDetailList);
        return ((DataModel) model).saveBloodData(bloodData);
    }

    private static void ignoreError(Throwable th) {
    }

    private static void logTemperatureData(TemperatureData temperatureData) {
        // Null means nothing was saved, so no message is sent.
        if (temperatureData != null) {
            LogUtils.d(TAG2, "real temperature t = " + temperatureData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_temp_data", temperatureData));
        }
    }

    private void updateDeviceAdapter(int step, int manufacturers) {
        DeviceAdapterData adapterData = ((DataModel) model).getDeviceAdapterData(step, manufacturers);
        // The adapter data is replaced, and the change message raised, only when a match exists
        // for this step and manufacturer pair.
        if (adapterData != null) {
            UserOperationManager.get().setDeviceAdapterData(adapterData);
            EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
        }
    }


    /**
     * 构建温度数据
     */
    private TemperatureData buildTemperatureData(double temp, double bodyTemp) {
        // The record timestamp is derived from today's formatted date, while the detail below
        // keeps the current time in seconds. This lets readings from one day share the record key.
        String time = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(time);
        long currentSeconds = System.currentTimeMillis() / 1000;

        TemperatureData temperatureData = new TemperatureData();
        temperatureData.setMid(UserOperationManager.get().getUid());
        temperatureData.setMacAddress(UserOperationManager.get().getMac());
        temperatureData.setShellTemp(temp);
        temperatureData.setBodyTemp(bodyTemp);

        // A single reading is its own average, minimum and maximum.
        temperatureData.setAvgTemp(bodyTemp);
        temperatureData.setMinTemp(bodyTemp);
        temperatureData.setMaxTemp(bodyTemp);
        temperatureData.setUpload(false);

        temperatureData.setDateTimes(DateUtils.formatDate(new Date()));
        temperatureData.setTimestamp(timestamp);
        temperatureData.setDetailTimestamp(timestamp);

        TemperatureDetailData detailData = new TemperatureDetailData();
        detailData.setBodyTemp(bodyTemp);
        detailData.setShellTemp(temp);
        detailData.setDateTimes(DateUtils.formatTimestamp(currentSeconds, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(currentSeconds);
        detailData.setDetailTimestamp(timestamp);
        detailData.setUpload(false);

        List<TemperatureDetailData> detailDataList = new ArrayList<>();
        detailDataList.add(detailData);
        temperatureData.setTempDetailData(detailDataList);

        return temperatureData;
    }

    private void handleBindError(Throwable th) {
        // Bind state is cleared before the network toast and the failure message.
        clearBindState();
        AppUtils.showToast(AppUtils.getString(StringResourceIds.string_network_anomaly));
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
    }

    private static void logBloodData(BloodData bloodData) {
        // Null means no reading was kept, so no message is sent.
        if (bloodData != null) {
            LogUtils.d(TAG2, "real blood = " + bloodData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bloodData));
        }
    }


    /**
     * Mtk 数据处理
     * 构建实时心率数据 mtk
     */
    private HeartData parseRealHeart(String mResult) {
        // The input is "HH:mm:ss|heart". At least one '|' is required or index 1 throws. The time
        // is combined with today's date to form the stored real-heart timestamp.
        String heartTime = mResult.split("\\|")[0];
        String heart = mResult.split("\\|")[1];
        String dateTimes = DateUtils.formatDate(new Date());
        // Only a positive integer heart value is stored and saved. Otherwise the result is null.
        if (!TextUtils.isEmpty(heart) && Integer.parseInt(heart) > 0) {
            int realHeart = Integer.parseInt(heart);
            SPUtils.edit(context).putInt(SPUtils.KEY_REAL_HEART, realHeart)
                    .putLong(SPUtils.KEY_REAL_HEART_TIME, DateUtils.parseTimestamp(dateTimes + " " + heartTime, "yyyy-MM-dd HH:mm:ss")).apply();
            LogUtils.record(TAG2, "MTK实时心率 ： " + realHeart);
            String macNew = UserOperationManager.get().getMac();
            long timestamp = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
            // The detail keeps the current second, while the record keeps the day timestamp of
            // today's date.
            long currentSeconds = System.currentTimeMillis() / 1000;
            HeartData heartData = new HeartData();
            heartData.setMid(UserOperationManager.get().getUid());
            heartData.setMacAddress(macNew);
            heartData.setAvgHeart(realHeart);
            heartData.setMaxHeart(realHeart);
            heartData.setMinHeart(realHeart);
            heartData.setHeartRate(realHeart);

            heartData.setUpload(false);
            heartData.setDateTimes(DateUtils.formatDate(new Date()));
            heartData.setTimestamp(timestamp);
            heartData.setDetailTimestamp(timestamp);

            HeartDetailData heartDetailData = new HeartDetailData();
            heartDetailData.setHeart(realHeart);
            heartDetailData.setDateTimes(DateUtils.formatTimestamp(currentSeconds, "yyyy-MM-dd HH:mm:ss"));
            heartDetailData.setTimestamp(currentSeconds);
            heartDetailData.setDetailTimestamp(timestamp);
            heartDetailData.setUpload(false);

            List<HeartDetailData> detailDataList = new ArrayList<>();
            detailDataList.add(heartDetailData);
            heartData.setHeartDetails(detailDataList);
            return ((DataModel) model).saveHeartData(heartData);
        }
        return null;
    }

    /**
     * 忽略错误
     */
    private static void ignoreHeartError(Throwable th) {

    }

    private void clearBindInfo() {
        SPUtils.edit(context)
                .putString("bind_device_timestamp", "")
                .putString("bind_device_randomnumber", "")
                .putString("bind_device_server_sessionkey", "")
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .apply();
        // The stored binding values are cleared first, then the device is disconnected and
        // forgotten and the settings are reset. After that, the failure message is raised.
        BleManager.getInstance().disconnect();
        BleManager.getInstance().clearDevice();
        WatchBleManager.getInstance().reset();
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
        // The tip is shown only while a view is attached.
        if (null != view) {
            ((DataServiceContract) view).showTips(context.getString(StringResourceIds.string_atk_bind_fail_tips));
        }
    }

    /**
     * 保存闹钟列表
     */
    private Boolean saveAlarmList(List<WristbandAlarm> list) {
        // Each alarm becomes an AlarmClockData record for the current user and MAC. The time is
        // stored as "HH:mm" and the full alarm time as "year-MM-dd HH:mm".
        List<AlarmClockData> alarmClockDataList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            WristbandAlarm alarm = list.get(i);
            LogUtils.d(TAG2, "dealHeTangAlarmData = " + alarm.toString());
            int year = alarm.j();
            int month = alarm.g();
            int day = alarm.c();
            int hours = alarm.d();
            int minute = alarm.f();
            int cycle = alarm.i();
            AlarmClockData alarmClockData = new AlarmClockData();
            alarmClockData.setMid(UserOperationManager.get().getUid());
            alarmClockData.setMac(UserOperationManager.get().getMac());
            alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", hours) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
            alarmClockData.setAlarm_time(year + "-" + String.format(Locale.ENGLISH, "%02d", month) + "-" + String.format(Locale.ENGLISH, "%02d", day) + " " + String.format(Locale.ENGLISH, "%02d", hours) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
            alarmClockData.setId(Long.valueOf(alarm.b()));
            alarmClockData.setType(alarm.l() ? "1" : "0");
            alarmClockData.setRemind("");
            alarmClockData.setUpload("");
            // Only the low 8 bits of the cycle value are converted.
            alarmClockData.setCycle(NumberUtils.byteToCycle((byte)cycle));
            alarmClockDataList.add(alarmClockData);
            LogUtils.d(TAG2, "alarmClockData = " + alarmClockData.toString());
        }
        ((DataModel) model).saveAlarmClockList(alarmClockDataList, UserOperationManager.get().getUid(), UserOperationManager.get().getMac());
        return true;
    }

    private static void ignoreAlarmError(Throwable th) {
    }

    private static void logRealHeart(HeartData heartData) {
        LogUtils.d(TAG2, "mtk real heart = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_real_heart_data", heartData));
    }

    private static Iterable<HeartData> parseHeartList(List<String> list) {
        List<HeartData> mHeartList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            String[] data = item.split("\\|");
            // data[1] holds "year-month-day hour:minute:second". Month, day, minute and second are
            // zero-padded to two digits, so 3 becomes "03"; the year and hour are kept as
            // received. data[2] holds the heart value.
            String heartDay = data[1].split(" ")[0].split("-")[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[0].split("-")[2]));
            LogUtils.d(TAG2, "heartDay = " + heartDay);
            String heartTime = data[1].split(" ")[1].split(":")[0] + ":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[1].split(":")[1])) + ":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(data[1].split(" ")[1].split(":")[2]));
            LogUtils.d(TAG2, "heartTime = " + heartTime);
            String heartStr = data[2];
            LogUtils.d(TAG2, "hearts = " + heartStr);

            // Only readings from 40 to 200 inclusive are kept. A non-numeric value throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(heartStr) && Integer.parseInt(heartStr) >= 40 && Integer.parseInt(heartStr) <= 200) {
                int heart = Integer.parseInt(heartStr);
                long detailTimestamp = DateUtils.dateToTimestamp(heartDay);
                long heartTimestamp = DateUtils.parseTimestamp(heartDay + " " + heartTime, "yyyy-MM-dd HH:mm:ss");
                String macNew = UserOperationManager.get().getMac();

                HeartDetailData heartDetailData = new HeartDetailData();
                heartDetailData.setHeart(heart);
                heartDetailData.setTimestamp(heartTimestamp); // 用于筛选数据
                heartDetailData.setDateTimes(heartDay + " " + heartTime);
                heartDetailData.setDetailTimestamp(detailTimestamp);
                // 同一天的数据合并到已有的心率记录中
                boolean merged = false;
                if (mHeartList.size() > 0) {
                    for (HeartData data1 : mHeartList) {
                        if (data1.getTimestamp() == detailTimestamp) {
                            List<HeartDetailData> heartDetails = data1.getHeartDetails();
                            if (null != heartDetails && heartDetails.size() > 0) {
                                boolean isTimestampExist = false;
                                for (int j = 0; j < heartDetails.size(); j++) {
                                    HeartDetailData mDetailData = heartDetails.get(j);
                                    if (mDetailData.getTimestamp() == heartTimestamp && mDetailData.getHeart() == heart) {
                                        isTimestampExist = true;
                                        break;
                                    }
                                }
                                if (!isTimestampExist)
                                    heartDetails.add(heartDetailData);
                            } else {
                                if (null == heartDetails) {
                                    heartDetails = new ArrayList<>();
                                }
                                heartDetails.add(heartDetailData);
                            }
                            // Min, max and average are recomputed over all of that day's details.
                            // Min is seeded from the first detail, and the average truncates, so
                            // 70 and 73 give 71. The heart rate becomes the value just read.
                            int totalHeart = 0;
                            int maxHeart = 0;
                            int minHeart = 0;
                            int avgHeart = 0;
                            for (int j = 0; j < heartDetails.size(); j++) {
                                int mHeart = heartDetails.get(j).getHeart();
                                if (j == 0 || minHeart > mHeart)
                                    minHeart = mHeart;
                                if (maxHeart < mHeart)
                                    maxHeart = mHeart;
                                totalHeart += mHeart;
                            }
                            avgHeart = heartDetails.size() == 0 ? 0 : (totalHeart / heartDetails.size());
                            data1.setHeartRate(heart);
                            data1.setMaxHeart(maxHeart);
                            data1.setMinHeart(minHeart);
                            data1.setAvgHeart(avgHeart);
                            merged = true;
                            break;
                        }
                    }
                }
                if (!merged) {
                    List<HeartDetailData> mHeartDetails = new ArrayList<>();
                    mHeartDetails.add(heartDetailData);
                    HeartData heartData = new HeartData();
                    heartData.setMid(UserOperationManager.get().getUid());
                    heartData.setMacAddress(macNew);
                    heartData.setTimestamp(detailTimestamp);
                    heartData.setDateTimes(heartDay);
                    heartData.setDetailTimestamp(detailTimestamp);
                    heartData.setAvgHeart(heart);
                    heartData.setMaxHeart(heart);
                    heartData.setMinHeart(heart);
                    heartData.setHeartRate(heart);
                    heartData.setHeartDetails(mHeartDetails);
                    mHeartList.add(heartData);
                }

            }
        }
        return mHeartList;
    }





    /**
     * 处理手环训练数据
     *
     * @param mTrainingInfo 训练数据
     */
    @Override
    public void onTrainingInfo(CRPTrainingInfo mTrainingInfo) {
        if (mTrainingInfo == null) {
            return;
        }
        try {
            int  mSportType0 = WorkoutType.fromCode(mTrainingInfo.getType()).getSportType();

            // The start time arrives in milliseconds and is stored in seconds. Despite the name,
            // this is the start of the workout, as the setters below note.
            long endTimestamp = (mTrainingInfo.getStartTime() / 1000);
            int duration = mTrainingInfo.getValidTime();
            int distance = mTrainingInfo.getDistance();
            int calorie = mTrainingInfo.getCalories();
            int step = mTrainingInfo.getSteps();
            StringBuffer mStringBuffer = new StringBuffer();
            int mAvgHeartRate = 0;
            int mMinHeartRate = 0;
            int mMaxHeartRate = 0;
            List<Integer> hrList = mTrainingInfo.getHrList();
            if (null != hrList) {
                // Zero readings are removed from the list itself before sampling, so gaps never
                // count toward min, max or average.
                Iterator<Integer> iterator = hrList.iterator();
                while (iterator.hasNext()) {
                    Integer value = iterator.next();
                    if (value == 0) {
                        iterator.remove(); // 使用迭代器的 remove 方法安全删除元素
                    }
                }
                int minuteSize = duration / 60;
                // One heart sample is taken per whole minute of valid time, spaced evenly over the
                // remaining list. For example, 600 s and 30 samples give minuteSize 10 and
                // interval 3, so indexes 0, 3, …, 27 are used. The interval never drops below 1,
                // and under one minute no samples are used.
                int interval = minuteSize == 0 ? 1 : (int) hrList.size() / minuteSize;
                if (interval < 1) {
                    interval = 1;
                }
                int mHeartAll = 0;
                for (int i = 0; i < minuteSize; i++) {
                    int mHr = hrList.get(i * interval);
                    // A value of 0 means "not set yet", so the first sample seeds both min and
                    // max.
                    if (mMaxHeartRate == 0)
                        mMaxHeartRate = mHr;
                    if (mMinHeartRate == 0)
                        mMinHeartRate = mHr;
                    mMinHeartRate = Math.min(mMinHeartRate, mHr);
                    mMaxHeartRate = Math.max(mMaxHeartRate, mHr);
                    mHeartAll += mHr;
                    mStringBuffer.append(mHr);
                    if (i != minuteSize - 1) {
                        mStringBuffer.append(",");
                    }
                }
                mAvgHeartRate = minuteSize == 0 ? 0 : mHeartAll / minuteSize;
            }

            String endDateTimes = DateUtils.formatTimestamp(endTimestamp, "yyyy-MM-dd HH:mm:ss");
            currentSport = new SportDetailData();
            currentSport.setMac(UserOperationManager.get().getMac());
            currentSport.setMid(UserOperationManager.get().getUid());
            currentSport.setDuration(duration);
            // Integer division truncates, and the result is 0 when no steps are recorded. For
            // example, 1000 distance over 1500 steps gives 0.
            currentSport.setStride(step == 0 ? 0 : (distance / step));
            currentSport.setDateTimes(endDateTimes);  //运动开始的日期时间
            currentSport.setSportTimes(endTimestamp); //运动开始的时间戳
            currentSport.setHeart(mAvgHeartRate);
            currentSport.setMinHeart(mMinHeartRate);
            currentSport.setMaxHeart(mMaxHeartRate);
            currentSport.setHeartDetails(mStringBuffer.toString());
            currentSport.setDeviceType(0);
            currentSport.setSportType(mSportType0);
            currentSport.setDistance(distance);
            currentSport.setCalorie(calorie);
            // Speed is distance per second of valid time. It is 0 when the duration is 0, for
            // example 1000 / 600 ≈ 1.666666666666667.
            currentSport.setSpeed(divideSafe(distance, duration));
            currentSport.setSpeedDetails("");
            currentSport.setStrideDetails("");
            currentSport.setAltitudeDetails("");
            currentSport.setStepNumber(step);
            currentSport.setSportTrajectoryDetails("");
            currentSport.setHasDetail(0);
            // The conversion runs on the io scheduler and posting happens on the main thread,
            // through the shared transformer.
            addDisposable(Flowable.just(currentSport)
                    .map(this::convertSportDetails)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(list -> postSportData5(list), error -> handleSyncError(error)));
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }




    @Override
    public void onSportDataList(List list) {
        List<SportDetailData> sportDetails = ((DataModel) model).saveSportDetailList(list);
        // Only the first saved item is sent on, and nothing is sent when the save returns an empty
        // list.
        if ((sportDetails.size() > 0)) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetails.get(0)));
        }
    }

}
