package com.cylalia.lib_core.mvp.presenter;

import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.type.CRPCategoryHistoryDay;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import org.greenrobot.eventbus.EventBus;
import oxygen.OxygenHistoryInfo;

/**
 * Turns device health readings into step, oxygen, blood, sport and sleep records, passes them to
 * DataModel for upload and posts the results on EventBus under a key for each type.
 */
public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private static final String TAG2 = HealthDataPresenter.class.getSimpleName();

    private boolean syncing;

    private ArrayList mCacheList = new ArrayList<>();

    private static void handleSleepError(Throwable throwable) {
    }

    private static void postStepResponse(StepData stepData) {
        EventMessage eventMessage = new EventMessage("receive_response_step_data", stepData);
        EventBus.getDefault().post(eventMessage);

        LogUtils.i(TAG2, "stepData = " + stepData.toString());
    }

    private static void postStepData2(StepData stepData) {
        EventMessage eventMessage = new EventMessage("receive_response_step_data", stepData);
        EventBus.getDefault().post(eventMessage);

        LogUtils.i(TAG2, "stepData = " + stepData.toString());
    }

    private static void handleStepError(Throwable throwable) {
    }

    private static void postSportData2(List<SportDetailData> sportDataList) {
        // Only the first record is posted, and a null or empty list posts nothing.
        if (sportDataList == null || sportDataList.size() <= 0)
            return;

        SportDetailData sportData = sportDataList.get(0);
        LogUtils.i(TAG2, "mtk sport data = " + sportData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportData));
    }

    private OxygenData uploadOxygenData(OxygenData oxygenData) {
        return ((DataModel) model).uploadOxygen(oxygenData);
    }

    private OxygenData parseRealOxygen(String str) {
        OxygenData oxygenData = null;
        // str is expected as a date time, a '|', then an integer rate. A missing '|' or a
        // non-numeric rate throws rather than returning null.
        String[] time = str.split("\\|");
        String dateTimes = time[0];
        int oxygenRate = Integer.parseInt(str.split("\\|")[1]);
        LogUtils.i(TAG2, "TJD实时血氧 ： " + oxygenRate);

            String macAddress = UserOperationManager.get().getMac();
            // The record is keyed by the day from the date part, while the detail keeps the full
            // date time.
            long oxygenDetailTimestamp = DateUtils.parseDate(dateTimes.split(" ")[0], "yyyy-MM-dd");
            long timestamp = DateUtils.parseDate(dateTimes, "yyyy-MM-dd HH:mm:ss");
            // oxygen data
            oxygenData = new OxygenData();
            oxygenData.setMid(UserOperationManager.get().getUid());
            oxygenData.setMacAddress(macAddress);
            oxygenData.setOxygen(oxygenRate);
            // A single reading is its own average, minimum and maximum.
            oxygenData.setAvgOxygen(oxygenRate);
            oxygenData.setMinOxygen(oxygenRate);
            oxygenData.setMaxOxygen(oxygenRate);
            oxygenData.setUpload(false);
            oxygenData.setDateTimes(dateTimes);
            oxygenData.setTimestamp(oxygenDetailTimestamp);
            oxygenData.setOxygenDetailTimestamp(oxygenDetailTimestamp);
            // oxygen detail data
            OxygenDetailData oxygenDetailData = new OxygenDetailData();
            oxygenDetailData.setOxygen(oxygenRate);
            oxygenDetailData.setDateTimes(dateTimes);
            oxygenDetailData.setTimestamp(timestamp);
            oxygenDetailData.setOxygenDetailTimestamp(oxygenDetailTimestamp);
            oxygenDetailData.setUpload(false);
            // details
            List<OxygenDetailData> oxygenDetailList = new ArrayList<>();
            oxygenDetailList.add(oxygenDetailData);
            oxygenData.setOxygenDetailDataList(oxygenDetailList);
            // Returns what DataModel.uploadOxygen returns, not the object built here.
            oxygenData = ((DataModel) model).uploadOxygen(oxygenData);
        return oxygenData;
    }

    private static void postRealOxygen(OxygenData oxygenEntity) {
        LogUtils.d(TAG2, "tjd real oxygen = " + oxygenEntity.toString());

        EventMessage eventMessage = new EventMessage("receive_response_oxygen_data", oxygenEntity);
        EventBus.getDefault().post(eventMessage);
    }

    private static void handleBloodError(Throwable throwable) {
    }

    private static void postHistoryOxygen(OxygenData oxygenEntity) {
        LogUtils.i(TAG2, "HeTang history oxygenData = " + oxygenEntity.toString());

        EventMessage eventMessage = new EventMessage("receive_response_oxygen_data", oxygenEntity);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Builds one OxygenData per calendar day from history readings. An empty list yields an empty
     * result.
     */
    private static Iterable buildOxygenDataList(List<OxygenHistoryInfo> oxygenHistoryInfoList) {
        List<OxygenData> oxygenDataTempList = new ArrayList<>();

        for (OxygenHistoryInfo oxyObj : oxygenHistoryInfoList) {
            int oxygen = oxyObj.getOxygen();
            // getTimeMillis() is divided by 1000, so the timestamp passed on is in seconds.
            long timestamp = oxyObj.getTimeMillis() / 1000L;
            String dateTimes = DateUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss");
            String detailDate = DateUtils.formatDate(timestamp, "yyyy-MM-dd");
            // Formatting to a date and parsing it back truncates the reading to the start of its
            // day.
            long oxygenDetailTimestamp = DateUtils.parseDate(detailDate, "yyyy-MM-dd");
            boolean isChange = false;
            OxygenDetailData oxygenDetailDataTemp = new OxygenDetailData();
            oxygenDetailDataTemp.setOxygen(oxygen);
            oxygenDetailDataTemp.setTimestamp(timestamp);
            oxygenDetailDataTemp.setDateTimes(dateTimes);
            oxygenDetailDataTemp.setUpload(false);
            oxygenDetailDataTemp.setOxygenDetailTimestamp(oxygenDetailTimestamp);
            if (oxygenDataTempList.size() > 0) {
                for (OxygenData data : oxygenDataTempList) {
                    // Readings are grouped by day. A record's timestamp is the start of its day,
                    // so every reading from the same day lands in one OxygenData.
                    if (data.getTimestamp() == oxygenDetailTimestamp) {
                        //计算血氧最大值最小值平均值
                        int oxygenSum = 0;
                        int minOxygen = 0;
                        int maxOxygen = 0;
                        int avgStep = 0;
                        List<OxygenDetailData> oxygenDetailDataList = data.getOxygenDetailDataList();
                        if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
                            for (int i = 0; i < oxygenDetailDataList.size(); i++) {
                                // A reading already present with the same timestamp and value is
                                // not added again. Otherwise it is appended once the scan reaches
                                // the last entry, and the break right after keeps the loop from
                                // seeing the grown list.
                                if (oxygenDetailDataList.get(i).getTimestamp() == timestamp &&
                                    oxygenDetailDataList.get(i).getOxygen() == oxygen) break;
                                if (i == oxygenDetailDataList.size()-1) {
                                    oxygenDetailDataList.add(oxygenDetailDataTemp);
                                    break;
                                }
                            }
                        } else {
                            if (oxygenDetailDataList == null)
                                oxygenDetailDataList = new ArrayList<>();
                            oxygenDetailDataList.add(oxygenDetailDataTemp);
                        }

                        // Minimum, maximum and average are recomputed over all of the day's
                        // details. The average truncates, so 97, 98 and 98 give 97.
                        for (int k = 0; k < oxygenDetailDataList.size(); k++) {
                            int ox = oxygenDetailDataList.get(k).getOxygen();
                            if (k == 0 || minOxygen > ox) {
                                minOxygen = ox;
                            }
                            if (maxOxygen < ox) {
                                maxOxygen = ox;
                            }
                            oxygenSum += ox;
                        }
                        if (oxygenDetailDataList.size() != 0) {
                            avgStep = (int)(oxygenSum / oxygenDetailDataList.size());
                        }

                        // The day's oxygen value follows the latest reading processed, while
                        // minimum, maximum and average cover the whole day.
                        data.setOxygen(oxygen);
                        data.setMaxOxygen(maxOxygen);
                        data.setMinOxygen(minOxygen);
                        data.setAvgOxygen(avgStep);
                        isChange = true;
                        break;
                    }
                }
            }
            // The first reading of a day creates its record with that reading as average, minimum
            // and maximum. Records appear in the order their day is first seen.
            if (!isChange) {
                List<OxygenDetailData> oxygenDetailDataList = new ArrayList<>();
                oxygenDetailDataList.add(oxygenDetailDataTemp);
                OxygenData oxygenEntity = new OxygenData();
                oxygenEntity.setMid(UserOperationManager.get().getUid());
                oxygenEntity.setMacAddress(UserOperationManager.get().getMac());
                oxygenEntity.setTimestamp(oxygenDetailTimestamp);
                oxygenEntity.setDateTimes(detailDate);
                oxygenEntity.setOxygenDetailTimestamp(oxygenDetailTimestamp);
                oxygenEntity.setAvgOxygen(oxygen);
                oxygenEntity.setMaxOxygen(oxygen);
                oxygenEntity.setMinOxygen(oxygen);
                oxygenEntity.setOxygen(oxygen);
                oxygenEntity.setUpload(false);
                oxygenEntity.setOxygenDetailDataList(oxygenDetailDataList);
                oxygenDataTempList.add(oxygenEntity);
            }
        }
        return oxygenDataTempList;
    }

    private static void handleOxygenError(Throwable throwable) {
    }

    private StepData buildStepData(CRPStepsCategoryInfo stepsCategoryInfo, CRPStepInfo step, CRPStepsCategoryInfo stepsCategoryInfo1) {
        double oneKMCal = 0.0;
        double oneKMDis = 0.0;
        long timestamp = 0;

        String[] noTestTime = new String[3];
        String dateStr = DateUtils.formatDate(new Date());
        // Yesterday's category is dated one day before today, and every timestamp below derives
        // from this date.
        if (stepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.YESTERDAY)
            dateStr = DateUtils.addDays(-1, dateStr);
        // dateStr must split on '-' into year, month and day; the three parts are rejoined to
        // build every date string below.
        noTestTime[0] = dateStr.split("-")[0];
        LogUtils.v(TAG2, "run year =" + noTestTime[0]);
        noTestTime[1] = dateStr.split("-")[1];
        LogUtils.v(TAG2, "run mouth =" + noTestTime[1]);
        noTestTime[2] = dateStr.split("-")[2];
        LogUtils.v(TAG2, "run day =" + noTestTime[2]);
        // one slot per hour of the day
        int[] hourSteps = new int[noTestTime.length * 8];

        for (int i = 0; i < hourSteps.length; i++) {
            hourSteps[i] = 0;
        }

        // the device reports half-hour slots; two of them make one hour
        List<Integer> stepsList = stepsCategoryInfo.getStepsList();
        // Reads indices 0 through 47 of stepsList, so the list needs at least 48 entries. Fewer
        // entries throw IndexOutOfBoundsException, and a null entry throws when unboxed. Slots of
        // 120 and 80 give 200 for hour 0.
        for (int i = 0; i < hourSteps.length * 2; i += 2) {
            Integer first = stepsList.get(i);
            Integer end = stepsList.get(i + 1);
            hourSteps[i / 2] = first + end;
        }

        timestamp = DateUtils.parseDay(noTestTime[0] + "-" + noTestTime[1] + "-" + noTestTime[2]);

        StepData stepData = new StepData();
        int totalStep = step.getSteps();
        // getDistance() is divided by 1000 for the totals, so 6500 becomes 6.5.
        double totalDis = step.getDistance() / 1000.0;
        double totalCal = step.getCalories();

        // oneKMCal and oneKMDis are per-step ratios over the whole day. 400 calories over 8000
        // steps gives 0.05 per step, so an hour of 1200 steps gets 60.
        oneKMCal = ((double) step.getCalories()) / (double) totalStep;
        oneKMDis = ((double) step.getDistance() / 1000) / (double) totalStep;

        long stepDetailTimestamp = timestamp;
        long realTimestamp;
        String realDateTimes;
        // step detail data
        List<StepDetailData> stepDetailDataList = new ArrayList<>();
        int hour;
        int oneDayStep2 = 0;
        String macAddr = UserOperationManager.get().getMac();
        for (int count = 0; count < hourSteps.length; count++) {
            StepDetailData stepDetailData = new StepDetailData();
            int oneDayStep = hourSteps[count];
            // Each hour's detail is stamped at the start of that hour, zero padded, so hour 7
            // gives 07:00:00.
            realDateTimes = noTestTime[0] + "-" + noTestTime[1] + "-" + noTestTime[2] + " " + String.format(Locale.ENGLISH, "%02d", count) + ":00:00";
            realTimestamp = DateUtils.parseDateTime(realDateTimes);
            stepDetailData.setTimestamp(realTimestamp);
            stepDetailData.setStepDetailTimestamp(stepDetailTimestamp);
            stepDetailData.setDateTimes(realDateTimes);
            LogUtils.d(TAG2, "index = " + count + " oneDayStep--实际步数增量----" + oneDayStep);

            double oneDayCaloriesReal = oneKMCal * (double) oneDayStep;
            double oneDayDisReal = oneKMDis * (double) oneDayStep;

            oneDayStep2 += oneDayStep;

            // Hours with no steps get no detail entry, so the list holds only active hours in hour
            // order, plus the one added below.
            if (oneDayStep > 0) {
                stepDetailData.setRealStep(oneDayStep);
                stepDetailData.setRealCalorie(NumberUtils.round(oneDayCaloriesReal, 3));
                stepDetailData.setRealDistance(NumberUtils.round(oneDayDisReal, 3));
                stepDetailData.setHour(count);
                stepDetailDataList.add(stepDetailData);
                LogUtils.d(TAG2, "run step hasStepTemp = 0 ; time = " + realTimestamp + " ;  binTime = " + realTimestamp + " ; goal = " + oneDayStep);
                LogUtils.d(TAG2, "run goal = " + oneDayStep + "  time = " + count);
            }
        }
        // add last record step data
        if (stepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.TODAY && totalStep > oneDayStep2) {
            int curHour = DateUtils.getHour(DateUtils.currentTimeMillis() / 1000);
            StepDetailData detailData = null;
            for (StepDetailData sub : stepDetailDataList){
                if (curHour == sub.getHour()){
                    detailData = sub;
                    break;
                }
            }
            if (detailData != null){
                int tempSteps = totalStep - oneDayStep2;
                detailData.setRealStep(tempSteps);
                detailData.setRealCalorie(NumberUtils.round(oneKMCal * (double) tempSteps, 3));
                detailData.setRealDistance(NumberUtils.round((double) tempSteps * oneKMDis, 3));
            } else {
                StepDetailData oneDayStepData = new StepDetailData();
                // hour holds the remaining step count here, not an hour of the day.
                hour = totalStep - oneDayStep2;
                realDateTimes = noTestTime[0] + "-" + noTestTime[1] + "-" + noTestTime[2] + " " + String.format(Locale.ENGLISH, "%02d", curHour) + ":00:00";
                oneDayStepData.setTimestamp(DateUtils.parseDateTime(realDateTimes));
                oneDayStepData.setStepDetailTimestamp(stepDetailTimestamp);
                oneDayStepData.setDateTimes(realDateTimes);
                oneDayStepData.setRealStep(hour);
                oneDayStepData.setRealCalorie(NumberUtils.round(oneKMCal * (double) hour, 3));
                oneDayStepData.setRealDistance(NumberUtils.round((double) hour * oneKMDis, 3));
                oneDayStepData.setHour(curHour);
                stepDetailDataList.add(oneDayStepData);
            }
        }

        stepData.setDeviceType(2);
        stepData.setStepDetailTimestamp(stepDetailTimestamp);
        stepData.setMacAddress(macAddr);
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setDateTimes(noTestTime[0] + "-" + noTestTime[1] + "-" + noTestTime[2]);
        stepData.setTimestamp(timestamp);
        stepData.setTotalStep(totalStep);
        stepData.setTotalCalorie(NumberUtils.round(totalCal, 3));
        stepData.setTotalDistance(NumberUtils.round(totalDis, 3));
        stepData.setStepDetails(stepDetailDataList);

        LogUtils.d(TAG2, "stepData" + stepData.toString());

        return ((DataModel) model).uploadStep(stepData);
    }

    private static void logSegmentStepData(StepData stepData) {
        LogUtils.i(TAG2, "Segmentation stepData = " + stepData.toString());
    }

    private List buildSportData(String[] dataList) {
        int deviceType = 0;
        SportDetailData sportDetailData = new SportDetailData();
        String sportType = dataList[0];
        // dataList needs at least 20 entries. dataList[1] holds year, month, day, hour, minute and
        // second separated by '|', and all but the year are zero padded, so 3 becomes 03.
        String year = dataList[1].split("\\|")[0];
        String month = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dataList[1].split("\\|")[1]));
        String day = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dataList[1].split("\\|")[2]));
        String hour = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dataList[1].split("\\|")[3]));
        String minute = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dataList[1].split("\\|")[4]));
        String second = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dataList[1].split("\\|")[5]));
        String duration = dataList[2];
        String dis = dataList[3];
        String cal = dataList[4];
        String pace = dataList[5];
        String cadence = dataList[6];
        String step = dataList[7];
        String altitude = dataList[8];
        String heart = dataList[9];
        String pauseTimes = dataList[10];
        String pauseNumber = dataList[11];
        String maxStride = dataList[12];
        String minStride = dataList[13];
        String heartRateList = dataList[14];
        String cadenceList = dataList[15];
        String speedList = dataList[16];
        String paceList = dataList[17];
        String altitudeList = dataList[18];
        String trajectoryPointsList = dataList[19];

        String sportTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;

        // km per hour from meters and seconds
        double speedKm = (Integer.parseInt(dis) * 0.001) / (Integer.parseInt(duration) * 1.0f / 3600);
        sportDetailData.setMac(UserOperationManager.get().getMac());
        sportDetailData.setMid(UserOperationManager.get().getUid());
        sportDetailData.setDateTimes(sportTime);
        sportDetailData.setSportTimes(DateUtils.parseDate(sportTime, "yyyy-MM-dd HH:mm:ss"));
        sportDetailData.setStepNumber(Integer.parseInt(step));
        sportDetailData.setDistance(Integer.parseInt(dis));
        sportDetailData.setCalorie(Integer.parseInt(cal));
        sportDetailData.setDuration(Integer.parseInt(duration));
        sportDetailData.setDeviceType(deviceType);
        // Negative sport types are clamped to 0.
        sportDetailData.setSportType(Math.max(Integer.parseInt(sportType), 0));
        sportDetailData.setPace(Integer.parseInt(pace));
        sportDetailData.setSpeed(speedKm);
        sportDetailData.setCadence(Integer.parseInt(cadence));
        sportDetailData.setStride(Integer.parseInt(step));
        sportDetailData.setAltitude(Integer.parseInt(altitude));
        sportDetailData.setHeart(Integer.parseInt(heart));
        sportDetailData.setPauseTime(Integer.parseInt(pauseTimes));
        sportDetailData.setPauseNumber(Integer.parseInt(pauseNumber));
        sportDetailData.setMaxStride(Integer.parseInt(maxStride));
        sportDetailData.setMinStride(Integer.parseInt(minStride));
        sportDetailData.setStrideDetails("");
        sportDetailData.setCalorieDetails("");
        // A list field of exactly "0" means no series and is stored as an empty string. Other
        // series have ':' replaced by ','.
        if ("0".equals(heartRateList)) sportDetailData.setHeartDetails("");
        else {
            String heartValueTemp = heartRateList.replace(":" ,",");
            String[] heartValues = heartValueTemp.split(",");
            // Zero values are skipped for minimum and maximum, and the first non-zero value seeds
            // both, so "0:72:80:65" gives minimum 65 and maximum 80. With no non-zero values both
            // stay 0.
            int maxHeart = 0;
            int minHeart = 0;
            try {
                for (String heartValue : heartValues) {
                    int value = Integer.parseInt(heartValue);
                    if (minHeart == 0) {
                        minHeart = value;
                    }
                    if (maxHeart == 0) {
                        maxHeart = value;
                    }
                    if (value != 0) {
                        minHeart = Math.min(minHeart, value);
                        maxHeart = Math.max(maxHeart, value);
                    }
                }
            } catch (Exception e) {
                // parsing stops at the first value that is not a number
            }
            sportDetailData.setMaxHeart(maxHeart);
            sportDetailData.setMinHeart(minHeart);
            // The converted series is stored even if parsing stopped early.
            sportDetailData.setHeartDetails(heartValueTemp);
        }
        if ("0".equals(cadenceList)) sportDetailData.setStepFrequencyDetails("");
        else sportDetailData.setStepFrequencyDetails(cadenceList.replace(":" ,","));
        if ("0".equals(speedList)) sportDetailData.setSpeedDetails("");
        else sportDetailData.setSpeedDetails(speedList.replace(":" ,","));
        if ("0".equals(paceList)) sportDetailData.setPaceDetails("");
        else sportDetailData.setPaceDetails(paceList.replace(":" ,","));
        if ("0".equals(altitudeList)) sportDetailData.setAltitudeDetails("");
        else sportDetailData.setAltitudeDetails(altitudeList.replace(":" ,","));
        if ("0".equals(trajectoryPointsList)) sportDetailData.setSportTrajectoryDetails("");
        else sportDetailData.setSportTrajectoryDetails(trajectoryPointsList.replace(":" ,","));
        return ((DataModel) model).uploadSport(sportDetailData);
    }

    private static void handleSportError(Throwable throwable) {
    }

    /**
     * 解析实时血压数据
     *
     * @param currentData 数据
     */
    private BloodData parseRealBlood(byte[] currentData) {
        // Masking with 0xFF reads each byte as unsigned, 0 to 255. currentData needs at least two
        // bytes.
        int realTimeHighBloodPressure = (currentData[0]) & 0xFF;
        int realTimeLowBloodPressure = (currentData[1]) & 0xFF;

        LogUtils.i(TAG2, "实时收缩压 = " + realTimeHighBloodPressure +
            " ; " + "实时舒张压 = " + realTimeLowBloodPressure);

        // Both values zero means no reading and yields null, which postBloodData2 ignores. A
        // single zero still produces a record.
        if (realTimeHighBloodPressure == 0 && realTimeLowBloodPressure == 0) {
            return null;
        }

        String macAddress = UserOperationManager.get().getMac();
        // The record is keyed by today's day, while the detail keeps the current time in seconds.
        long detailTimestamp = DateUtils.parseDay(DateUtils.formatDate(new Date()));
        long timestamp = System.currentTimeMillis() / 1000L;
        // blood data
        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(macAddress);
        bloodData.setAvgDBP(realTimeLowBloodPressure);
        bloodData.setMaxDBP(realTimeLowBloodPressure);
        bloodData.setMinDBP(realTimeLowBloodPressure);
        bloodData.setAvgSBP(realTimeHighBloodPressure);
        bloodData.setMaxSBP(realTimeHighBloodPressure);
        bloodData.setMinSBP(realTimeHighBloodPressure);
        bloodData.setUpload(false);
        bloodData.setDateTimes(DateUtils.formatDate(new Date()));
        bloodData.setTimestamp(detailTimestamp);
        bloodData.setBloodDetailTimestamp(detailTimestamp);
        // blood detail data
        BloodDetailData bloodDetailData = new BloodDetailData();
        bloodDetailData.setDBP(realTimeLowBloodPressure);
        bloodDetailData.setSBP(realTimeHighBloodPressure);
        bloodDetailData.setDateTimes(DateUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss"));
        bloodDetailData.setTimestamp(timestamp);
        bloodDetailData.setBloodDetailTimestamp(detailTimestamp);
        bloodDetailData.setUpload(false);

        List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
        bloodDetailDataList.add(bloodDetailData);
        bloodData.setBloodDetails(bloodDetailDataList);

        return ((DataModel) model).uploadBlood(bloodData);
    }

    private SleepData buildSleepData(List<String> sleepDataList) {
        String sleepTimes = "";
        String wakeTimes = "";
        String sleepDate = "";
        long totalSleepDetailTimestamp = 0;
        long detailTimestamp = 0;
        int deepSleepTotalCount = 0;
        int lightSleepTotalCount = 0;
        int awakeTotalCount = 0;
        int awakeTotalFrequency = 0;

        SleepData sleepData = new SleepData();
        // sleep details
        List<SleepDetailData> sleepDetailList = new ArrayList<>();

        // Each entry is a date time, a field and a mode separated by '|'. Segment i runs from
        // entry i to entry i+1 with entry i's mode, so the last entry only supplies an end time.
        // Fewer than two entries give a record with empty dates and zero totals, which is still
        // uploaded.
        for (int i = 0; i < sleepDataList.size(); i++) {
            String sleepDataStr1 = sleepDataList.get(i);
            if (i == sleepDataList.size() - 1) break;
            String sleepDataStr2 = sleepDataList.get(i + 1);
            String[] sleepDataItem1 = sleepDataStr1.split("\\|");
            String[] sleepDataItem2 = sleepDataStr2.split("\\|");
            // Parsing stops at the first entry with fewer than three fields, and segments before
            // it are kept.
            if (sleepDataItem1.length < 3 || sleepDataItem2.length < 3) break;

            long startTime = DateUtils.parseDate(sleepDataItem1[0], "yyyy-MM-dd HH:mm:ss");
            long startDate = startTime;
            String beginDateTimes = DateUtils.formatDate(startDate, "yyyy-MM-dd HH:mm:ss");

            long endTime = DateUtils.parseDate(sleepDataItem2[0], "yyyy-MM-dd HH:mm:ss");
            long endDate = endTime;
            String endDateTimes = DateUtils.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");

            int sleepMode = Integer.parseInt(sleepDataItem1[2]);
            long sleepDuration = endTime - startTime;
            int sleepTime = (int) sleepDuration;
            // Segments that are not positive or reach 86400 are skipped without touching totals or
            // the record date.
            if (sleepDuration <= 0 || sleepDuration >= 86400) {
                // 睡眠数据有问题
                LogUtils.d(TAG2, "invalid sleep data");
                continue;
            }
            //保存最新一组睡眠数据日期
            sleepDate = endDateTimes.split(" ")[0];
            detailTimestamp = DateUtils.parseDay(sleepDate);

            // Mode 0 counts as awake time and one awakening. Modes other than 0, 1 and 2 reach the
            // details but no total.
            if (sleepMode == 0) {
                awakeTotalCount += sleepTime;
                awakeTotalFrequency ++;
            } else if (sleepMode == 1) lightSleepTotalCount += sleepTime; // light sleep
            else if (sleepMode == 2) deepSleepTotalCount += sleepTime; // deep sleep
            // Only the first entry sets the fall-asleep time and the day stamped on the details.
            // If that segment is skipped, these stay empty and 0.
            if (i == 0) {
                sleepTimes = beginDateTimes;
                totalSleepDetailTimestamp = DateUtils.parseDay(beginDateTimes.split(" ")[0]);
            }
            if (i == sleepDataList.size() - 1) wakeTimes = endDateTimes;

            // sleep detail temp
            SleepDetailData sleepDetailTemp = new SleepDetailData();
            sleepDetailTemp.setSleepBeginMode(sleepMode);
            sleepDetailTemp.setSleepDuration(sleepTime);
            sleepDetailTemp.setEndTime(endTime);
            sleepDetailTemp.setBeginTime(startTime);
            sleepDetailTemp.setBeginDateTimes(beginDateTimes);
            sleepDetailTemp.setEndDateTimes(endDateTimes);
            sleepDetailTemp.setSleepDetailTimestamp(totalSleepDetailTimestamp);
            sleepDetailList.add(sleepDetailTemp);
        }

        sleepData.setMid(UserOperationManager.get().getUid());
        sleepData.setMacAddress(UserOperationManager.get().getMac());
        sleepData.setTimestamp(detailTimestamp);
        sleepData.setDateTimes(sleepDate);
        sleepData.setFallSleepTime(sleepTimes);
        sleepData.setAwakeTime(wakeTimes);
        sleepData.setDeepSleepDuration(deepSleepTotalCount);
        sleepData.setLightSleepDuration(lightSleepTotalCount);
        sleepData.setAwakeDuration(awakeTotalCount);
        sleepData.setAwakeCount(awakeTotalFrequency);
        // Total sleep counts light and deep time only and leaves awake time out.
        sleepData.setTotalSleepDuration(deepSleepTotalCount + lightSleepTotalCount);
        sleepData.setSleepDetailTimestamp(totalSleepDetailTimestamp);
        sleepData.setUpload(false);
        sleepData.setSleepDetails(sleepDetailList);

        return ((DataModel) model).uploadSleep(sleepData);
    }

    private static void postSleepData2(SleepData sleepData) {
        EventMessage eventMessage = new EventMessage("receive_response_sleep_data", sleepData);
        EventBus.getDefault().post(eventMessage);

        LogUtils.i(TAG2, "sleepData = " + sleepData.toString());
    }

    private static void postBloodData2(BloodData bloodData) {
        if (bloodData == null) return;
        LogUtils.d(TAG2, "real blood = " + bloodData.toString());

        EventMessage eventMessage = new EventMessage("receive_response_blood_data", bloodData);
        EventBus.getDefault().post(eventMessage);
    }
}
