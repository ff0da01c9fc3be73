package com.weldevo.zd.mvp.presenter;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.htsmart.wristband2.bean.data.TodayTotalData;
import com.weldevo.zd.R;
import com.weldevo.zd.bean.amz.AmazonBanner;
import com.weldevo.zd.bean.dao.AlarmClockData;
import com.weldevo.zd.bean.dao.EcgReportData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.blebean.ATK_L1Bean;
import com.weldevo.zd.ble.common.BleConstants;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.AmzMacBean;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter that handles data reported by the wristband: sport, ECG, step, alarm and firmware
 * data, and the bracelet configuration block.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter{

    private static final String TAG;

    /**
     * Converts each sport record from the band into a SportDetailData and saves the batch. Device
     * distances are in kilometres and are stored in metres. Only the first saved record is
     * announced.
     */
    @Override
    public void dealHeTangSportData(List<SportData> dataList) {
        addCompositeDisposable(Flowable.just(dataList)
                .map(sportDataList -> {
                    List<SportDetailData> sportDetailList = new ArrayList<>();
                    for (SportData sportData : sportDataList) {
                        int steps = sportData.getSteps();
                        float calorie = sportData.getCalories();
                        float distance = sportData.getDistance();
                        int duration = sportData.getDuration();
                        int sportType = sportData.getSportType();
                        // The band timestamp is divided by 1000, so sportDate is in seconds. The
                        // same value is formatted for dateTimes and then advanced item by item for
                        // the step detail.
                        long sportDate = sportData.getTimeStamp() / 1000;
                        String dateTimes = DateUtils.millis2Time(sportDate, "yyyy-MM-dd HH:mm:ss");
                        LogUtil.d(TAG, "sport steps = " + steps + " ; calorie = " + calorie + " ; distance = " + distance + " ; duration = " + duration + " ; dateTimes = " + dateTimes + " ; sportType = " + sportType);
                        SportDetailData detailData = new SportDetailData();
                        detailData.setMid(UserOperationManager.get().getUid());
                        detailData.setMac(UserOperationManager.get().getMac());
                        detailData.setDateTimes(dateTimes);
                        detailData.setSportTimes(sportDate);
                        detailData.setStepNumber(steps);
                        detailData.setCalorie(calorie);
                        // Kilometres to metres: 2.5 becomes 2500.
                        detailData.setDistance(distance * 1000);
                        detailData.setDuration(duration);

                        detailData.setDeviceType(0);
                        detailData.setAltitude(0);
                        detailData.setPauseNumber(0);
                        detailData.setPauseTime(0);
                        detailData.setUpload(false);
                        // Maps the band's sport codes (1, 5, 9 … 49, in steps of 4) to the app's
                        // own type codes. Any code not listed is stored as 0.
                        switch (sportData.getSportType()) {
                            case 1:
                                detailData.setSportType(11);
                                break;
                            case 5:
                                detailData.setSportType(2);
                                break;
                            case 9:
                                detailData.setSportType(3);
                                break;
                            case 13:
                                detailData.setSportType(1);
                                break;
                            case 17:
                                detailData.setSportType(4);
                                break;
                            case 21:
                                detailData.setSportType(10);
                                break;
                            case 25:
                                detailData.setSportType(18);
                                break;
                            case 29:
                                detailData.setSportType(9);
                                break;
                            case 33:
                                detailData.setSportType(17);
                                break;
                            case 37:
                                detailData.setSportType(23);
                                break;
                            case 41:
                                detailData.setSportType(14);
                                break;
                            case 45:
                                detailData.setSportType(16);
                                break;
                            case 49:
                                detailData.setSportType(8);
                                break;
                            default:
                                detailData.setSportType(0);
                                break;
                        }

                        detailData.setAltitudeDetails("");
                        detailData.setSportTrajectoryDetails("");
                        // Stride in centimetres per step, computed in float before the cast. For
                        // example, 1.2 km and 1600 steps give 1200 / 1600 * 100 = 75. Zero steps
                        // store 0 instead of dividing.
                        detailData.setStride(sportData.getSteps() == 0 ? 0 : (int)(sportData.getDistance() * 1000 / sportData.getSteps() * 100));
                        // Steps per minute in integer arithmetic. For example, 1600 steps over 600
                        // s give 160.
                        detailData.setCadence(sportData.getDuration() == 0 ? 0 : (sportData.getSteps() * 60 / sportData.getDuration()));

                        // Kilometres per hour. For example, 1.2 km over 600 s gives 1.2 * 3600 /
                        // 600 = 7.2.
                        detailData.setSpeed(sportData.getDistance() * 3600 / sportData.getDuration());
                        detailData.setPace(Utils.getCurrentPace(sportData.getDuration(), (sportData.getDistance() * 1000)));

                        // step detail entries: timestamp|step|distance in meters
                        StringBuilder stepDetailTemp = new StringBuilder();
                        StringBuilder heartrateDetailTemp = new StringBuilder();
                        StringBuilder calorieDetailTemp = new StringBuilder();
                        StringBuilder speedDetailTemp = new StringBuilder();
                        StringBuilder paceDetailTemp = new StringBuilder();
                        StringBuilder strideDetailTemp = new StringBuilder();
                        StringBuilder cadenceDetailTemp = new StringBuilder();
                        List<SportItem> sportItemList = sportData.getItems();
                        float tempDistance = 0.0f;
                        float tempDuration = 0.0f;
                        // Each item adds one entry to the step, heart rate, calorie, stride and
                        // cadence strings. Speed and pace get fewer entries because they are
                        // written per kilometre segment. An empty item list leaves every detail
                        // string empty.
                        for (int i = 0; i < sportItemList.size(); i++) {
                            SportItem sportItem = sportItemList.get(i);
                            int step = sportItem.getSteps();
                            float sportCalorie = sportItem.getCalories();
                            float sportDis = sportItem.getDistance();
                            float heartrate = sportItem.getHeartRate();
                            LogUtil.d(TAG, "sportItem step = " + step + " ; calorie = " + sportCalorie + " ; distance = " + sportDis + " ; duration = " + sportItem.getDuration());
                            int tempSportDuration = sportItem.getDuration() - 0;
                            // Moves the running timestamp forward by this item's duration, so each
                            // step entry carries the time at the end of its interval. For example,
                            // a start of 1000 with 60 s items gives 1060, 1120 and so on.
                            sportDate =  sportDate + tempSportDuration;

                            // A comma is added only when the builder already holds text, so lists
                            // never start with a separator.
                            if (stepDetailTemp.length() > 0) {
                                stepDetailTemp.append(",");
                            }
                            if (heartrateDetailTemp.length() > 0) {
                                heartrateDetailTemp.append(",");
                            }
                            if (calorieDetailTemp.length() > 0) {
                                calorieDetailTemp.append(",");
                            }

                            if (strideDetailTemp.length() > 0) {
                                strideDetailTemp.append(",");
                            }
                            if (cadenceDetailTemp.length() > 0) {
                                cadenceDetailTemp.append(",");
                            }

                            // Entry format is seconds|steps|metres, matching the note above the
                            // builders.
                            stepDetailTemp.append(sportDate).append("|").append(step).append("|").append(sportDis * 1000);
                            heartrateDetailTemp.append(heartrate);
                            calorieDetailTemp.append(sportCalorie);

                            strideDetailTemp.append(step == 0 ? 0 : (int)(sportDis * 1000 / step * 100));
                            cadenceDetailTemp.append(duration == 0 ? 0 : (int) (step / (tempSportDuration * 1.0 / 60.0)));

                            tempDistance += sportDis;
                            tempDuration += duration;
                            // one speed/pace entry per kilometre, plus the remainder at the end
                            if (tempDistance >= 1) {
                                if (speedDetailTemp.length() > 0) {
                                    speedDetailTemp.append(",");
                                }
                                if (paceDetailTemp.length() > 0) {
                                    paceDetailTemp.append(",");
                                }
                                speedDetailTemp.append(tempDistance * 3600 / tempDuration);
                                paceDetailTemp.append(Utils.getCurrentPace((long) tempDuration, tempDistance * 1000));

                                tempDuration = 0.0f;
                                tempDistance = 0.0f;
                            } else {
                                // On the last item, a segment still under 1 km is written as a
                                // final partial entry. If the last item itself crosses 1 km, the
                                // branch above writes it and no extra entry follows.
                                if (i == sportItemList.size() - 1) {
                                    if (speedDetailTemp.length() > 0) {
                                        speedDetailTemp.append(",");
                                    }
                                    if (paceDetailTemp.length() > 0) {
                                        paceDetailTemp.append(",");
                                    }
                                    speedDetailTemp.append(tempDistance * 3600 / tempDuration);
                                    paceDetailTemp.append(Utils.getCurrentPace((long) tempDuration, tempDistance * 1000));
                                }
                            }
                        }

                        detailData.setStepDetail(stepDetailTemp.toString());
                        detailData.setHeartDetails(heartrateDetailTemp.toString());
                        detailData.setCalorieDetails(calorieDetailTemp.toString());
                        detailData.setSpeedDetails(speedDetailTemp.toString());
                        detailData.setPaceDetails(paceDetailTemp.toString());

                        detailData.setStrideDetails(strideDetailTemp.toString());
                        detailData.setStepFrequencyDetails(cadenceDetailTemp.toString());

                        sportDetailList.add(detailData);
                    }

                    // Saving happens inside map, so the subscriber receives the list returned by
                    // the model rather than the one built here.
                    return mModel.saveSportDetailToDao(sportDetailList);
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(list -> {
                    // An empty or null result posts no event. Otherwise only the first record is
                    // sent with "receive_response_sport_data".
                    if (list != null && list.size() > 0) {
                        LogUtil.i(TAG, "HeTang sport history  = " + list.get(0).toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", list.get(0)));
                    }
                }, throwable -> {
                }));
    }

    /**
     * Stores one ECG record with its samples joined as a comma-separated string. AvgHeart is
     * always 0 here.
     */
    @Override
    public void dealHeTangEcgData(EcgData ecgData) {
        addCompositeDisposable(Flowable.just(ecgData).map(ecgData1 -> {
            EcgReportData ecgReportData = new EcgReportData();
            long ecgDate = ecgData1.getTimeStamp() / 1000;
            String currentDate = com.weldevo.zd.tool.DateUtils.millis2Time(ecgDate, "yyyy-MM-dd HH:mm:ss");
            StringBuilder stringBuilder = new StringBuilder();
            final List<Integer> items = ecgData1.getItems();
            // Null or empty samples produce an empty details string, and the record is still
            // saved.
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    final Integer integer = items.get(i);
                    if (i == 0){
                        stringBuilder.append(integer);
                    } else {
                        stringBuilder.append(",").append(integer);
                    }
                }
            }
            ecgReportData.setWeight(UserOperationManager.get().getWeight());
            ecgReportData.setHeight(UserOperationManager.get().getHeight());
            ecgReportData.setMid(UserOperationManager.get().getUid());
            ecgReportData.setMacAddress(UserOperationManager.get().getMac());
            ecgReportData.setUpload(false);
            ecgReportData.setTimestamp(ecgDate);
            ecgReportData.setDateTimes(currentDate);
            ecgReportData.setAvgHeart(0);
            ecgReportData.setDetails(stringBuilder.toString());

            return mModel.saveEcgReportData(ecgReportData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(ecgReportData -> {

        }, throwable -> {

        }));
    }

    /**
     * Saves today's totals reported by the band as a StepData with no step details.
     */
    @Override
    public void dealHeTangTodayTotalData(TodayTotalData todayTotalData) {
        addCompositeDisposable(Flowable.just(todayTotalData).map(todayTotalData1 -> {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day. All totals for one
            // day therefore share the same timestamp.
            String currentDateTimes = DateUtils.millis2Time(todayTotalData.getTimeStamp() / 1000, "yyyy-MM-dd");
            final long currentDate = DateUtils.string2Millis(currentDateTimes, "yyyy-MM-dd");
            int total_step = todayTotalData.getStep();
            // Calorie and distance are divided by 1000 and kept to two decimals through
            // Utils.decimalTo2. For example, a raw 123456 scales to 123.456 before rounding.
            double total_calorie = Utils.decimalTo2((double)todayTotalData.getCalorie() * 1.0/1000, 2);
            double total_distance = Utils.decimalTo2((double)todayTotalData.getDistance() * 1.0/1000, 2);
            StepData stepData = new StepData();
            stepData.setMacAddress(UserOperationManager.get().getMac());
            stepData.setMid(UserOperationManager.get().getUid());
            stepData.setTotalStep(total_step);
            stepData.setTotalCalorie(total_calorie);
            stepData.setTotalDistance(total_distance);
            stepData.setUpload(false);
            stepData.setTimestamp(currentDate);
            stepData.setDateTimes(currentDateTimes);
            stepData.setStepDetailTimestamp(currentDate);
            stepData.setDeviceType(0);
            stepData.setStepDetails(new ArrayList<>());
            StepData totalStepData = mModel.saveHeTangTotalStepDataToDao(stepData);

            // The event is posted from inside map, before the subscriber runs, and only after the
            // model has returned the saved record.
            EventBus.getDefault().post(new MessageEvent("receive_response_step_data", totalStepData));
            return true;
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(aBoolean -> {

        }, throwable -> {

        }));
    }

    /**
     * Converts the band's alarms into AlarmClockData and hands the whole list to the model
     * together with the current uid and mac.
     */
    @Override
    public void dealHeTangAlarmData(List<WristbandAlarm> wristbandAlarms) {
        addCompositeDisposable(Flowable.just(wristbandAlarms).map(wristbandAlarms1 -> {
            List<AlarmClockData> alarmClockDataList = new ArrayList<>(wristbandAlarms1.size());
            for (int i = 0; i < wristbandAlarms1.size(); i++) {
                WristbandAlarm wristbandAlarm = wristbandAlarms1.get(i);
                LogUtil.d(TAG, "dealHeTangAlarmData = " + wristbandAlarm.toString());
                int year = wristbandAlarm.getYear();
                int month = wristbandAlarm.getMonth();
                int day = wristbandAlarm.getDay();
                int hour = wristbandAlarm.getHour();
                int minute = wristbandAlarm.getMinute();
                int repeatMode = wristbandAlarm.getRepeat();
                AlarmClockData alarmClockData = new AlarmClockData();
                alarmClockData.setMid(UserOperationManager.get().getUid());
                alarmClockData.setMac(UserOperationManager.get().getMac());
                // Locale.ENGLISH keeps ASCII digits whatever the device locale. Hour 7 and minute
                // 5 give "07:05".
                alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d",hour) + ":"
                        + String.format(Locale.ENGLISH, "%02d",minute));
                // Full alarm time as yyyy-MM-dd HH:mm, with month, day, hour and minute
                // zero-padded to two digits.
                alarmClockData.setAlarm_time(year + "-"
                        + String.format(Locale.ENGLISH, "%02d",month) + "-"
                        + String.format(Locale.ENGLISH, "%02d",day) + " "
                        + String.format(Locale.ENGLISH, "%02d",hour) + ":"
                        + String.format(Locale.ENGLISH, "%02d",minute));
                alarmClockData.setId((long) wristbandAlarm.getAlarmId());
                // Enabled alarms are stored as type "1" and disabled ones as "0".
                alarmClockData.setType(wristbandAlarm.isEnable() ? "1" : "0");
                alarmClockData.setRemind("");
                alarmClockData.setUpload("");

                // The repeat value is cast to byte, so only its low 8 bits reach the binary cycle
                // string.
                alarmClockData.setCycle(Utils.getBinaryStrFromByte((byte) repeatMode));

                alarmClockDataList.add(alarmClockData);
                LogUtil.d(TAG, "alarmClockData = " + alarmClockData.toString());
            }

            mModel.saveHeTangAlarmData(alarmClockDataList, UserOperationManager.get().getUid(), UserOperationManager.get().getMac());
            return true;
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(aBoolean -> {

        }, throwable -> {

        }));
    }

    @Override
    public void deleteHeTangTodayData() {
        mModel.deleteHeTangTodayData();
    }

    /**
     * Fetches the store settings linked to this mac and stores them in shared preferences.
     * "receive_amazon_mac" is posted after success, after a failed response and after an error, so
     * listeners are always notified once.
     */
    @Override
    public void verifyAmzMac(String mac) {

        String token = UserOperationManager.get().getToken();
        addCompositeDisposable(mModel.verifyAmzMac(token, mac)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(amzMacBeanBaseEntity -> {
                    if (amzMacBeanBaseEntity.isSuccess()) {
                        AmzMacBean amzMacBean = amzMacBeanBaseEntity.getData();
                        if (amzMacBean != null) {
                            SharedPreferences.Editor amazonEditor = SPUtils.getEditor(mContext);
                            // Null shop or merchant ids leave any value stored earlier unchanged.
                            // The same applies to a null or empty banner list.
                            if (amzMacBean.getAmzShopId() != null) {
                                amazonEditor.putString("amz_shop_id", amzMacBean.getAmzShopId() + "");
                            }
                            if (amzMacBean.getAmzMerchantId() != null) {
                                amazonEditor.putString("amz_merchant_id", amzMacBean.getAmzMerchantId() + "");
                            }
                            amazonEditor.putBoolean("amz_bind_email", amzMacBean.isBindEmail());

                            List<AmazonBanner> banners = amzMacBean.getBanners();
                            // Banners are stored as a JSON array string under "amz_banners".
                            if (banners != null && banners.size() > 0) {
                                Gson gson = new Gson();
                                String json = gson.toJson(banners);
                                amazonEditor.putString("amz_banners", json);
                            }

                            amazonEditor.apply();

                        }

                    }

                    EventBus.getDefault().post(new MessageEvent("receive_amazon_mac"));
                }, throwable -> {
                    EventBus.getDefault().post(new MessageEvent("receive_amazon_mac"));
                }));
    }

    /**
     * Sends the device auth values to the server and passes the returned hex string, as bytes, to
     * the ATK command layer as the watch session key.
     */
    @Override
    public void requestDeviceAuth(String mac, String randomNumber, String matchNumber, String sign, String timeStamp) {
        Log.i(TAG,"mac = " + mac + " randomNumber = " + randomNumber
                +" matchNumber = " + matchNumber + " sign = " + sign + " timeStamp = " + timeStamp);
        // With no network, only a toast is shown and no request is made. The bind-fail handler is
        // not called in this case.
        if (!NetWorkUtils.isConnect(mContext)) {
            if (mRootView != null) {
                mRootView.showToast(mContext.getString(R.string.string_connect_net));
            }
            return;
        }
        String token = UserOperationManager.get().getToken();
        addCompositeDisposable(mModel.requestDeviceAuth(token, mac, randomNumber, matchNumber, sign,timeStamp)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(deviceAuthBeanBaseEntity -> {
                    if (deviceAuthBeanBaseEntity.isSuccess()) {
                        String data = deviceAuthBeanBaseEntity.getData();

                        byte[] bytes = HexUtil.hexStringToBytes(data);
                        BleProfileManager.getInstance().getAtkSendCommand().getWatchSessionKey(bytes);

                    } else {
                        // Both a failed response and a request error go through
                        // handlerFRKBindFail.
                        handlerFRKBindFail();
                    }

                }, throwable -> {
                    handlerFRKBindFail();
                }));
    }

    /**
     * Payload layout: bytes 0–2 form the dotted version string, and bytes 4–7 hold the device
     * code. The payload must be at least 8 bytes, or arraycopy throws.
     */
    @Override
    public void dealFRKFirmwareInfo(ATK_L1Bean atkL1Bean) {
        byte[] l2Payload = atkL1Bean.getL2Payload();
        byte[] versionByte = new byte[4];
        System.arraycopy(l2Payload,0,versionByte,0,4);
        String versionStr = versionByte[0] + "." + versionByte[1] + "." + versionByte[2];
        LogUtil.i(getClass(), "固件信息版本: " + versionStr);

        byte[] deviceCodeByte = new byte[4];
        System.arraycopy(l2Payload,4,deviceCodeByte,0,4);
        // The code is read by Utils.lsbBytesToShort from offset 0 of the 4-byte copy.
        int deviceCode = Utils.lsbBytesToShort(deviceCodeByte, 0);
        LogUtil.i(getClass(), "手环序列号：" + deviceCode);

        // Version and code are saved before "receive_device_version" is posted, so listeners can
        // read them from "FIRMWARE_INFO".
        SPUtils.getEditor(mContext, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", versionStr)
                .putString("FIRMWARE_CODE", String.valueOf(deviceCode))
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_device_version"));

        int deviceType = BleProfileManager.getInstance().getDeviceType();
        boolean isBindSucceed = (boolean) SPUtils.get(mContext, "bind_device2", false);
        LogUtil.d(TAG, "requestApi dealFirmwareInfo frk isBind = " + isBindSucceed);
        // Binding is requested only when "bind_device2" is not set and the network is up.
        // Otherwise the adapter info is requested. updateFirmwareVersion runs in both cases.
        if (!isBindSucceed && NetWorkUtils.isConnect(mContext)) {
            bindDevice(deviceType, deviceCode, BleConstants.RX_SERVICE_FRK_UUID.toString()
                    , UserOperationManager.get().getMac(), versionStr);
        } else {
            requestDeviceAdapterInfo(deviceType, deviceCode);
        }

        updateFirmwareVersion(deviceType, deviceCode);
    }

    /**
     * Splits the configuration block into fixed slices and passes each to its handler. Payloads
     * that are null or shorter than 76 bytes are ignored entirely.
     */
    @Override
    public void dealFRKBraceletConfiguration(ATK_L1Bean atkL1Bean) {
        byte[] l2Payload = atkL1Bean.getL2Payload();

        // 76 is the end of the last slice read here (73 + 3).
        if (l2Payload != null && l2Payload.length >= 76) {
            byte[] targetAlarmClockData = new byte[25];
            byte[] targetNotifyData = new byte[8];
            byte[] targetUserInfoData = new byte[8];
            byte[] targetSystemNotifyData = new byte[1];
            byte[] targetDisturbData = new byte[5];
            byte[] targetHeartDetectionData = new byte[6];
            byte[] targetSystemSetData = new byte[4];
            byte[] targetGoalData = new byte[8];
            byte[] targetUserHeightData = new byte[4];
            byte[] targetGestureData = new byte[3];

            System.arraycopy(l2Payload,0,targetAlarmClockData,0,25);
            dealAlarmClockData(targetAlarmClockData);

            System.arraycopy(l2Payload,25,targetNotifyData,0,8);
            dealSedentaryData(targetNotifyData);

            System.arraycopy(l2Payload,33,targetUserInfoData,0,8);
            dealUserInfoData(targetUserInfoData);

            System.arraycopy(l2Payload,41,targetSystemNotifyData,0,1);
            dealNotifyData(targetSystemNotifyData);

            System.arraycopy(l2Payload,42,targetDisturbData,0,5);
            dealDisturbData(targetDisturbData);

            System.arraycopy(l2Payload,47,targetHeartDetectionData,0,6);
            dealHeartDetectionData(targetHeartDetectionData);

            System.arraycopy(l2Payload,53,targetSystemSetData,0,4);
            dealSystemData(targetSystemSetData);

            System.arraycopy(l2Payload,57,targetGoalData,0,8);
            dealWaterData(targetGoalData);

            // Bytes 69–72 are passed to dealGoalData.
            System.arraycopy(l2Payload,69,targetUserHeightData,0,4);
            dealGoalData(targetUserHeightData);

            System.arraycopy(l2Payload,73,targetGestureData,0,3);
            dealGestureData(targetGestureData);
        }
    }

    /**
     * Reads live totals from the payload as three little-endian ints at offsets 0, 4 and 8. This
     * needs at least 12 bytes, while only null or empty input is rejected here.
     */
    @Override
    public void dealFRKRealStepData(ATK_L1Bean atkL1Bean) {
        byte[] l2Payload = atkL1Bean.getL2Payload();
        if (l2Payload == null || l2Payload.length == 0) {
            return;
        }

        addCompositeDisposable(Flowable.just(l2Payload).map(bytes -> {
            int stepCount = Utils.lsbBytesToInt(bytes, 0);
            int calorie = Utils.lsbBytesToInt(bytes, 4);
            int distance = Utils.lsbBytesToInt(bytes, 8);
            // Raw calorie and distance values are divided by 1000. For example, 52345 becomes
            // 52.345.
            double finalCalorie = Utils.decimalTo2(calorie, 3) / 1000;
            double finalDistance = Utils.decimalTo2(distance, 3) / 1000;

            LogUtil.i(TAG, "ble 实时步数 = " + stepCount + " ; 实时距离 = " + finalDistance + " ; 实时卡路里 = " + finalCalorie);
            // The record is dated with the phone's current day, not a time from the band.
            long currentDate = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
            StepData stepData = new StepData();
            stepData.setMid(UserOperationManager.get().getUid());
            stepData.setMacAddress(UserOperationManager.get().getMac());
            stepData.setDeviceType(0);
            stepData.setTotalStep(stepCount);
            stepData.setTotalCalorie(finalCalorie);
            stepData.setTotalDistance(finalDistance);
            stepData.setUpload(false);
            stepData.setTimestamp(currentDate);
            stepData.setDateTimes(DateUtils.getCurrentDate(new Date()));
            stepData.setStepDetailTimestamp(currentDate);
            stepData.setStepDetails(new ArrayList<>());
            return mModel.saveRealStepDataToDao(stepData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(stepData -> {
            LogUtil.d(TAG, "ble real stepData = " + stepData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
        }, throwable -> {

        }));
    }

}
