package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;
import com.crrepa.ble.conn.bean.CRPHistoryBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import app.bluetooth.WatchBleManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import heartrate.HeartRateRecord;

/**
 * Turns device readings into day-grouped heart, step, sleep and oxygen records, saves them through
 * the DataModel, and posts the results as EventMessages.
 */
public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    /**
     * Groups heart records by calendar day into HeartData, each holding its readings as
     * HeartDetailData. A record equal in both timestamp and heart value to one already in that day
     * is dropped. Min, max and avg are recomputed after each record, and heartRate takes the
     * latest record's value.
     */
    private static Iterable buildHeartDataList(List list) {
        List arrayList = new ArrayList<>();
        outer:
        for (HeartRateRecord record : (List<HeartRateRecord>) list) {
            int heart = record.getHeartRate();
            // dayTimestamp parses the date part alone, so all records of one day share it. It is
            // the grouping key matched against HeartData timestamps.
            long timestamp = record.getTime() / 1000L;
            String dateTime = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");
            String date = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd");
            long dayTimestamp = DateUtils.parseTimestamp(date, "yyyy-MM-dd");
            String mac = UserOperationManager.get().getMac();
            HeartDetailData heartDetailData = new HeartDetailData();
            heartDetailData.setHeart(heart);
            heartDetailData.setTimestamp(timestamp);
            heartDetailData.setDateTimes(dateTime);
            heartDetailData.setDetailTimestamp(dayTimestamp);
            if (arrayList.size() > 0) {
                for (HeartData heartData : (List<HeartData>) arrayList) {
                    if (heartData.getTimestamp() == dayTimestamp) {
                        List<HeartDetailData> heartDetails = heartData.getHeartDetails();
                        int avgHeart = 0;
                        if (heartDetails != null && heartDetails.size() > 0) {
                            int index = 0;
                            while (true) {
                                if (index >= heartDetails.size()) {
                                    heartDetails.add(heartDetailData);
                                    break;
                                }
                                HeartDetailData existing = heartDetails.get(index);
                                // skip a reading that is already stored
                                if (existing.getTimestamp() == timestamp && existing.getHeart() == heart) {
                                    break;
                                }
                                index++;
                            }
                        } else {
                            if (heartDetails == null) {
                                heartDetails = new ArrayList<>();
                            }
                            heartDetails.add(heartDetailData);
                        }
                        int sum = 0;
                        int minHeart = 0;
                        int maxHeart = 0;
                        // Min is seeded from the first value. Max starts at 0, which works for
                        // non-negative readings.
                        for (int j = 0; j < heartDetails.size(); j++) {
                            int value = heartDetails.get(j).getHeart();
                            if (j == 0 || minHeart > value) {
                                minHeart = value;
                            }
                            if (maxHeart < value) {
                                maxHeart = value;
                            }
                            sum += value;
                        }
                        if (heartDetails.size() != 0) {
                            // This is integer division, so 70 and 75 average to 72.
                            avgHeart = sum / heartDetails.size();
                        }
                        heartData.setHeartRate(heart);
                        heartData.setMaxHeart(maxHeart);
                        heartData.setMinHeart(minHeart);
                        heartData.setAvgHeart(avgHeart);
                        // The record joined an existing day, so no new day entry is created below.
                        continue outer;
                    }
                }
            }
            List<HeartDetailData> details = new ArrayList<>();
            details.add(heartDetailData);
            HeartData heartData = new HeartData();
            heartData.setMid(UserOperationManager.get().getUid());
            heartData.setMacAddress(mac);
            heartData.setTimestamp(dayTimestamp);
            heartData.setDateTimes(date);
            heartData.setDetailTimestamp(dayTimestamp);
            heartData.setAvgHeart(heart);
            heartData.setMaxHeart(heart);
            heartData.setMinHeart(heart);
            heartData.setHeartRate(heart);
            heartData.setHeartDetails(details);
            arrayList.add(heartData);
        }
        return arrayList;
    }

    /**
     * Expects "…|yyyy-MM-dd HH:mm:ss|bpm". Fewer than three '|' fields, or a middle field without
     * a space, throws. A non-numeric bpm throws NumberFormatException. Only 40 to 200 inclusive is
     * saved; anything else returns null.
     */
    private HeartData parseRealHeartData(String str) {
        String substring = str.split("\\|")[1].split(" ")[0];
        String substring2 = str.split("\\|")[1].split(" ")[1];
        String substring3 = str.split("\\|")[2];
        String str2 = TAG2;
        LogUtils.r(str2, "TJD实时心率 ： " + substring3);
        if (!TextUtils.isEmpty(substring3) && Integer.parseInt(substring3) >= 40 && Integer.parseInt(substring3) <= 200) {
            int parseInt = Integer.parseInt(substring3);
            String mac = UserOperationManager.get().getMac();
            long dayTimestamp = DateUtils.parseDate(substring);
            long detailTimestamp = DateUtils.parseTimestamp(substring + " " + substring2, "yyyy-MM-dd HH:mm:ss");
            HeartData heartData = new HeartData();
            heartData.setMid(UserOperationManager.get().getUid());
            heartData.setMacAddress(mac);
            heartData.setAvgHeart(parseInt);
            heartData.setMaxHeart(parseInt);
            heartData.setMinHeart(parseInt);
            heartData.setHeartRate(parseInt);
            heartData.setUpload(false);
            heartData.setDateTimes(substring);
            heartData.setTimestamp(dayTimestamp);
            // Both objects use the day timestamp as the detail key, while the detail also keeps
            // the exact reading time.
            heartData.setDetailTimestamp(dayTimestamp);
            HeartDetailData heartDetailData = new HeartDetailData();
            heartDetailData.setHeart(parseInt);
            heartDetailData.setDateTimes(substring + " " + substring2);
            heartDetailData.setTimestamp(detailTimestamp);
            heartDetailData.setDetailTimestamp(dayTimestamp);
            heartDetailData.setUpload(false);
            ArrayList arrayList = new ArrayList();
            arrayList.add(heartDetailData);
            heartData.setHeartDetails(arrayList);
            return ((DataModel) model).saveHeartData(heartData);
        }
        return null;
    }

    private OxygenData buildOxygenData(CRPHistoryBloodOxygenInfo cRPHistoryBloodOxygenInfo) {
        int bo = cRPHistoryBloodOxygenInfo.getBo();
        LogUtils.r(TAG2, "实时血氧 ： " + bo);
        // A reading of 0 is not saved and null is returned. postOxygenData2 posts nothing for
        // null.
        if (bo == 0) {
            return null;
        }
        String mac = UserOperationManager.get().getMac();
        // The date-only round trip gives the day key, while the date-time round trip keeps the
        // reading's time.
        long dayTimestamp = DateUtils.parseDate(DateUtils.formatDate(cRPHistoryBloodOxygenInfo.getDate()));
        long detailTimestamp = DateUtils.parseDateTime(DateUtils.formatDateTime(cRPHistoryBloodOxygenInfo.getDate()));
        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(mac);
        oxygenData.setOxygen(bo);
        oxygenData.setAvgOxygen(bo);
        oxygenData.setMinOxygen(bo);
        oxygenData.setMaxOxygen(bo);
        oxygenData.setUpload(false);
        oxygenData.setDateTimes(DateUtils.formatDate(cRPHistoryBloodOxygenInfo.getDate()));
        oxygenData.setTimestamp(dayTimestamp);
        oxygenData.setOxygenDetailTimestamp(dayTimestamp);
        OxygenDetailData oxygenDetailData = new OxygenDetailData();
        oxygenDetailData.setOxygen(bo);
        oxygenDetailData.setDateTimes(DateUtils.formatDateTime(cRPHistoryBloodOxygenInfo.getDate()));
        oxygenDetailData.setTimestamp(detailTimestamp);
        oxygenDetailData.setOxygenDetailTimestamp(dayTimestamp);
        oxygenDetailData.setUpload(false);
        ArrayList arrayList = new ArrayList();
        arrayList.add(oxygenDetailData);
        oxygenData.setOxygenDetailDataList(arrayList);
        return ((DataModel) model).saveOxygenData(oxygenData);
    }

    /**
     * Builds one night. The second info gives endDay and the first gives the segments. Each
     * segment is dated on the begin day or endDay, and totals are summed before saving through the
     * model.
     */
    private SleepData buildSleepData(CRPSleepInfo cRPSleepInfo, CRPSleepInfo cRPSleepInfo2) {
        String endDay = DateUtils.formatDate(cRPSleepInfo2.getDate());
        long dayTimestamp = DateUtils.parseTimestamp(endDay, "yyyy-MM-dd");
        String str = TAG2;
        LogUtils.d(str, "sleepEndDay = " + endDay);
        Calendar instance = Calendar.getInstance();
        try {
            // dateFormat is shared by the whole instance. SimpleDateFormat keeps state while
            // parsing, so calls on one presenter must not overlap across threads.
            Date date = this.dateFormat.parse(endDay);
            Objects.requireNonNull(date);
            instance.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Field 5 is Calendar.DATE, so the begin day is the day before endDay. If parsing fails
        // the calendar keeps the current time, and the begin day becomes the day before today.
        instance.add(5, -1);
        String format = this.dateFormat.format(instance.getTime());
        LogUtils.d(str, "sleepBeginDay = " + format);
        String mac = UserOperationManager.get().getMac();
        SleepData sleepData = new SleepData();
        ArrayList<SleepDetailData> arrayList = new ArrayList<>();
        List<CRPSleepInfo.DetailBean> details = cRPSleepInfo.getDetails();
        boolean nextDay = false;
        String str2 = "";
        String str3 = str2;
        int i = 0;
        int i2 = 0;
        int i4 = 0;
        int i5 = 0;
        for (int i6 = 0; i6 < details.size(); i6++) {
            CRPSleepInfo.DetailBean detailBean = details.get(i6);
            SleepDetailData sleepDetailData = new SleepDetailData();
            int startTime = detailBean.getStartTime();
            int endTime = detailBean.getEndTime();
            int type = detailBean.getType();
            // Start and end are minutes of the day, so 1395 becomes 23:15.
            int i7 = startTime / 60;
            startTime %= 60;
            int i8 = endTime / 60;
            endTime %= 60;
            String str4 = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(i7)) + ":" + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(startTime));
            String str5 = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(i8)) + ":" + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(endTime));
            String str6 = TAG2;
            LogUtils.d(str6, "sleepBeginTime = " + str4 + " ; sleepEndTime = " + str5 + " ; mode = " + type);
            // Fall-asleep time is the first segment's start, always dated on the begin day. With
            // no segments, the fall-asleep and awake times stay empty strings.
            if (i6 == 0) {
                str2 = format + " " + str4 + ":00";
            }
            // Segments belong to the previous day until one passes midnight or starts before 13:00
            boolean crossesMidnight = false;
            if (!nextDay) {
                if (i7 > i8) {
                    crossesMidnight = true;
                    nextDay = true;
                } else if (i7 <= 12) {
                    nextDay = true;
                }
            }
            // Once nextDay is set it stays set. A segment that crosses midnight begins on the
            // begin day and ends on endDay, and every later segment lies wholly on endDay. For
            // example, 22:00-23:30 stays on the begin day, 23:30-01:15 starts on the begin day and
            // ends on endDay, and 01:15-06:00 lies on endDay. A first segment starting at 10:00 is
            // already placed on endDay.
            String str7 = ((crossesMidnight || !nextDay) ? format : endDay) + " " + str4 + ":00";
            String str8 = ((crossesMidnight || nextDay) ? endDay : format) + " " + str5 + ":00";
            LogUtils.d(str6, "sleepDetailBeginDate = " + str7 + " ; sleepDetailEndDate = " + str8);
            long beginTimestamp = DateUtils.parseTimestamp(str7, "yyyy-MM-dd HH:mm:ss");
            long endTimestamp = DateUtils.parseTimestamp(str8, "yyyy-MM-dd HH:mm:ss");
            long j = endTimestamp - beginTimestamp;
            // Segments of zero or negative length are neither stored nor counted, but their end
            // still becomes the awake time below.
            if (j > 0) {
                // Type 0 adds to awake time and awake count, type 1 to light sleep, and any other
                // type to deep sleep. Total sleep is light plus deep only.
                if (type == 0) {
                    i4 = (int) (i4 + j);
                    i5++;
                } else if (type == 1) {
                    i = (int) (i + j);
                } else {
                    i2 = (int) (i2 + j);
                }
                sleepDetailData.setBeginTime(beginTimestamp);
                sleepDetailData.setEndTime(endTimestamp);
                sleepDetailData.setSleepBeginMode(type);
                sleepDetailData.setSleepDuration(j);
                sleepDetailData.setSleepDetailTimestamp(dayTimestamp);
                sleepDetailData.setBeginDateTimes(str7);
                sleepDetailData.setEndDateTimes(str8);
                LogUtils.d(str6, "sleepDetailData = " + sleepDetailData.toString());
                arrayList.add(sleepDetailData);
            }
            str3 = str8;
        }
        sleepData.setMid(UserOperationManager.get().getUid());
        sleepData.setMacAddress(mac);
        sleepData.setTimestamp(dayTimestamp);
        sleepData.setDateTimes(endDay);
        sleepData.setSleepDetailTimestamp(dayTimestamp);
        sleepData.setFallSleepTime(str2);
        sleepData.setAwakeTime(str3);
        sleepData.setLightSleepDuration(i);
        sleepData.setDeepSleepDuration(i2);
        sleepData.setAwakeDuration(i4);
        sleepData.setTotalSleepDuration(i + i2);
        sleepData.setAwakeCount(i5);
        sleepData.setSleepDetails(arrayList);
        return ((DataModel) model).saveSleepData(sleepData);
    }

    private List uploadSportDetail(SportDetailData sportDetailData) {
        return ((DataModel) model).saveSportDetail(sportDetailData);
    }

    private StepData parseStepPacket(byte[] bArr) {
        String format = String.format(Locale.ENGLISH, "20%02d", Integer.valueOf(bArr[3] & 0xff));
        String str = TAG2;
        LogUtils.v(str, "run year =" + format);
        String format2 = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(bArr[2] & 0xff));
        LogUtils.v(str, "run mouth =" + format2);
        String format3 = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(bArr[1] & 0xff));
        LogUtils.v(str, "run day =" + format3);
        // Bytes 1, 2 and 3 hold day, month and two-digit year. The hourly values are 4-byte ints
        // starting at offset 4, and byte 0 is not read here.
        int length = (bArr.length - 4) / 4;
        // There is one slot per hour. A packet of 104 bytes or more carries over 24 values and
        // throws ArrayIndexOutOfBoundsException. Bytes past the last full group of four are
        // ignored.
        int[] iArr = new int[24];
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        while (i2 < length) {
            int i5 = i3 + 1;
            int value = NumberUtils.bytesToInt(bArr, (i2 * 4) + 4);
            // For device type 10 the per-hour values are stored as they arrive.
            if (WatchBleManager.getInstance().getDeviceType() == 10) {
                iArr[i3] = value;
            } else {
                // other devices report running totals, so store the increase
                if (value < i4) {
                    value = i4;
                }
                // i4 holds the last running total. A value below it is clamped, so that hour
                // yields 0 and the baseline is not lowered. For example, 100, 250, 240, 400 gives
                // 100, 150, 0, 150.
                iArr[i3] = value - i4;
                i4 = value;
            }
            i2++;
            i3 = i5;
        }
        String str2 = format + "-" + format2 + "-" + format3;
        long dayTimestamp = DateUtils.parseDate(str2);
        StepData stepData = new StepData();
        ArrayList arrayList = new ArrayList();
        String mac = UserOperationManager.get().getMac();
        int i6 = 0;
        double d = 0.0;
        double d2 = 0.0;
        for (int i7 = 0; i7 < 24; i7++) {
            StepDetailData stepDetailData = new StepDetailData();
            int i8 = iArr[i7];
            String str3 = format + "-" + format2 + "-" + format3 + " " + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(i7)) + ":00:00";
            long hourTimestamp = DateUtils.parseDateTime(str3);
            stepDetailData.setTimestamp(hourTimestamp);
            stepDetailData.setStepDetailTimestamp(dayTimestamp);
            stepDetailData.setDateTimes(str3);
            LogUtils.d(str, "oneDayStep--实际步数增量 ---- " + i8);
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            int height;
            int weight;
            boolean z;
            if (serverUserInfo != null) {
                // Heights below 120 are replaced by 175. With no user info, weight 60, height 175
                // and the 0.415 factor are used.
                height = serverUserInfo.getHeight() < 120 ? 175 : serverUserInfo.getHeight();
                weight = (int) serverUserInfo.getWeight();
                z = serverUserInfo.getGender() == 1;
            } else {
                weight = 60;
                z = true;
                height = 175;
            }
            // Calorie is steps × ((weight − 15) × 0.000693 + 0.005895). At weight 60 the factor is
            // 0.03708, so 1000 steps gives 37.08. Locale.ENGLISH keeps '.' as the separator so
            // Double.parseDouble accepts the 3-decimal string. Hours with no positive steps give
            // 0.
            double doubleValue = i8 > 0 ? Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f", new Object[]{Double.valueOf(i8 * ((weight - 15.0F) * 0.000693d + 0.005895d))})) : 0.0;
            Locale locale = Locale.ENGLISH;
            Object[] objArr = new Object[1];
            // Distance is steps × factor × height / 100000, with factor 0.415 when gender is 1 and
            // 0.413 otherwise. At height 175 with factor 0.415, 1000 steps gives 0.72625, which is
            // formatted to 0.726.
            objArr[0] = Double.valueOf(i8 * ((z ? 0.415d : 0.413d) * (float) height) / 100000.0d);
            double parseDouble = Double.parseDouble(String.format(locale, "%.3f", objArr));
            // Totals add every hour's value, including hours that get no detail row.
            i6 += i8;
            d2 += doubleValue;
            d += parseDouble;
            // Only hours with a positive increase become detail rows, so the list can hold fewer
            // than 24 entries.
            if (i8 > 0) {
                stepDetailData.setRealStep(i8);
                stepDetailData.setRealCalorie(NumberUtils.round(doubleValue, 3));
                stepDetailData.setRealDistance(NumberUtils.round(parseDouble, 3));
                stepDetailData.setHour(i7);
                arrayList.add(stepDetailData);
                LogUtils.d(str, "run step hasStepTemp = 0 ; time = " + hourTimestamp + " ;  binTime = " + hourTimestamp + " ; goal = " + i8);
                LogUtils.d(str, "run goal = " + i8 + "  time = " + i7);
            }
        }
        stepData.setDeviceType(2);
        stepData.setStepDetailTimestamp(dayTimestamp);
        stepData.setMacAddress(mac);
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setDateTimes(str2);
        stepData.setTimestamp(dayTimestamp);
        stepData.setTotalStep(i6);
        stepData.setTotalCalorie(NumberUtils.round(d2, 3));
        stepData.setTotalDistance(NumberUtils.round(d, 3));
        stepData.setStepDetails(arrayList);
        return ((DataModel) model).saveDeviceStepData(stepData);
    }

    private StepData saveStepData(StepData stepData) {
        return ((DataModel) model).saveStepData(stepData);
    }

    /**
     * The throwable is discarded: nothing is logged or rethrown.
     */
    private static void ignoreStepSaveError(Throwable th) {
    }

    /**
     * Each row must split into exactly 7 '|' fields: date, a time whose part before ':' is the
     * hour, steps at index 3, distance at 4 and calorie at 5. Other rows are skipped. Rows are
     * grouped by day, and rows for the same hour merge into one detail.
     */
    private static Iterable buildStepDataList(String[] strArr, String[] strArr2) {
        double d;
        double d2;
        ArrayList arrayList = new ArrayList();
        for (String str : strArr) {
            String[] split = str.split("\\|");
            if (split.length == 7) {
                String str2 = split[0];
                String str3 = split[1];
                int parseInt = TextUtils.isEmpty(split[3]) ? 0 : Integer.parseInt(split[3]);
                if (TextUtils.isEmpty(split[4])) {
                    d = 0.0;
                } else {
                    // Raw distance is divided by 10000 and raw calorie by 10, then formatted to
                    // two decimals. For example, 12345 becomes 1.2345 before formatting. An empty
                    // field counts as 0, and non-numeric text throws NumberFormatException.
                    d = Double.parseDouble(NumberUtils.formatDecimal(2, (Double.parseDouble(split[4]) / 10000.0d) + ""));
                }
                if (TextUtils.isEmpty(split[5])) {
                    d2 = 0.0;
                } else {
                    d2 = Double.parseDouble(NumberUtils.formatDecimal(2, (Double.parseDouble(split[5]) / 10.0d) + ""));
                }
                long dayTimestamp = DateUtils.parseDate(str2);
                String str4 = str2 + " " + String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(Integer.parseInt(str3.split(":")[0]))}) + ":00:00";
                long hourTimestamp = DateUtils.parseTimestamp(str4, "yyyy-MM-dd HH:mm:ss");
                String mac = UserOperationManager.get().getMac();
                StepDetailData stepDetailData = new StepDetailData();
                stepDetailData.setRealStep(parseInt);
                stepDetailData.setRealCalorie(d2);
                stepDetailData.setRealDistance(d);
                stepDetailData.setTimestamp(hourTimestamp);
                stepDetailData.setDateTimes(str4);
                stepDetailData.setHour(Integer.parseInt(str3.split(":")[0]));
                stepDetailData.setStepDetailTimestamp(dayTimestamp);
                if (arrayList.size() > 0) {
                    Iterator it = arrayList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            StepData stepData = (StepData) it.next();
                            if (stepData.getTimestamp() == dayTimestamp) {
                                List<StepDetailData> stepDetails = stepData.getStepDetails();
                                if (stepDetails == null || stepDetails.size() <= 0) {
                                    if (stepDetails == null) {
                                        stepDetails = new ArrayList<>();
                                    }
                                    stepDetails.add(stepDetailData);
                                } else {
                                    int i2 = 0;
                                    while (true) {
                                        if (i2 >= stepDetails.size()) {
                                            stepDetails.add(stepDetailData);
                                            break;
                                        }
                                        StepDetailData stepDetailData2 = stepDetails.get(i2);
                                        if (stepDetailData2.getHour() == stepDetailData.getHour()) {
                                            int realStep = stepDetailData2.getRealStep() + stepDetailData.getRealStep();
                                            double realCalorie = stepDetailData2.getRealCalorie() + stepDetailData.getRealCalorie();
                                            double realDistance = stepDetailData2.getRealDistance() + stepDetailData.getRealDistance();
                                            // A merged hour takes the later row's timestamp and
                                            // sums steps, calorie and distance. Day totals are
                                            // raised by the same row below.
                                            stepDetailData2.setTimestamp(stepDetailData.getTimestamp());
                                            stepDetailData2.setRealStep(realStep);
                                            stepDetailData2.setRealCalorie(realCalorie);
                                            stepDetailData2.setRealDistance(realDistance);
                                            break;
                                        }
                                        i2++;
                                    }
                                }
                                stepData.setTotalStep(stepData.getTotalStep() + parseInt);
                                stepData.setTotalDistance(stepData.getTotalDistance() + d);
                                stepData.setTotalCalorie(stepData.getTotalCalorie() + d2);
                                stepData.setStepDetails(stepDetails);
                                break;
                            }
                        } else {
                            // No day matched, so a new StepData is started. The loop breaks right
                            // after the add, so the iterator is not used after the list changes.
                            List<StepDetailData> arrayList2 = new ArrayList<>();
                            arrayList2.add(stepDetailData);
                            StepData stepData2 = new StepData();
                            stepData2.setMid(UserOperationManager.get().getUid());
                            stepData2.setMacAddress(mac);
                            stepData2.setStepDetailTimestamp(dayTimestamp);
                            stepData2.setDeviceType(1);
                            stepData2.setTimestamp(dayTimestamp);
                            stepData2.setDateTimes(str2);
                            stepData2.setTotalStep(parseInt);
                            stepData2.setTotalCalorie(d2);
                            stepData2.setTotalDistance(d);
                            stepData2.setStepDetails(arrayList2);
                            arrayList.add(stepData2);
                            break;
                        }
                    }
                } else {
                    List<StepDetailData> arrayList3 = new ArrayList<>();
                    arrayList3.add(stepDetailData);
                    StepData stepData3 = new StepData();
                    stepData3.setMid(UserOperationManager.get().getUid());
                    stepData3.setMacAddress(mac);
                    stepData3.setStepDetailTimestamp(dayTimestamp);
                    stepData3.setDeviceType(1);
                    stepData3.setTimestamp(dayTimestamp);
                    stepData3.setDateTimes(str2);
                    stepData3.setTotalStep(parseInt);
                    stepData3.setTotalCalorie(d2);
                    stepData3.setTotalDistance(d);
                    stepData3.setStepDetails(arrayList3);
                    arrayList.add(stepData3);
                }
            }
        }
        return arrayList;
    }

    private static void postRealHeartData(HeartData heartData) {
        LogUtils.d(TAG2, "tjd real heart = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_real_heart_data", heartData));
    }

    private static void ignoreRealHeartError(Throwable th) {
    }

    private HeartData saveHeartData2(HeartData heartData) {
        return ((DataModel) model).saveHeartData(heartData);
    }

    private static void postHeartData2(HeartData heartData) {
        String str = TAG2;
        LogUtils.r(str, "HeTang history heartData = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
    }

    private static void ignoreHeartError(Throwable th) {
    }

    private static void postSleepData(SleepData sleepData) {
        EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", sleepData));
    }

    private static void ignoreSleepPostError(Throwable th) {
    }

    private static void postOxygenData2(OxygenData oxygenData) {
        if (oxygenData != null) {
            String str = TAG2;
            LogUtils.d(str, "real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }

    private static void ignoreOxygenPostError(Throwable th) {
    }

    /**
     * Only the first element is posted. A null or empty list posts nothing.
     */
    private static void postSportData(List list) {
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", list.get(0)));
        }
    }

    private static void ignoreSportPostError(Throwable th) {
    }

    private static final String TAG2 = HealthDataPresenter.class.getSimpleName();
    private boolean syncing;
    // SimpleDateFormat（工厂）转换器，将一种字符串日期格式转换为Date
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private ArrayList cachedItems = new ArrayList();

}
