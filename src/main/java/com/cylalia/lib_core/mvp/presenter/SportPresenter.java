package com.cylalia.lib_core.mvp.presenter;

import app.res.StringResourceIds;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPHistoryBloodPressureInfo;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.StravaAuthorize;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.StravaUploader;

import app.bluetooth.WatchBleManager;
import org.greenrobot.eventbus.EventBus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.contract.DataModel;
import mvp.contract.DataServiceContract;
import contract.SportContract;

import okhttp3.ResponseBody;

import health.BloodPressureItem;

public class SportPresenter extends BluetoothDataPresenter implements SportContract {
    private static final String TAG2 = "oy";

    private SportDetailData currentSport;

    private long lastSyncTime;
    private boolean waiting;
    private boolean handled;
    private String dateText;
    /**
     * Work posted to this handler runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Locale.ENGLISH keeps the formatted digits ASCII whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private int syncIndex = 0;
    private int syncCount = 0;
    private StringBuffer dataBuffer = new StringBuffer();
    private StringBuffer detailBuffer = new StringBuffer();
    private ArrayList bloodList = new ArrayList();
    private ArrayList heartList = new ArrayList();
    private ArrayList oxygenList = new ArrayList();
    private boolean syncing;
    /**
     * -1 means no sport has been seen yet for clearGpsIfChanged.
     */
    private long currentSportId = -1;

    public SportPresenter(DataServiceContract dataService) {
        super(dataService);
    }


    private void clearBindState2() {
        // 清除绑定缓存
        SPUtils.edit(context)
                .putString("bind_device_timestamp", "")
                .putString("bind_device_randomnumber", "")
                .putString("bind_device_server_sessionkey", "")
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .apply();

        // Disconnect runs before the stored device is cleared and the watch binding is released.
        BleManager.getInstance().disconnect();
        BleManager.getInstance().clearDevice();
        WatchBleManager.getInstance().unbind();

        // 通知页面更新
        EventBus.getDefault().post(new EventMessage("bind_fail", null));

        // 提示用户
        if (view != null) {
            ((DataServiceContract) view).showMessage(context.getString(StringResourceIds.app_time_error));
        }
    }

    private static void onSaveDone(Boolean result) {}

    private OxygenData buildOxygenData(CRPBloodOxygenInfo info) {
        List<Integer> list = info.getList();
        // An empty or null list yields null and nothing is stored. postOxygenData guards for that
        // null.
        if (list != null && list.size() != 0) {
            String mac = UserOperationManager.get().getMac();
            long startTime = info.getStartTime();
            List<OxygenDetailData> detailList = new ArrayList<>();
            int sum = 0;
            int min = 0;
            int max = 0;
            for (int i = 0; i < list.size(); i++) {
                int oxygen = list.get(i).intValue();
                if (oxygen != 0) {
                    // Readings are spaced getTimeInterval() minutes apart in seconds from
                    // startTime. With an interval of 5, slot 3 is startTime + 900. Zero slots are
                    // skipped but still advance i, so later readings keep their true time.
                    long timestamp = info.getTimeInterval() * 60 * i + startTime;
                    OxygenDetailData detailData = new OxygenDetailData();
                    detailData.setOxygen(oxygen);
                    detailData.setDateTimes(DateUtils.formatTime(timestamp, "yyyy-MM-dd HH:mm:ss"));
                    detailData.setTimestamp(timestamp);
                    detailData.setOxygenDetailTimestamp(startTime);
                    detailData.setUpload(false);
                    detailList.add(detailData);
                    sum += oxygen;
                    // Zero means "not yet set" for min and max. This works because zero readings
                    // never reach this point.
                    if (min == 0 || min > oxygen) {
                        min = oxygen;
                    }
                    if (max == 0 || max < oxygen) {
                        max = oxygen;
                    }
                }
            }
            OxygenData oxygenData = new OxygenData();
            oxygenData.setMid(UserOperationManager.get().getUid());
            oxygenData.setMacAddress(mac);
            oxygenData.setOxygen(sum / detailList.size());
            oxygenData.setAvgOxygen(sum / detailList.size());
            oxygenData.setMinOxygen(min);
            oxygenData.setMaxOxygen(max);
            oxygenData.setUpload(false);
            oxygenData.setDateTimes(DateUtils.formatDate(new Date(startTime)));
            oxygenData.setTimestamp(startTime);
            oxygenData.setOxygenDetailTimestamp(startTime);
            oxygenData.setOxygenDetailDataList(detailList);
            return ((DataModel) model).insertOxygenData(oxygenData);
        }
        return null;
    }

    private static void onOxygenBuildError(Throwable throwable) {}

    private static void onSaveError(Throwable throwable) {}

    private static void onOxygenPostError(Throwable throwable) {}

    private static void onHeartError(Throwable throwable) {}

    private static void onMtkOxygenError(Throwable throwable) {}

    // 解析 "时间|血氧值" 格式的实时血氧
    private OxygenData parseMtkOxygen(String text) {
        // The text must be "yyyy-MM-dd HH:mm:ss|value". A missing "|" throws
        // ArrayIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
        String dateTime = text.split("\\|")[0];
        int oxygen = Integer.parseInt(text.split("\\|")[1]);
        LogUtils.i(TAG2, "MTK实时血氧 ： " + oxygen);
        String mac = UserOperationManager.get().getMac();
        long dayTimestamp = DateUtils.parseTime(dateTime.split(" ")[0], "yyyy-MM-dd");
        long timestamp = DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss");
        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(mac);
        // A single real-time reading is the summary's value, average, minimum and maximum alike.
        oxygenData.setOxygen(oxygen);
        oxygenData.setAvgOxygen(oxygen);
        oxygenData.setMinOxygen(oxygen);
        oxygenData.setMaxOxygen(oxygen);
        oxygenData.setUpload(false);
        oxygenData.setDateTimes(dateTime.split(" ")[0]);
        // The summary row is keyed by the start of the day, and the detail keeps the exact reading
        // time.
        oxygenData.setTimestamp(dayTimestamp);
        oxygenData.setOxygenDetailTimestamp(dayTimestamp);
        OxygenDetailData detailData = new OxygenDetailData();
        detailData.setOxygen(oxygen);
        detailData.setDateTimes(dateTime);
        detailData.setTimestamp(timestamp);
        detailData.setOxygenDetailTimestamp(dayTimestamp);
        detailData.setUpload(false);
        List<OxygenDetailData> detailList = new ArrayList<>();
        detailList.add(detailData);
        oxygenData.setOxygenDetailDataList(detailList);
        return ((DataModel) model).insertOxygenData(oxygenData);
    }

    // 按日期合并血氧数据
    private static Iterable groupOxygenData(List list) {
        List<OxygenData> oxygenDataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String[] parts = ((String) list.get(i)).split("\\|");
            String day = parts[0].split(" ")[0];
            String value = parts[1];
            // Entries with an empty or non-positive value are dropped. A non-numeric value throws
            // NumberFormatException from Integer.valueOf.
            if (!TextUtils.isEmpty(value) && Integer.valueOf(value).intValue() > 0) {
                int oxygen = Integer.parseInt(value);
                long dayTimestamp = DateUtils.getDayTimestamp(day);
                long timestamp = DateUtils.parseTime(parts[0], "yyyy-MM-dd HH:mm:ss");
                String mac = UserOperationManager.get().getMac();
                OxygenDetailData detailData = new OxygenDetailData();
                detailData.setTimestamp(timestamp);
                detailData.setDateTimes(parts[0]);
                detailData.setOxygenDetailTimestamp(dayTimestamp);
                detailData.setOxygen(oxygen);

                boolean merged = false;
                if (oxygenDataList.size() > 0) {
                    for (OxygenData oxygenData : oxygenDataList) {
                        if (oxygenData.getTimestamp() == dayTimestamp) {
                            List<OxygenDetailData> details = oxygenData.getOxygenDetailDataList();
                            if (details != null && details.size() > 0) {
                                boolean exists = false;
                                for (int j = 0; j < details.size(); j++) {
                                    OxygenDetailData existing = details.get(j);
                                    // A detail is a duplicate only when both timestamp and value
                                    // match. The same time with a different value is kept as a
                                    // second detail.
                                    if (existing.getTimestamp() == timestamp && existing.getOxygen() == oxygen) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    details.add(detailData);
                                }
                            } else {
                                if (details == null) {
                                    details = new ArrayList<>();
                                }
                                details.add(detailData);
                            }
                            int sum = 0;
                            for (int j = 0; j < details.size(); j++) {
                                sum += details.get(j).getOxygen();
                            }
                            int avg;
                            if (details.size() == 0) {
                                avg = 0;
                            } else {
                                avg = sum / details.size();
                            }
                            oxygenData.setOxygen(avg);
                            oxygenData.setAvgOxygen(avg);
                            // Once a day has merged more than one reading, only the average is
                            // recomputed. Min and max are set to 0 here, unlike a new day, which
                            // copies the single reading into both.
                            oxygenData.setMaxOxygen(0);
                            oxygenData.setMinOxygen(0);
                            merged = true;
                            break;
                        }
                    }
                }
                if (merged) {
                    continue;
                }

                List<OxygenDetailData> details = new ArrayList<>();
                details.add(detailData);
                OxygenData oxygenData = new OxygenData();
                oxygenData.setMid(UserOperationManager.get().getUid());
                oxygenData.setMacAddress(mac);
                oxygenData.setTimestamp(dayTimestamp);
                oxygenData.setDateTimes(day);
                oxygenData.setOxygenDetailTimestamp(dayTimestamp);
                oxygenData.setMinOxygen(oxygen);
                oxygenData.setMaxOxygen(oxygen);
                oxygenData.setOxygen(oxygen);
                oxygenData.setAvgOxygen(oxygen);
                oxygenData.setOxygenDetailDataList(details);
                oxygenDataList.add(oxygenData);
            }
        }
        return oxygenDataList;
    }

    private HeartData parseHeartData(int mHeartCount, byte[] lenBytes, byte[] heartBytes) {

        String mac = UserOperationManager.get().getMac();
        int maxHeart = 0;
        int minHeart = 0;
        int avgHeart = 0;
        int avgCount = 0;
        int heartRate = 0;
        List<HeartDetailData> heartDetailDataList = new ArrayList<>();


        String year = "";
        String mouth = "";
        String day = "";
        String hour = "";
        String minute = "";
        String seconds = "";
        int year0 = 0;
        int mouth0 = 0;
        int day0 = 0;

        for (int i = 0; i < mHeartCount; i++) {
            //心率数据
            byte[] heartByte = new byte[8];
            // Each record is 8 bytes, and record i starts at offset i * 8. lenBytes must hold at
            // least mHeartCount * 8 bytes, or arraycopy throws.
            System.arraycopy(lenBytes, i * 8, heartByte, 0, heartByte.length);

            // The bit positions below index into this reversed copy, not into the bytes as
            // received.
            byte[] timeByte = NumberUtils.reverseBytes(heartByte);
            LogUtils.i(TAG2, ByteUtils.toHexString(timeByte));

            //年(6) 月(4) 日(5) 时(5) 分(6) 秒(6)
            year0 = (timeByte[4] >> 2) & 0xFF;
            mouth0 = ((timeByte[4] & 3) << 2) | ((timeByte[5] >> 6) & 3);
            day0 = (timeByte[5] >> 1 & 0x1f);
            int hour0 = ((timeByte[5] & 1) << 4) | ((timeByte[6] >> 4) & 0xf);
            int minute0 = ((timeByte[6] & 0xf) << 2) | ((timeByte[7] >> 6) & 3);
            int seconds0 = (timeByte[7] & 0x3F);

            // Byte 3 of the reversed record is the heart rate, masked with 0xFF so values above
            // 127 stay positive.
            int heart = timeByte[3] & 0xFF;

            // The 6-bit year is printed after a literal "20", so only years 2000 to 2063 can be
            // expressed. Locale.ENGLISH keeps the digits ASCII for the date parsing that follows.
            year = String.format(Locale.ENGLISH, "20%02d", (year0));
            LogUtils.i(TAG2, "heart year =" + year);

            mouth = String.format(Locale.ENGLISH, "%02d", (mouth0));
            LogUtils.i(TAG2, "heart mouth =" + mouth);

            day = String.format(Locale.ENGLISH, "%02d", (day0));
            LogUtils.i(TAG2, "heart day =" + day);

            hour = String.format(Locale.ENGLISH, "%02d", (hour0));
            LogUtils.i(TAG2, "heart hour =" + hour);

            minute = String.format(Locale.ENGLISH, "%02d", (minute0));
            LogUtils.i(TAG2, "heart minute =" + minute);

            seconds = String.format(Locale.ENGLISH, "%02d", (seconds0));
            LogUtils.i(TAG2, "heart seconds =" + seconds);

            if (heart != 0) {
                //如果当前时间心率不为空则保留
                avgHeart = avgHeart + heart;
                avgCount++;

                //最大心率
                if (maxHeart < heart) maxHeart = heart;
                //最小心率
                if (minHeart == 0) {
                    minHeart = heart;
                } else {
                    if (minHeart > heart) minHeart = heart;
                }
                String yearMouthDay = year + "-" + mouth + "-" + day;
                long timestamp = DateUtils.getDayTimestamp(yearMouthDay);

                long detailTimestamp = DateUtils.getDateTimeTimestamp(yearMouthDay + " " + hour + ":" + minute + ":" + seconds);

                HeartDetailData detailData = new HeartDetailData();
                detailData.setHeart(heart);
                detailData.setDateTimes(yearMouthDay + " " + hour + ":" + minute + ":" + seconds);
                detailData.setTimestamp(detailTimestamp);
                detailData.setDetailTimestamp(timestamp);
                detailData.setUpload(false);
                heartDetailDataList.add(detailData);
            } else {
                // A zero reading adds no detail row and does not move heartRate. heartRate
                // therefore ends as the last non-zero reading.
                heart = heartRate;
            }
            heartRate = heart;
        }

        // The summary row takes its day from the last record, including zero readings. All records
        // are assumed to fall on that one day.
        String yearMouthDay = year + "-" + mouth + "-" + day;
        long timestamp = DateUtils.getDayTimestamp(yearMouthDay);
        HeartData heartData = new HeartData();
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(mac);
        heartData.setAvgHeart(avgHeart / avgCount);
        heartData.setMaxHeart(maxHeart);
        heartData.setMinHeart(minHeart);
        heartData.setHeartRate(heartRate);
        heartData.setUpload(false);
        heartData.setDateTimes(yearMouthDay);
        heartData.setTimestamp(timestamp);
        heartData.setDetailTimestamp(timestamp);
        heartData.setHeartDetails(heartDetailDataList);
        LogUtils.i(TAG2, "heart = " + heartData.toString());

        return ((DataModel) model).insertHeartData(heartData);
    }


    private HeartData saveHeartData(HeartData heartData) {
        DataModel dataModel = (DataModel) model;
        return dataModel.insertHeartData(heartData);
    }


    private void clearGpsIfChanged(SportDetailData currentSport) {
        long id = currentSport.getSport_id();
        // GPS strings on the given sport are cleared only the first time its id is seen.
        // currentSportId starts at -1, so the first sport always gets cleared.
        if (currentSportId != id) {
            currentSportId = id;
            currentSport.setGpsCoordinateArr("");
            currentSport.setGpsRoundArr("");
            currentSport.setGpsMinuteArr("");
        }
    }



    private BloodData buildBloodData(CRPHistoryBloodPressureInfo historyBloodPressureInfo) {
        int sbp = historyBloodPressureInfo.getSbp();
        int dbp = historyBloodPressureInfo.getDbp();
        LogUtils.i(TAG2, "实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
        // A 0/0 pair is treated as no measurement and returns null without storing anything. A
        // pair with only one side zero is still stored.
        if (!(sbp == 0 && dbp == 0)) {
            String mac = UserOperationManager.get().getMac();
            // Both timestamps come from the same reading date. The day-start value links the
            // detail to its summary row.
            long timestamp = DateUtils.getDayTimestamp(DateUtils.formatDate(historyBloodPressureInfo.getDate()));
            long detailTimestamp = DateUtils.getDateTimeTimestamp(DateUtils.formatDateTime(historyBloodPressureInfo.getDate()));

            //存储主表数据
            BloodData bloodData = new BloodData();
            bloodData.setMid(UserOperationManager.get().getUid());
            bloodData.setMacAddress(mac);
            bloodData.setAvgDBP(dbp);
            bloodData.setMaxDBP(dbp);
            bloodData.setMinDBP(dbp);
            bloodData.setAvgSBP(sbp);
            bloodData.setMaxSBP(sbp);
            bloodData.setMinSBP(sbp);
            bloodData.setUpload(false);
            bloodData.setDateTimes(DateUtils.formatDate(historyBloodPressureInfo.getDate()));
            bloodData.setTimestamp(timestamp);
            bloodData.setBloodDetailTimestamp(timestamp);

            //存储子表数据
            BloodDetailData detailData = new BloodDetailData();
            detailData.setDBP(dbp);
            detailData.setSBP(sbp);
            detailData.setDateTimes(DateUtils.formatDateTime(historyBloodPressureInfo.getDate()));
            detailData.setTimestamp(detailTimestamp);
            detailData.setBloodDetailTimestamp(timestamp);
            detailData.setUpload(false);

            List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
            bloodDetailDataList.add(detailData);

            bloodData.setBloodDetails(bloodDetailDataList);

            return saveBloodData(bloodData);
        }
        return null;
    }

    private BloodData saveBloodData(BloodData bloodData) {
        DataModel dataModel = (DataModel) model;
        return dataModel.insertBloodData(bloodData);
    }


    private static void postHeartData(HeartData heartData) {
        // 通知UI
        LogUtils.i(TAG2, "tjd history heartData = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
    }

    private static void postHistoryBloodData(BloodData bloodData) {
        LogUtils.i(TAG2, "HeTang history bloodData = " + bloodData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bloodData));
    }

    // 待上传到strava的运动数据
    private List pendingDataList;

    private void uploadStravaAt(int index) {
        if (TextUtils.isEmpty(AppConfig2.selectedDevice)) return;

        // When the index runs past the end, the pending list is dropped, which ends the upload
        // chain. With no selected device, it returns early and the list is kept.
        if (pendingDataList == null || pendingDataList.isEmpty() || pendingDataList.size() <= index) {
            pendingDataList = null;
            return;
        }

        SportDetailData bean = (SportDetailData) pendingDataList.get(index);
        LogUtils.w("sync", "needUploadStravaList sport:" + bean);

        StravaUploader.upload(AppConfig2.selectedDevice, bean, new StravaUploader.OAuthCallback() {
            @Override
            public void onTokenExpired() {
                LogUtils.w("sync", "list strava token 失效");
                // 调用 刷新的方法
                String json = (String) SPUtils.get(SportPresenter.this.context, "strava_oauth", "");
                if (!TextUtils.isEmpty(json)) {
                    StravaAuthorize.StravaToken temp = new Gson().fromJson(json, StravaAuthorize.StravaToken.class);
                    if (!TextUtils.isEmpty(temp.getRefresh_token())) {
                        SportPresenter.this.refreshStravaToken(temp.getRefresh_token());
                    }
                }
            }

            @Override
            public void onSuccess(ResponseBody body) {
                new StringBuilder().append("strava 上传成功").append(bean.getId());
                // 数据修改
                bean.setUpLoadStrava(true);
                ((DataModel) SportPresenter.this.model).updateSportData(bean);
                // Success and failure both hand index + 1 on. A failure leaves the sport's Strava
                // flag unset.
                SportPresenter.relayHeartUpdate(SportPresenter.this, index + 1);
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append("strava fail:").append(msg);
                SportPresenter.relayHeartUpdate(SportPresenter.this, index + 1);
            }
        });
    }

    private static Iterable groupBloodData(List res) {

        // 设置数据的平均值、(平均值)、最小值、最大值
        List<BloodData> finalBloodDataList = new ArrayList<>();
        for (BloodPressureItem itemData : (List<BloodPressureItem>) res) {
            int avg_ssb = itemData.getSbp();
            int avg_dbp = itemData.getDbp();
            //时间戳 毫秒转秒
            long timestamp = itemData.getTime() / 1000;
            //dateTime 年月日 时：分：秒
            String dateTime = DateUtils.formatTime(timestamp, "yyyy-MM-dd HH:mm:ss");
            String yearMouthDay = DateUtils.formatTime(timestamp, "yyyy-MM-dd");
            // The day string is parsed back so every reading of a calendar day shares one key for
            // grouping.
            long yearMouthDayTimeStamp = DateUtils.parseTime(yearMouthDay, "yyyy-MM-dd");
            String mac = UserOperationManager.get().getMac();
            int max_ssb = avg_ssb;
            int min_ssb = avg_ssb;
            int max_dbp = avg_dbp;
            int min_avg_dbp = avg_dbp;
            //保存血压子表数据
            BloodDetailData detailData = new BloodDetailData();
            detailData.setSBP(avg_ssb);
            detailData.setDBP(avg_dbp);
            detailData.setTimestamp(timestamp);
            detailData.setDateTimes(dateTime);
            detailData.setUpload(false);
            detailData.setBloodDetailTimestamp(yearMouthDayTimeStamp);

            // This stays true only if no existing row matches the day. The loop breaks on the
            // first match.
            boolean newMianBl = true;
            if (finalBloodDataList.size() > 0) {
                for (BloodData bloodData : finalBloodDataList) {
                    //说明之前已经存在这个日期 只需要在原有的基础上修改值
                    if (bloodData.getTimestamp() == yearMouthDayTimeStamp) {
                        List<BloodDetailData> details = bloodData.getBloodDetails();
                        if (details != null && details.size() > 0) {
                            //如果不为空 则更新
                            boolean haveBL = true;
                            for (int i = 0; i < details.size(); i++) {
                                BloodDetailData bloodDetailData = details.get(i);
                                //说明当前集合有这个子数据 则舍弃
                                if (bloodDetailData.getTimestamp() == timestamp) {
                                    haveBL = true;
                                    break;
                                } else {
                                    haveBL = false;
                                }
                            }
                            if (haveBL) {
                                //如果有则忽略
                            } else {
                                //如果集合中没有对应的子表数据 则添加
                                details.add(detailData);
                            }
                        } else {
                            //说明之前是缺测  则重新插入集合
                            if (details == null) {
                                details = new ArrayList<>();
                            }
                            details.add(detailData);
                        }
                        // Min, max and average are rebuilt over every detail of the day. The first
                        // detail seeds the minimums so that zero is not taken as a floor.
                        max_ssb = 0;
                        max_dbp = 0;
                        min_ssb = 0;
                        min_avg_dbp = 0;
                        int sum_ssb = 0;
                        int sum_dbp = 0;
                        for (int i = 0; i < details.size(); i++) {
                            int ssb = details.get(i).getSBP();
                            int dbp = details.get(i).getDBP();
                            if (i == 0) {
                                min_ssb = ssb;
                                min_avg_dbp = dbp;
                            } else {
                                if (min_ssb > ssb) {
                                    min_ssb = ssb;
                                }
                                if (min_avg_dbp > dbp) {
                                    min_avg_dbp = dbp;
                                }
                            }
                            if (max_dbp < dbp) {
                                max_dbp = dbp;
                            }
                            if (max_ssb < ssb) {
                                max_ssb = ssb;
                            }
                            sum_dbp = sum_dbp + dbp;
                            sum_ssb = sum_ssb + ssb;
                        }
                        int avgSSBP = details.size() == 0 ? 0 : sum_ssb / details.size();
                        int avgDBP = details.size() == 0 ? 0 : sum_dbp / details.size();

                        bloodData.setMinSBP(min_ssb);
                        bloodData.setMinDBP(min_avg_dbp);
                        bloodData.setMaxSBP(max_ssb);
                        bloodData.setMaxDBP(max_dbp);
                        bloodData.setAvgSBP(avgSSBP);
                        bloodData.setAvgDBP(avgDBP);

                        //跳出主表循环
                        newMianBl = false;
                        break;
                    }
                    //不存在这个日期
                    else {
                        newMianBl = true;
                    }
                }
            }

            //不存在这个日期 就新创建
            if (newMianBl) {
                max_ssb = avg_ssb;
                max_dbp = avg_dbp;
                min_ssb = avg_ssb;
                min_avg_dbp = avg_dbp;
                List<BloodDetailData> details = new ArrayList<>();
                details.add(detailData);

                BloodData bloodData = new BloodData();
                bloodData.setMid(UserOperationManager.get().getUid());
                bloodData.setMacAddress(mac);
                bloodData.setTimestamp(yearMouthDayTimeStamp);
                bloodData.setDateTimes(yearMouthDay);
                bloodData.setBloodDetailTimestamp(yearMouthDayTimeStamp);
                bloodData.setAvgDBP(avg_dbp);
                bloodData.setAvgSBP(avg_ssb);
                bloodData.setMaxDBP(max_dbp);
                bloodData.setMaxSBP(max_ssb);
                bloodData.setMinDBP(max_dbp);
                bloodData.setMinSBP(min_ssb);
                bloodData.setBloodDetails(details);
                finalBloodDataList.add(bloodData);
            }
        }

        return finalBloodDataList;
    }

    /**
     * No null check here, so bean must be non-null.
     */
    private static void postMtkOxygen(OxygenData bean) {
        LogUtils.d(TAG2, "mtk real oxygen = " + bean.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", bean));
    }

    private static void postOxygenData(OxygenData oxygenData) {
        // buildOxygenData returns null for an empty reading list. Only non-null data is posted.
        if (oxygenData != null) {
            // 通知UI
            LogUtils.d(TAG2, "real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }

    /**
     * Both preinstalled apps and updated system apps count as system apps.
     */
    private boolean isSystemApp(PackageInfo sysApp) {
        int mask = ApplicationInfo.FLAG_SYSTEM;
        if ((sysApp.applicationInfo.flags & mask) != 0) return true;
        mask = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        if ((sysApp.applicationInfo.flags & mask) != 0) return true;
        return false;
    }

}
