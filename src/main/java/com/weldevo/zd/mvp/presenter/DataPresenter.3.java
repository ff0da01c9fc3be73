package com.weldevo.zd.mvp.presenter;

import android.text.TextUtils;

import com.weldevo.zd.R;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.HeartDetailData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Flowable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * This class parses sport history, real-time step and heart packets into records, saves them
 * through the model and posts the results on EventBus. The GPS fields carry state between calls,
 * so a summary packet must arrive before its GPS record packets.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView>
        implements DataServiceContract.ILookFitServicePresenter{

    private static final String TAG;

    private SportDetailData mSportDetailData;
    private SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /** gps运动相关 */
    private boolean isGpsSport;     // 是否是GPS运动
    private int gpsNumber = 0;  // gps条数
    private int gpsIndex = 0;   // 取数的下标
    private StringBuffer latLngSb = new StringBuffer();
    private StringBuffer speedSb = new StringBuffer();
    private ArrayList<Double> gpsLatList = new ArrayList<>();
    private ArrayList<Double> gpsLngList = new ArrayList<>();
    private ArrayList<Long> gpsTimeList = new ArrayList<>();
    /**
     * This accumulates the time between GPS points and is cleared each time a full kilometre is
     * reached.
     */
    private long gpsTime;   // 每公里的配速

    /**
     * 处理运动数据
     */
    @Override
    public void dealHistorySportData(byte[] valueBytes) {

        if (valueBytes == null || valueBytes.length < 5) {
            return;
        }
        // Bytes 3 and 4 hold the payload length as an unsigned big-endian 16-bit value (0..65535);
        // for example 0x00, 0x30 gives 48. A multiple of 16 means packed 16-byte records follow;
        // any other length is the single sport summary handled in the last branch.
        final int count = ((valueBytes[3] << 8) & 0xff00) | (valueBytes[4] & 0xff);
        // 如果count等于0 表示无运动数据
        if (count <= 0) {
            return;
        }
        // 如果长度是16的整数倍，表示是运动记录或gps详情数据
        if (count % 16 == 0) {
            // 如果没有gps运动，则直接保存
            if (!isGpsSport) {
                // 每16个字节为一组
                addCompositeDisposable(Flowable.just(valueBytes)
                        .map(bytes -> {
                            String mac = UserOperationManager.get().getMac();
                            byte[] sportByte = new byte[16];
                            // The record count is clamped to the bytes actually received, and a
                            // trailing partial group is dropped. For example, count 48 with only
                            // 40 payload bytes gives min(48, 40) / 16 = 2 records.
                            int len = Math.min(count, bytes.length - 5) / 16;
                            List<SportDetailData> sportDetailDataList = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                SportDetailData sportDetailData = new SportDetailData();
                                System.arraycopy(bytes, i * 16 + 5, sportByte, 0, 16);
                                String year = String.format(Locale.ENGLISH, "20%02d", sportByte[0]);
                                LogUtil.e(getClass(), "sport year = " + year);
                                String month = String.format(Locale.ENGLISH, "%02d", sportByte[1]);
                                LogUtil.e(getClass(), "sport month = " + month);
                                String day = String.format(Locale.ENGLISH, "%02d", sportByte[2]);
                                LogUtil.e(getClass(), "sport day = " + day);
                                String startHour = String.format(Locale.ENGLISH, "%02d", sportByte[3]);
                                LogUtil.e(getClass(), "sport startHour = " + startHour);
                                String startMin = String.format(Locale.ENGLISH, "%02d", sportByte[4]);
                                LogUtil.e(getClass(), "sport startMin = " + startMin);
                                String endHour = String.format(Locale.ENGLISH, "%02d", sportByte[5]);
                                LogUtil.e(getClass(), "sport endHour = " + endHour);
                                String endMin = String.format(Locale.ENGLISH, "%02d", sportByte[6]);
                                LogUtil.e(getClass(), "sport endMin = " + endMin);
                                int sportType = sportByte[7];
                                LogUtil.e(getClass(), "sport sportType = " + sportType);
                                int sportStep = Utils.getInt(sportByte, 8);
                                LogUtil.e(getClass(), "sport step = " + sportStep);
                                // Device type 7 stores calorie at offset 12 as an integer; every
                                // other type stores a float at the same offset.
                                double sportCalorie = BleProfileManager.getInstance().getDeviceType() == 7 ? (double) Utils.getInt(sportByte, 12) : Utils.byte2float(sportByte, 12);
                                LogUtil.e(getClass(), "sport calorie = " + sportCalorie);
                                int sH = Integer.parseInt(startHour);
                                int eH = Integer.parseInt(endHour);
                                String date = year + "-" + month + "-" + day;
                                String time = startHour + ":" + startMin + ":00";
                                long startTimes = DateUtils.string2MillisTimes(date + " " + time);
                                long endTimes;
                                // A start hour later than the end hour means the session crossed
                                // midnight, so the end time is placed on the next day. For
                                // example, 23:40 to 00:20 ends on the following date.
                                if (sH > eH) {
                                    Date date1 = simpleDateFormatDay.parse(date);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date1);
                                    calendar.add(Calendar.DATE, 1);
                                    endTimes = DateUtils.string2MillisTimes(simpleDateFormatDay.format(calendar.getTime()) + " " + endHour + ":" + endMin + ":00");
                                } else {
                                    endTimes = DateUtils.string2MillisTimes(date + " " + endHour + ":" + endMin + ":00");
                                }

                                // A negative difference is clamped to 0, so duration is never
                                // negative.
                                long dur =  endTimes - startTimes;
                                dur = dur <= 0 ? 0: dur;
                                int duration = (int) dur;

                                sportDetailData.setMid(UserOperationManager.get().getUid());
                                sportDetailData.setMac(mac);
                                sportDetailData.setSportTimes(startTimes);
                                sportDetailData.setDateTimes(date + " " + time);
                                sportDetailData.setDuration(duration);
                                // A sport type past the end of sport_detail_type falls back to 0,
                                // so an index into that array stays in range.
                                if (sportType >= mContext.getResources().getStringArray(R.array.sport_detail_type).length) {
                                    sportType = 0;
                                }
                                sportDetailData.setSportType(sportType);
                                sportDetailData.setStepNumber(sportStep);
                                sportDetailData.setCalorie(sportCalorie);
                                sportDetailData.setDeviceType(0);
                                // Distance is estimated at 0.7 per step; for example, 1000 steps
                                // gives 700.
                                double distance = sportStep * 0.7;
                                sportDetailData.setDistance(distance);
                                sportDetailData.setCadence(sportStep);
                                // With zero steps, 0.0 / 0 is NaN, and casting NaN to int gives 0
                                // rather than throwing.
                                sportDetailData.setStride((int) (distance / sportStep));
                                sportDetailData.setSpeed(Utils.getSpeed(distance, duration));
                                sportDetailData.setAltitudeDetails("");
                                sportDetailData.setSportTrajectoryDetails("");
                                sportDetailData.setHeartDetails("");
                                sportDetailData.setPaceDetails("");
                                sportDetailData.setSpeedDetails("");
                                sportDetailData.setStepFrequencyDetails("");
                                sportDetailData.setCalorieDetails("");
                                sportDetailData.setStrideDetails("");
                                sportDetailData.setHasDetail(0);
                                sportDetailData.setPace(Utils.getCurrentPace(duration, distance));
                                sportDetailDataList.add(sportDetailData);
                            }

                            return mModel.saveSportDetailToDao(sportDetailDataList);

                        })
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribe(sportDetailDataList -> {
                            // Only the first saved record is posted to listeners.
                            if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                            }

                            LogUtil.e(getClass(), "sportDetailDataList = " + sportDetailDataList.toString());

                        }, throwable -> {

                        }));
            } else {
                // GPS records arrive across several packets. The collections and counters below
                // are fields so they persist between calls, until gpsIndex reaches the gpsNumber
                // announced by the summary packet.
                byte[] gpsTBytes = new byte[4];
                int len = Math.min(count, valueBytes.length - 5) / 16;
                // 处理gps运动详情数据
                for (int i = 0; i < len; i++) {
                    // 年
                    String year = String.format(Locale.ENGLISH, "20%02d", valueBytes[5 + i*16]);
                    // 月
                    String month = String.format(Locale.ENGLISH, "%02d", valueBytes[6 + i*16]);
                    // 日
                    String day = String.format(Locale.ENGLISH, "%02d", valueBytes[7 + i*16]);
                    // 时
                    String hour = String.format(Locale.ENGLISH, "%02d", valueBytes[8 + i*16]);
                    // 分
                    String min = String.format(Locale.ENGLISH, "%02d", valueBytes[9 + i*16]);
                    // 秒
                    String sec = String.format(Locale.ENGLISH, "%02d", valueBytes[10 + i*16]);
                    // gps纬度
                    System.arraycopy(valueBytes, 13 + i*16, gpsTBytes, 0, 4);
                    // Each 16-byte group holds the time in bytes 0..5, latitude in bytes 8..11 and
                    // longitude in bytes 12..15, both as millionths of a degree. For example,
                    // 31230000 becomes 31.23.
                    double gpsLat = Utils.byteArrayToInt(gpsTBytes);
                    double gpsY = gpsLat / 1000000;
                    gpsLatList.add(gpsY);
                    // gps经度
                    System.arraycopy(valueBytes, 17 + i*16, gpsTBytes, 0, 4);
                    double gpsLon = Utils.byteArrayToInt(gpsTBytes);
                    double gpsX = gpsLon / 1000000.0;
                    gpsLngList.add(gpsX);
                    // The trajectory is stored as "lat|lng," for every point, and the last point
                    // also ends with a comma.
                    latLngSb.append(gpsY).append("|").append(gpsX).append(",");
                    gpsTimeList.add(DateUtils.string2Millis(year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec, "yyyy-MM-dd HH:mm:ss"));
                    gpsIndex++;
                    // This runs only once the last announced point has arrived, and only if a
                    // summary record is waiting for it.
                    if (gpsIndex == gpsNumber) {
                        if (mSportDetailData != null) {
                            mSportDetailData.setSportTrajectoryDetails(latLngSb.toString());
                            //  计算配速数据
                            double M_PI = 3.14159265358979323846;
                            double EARTH_RADIUS = 6378137.0;
                            float distanceTemp = 0;
                            // The loop walks consecutive point pairs, so n points give n - 1
                            // segments; the check stops before reading past the last point.
                            for (int index = 0; index < gpsTimeList.size(); index++) {
                                if (index >= gpsTimeList.size() || index + 1 >= gpsTimeList.size()) {
                                    break;
                                }
                                gpsTime += (gpsTimeList.get(index + 1) - gpsTimeList.get(index));

                                double lat1 = M_PI * gpsLatList.get(index) / 180.0;
                                double lat2 = M_PI * gpsLatList.get(index + 1) / 180.0;

                                double lon1 = M_PI * gpsLngList.get(index) / 180.0;
                                double lon2 = M_PI * gpsLngList.get(index + 1) / 180.0;

                                // 纬度
                                double lat = Math.abs(lat1 - lat2);
                                // 经度
                                double lon = Math.abs(lon1 - lon2);
                                // This is the haversine formula. With EARTH_RADIUS in metres, dis
                                // comes out in metres; for example, a 0.001 degree latitude step
                                // is about 111 m.
                                double difference = Math.pow(Math.sin(lat / 2), 2)
                                        + Math.cos(lat1) * Math.cos(lat2)
                                        * Math.pow(Math.sin(lon / 2), 2);
                                double dis = 2 * Math.asin(Math.sqrt(difference));

                                dis = EARTH_RADIUS * dis;
                                distanceTemp += dis;
                                // Each time the running distance passes 1000 m, one pace entry is
                                // written and the excess carries into the next kilometre. For
                                // example, 1050 m writes an entry and keeps 50.
                                if (distanceTemp > 1000) {
                                    // The entry is formatted as minutes and seconds; a value of
                                    // 330 prints as 05'30''.
                                    speedSb.append(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", gpsTime / 60, gpsTime % 60)).append(",");
                                    gpsTime = 0;
                                    distanceTemp = distanceTemp % 1000;
                                } else if (index == gpsTimeList.size() - 2) {
                                    // 说明这段还没够1000米，但已到最后一段,计算平均配速
                                    speedSb.append(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", gpsTime / 60, gpsTime % 60)).append(",");
                                }
                            }
                            if (!TextUtils.isEmpty(speedSb.toString())) {
                                mSportDetailData.setSpeedDetails(speedSb.toString());
                            } else {
                                mSportDetailData.setSpeedDetails("");
                            }
                            mSportDetailData.setHasDetail(1);

                            // The record receives toString() copies of the buffers, so clearing
                            // them below does not alter what is saved.
                            addCompositeDisposable(Flowable.just(mSportDetailData)
                                    .map(sportDetailData -> mModel.saveSportDetailToDao(sportDetailData))
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .subscribe(sportDetailDataList -> {
                                        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                                            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                                        }

                                    }, throwable -> {

                                    }));

                            // All GPS state is reset here, so the next summary packet starts a new
                            // session instead of appending to this one.
                            latLngSb.delete(0, latLngSb.length());
                            speedSb.delete(0, speedSb.length());
                            gpsLatList.clear();
                            gpsLngList.clear();
                            gpsTimeList.clear();
                            gpsNumber = 0;
                            gpsIndex = 0;
                            isGpsSport = false;
                        }
                    }
                }
            }
        } else {
            /**
             *  1个字节：运动类型
             *  6个字节：开始运动时间（‘年第2位’ ‘月’ ‘日’ ‘时’ ‘分’ ‘秒’）
             *  4个字节：运动持续时间
             *  4个字节：跑步距离
             *  4个字节：跑步卡路里（单位：毫卡）
             *  4个字节：跑步步数
             *  3个字节：本次运动中的最小心率、平均心率和最大心率
             *  6个字节：本次运动中的最小步频、平均步频和最大步频
             *  6个字节：本次运动中的最小配速、平均配速和最大配速（单位：秒/公里）
             *  之后：GPS计数
             */
            try {
                // Summary layout is read from byte 5 onward, and byte 42 is the last byte read
                // directly. A shorter array throws, the catch below drops the packet, and no state
                // is changed.
                int type = valueBytes[5] & 0xff;
                // 年
                int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", valueBytes[6]));
                String month = String.format(Locale.ENGLISH, "%02d", valueBytes[7]);
                String day = String.format(Locale.ENGLISH, "%02d", valueBytes[8]);
                String hour = String.format(Locale.ENGLISH, "%02d", valueBytes[9]);
                String min = String.format(Locale.ENGLISH, "%02d", valueBytes[10]);
                String sec = String.format(Locale.ENGLISH, "%02d", valueBytes[11]);
                // 持续时间
                int duration = Utils.getInt(valueBytes, 12);
                // 运动里程
                int distance = Utils.getInt(valueBytes, 16);
                // 卡路里
                int calorie = Utils.getInt(valueBytes, 20);
                // 总步数
                int stepNumber = Utils.getInt(valueBytes, 24);
                // 最小心率
                int minHeart = valueBytes[28] & 0xff;
                // 平均心率
                int heart = valueBytes[29] & 0xff;
                // 最大心率
                int maxHeart = valueBytes[30] & 0xff;
                // 最小步频
                int minStepFrequency = ((valueBytes[31] << 8) & 0xff00) | (valueBytes[32] & 0xff);
                // 平均步频
                int stepFrequency = ((valueBytes[33] << 8) & 0xff00) | (valueBytes[34] & 0xff);
                // 最大步频
                int maxStepFrequency = ((valueBytes[35] << 8) & 0xff00) | (valueBytes[36] & 0xff);
                // 最小配速
                int minPace = ((valueBytes[37] << 8) & 0xff00) | (valueBytes[38] & 0xff);
                // 平均配速
                int pace = ((valueBytes[39] << 8) & 0xff00) | (valueBytes[40] & 0xff);
                // 最大配速
                int maxPace = ((valueBytes[41] << 8) & 0xff00) | (valueBytes[42] & 0xff);

                String date = year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
                // gps计数
                gpsNumber = Utils.getInt(valueBytes, 43);

                mSportDetailData = new SportDetailData();
                mSportDetailData.setMac(UserOperationManager.get().getMac());
                mSportDetailData.setMid(UserOperationManager.get().getUid());
                mSportDetailData.setDuration(duration);
                mSportDetailData.setPace(pace);
                // The stride is guarded against zero steps because integer division by zero would
                // throw.
                mSportDetailData.setStride(stepNumber == 0 ? 0 : distance / stepNumber);
                mSportDetailData.setCadence(stepFrequency);
                mSportDetailData.setDateTimes(date);
                mSportDetailData.setSportTimes(DateUtils.string2Millis(date, "yyyy-MM-dd HH:mm:ss"));
                // Detail strings are ordered max, average, min.
                mSportDetailData.setStepFrequencyDetails(maxStepFrequency + "," + stepFrequency + "," + minStepFrequency);
                mSportDetailData.setHeartDetails(maxHeart + "," + heart + "," + minHeart);
                // Paces are in seconds per kilometre and printed as mm'ss''; for example, 305
                // gives 05'05''.
                mSportDetailData.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", maxPace / 60, maxPace % 60) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", pace / 60, pace % 60) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", minPace / 60, minPace % 60));
                mSportDetailData.setDeviceType(0);
                if (type >= mContext.getResources().getStringArray(R.array.sport_detail_type).length) {
                    type = 0;
                }
                mSportDetailData.setSportType(type);
                mSportDetailData.setDistance(distance);
                // Calorie arrives in millicalories; for example, 45000 becomes 45.0.
                mSportDetailData.setCalorie(calorie / 1000.0);
                // This is double division, so a zero duration yields Infinity or NaN instead of
                // throwing.
                mSportDetailData.setSpeed((double) distance / duration);
                mSportDetailData.setSpeedDetails("");
                mSportDetailData.setStrideDetails("");
                mSportDetailData.setAltitudeDetails("");
                mSportDetailData.setStepNumber(stepNumber);
                // 是否有gps标记
                if (gpsNumber <= 0) {
                    // 说明没有gps轨迹，则直接保存数据库，并告诉UI，刷新数据
                    mSportDetailData.setSportTrajectoryDetails("");
                    mSportDetailData.setHasDetail(0);
                    gpsIndex = 0;
                    gpsNumber = 0;
                    isGpsSport = false;
                    addCompositeDisposable(Flowable.just(mSportDetailData)
                            .map(sportDetailData -> mModel.saveSportDetailToDao(sportDetailData))
                            .compose(RxUtil.rxSchedulerHelper())
                            .subscribe(sportDetailDataList -> {
                                if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                                    EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                                }

                            }, throwable -> {

                            }));
                } else {
                    // 有gps数据的，先记录，等gps记录完了再存数据库
                    isGpsSport = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 保存GPS数据到数据库
     */
    @Override
    public void saveSportGspData(List<SportDetailData> sportDetailDataList) {
        // This runs on the caller's thread, and only the first saved item is posted.
        List<SportDetailData> items = mModel.saveSportDetailToDao(sportDetailDataList);
        if (items.size() > 0) {
            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", items.get(0)));
        }
    }

    @Override
    public void dealRealStepData(byte[] realStepData) {
        addCompositeDisposable(Flowable.just(realStepData)
                .map(valueBytes -> {
                    // The real-time packet holds total steps at offset 5, calorie at 9 and
                    // distance at 13.
                    int totalStep = Utils.getInt(valueBytes, 5);
                    double calorie = Utils.decimalTo2(Utils.getFloat(valueBytes, 9), 3);
                    double distance = Utils.decimalTo2(Utils.getFloat(valueBytes, 13), 3);
                    LogUtil.i(TAG, "ble 实时步数 = " + totalStep + " ; 实时距离 = " + distance + " ; 实时卡路里 = " + calorie);
                    String mac = UserOperationManager.get().getMac();
                    long millis = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                    StepData stepData = new StepData();
                    stepData.setMid(UserOperationManager.get().getUid());
                    stepData.setMacAddress(mac);
                    stepData.setDeviceType(0);
                    stepData.setTotalStep(totalStep);
                    stepData.setTotalCalorie(calorie);
                    stepData.setTotalDistance(distance);
                    stepData.setUpload(false);
                    stepData.setTimestamp(millis);
                    stepData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                    stepData.setStepDetailTimestamp(millis);
                    stepData.setStepDetails(new ArrayList<>());
                    return mModel.saveRealStepDataToDao(stepData);

                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(stepData -> {
                    LogUtil.d(TAG, "ble real stepData = " + stepData.toString());
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
                }, throwable -> {

                }));
    }

    @Override
    public void dealRealHeartData(byte[] realHeartData) {
        int heart = realHeartData[5] & 0xff;
        // A reading of 0 is ignored, and nothing is saved or posted.
        if (heart > 0) {
            addCompositeDisposable(Flowable.just(realHeartData)
                    .map(valueBytes -> {
                        LogUtil.i(TAG, "实时心率 ： " + heart);
                        String mac = UserOperationManager.get().getMac();
                        long millis = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        // This value is in seconds since the epoch, while the parent record's
                        // timestamps come from string2Millis.
                        long diff = System.currentTimeMillis() / 1000;
                        HeartData heartData = new HeartData();
                        heartData.setMid(UserOperationManager.get().getUid());
                        heartData.setMacAddress(mac);
                        // A single reading sets average, maximum and minimum to the same value.
                        heartData.setAvgHeart(heart);
                        heartData.setMaxHeart(heart);
                        heartData.setMinHeart(heart);
                        heartData.setHeartRate(heart);
                        heartData.setUpload(false);
                        heartData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        heartData.setTimestamp(millis);
                        heartData.setDetailTimestamp(millis);
                        HeartDetailData heartDetailData = new HeartDetailData();
                        heartDetailData.setHeart(heart);
                        heartDetailData.setDateTimes(DateUtils.millis2Time(diff, "yyyy-MM-dd HH:mm:ss"));
                        heartDetailData.setTimestamp(diff);
                        heartDetailData.setDetailTimestamp(millis);
                        heartDetailData.setUpload(false);
                        List<HeartDetailData> heartDetailDataList = new ArrayList<>();
                        heartDetailDataList.add(heartDetailData);
                        heartData.setHeartDetails(heartDetailDataList);
                        return mModel.saveHeartDataToDao(heartData);

                    })
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribe(heartData -> {
                        LogUtil.d(TAG, "real heart = " + heartData.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
                    }, throwable -> {

                    }));
        }
    }

}
