package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.R;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.HeartDetailData;
import com.weldevo.zd.bean.dao.SleepData;
import com.weldevo.zd.bean.dao.SleepDetailData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.bean.dao.StepDetailData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.SPUtils;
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
 * Handles incoming device data for gestures, step history, sleep history, heart-rate history
 * and sport history, and stores the parsed results through the model.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {
    private static final String TAG;
    /**
     * SimpleDateFormat keeps mutable state, so this one instance must not be used from several
     * threads at once.
     */
    private SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private SportDetailData mSportDetailData;  // 运动详情缓存
    private int gpsNumber = 0;  // gps数量
    private int gpsIndex = 0;
    private boolean isGpsSport ;  // 是否是gps运动

    @Override
    public void dealGestureData(byte[] data) {
        LogUtil.i(this.getClass(), "手势智控--左右手----" + data[0]);
        LogUtil.i(this.getClass(), "手势智控--抬手亮屏----:" + data[1]);
        LogUtil.i(this.getClass(), "手势智控--翻腕亮屏----:" + data[2]);
        // Each of the first three bytes is a flag, 0x01 meaning on, so the frame needs at least 3
        // bytes.
        SPUtils.getEditor(mContext)
                .putBoolean("TB_GESTURE_HAND", data[0] == 0x01)
                .putBoolean("RAISE_BRIGHT", data[1] == 0x01)
                .putBoolean("FANWAN_BRIGHT", data[2] == 0x01)
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_change_raise_hand"));
    }

    @Override
    public void dealNewHistoryStepData(final byte[] value) {
        // No scheduler is composed here, so parsing and saving run synchronously on the calling
        // thread. The empty error handler drops failures, and then no event is posted.
        addCompositeDisposable(Flowable.just(value)
                .map(data -> {
                    // Bytes 5-7 give the year after 2000, month and day. The hour byte is only
                    // logged, and details always cover hours 0-23 of that day.
                    String year = String.format(Locale.ENGLISH, "20%02d", (int) (data[5] & 0xff));
                    LogUtil.v(TAG, "run year =" + year);
                    String mouth = String.format(Locale.ENGLISH, "%02d", (int) (data[6] & 0xff));
                    LogUtil.v(TAG, "run mouth =" + mouth);
                    String day = String.format(Locale.ENGLISH, "%02d", (int) (data[7] & 0xff));
                    LogUtil.v(TAG, "run day =" + day);
                    String hour = String.format(Locale.ENGLISH, "%02d", (int) (data[8] & 0xff));
                    LogUtil.v(TAG, "run hour =" + hour);
                    int[] oneDayStep = new int[24];
                    int tempIndex = 0;
                    int temp = 0;
                    // Bytes 9..104 hold 24 four-byte cumulative counts, one per hour. The test
                    // fires at 12, 16, ..., 104 and each group is bytes index-3..index, so the
                    // frame must be at least 105 bytes long.
                    for (int index = 9; index < 105; index++) {
                        if (index % 4 == 0) {
                            // 4个字节为一组, 累计步数
                            byte[] stepValue = new byte[4];
                            stepValue[3] = data[index];
                            stepValue[2] = data[index - 1];
                            stepValue[1] = data[index - 2];
                            stepValue[0] = data[index - 3];
                            tempIndex++;

                            int step = Utils.byteArrayToInt(stepValue);
                            if (step < temp) {
                                // 累计步数变小时, 视为本小时无增量
                                step = temp;
                            }
                            // The hourly increment is the difference to the previous cumulative
                            // value. A drop keeps temp at the earlier total, so cumulative values
                            // 100, 80, 150 give increments 100, 0, 50.
                            oneDayStep[tempIndex - 1] = step - temp;
                            temp = step;
                        }
                    }
                    String sleepBeginDay = year + "-" + mouth + "-" + day;
                    long stepTimeStamp = DateUtils.string2Millis(sleepBeginDay);
                    StepData stepObjData = new StepData();
                    List<StepDetailData> stepDetailData = new ArrayList<>();
                    String mac = UserOperationManager.get().getMac();

                    double totalCalorie = 0.0;
                    double totalDistance = 0.0;
                    int totalStep = 0;
                    for (int time = 0; time < 24; time++) {
                        StepDetailData oneStepDetailData = new StepDetailData();

                        int goal = oneDayStep[time];
                        String sleepTempTime = (year + "-" + mouth + "-" + day + " " + String.format(Locale.ENGLISH, "%02d", time) + ":00:00");
                        long binTime = DateUtils.string2Millis(sleepTempTime);

                        oneStepDetailData.setTimestamp(binTime);
                        oneStepDetailData.setStepDetailTimestamp(stepTimeStamp);
                        oneStepDetailData.setDateTimes(sleepTempTime);
                        LogUtil.d(TAG, "oneDayStep--实际步数增量 ---- " + goal);
                        double calorie = 0f;
                        double distance;
                        // 从登录信息中获取身高, 体重, 性别
                        int height = 175;  // 默认身高 175厘米
                        int weight = 60;   // 默认体重 60kg
                        boolean isMan = true;  // 男
                        ServerUserInfo userData = UserOperationManager.get().getServerUserInfo();
                        // A server height below 120 keeps the 175 default. Weight and gender are
                        // taken as they are once user info exists, and only gender 1 counts as
                        // male.
                        if (userData != null) {
                            if (userData.getHeight() >= 120) {
                                height = userData.getHeight();
                            }
                            weight = userData.getWeight();
                            isMan = userData.getGender() == 1;
                        }
                        if (goal > 0) {
                            // Calories per step are (weight - 15) * 0.000693 + 0.005895. At 60 kg
                            // that is 0.03708, so 1000 steps give 37.080 after rounding to three
                            // decimals through the format.
                            calorie = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f", goal * ((weight - 15.0F) * 0.000693 + 0.005895)));
                        }
                        // Stride in cm is 0.415 (male) or 0.413 times height, and dividing by
                        // 100000 turns cm into km. At 175 cm, 1000 steps give 72625 / 100000 =
                        // 0.726. Zero steps give 0, so the totals stay correct without a goal
                        // check.
                        distance = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", goal * ((isMan ? 0.415 : 0.413) * (float) height) / 100000.0));

                        totalStep += goal;
                        totalCalorie += calorie;
                        totalDistance += distance;
                        // Only hours with steps become detail rows, while the totals add up all 24
                        // hours.
                        if (goal > 0) {
                            oneStepDetailData.setRealStep(goal);
                            oneStepDetailData.setRealCalorie(Utils.decimalTo2(calorie, 3));
                            oneStepDetailData.setRealDistance(Utils.decimalTo2(distance, 3));
                            oneStepDetailData.setHour(time);
                            stepDetailData.add(oneStepDetailData);
                            LogUtil.d(TAG, "run step hasStepTemp = 0 ; time = " + binTime + " ;  binTime = " + binTime + " ; goal = " + goal);
                            LogUtil.d(TAG, "run goal = " + goal + "  time = " + time);
                        }
                    }
                    stepObjData.setDeviceType(2);
                    stepObjData.setStepDetailTimestamp(stepTimeStamp);
                    stepObjData.setMacAddress(mac);
                    stepObjData.setMid(UserOperationManager.get().getUid());
                    stepObjData.setDateTimes(sleepBeginDay);
                    stepObjData.setTimestamp(stepTimeStamp);
                    stepObjData.setTotalStep(totalStep);
                    stepObjData.setTotalCalorie(Utils.decimalTo2(totalCalorie, 3));
                    stepObjData.setTotalDistance(Utils.decimalTo2(totalDistance, 3));
                    stepObjData.setStepDetails(stepDetailData);
                    return ((DataServiceContract.iLookFitServiceModel) mModel).saveBleHistoryStepDataToDao(stepObjData);
                })
                .subscribe(stepData -> {
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
                    LogUtil.i(TAG, "stepData = " + stepData.toString());
                }, e -> {
                }));
    }

    @Override
    public void dealHistorySleepData(byte[] data) {
        int framLength = 0;
        // The frame length is big-endian in bytes 3-4. Frames shorter than 5 bytes leave it at 0
        // and are ignored.
        if (data.length >= 5) {
            int len1 = (data[3] << 8) & 0xff00;
            int len2 = data[4] & 0xff;
            framLength = len1 | len2;
        }
        if (framLength <= 0) return;

        // A frame length below 6 holds no record and is ignored. With exactly one record the loop
        // below breaks at once, and an empty sleep entry is still saved.
        if ((framLength - 3) / 3 <= 0) return;

        addCompositeDisposable(Flowable.just(data).map(bleHistorySleepData -> {
            int messageLength = (bleHistorySleepData[3] << 8) & 0xff00;
            int length = messageLength | (bleHistorySleepData[4] & 0xff);
            // 开始时间
            String sleepBeginDay = String.format(Locale.ENGLISH, "20%02d", (int) (bleHistorySleepData[5] & 0xff))
                    + "-" + String.format(Locale.ENGLISH, "%02d", (int) (bleHistorySleepData[6] & 0xff))
                    + "-" + String.format(Locale.ENGLISH, "%02d", (int) (bleHistorySleepData[7] & 0xff));
            LogUtil.d(TAG, "sleepBeginDay = " + sleepBeginDay);
            // 结束时间
            Calendar calendar = Calendar.getInstance();
            // If the day fails to parse, the calendar keeps the current time, so the end day
            // becomes tomorrow counted from now.
            try {
                Date date = simpleDateFormatDay.parse(sleepBeginDay);
                Objects.requireNonNull(date);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.add(Calendar.DATE, 1);
            // endTime is in seconds and keys both the sleep entry and every detail.
            long endTime = calendar.getTime().getTime() / 1000;
            String sleepEndDay = simpleDateFormatDay.format(calendar.getTime());
            LogUtil.d(TAG, "sleepEndDay = " + sleepEndDay);

            String mac = UserOperationManager.get().getMac();
            int newLength = (length - 3) / 3;

            SleepData sleepData = new SleepData();
            byte[] time = new byte[3];
            byte[] endtime = new byte[3];
            // 遍历出每组数据
            String fallSleepTime = "";
            String awakeTime = "";
            int lightSleepDuration = 0;
            int deepSleepDuration = 0;
            int awakeDuration = 0;
            int awakeCount = 0;
            ArrayList<SleepDetailData> sleepDetails = new ArrayList<>();
            int hasDayHour = 0;
            // Records are 3 bytes each from offset 8: mode, hour, minute. Each record starts a
            // segment and the next record ends it, so the last record only closes the previous
            // one. That makes newLength records give newLength - 1 segments, e.g. length 12 gives
            // 3 records and 2 segments. The frame must hold 8 + 3 * newLength bytes.
            for (int i = 0; i < newLength; i++) {
                System.arraycopy(bleHistorySleepData, (i * 3) + 8, time, 0, 3);
                int tempI = i + 1;
                if (tempI == newLength) {
                    break;
                }
                int pos = (tempI * 3) + 8;
                SleepDetailData sleepDetailData = new SleepDetailData();
                // 数据结束时间
                System.arraycopy(bleHistorySleepData, pos, endtime, 0, 3);
                // 慢睡 深睡 清醒
                byte sleepBeginMode = time[0];
                String sleepBeginTime = String.format(Locale.ENGLISH, "%02d", time[1]) + ":" + String.format(Locale.ENGLISH, "%02d", time[2]);
                String sleepEndTime = String.format(Locale.ENGLISH, "%02d", endtime[1]) + ":" + String.format(Locale.ENGLISH, "%02d", endtime[2]);
                LogUtil.d(TAG, "sleepBeginTime = " + sleepBeginTime + " ; sleepEndTime = " + sleepEndTime + " ; mode = " + sleepBeginMode);
                if (i == 0) {
                    fallSleepTime = sleepBeginDay + " " + sleepBeginTime;
                }
                // awakeTime comes from the last segment and is always dated on the end day.
                if (tempI == newLength - 1) {
                    awakeTime = sleepEndDay + " " + sleepEndTime;
                }

                String sleepDetailBeginDate;
                String sleepDetailEndDate;

                // Until a segment is seen to cross midnight, the hours decide its day. A begin
                // hour above the end hour means it spans midnight, so it runs from the begin day
                // to the end day. A begin hour of 13 or more stays on the begin day, and 12 or
                // less goes to the end day. After either switch, every later segment is placed on
                // the end day. For example, 23:30 to 00:15 becomes begin day 23:30 to end day
                // 00:15.
                if (hasDayHour == 0) {
                    if (time[1] > endtime[1]) {
                        sleepDetailBeginDate = sleepBeginDay + " " + sleepBeginTime + ":00";
                        sleepDetailEndDate = sleepEndDay + " " + sleepEndTime + ":00";
                        hasDayHour = 1;
                    } else {
                        if (time[1] > 12) {
                            sleepDetailBeginDate = sleepBeginDay + " " + sleepBeginTime + ":00";
                            sleepDetailEndDate = sleepBeginDay + " " + sleepEndTime + ":00";
                        } else {
                            sleepDetailBeginDate = sleepEndDay + " " + sleepBeginTime + ":00";
                            sleepDetailEndDate = sleepEndDay + " " + sleepEndTime + ":00";
                            hasDayHour = 1;
                        }
                    }
                } else {
                    sleepDetailBeginDate = sleepEndDay + " " + sleepBeginTime + ":00";
                    sleepDetailEndDate = sleepEndDay + " " + sleepEndTime + ":00";
                }
                LogUtil.d(TAG, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);

                // 开始时间时间戳
                long sleepBeginStamp = DateUtils.string2Millis(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                // 结束时间时间戳
                long sleepEndStamp = DateUtils.string2Millis(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");
                long sleepDuration = sleepEndStamp - sleepBeginStamp;

                // Segments of zero or negative length are dropped and add to no total. Mode 0 is
                // awake, 1 is light and any other value is deep. Total sleep excludes awake time.
                if (sleepDuration > 0) {
                    if (sleepBeginMode == 0) {
                        awakeDuration += sleepDuration;
                        awakeCount++;
                    } else if (sleepBeginMode == 1) {
                        lightSleepDuration += sleepDuration;
                    } else {
                        deepSleepDuration += sleepDuration;
                    }
                    sleepDetailData.setBeginTime(sleepBeginStamp);
                    sleepDetailData.setEndTime(sleepEndStamp);
                    sleepDetailData.setSleepBeginMode(sleepBeginMode);
                    sleepDetailData.setSleepDuration(sleepDuration);
                    sleepDetailData.setSleepDetailTimestamp(endTime);
                    sleepDetailData.setBeginDateTimes(sleepDetailBeginDate);
                    sleepDetailData.setEndDateTimes(sleepDetailEndDate);
                    LogUtil.d(TAG, "sleepDetailData = " + sleepDetailData.toString());
                    sleepDetails.add(sleepDetailData);
                }
            }
            sleepData.setMid(UserOperationManager.get().getUid());
            sleepData.setMacAddress(mac);
            sleepData.setTimestamp(endTime);
            sleepData.setDateTimes(sleepEndDay);
            sleepData.setSleepDetailTimestamp(endTime);
            sleepData.setFallSleepTime(fallSleepTime);
            sleepData.setAwakeTime(awakeTime);
            sleepData.setLightSleepDuration(lightSleepDuration);
            sleepData.setDeepSleepDuration(deepSleepDuration);
            sleepData.setAwakeDuration(awakeDuration);
            sleepData.setTotalSleepDuration(deepSleepDuration + lightSleepDuration);
            sleepData.setAwakeCount(awakeCount);
            sleepData.setSleepDetails(sleepDetails);
            return ((DataServiceContract.iLookFitServiceModel) mModel).saveSleepDataToDao(sleepData);
        }).subscribe(sleepData -> {
            EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", sleepData));
            LogUtil.i(TAG, "sleepData = " + sleepData.toString());
        }, e -> {
        }));
    }

    @Override
    public void dealHistoryHeartData(byte[] data) {
        // This buffer is reused for every record, and each copy overwrites all 7 bytes.
        byte[] heartByte = new byte[7];
        int len1 = (data[3] << 8) & 0xff00;
        int len2 = data[4] & 0xff;
        int framLength = len1 | len2;
        // Records start at offset 5: year after 2000, month, day, hour, minute, second, bpm. A
        // frame length of 21 gives 3 records and needs at least 26 bytes.
        int length = framLength / (7);// 一条心率信息7个字节
        if (length <= 0) return;

        if (7 * length + 5 > data.length) return;
        addCompositeDisposable(Flowable.just(data).map(bleHistoryHeartData -> {
            HeartData heartData = new HeartData();
            List<HeartDetailData> heartDetails = new ArrayList<>();
            String mac = UserOperationManager.get().getMac();
            String sleepBeginDay = "";
            long detailTimestamp = 0;
            int calcSum = 0;  // 心率之和
            int minHeart = 0;  // 最低心率
            int maxHeart = 0;  // 最高心率
            int heartRate = 0;  // 当前心率
            int total = 0;
            for (int index = 0; index < length; index++) {
                System.arraycopy(bleHistoryHeartData, index * 7 + 5, heartByte, 0, 7);
                // 开始时间
                String year = String.format(Locale.ENGLISH, "20%02d", (int) (heartByte[0] & 0xff));
                LogUtil.d(TAG, "heart year =" + year);
                String mouth = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[1] & 0xff));
                LogUtil.d(TAG, "heart mouth =" + mouth);
                String day = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[2] & 0xff));
                LogUtil.d(TAG, "heart day =" + day);
                String hour = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[3] & 0xff));
                LogUtil.d(TAG, "heart hour =" + hour);
                String minute = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[4] & 0xff));
                LogUtil.d(TAG, "heart minute =" + minute);
                String second = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[5] & 0xff));
                LogUtil.d(TAG, "heart second =" + second);
                // 心率值
                int hearts = heartByte[6] & 0xff;
                LogUtil.d(TAG, "heart hearts =" + hearts);
                // A zero bpm marks an empty slot: it is skipped and left out of min, max and
                // average. The day, timestamps and current heart rate all come from the last
                // nonzero record.
                if (hearts > 0) {
                    // 开始时间
                    String sleepDetailBeginDate = year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second;
                    // 开始时间时间戳
                    long sleepBeginStamp = DateUtils.string2MillisTimes(sleepDetailBeginDate);

                    sleepBeginDay = year + "-" + mouth + "-" + day;
                    detailTimestamp = DateUtils.string2MillisTimes(sleepBeginDay + " 00:00:00");

                    calcSum += hearts;
                    // minHeart 0 means unset, which works because hearts is above 0 here.
                    if (minHeart == 0 || minHeart > hearts) {
                        minHeart = hearts;
                    }
                    if (maxHeart < hearts) {
                        maxHeart = hearts;
                    }
                    total++;

                    // 心率详情
                    HeartDetailData heartDetailData = new HeartDetailData();
                    heartDetailData.setHeart(hearts);
                    heartDetailData.setDateTimes(sleepDetailBeginDate);
                    heartDetailData.setDetailTimestamp(detailTimestamp);
                    heartDetailData.setTimestamp(sleepBeginStamp);
                    heartDetails.add(heartDetailData);

                    heartRate = hearts;
                }
            }
            heartData.setMid(UserOperationManager.get().getUid());
            heartData.setMacAddress(mac);
            heartData.setDetailTimestamp(detailTimestamp);
            heartData.setTimestamp(detailTimestamp);
            // This is an integer average, so 70 and 71 give 70. It is 0 when no record had a
            // value.
            heartData.setAvgHeart(total == 0 ? 0 : (calcSum / total));
            heartData.setMaxHeart(maxHeart);
            heartData.setMinHeart(minHeart);
            heartData.setHeartRate(heartRate);
            heartData.setDateTimes(sleepBeginDay);
            heartData.setHeartDetails(heartDetails);
            return ((DataServiceContract.iLookFitServiceModel) mModel).saveHeartDataToDao(heartData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(heartData -> EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData)), e -> {
        }));
    }

    @Override
    public void dealLotusHistorySportData(byte[] data) {
        try {
            // Layout from offset 9 is the type, then Y M D h m s. Four 4-byte ints follow at 16,
            // 20, 24 and 28 (time, distance, calorie, steps). Heart max/avg/min sit at 32-34 and
            // six 2-byte values at 35-46. The last read leaves index at 46, which is why the GPS
            // count is read at the fixed offset 47.
            int index = 9;
            // 运动类型
            int sportType = data[index++] & 0xff;

            // Y, M, D, H, M, S
            int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", data[index++]));
            String month = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String day = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String hour = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String minute = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String second = String.format(Locale.ENGLISH, "%02d", data[index++]);

            // index 16
            int totalTime = Utils.getInt(data, index);  // 总时间
            index += 4;
            int distance = Utils.getInt(data, index);  // 总距离
            index += 4;
            int calorie = Utils.getInt(data, index);  // 总卡路里
            index += 4;
            int step = Utils.getInt(data, index);  // 总步数
            index += 4;
            int maxHeart = data[index++] & 0xff;  // 最大心率
            int avgHeart = data[index++] & 0xff;  // 平均心率
            int minHeart = data[index++] & 0xff;
            // Two bytes are read big-endian, so 0x01 0x2C gives 300.
            int maxStepFrequency = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;  // 最大步频
            int avgStepFrequency = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            int minStepFrequency = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            int maxTime = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            int avgTime = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            int minTime = (data[index++] << 8) & 0xff00 | data[index] & 0xff;

            String sportTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
            gpsNumber = Utils.getInt(data, 47);  // GPS数量

            mSportDetailData = new SportDetailData();
            mSportDetailData.setMac(UserOperationManager.get().getMac());
            mSportDetailData.setMid(UserOperationManager.get().getUid());
            mSportDetailData.setDuration(totalTime);
            mSportDetailData.setPace(avgTime);
            // This is integer division, so distance 1000 over 1400 steps gives 0.
            mSportDetailData.setStride(step == 0 ? 0 : distance / step);
            mSportDetailData.setCadence(avgStepFrequency);
            mSportDetailData.setDateTimes(sportTime);
            mSportDetailData.setSportTimes(DateUtils.string2Millis(sportTime, "yyyy-MM-dd HH:mm:ss"));
            mSportDetailData.setStepFrequencyDetails(minStepFrequency + "," + avgStepFrequency + "," + maxStepFrequency);
            mSportDetailData.setHeartDetails(minHeart + "," + avgHeart + "," + maxHeart);
            // Pace seconds are shown as mm'ss'' in min, avg, max order, e.g. 330 gives 05'30''.
            String paceDetails = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", minTime / 60, minTime % 60) + ","
                    + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", avgTime / 60, avgTime % 60) + ","
                    + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", maxTime / 60, maxTime % 60);
            mSportDetailData.setPaceDetails(paceDetails);
            mSportDetailData.setDeviceType(0);
            int stringLength = mContext.getResources().getStringArray(R.array.sport_detail_type).length;
            // A type outside sport_detail_type falls back to 0 so that it still indexes the string
            // array.
            sportType = sportType >= stringLength ? 0 : sportType;  // 运动类型
            mSportDetailData.setSportType(sportType);
            mSportDetailData.setDistance((double) distance);
            mSportDetailData.setCalorie(calorie / 1000.0);
            mSportDetailData.setSpeed(distance / (double) totalTime);
            mSportDetailData.setSpeedDetails("");
            mSportDetailData.setStrideDetails("");
            mSportDetailData.setAltitudeDetails("");
            mSportDetailData.setStepNumber(step);

            // Without GPS points the record is saved now and the GPS state is reset. With points
            // it is only kept in mSportDetailData with isGpsSport set, and this method saves
            // nothing.
            if (gpsNumber <= 0) {  // 无轨迹
                mSportDetailData.setSportTrajectoryDetails("");
                mSportDetailData.setHasDetail(0);
                gpsIndex = 0;
                gpsNumber = 0;
                isGpsSport = false;
                addCompositeDisposable(Flowable.just(mSportDetailData).map(sportDetailData -> ((DataServiceContract.iLookFitServiceModel) mModel).saveSportDetailToDao(sportDetailData))
                        .compose(RxUtil.rxSchedulerHelper()).subscribe(list -> {
                            // Only the first saved record is posted.
                            if (list != null && list.size() > 0) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", list.get(0)));
                            }
                        }, e -> {
                        }));
            } else {
                isGpsSport = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
