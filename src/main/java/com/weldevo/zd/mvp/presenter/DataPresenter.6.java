package com.weldevo.zd.mvp.presenter;

import android.text.TextUtils;
import com.weldevo.zd.R;
import com.weldevo.zd.bean.dao.BloodData;
import com.weldevo.zd.bean.dao.BloodDetailData;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.HeartDetailData;
import com.weldevo.zd.bean.dao.OxygenData;
import com.weldevo.zd.bean.dao.OxygenDetailData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns raw device strings for blood pressure, oxygen, sport, steps and heart rate into DAO beans,
 * saves them through mModel and posts the saved results on EventBus. Each pipeline is registered
 * with addCompositeDisposable, and every error handler is empty, so a failed parse leaves no trace
 * beyond what was already logged.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {
    private static final String TAG;

    @Override
    public void dealMtkRealBloodData(String[] stringsBlood) {
        // Only element 2 is read, in the form "yyyy-MM-dd HH:mm:ss|systolic|diastolic". A missing
        // element or field, or a non-numeric value, throws and ends in the empty error handler, so
        // nothing is saved or posted.
        addCompositeDisposable(Flowable.just(stringsBlood[2])
                .map(data -> {
                    String dateTime = data.split("\\|")[0]; //测量时间
                    int sbp = Integer.parseInt(data.split("\\|")[1]); //收缩压
                    int dbp = Integer.parseInt(data.split("\\|")[2]); //舒张压
                    LogUtil.i(TAG,"MTK实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
                    String macAddress = UserOperationManager.get().getMac();
                    String timestampDate = dateTime.split(" ")[0] + ""; //时间前缀
                    long timestampMillis = DateUtils.string2Millis(dateTime.split(" ")[0], "yyyy-MM-dd"); //时间戳 按天计算
                    long timestampDetail = DateUtils.string2Millis(dateTime, "yyyy-MM-dd HH:mm:ss"); //时间戳 按秒计算

                    // A single reading becomes a whole day record, so average, max and min all
                    // hold the same value.
                    BloodData bloodData = new BloodData();
                    bloodData.setMid(UserOperationManager.get().getUid());
                    bloodData.setMacAddress(macAddress);
                    bloodData.setAvgDBP(dbp);
                    bloodData.setMaxDBP(dbp);
                    bloodData.setMinDBP(dbp);
                    bloodData.setAvgSBP(sbp);
                    bloodData.setMaxSBP(sbp);
                    bloodData.setMinSBP(sbp);
                    bloodData.setUpload(false);
                    bloodData.setDateTimes(timestampDate);
                    bloodData.setTimestamp(timestampMillis);
                    // Parent and detail both carry the day timestamp in bloodDetailTimestamp. The
                    // detail's own timestamp keeps the full second.
                    bloodData.setBloodDetailTimestamp(timestampMillis);

                    BloodDetailData bloodDetailData = new BloodDetailData();
                    bloodDetailData.setDBP(dbp);
                    bloodDetailData.setSBP(sbp);
                    bloodDetailData.setDateTimes(dateTime);
                    bloodDetailData.setTimestamp(timestampDetail);
                    bloodDetailData.setBloodDetailTimestamp(timestampMillis);
                    bloodDetailData.setUpload(false);
                    List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
                    bloodDetailDataList.add(bloodDetailData);
                    bloodData.setBloodDetails(bloodDetailDataList);

                    return mModel.saveBloodDataToDao(bloodData);
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(bloodData -> {
                    LogUtil.d(TAG,"mtk real blood = " + bloodData.toString());
                    // Subscribers match on this exact key string.
                    EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", bloodData));
                }, throwable -> {

                }));
    }

    @Override
    public void dealMtkRealOxygenData(String[] stringsOxygen) {
        // Only element 2 is read, in the form "yyyy-MM-dd HH:mm:ss|value". As with blood, any
        // parse failure is swallowed and nothing is saved.
        addCompositeDisposable(Flowable.just(stringsOxygen[2])
                .map(data -> {
                    String dateTime = data.split("\\|")[0]; //测量时间
                    int oxygen = Integer.parseInt(data.split("\\|")[1]); //血氧
                    LogUtil.i(TAG,"MTK实时血氧 ： " + oxygen);
                    String macAddress = UserOperationManager.get().getMac();
                    String timestampDate = dateTime.split(" ")[0] + ""; //时间前缀
                    long timestampMillis = DateUtils.string2Millis(dateTime.split(" ")[0], "yyyy-MM-dd"); //时间戳 按天计算
                    long timestampDetail = DateUtils.string2Millis(dateTime, "yyyy-MM-dd HH:mm:ss"); //时间戳 按秒计算

                    // One reading fills oxygen, average, min and max with the same value for that
                    // day.
                    OxygenData oxygenData = new OxygenData();
                    oxygenData.setMid(UserOperationManager.get().getUid());
                    oxygenData.setMacAddress(macAddress);
                    oxygenData.setOxygen(oxygen);
                    oxygenData.setAvgOxygen(oxygen);
                    oxygenData.setMinOxygen(oxygen);
                    oxygenData.setMaxOxygen(oxygen);
                    oxygenData.setUpload(false);
                    oxygenData.setDateTimes(timestampDate);
                    oxygenData.setTimestamp(timestampMillis);
                    oxygenData.setOxygenDetailTimestamp(timestampMillis);

                    OxygenDetailData oxygenDetailData = new OxygenDetailData();
                    oxygenDetailData.setOxygen(oxygen);
                    oxygenDetailData.setDateTimes(dateTime);
                    oxygenDetailData.setTimestamp(timestampDetail);
                    oxygenDetailData.setOxygenDetailTimestamp(timestampMillis);
                    oxygenDetailData.setUpload(false);
                    List<OxygenDetailData> detailDataList = new ArrayList<>();
                    detailDataList.add(oxygenDetailData);
                    oxygenData.setOxygenDetailDataList(detailDataList);

                    return mModel.saveOxygenDataToDao(oxygenData);
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(oxygenData -> {
                    LogUtil.d(TAG,"mtk real oxygen = " + oxygenData.toString());
                    EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", oxygenData));
                }, throwable -> {

                }));
    }

    //收到运动数据
    @Override
    public void dealMtkSportData(String[] mtkSportData) {
        // The array must hold at least 20 fields in the fixed order read below. A shorter array,
        // or any numeric field that does not parse, throws and ends in the empty error handler, so
        // nothing is saved or posted.
        addCompositeDisposable(Flowable.just(mtkSportData)
                .map(list -> {
                    SportDetailData detailData = new SportDetailData();

                    String sportType = list[0];
                    String sportStartTime = list[1];
                    String sportDuration = list[2];
                    String sportDistance = list[3];
                    String sportCalorie = list[4];
                    String sportPace = list[5];
                    String sportCadence = list[6];
                    String sportStride = list[7];
                    String sportALtitudeRise = list[8];
                    String sportAverageHeart = list[9];
                    String sportPauseTime = list[10];
                    String sportPauseCount = list[11];
                    String sportLongestStep = list[12];
                    String sportShortestStep = list[13];
                    String sportHeartDetail = list[14];
                    String sportStepDetail = list[15];
                    String sportSpeedDetail = list[16];
                    String sportPaceDetail = list[17];
                    String sportAltitudeDetail = list[18];
                    String sportLocationDetail = list[19];

                    // The start time arrives as year|month|day|hour|minute|second. Every part
                    // after the year is padded to two digits so the string fits the yyyy-MM-dd
                    // HH:mm:ss pattern parsed below.
                    String[] times = sportStartTime.split("\\|");
                    String sportTime = times[0] + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[1]))
                            + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[2]))
                            + " " + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[3]))
                            + ":" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[4]))
                            + ":" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[5]));

                    // Distance times 0.001 over duration divided by 3600 gives km/h when distance
                    // is in meters and duration in seconds: 5000 and 1800 give 5 / 0.5 = 10.0. The
                    // 1.0f keeps the division floating, so a zero duration yields Infinity, or NaN
                    // with zero distance, rather than an exception.
                    double sportSpeed = (Integer.parseInt(sportDistance) * 0.001) / (Integer.parseInt(sportDuration) * 1.0f / 3600); // 公里/小时

                    detailData.setMac(UserOperationManager.get().getMac());
                    detailData.setMid(UserOperationManager.get().getUid());
                    detailData.setDateTimes(sportTime);
                    detailData.setSportTimes(DateUtils.string2Millis(sportTime,"yyyy-MM-dd HH:mm:ss"));
                    detailData.setStepNumber(Integer.parseInt(sportStride));
                    detailData.setDistance(Integer.parseInt(sportDistance));
                    detailData.setCalorie(Integer.parseInt(sportCalorie));
                    detailData.setDuration(Integer.parseInt(sportDuration));
                    // Sport records from this path use device type 0, while dealTjdStepData writes
                    // 1.
                    detailData.setDeviceType(0);
                    // Types outside the sport_detail_type string array fall back to 0, so later
                    // lookups by this index stay within the array.
                    detailData.setSportType(Integer.parseInt(sportType) >= 0 && Integer.parseInt(sportType) < mContext.getResources().getStringArray(R.array.sport_detail_type).length ? Integer.parseInt(sportType) : 0); //防报错检验 防止超过字符串表长度
                    detailData.setPace(Integer.parseInt(sportPace));
                    detailData.setSpeed(sportSpeed);
                    detailData.setCadence(Integer.parseInt(sportCadence));
                    detailData.setStride(Integer.parseInt(sportStride));
                    detailData.setAltitude(Integer.parseInt(sportALtitudeRise));
                    detailData.setHeart(Integer.parseInt(sportAverageHeart));
                    detailData.setPauseTime(Integer.parseInt(sportPauseTime));
                    detailData.setPauseNumber(Integer.parseInt(sportPauseCount));
                    detailData.setMaxStride(Integer.parseInt(sportLongestStep));
                    detailData.setMinStride(Integer.parseInt(sportShortestStep));
                    detailData.setStrideDetails("");
                    detailData.setCalorieDetails("");
                    // A detail field of exactly "0" means no samples and is stored as an empty
                    // string. Otherwise its colon separators become commas, so "80:82:85" is
                    // stored as "80,82,85".
                    if ("0".equals(sportHeartDetail)) {
                        detailData.setHeartDetails("");
                    } else {
                        detailData.setHeartDetails(sportHeartDetail.replace(":", ","));
                    }
                    if ("0".equals(sportStepDetail)) {
                        detailData.setStepFrequencyDetails("");
                    } else {
                        detailData.setStepFrequencyDetails(sportStepDetail.replace(":", ","));
                    }
                    if ("0".equals(sportSpeedDetail)) {
                        detailData.setSpeedDetails("");
                    } else {
                        detailData.setSpeedDetails(sportSpeedDetail.replace(":", ","));
                    }
                    if ("0".equals(sportPaceDetail)) {
                        detailData.setPaceDetails("");
                    } else {
                        detailData.setPaceDetails(sportPaceDetail.replace(":", ","));
                    }
                    if ("0".equals(sportAltitudeDetail)) {
                        detailData.setAltitudeDetails("");
                    } else {
                        detailData.setAltitudeDetails(sportAltitudeDetail.replace(":", ","));
                    }
                    if ("0".equals(sportLocationDetail)) {
                        detailData.setSportTrajectoryDetails("");
                    } else {
                        detailData.setSportTrajectoryDetails(sportLocationDetail.replace(":", ","));
                    }
                    return mModel.saveSportDetailToDao(detailData);
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(list -> {
                    // Only the first element of the saved list is posted. A null or empty result
                    // posts nothing.
                    if (list != null && list.size() > 0) {
                        LogUtil.i(TAG,"mtk sport data = " + list.get(0).toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", list.get(0)));
                    }
                }, throwable -> {

                }));
    }

    @Override
    public void dealTjdStepData(List<String> stringList) {
        addCompositeDisposable(Flowable.just(stringList)
                .flatMapIterable((Function<List<String>, Iterable<StepData>>) list -> {
                    List<StepData> stepDataList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).contains("|")) {
                            String[] data = list.get(i).split("\\|");
                            String lastSyncTime = data[1];
                            String totalStep = data[2];
                            String totalDistance = data[3];
                            String totalCalorie = data[4];

                            long timestampDay = DateUtils.string2Millis(lastSyncTime);
                            String macAddress = UserOperationManager.get().getMac();
                            StepData stepData = new StepData();
                            stepData.setMid(UserOperationManager.get().getUid());
                            stepData.setMacAddress(macAddress);
                            stepData.setDeviceType(1);
                            stepData.setTimestamp(timestampDay);
                            stepData.setDateTimes(lastSyncTime);
                            stepData.setStepDetailTimestamp(timestampDay);
                            // Empty fields count as 0 rather than failing the parse.
                            stepData.setTotalStep(TextUtils.isEmpty(totalStep) ? 0 : Integer.parseInt(totalStep));
                            // Calorie is divided by 10 and formatted to two decimals, so "1234"
                            // gives 123.4.
                            stepData.setTotalCalorie(TextUtils.isEmpty(totalCalorie) ? 0 : Double.parseDouble(Utils.setFormat(2, String.valueOf(Double.parseDouble(totalCalorie) / 10))));
                            // Distance is divided by 10000 and formatted to three decimals, so
                            // "25000" gives 2.5.
                            stepData.setTotalDistance(TextUtils.isEmpty(totalDistance) ? 0 : Double.parseDouble(Utils.setFormat(3, String.valueOf(Double.parseDouble(totalDistance) / 10000))));
                            stepData.setStepDetails(new ArrayList<>());
                            stepDataList.add(stepData);
                        }
                    }
                    return stepDataList;
                })
                .map(stepDataList -> mModel.saveRealStepDataToDao(stepDataList))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(stepData -> {
                    // Each StepData is saved and posted on its own, in input order.
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
                    LogUtil.d(TAG, "tjd stepData = " + stepData.toString());
                }, throwable -> {
                })
        );
    }

    @Override
    public void dealTjdHeartData(List<String> stringList) {
        addCompositeDisposable(Flowable.just(stringList)
                .flatMapIterable((Function<List<String>, Iterable<HeartData>>) dataList -> {
                    List<HeartData> heartDataList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        String[] heartStrings = dataList.get(i).split("\\|");
                        // The date parts may arrive without leading zeros. Month and day are
                        // padded to two digits while the year is kept as received, so month 3 and
                        // day 7 become "03" and "07".
                        String heartDay = heartStrings[1].split(" ")[0].split("-")[0] + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(heartStrings[1].split(" ")[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(heartStrings[1].split(" ")[0].split("-")[2]));
                        LogUtil.d(TAG, "heartDay = " + heartDay);
                        // Minutes and seconds are padded to two digits, but the hour is kept
                        // exactly as received, so hour 9, minute 5, second 3 gives "9:05:03".
                        String heartTime = heartStrings[1].split(" ")[1].split(":")[0] + ":" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(heartStrings[1].split(" ")[1].split(":")[1])) + ":" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(heartStrings[1].split(" ")[1].split(":")[2]));
                        LogUtil.d(TAG, "heartTime = " + heartTime);
                        String hearts = heartStrings[2];
                        LogUtil.d(TAG, "hearts = " + hearts);
                        long timestampDay = 0L;
                        long timestampDetail = 0L;
                        String macAddress = "";
                        boolean isAdd = true;
                        boolean hasAddHeartData = false;
                        int avgHeart = 0;
                        //脉率数据被限制范围 设置为40~200之间
                        if (!TextUtils.isEmpty(hearts) && Integer.parseInt(hearts) >= 40 && Integer.parseInt(hearts) <= 200) { //脉率为0则不保存数据
                            int heartRate = Integer.parseInt(hearts);
                            timestampDay = DateUtils.string2Millis(heartDay);
                            timestampDetail = DateUtils.string2Millis(heartDay + " " + heartTime, "yyyy-MM-dd HH:mm:ss");
                            macAddress = UserOperationManager.get().getMac();
                            HeartDetailData heartDetailData = new HeartDetailData();
                            heartDetailData.setHeart(heartRate);
                            heartDetailData.setTimestamp(timestampDetail);
                            heartDetailData.setDateTimes(heartDay + " " + heartTime);
                            heartDetailData.setDetailTimestamp(timestampDay);

                            int maxRate = 0, minRate = 0;

                            if (heartDataList.size() > 0){
                                for (int j = 0; j < heartDataList.size(); j++) {
                                    // Entries are grouped by day. A reading whose day timestamp is
                                    // already in heartDataList joins that day's details instead of
                                    // creating a new HeartData, so each day appears at most once
                                    // in the result.
                                    if (heartDataList.get(j).getTimestamp() == timestampDay) { //如果时间戳存在则要做处理
                                        List<HeartDetailData> detailDataList = heartDataList.get(j).getHeartDetails();
                                        if (detailDataList != null && detailDataList.size() > 0) {
                                            for (int k = 0; k < detailDataList.size(); k++) { //取出之前list后遍历判断是否有相同时间的值
                                                HeartDetailData existDetailData = detailDataList.get(k); //遍历集合中的数据
                                                // A reading counts as a duplicate only when both the
                                                // second-level timestamp and the rate match an
                                                // existing detail. The same second with a different
                                                // rate is still added.
                                                if (existDetailData.getTimestamp() == timestampDetail && existDetailData.getHeart() == heartRate) { //判断是否有相同脉率值
                                                    isAdd = false;
                                                    break;
                                                } else {
                                                    isAdd = true;
                                                }
                                            }
                                        } else if (detailDataList == null) {
                                            detailDataList = new ArrayList<>();
                                        }

                                        if (isAdd) {
                                            detailDataList.add(heartDetailData); //之前数据里未有相同记录 直接添加即可 相反则不进行收录
                                        }

                                        // Max, min and average are recomputed over all of the
                                        // day's details after every entry. heartRate is then
                                        // overwritten with the current entry, even a duplicate
                                        // that was not added.
                                        int heartSum = 0;
                                        for (int l = 0; l < detailDataList.size(); l++) {
                                            int heart = detailDataList.get(l).getHeart();
                                            // Index 0 seeds the minimum. The maximum can start
                                            // from 0 because every kept rate is at least 40.
                                            if (l == 0 || minRate > heart) minRate = heart;
                                            if (maxRate < heart) maxRate = heart;
                                            heartSum += heart;
                                        }
                                        if (detailDataList.size() == 0) {
                                            avgHeart = 0;
                                        } else {
                                            // Integer division truncates, so details of 70 and 75
                                            // give an average of 72.
                                            avgHeart = heartSum / detailDataList.size();
                                        }
                                        //如果经过对比并不存在相同脉率数据 则向此detail类添加该数据 其他方面的值也在此计算
                                        heartDataList.get(j).setHeartRate(heartRate);
                                        heartDataList.get(j).setMaxHeart(maxRate);
                                        heartDataList.get(j).setMinHeart(minRate);
                                        heartDataList.get(j).setAvgHeart(avgHeart);
                                        hasAddHeartData = true;
                                    }
                                }
                            }

                            // The first kept reading of a day starts a new HeartData whose max,
                            // min, average and rate all equal that reading.
                            if (!hasAddHeartData){ //如果没有向集合中添加过数据 则重新创建新的heart类 否则无操作表示数据收录完成
                                List<HeartDetailData> detailDataList = new ArrayList<>(); //详细脉率数据集合
                                detailDataList.add(heartDetailData);

                                HeartData heartData = new HeartData();
                                heartData.setMid(UserOperationManager.get().getUid());
                                heartData.setMacAddress(macAddress);
                                heartData.setTimestamp(timestampDay);
                                heartData.setDateTimes(heartDay);
                                heartData.setDetailTimestamp(timestampDay);
                                heartData.setAvgHeart(heartRate);
                                heartData.setMaxHeart(heartRate);
                                heartData.setMinHeart(heartRate);
                                heartData.setHeartRate(heartRate);
                                heartData.setHeartDetails(detailDataList);
                                heartDataList.add(heartData);
                            }
                        }
                    }
                    return heartDataList;
                })
                .map(heartData -> mModel.saveHeartDataToDao(heartData))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(heartData -> {
                    // Each day's HeartData is saved and posted separately, only after the whole
                    // input list has been grouped.
                    LogUtil.i(TAG,"tjd history heartData = " + heartData.toString());
                    EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
                }, throwable -> {}));
    }

    @Override
    public void dealTjdOxygenData(List<String> stringList) {
        addCompositeDisposable(Flowable.just(stringList)
                .flatMapIterable((Function<List<String>, Iterable<OxygenData>>) dataList -> {
                    List<OxygenData> oxygenDataList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        String[] oxygenStrings = dataList.get(i).split("\\|");
                        String oxygenDay = oxygenStrings[0].split(" ")[0];
                        // oxygenStrings[0] is the full "yyyy-MM-dd HH:mm:ss" time and its date
                        // prefix is the day key. oxygenTime, at index 1, holds the reading itself.
                        String oxygenTime = oxygenStrings[1];
                        long timestampDay = 0L;
                        long timestampDetail = 0L;
                        boolean isAdd = true;
                        boolean hasAddOxygenData = false;
                        int avgOxygen = 0;
                        // Only positive readings are kept. A non-numeric value throws and drops
                        // the whole batch before anything is emitted.
                        if (!TextUtils.isEmpty(oxygenTime) && Integer.valueOf(oxygenTime) > 0) {
                            String macAddress = "";
                            int oxygen = Integer.parseInt(oxygenTime);
                            timestampDay = DateUtils.string2Millis(oxygenDay);
                            timestampDetail = DateUtils.string2Millis(oxygenStrings[0],"yyyy-MM-dd HH:mm:ss");
                            String oxygenDateTime = oxygenStrings[0];
                            macAddress = UserOperationManager.get().getMac();
                            OxygenDetailData oxygenDetailData = new OxygenDetailData();
                            oxygenDetailData.setTimestamp(timestampDetail);
                            oxygenDetailData.setDateTimes(oxygenDateTime);
                            oxygenDetailData.setOxygenDetailTimestamp(timestampDay);
                            oxygenDetailData.setOxygen(oxygen);

                            //先判斷日期是否相同 相同則向details里添加時間對應的數值
                            if (oxygenDataList.size() > 0) {
                                for (int j = 0; j < oxygenDataList.size(); j++) {
                                    if (oxygenDataList.get(j).getTimestamp() == timestampDay) {
                                        List<OxygenDetailData> oxygenDetailDataList = oxygenDataList.get(j).getOxygenDetailDataList(); //取出對應的list里的數據
                                        if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
                                            for (int k = 0; k < oxygenDetailDataList.size(); k++) { //取出之前list后遍历判断是否有相同时间的值
                                                OxygenDetailData existDetailData = oxygenDetailDataList.get(k); //遍历集合中的数据
                                                // As with heart data, a duplicate needs both the
                                                // same second and the same value. Such a duplicate
                                                // is not added but still triggers the recomputation
                                                // below.
                                                if (existDetailData.getTimestamp() == timestampDetail && existDetailData.getOxygen() == oxygen) { //判断是否有相同血氧值
                                                    isAdd = false;
                                                    break;
                                                } else {
                                                    isAdd = true;
                                                }
                                            }
                                        } else if (oxygenDetailDataList == null) {
                                            oxygenDetailDataList = new ArrayList<>();
                                        }

                                        if (isAdd) {
                                            oxygenDetailDataList.add(oxygenDetailData); //之前数据里未有相同记录 直接添加即可 相反则不进行收录
                                        }

                                        int oxygenSum = 0;
                                        for (int l = 0; l < oxygenDetailDataList.size(); l++) {
                                            oxygenSum += oxygenDetailDataList.get(l).getOxygen();
                                        }
                                        if (oxygenDetailDataList.size() == 0) {
                                            avgOxygen = 0;
                                        } else {
                                            avgOxygen = oxygenSum / oxygenDetailDataList.size();
                                        }
                                        // oxygen and avgOxygen both get the truncated average, so
                                        // details of 97 and 98 give 97.
                                        oxygenDataList.get(j).setOxygen(avgOxygen);
                                        oxygenDataList.get(j).setAvgOxygen(avgOxygen);
                                        // Any further entry for a day already in the list resets
                                        // max and min to 0, even a skipped duplicate, leaving only
                                        // the average. A day seen once keeps max and min equal to
                                        // its single reading.
                                        oxygenDataList.get(j).setMaxOxygen(0);
                                        oxygenDataList.get(j).setMinOxygen(0);
                                        hasAddOxygenData = true;
                                    }
                                }
                            }

                            // The first kept reading of a day starts a new OxygenData with min,
                            // max, oxygen and average all equal to it.
                            if (!hasAddOxygenData){ //未找到同一天的数据 则新建
                                List<OxygenDetailData> detailDataList = new ArrayList<>(); //详细血氧数据集合
                                detailDataList.add(oxygenDetailData);

                                OxygenData oxygenData = new OxygenData();
                                oxygenData.setMid(UserOperationManager.get().getUid());
                                oxygenData.setMacAddress(macAddress);
                                oxygenData.setTimestamp(timestampDay);
                                oxygenData.setDateTimes(oxygenDay);
                                oxygenData.setOxygenDetailTimestamp(timestampDay);
                                oxygenData.setMinOxygen(oxygen);
                                oxygenData.setMaxOxygen(oxygen);
                                oxygenData.setOxygen(oxygen);
                                oxygenData.setAvgOxygen(oxygen);
                                oxygenData.setOxygenDetailDataList(detailDataList);
                                oxygenDataList.add(oxygenData);
                            }
                        }
                    }
                    return oxygenDataList;
                })
                .map(oxygenData -> mModel.saveOxygenDataToDao(oxygenData))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(oxygenData -> {
                    LogUtil.d(TAG, "tjd history oxygen = " + oxygenData.toString());
                    // This posts under the same key as the real-time oxygen reading, so
                    // subscribers to that key receive both.
                    EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", oxygenData));
                }, throwable -> {}));
    }
}
