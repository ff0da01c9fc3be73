package com.cylalia.lib_core.mvp.presenter;

import app.res.StringResourceIds;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzMacBean;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.StravaUploader;

import app.bluetooth.WatchBleManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataServiceContract;
import mvp.contract.DataModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns watch packets and history rows into step, sport, oxygen, blood and temperature records and
 * saves them through the model. It also handles bind, Amazon and weather responses, reporting
 * results through EventBus events or the view.
 */
public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {

    private static final String TAG2 = "HealthDataPresenter";

    private boolean syncing;

    private ArrayList cachedItems = new ArrayList<>();


    /**
     * Each row is "type|start|steps|calorie|distance|heart|duration". Rows with fewer than seven
     * fields are skipped. A non-numeric field throws NumberFormatException and aborts the whole
     * batch.
     */
    private List parseSportList(List list) {
        List sports = new ArrayList<>();

        for (String s : (List<String>) list) {
            String[] arr = s.split("\\|");
            if (arr.length < 7) continue;

            String typeChar = arr[0];               // 运动类型
            int type = Integer.parseInt(typeChar);
            // 设备运动类型转换为应用运动类型
            if (type == 0) {
                type =1;
            } else if (type == 3) {
                type = 10;
            } else if (type == 4) {
                type = 11;
            } else if (type == 5) {
                type = 17;
            } else if (type == 6) {
                type = 9;
            } else if (type == 7) {
                type = 4;
            } else if (type == 8) {
                type = 16;
            } else if (type == 9) {
                type = 8;
            } else if (type == 10) {
                type = 14;
            } else if (type == 11) {
                type = 15;
            } else if (type == 12) {
                type = 25;
            } else if (type == 13) {
                type = 18;
            }
            String sportTimeStr = arr[1];           // 运动时间、开始时间
            long sportTime = Long.parseLong(sportTimeStr);
            String stepNumStr = arr[2];             // 步数
            int stepNum = Integer.parseInt(stepNumStr);
            String calorieStr = arr[3];             // 卡路里
            int calorie = Integer.parseInt(calorieStr);
            String distanceStr = arr[4];            // 总距离
            int distance = Integer.parseInt(distanceStr);
            String heartRateStr = arr[5];           // 心率
            int heartRate = Integer.parseInt(heartRateStr);
            String sportTimeLengthStr = arr[6];      // 运动时长
            int sportTimeLength = Integer.parseInt(sportTimeLengthStr);

            // Records with a non-positive duration or start time are dropped after parsing, so
            // they are never saved.
            if (sportTimeLength <= 0 || sportTime <= 0) continue;

            SportDetailData sportDetailData = new SportDetailData();
            sportDetailData.setMid(UserOperationManager.get().getUid());
            sportDetailData.setMac(UserOperationManager.get().getMac());
            sportDetailData.setSportType(type); // 运动类型
            sportDetailData.setDuration(sportTimeLength); // 运动时长
            sportDetailData.setStepNumber(stepNum);
            sportDetailData.setCalorie(calorie);
            sportDetailData.setDistance((double) distance);

            // 平均速度
            double speed = calculateSpeed(1.0 * distance / 1000.0, 1.0 * sportTimeLength / 3600.0);
            speed = NumberUtils.round(speed, 2);
            sportDetailData.setSpeed(speed);
            // 配速
            int pace = NumberUtils.calculatePace(sportTimeLength, (double) distance);
            sportDetailData.setPace(pace);

            // 平均步幅
            int stride = (int) (0.7 * stepNum / stepNum);
            sportDetailData.setStride(stride);
            sportDetailData.setMinStride(stride);
            sportDetailData.setMaxStride(stride);

            // 步频
            sportDetailData.setCadence(stepNum);
            // 运动时间
            sportDetailData.setSportTimes(sportTime);
            // 记录日期时间
            sportDetailData.setDateTimes(DateUtils.formatTimestamp(sportTime, "yyyy-MM-dd HH:mm:ss"));
            sportDetailData.setHeart(heartRate);

            // 轨迹数据
            sportDetailData.setAltitudeDetails("");
            sportDetailData.setSportTrajectoryDetails("");

            // 心率列表
            sportDetailData.setHeartDetails("");
            // 配速列表
            sportDetailData.setPaceDetails("");
            // 速度列表
            sportDetailData.setSpeedDetails("");
            // 步频列表
            sportDetailData.setStepFrequencyDetails("");
            // 卡路里列表
            sportDetailData.setCalorieDetails("");
            // 步幅列表
            sportDetailData.setStrideDetails("");

            sportDetailData.setHasDetail(0);

            sports.add(sportDetailData);
        }
        // The model saves the whole batch at once. An input with no usable rows passes an empty
        // list.
        return ((DataModel) model).saveSportDetailList(sports);
    }


    private StepData saveRealtimeStep(byte[] value) {
        // The total step count is an int at offset 5, calories a float at offset 9, and distance a
        // float at offset 13. The packet must hold at least 17 bytes.
        int totalStep = NumberUtils.bytesToInt(value, 5);
        float cal = NumberUtils.bytesToFloat(value, 9);
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Only adapter number 30002 has its calorie float multiplied by 100 before rounding to
        // three places.
        if (deviceAdapterData != null && 30002 == deviceAdapterData.getNumber()) {
            cal = cal * 100;
        }
        double totalCalorie = NumberUtils.round(cal, 3);

        double totalDistance = NumberUtils.round(NumberUtils.bytesToFloat(value, 13), 3);

        LogUtils.info(TAG2, "ble 实时步数 = " + totalStep + " ; 实时距离 = " + totalDistance + " ; 实时卡路里 = " + totalCalorie);

        String mac = UserOperationManager.get().getMac();
        String timeStr = DateUtils.formatDate(new Date());

        // The timestamp is parsed back from the formatted string, so it carries exactly the
        // precision of dateTimes.
        long timesTamp = DateUtils.dateToTimestamp(timeStr);
        StepData stepData = new StepData();
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setMacAddress(mac);
        // Realtime packets are stored as device type 0. History rows from parseStepList use 1.
        stepData.setDeviceType(0);
        stepData.setTotalStep(totalStep);
        stepData.setTotalCalorie(totalCalorie);
        stepData.setTotalDistance(totalDistance);
        stepData.setUpload(false);
        stepData.setTimestamp(timesTamp);
        stepData.setDateTimes(timeStr);
        stepData.setStepDetailTimestamp(timesTamp);
        List stepDetailDataList = new ArrayList();
        stepData.setStepDetails(stepDetailDataList);

        stepData = ((DataModel) model).saveStepData(stepData);

        return stepData;
    }

    /**
     * Clears the stored Strava token and the selected device after a refresh fails.
     */
    private void handleStravaTokenError(Throwable e) {
        LogUtils.warn("zl", "list strava token 刷新失败," + e.getMessage());
        SPUtils.putString(context, "strava_oauth", "");
        AppConfig2.selectedDevice = null;
    }


    private void uploadSportDetail3(SportDetailData sportDetailData) {
        synchronized ("strava") {
            StravaUploader.upload(AppConfig2.selectedDevice, sportDetailData, new StravaUploadCallback(this, sportDetailData));
        }
    }

    private List saveSportDetailList(SportDetailData sportDetailData) {
        return ((DataModel) model).updateSportDetail(sportDetailData);
    }

    private OxygenData saveOxygenData(OxygenData oxygenData) {
        return ((DataModel) model).saveOxygenData(oxygenData);
    }

    /**
     * Posts the saved realtime step record under receive_response_step_data.
     */
    private static void postStepData3(StepData stepData) {
        LogUtils.debug(TAG2, "ble real stepData = " + stepData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
    }

    private static Iterable parseStepList(String[] arr) {
        List stepList = new ArrayList();
        // The first two entries are skipped. Rows without "|" are ignored. Each remaining row is
        // date, steps, distance and calories, in that order.
        for (int i = 2; i < arr.length; i++) {
            String row = arr[i];
            if (row.contains("|")) {
                String[] vArr = row.split("\\|");
                String dateTime = vArr[0];
                String totalStepStr = vArr[1];
                String totalDistanceStr = vArr[2];
                String totalCalorieStr = vArr[3];
                long timesTamp = DateUtils.dateToTimestamp(dateTime);
                String mac = UserOperationManager.get().getMac();
                StepData stepData = new StepData();
                stepData.setMid(UserOperationManager.get().getUid());
                stepData.setMacAddress(mac);
                stepData.setDeviceType(1);
                stepData.setTimestamp(timesTamp);
                stepData.setDateTimes(dateTime);
                stepData.setStepDetailTimestamp(timesTamp);
                int totalStep = 0;
                if (!TextUtils.isEmpty(totalStepStr)) {
                    totalStep = Integer.parseInt(totalStepStr);
                }
                stepData.setTotalStep(totalStep);

                double totalCalorie = 0;
                if (!TextUtils.isEmpty(totalCalorieStr)) {
                    totalCalorie = Double.parseDouble(totalCalorieStr);
                    // The calorie value is sent in tenths, so "1234" becomes 123.4, then it is
                    // formatted to two decimals.
                    totalCalorie = totalCalorie / 10;
                    totalCalorie = Double.parseDouble(NumberUtils.formatDecimal(2, "" + totalCalorie));
                }
                stepData.setTotalCalorie(totalCalorie);

                double totalDistance = 0;
                if (!TextUtils.isEmpty(totalDistanceStr)) {
                    totalDistance = Double.parseDouble(totalDistanceStr);
                    // The distance value is divided by 10000, so "12300" becomes 1.23. An empty
                    // field leaves 0.
                    totalDistance = totalDistance / 10000;
                    totalDistance = Double.parseDouble(NumberUtils.formatDecimal(2, "" + totalDistance));
                }
                stepData.setTotalDistance(totalDistance);

                stepData.setStepDetails(new ArrayList<>());

                stepList.add(stepData);
            }
        }
        return stepList;
    }

    private static Iterable parseOxygenList(String[] arr) {
        List oxygenDataList = new ArrayList();
        for (int i = 2; i < arr.length; i++) {
            String row = arr[i];
            // The label lets a merge into an existing day record leave the block through "break
            // oxygenDataList", which skips creating a new day record. Rows with an empty or
            // non-positive average go straight to the next row with continue.
            oxygenDataList:
            if (true) {
                String[] vArr = row.split("\\|");
                String dateTime = vArr[0];
                String dateTimeTemp = dateTime.split(" ")[0];
                // Pads month and day to two digits, so a month of 3 becomes "03", giving the same
                // day key for padded and unpadded device dates. The date part must have three
                // dash-separated fields.
                dateTimeTemp = dateTimeTemp.split("-")[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dateTime.split(" ")[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dateTime.split(" ")[0].split("-")[2]));
                String avg = vArr[1];

                if (TextUtils.isEmpty(avg) || Integer.valueOf(avg) <= 0) {
                    continue;
                }
                int avgOxygen = Integer.parseInt(avg);
                long oxygenDetailDataTimestamp = DateUtils.dateToTimestamp(dateTimeTemp);
                long dateTimeTimestamp = DateUtils.parseTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss");
                int minOxygen = 0;
                int maxOxygen = 0;

                String mac = UserOperationManager.get().getMac();
                OxygenDetailData oxygenDetailData = new OxygenDetailData();
                oxygenDetailData.setTimestamp(dateTimeTimestamp);
                oxygenDetailData.setDateTimes(dateTime);
                oxygenDetailData.setOxygenDetailTimestamp(oxygenDetailDataTimestamp);
                oxygenDetailData.setOxygen(avgOxygen);

                // 同一天的记录合并到已有的血氧数据中
                if (oxygenDataList != null && oxygenDataList.size() > 0) {
                    for (int j = 0; j < oxygenDataList.size(); j++) {
                        OxygenData oxygenData = (OxygenData) oxygenDataList.get(j);
                        if (oxygenData.getTimestamp() != oxygenDetailDataTimestamp) {
                            continue;
                        }
                        List<OxygenDetailData> oxygenDetailDataList = oxygenData.getOxygenDetailDataList();
                        if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
                            boolean contain = false;
                            for (int k = 0; k < oxygenDetailDataList.size(); k++) {
                                OxygenDetailData oxygenDetailDataTemp = oxygenDetailDataList.get(k);
                                if (oxygenDetailDataTemp.getTimestamp() != dateTimeTimestamp || oxygenDetailDataTemp.getOxygen() != avgOxygen) {
                                    continue;
                                }
                                contain = true;
                                break;
                            }
                            if (!contain) {
                                oxygenDetailDataList.add(oxygenDetailData);
                            }

                        } else {
                            if (oxygenDetailDataList == null) {
                                oxygenDetailDataList = new ArrayList();
                            }

                            oxygenDetailDataList.add(oxygenDetailData);
                        }
                        int oxygenTotal = 0;
                        for (int j2 = 0; j2 < oxygenDetailDataList.size(); j2++) {
                            OxygenDetailData oxygenDetailDataItem = oxygenDetailDataList.get(j2);
                            oxygenTotal += oxygenDetailDataItem.getOxygen();
                        }

                        // Integer division, so readings of 97 and 98 average to 97.
                        avgOxygen = oxygenDetailDataList.size() == 0 ? 0 : oxygenTotal / oxygenDetailDataList.size();
                        oxygenData.setOxygen(avgOxygen);
                        oxygenData.setAvgOxygen(avgOxygen);
                        oxygenData.setMaxOxygen(maxOxygen);
                        oxygenData.setMinOxygen(minOxygen);
                        break oxygenDataList;
                    }
                }

                // Only reached when no record for this day exists yet. The first reading sets min,
                // max and average alike.
                List oxygenDetailDataList = new ArrayList();
                oxygenDetailDataList.add(oxygenDetailData);
                OxygenData oxygenData = new OxygenData();
                oxygenData.setMid(UserOperationManager.get().getUid());
                oxygenData.setMacAddress(mac);
                oxygenData.setTimestamp(oxygenDetailDataTimestamp);
                oxygenData.setDateTimes(dateTimeTemp);
                oxygenData.setOxygenDetailTimestamp(oxygenDetailDataTimestamp);

                oxygenData.setMinOxygen(avgOxygen);
                oxygenData.setMaxOxygen(avgOxygen);
                oxygenData.setOxygen(avgOxygen);
                oxygenData.setAvgOxygen(avgOxygen);

                oxygenData.setOxygenDetailDataList(oxygenDetailDataList);
                oxygenDataList.add(oxygenData);

            }
        }
        return oxygenDataList;
    }

    private static void onOxygenSaved(OxygenData oxygenData) {

    }

    private static void onOxygenSaveError2(Throwable throwable) {

    }
    /**
     * Only the first record is posted. A null or empty list posts nothing.
     */
    private static void postSportList(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
        }
    }

    private static void onSportSaveError2(Throwable throwable) {

    }


    private void handleBindError(Throwable throwable) {
        LogUtils.debug("WearProPresenter", "handlerFRKBindFail2");
        handleBindFailure();
    }

    private static void onSportDetailSaved3(SportDetailData sportDetailData) {

    }

    private static void onStepSaveError(Throwable throwable) {

    }

    /**
     * On success, the hex string in data is turned into bytes and written to the watch. Watch type
     * 9 also posts bind_success before the write.
     */
    private void handleBindResponse(BaseEntity entity) {
        if (entity.isSuccess()) {
            if (WatchBleManager.getInstance().getWatchType() == 9) {
                EventBus.getDefault().post(new EventMessage("bind_success", null));
            }
            byte[] bytes = ByteUtils.hexToBytes((String) entity.getData());
            WatchBleManager.getInstance().getStateHelper().write(bytes);
        } else if (entity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("bind_fail", null));
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        } else if (entity.getCode() == 4001) {
            clearBindState2();
        } else {
            LogUtils.debug("WearProPresenter", "handlerFRKBindFail1");
            handleBindFailure();
        }
    }

    /**
     * Only the first record is posted. A null or empty list posts nothing.
     */
    private static void postSportListItem(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
        }
    }


    private SportDetailData saveSportDetail5(SportDetailData sportDetailData) {
        return ((DataModel) model).saveSportDetail(sportDetailData);
    }

    /**
     * Only the first record is posted. A null or empty list posts nothing.
     */
    private static void postSportEntries(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
        }
    }

    /**
     * Only the first record is posted and the full list is logged. A null or empty list posts
     * nothing.
     */
    private static void postSportDetailList(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
            LogUtils.debug(TAG2, "TJD sportDetailDataList = " + sportDetailDataList.toString());
        }
    }


    private static void onTemperatureSaveError(Throwable throwable) {

    }

    private static void onBindError2(Throwable throwable) {

    }

    private static void onTemperatureError(Throwable throwable) {

    }

    private static void onBloodSaveError(Throwable throwable) {

    }

    private static void onSportDetailError(Throwable throwable) {

    }

    private static void onBloodError3(Throwable throwable) {

    }

    private static void onStepPostError(Throwable throwable) {

    }

    /**
     * Posts history step records under the same event name as realtime ones.
     */
    private static void postMtkStep(StepData stepData) {
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
        LogUtils.debug(TAG2, "mtk stepData = " + stepData.toString());
    }

    private TemperatureData parseRealtimeTemperature(byte[] bytes, byte[] value) {
        // Joins two signed bytes as whole and fractional parts, so 36 and 5 become "36.05". A byte
        // above 127 prints as negative.
        String realTemperature = String.format(Locale.ENGLISH, "%02d.%02d", bytes[0], bytes[1]);
        LogUtils.info(TAG2, "real temperature t：" + realTemperature);
        double realTemperatureDouble = Double.valueOf(realTemperature);
        // Only a positive reading is saved. Otherwise null is returned, which
        // postRealtimeTemperature ignores.
        if (realTemperatureDouble > 0) {
            TemperatureData temperatureData = buildTemperatureData(realTemperatureDouble, realTemperatureDouble);
            temperatureData = ((DataModel) model).saveTemperatureData(temperatureData);
            return temperatureData;
        }
        return null;
    }

    private TemperatureData parseBodyTemperature(byte[] bytes, byte[] value) {
        int surfaceTemperatureInt;
        int bodyTemperatureInt;
        double surfaceTemperature = 0.0;
        double bodyTemperature = 0.0;

        // Bytes 11-12 and 13-14 are read as unsigned big-endian 16-bit values in hundredths. For
        // example 0x0E and 0x74 give 3700, which becomes 37.00.
        surfaceTemperatureInt = (bytes[11] << 8) & 0xff00 | bytes[12] & 0xff;
        surfaceTemperature = surfaceTemperatureInt / 100.0;
        bodyTemperatureInt = (bytes[13] << 8) & 0xff00 | bytes[14] & 0xff;
        bodyTemperature = bodyTemperatureInt / 100.0;

        LogUtils.info(TAG2, "体表温度：" + surfaceTemperature);
        LogUtils.info(TAG2, "体温：" + bodyTemperature);

        TemperatureData temperatureData = buildTemperatureData(surfaceTemperature, bodyTemperature);
        // 保存温度
        temperatureData = ((DataModel) model).saveTemperatureData(temperatureData);
        return temperatureData;
    }

    private StepData saveStepData4(StepData stepData) {
        stepData = ((DataModel) model).saveStepData(stepData);
        return stepData;
    }

    private List saveSportDetailEntry(SportDetailData sportDetailData) {
        return ((DataModel) model).updateSportDetail(sportDetailData);
    }

    private void syncStravaToken() {
        synchronized ("strava") {
            uploadStravaAt(0);
        }
    }

    private List saveSportDetailItem(SportDetailData sportDetailData) {
        return ((DataModel) model).updateSportDetail(sportDetailData);
    }

    /**
     * receive_amazon_mac is posted whether or not the request succeeded. Null ids or an empty
     * banner list leave the previously stored values in place.
     */
    private void handleAmazonMacResponse(BaseEntity entity) {
        if (entity.isSuccess()) {
            AmzMacBean bean = (AmzMacBean) entity.getData();
            if (bean != null) {
                SharedPreferences.Editor editor = SPUtils.edit(context);
                if (bean.getAmzShopId() != null) {
                    editor.putString("amz_shop_id", bean.getAmzShopId() + "");
                }
                if (bean.getAmzMerchantId() != null) {
                    editor.putString("amz_merchant_id", bean.getAmzMerchantId() + "");
                }
                editor.putBoolean("amz_bind_email", bean.isBindEmail());

                // banners
                List<AmazonBanner> banners = bean.getBanners();
                if (banners != null && banners.size() > 0) {
                    String bannerStr = new Gson().toJson(banners);
                    editor.putString("amz_banners", bannerStr);
                }
                // apply writes in the background, so listeners of receive_amazon_mac may run
                // before the write reaches disk.
                editor.apply();
            }
        }
        EventBus.getDefault().post(new EventMessage("receive_amazon_mac"));
    }

    private static void postTemperature(TemperatureData temperatureData) {
        LogUtils.debug(TAG2, "real temperature = " + temperatureData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_temp_data", temperatureData));
    }

    /**
     * Realtime parsing may return null, so it is checked here before posting.
     */
    private static void postRealtimeTemperature(TemperatureData temperatureData) {
        if (temperatureData != null){
            LogUtils.debug(TAG2, "real temperature t = " + temperatureData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_temp_data", temperatureData));
        }
    }

    /**
     * The adapter data is read before being nulled, so its stored copy can be deleted first. The
     * in-memory copy is cleared even when nothing was stored.
     */
    private void handleBindTimeout() {
        clearBindState();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            ((DataModel) model).deleteDeviceAdapterData(deviceAdapterData);
        }
        UserOperationManager.get().setDeviceAdapterData(null);
        AppUtils.showToast(AppUtils.getString(StringResourceIds.string_timeout));
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
    }

    /**
     * Follows the same cleanup order as a timeout, ending in bind_fail.
     */
    private void handleBindCancel() {
        clearBindState();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            ((DataModel) model).deleteDeviceAdapterData(deviceAdapterData);
        }
        UserOperationManager.get().setDeviceAdapterData(null);
        AppUtils.showToast(AppUtils.getString(StringResourceIds.string_timeout));
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
    }

    /**
     * The expected format is "yyyy-MM-dd HH:mm:ss|sbp|dbp". The day timestamp comes from the date
     * part, and the detail timestamp from the full string.
     */
    private BloodData parseRealtimeBlood(String value) {
        String dateTime = value.split("\\|")[0];
        int sbp = Integer.parseInt(value.split("\\|")[1]);
        int dbp = Integer.parseInt(value.split("\\|")[2]);
        LogUtils.info(TAG2, "MTK实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
        String mac = UserOperationManager.get().getMac();
        long dayTimestamp = DateUtils.parseTimestamp(dateTime.split(" ")[0], "yyyy-MM-dd");
        long detailTimestamp = DateUtils.parseTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss");
        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(mac);
        // A single realtime reading fills average, max and min with the same value.
        bloodData.setAvgDBP(dbp);
        bloodData.setMaxDBP(dbp);
        bloodData.setMinDBP(dbp);
        bloodData.setAvgSBP(sbp);
        bloodData.setMaxSBP(sbp);
        bloodData.setMinSBP(sbp);
        bloodData.setUpload(false);
        bloodData.setDateTimes(dateTime.split(" ")[0]);
        bloodData.setTimestamp(dayTimestamp);
        bloodData.setBloodDetailTimestamp(dayTimestamp);

        // 单条实时血压明细
        BloodDetailData bloodDetailData = new BloodDetailData();
        bloodDetailData.setDBP(dbp);
        bloodDetailData.setSBP(sbp);
        bloodDetailData.setDateTimes(dateTime);
        bloodDetailData.setTimestamp(detailTimestamp);
        bloodDetailData.setBloodDetailTimestamp(dayTimestamp);
        bloodDetailData.setUpload(false);
        List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
        bloodDetailDataList.add(bloodDetailData);
        bloodData.setBloodDetails(bloodDetailDataList);
        return ((DataModel) model).saveBloodData(bloodData);
    }

    private static void postRealtimeBlood(BloodData bloodData) {
        LogUtils.debug(TAG2, "mtk real blood = " + bloodData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bloodData));
    }

    private boolean weatherRequesting;



    /**
     * Stores the weather along with its day and fetch time, so later calls can reuse the cache.
     * weatherRequesting is cleared on every path so a new request can start.
     */
    private void handleWeatherResponse(double lat, double lng, String cacheDay, long nowMillis, BaseEntity entity) {
        if (entity.isSuccess()) {
            HeWeatherBean bean = (HeWeatherBean) entity.getData();
            bean.setLat(lat);
            bean.setLng(lng);
            SPUtils.edit(context)
                    .putString("weather_info", new Gson().toJson(bean))
                    .putString("weather_day", cacheDay)
                    .putLong("weather_timestamp", nowMillis)
                    .apply();
            if (view != null) {
                LogUtils.debug(TAG2, bean.toString());
                ((DataServiceContract) view).onWeatherSuccess(bean);
            }
            weatherRequesting = false;
        } else {
            weatherRequesting = false;
            if (view != null) {
                ((DataServiceContract) view).onWeatherFailed();
            }
        }
    }

    private void handleWeatherFailure(Throwable throwable) {
        weatherRequesting = false;
        if (view != null) {
            ((DataServiceContract) view).onWeatherFailed();
        }
    }

    /**
     * Weather for an explicit location is passed to the view but not cached.
     */
    private void handleWeatherByLocation(double lat, double lng, BaseEntity entity) {
        if (entity.isSuccess()) {
            HeWeatherBean bean = (HeWeatherBean) entity.getData();
            bean.setLat(lat);
            bean.setLng(lng);
            if (view != null) {
                ((DataServiceContract) view).onLocationWeatherSuccess(bean);
            }
            weatherRequesting = false;
        } else {
            weatherRequesting = false;
            if (view != null) {
                ((DataServiceContract) view).onLocationWeatherFailed();
            }
        }
    }

    private void handleWeatherError(Throwable throwable) {
        String message = throwable.getMessage();

        weatherRequesting = false;
        if (view != null) {
            ((DataServiceContract) view).onLocationWeatherFailed();
        }
    }

}
