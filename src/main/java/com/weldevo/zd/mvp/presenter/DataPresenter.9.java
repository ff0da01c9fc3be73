package com.weldevo.zd.mvp.presenter;

import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.SleepItemData;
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
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// Turns wristband heart rate, blood pressure, blood oxygen, sleep and step readings into stored
// records and passes them on to the model.
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {

    private static final String TAG;


    /**
     * Builds one heart record per day from wristband heart readings, saves each one and posts the
     * saved result.
     */
    @Override
    public void dealHeTangHeartData(List<HeartRateData> heartRateDatas) {
        // Flowable.just emits the whole list once, and flatMapIterable then emits each day record
        // built from it.
        Disposable disposable = Flowable.just(heartRateDatas)
                .flatMapIterable(new Function<List<HeartRateData>, Iterable<HeartData>>() {
                    @Override
                    public Iterable<HeartData> apply(List<HeartRateData> heartRateDataList) throws Exception {
                        List<HeartData> heartDataList = new ArrayList<>();
                        for (int heartIndex = 0; heartIndex < heartRateDataList.size(); heartIndex++) {
                            HeartRateData heartRateData = heartRateDataList.get(heartIndex);
                            int heart = heartRateData.getHeartRate();
                            // wristband timestamps are in milliseconds, records keep seconds
                            long timestamp = heartRateData.getTimeStamp() / 1000;


                            String dataDateTime = DateUtils.millis2Time(timestamp, "yyyy-MM-dd HH:mm:ss");
                            String detailDate = DateUtils.millis2Time(timestamp, "yyyy-MM-dd");
                            // Formatting to a date and parsing it back gives the same day key for
                            // every reading on that date. This key groups readings into one record
                            // per day.
                            long detailTimestamp = DateUtils.string2Millis(detailDate, "yyyy-MM-dd");
                            String mac = UserOperationManager.get().getMac();
                            boolean isSameData = false;


                            HeartDetailData heartDetailData = new HeartDetailData();
                            heartDetailData.setHeart(heart);
                            heartDetailData.setTimestamp(timestamp);
                            heartDetailData.setDateTimes(dataDateTime);
                            heartDetailData.setDetailTimestamp(detailTimestamp);


                            if (heartDataList.size() > 0) {
                                for (HeartData heartData : heartDataList) {
                                    // A reading joins the record built earlier in this call whose
                                    // day key matches. Only records from this call are searched.
                                    if (heartData.getTimestamp() == detailTimestamp) {
                                        isSameData = true;

                                        List<HeartDetailData> heartDetailDataList = heartData.getHeartDetails();
                                        if (heartDetailDataList != null && heartDetailDataList.size() > 0) {


                                            boolean isHaveDetailData = false;
                                            for (int index = 0; index < heartDetailDataList.size(); index++) {
                                                HeartDetailData data = heartDetailDataList.get(index);


                                                // A reading counts as a duplicate only when both
                                                // time and value match, so two different values at
                                                // the same second are both kept.
                                                if (data.getTimestamp() == timestamp && data.getHeart() == heart) {
                                                    isHaveDetailData = true;
                                                    break;
                                                }
                                            }

                                            if (!isHaveDetailData) {

                                                heartDetailDataList.add(heartDetailData);
                                            }
                                        } else {

                                            if (heartDetailDataList == null) {
                                                heartDetailDataList = new ArrayList<>();
                                            }
                                            heartDetailDataList.add(heartDetailData);
                                        }
                                        int time = 0;
                                        int min = 0;
                                        int max = 0;
                                        int total = 0;
                                        for (int j = 0; j < heartDetailDataList.size(); j++) {
                                            HeartDetailData detailData = heartDetailDataList.get(j);
                                            int h = detailData.getHeart();


                                            // Seeding min with the first value keeps the starting
                                            // 0 from being taken as the minimum.
                                            if (j == 0 || min > h) min = h;
                                            if (max < h) max = h;

                                            total += h;
                                        }

                                        // Integer division truncates the average. Details of 70
                                        // and 71 give 141 / 2 = 70.
                                        time = heartDetailDataList.size() == 0 ? 0 : total / heartDetailDataList.size();


                                        // The day record's heartRate holds the reading just
                                        // merged, while min, max and average cover all of its
                                        // details.
                                        heartData.setHeartRate(heart);
                                        heartData.setMaxHeart(max);
                                        heartData.setMinHeart(min);
                                        heartData.setAvgHeart(time);

                                        break;
                                    }

                                }
                            }


                            if (!isSameData) {
                                List<HeartDetailData> heartDetailDataList = new ArrayList<>();
                                heartDetailDataList.add(heartDetailData);

                                HeartData heartData = new HeartData();
                                heartData.setMid(UserOperationManager.get().getUid());
                                heartData.setMacAddress(mac);
                                // Both the record timestamp and detailTimestamp hold the day key,
                                // which is the value later readings are matched against.
                                heartData.setTimestamp(detailTimestamp);
                                heartData.setDateTimes(detailDate);
                                heartData.setDetailTimestamp(detailTimestamp);
                                // A day's first reading is its own minimum, maximum and average.
                                heartData.setAvgHeart(heart);
                                heartData.setMaxHeart(heart);
                                heartData.setMinHeart(heart);
                                heartData.setHeartRate(heart);
                                heartData.setHeartDetails(heartDetailDataList);


                                heartDataList.add(heartData);
                            }
                        }
                        return heartDataList;
                    }
                }).map(new Function<HeartData, HeartData>() {
                    @Override
                    public HeartData apply(HeartData heartData) throws Exception {
                        // Records are saved one at a time. Everything downstream receives the
                        // object the model returns, not the one built here.
                        return mModel.saveHeartDataToDao(heartData);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<HeartData>() {
                    @Override
                    public void accept(HeartData heartData) throws Exception {
                        LogUtil.i(TAG, "HeTang history heartData = " + heartData.toString());
                        // This key string is what tells the heart event apart from the blood and
                        // oxygen events posted the same way.
                        EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
                    }
                }, new Consumer<Throwable>() {
                    // Because an error consumer is present, a failure while building or saving
                    // ends the rest of this batch here instead of going to RxJava's global error
                    // handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void dealHeTangBloodData(List<BloodPressureData> bloodPressureDatas) {
        Disposable disposable = Flowable.just(bloodPressureDatas)
                .flatMapIterable(new Function<List<BloodPressureData>, Iterable<BloodData>>() {
                    @Override
                    public Iterable<BloodData> apply(List<BloodPressureData> bloodDataList) throws Exception {
                        List<BloodData> bloodDataList2 = new ArrayList<>();
                        for (int i = 0; i < bloodDataList.size(); i++) {

                            BloodPressureData bloodPressureData = bloodDataList.get(i);
                            int dbp = bloodPressureData.getDbp();
                            int sbp = bloodPressureData.getSbp();

                            long timeStamp = bloodPressureData.getTimeStamp() / 1000;
                            String dateTime = DateUtils.millis2Time(timeStamp, "yyyy-MM-dd HH:mm:ss");
                            String detailDate = DateUtils.millis2Time(timeStamp, "yyyy-MM-dd");
                            long detailTimestamp = DateUtils.string2Millis(detailDate, "yyyy-MM-dd");
                            String mac = UserOperationManager.get().getMac();

                            boolean isHaveBloodData = false;

                            BloodDetailData bloodDetailData = new BloodDetailData();
                            bloodDetailData.setSBP(sbp);
                            bloodDetailData.setDBP(dbp);
                            bloodDetailData.setTimestamp(timeStamp);
                            bloodDetailData.setDateTimes(dateTime);
                            bloodDetailData.setUpload(false);
                            bloodDetailData.setBloodDetailTimestamp(detailTimestamp);


                            if (bloodDataList2.size() > 0) {
                                for (BloodData bloodData : bloodDataList2) {
                                    if (bloodData.getTimestamp() == detailTimestamp) {
                                        isHaveBloodData = true;


                                        List<BloodDetailData> bloodDetailDataList = bloodData.getBloodDetails();
                                        if (bloodDetailDataList != null && bloodDetailDataList.size() > 0) {
                                            boolean isHaveDetailData = false;
                                            for (int index = 0; index < bloodDetailDataList.size(); index++) {
                                                BloodDetailData data = bloodDetailDataList.get(index);
                                                // Unlike heart and oxygen, a blood detail is treated
                                                // as a duplicate on time alone. A second reading at
                                                // the same second is dropped even if its values
                                                // differ.
                                                if (data.getTimestamp() == timeStamp) {
                                                    isHaveDetailData = true;
                                                    break;
                                                }
                                            }


                                            if (!isHaveDetailData)
                                                bloodDetailDataList.add(bloodDetailData);
                                        } else {

                                            if (bloodDetailDataList == null) {
                                                bloodDetailDataList = new ArrayList<>();
                                            }
                                            bloodDetailDataList.add(bloodDetailData);
                                        }
                                        int minSBP = 0;
                                        int maxSBP = 0;
                                        int totalSBP = 0;
                                        int minDBP = 0;
                                        int maxDBP = 0;
                                        int totalDBP = 0;
                                        for (int j = 0; j < bloodDetailDataList.size(); j++) {
                                            BloodDetailData detailData = bloodDetailDataList.get(j);
                                            int SBP = detailData.getSBP();
                                            int DBP = detailData.getDBP();


                                            // The first detail seeds both minimums, and after that
                                            // they can only go down.
                                            if (j == 0) {
                                                minSBP = SBP;
                                                minDBP = DBP;
                                            } else {
                                                if (minSBP > SBP) minSBP = SBP;
                                                if (minDBP > DBP) minDBP = DBP;
                                            }
                                            if (maxDBP < DBP) maxDBP = DBP;
                                            if (maxSBP < SBP) maxSBP = SBP;


                                            totalDBP = totalDBP + DBP;
                                            totalSBP = totalSBP + SBP;
                                        }

                                        // Both averages truncate. SBP details of 120 and 125 give
                                        // 245 / 2 = 122.
                                        int avgSBP = bloodDetailDataList.size() == 0 ? 0 : totalSBP / bloodDetailDataList.size();
                                        int avgDBP = bloodDetailDataList.size() == 0 ? 0 : totalDBP / bloodDetailDataList.size();


                                        bloodData.setMinSBP(minSBP);
                                        bloodData.setMinDBP(minDBP);
                                        bloodData.setMaxSBP(maxSBP);
                                        bloodData.setMaxDBP(maxDBP);
                                        bloodData.setAvgSBP(avgSBP);
                                        bloodData.setAvgDBP(avgDBP);

                                        break;
                                    }

                                }
                            }

                            if (!isHaveBloodData) {
                                List<BloodDetailData> bloodDataList1 = new ArrayList<>();
                                bloodDataList1.add(bloodDetailData);


                                BloodData bloodData = new BloodData();
                                bloodData.setMid(UserOperationManager.get().getUid());
                                bloodData.setMacAddress(mac);
                                bloodData.setTimestamp(detailTimestamp);
                                bloodData.setDateTimes(detailDate);
                                bloodData.setBloodDetailTimestamp(detailTimestamp);
                                // A day's first reading is its own minimum, maximum and average
                                // for both SBP and DBP.
                                bloodData.setAvgDBP(dbp);
                                bloodData.setAvgSBP(sbp);
                                bloodData.setMaxDBP(dbp);
                                bloodData.setMaxSBP(sbp);
                                bloodData.setMinDBP(dbp);
                                bloodData.setMinSBP(sbp);
                                bloodData.setBloodDetails(bloodDataList1);


                                bloodDataList2.add(bloodData);
                            }
                        }
                        return bloodDataList2;
                    }
                }).map(new Function<BloodData, BloodData>() {
                    @Override
                    public BloodData apply(BloodData bloodData) throws Exception {
                        return mModel.saveBloodDataToDao(bloodData);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<BloodData>() {
                    @Override
                    public void accept(BloodData bloodData) throws Exception {
                        LogUtil.i(TAG, "HeTang history bloodData = " + bloodData.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", bloodData));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void dealHeTangOxygenData(List<com.htsmart.wristband2.bean.data.OxygenData> oxygenDataList) {
        Disposable disposable = Flowable.just(oxygenDataList)
                .flatMapIterable(new Function<List<com.htsmart.wristband2.bean.data.OxygenData>, Iterable<com.weldevo.zd.bean.dao.OxygenData>>() {
                    @Override
                    public Iterable<com.weldevo.zd.bean.dao.OxygenData> apply(List<com.htsmart.wristband2.bean.data.OxygenData> oxygenDatas) throws Exception {
                        List<com.weldevo.zd.bean.dao.OxygenData> oxygenDatas2 = new ArrayList<>();
                        for (int i = 0; i < oxygenDatas.size(); i++) {
                            com.htsmart.wristband2.bean.data.OxygenData oxygenData = oxygenDatas.get(i);
                            int oxygen = oxygenData.getOxygen();
                            long timeStamp = oxygenData.getTimeStamp() / 1000;

                            String dataDateTime = DateUtils.millis2Time(timeStamp, "yyyy-MM-dd HH:mm:ss");
                            String detailDate = DateUtils.millis2Time(timeStamp, "yyyy-MM-dd");
                            long detailTimestamp = DateUtils.string2Millis(detailDate, "yyyy-MM-dd");

                            boolean isSameData = false;


                            OxygenDetailData oxygenDetailData = new OxygenDetailData();
                            oxygenDetailData.setOxygen(oxygen);
                            oxygenDetailData.setTimestamp(timeStamp);
                            oxygenDetailData.setDateTimes(dataDateTime);
                            oxygenDetailData.setUpload(false);
                            oxygenDetailData.setOxygenDetailTimestamp(detailTimestamp);


                            if (oxygenDatas2.size() > 0) {
                                for (com.weldevo.zd.bean.dao.OxygenData hrOxygenData : oxygenDatas2) {
                                    if (hrOxygenData.getTimestamp() == detailTimestamp) {
                                        isSameData = true;


                                        List<OxygenDetailData> hroxygenDetailList = hrOxygenData.getOxygenDetailDataList();
                                        if (hroxygenDetailList != null && hroxygenDetailList.size() > 0) {


                                            boolean isHaveDetailData = false;
                                            for (int index = 0; index < hroxygenDetailList.size(); index++) {
                                                OxygenDetailData data = hroxygenDetailList.get(index);


                                                // As with heart, a detail is a duplicate only when
                                                // both time and value match.
                                                if (data.getTimestamp() == timeStamp && data.getOxygen() == oxygen) {
                                                    isHaveDetailData = true;
                                                    break;
                                                }
                                            }

                                            if (!isHaveDetailData) {

                                                hroxygenDetailList.add(oxygenDetailData);
                                            }
                                        } else {

                                            if (hroxygenDetailList == null) {
                                                hroxygenDetailList = new ArrayList<>();
                                            }
                                            hroxygenDetailList.add(oxygenDetailData);
                                        }
                                        int time = 0;
                                        int min = 0;
                                        int max = 0;
                                        int total = 0;
                                        for (int j = 0; j < hroxygenDetailList.size(); j++) {
                                            OxygenDetailData detailData = hroxygenDetailList.get(j);
                                            int h = detailData.getOxygen();


                                            // Seeding min with the first value keeps the starting
                                            // 0 from being taken as the minimum.
                                            if (j == 0 || min > h) min = h;
                                            if (max < h) max = h;

                                            total += h;
                                        }


                                        // The average truncates. Details of 97, 98 and 98 give 293
                                        // / 3 = 97.
                                        time = hroxygenDetailList.size() == 0 ? 0 : total / hroxygenDetailList.size();
                                        // The day record's oxygen holds the reading just merged,
                                        // while min, max and average cover all of its details.
                                        hrOxygenData.setOxygen(oxygen);
                                        hrOxygenData.setMaxOxygen(max);
                                        hrOxygenData.setMinOxygen(min);
                                        hrOxygenData.setAvgOxygen(time);
                                        break;
                                    }

                                }
                            }


                            if (!isSameData) {
                                List<OxygenDetailData> hroxygenDetailDataList = new ArrayList<>();
                                hroxygenDetailDataList.add(oxygenDetailData);

                                com.weldevo.zd.bean.dao.OxygenData hrOxygenData = new com.weldevo.zd.bean.dao.OxygenData();
                                hrOxygenData.setMid(UserOperationManager.get().getUid());
                                hrOxygenData.setMacAddress(UserOperationManager.get().getMac());
                                hrOxygenData.setTimestamp(detailTimestamp);
                                hrOxygenData.setDateTimes(detailDate);
                                hrOxygenData.setOxygenDetailTimestamp(detailTimestamp);
                                // A day's first reading is its own minimum, maximum and average.
                                hrOxygenData.setAvgOxygen(oxygen);
                                hrOxygenData.setMaxOxygen(oxygen);
                                hrOxygenData.setMinOxygen(oxygen);
                                hrOxygenData.setOxygen(oxygen);
                                hrOxygenData.setUpload(false);
                                hrOxygenData.setOxygenDetailDataList(hroxygenDetailDataList);


                                oxygenDatas2.add(hrOxygenData);
                            }

                        }
                        return oxygenDatas2;
                    }
                }).map(new Function<com.weldevo.zd.bean.dao.OxygenData, com.weldevo.zd.bean.dao.OxygenData>() {
                    @Override
                    public com.weldevo.zd.bean.dao.OxygenData apply(com.weldevo.zd.bean.dao.OxygenData oxygenData) throws Exception {
                        return mModel.saveOxygenDataToDao(oxygenData);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<com.weldevo.zd.bean.dao.OxygenData>() {
                    @Override
                    public void accept(com.weldevo.zd.bean.dao.OxygenData oxygenData) throws Exception {
                        LogUtil.i(TAG, "HeTang history oxygenData = " + oxygenData.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", oxygenData));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addCompositeDisposable(disposable);


    }

    @Override
    public void dealHeTangSleepData(List<com.htsmart.wristband2.bean.data.SleepData> sleepDatas) {
        Disposable disposable = Flowable.just(sleepDatas)
                .flatMapIterable(new Function<List<com.htsmart.wristband2.bean.data.SleepData>, Iterable<SleepData>>() {
                    @Override
                    public Iterable<SleepData> apply(List<com.htsmart.wristband2.bean.data.SleepData> sleepDatas) throws Exception {
                        List<SleepData> sleepDataList2 = new ArrayList<>();


                        // Each wristband sleep record becomes at most one stored record. Two
                        // records ending on the same date give two SleepData objects with the same
                        // day key, because nothing is merged here.
                        for (com.htsmart.wristband2.bean.data.SleepData sleepDatas3 : sleepDatas) {
                            List<SleepItemData> sleepItemDatas = sleepDatas3.getItems();
                            // A record with a null or empty item list is skipped, so no SleepData
                            // is built or saved for it.
                            if (sleepItemDatas != null && sleepItemDatas.size() > 0) {
                                SleepData sleepData = new SleepData();


                                // Items are taken to be in time order: the first item's start
                                // becomes the fall-asleep time and the last item's end becomes the
                                // wake time.
                                long firstTimestamp = sleepItemDatas.get(0).getStartTime() / 1000;
                                String dataDateTime = DateUtils.millis2Time(firstTimestamp, "yyyy-MM-dd HH:mm:ss");
                                long lastTimestamp = sleepItemDatas.get(sleepItemDatas.size() - 1).getEndTime() / 1000;
                                String endDateTimer = DateUtils.millis2Time(lastTimestamp, "yyyy-MM-dd HH:mm:ss");
                                // The day key comes from the end of the last item, so a night that
                                // crosses midnight, for example 23:10 to 06:40, is filed under the
                                // date of 06:40, the morning the user woke up.
                                String detailDate = DateUtils.millis2Time(lastTimestamp, "yyyy-MM-dd");
                                long detailTimestamp = DateUtils.string2Millis(detailDate, "yyyy-MM-dd");


                                List<SleepDetailData> sleepDetailDataList = new ArrayList<>();


                                int deepSleepDuration = 0;
                                int lightSleepDuration = 0;
                                int awakeDuration = 0;
                                int awakeCount = 0;


                                for (int i = 0; i < sleepItemDatas.size(); i++) {

                                    SleepItemData sleepItemData = sleepItemDatas.get(i);


                                    // Item times are cut to whole seconds, the same unit used for
                                    // the other readings.
                                    long beginTimeStamp = sleepItemData.getStartTime() / 1000;
                                    String beginDataDateTime = DateUtils.millis2Time(beginTimeStamp, "yyyy-MM-dd HH:mm:ss");

                                    long endTimeStamp = sleepItemData.getEndTime() / 1000;
                                    String endDataDateTime = DateUtils.millis2Time(endTimeStamp, "yyyy-MM-dd HH:mm:ss");

                                    int mode = sleepItemData.getStatus();

                                    // Both ends are already whole seconds, so this is the item
                                    // length in seconds. A 30 minute item gives 1800.
                                    int time = (int) (endTimeStamp - beginTimeStamp);

                                    SleepDetailData sleepDetailData = new SleepDetailData();
                                    sleepDetailData.setBeginTime(beginTimeStamp);
                                    sleepDetailData.setEndTime(endTimeStamp);
                                    sleepDetailData.setBeginDateTimes(beginDataDateTime);
                                    sleepDetailData.setEndDateTimes(endDataDateTime);


                                    // wristband status 1 is deep sleep, 2 light sleep, anything else awake
                                    switch (mode) {

                                        case 1:
                                            // Stored sleep modes are numbered the other way round
                                            // from the wristband: deep sleep is stored as 2, light
                                            // as 1, and status 3 or any unknown status as 0.
                                            // Whatever reads SleepDetailData must use the stored
                                            // numbering, not the wristband's.
                                            sleepDetailData.setSleepBeginMode(2);
                                            deepSleepDuration += time;
                                            break;
                                        case 2:
                                            sleepDetailData.setSleepBeginMode(1);
                                            lightSleepDuration += time;
                                            break;
                                        case 3:
                                        default:
                                            sleepDetailData.setSleepBeginMode(0);
                                            // Every awake item counts as one waking, whatever its
                                            // length, so two awake spans in one night give an
                                            // awakeCount of 2.
                                            awakeCount++;
                                            awakeDuration += time;
                                            break;
                                    }

                                    sleepDetailData.setSleepDuration(time);
                                    sleepDetailData.setSleepDetailTimestamp(detailTimestamp);

                                    sleepDetailDataList.add(sleepDetailData);
                                }


                                sleepData.setMid(UserOperationManager.get().getUid());
                                sleepData.setMacAddress(UserOperationManager.get().getMac());
                                sleepData.setTimestamp(detailTimestamp);
                                sleepData.setDateTimes(detailDate);
                                sleepData.setFallSleepTime(dataDateTime);
                                sleepData.setAwakeTime(endDateTimer);


                                // Total sleep counts only deep and light time, while awake spans
                                // are kept apart. Example: 7200 s deep, 14400 s light and 600 s
                                // awake give a total of 21600.
                                sleepData.setTotalSleepDuration(lightSleepDuration + deepSleepDuration);
                                sleepData.setDeepSleepDuration(deepSleepDuration);
                                sleepData.setLightSleepDuration(lightSleepDuration);
                                sleepData.setAwakeDuration(awakeDuration);
                                sleepData.setAwakeCount(awakeCount);

                                sleepData.setSleepDetailTimestamp(detailTimestamp);
                                sleepData.setUpload(false);


                                sleepData.setSleepDetails(sleepDetailDataList);

                                sleepDataList2.add(sleepData);
                            }
                        }
                        return sleepDataList2;
                    }
                }).map(new Function<SleepData, SleepData>() {
                    @Override
                    public SleepData apply(SleepData sleepData) throws Exception {
                        return mModel.saveSleepDataToDao(sleepData);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<SleepData>() {
                    // Unlike heart, blood and oxygen, saved sleep records are not posted as an
                    // event. Saving is the only effect.
                    @Override
                    public void accept(SleepData sleepData) throws Exception {


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addCompositeDisposable(disposable);


    }

    @Override
    public void dealHeTangStepData(List<com.htsmart.wristband2.bean.data.StepData> stepDatas) {
        Disposable disposable = Flowable.just(stepDatas)
                .flatMapIterable(new Function<List<com.htsmart.wristband2.bean.data.StepData>, Iterable<StepData>>() {
                    @Override
                    public Iterable<StepData> apply(List<com.htsmart.wristband2.bean.data.StepData> heStepDatas) throws Exception {
                        List<StepData> stepDataList = new ArrayList<>();
                        for (com.htsmart.wristband2.bean.data.StepData stepData : heStepDatas) {
                            long timeStamp = stepData.getTimeStamp() / 1000;
                            int dataStep = stepData.getStep();
                            float totalCalories = stepData.getCalories();
                            float totalDistance = stepData.getDistance();

                            String date = DateUtils.millis2Time(timeStamp, "yyyy-MM-dd");
                            long longDate = DateUtils.string2Millis(date, "yyyy-MM-dd");
                            String hourStr = DateUtils.millis2Time(timeStamp, "HH");
                            // "HH" is the 24-hour field, so timeHour is 0 to 23. A reading at
                            // 14:37 gives 14.
                            int timeHour = Integer.parseInt(hourStr);
                            // start of the hour the reading falls in
                            String realTimeStr = DateUtils.millis2Time(timeStamp, "yyyy-MM-dd HH");
                            // Appending ":00:00" to the "yyyy-MM-dd HH" text drops minutes and
                            // seconds. A reading at 14:37:12 becomes 14:00:00 on the same day, so
                            // all readings in one hour share realTimestamp.
                            realTimeStr += ":00:00";
                            long realTimestamp = DateUtils.string2Millis(realTimeStr, "yyyy-MM-dd HH:mm:ss");

                            boolean isAdd = false;
                            boolean isSameDetail = false;
                            int detailIndex = 0;

                            StepData stepDataDao = new StepData();
                            List<StepDetailData> hrStepDetails = new ArrayList<>();


                            // Only records built earlier in this call are searched, matched by the
                            // day key. On a match, that record and its detail list are reused so
                            // the hours of one day gather under it.
                            for (int i = 0; i < stepDataList.size(); i++) {
                                StepData hrStepData = stepDataList.get(i);
                                if (hrStepData.getTimestamp() == longDate) {

                                    isAdd = true;
                                    stepDataDao = hrStepData;
                                    hrStepDetails = hrStepData.getStepDetails();
                                    stepData.setStep(stepData.getStep() + dataStep);
                                    stepData.setCalories(stepData.getCalories() + totalCalories);
                                    stepData.setDistance(stepData.getDistance() + totalDistance);
                                    break;
                                }
                            }


                            if (!isAdd) {
                                // A day's first reading starts the record with that reading's own
                                // step, calorie and distance totals.
                                stepDataDao.setTotalStep(dataStep);
                                stepDataDao.setTotalCalorie(totalCalories);
                                stepDataDao.setTotalDistance(totalDistance);
                                stepDataDao.setDeviceType(0);
                                stepDataDao.setTimestamp(longDate);
                                stepDataDao.setMid(UserOperationManager.get().getUid());
                                stepDataDao.setMacAddress(UserOperationManager.get().getMac());

                                stepDataDao.setStepDetailTimestamp(longDate);
                                stepDataDao.setDateTimes(date);
                                stepDataDao.setUpload(false);
                            }


                            // A reused record may hold a null detail list, and a new list is
                            // started in that case.
                            if (hrStepDetails != null) {
                                for (int j = 0; j < hrStepDetails.size(); j++) {
                                    StepDetailData hrStepDetailData = hrStepDetails.get(j);
                                    // Readings in the same hour are merged into one detail by
                                    // summing steps, distance and calories. A new detail is added
                                    // only for an hour not yet in the list.
                                    if (hrStepDetailData.getTimestamp() == realTimestamp) {

                                        isSameDetail = true;
                                        detailIndex = j;
                                        break;
                                    }
                                }
                            } else {
                                hrStepDetails = new ArrayList<>();
                            }


                            if (!isSameDetail) {
                                StepDetailData currentStepDetail = new StepDetailData();
                                // Each hourly detail carries the day key as its
                                // stepDetailTimestamp, the same value the day record holds.
                                currentStepDetail.setStepDetailTimestamp(longDate);
                                currentStepDetail.setRealStep(dataStep);
                                currentStepDetail.setRealCalorie(totalCalories);
                                currentStepDetail.setRealDistance(totalDistance);
                                currentStepDetail.setTimestamp(realTimestamp);
                                currentStepDetail.setUpload(false);
                                currentStepDetail.setDateTimes(realTimeStr);
                                currentStepDetail.setHour(timeHour);

                                hrStepDetails.add(currentStepDetail);
                            } else {
                                StepDetailData currentStepDetail = hrStepDetails.get(detailIndex);
                                currentStepDetail.setRealStep(currentStepDetail.getRealStep() + dataStep);
                                currentStepDetail.setRealDistance(currentStepDetail.getRealDistance() + totalDistance);
                                currentStepDetail.setRealCalorie(currentStepDetail.getRealCalorie() + totalCalories);
                            }


                            stepDataDao.setStepDetails(hrStepDetails);
                            stepDataList.add(stepDataDao);


                        }
                        return stepDataList;
                    }
                }).map(new Function<StepData, StepData>() {
                    @Override
                    public StepData apply(StepData hrStepData) throws Exception {
                        return mModel.saveHeTangStepDetailDataToDao(hrStepData);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<StepData>() {
                    @Override
                    public void accept(StepData stepData) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addCompositeDisposable(disposable);
    }
    
}
