package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import device.DailyStepRecord;
import device.StepRecord;
import mvp.contract.BluetoothDataContract;
import mvp.contract.HealthDataModel;

public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private static final String TAG;

    private boolean syncing;
    private ArrayList cachedItems = new ArrayList<>();

    /**
     * Only the first element is posted. An empty or null list posts nothing.
     */
    private static void postSportHistory(List list) {
        if (list != null && list.size() > 0) {
            LogUtils.info(TAG, "HeTang sport history  = " + ((SportDetailData) list.get(0)).toString());
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", list.get(0)));
        }
    }

    /**
     * There is no null check, so data must be non-null or toString throws.
     */
    private static void postRealHeart(HeartData data) {
        LogUtils.d(TAG, "real heart = " + data.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", data));
    }

    /**
     * Same as the history post but without logging. Only the first element is sent.
     */
    private static void postSportData4(List list) {
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", list.get(0)));
        }
    }

    private static void logStepSegmentError(Throwable e) {
        LogUtils.error(TAG, "tdj segmentation stepData error = " + e.getMessage());
    }

    private static void postOxygenData3(OxygenData data) {
        if (data != null) {
            LogUtils.d(TAG, "real oxygen = " + data.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", data));
        }
    }

    /**
     * Errors from this stream are swallowed, so a failure ends it silently.
     */
    private static void ignoreSportHistoryError(Throwable e) {
    }

    private static void ignoreHeartError(Throwable e) {
    }

    private static void ignoreOxygenError(Throwable e) {
    }

    /**
     * Parses device lines of '|'-separated fields. Field 0 is ignored, then come the date-time,
     * steps, distance and calories. Lines without '|' are skipped, and any other line needs at
     * least five fields.
     */
    private static Iterable parseStepStrings(List raw) {
        List records = new ArrayList();
        for (int i = 0; i < raw.size(); i++) {
            String line = (String) raw.get(i);
            if (!line.contains("|")) continue;
            String[] fields = line.split("\\|");
            String dateTime = fields[1];
            String stepStr = fields[2];
            String distanceStr = fields[3];
            String calorieStr = fields[4];

            long timestamp = DateUtils.dateToTimestamp(dateTime);
            String macAddr = UserOperationManager.get().getMac();

            StepData entry = new StepData();
            entry.setMid(UserOperationManager.get().getUid());
            entry.setMacAddress(macAddr);
            entry.setDeviceType(1);
            entry.setTimestamp(timestamp);
            entry.setDateTimes(dateTime);
            entry.setStepDetailTimestamp(timestamp);
            // An empty field counts as 0. A non-numeric field throws.
            entry.setTotalStep(TextUtils.isEmpty(stepStr) ? 0 : Integer.parseInt(stepStr));
            // Calories arrive in tenths, so a raw 1234 becomes 123.4, kept to two decimals.
            entry.setTotalCalorie(TextUtils.isEmpty(calorieStr) ? 0.0 : Double.parseDouble(
                    NumberUtils.formatDecimal(2, Double.parseDouble(calorieStr) / 10.0 + "")));
            // Distance arrives in ten-thousandths, so a raw 12340 becomes 1.234, kept to three
            // decimals.
            entry.setTotalDistance(TextUtils.isEmpty(distanceStr) ? 0.0 : Double.parseDouble(
                    NumberUtils.formatDecimal(3, Double.parseDouble(distanceStr) / 10000.0 + "")));
            entry.setStepDetails(new ArrayList());
            records.add(entry);
        }
        return records;

    }

    private static void ignoreRealStepError(Throwable e) {
    }

    /**
     * Groups StepRecords by local day and, inside each day, by whole hour. Record times are in
     * milliseconds.
     */
    private static Iterable groupStepRecords(List records) {
        List steps = new ArrayList();
        for (Object obj : records) {
            StepRecord record = (StepRecord) obj;
            long timestampSec = record.getTime() / 1000L;
            int stepsCount = record.getStep();
            float calories = record.getCalorie();
            float distance = record.getDistance();

            String dateOnly = DateUtils.formatTimestamp(timestampSec, "yyyy-MM-dd");
            long dailyTimestamp = DateUtils.parseTimestamp(dateOnly, "yyyy-MM-dd");
            int hour = Integer.parseInt(DateUtils.formatTimestamp(timestampSec, "HH"));
            // The hour key is the record's time floored to the hour, as "yyyy-MM-dd HH:00:00". The
            // hour detail is matched on its parsed timestamp.
            String hourKey = DateUtils.formatTimestamp(timestampSec, "yyyy-MM-dd HH") + ":00:00";
            long hourlyTimestamp = DateUtils.parseTimestamp(hourKey, "yyyy-MM-dd HH:mm:ss");

            StepData dailyEntry = null;
            boolean dailyExists = false;
            int dailyIndex = 0;
            // Days are matched by exact equality of the day-start timestamp.
            for (int i = 0; i < steps.size(); i++) {
                StepData step = (StepData) steps.get(i);
                if (step.getTimestamp() == dailyTimestamp) {
                    dailyExists = true;
                    dailyIndex = i;
                    break;
                }
            }

            List<StepDetailData> hourlyEntry;
            if (!dailyExists) {
                dailyEntry = new StepData();
                dailyEntry.setTotalStep(stepsCount);
                dailyEntry.setTotalCalorie(calories);
                dailyEntry.setTotalDistance(distance);
                dailyEntry.setDeviceType(0);
                dailyEntry.setTimestamp(dailyTimestamp);
                dailyEntry.setMid(UserOperationManager.get().getUid());
                dailyEntry.setMacAddress(UserOperationManager.get().getMac());
                dailyEntry.setStepDetailTimestamp(dailyTimestamp);
                dailyEntry.setDateTimes(dateOnly);
                dailyEntry.setUpload(false);
                hourlyEntry = new ArrayList();
            } else {
                dailyEntry = (StepData) steps.get(dailyIndex);
                hourlyEntry = dailyEntry.getStepDetails();
                record.setStep(record.getStep() + stepsCount);
                record.setCalorie(record.getCalorie() + calories);
                record.setDistance(record.getDistance() + distance);
            }

            boolean hourlyExists = false;
            int hourlyIndex = 0;
            if (hourlyEntry != null) {
                for (int j = 0; j < hourlyEntry.size(); j++) {
                    if (hourlyEntry.get(j).getTimestamp() == hourlyTimestamp) {
                        hourlyExists = true;
                        hourlyIndex = j;
                        break;
                    }
                }
            } else {
                hourlyEntry = new ArrayList();
            }

            // The first record for an hour creates its detail. Later records in the same hour add
            // their steps, distance and calories to it.
            if (!hourlyExists) {
                StepDetailData hourEntry = new StepDetailData();
                hourEntry.setStepDetailTimestamp(dailyTimestamp);
                hourEntry.setRealStep(stepsCount);
                hourEntry.setRealCalorie(calories);
                hourEntry.setRealDistance(distance);
                hourEntry.setTimestamp(hourlyTimestamp);
                hourEntry.setUpload(false);
                hourEntry.setDateTimes(hourKey);
                hourEntry.setHour(hour);
                hourlyEntry.add(hourEntry);
            } else {
                StepDetailData hourDetail = hourlyEntry.get(hourlyIndex);
                hourDetail.setRealStep(hourDetail.getRealStep() + stepsCount);
                hourDetail.setRealDistance(hourDetail.getRealDistance() + distance);
                hourDetail.setRealCalorie(hourDetail.getRealCalorie() + calories);
            }

            dailyEntry.setStepDetails(hourlyEntry);
            steps.add(dailyEntry);
        }
        return steps;
    }

    /**
     * A reading of 0 yields null and nothing is stored. The post helpers skip null.
     */
    private OxygenData buildRealOxygen(Integer ox) {
        LogUtils.info(TAG, "实时血氧 ： " + ox);

        if (ox == 0) return null;


        String mac = UserOperationManager.get().getMac();
        // The summary is keyed by the start of today, and the single detail by the current second.
        // Both share the day key so the detail links to its day.
        long dayTs = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        long timestampSec = System.currentTimeMillis() / 1000L;

        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(mac);
        oxygenData.setOxygen(ox);
        oxygenData.setAvgOxygen(ox);
        oxygenData.setMinOxygen(ox);
        oxygenData.setMaxOxygen(ox);
        oxygenData.setUpload(false);
        oxygenData.setDateTimes(DateUtils.formatDate(new Date()));
        oxygenData.setTimestamp(dayTs);
        oxygenData.setOxygenDetailTimestamp(dayTs);

        OxygenDetailData detail = new OxygenDetailData();
        detail.setOxygen(ox);
        detail.setDateTimes(DateUtils.formatTimestamp(timestampSec, "yyyy-MM-dd HH:mm:ss"));
        detail.setTimestamp(timestampSec);
        detail.setOxygenDetailTimestamp(dayTs);
        detail.setUpload(false);

        List<OxygenDetailData> detailList = new ArrayList<>();
        detailList.add(detail);
        oxygenData.setOxygenDetailDataList(detailList);

        return ((HealthDataModel) model).saveRealOxygen(oxygenData);
    }

    /**
     * Builds one day's StepData from a 24-hour step packet and stores it through the model. The
     * return value is what the model's save returns.
     */
    private StepData parseDailyStepPacket(byte[] raw) {
        // The year byte is read as two unsigned digits and prefixed with "20". Month, day and hour
        // are zero-padded the same way.
        String year = String.format(Locale.ENGLISH, "20%02d", raw[5] & 0xFF);
        LogUtils.v(TAG, "run year =" + year);
        String month = String.format(Locale.ENGLISH, "%02d", raw[6] & 0xFF);
        LogUtils.v(TAG, "run mouth =" + month);
        String day = String.format(Locale.ENGLISH, "%02d", raw[7] & 0xFF);
        LogUtils.v(TAG, "run day =" + day);
        String hour = String.format(Locale.ENGLISH, "%02d", raw[8] & 0xFF);
        LogUtils.v(TAG, "run hour =" + hour);
        // The packet holds 24 cumulative step counters; turn them into per-hour increments.
        int[] stepsPerHour = new int[24];
        int prev = 0;
        int idx = 0;
        // Only i = 12, 16, ..., 104 pass the modulo test, so this reads 24 four-byte counters from
        // raw[9..104]. The packet must be at least 105 bytes long. Bytes 5 to 8 hold the date and
        // hour fields read above.
        for (int i = 9; i < 105; i++) {
            if (i % 4 == 0) {
                byte[] bytes = new byte[4];
                bytes[3] = raw[i];
                bytes[2] = raw[i - 1];
                bytes[1] = raw[i - 2];
                bytes[0] = raw[i - 3];
                int cur = NumberUtils.bytesToInt(bytes);
                int idx1 = idx++;
                // idx has already been incremented here, so the logged index is 1-based while
                // stepsPerHour is filled from 0.
                LogUtils.info(TAG, "index = " + idx + " steps = " + cur);
                // A counter lower than the previous one is treated as equal to it, so the hour
                // gets 0 instead of a negative increment. For example, cumulative 100, 250, 240,
                // 300 gives the hourly steps 100, 150, 0, 60.
                int diff = cur < prev ? prev : cur;
                stepsPerHour[idx1] = diff - prev;
                prev = diff;
            }
        }
        String dateStr = year + "-" + month + "-" + day;
        long dayTs = DateUtils.dateToTimestamp(dateStr);

        StepData step = new StepData();
        List<StepDetailData> detailList = new ArrayList();
        String mac = UserOperationManager.get().getMac();
        int totalSteps = 0;
        double totalCalories = 0.0;
        double totalDistance = 0.0;

        for (int h = 0; h < 24; h++) {
            StepDetailData detail = new StepDetailData();
            int steps = stepsPerHour[h];
            String hourStr = dateStr + " " + String.format(Locale.ENGLISH, "%02d", h) + ":00:00";
            long hourTs = DateUtils.dateTimeToTimestamp(hourStr);

            detail.setTimestamp(hourTs);
            detail.setStepDetailTimestamp(dayTs);
            detail.setDateTimes(hourStr);
            LogUtils.d(TAG, "index = " + h + " oneDayStep--实际步数增量----" + steps);

            // Without server user info, the defaults are 60 kg, 175 cm and male.
            float weight = 60.0f;
            float height = 175.0f;
            boolean isMale = true;
            ServerUserInfo uInfo = UserOperationManager.get().getServerUserInfo();
            if (uInfo != null) {
                // A height under 120 falls back to 175. Weight is cut to a whole number, and only
                // gender 1 counts as male.
                height = uInfo.getHeight() < 120 ? 175.0f : (float) uInfo.getHeight();
                weight = (int) uInfo.getWeight();
                isMale = uInfo.getGender() == 1;
            }

            // Calories per hour are steps * (0.005895 + (weight - 15) * 0.000693), formatted to
            // three decimals. With 60 kg and 1000 steps this is 1000 * 0.03708 = 37.08.
            double calories = steps > 0 ? Double.parseDouble(String.format(Locale.ENGLISH,
                    "%1$.3f", steps * (0.005895 + (weight - 15) * 0.000693))) : 0.0;
            // Distance is steps * stride factor * height / 100000, formatted to three decimals. A
            // male with 175 cm and 1000 steps gives 1000 * 72.625 / 100000 = 0.72625, which
            // becomes 0.726.
            double distance = Double.parseDouble(String.format(Locale.ENGLISH,
                    "%.3f", steps * ((isMale ? 0.415 : 0.413) * height) / 100000.0));

            // Totals are sums of the per-hour values that were already formatted, not values
            // computed from the day's total steps.
            totalSteps += steps;
            totalCalories += calories;
            totalDistance += distance;

            // Hours with no steps add nothing to the totals and are left out of the detail list,
            // so the list may hold fewer than 24 entries.
            if (steps > 0) {
                detail.setRealStep(steps);
                detail.setRealCalorie(NumberUtils.round(calories, 3));
                detail.setRealDistance(NumberUtils.round(distance, 3));
                detail.setHour(h);
                detailList.add(detail);

                LogUtils.d(TAG, "run step hasStepTemp = 0 ; time = " + hourTs + " ;  binTime = " + hourTs + " ; goal = " + steps);
                LogUtils.d(TAG, "run goal = " + steps + "  time = " + h);
            }
        }

        step.setDeviceType(2);
        step.setStepDetailTimestamp(dayTs);
        step.setMacAddress(mac);
        step.setMid(UserOperationManager.get().getUid());
        step.setDateTimes(dateStr);
        step.setTimestamp(dayTs);
        step.setTotalStep(totalSteps);
        step.setTotalCalorie(NumberUtils.round(totalCalories, 3));
        step.setTotalDistance(NumberUtils.round(totalDistance, 3));
        step.setStepDetails(detailList);

        LogUtils.d(TAG, "stepData" + step.toString());
        return ((HealthDataModel) model).saveHourlyStepData(step);
    }

    private StepData saveStepData3(StepData bleTotalData) {
        return ((HealthDataModel) model).saveRealStepData(bleTotalData);
    }

    /**
     * Reads three ints at offsets 0, 4 and 8, so data needs at least 12 bytes. Calories and
     * distance arrive in thousandths, so a raw 12345 becomes 12.345.
     */
    private StepData parseRealtimeStep(byte[] data) {
        int totalSteps = NumberUtils.readInt(data, 0);
        int calRaw = NumberUtils.readInt(data, 4);
        int distRaw = NumberUtils.readInt(data, 8);
        double calories = NumberUtils.round(calRaw, 3) / 1000.0;
        double distance = NumberUtils.round(distRaw, 3) / 1000.0;

        LogUtils.info(TAG, "ble 实时步数 = " + totalSteps
                + " ; 实时距离 = " + distance
                + " ; 实时卡路里 = " + calories);

        // Real-time steps are always stored against today, whatever day the device is on.
        long dayTs = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));

        StepData step = new StepData();
        step.setMid(UserOperationManager.get().getUid());
        step.setMacAddress(UserOperationManager.get().getMac());
        step.setDeviceType(0);
        step.setTotalStep(totalSteps);
        step.setTotalCalorie(calories);
        step.setTotalDistance(distance);
        step.setUpload(false);
        step.setTimestamp(dayTs);
        step.setDateTimes(DateUtils.formatDate(new Date()));
        step.setStepDetailTimestamp(dayTs);
        step.setStepDetails(new ArrayList());

        return ((HealthDataModel) model).saveRealStepData(step);
    }

    private StepData updateStepData2(StepData dbTotalData) {
        return ((HealthDataModel) model).updateStepData(dbTotalData);
    }

    private static void postRealOxygen2(OxygenData oxygenData) {
        if (oxygenData != null) {
            LogUtils.d(TAG, "real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }

    /**
     * The event is posted before logging, so a null stepData is still posted and then fails in
     * toString.
     */
    private static void postStepData2(StepData stepData) {
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
        LogUtils.info(TAG, "stepData = " + stepData.toString());
    }

    private static void postTjdStepData(StepData data) {
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", data));
        LogUtils.d(TAG, "tjd stepData = " + data.toString());
    }

    /**
     * Static bridge that lets callers outside this class reach updateSyncProgress.
     */
    static void callUpdateSyncProgress(HealthDataPresenter presenter, int first, int second) {
        presenter.updateSyncProgress(first, second);
    }

    private static void postBleRealStep(StepData data) {
        LogUtils.d(TAG, "ble real stepData = " + data.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", data));
    }

    /**
     * Receives the step result and deliberately does nothing with it.
     */
    private static void dropStepDataEvent(StepData data) {
    }

    private static void ignoreSportDetailError(Throwable e) {
    }

    private static void ignoreTemperatureError(Throwable e) {
    }

    private static void ignoreBloodError(Throwable e) {
    }

    /**
     * Static bridge to updateSyncState, in the same way as callUpdateSyncProgress.
     */
    static void callUpdateSyncState(HealthDataPresenter presenter, int state) {
        presenter.updateSyncState(state);
    }

    private static void ignoreStepHistoryError(Throwable e) {
    }

    private static void ignoreDailyStepError(Throwable e) {
    }

    private List convertSportDetails(SportDetailData sportDataList) {
        return ((HealthDataModel) model).getSportDetailList(sportDataList);
    }

    /**
     * Systolic and diastolic are the unsigned bytes at offsets 5 and 6. Only a reading where both
     * are 0 is discarded. One zero value is still stored.
     */
    private BloodData parseRealtimeBlood(byte[] data) {
        int systolic = data[5] & 255;
        int diastolic = data[6] & 255;
        LogUtils.info(TAG, "实时收缩压 = " + systolic + " ; 实时舒张压 = " + diastolic);
        if (systolic == 0 && diastolic == 0) return null;


        String mac = UserOperationManager.get().getMac();
        long dayTs = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        long timestampSec = System.currentTimeMillis() / 1000L;

        BloodData entry = new BloodData();
        entry.setMid(UserOperationManager.get().getUid());
        entry.setMacAddress(mac);
        entry.setAvgDBP(diastolic);
        entry.setMaxDBP(diastolic);
        entry.setMinDBP(diastolic);
        entry.setAvgSBP(systolic);
        entry.setMaxSBP(systolic);
        entry.setMinSBP(systolic);
        entry.setUpload(false);
        entry.setDateTimes(DateUtils.formatDate(new Date()));
        entry.setTimestamp(dayTs);
        entry.setBloodDetailTimestamp(dayTs);

        BloodDetailData detail = new BloodDetailData();
        detail.setDBP(diastolic);
        detail.setSBP(systolic);
        detail.setDateTimes(DateUtils.formatTimestamp(timestampSec, "yyyy-MM-dd HH:mm:ss"));
        detail.setTimestamp(timestampSec);
        detail.setBloodDetailTimestamp(dayTs);
        detail.setUpload(false);

        List<BloodDetailData> bloodList = new ArrayList<>();
        bloodList.add(detail);
        entry.setBloodDetails(bloodList);

        return ((HealthDataModel) model).saveRealBlood(entry);
    }

    /**
     * Each line is "yyyy-MM-dd HH:mm:ss|tenths". Readings are grouped into one TemperatureData per
     * day, and each new detail is added to its day.
     */
    private static Iterable parseTemperatureRecords(List data) {
        List temps = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            String line = (String) data.get(i);
            String[] fields = line.split("\\|");
            String date = fields[0].split(" ")[0];
            int rawTemp = Integer.parseInt(fields[1]);
            // The value is in tenths of a degree, so 365 becomes 36.5. Zero or negative readings
            // are dropped before any grouping.
            double temp = rawTemp * 1.0 / 10.0;
            if (temp <= 0.0) {
                continue;
            }

            long dayTs = DateUtils.dateToTimestamp(date);
            long timestamp = DateUtils.parseTimestamp(fields[0], "yyyy-MM-dd HH:mm:ss");

            TemperatureDetailData detail = new TemperatureDetailData();
            detail.setBodyTemp(temp);
            detail.setShellTemp(0.0);
            detail.setTimestamp(timestamp);
            detail.setDateTimes(fields[0]);
            detail.setDetailTimestamp(dayTs);

            boolean dayExists = false;
            if (temps.size() > 0) {
                for (int j = 0; j < temps.size(); j++) {
                    TemperatureData existing = (TemperatureData) temps.get(j);
                    if (existing.getTimestamp() == dayTs) {
                        dayExists = true;
                        List<TemperatureDetailData> detailList = existing.getTempDetailData();
                        if (detailList != null && detailList.size() > 0) {
                            boolean found = false;
                            for (int k = 0; k < detailList.size(); k++) {
                                TemperatureDetailData d = detailList.get(k);
                                if (d.getTimestamp() == timestamp && d.getShellTemp() == temp && d.getBodyTemp() == temp) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                detailList.add(detail);
                            }
                        } else {
                            if (detailList == null) {
                                detailList = new ArrayList();
                            }
                            detailList.add(detail);
                        }
                        // Min, max and average are recomputed over every body-temperature detail
                        // of the day. For example, 36.5 and 37.1 give min 36.5, max 37.1 and
                        // average 36.8.
                        double max = 0.0;
                        double min = 0.0;
                        double sum = 0.0;
                        for (int k = 0; k < detailList.size(); k++) {
                            double bt = detailList.get(k).getBodyTemp();
                            detailList.get(k).getShellTemp();
                            sum += bt;
                            if (k == 0 || min > bt) min = bt;
                            if (max < bt) max = bt;
                        }
                        double avg = detailList.size() == 0 ? 0.0 : sum / detailList.size();
                        // The day's current body and shell value is set from the most recent line,
                        // not from the maximum.
                        existing.setBodyTemp(temp);
                        existing.setShellTemp(temp);
                        existing.setMaxShellTemp(0.0);
                        existing.setMaxTemp(max);
                        existing.setMinShellTemp(0.0);
                        existing.setMinTemp(min);
                        existing.setAvgShellTemp(0.0);
                        existing.setAvgTemp(avg);
                        break;
                    }
                }
            }

            if (!dayExists) {
                List<TemperatureDetailData> detailList = new ArrayList();
                detailList.add(detail);

                TemperatureData body = new TemperatureData();
                body.setMid(UserOperationManager.get().getUid());
                body.setMacAddress(UserOperationManager.get().getMac());
                body.setTimestamp(dayTs);
                body.setDateTimes(date);
                body.setDetailTimestamp(dayTs);
                body.setBodyTemp(temp);
                body.setShellTemp(0.0);
                body.setMaxTemp(temp);
                body.setMaxShellTemp(0.0);
                body.setMinTemp(temp);
                body.setMinShellTemp(0.0);
                body.setAvgTemp(temp);
                body.setAvgShellTemp(0.0);
                body.setTempDetailData(detailList);
                temps.add(body);
            }
        }
        return temps;
    }

    private SportDetailData saveSportDetail2(SportDetailData sportDataList) {
        return ((HealthDataModel) model).saveSportDetail(sportDataList);
    }

    /**
     * The record's time is in milliseconds and is floored to its local day. Calories and distance
     * arrive in thousandths and are rounded to two decimals. For example, a raw 4567 becomes 4.57.
     */
    private Boolean saveDailyStepSummary(DailyStepRecord dailyData) {
        String date = DateUtils.formatTimestamp(dailyData.getTime() / 1000L, "yyyy-MM-dd");
        long dayTs = DateUtils.parseTimestamp(date, "yyyy-MM-dd");
        int totalSteps = dailyData.getStep();
        double calories = NumberUtils.round(dailyData.getCalorie() * 1.0 / 1000.0, 2);
        double distance = NumberUtils.round(dailyData.getDistance() * 1.0 / 1000.0, 2);

        StepData stepData = new StepData();
        stepData.setMacAddress(UserOperationManager.get().getMac());
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setTotalStep(totalSteps);
        stepData.setTotalCalorie(calories);
        stepData.setTotalDistance(distance);
        stepData.setUpload(false);
        stepData.setTimestamp(dayTs);
        stepData.setDateTimes(date);
        stepData.setStepDetailTimestamp(dayTs);
        stepData.setDeviceType(0);
        stepData.setStepDetails(new ArrayList());

        StepData saved = ((HealthDataModel) model).saveStepSummary(stepData);
        // The event carries the stored object returned by the model, not the one built here.
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", saved));

        // Always true once the save call returns.
        return true;
    }
}
