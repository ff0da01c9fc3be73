package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.res.StringResourceIds;
import android.text.TextUtils;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataServiceContract;
import mvp.contract.DataModel;

public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private static final String TAG2 = HealthDataPresenter.class.getSimpleName();
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must only be used by one parse
     * at a time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private boolean syncing;

    private ArrayList cachedItems = new ArrayList();


    /*║
      ║
      ║ Bluetooth 响应
      ║
      ╚══════════════════════════════════════════════════════════*/

    private HeartData parseHeartData2(int type, byte[] bytes, byte[] byteCommands) {
        HeartData heartData = new HeartData();
        List<HeartDetailData> heartDetailList = new ArrayList<>();
        String macAddress = UserOperationManager.get().getMac();
        long detailTimestamp = 0;
        String dateTime = "";

        // 当天的心率总和
        int sumHeart = 0;
        // 当前心率（有则为最后更新的）
        int curHeart = 0;
        // 当前心率次数
        int detailCount = 0;
        // 最小心率
        int minHeart = 0;
        // 最大心率
        int maxHeart = 0;


        for (int i = 0; i < type; i++) {
            // Record i is 7 bytes long and starts at 7*i + 5, after a 5-byte header. byteCommands
            // must hold at least 5 + 7*type bytes, and bytes at least 7. For example, i = 2 copies
            // bytes 19 to 25.
            System.arraycopy(byteCommands, 7 * i + 5, bytes, 0, 7);

            LogUtils.d(TAG2, "heart byte =" + ByteUtils.bytesToHex(bytes));

            // The year byte is an offset from 2000, read unsigned, so 0x18 (24) becomes "2024".
            String year = String.format(Locale.ENGLISH, "20%02d", bytes[0] & 0xff);
            LogUtils.d(TAG2, "heart year =" + year);
            String month = String.format(Locale.ENGLISH, "%02d", bytes[1] & 0xFF);
            LogUtils.d(TAG2, "heart mouth =" + month);
            String day = String.format(Locale.ENGLISH, "%02d", bytes[2] & 0xFF);
            LogUtils.d(TAG2, "heart day =" + day);
            String hour = String.format(Locale.ENGLISH, "%02d", bytes[3] & 0xFF);
            LogUtils.d(TAG2, "heart hour =" + hour);
            String minute = String.format(Locale.ENGLISH, "%02d", bytes[4] & 0xFF);
            LogUtils.d(TAG2, "heart minute =" + minute);
            String second = String.format(Locale.ENGLISH, "%02d", bytes[5] & 0xFF);
            LogUtils.d(TAG2, "heart second =" + second);
            int heart = bytes[6] & 0xFF;
            LogUtils.d(TAG2, "heart hearts =" + heart);
            String dateTimes;
            long timestamp;

            // Samples with a zero heart rate are skipped entirely. If every sample is zero,
            // dateTime stays empty, detailTimestamp stays 0, and all the statistics stay 0.
            if (heart > 0) {
                dateTimes = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
                timestamp = DateUtils.dateTimeToTimestamp(dateTimes);
                dateTime = year + "-" + month + "-" + day;
                // detailTimestamp is midnight of the sample's day. The last valid sample decides
                // the day used for the whole summary.
                detailTimestamp = DateUtils.dateTimeToTimestamp(dateTime + " " + "00:00:00");
                sumHeart += heart;
                // A minHeart of 0 means "not set yet". Valid samples are always above 0, so no
                // real sample is confused with it.
                if (0 == minHeart || minHeart > heart) {
                    minHeart = heart;
                }
                if (maxHeart < heart) {
                    maxHeart = heart;
                }

                detailCount++;
                curHeart = heart;


                HeartDetailData heartDetailData = new HeartDetailData();
                heartDetailData.setHeart(heart);
                heartDetailData.setDateTimes(dateTimes);
                heartDetailData.setDetailTimestamp(detailTimestamp);
                heartDetailData.setTimestamp(timestamp);
                heartDetailList.add(heartDetailData);

            }
        }
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(macAddress);
        heartData.setDetailTimestamp(detailTimestamp);
        // The summary timestamp is the start of the day, not the time of any sample.
        heartData.setTimestamp(detailTimestamp);
        // This is integer division, so 70 and 71 average to 70. The zero check covers a batch with
        // no valid samples.
        heartData.setAvgHeart(detailCount == 0 ? 0 : sumHeart / detailCount);
        heartData.setMaxHeart(maxHeart);
        heartData.setMinHeart(minHeart);
        heartData.setHeartRate(curHeart);
        heartData.setDateTimes(dateTime);
        heartData.setHeartDetails(heartDetailList);
        return ((DataModel) model).saveHeartData(heartData);// 保存数据
    }

    private static void postHeartData3(HeartData heartData) {
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
    }

    private static void postSportData5(List listSportData) {
        // Only the first element is wrapped in the event. A null or empty list produces nothing.
        if (listSportData != null && listSportData.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", listSportData.get(0)));
        }
    }

    private SportExtraData parseSportExtraData(byte[] oriBytes, byte[] byteCommands) {
        // The year comes from oriBytes[5], while month through second come from
        // byteCommands[6..10]. Steps start at byteCommands[11], and the heart rate is
        // byteCommands[15], read unsigned.
        int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", oriBytes[5]));
        String month = String.format(Locale.ENGLISH, "%02d", byteCommands[6]);
        String day = String.format(Locale.ENGLISH, "%02d", byteCommands[7]);
        String hour = String.format(Locale.ENGLISH, "%02d", byteCommands[8]);
        String minute = String.format(Locale.ENGLISH, "%02d", byteCommands[9]);
        String second = String.format(Locale.ENGLISH, "%02d", byteCommands[10]);
        int step = NumberUtils.bytesToInt(byteCommands, 11);
        int heartValue = (byteCommands[15] & 0xFF);
        LogUtils.record(TAG2, "year = " + year + " month = " + month + " day = " + day + " hour = " + hour + " minute = " + minute + " second = " + second + " step = " + step + " heart = " + heartValue);

        String dateTime = year + "-" + month + "-" + day;
        String timeTime = hour + ":" + minute + ":" + second;//12:10:22
        String finish = dateTime + " " + timeTime;
        long timestamp = DateUtils.dateTimeToTimestamp(dateTime + " " + timeTime);

        SportExtraData sportExtraData = new SportExtraData(UserOperationManager.get().getMac(),
                UserOperationManager.get().getUid(), timestamp, finish, step, heartValue);
        // 保存数据
        return ((DataModel) model).saveSportExtraData(sportExtraData);
    }


    private SportDetailData saveSportDetail3(SportDetailData bean) {
        return ((DataModel) model).saveSportDetailData(bean);
    }

    private SportDetailData saveSportDetail4(SportDetailData bean) {
        return ((DataModel) model).saveSportDetailData(bean);
    }

    private static void postBloodData3(BloodData bean) {
        if (bean != null) {
            LogUtils.d(TAG2, "real blood = " + bean.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bean));
        }
    }


    private static void postTemperatureData(TemperatureData data) {
        // There is no null check here, so data must be non-null or toString throws.
        LogUtils.d(TAG2, "tjd history temperatureData = " + data.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_temp_data", data));
    }

    private static void postGlucoseData(GlucoseData data) {
        if (data != null) {
            LogUtils.d(TAG2, "real oxygen = " + data.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_glucose_data", data));
        }
    }

    /**
     * Rows from index 2 onward are parsed. Each row has the form "date time|sbp|dbp". The result
     * is one BloodData per day, each holding its readings as details.
     */
    private static Iterable parseBloodData(String[] byteCommand) {
        List<BloodData> listBloodData = new ArrayList<>();
        for (int i = 2; i < byteCommand.length; i++) {
            String[] row = byteCommand[i].split("\\|");
            String date = row[0];
            String[] dateArr = date.split(" ");
            String dateNow = dateArr[0];
            String[] dateNowArr = dateNow.split("-");
            // Builds the day key with a zero-padded month and day, so a month of 3 and a day of 5
            // become 03 and 05.
            String m = dateNowArr[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dateNowArr[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dateNowArr[2]));
            String time = date;
            String sbpStr = row[1];
            String dbpStr = row[2];
            int sbp, dbp;
            // Rows with an empty or non-positive SBP or DBP are skipped. Non-numeric text throws
            // NumberFormatException.
            if (TextUtils.isEmpty(sbpStr) || Integer.valueOf(sbpStr) <= 0 || TextUtils.isEmpty(dbpStr) || Integer.valueOf(dbpStr) <= 0)
                continue;

            sbp = Integer.parseInt(sbpStr);
            dbp = Integer.parseInt(dbpStr);
            long dateTimestamp = DateUtils.dateToTimestamp(m);
            long timestamp = DateUtils.parseToTimestamp(time, "yyyy-MM-dd HH:mm:ss");

            String macAddress = UserOperationManager.get().getMac();

            BloodDetailData bloodDetailData = new BloodDetailData();
            bloodDetailData.setTimestamp(timestamp);
            bloodDetailData.setDateTimes(time);
            bloodDetailData.setBloodDetailTimestamp(dateTimestamp);
            bloodDetailData.setSBP(sbp);
            bloodDetailData.setDBP(dbp);


            // 查找是否有相同的表头，有则累加，没有则新建
            boolean isFindTable = false;

            // Readings are grouped by day-start timestamp. Within a day, a reading with the same
            // timestamp, SBP and DBP is added only once.
            for (BloodData bloodData : listBloodData) {


                if (bloodData.getTimestamp() == dateTimestamp) {
                    List<BloodDetailData> dataList = bloodData.getBloodDetails();

                    if (null != dataList && dataList.size() > 0) {

                        boolean isFindDetail = false;
                        for (int j = 0; j < dataList.size(); j++) {
                            BloodDetailData bloodDetailData1 = dataList.get(j);

                            if (bloodDetailData1.getTimestamp() == timestamp && bloodDetailData1.getSBP() == sbp
                                    && bloodDetailData1.getDBP() == dbp) {
                                isFindDetail = true;
                                break;
                            }
                        }
                        if (!isFindDetail) {
                            dataList.add(bloodDetailData);

                        }
                    } else {
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        dataList.add(bloodDetailData);

                    }
                    int tempSBP = 0, tempDBP = 0;

                    // The averages are recomputed over all details after each row, using integer
                    // division. For example, 120 and 131 give 125. Note that dbp1 holds the SBP
                    // value.
                    for (int j = 0; j < dataList.size(); j++) {
                        int dbp2 = dataList.get(j).getDBP();
                        int dbp1 = dataList.get(j).getSBP();
                        tempDBP += dbp2;
                        tempSBP += dbp1;
                    }


                    tempDBP = dataList.size() == 0 ? 0 : tempDBP / dataList.size();
                    tempSBP = dataList.size() == 0 ? 0 : tempSBP / dataList.size();
                    bloodData.setAvgDBP(tempDBP);
                    bloodData.setAvgSBP(tempSBP);

                    isFindTable = true;
                    break;
                }
            }

            // The first reading of a day creates the entry and seeds both averages with that
            // reading.
            if (!isFindTable) {
                List<BloodDetailData> list = new ArrayList<>();
                list.add(bloodDetailData);
                BloodData bloodData = new BloodData();
                bloodData.setMid(UserOperationManager.get().getUid());
                bloodData.setMacAddress(macAddress);
                bloodData.setTimestamp(dateTimestamp);
                bloodData.setDateTimes(m);
                bloodData.setBloodDetailTimestamp(dateTimestamp);
                bloodData.setAvgSBP(sbp);
                bloodData.setAvgDBP(dbp);
                bloodData.setBloodDetails(list);
                listBloodData.add(bloodData);
            }
        }
        return listBloodData;
    }

    private BloodData saveBloodData2(BloodData bean) {
        return ((DataModel) model).saveBloodData(bean);
    }

    private TemperatureData saveTemperatureData(TemperatureData bean) {
        return ((DataModel) model).saveTemperatureData(bean);
    }

    /**
     * Byte 5 holds the reading, read unsigned. A value of 0 returns null without saving, so
     * callers must handle null.
     */
    private GlucoseData parseGlucoseData(byte[] byteCommand, byte[] oriBytes) {
        int data = byteCommand[5] & 0xff;
        LogUtils.record(TAG2, "实时血糖 ： " + data);

        if (data == 0) return null;

        String macAddress = UserOperationManager.get().getMac();
        // The summary uses local midnight of today, while the detail uses the current time in
        // seconds.
        long timestamp = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        long detailTimestamp = System.currentTimeMillis() / 1000;

        GlucoseData glucoseData = new GlucoseData();
        glucoseData.setMid(UserOperationManager.get().getUid());
        glucoseData.setMacAddress(macAddress);
        glucoseData.setGlucose(data);
        glucoseData.setAvgGlucose(data);
        glucoseData.setMinGlucose(data);
        glucoseData.setMaxGlucose(data);
        glucoseData.setUpload(false);
        glucoseData.setDateTimes(DateUtils.formatDate(new Date()));
        glucoseData.setTimestamp(timestamp);
        glucoseData.setGlucoseDetailTimestamp(timestamp);

        GlucoseDetailData glucoseDetailData = new GlucoseDetailData();
        glucoseDetailData.setGlucose(data);
        glucoseDetailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        glucoseDetailData.setTimestamp(detailTimestamp);
        glucoseDetailData.setGlucoseDetailTimestamp(timestamp);
        glucoseDetailData.setUpload(false);

        List<GlucoseDetailData> list = new ArrayList<>();
        list.add(glucoseDetailData);
        glucoseData.setGlucoseDetailDataList(list);
        return ((DataModel) model).saveGlucoseData(glucoseData);
    }

    /**
     * When offline, binding is abandoned. The user sees a toast, the bind state is cleared,
     * "bind_fail" is sent, and an attached view is told to stop loading. view may be null here.
     */
    private void bindDevice(int startDate, int endDate, String modelType, String bleKey) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            showDeviceParams(startDate, endDate, modelType, UserOperationManager.get().getMac(), bleKey);
        } else {
            AppUtils.showToast(AppUtils.getString(StringResourceIds.string_connect_net));
            clearBindState();
            EventBus.getDefault().post(new EventMessage("bind_fail", null));
            if (null != view) {
                ((DataServiceContract) view).hideLoading();
                ((DataServiceContract) view).onBindFailed();
            }
        }
    }

    /**
     * Sleep frame layout: bytes 3-4 hold a big-endian length, bytes 5-7 hold the day sleep
     * started, and 3-byte stage records (mode, hour, minute) start at byte 8. For example, 0x00
     * 0x21 gives sumIndex 33, so (33 - 3) / 3 = 10 records.
     */
    private SleepData parseSleepData(byte[] oldBytes) {
        int hiB = (oldBytes[3] << 8) & 0xff00;
        int sumIndex = (oldBytes[4] & 0xff) | hiB;
        String year = String.format(Locale.ENGLISH, "20%02d", (oldBytes[5] & 0xff));
        String month = String.format(Locale.ENGLISH, "%02d", (oldBytes[6] & 0xff));
        String day = String.format(Locale.ENGLISH, "%02d", (oldBytes[7] & 0xff));
        String startSleepDay = year + "-" + month + "-" + day;
        LogUtils.d(TAG2, "sleepBeginDay = " + startSleepDay);

        Calendar calendar = Calendar.getInstance();
        // If the date does not parse, the calendar keeps the current time, so the summary falls on
        // tomorrow relative to now. requireNonNull throws NullPointerException, which this catch
        // does not handle.
        try {
            Date date = dateFormat.parse(startSleepDay);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The summary is keyed to the day after sleep began, at local midnight, in seconds.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long timestamp = calendar.getTime().getTime() / 1000;
        String finish = dateFormat.format(calendar.getTime());
        LogUtils.d(TAG2, "sleepEndDay = " + finish);

        String mac = UserOperationManager.get().getMac();
        int time = (sumIndex - 3) / 3;

        SleepData sleepData = new SleepData();

        byte[] sleepIndexByte = new byte[3];
        byte[] sleepIndexByte2 = new byte[3];
        String sleepDetailBeginDate = "";
        String sleepDetailEndDate = "";
        int lightSleepDuration = 0, deepSleepDuration = 0, awakeDuration = 0;
        List<SleepDetailData> sleepDetailList = new ArrayList<>();

        boolean isNextDay = false;
        int awakeCount = 0;
        String fallSleepTime = "";

        for (int i = 0; i < time; i++) {
            System.arraycopy(oldBytes, (3 * i) + 8, sleepIndexByte, 0, 3);

            // The last record has no successor, so it only ends the previous segment. n records
            // give at most n - 1 segments.
            if (i + 1 != time) {
                SleepDetailData sleepDetailData = new SleepDetailData();
                System.arraycopy(oldBytes, (3 * (i + 1)) + 8, sleepIndexByte2, 0, 3);

                byte mode = sleepIndexByte[0];

                // Hour and minute are read as signed bytes and reduced by one period only, so 25
                // becomes 01 and 61 becomes 01.
                int hour = sleepIndexByte[1];

                if (hour >= 24) {
                    hour -= 24;
                }

                int min = sleepIndexByte[2];

                if (min >= 60) {
                    min -= 60;
                }

                int hour2 = sleepIndexByte2[1];

                if (hour2 >= 24) {
                    hour2 -= 24;
                }

                int min2 = sleepIndexByte2[2];

                if (min2 >= 60) {
                    min2 -= 60;
                }

                String sleepBeginTime = String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", min);
                String sleepEndTime = String.format(Locale.ENGLISH, "%02d", hour2) + ":" + String.format(Locale.ENGLISH, "%02d", min2);
                LogUtils.d(TAG2, "sleepBeginTime = " + sleepBeginTime + " ; sleepEndTime = " + sleepEndTime + " ; mode = " + mode);

                // 本段跨过零点：开始在前一天，结束在下一天
                boolean crossMidnight = false;
                // Once isNextDay is set it stays set for the rest of the night. If the start hour
                // is greater than the end hour, the segment crosses midnight. If the start hour is
                // 12 or less before any crossing, the segment already lies on the next day. For
                // example, 23:30 to 00:15 begins on the start day and ends on the finish day,
                // while a first segment of 01:00 to 02:00 lies wholly on the finish day.
                if (!isNextDay) {
                    // 下一天采用新日期
                    if (hour > hour2) {
                        crossMidnight = true;
                        isNextDay = true;
                    } else if (hour <= 12) {
                        isNextDay = true;
                    }
                }

                sleepDetailBeginDate = (crossMidnight || !isNextDay ? startSleepDay : finish) + " " + sleepBeginTime + ":00";
                sleepDetailEndDate = (isNextDay ? finish : startSleepDay) + " " + sleepEndTime + ":00";
                // The fall-asleep time is the first segment's begin, even if that segment is later
                // dropped for a non-positive duration.
                if (i == 0) {
                    fallSleepTime = sleepDetailBeginDate;
                }
                LogUtils.d(TAG2, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);

                long beginTime = DateUtils.parseToTimestamp(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                long endTime = DateUtils.parseToTimestamp(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");

                long duration = endTime - beginTime;
                // Segments with zero or negative duration are left out of the totals and the
                // detail list, but they still move sleepDetailEndDate.
                if (duration > 0) {
                    // 0：清醒，1：浅睡，其余：深睡
                    if (mode == 0) {
                        awakeDuration += duration;
                        awakeCount++;
                    } else if (mode == 1) {
                        lightSleepDuration += duration;
                    } else {
                        deepSleepDuration += duration;
                    }

                    sleepDetailData.setBeginTime(beginTime);
                    sleepDetailData.setEndTime(endTime);
                    sleepDetailData.setSleepBeginMode(mode);
                    sleepDetailData.setSleepDuration(duration);
                    sleepDetailData.setSleepDetailTimestamp(timestamp);
                    sleepDetailData.setBeginDateTimes(sleepDetailBeginDate);
                    sleepDetailData.setEndDateTimes(sleepDetailEndDate);
                    LogUtils.d(TAG2, "sleepDetailData = " + sleepDetailData.toString());
                    sleepDetailList.add(sleepDetailData);
                }
            }
        }
        sleepData.setMid(UserOperationManager.get().getUid());
        sleepData.setMacAddress(mac);
        sleepData.setTimestamp(timestamp);
        // The summary is dated by the wake day (finish), not by the day sleep began.
        sleepData.setDateTimes(finish);
        sleepData.setSleepDetailTimestamp(timestamp);
        sleepData.setFallSleepTime(fallSleepTime);
        // The awake time is the end of the last segment built. It is empty if there were fewer
        // than two records.
        sleepData.setAwakeTime(sleepDetailEndDate);
        sleepData.setLightSleepDuration(lightSleepDuration);
        sleepData.setDeepSleepDuration(deepSleepDuration);
        sleepData.setAwakeDuration(awakeDuration);
        // The total counts light and deep sleep only; awake time is excluded.
        sleepData.setTotalSleepDuration(lightSleepDuration + deepSleepDuration);
        sleepData.setAwakeCount(awakeCount);
        sleepData.setSleepDetails(sleepDetailList);

        return ((DataModel) model).saveSleepData(sleepData);
    }

    private static void onSportDetailSaved(SportDetailData sportDetailData) {
    }

    private static void onSportDetailResult(SportDetailData sportDetailData) {
    }

    private static void onBloodDataSaved(BloodData bloodData) {
    }

    private static void onBooleanResult(Boolean aBoolean) {
    }

    private static void onSportExtraSaved(SportExtraData sportExtraData) {
    }

    private static void handleSaveError(Throwable throwable) {
    }

    private static void handleQueryError(Throwable throwable) {
    }

    private static void handleUpdateError(Throwable throwable) {
    }

    private static void handleDeleteError(Throwable throwable) {
    }

    private static void handleUploadError(Throwable throwable) {
    }

    private static void handleFetchError(Throwable throwable) {
    }

    private static void handleConnectError(Throwable throwable) {
    }

    private static void handleLoadError(Throwable throwable) {
    }

    private static void handleSyncError(Throwable throwable) {
    }

    /**
     * A single live reading fills average, minimum, maximum and current heart rate alike. It is
     * keyed to today's local midnight and marked as not uploaded.
     */
    private HeartData saveRealtimeHeart(int heart, int status, byte[] oriBytes) {
        String macAddress = UserOperationManager.get().getMac();
        long timestamp = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
        // The detail time is the current time in seconds, not a time taken from the device frame.
        long detailTimestamp = System.currentTimeMillis() / 1000;

        HeartData heartData = new HeartData();
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(macAddress);
        heartData.setAvgHeart(heart);
        heartData.setMaxHeart(heart);
        heartData.setMinHeart(heart);
        heartData.setHeartRate(heart);
        heartData.setUpload(false);
        heartData.setDateTimes(DateUtils.formatDate(new Date()));
        heartData.setTimestamp(timestamp);
        heartData.setDetailTimestamp(timestamp);

        HeartDetailData heartDetailData = new HeartDetailData();
        heartDetailData.setHeart(heart);
        heartDetailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        heartDetailData.setTimestamp(detailTimestamp);
        heartDetailData.setDetailTimestamp(timestamp);
        heartDetailData.setStatus(status);
        heartDetailData.setUpload(false);
        List<HeartDetailData> list = new ArrayList<>();
        list.add(heartDetailData);
        heartData.setHeartDetails(list);
        return ((DataModel) model).saveHeartData(heartData);
    }


}
