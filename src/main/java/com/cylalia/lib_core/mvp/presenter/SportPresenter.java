/*
 * Receives health, sport, settings and binding data from a connected watch, as raw Bluetooth
 * packets, delimited strings or SDK objects, and turns each kind into day-level records with
 * per-reading details, which are saved through the model and announced on EventBus. Most entry
 * points wrap one parse-and-save step in an RxJava Flowable registered with addDisposable, and the
 * result or error ends in a small static consumer. Sport sync keeps state across calls: a summary
 * packet fills currentSport and expectedCount, later track packets add points until that count is
 * reached, and only then is the record saved and the state reset. Binding is a chain of server
 * calls and watch replies, joined by bindFailed and five-second callbacks on handler. Settings
 * packets are cut at fixed offsets, and the pieces are written to SharedPreferences for the
 * settings screens.
 */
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
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.SettingsManager;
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
import mvp.contract.DataRepositoryView;
import app.health.HealthDataSourceImpl;
import mvp.contract.DataServiceContract;
import contract.SportContract;

import okhttp3.ResponseBody;

import health.BloodPressureItem;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import java.util.Iterator;
import mvp.contract.BluetoothDataContract;
import device.SleepSegment;
import device.SleepSession;
import device.SportItem;
import device.SportRecord;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import bluetooth.BluetoothPacket;
import io.reactivex.Flowable;
import com.crrepa.ble.conn.bean.CRPAlarmInfo;
import com.crrepa.ble.conn.bean.CRPBloodPressureInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.type.CRPHistoryDay;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.base.BaseView;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import com.htsmart.wristband2.bean.data.EcgData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.http.bean.AmzMacBean;
import com.crrepa.ble.conn.type.CRPCategoryHistoryDay;
import java.util.Calendar;
import java.util.Collections;
import device.DailyStepRecord;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import mvp.contract.HealthDataModel;
import heartrate.HeartRateRecord;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.common.NotificationAppListManager;
import java.util.Objects;
import oxygen.OxygenHistoryInfo;
import java.text.ParseException;
import android.content.SharedPreferences;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import device.StepRecord;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.htsmart.wristband2.bean.WristbandAlarm;
import android.annotation.SuppressLint;

public class SportPresenter extends BluetoothDataPresenter implements SportContract {
    /**
     * Log tag used by most parse and post helpers; TAG, holding the simple class name, is used by
     * the rest.
     */
    private static final String TAG2 = "oy";

    /**
     * Sport record being built. The summary branch of handleSportPacket, onGpsDataReceived,
     * onGpsCoordinates and onSportSummaryReceived set it. The track branch of handleSportPacket
     * reads it until its last point arrives.
     */
    private SportDetailData currentSport;

    private long lastSyncTime;
    private boolean waiting;
    private boolean handled;
    private String dateText;
    /**
     * Main-looper handler for the five-second bind callbacks posted by handleBindResult.
     * onBindResult, onDeviceServerRequest and detachView clear it, so a stale timeout or cancel
     * cannot run after the watch has answered or the view has gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared day formatter. buildSleepData uses it to step back one day and parseSportData to step
     * forward one day; the English locale keeps the digits plain ASCII for parsing.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private int syncIndex = 0;
    private int syncCount = 0;
    private StringBuffer dataBuffer = new StringBuffer();
    private StringBuffer detailBuffer = new StringBuffer();
    private ArrayList oxygenList = new ArrayList();
    /**
     * True from a sport summary that announces track points until the last of those points has
     * arrived. While it is true, 16-byte-aligned packets in handleSportPacket are read as track
     * points instead of whole sport records.
     */
    private boolean syncing;

    public SportPresenter(DataServiceContract dataService) {
        super(dataService);
    }

    /**
     * The model is a HealthDataSourceImpl; the methods below cast it to DataModel, HealthDataModel
     * or DataRepositoryView as each call needs.
     */
    @Override
    protected DataModel createModel() {
        return new HealthDataSourceImpl(context);
    }


    /**
     * Clears every stored binding value, cuts the BLE link, clears the device, unbinds the watch
     * manager and posts bind_fail. handleBindResponse uses it for server code 4001. Unlike
     * clearBindInfo, it calls unbind rather than reset and shows a message rather than tips.
     */
    private void clearBindState2() {
        // 清除绑定缓存
        SPUtils.edit(context)
                .putString("bind_device_timestamp", "")
                .putString("bind_device_randomnumber", "")
                .putString("bind_device_server_sessionkey", "")
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .apply();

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

    /**
     * Turns one SDK oxygen history block into a day record. The list holds one reading per
     * interval, so reading i lies getTimeInterval() × 60 × i seconds after the start time. Zero
     * readings are skipped and count toward neither the average nor the min or max.
     */
    private OxygenData buildOxygenData(CRPBloodOxygenInfo info) {
        List<Integer> list = info.getList();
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
                    // Example: with an interval of 5 and start S, reading 3 is stamped S + 900
                    // seconds.
                    long timestamp = info.getTimeInterval() * 60 * i + startTime;
                    OxygenDetailData detailData = new OxygenDetailData();
                    detailData.setOxygen(oxygen);
                    detailData.setDateTimes(DateUtils.formatTime(timestamp, "yyyy-MM-dd HH:mm:ss"));
                    detailData.setTimestamp(timestamp);
                    detailData.setOxygenDetailTimestamp(startTime);
                    detailData.setUpload(false);
                    detailList.add(detailData);
                    sum += oxygen;
                    // min and max start at 0, which also marks them unset, so the first non-zero
                    // reading sets both.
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
            // Integer average over the kept readings only: 97, 95 and 98 give 290 / 3 = 96.
            oxygenData.setOxygen(sum / detailList.size());
            oxygenData.setAvgOxygen(sum / detailList.size());
            oxygenData.setMinOxygen(min);
            oxygenData.setMaxOxygen(max);
            oxygenData.setUpload(false);
            oxygenData.setDateTimes(DateUtils.formatTime(startTime, "yyyy-MM-dd"));
            oxygenData.setTimestamp(startTime);
            oxygenData.setOxygenDetailTimestamp(startTime);
            oxygenData.setOxygenDetailDataList(detailList);
            // Saved through saveOxygenData3, and the stored record is returned so postOxygenData
            // can announce it.
            return ((DataModel) model).saveOxygenData3(oxygenData);
        }
        // An empty or missing list gives no record.
        return null;
    }

    private static void onOxygenBuildError(Throwable throwable) {}

    private static void onSaveError(Throwable throwable) {}

    private static void onOxygenPostError(Throwable throwable) {}

    private static void onHeartError(Throwable throwable) {}

    private static void onMtkOxygenError(Throwable throwable) {}

    // 按日期合并血氧数据
    private static Iterable<OxygenData> groupOxygenData(List list) {
        // Each entry is a "yyyy-MM-dd HH:mm:ss|value" string. Entries with an empty or
        // non-positive value are dropped, and the rest are put under one OxygenData per calendar
        // day.
        List<OxygenData> oxygenDataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The date and time come before the bar and the reading after it. parts[0] split on a
            // space gives the day key.
            String[] parts = ((String) list.get(i)).split("\\|");
            String day = parts[0].split(" ")[0];
            String value = parts[1];
            // Integer.valueOf throws NumberFormatException on a non-numeric reading, which ends
            // the whole flatMapIterable stream in its error consumer.
            if (!TextUtils.isEmpty(value) && Integer.valueOf(value).intValue() > 0) {
                int oxygen = Integer.parseInt(value);
                long dayTimestamp = DateUtils.getDayTimestamp(day);
                long timestamp = DateUtils.parseTimestamp(parts[0], "yyyy-MM-dd HH:mm:ss");
                String mac = UserOperationManager.get().getMac();
                OxygenDetailData detailData = new OxygenDetailData();
                detailData.setTimestamp(timestamp);
                detailData.setDateTimes(parts[0]);
                detailData.setOxygenDetailTimestamp(dayTimestamp);
                detailData.setOxygen(oxygen);

                boolean merged = false;
                if (oxygenDataList.size() > 0) {
                    for (OxygenData oxygenData : oxygenDataList) {
                        // Days are matched by their start-of-day timestamp from
                        // DateUtils.getDayTimestamp, so strings with the same date meet in one
                        // record.
                        if (oxygenData.getTimestamp() == dayTimestamp) {
                            List<OxygenDetailData> details = oxygenData.getOxygenDetailDataList();
                            if (details != null && details.size() > 0) {
                                boolean exists = false;
                                for (int j = 0; j < details.size(); j++) {
                                    OxygenDetailData existing = details.get(j);
                                    // A reading with the same timestamp and value as one already
                                    // in the day counts as a duplicate and is not added again.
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
                            // After a merge only the average is recomputed, over every detail of
                            // the day; max and min are set to 0 here, while a day's first reading
                            // sets them to that reading.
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
                            oxygenData.setMaxOxygen(0);
                            oxygenData.setMinOxygen(0);
                            merged = true;
                            break;
                        }
                    }
                }
                // A merged reading needs no new day record, so the loop goes on to the next
                // string.
                if (merged) {
                    continue;
                }

                // First reading of a day: the new record takes that reading as its current,
                // average, minimum and maximum value.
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


    /**
     * Saves a day heart record for onHeartHistoryReceived. Its doOnNext then checks the stored
     * result for today's latest value.
     */
    private HeartData saveHeartData(HeartData heartData) {
        DataModel dataModel = (DataModel) model;
        return (HeartData) dataModel.saveHeartData(heartData);
    }



    /**
     * Builds a one-reading blood-pressure day record from an SDK history entry. A 0/0 pair means
     * no measurement and gives null.
     */
    private BloodData buildBloodData(CRPHistoryBloodPressureInfo historyBloodPressureInfo) {
        int sbp = historyBloodPressureInfo.getSbp();
        int dbp = historyBloodPressureInfo.getDbp();
        LogUtils.i(TAG2, "实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
        if (!(sbp == 0 && dbp == 0)) {
            String mac = UserOperationManager.get().getMac();
            // The day timestamp groups the record with others of the same date, while the detail
            // timestamp keeps the exact measurement time.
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

            // The stored record is returned so postHistoryBloodData can log and announce it.
            return saveBloodData(bloodData);
        }
        return null;
    }


    /**
     * Announces a history heart record on receive_response_heart_data, the event the real-time and
     * SDK heart paths also use.
     */
    private static void postHeartData(HeartData heartData) {
        // 通知UI
        LogUtils.i(TAG2, "tjd history heartData = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
    }

    /**
     * Posts a saved history blood record on receive_response_blood_data, the same event the
     * real-time blood paths use.
     */
    private static void postHistoryBloodData(BloodData bloodData) {
        LogUtils.i(TAG2, "HeTang history bloodData = " + bloodData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bloodData));
    }

    /**
     * Only non-null records are posted, so a block with no readings announces nothing.
     */
    private static void postOxygenData(OxygenData oxygenData) {
        if (oxygenData != null) {
            // 通知UI
            LogUtils.d(TAG2, "real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }


    /**
     * Class simple name, used as the log tag by the real-time and binding code.
     */
    private static final String TAG = SportPresenter.class.getSimpleName();
    private boolean flag;
    private ArrayList dataList = new ArrayList<>();

    private static void swallowHeartError(Throwable throwable) {
    }

    /**
     * Saves a single live blood-pressure reading as today's record. The day timestamp comes from
     * today's date string and the detail timestamp from the current clock. The extra parameter
     * only receives the empty string that seeds the Flowable.
     */
    private BloodData saveRealTimeBlood(int realSystolic, int realDiastolic, String extra) {
        LogUtils.info(TAG, "实时收缩压 = " + realSystolic +
                " ; 实时舒张压 = " + realDiastolic);
        // A 0/0 pair is treated as no measurement. In an RxJava 2 map a null return is signalled
        // as an error, so this case ends in ignoreBloodError rather than postRealTimeBlood.
        if (realSystolic == 0 && realDiastolic == 0) return null;
        String macAddress = UserOperationManager.get().getMac();
        String dateString = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(dateString);
        // Clock milliseconds divided by 1000 give seconds, the unit the packet parsers also get by
        // dividing device milliseconds by 1000.
        long detailTimestamp = System.currentTimeMillis() / 1000;

        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(macAddress);
        bloodData.setAvgDBP(realDiastolic);
        bloodData.setMaxDBP(realDiastolic);
        bloodData.setMinDBP(realDiastolic);
        bloodData.setAvgSBP(realSystolic);
        bloodData.setMaxSBP(realSystolic);
        bloodData.setMinSBP(realSystolic);
        bloodData.setUpload(false);
        bloodData.setDateTimes(DateUtils.formatDate(new Date()));
        bloodData.setTimestamp(timestamp);
        bloodData.setBloodDetailTimestamp(timestamp);

        BloodDetailData detailData = new BloodDetailData();
        detailData.setDBP(realDiastolic);
        detailData.setSBP(realSystolic);
        detailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(detailTimestamp);
        detailData.setBloodDetailTimestamp(timestamp);
        detailData.setUpload(false);
        List<BloodDetailData> bloodDetails = new ArrayList<>();
        bloodDetails.add(detailData);
        bloodData.setBloodDetails(bloodDetails);
        return ((DataModel) model).saveBloodData(bloodData);
    }

    /**
     * Null-guarded post of a live blood record on receive_response_blood_data.
     */
    private static void postRealTimeBlood(BloodData realBloodData) {
        if (realBloodData != null) {
            LogUtils.d(TAG, "real blood = " + realBloodData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", realBloodData));
        }
    }

    /**
     * Reads the live oxygen value from the first payload byte, masked to 0–255, so a raw byte of
     * -60 reads as 196. Zero means no reading. The second array is the same payload passed on by
     * the Flowable.
     */
    private OxygenData saveRealTimeOxygen(byte[] bytes, byte[] bytes1) {
        int realOxygen = bytes[0] & 0xFF;
        LogUtils.info(TAG, "实时血氧 ： " + realOxygen);
        if (realOxygen == 0) return null;
        String macAddress = UserOperationManager.get().getMac();
        String dateString = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(dateString);
        long detailTimestamp = System.currentTimeMillis() / 1000;
        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(macAddress);
        oxygenData.setOxygen(realOxygen);
        oxygenData.setAvgOxygen(realOxygen);
        oxygenData.setMinOxygen(realOxygen);
        oxygenData.setMaxOxygen(realOxygen);
        oxygenData.setUpload(false);
        oxygenData.setDateTimes(DateUtils.formatDate(new Date()));
        oxygenData.setTimestamp(timestamp);
        oxygenData.setOxygenDetailTimestamp(timestamp);
        OxygenDetailData detailData = new OxygenDetailData();
        detailData.setOxygen(realOxygen);
        detailData.setDateTimes(DateUtils.formatTimestamp(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(detailTimestamp);
        detailData.setOxygenDetailTimestamp(timestamp);
        detailData.setUpload(false);
        List<OxygenDetailData> details = new ArrayList<>();
        details.add(detailData);
        oxygenData.setOxygenDetailDataList(details);
        return ((DataModel) model).saveOxygenData3(oxygenData);
    }

    private static void swallowError(Throwable throwable) {
    }

    /**
     * mergeSportDetail returns a list, and onGpsCoordinates posts its first element through
     * postSportData2.
     */
    private List saveSportDetail(SportDetailData bean) {
        return ((DataModel) model).mergeSportDetail(bean);
    }

    private static void onSleepDataSaved(SleepData data) {
    }

    /**
     * Saves one night through saveSleepData2; onSleepDataSaved receives the result without posting
     * it.
     */
    private SleepData saveSleepData(SleepData bean) {
        return ((DataModel) model).saveSleepData2(bean);
    }

    private static void swallowSleepError(Throwable throwable) {
    }

    private static void swallowStepError(Throwable throwable) {
    }

    /**
     * Converts device sleep sessions into one SleepData each, and skips sessions without segments.
     * Segment times arrive in milliseconds and are stored in seconds.
     */
    private static Iterable<SleepData> toSleepDataList(List sessions) {
        List<SleepData> sleepDataList = new ArrayList<>();
        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            SleepSession sleepSession = (SleepSession) iterator.next();
            List<SleepSegment> segments = sleepSession.getSegments();
            if (segments == null || segments.size() <= 0)
                continue;
            int deepDuration = 0, awakeDuration = 0, lightDuration = 0, awakeCount = 0;
            SleepData sleepData = new SleepData();
            long fallSleepTimestamp = segments.get(0).getBeginTime() / 1000;
            String fallSleepTime = DateUtils.formatTimestamp(fallSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
            // The night is dated by the end of its last segment, so a night from 23:00 to 07:00 is
            // filed under the morning's date.
            long awakeTimestamp = segments.get(segments.size() - 1).getEndTime() / 1000;
            String awakeTime = DateUtils.formatTimestamp(awakeTimestamp, "yyyy-MM-dd HH:mm:ss");
            String dateTimes = DateUtils.formatTimestamp(awakeTimestamp, "yyyy-MM-dd");
            long detailTimestamp = DateUtils.parseTimestamp(dateTimes, "yyyy-MM-dd");
            List<SleepDetailData> sleepDetailDataList = new ArrayList<>();

            for (int i = 0; i < segments.size(); i++) {
                SleepSegment segment = segments.get(i);
                long startSleepTimestamp = segment.getBeginTime() / 1000;
                String startSleepDateTimes = DateUtils.formatTimestamp(startSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                long endSleepTimestamp = segment.getEndTime() / 1000;
                String endSleepDateTimes = DateUtils.formatTimestamp(endSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                int sleepStatus = segment.getStatus();
                // Durations are seconds, the difference of two second timestamps; 30 minutes of
                // sleep becomes 1800.
                int sleepDuration = (int) (endSleepTimestamp - startSleepTimestamp);
                SleepDetailData sleepDetailData = new SleepDetailData();
                sleepDetailData.setBeginTime(startSleepTimestamp);
                sleepDetailData.setEndTime(endSleepTimestamp);
                sleepDetailData.setBeginDateTimes(startSleepDateTimes);
                sleepDetailData.setEndDateTimes(endSleepDateTimes);
                // Device status 1 is stored as mode 2 and status 2 as mode 1. Every other status
                // counts as awake and adds to both the awake time and the awake count.
                switch (sleepStatus) {
                    default:
                        sleepDetailData.setSleepBeginMode(0);
                        awakeDuration += sleepDuration;
                        awakeCount++;
                        break;
                    case 1:
                        sleepDetailData.setSleepBeginMode(2);
                        deepDuration += sleepDuration;
                        break;
                    case 2:
                        sleepDetailData.setSleepBeginMode(1);
                        lightDuration += sleepDuration;
                        break;
                }
                sleepDetailData.setSleepDuration(sleepDuration);
                sleepDetailData.setSleepDetailTimestamp(detailTimestamp);
                sleepDetailDataList.add(sleepDetailData);
            }

            sleepData.setMid(UserOperationManager.get().getUid());
            sleepData.setMacAddress(UserOperationManager.get().getMac());
            sleepData.setTimestamp(detailTimestamp);
            sleepData.setDateTimes(dateTimes);
            sleepData.setFallSleepTime(fallSleepTime);
            sleepData.setAwakeTime(awakeTime);
            // Total sleep is deep plus light; awake time is kept apart.
            sleepData.setTotalSleepDuration(deepDuration + lightDuration);
            sleepData.setDeepSleepDuration(deepDuration);
            sleepData.setLightSleepDuration(lightDuration);
            sleepData.setAwakeDuration(awakeDuration);
            sleepData.setAwakeCount(awakeCount);
            sleepData.setSleepDetailTimestamp(detailTimestamp);
            sleepData.setUpload(false);
            sleepData.setSleepDetails(sleepDetailDataList);
            sleepDataList.add(sleepData);
        }
        return sleepDataList;
    }
    /**
     * Outcome of the serial check, set by handleBindResult: true after code 5106, false after
     * success. onBindResult reads it to pick the success or failure path.
     */
    private boolean bindFailed;
    /**
     * Seconds gathered since the last completed split while a track is measured. It is reset after
     * each written split and when the track is finished.
     */
    private long splitSeconds;
    /**
     * Number of track points announced by the current sport summary. Reaching it with
     * trajectoryCount triggers the split calculation and the save.
     */
    private int expectedCount = 0;
    /**
     * Track points received so far for the current summary, counted across packets.
     */
    private int trajectoryCount = 0;

    /**
     * Track text being built, one "lat|lng," entry per point in arrival order.
     */
    private StringBuffer coordinateBuffer = new StringBuffer();
    /**
     * Split times being built, one "mm'ss''," entry per completed 1000 of distance plus a final
     * partial one.
     */
    private StringBuffer roundBuffer = new StringBuffer();
    /**
     * Latitudes of the current track, in the same order as trackLongitudes and trackTimes.
     */
    private ArrayList trackLatitudes = new ArrayList<>();
    /**
     * Longitudes of the current track, index-aligned with trackLatitudes.
     */
    private ArrayList trackLongitudes = new ArrayList<>();
    /**
     * Per-point times from DateUtils.parseTime, index-aligned with the coordinate lists; the
     * difference between neighbours feeds splitSeconds.
     */
    private ArrayList trackTimes = new ArrayList<>();


    /**
     * Cuts a settings snapshot at fixed offsets and hands each slice to its parser: alarms 5–29,
     * sedentary 30–37, night heart rate 38–45, reminder mode 46, do-not-disturb 47–51, heart-rate
     * detection 52–57, blood pressure 58–61, raise-to-wake 62–69, notifications 70–71, step goal
     * 72–75 and gestures 76–78. Hence the 79-byte minimum. A second notification field at 87–88 is
     * read only when 89 bytes are present.
     */
    @Override
    public void parseSportPacket(byte[] bytes) {
        if (bytes.length < 79) {
            return;
        }
        byte[] alarmClockBytes = new byte[25];
        byte[] sedentaryBytes = new byte[8];
        byte[] nightHeartBytes = new byte[8];
        byte[] reminderModeBytes = new byte[1];
        byte[] noDisturbBytes = new byte[5];
        byte[] heartRateBytes = new byte[6];
        byte[] bloodPressureBytes = new byte[4];
        byte[] raiseWristBytes = new byte[8];
        byte[] appNotifyBytes = new byte[2];
        byte[] stepGoalBytes = new byte[4];
        byte[] gestureBytes = new byte[3];
        byte[] appNotifyMoreBytes = new byte[2];
        // The 25 alarm bytes hold five 5-byte alarms, the count saveAlarmClocks gets from the
        // slice length.
        System.arraycopy(bytes, 5, alarmClockBytes, 0, alarmClockBytes.length);
        saveAlarmClocks(alarmClockBytes);
        System.arraycopy(bytes, 30, sedentaryBytes, 0, sedentaryBytes.length);
        parseSitSedentarySettings(sedentaryBytes);
        System.arraycopy(bytes, 38, nightHeartBytes, 0, nightHeartBytes.length);
        parseNightHeartRate(nightHeartBytes);
        System.arraycopy(bytes, 46, reminderModeBytes, 0, reminderModeBytes.length);
        parseReminderMode(reminderModeBytes);
        System.arraycopy(bytes, 47, noDisturbBytes, 0, noDisturbBytes.length);
        setNoDisturbMode(noDisturbBytes);
        System.arraycopy(bytes, 52, heartRateBytes, 0, heartRateBytes.length);
        parseHeartRateSettings(heartRateBytes);
        System.arraycopy(bytes, 58, bloodPressureBytes, 0, bloodPressureBytes.length);
        parseBloodPressureSettings(bloodPressureBytes);
        System.arraycopy(bytes, 62, raiseWristBytes, 0, raiseWristBytes.length);
        parseRaiseWristSettings(raiseWristBytes);
        System.arraycopy(bytes, 70, appNotifyBytes, 0, appNotifyBytes.length);
        handleAppNotifyData(appNotifyBytes);
        System.arraycopy(bytes, 72, stepGoalBytes, 0, stepGoalBytes.length);
        parseStepGoal(stepGoalBytes);
        // Gestures are parsed after raise-to-wake, so their RAISE_BRIGHT value replaces the one
        // stored a few steps earlier.
        System.arraycopy(bytes, 76, gestureBytes, 0, gestureBytes.length);
        parseGestureSettings(gestureBytes);
        // The extra notification bytes are only logged; shorter packets skip them.
        if (bytes.length >= 89) {
            System.arraycopy(bytes, 87, appNotifyMoreBytes, 0, appNotifyMoreBytes.length);
            handleAppNotifyLog(appNotifyMoreBytes);
        }

    }

    /**
     * Sends the binding proof read from the watch (MAC, random number, key number, signature key
     * and stored timestamp) with the user token to the authorization call. A response goes to
     * handleBindResponse and a network failure to handleBindError.
     */
    public void uploadProfile(String mac, String nonce, String number, String sign, String time) {
        String token = UserOperationManager.get().getToken();
        addDisposable((((DataModel) model).requestDeviceAuthorization(token, mac, nonce, number, sign, time)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleBindResponse((BaseEntity) entity), throwable -> handleBindError((Throwable) throwable))));
    }

    /**
     * Last step of binding. handleBindResult has already chosen the outcome through bindFailed.
     * Pending five-second callbacks are dropped first, so neither the timeout nor the cancel runs
     * once the watch has answered.
     */
    @Override
    public void onBindResult(BluetoothPacket bluetoothPacket) {
        handler.removeCallbacksAndMessages(null);
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Success path: the view is told, the device is marked bound, and listeners are asked to
        // refresh adapter info and start auto-sync.
        if (!bindFailed) {
            if (this.view != null) {
                ((DataServiceContract) this.view).onBindDeviceSuccess(deviceAdapterData);
            }
            SPUtils.edit(context).putBoolean("bind_device", true).apply();
            EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
            EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
            EventBus.getDefault().post(new EventMessage("bind_success", null));
            return;
        }
        // Failure path: the adapter row saved for this device is deleted and the in-memory copy
        // cleared before the binding state is wiped and the serial-check toast shown.
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
        if (deviceAdapterData != null) {
            ((DataModel) this.model).deleteDeviceAdapterData(deviceAdapterData);
        }
        UserOperationManager.get().setDeviceAdapterData(null);
        clearBindState();
        AppUtils.showToast(AppUtils.getString(StringResourceIds.app_sn_verify));
    }

    /**
     * Parses an hourly step packet and posts it. This chain has no scheduler transformer, so
     * parseStepPacket and its database write run on the thread that delivered the packet, unlike
     * onStepPacket, which does the same work through applySchedulers.
     */
    @Override
    public void onStepDataReceived(BluetoothPacket bluetoothPacket) {
        byte[] bytes = bluetoothPacket.getData();
        if (bytes != null && bytes.length != 0) {
            addDisposable((Flowable.just(bytes).map(this::parseStepPacket).subscribe(
                    SportPresenter::postBleRealStep, SportPresenter::handleSleepError)));
        }
    }

    /**
     * An empty payload means the watch accepted the session key. Connection success is announced
     * and, unless AccountManager reports a sync in progress, step reception and auto-sync are
     * started.
     */
    @Override
    public void onSessionKeyResult(BluetoothPacket bluetoothPacket) {
        byte[] bytes = bluetoothPacket.getData();
        if (bytes == null || bytes.length == 0) {
            LogUtils.d(TAG2, "session verify success");
            EventBus.getDefault().post(new EventMessage("response_connect_success"));
            if (AccountManager.getInstance().isSyncing()) {
                return;
            }
            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
            EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
            return;
        }
        // Any payload is read as a 16-bit result code, logged, and the binding is cleared by
        // clearBindInfo.
        byte[] bArr = new byte[2];
        System.arraycopy(bytes, 0, bArr, 0, 2);
        int result = NumberUtils.readUInt16(bArr, 0);
        LogUtils.i(TAG2, "sessionKey result  = " + result);
        LogUtils.d("WearProPresenter", "handlerFRKBindFail5");
        clearBindInfo();
    }

    /**
     * Saves one live oxygen value through buildRealOxygen; a zero value gives no record.
     */
    @Override
    public void loadOxygenData(int oxygen) {
        addDisposable(Flowable.just(oxygen).map(this::buildRealOxygen)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> postOxygenData3((OxygenData) e), e -> onOxygenBuildError((Throwable) e)));
    }

    /**
     * Forwards an unbind notice from the watch only while this app still has the device marked as
     * bound, so a notice after a local unbind is ignored.
     */
    @Override
    public void onDeviceUnbind(BluetoothPacket bluetoothPacket) {
        if (!((Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE)).booleanValue()) {
            return;
        }
        EventBus.getDefault().post(new EventMessage("receive_atk_unbind_device"));
    }

    /**
     * History oxygen samples are grouped per day by buildOxygenDataList; each day is saved by
     * uploadOxygenData and announced by postHistoryOxygen.
     */
    @Override
    public void saveOxygenData2(List list) {
        addDisposable((Flowable.just((List<OxygenHistoryInfo>) list).flatMapIterable(SportPresenter::buildOxygenDataList)
                .map(this::uploadOxygenData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> postHistoryOxygen((OxygenData) e),
                        e -> handleBloodError((Throwable) e))));
    }

    /**
     * Saves a QR code entry for the current user. The model is cast to DataRepositoryView here,
     * and the call runs at once on the caller's thread, outside any Flowable.
     */
    @Override
    public void uploadQrCode(String codeText, int type, int index, String remark) {
        // The record is tied to the current user id.
        int uid = UserOperationManager.get().getUid();
        QRCodeData qRCodeData = new QRCodeData();
        qRCodeData.setMid(uid);
        qRCodeData.setIndex(index);
        qRCodeData.setType(type);
        qRCodeData.setQrCodeText(codeText);
        qRCodeData.setRemark(remark);
        ((DataRepositoryView) this.model).saveQRCode(qRCodeData);
    }

    /**
     * Live oxygen from a framed packet; saveRealOxygen reads byte 5. Both arguments it gets are
     * the same array, the captured one and the one emitted by Flowable.just.
     */
    @Override
    public void handleOxygenBytes(byte[] bytes) {
        addDisposable((Flowable.just(bytes)
                .map(bytes2 -> saveRealOxygen(bytes, bytes2))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> postRealOxygen2((OxygenData) e), e -> onStravaError((Throwable) e))));
    }

    /**
     * String entries "time|value" are grouped per day by groupOxygenData and saved one day at a
     * time; each saved day is announced.
     */
    @Override
    public void saveOxygenBatch(List list) {
        addDisposable((Flowable.just(list).flatMapIterable(SportPresenter::groupOxygenData)
                .map(this::uploadOxygen)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> notifyHistoryOxygen((OxygenData) e),
                        e -> onBloodError2((Throwable) e))));
    }

    /**
     * parseOxygenList skips the first two array entries; the rest are "date time|value" rows,
     * grouped per day and saved.
     */
    @Override
    public void saveSpo2Strings(String[] strArr) {
        addDisposable((Flowable.just(strArr).flatMapIterable(SportPresenter::parseOxygenList)
                .map(this::saveOxygenData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> onOxygenSaved((OxygenData) e), e -> onOxygenSaveError2((Throwable) e))));
    }

    /**
     * HeartRateRecord items are grouped per day by buildHeartDataList, and each day is saved and
     * announced in turn.
     */
    @Override
    public void saveHeartRateList(List list) {
        addDisposable((Flowable.just(list).flatMapIterable(SportPresenter::buildHeartDataList).map(this::saveHeartData2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> postHeartData2((HeartData) e), e -> ignoreHeartError((Throwable) e))));
    }

    /**
     * Handles three kinds of sport packet, told apart by the 16-bit big-endian payload length in
     * bytes 3–4. A multiple of 16 is either a batch of 16-byte sport records, when no track is
     * pending, or a batch of 16-byte track points, while syncing. Any other length is a sport
     * summary. A summary with a positive point count opens a track. The points then build up
     * across packets in the shared lists and buffers until trajectoryCount reaches expectedCount.
     */
    @Override
    public void handleSportPacket(byte[] bytes) {
        if (bytes == null || bytes.length < 5) {
            return;
        }
        // Example: bytes 3 and 4 of 0x00 and 0x30 give 48, three 16-byte entries, which need at
        // least 53 bytes in the packet.
        int length = ((bytes[3] << 8) & 0xff00 | (bytes[4] & 0xff));
        if (length <= 0) {
            return;
        }
        if (length % 16 == 0) {
            if (bytes.length < length + 5) {
                return;
            }
            // With no pending summary the entries are whole sport records, parsed and saved by
            // parseSportData and posted through postSportData2.
            if (!syncing) {
                addDisposable((Flowable.just(bytes)
                        .map(bytes2 -> parseSportData(length, bytes2))
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(e -> postSportData2((List<SportDetailData>) e),
                                e -> onGameInfoError((Throwable) e))));
                return;
            }
            byte[] bArr = new byte[4];
            // Each point has year, month, day, hour, minute and second at +5 to +10, latitude as a
            // 4-byte integer at +13 and longitude at +17. bArr is reused for both.
            int pointCount = length / 16;
            for (int point = 0; point < pointCount; point++) {
                // Year bytes are two-digit offsets from 2000, so 24 becomes "2024".
                String year = String.format(Locale.ENGLISH, "20%02d", bytes[(point * 16) + 5]);
                String month = String.format(Locale.ENGLISH, "%02d", bytes[(point * 16) + 6]);
                String day = String.format(Locale.ENGLISH, "%02d", bytes[(point * 16) + 7]);
                String hour = String.format(Locale.ENGLISH, "%02d", bytes[(point * 16) + 8]);
                String minute = String.format(Locale.ENGLISH, "%02d", bytes[(point * 16) + 9]);
                String second = String.format(Locale.ENGLISH, "%02d", bytes[(point * 16) + 10]);
                System.arraycopy(bytes, (point * 16) + 13, bArr, 0, 4);
                // The integer is scaled by one million, so 31230416 gives 31.230416. The distance
                // step later converts it from degrees to radians.
                double latitude = NumberUtils.bytesToInt(bArr) / 1000000.0d;
                this.trackLatitudes.add(Double.valueOf(latitude));
                System.arraycopy(bytes, (point * 16) + 17, bArr, 0, 4);
                double longitude = NumberUtils.bytesToInt(bArr) / 1000000.0d;
                trackLongitudes.add(Double.valueOf(longitude));
                // The same coordinates go into the text buffer for storage and into the lists for
                // the distance calculation, so both stay in step.
                StringBuffer stringBuffer = this.coordinateBuffer;
                stringBuffer.append(latitude);
                stringBuffer.append("|");
                stringBuffer.append(longitude);
                stringBuffer.append(",");
                StringBuilder sb = new StringBuilder();
                sb.append(year);
                sb.append("-");
                sb.append(month);
                sb.append("-");
                sb.append(day);
                sb.append(" ");
                sb.append(hour);
                sb.append(":");
                sb.append(minute);
                sb.append(":");
                sb.append(second);
                // The point time joins trackTimes at the same index as its coordinates.
                this.trackTimes.add(Long.valueOf(DateUtils.parseTime(sb.toString(), "yyyy-MM-dd HH:mm:ss")));
                trajectoryCount = trajectoryCount + 1;
                // The split calculation runs only when the last announced point arrives. Until
                // then points keep building up and syncing stays true.
                if (trajectoryCount == expectedCount) {
                    SportDetailData sport = this.currentSport;
                    if (sport != null) {
                        sport.setSportTrajectoryDetails(this.coordinateBuffer.toString());
                        float distance = 0.0f;
                        int index = 0;
                        // Stops one short of the end so nextIndex always indexes the next point; with a
                        // single point no splits are produced.
                        while (index < this.trackTimes.size() && index < this.trackTimes.size() - 1) {
                            int nextIndex = index + 1;
                            // Each pair adds its time gap to splitSeconds before its distance is
                            // measured, so a split's time includes the leg that completes it.
                            this.splitSeconds += ((Long) this.trackTimes.get(nextIndex)).longValue() - ((Long) this.trackTimes.get(index)).longValue();
                            double lat1 = (((Double) this.trackLatitudes.get(index)).doubleValue() * Math.PI) / 180.0d;
                            double lat2 = (((Double) this.trackLatitudes.get(nextIndex)).doubleValue() * Math.PI) / 180.0d;
                            double lon1 = (((Double) trackLongitudes.get(index)).doubleValue() * Math.PI) / 180.0d;
                            double lon2 = (((Double) trackLongitudes.get(nextIndex)).doubleValue() * Math.PI) / 180.0d;
                            double dLat = Math.abs(lat1 - lat2);
                            double dLon = Math.abs(lon1 - lon2);
                            // haversine distance in metres
                            distance += Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2.0d), 2.0d) + (Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2.0d), 2.0d)))) * 2.0d * 6378137.0d;
                            // When the running distance passes 1000, the split time is written as
                            // minutes and seconds and the remainder carried over. Example: points
                            // at 0, 300 and 600 seconds with legs of 600 and 500 reach 1100 at the
                            // second leg, so "10'00''," is written, splitSeconds resets and 100
                            // carries into the next split.
                            if (distance > 1000.0f) {
                                StringBuffer stringBuffer2 = this.roundBuffer;
                                Locale locale = Locale.ENGLISH;
                                stringBuffer2.append(String.format(locale, "%1$02d'%2$02d''", Long.valueOf(this.splitSeconds / 60), Long.valueOf(this.splitSeconds % 60)));
                                this.roundBuffer.append(",");
                                this.splitSeconds = 0L;
                                distance %= 1000.0f;
                            } else if (index == this.trackTimes.size() - 2) {
                                StringBuffer stringBuffer3 = this.roundBuffer;
                                Locale locale2 = Locale.ENGLISH;
                                stringBuffer3.append(String.format(locale2, "%1$02d'%2$02d''", Long.valueOf(this.splitSeconds / 60), Long.valueOf(this.splitSeconds % 60)));
                                this.roundBuffer.append(",");
                            }
                            index = nextIndex;
                        }
                        // With one point, or no finished splits, speed details are stored as an
                        // empty string.
                        if (!TextUtils.isEmpty(this.roundBuffer.toString())) {
                            this.currentSport.setSpeedDetails(this.roundBuffer.toString());
                        } else {
                            this.currentSport.setSpeedDetails("");
                        }
                        // hasDetail 1 marks a record saved with its track; summaries without
                        // points are saved with 0.
                        this.currentSport.setHasDetail(1);

                        // The save merges the record through mergeSportDetail, and postSportList
                        // announces the first returned element.
                        addDisposable((Flowable.just(this.currentSport).map(this::saveSportDetailList)
                                .compose(RxSchedulers.ioToMainTransformer())
                                .subscribe(e -> postSportList((List) e), e -> swallowError((Throwable) e))));
                        // The buffers and lists are cleared just after the save is queued. The
                        // save uses currentSport, whose strings were already copied out of the
                        // buffers by toString.
                        this.coordinateBuffer.delete(0, this.coordinateBuffer.length());
                        this.roundBuffer.delete(0, this.roundBuffer.length());
                        this.trackLatitudes.clear();
                        trackLongitudes.clear();
                        this.trackTimes.clear();
                        this.splitSeconds = 0L;
                        expectedCount = 0;
                        trajectoryCount = 0;
                        syncing = false;
                    }
                }
            }
            return;
        }
        try {
            // Summary layout: sport type at 5, date and time at 6–11, then 32-bit duration,
            // distance, calories and steps at 12, 16, 20 and 24, heart max, average and min at
            // 28–30, and 16-bit big-endian cadence and pace triples at 31–42.
            int sportType = bytes[5] & 255;
            // The year byte is formatted as "20" plus two digits and parsed back, so 24 gives
            // 2024.
            int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", Byte.valueOf(bytes[6])));
            String month = String.format(Locale.ENGLISH, "%02d", Byte.valueOf(bytes[7]));
            String day = String.format(Locale.ENGLISH, "%02d", Byte.valueOf(bytes[8]));
            String hour = String.format(Locale.ENGLISH, "%02d", Byte.valueOf(bytes[9]));
            String minute = String.format(Locale.ENGLISH, "%02d", Byte.valueOf(bytes[10]));
            String second = String.format(Locale.ENGLISH, "%02d", Byte.valueOf(bytes[11]));
            int duration = NumberUtils.readInt32(bytes, 12);
            int distance = NumberUtils.readInt32(bytes, 16);
            int calorie = NumberUtils.readInt32(bytes, 20);
            int steps = NumberUtils.readInt32(bytes, 24);
            int maxHeart = bytes[28] & 255;
            int avgHeart = bytes[29] & 255;
            int minHeart = bytes[30] & 255;
            int maxCadence = ((bytes[31] << 8) & 65280) | (bytes[32] & 255);
            int avgCadence = ((bytes[33] << 8) & 65280) | (bytes[34] & 255);
            int minCadence = ((bytes[35] << 8) & 65280) | (bytes[36] & 255);
            int maxPace = ((bytes[37] << 8) & 65280) | (bytes[38] & 255);
            int avgPace = ((bytes[39] << 8) & 65280) | (bytes[40] & 255);
            int minPace = ((bytes[41] << 8) & 65280) | (bytes[42] & 255);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(year);
            sb2.append("-");
            sb2.append(month);
            sb2.append("-");
            sb2.append(day);
            sb2.append(" ");
            sb2.append(hour);
            sb2.append(":");
            sb2.append(minute);
            sb2.append(":");
            sb2.append(second);
            String dateTime = sb2.toString();
            // Point count of the track that follows, read at offset 43. The track branch waits for
            // this many points.
            int count = NumberUtils.readInt32(bytes, 43);
            this.expectedCount = count;
            this.currentSport = new SportDetailData();
            this.currentSport.setMac(UserOperationManager.get().getMac());
            this.currentSport.setMid(UserOperationManager.get().getUid());
            this.currentSport.setDuration(duration);
            this.currentSport.setPace(avgPace);
            // Stride is integer distance over steps, guarded against zero steps: 6500 over 5000
            // gives 1, and 5000 over 6500 gives 0.
            this.currentSport.setStride(steps == 0 ? 0 : distance / steps);
            this.currentSport.setCadence(avgCadence);
            this.currentSport.setDateTimes(dateTime);
            this.currentSport.setSportTimes(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
            this.currentSport.setStepFrequencyDetails(minCadence + "," + avgCadence + "," + maxCadence);
            this.currentSport.setHeart(avgHeart);
            this.currentSport.setMaxHeart(maxHeart);
            this.currentSport.setMinHeart(minHeart);
            this.currentSport.setHeartDetails(minHeart + "," + avgHeart + "," + maxHeart);

            // Pace values are seconds, each printed as minutes and seconds, so 365 becomes
            // "06'05''"; min, average and max are joined with commas.
            this.currentSport.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", Integer.valueOf(minPace / 60), Integer.valueOf(minPace % 60)) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", Integer.valueOf(avgPace / 60), Integer.valueOf(avgPace % 60)) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", Integer.valueOf(maxPace / 60), Integer.valueOf(maxPace % 60)));
            this.currentSport.setDeviceType(0);
            this.currentSport.setSportType(sportType);
            this.currentSport.setDistance(distance);
            // Calories arrive scaled by 1000, so 45300 becomes 45.3.
            this.currentSport.setCalorie(calorie / 1000.0d);
            this.currentSport.setSpeed(calculateSpeed(distance, duration));
            this.currentSport.setSpeedDetails("");
            this.currentSport.setStrideDetails("");
            this.currentSport.setAltitudeDetails("");
            this.currentSport.setStepNumber(steps);
            // No track will follow, so the record is saved at once and the track counters and
            // syncing flag are reset.
            if (count <= 0) {
                this.currentSport.setSportTrajectoryDetails("");
                this.currentSport.setHasDetail(0);
                trajectoryCount = 0;
                expectedCount = 0;
                syncing = false;
                addDisposable((Flowable.just(this.currentSport).map(this::saveSportDetailItem)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(e -> postSportListItem((List) e), e -> onBloodSaveError((Throwable) e))));
                return;
            }
            // Points are expected, so the next 16-byte-aligned packets go to the track branch.
            syncing = true;
        } catch (Exception e) {
            // A short packet or a field that will not parse ends here. The stack trace is printed
            // and the packet dropped; fields already assigned keep their values.
            e.printStackTrace();
        }
    }

    /**
     * Adds per-minute GPS samples to a sport already stored by its summary. Layout: a 4-byte sport
     * id, a count byte at 4, then count 16-byte samples, each a 4-byte time, three 16-bit values,
     * one signed 16-bit value and a 4-byte value. Samples are appended to gpsMinuteArr as
     * "a|b|c|d|e|f" entries joined by commas, so several packets for one sport add up.
     */
    @Override
    public void onGpsDataReceived(BluetoothPacket bluetoothPacket) {
        byte[] bytes = bluetoothPacket.getData();
        if (bytes == null) {
            return;
        }
        if (bytes.length < 5) {
            return;
        }

        long sportId = NumberUtils.readUInt32(bytes, 0);
        int count = bytes[4] & 255;
        LogUtils.i("zl", "gps 分钟数据1sport_id:" + sportId);
        // Example: a count of 3 needs 3 × 16 + 5 = 53 bytes.
        if (bytes.length < (count * 16) + 5) {
            return;
        }
        SportDetailData sportDetailData = ((DataModel) this.model).findSportDetailBySportId(sportId);
        // Samples for a sport with no stored record are dropped.
        if (sportDetailData == null) {
            return;
        }

        // Records of sport type 0 take no GPS samples.
        if (sportDetailData.getSportType() == 0) {
            return;
        }
        // The looked-up record becomes currentSport and gets the current MAC and user id before
        // new samples are added.
        this.currentSport = sportDetailData;
        this.currentSport.setSport_id((int) sportId);
        this.currentSport.setMac(UserOperationManager.get().getMac());
        this.currentSport.setMid(UserOperationManager.get().getUid());
        // clearGpsIfChanged runs before the stored text is read, so whatever it clears is gone
        // before the new samples are appended.
        clearGpsIfChanged(this.currentSport);
        String gpsMinuteArr = this.currentSport.getGpsMinuteArr();
        if (gpsMinuteArr == null) {
            gpsMinuteArr = "";
        }
        StringBuilder sb = new StringBuilder(gpsMinuteArr);
        // A comma is added only when text already exists, so the first packet does not start with
        // a separator.
        if (!gpsMinuteArr.isEmpty()) {
            sb.append(",");
        }
        for (int i2 = 0; i2 < count; i2++) {
            int i4 = i2 * 16;
            long timestamp = NumberUtils.readUInt32(bytes, i4 + 5);
            int valueA = NumberUtils.readUInt16(bytes, i4 + 9);
            int valueB = NumberUtils.readUInt16(bytes, i4 + 11);
            int valueC = NumberUtils.readUInt16(bytes, i4 + 13);
            // Cast to short, so raw values above 32767 come out negative; 65535 is written as -1.
            short signedValue = (short) NumberUtils.readUInt16(bytes, i4 + 15);
            long tailValue = NumberUtils.readUInt32(bytes, i4 + 17);
            sb.append(timestamp);
            sb.append("|");
            sb.append(valueA);
            sb.append("|");
            sb.append(valueB);
            sb.append("|");
            sb.append(valueC);
            sb.append("|");
            sb.append((int) signedValue);
            sb.append("|");
            sb.append(tailValue);
            if (i2 != count - 1) {
                sb.append(",");
            }
        }
        LogUtils.i("zl", "gps 分钟数据1:" + sb.toString().split(",").length);
        this.currentSport.setGpsMinuteArr(sb.toString());

        // saveSportDetail2 stores the record through HealthDataModel and returns it to an empty
        // success consumer.
        addDisposable((Flowable.just(this.currentSport).map(this::saveSportDetail2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> onSportDetailSaved((SportDetailData) e), e -> onSleepSaveError((Throwable) e))));

    }


    /**
     * Rows "date time|systolic|diastolic" from index 2 are grouped per day by parseBloodData, and
     * each day is saved through saveBloodData2.
     */
    @Override
    public void saveBloodPressureList(String[] strArr) {
        addDisposable((Flowable.just(strArr).flatMapIterable(
                SportPresenter::parseBloodData).map(this::saveBloodData2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(BloodData -> SportPresenter.onBloodDataSaved((BloodData) BloodData),
                        e -> handleConnectError((Throwable) e))));
    }

    /**
     * Sends this device MAC under the app tag to the server. handleAmazonMacResponse stores shop
     * settings. A completion event is posted on success and on failure.
     */
    @Override
    public void verifyMac(String macAddress) {
        addDisposable((((DataModel) model).verifyAmzMac(macAddress, SettingsManager.appTag).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleAmazonMacResponse((BaseEntity) entity), e -> onAmazonMacError((Throwable) e))));
    }

    /**
     * Daily step totals from text rows, index 2 onward. Each is saved with an empty detail list
     * through saveStepDataWithDetails and posted.
     */
    @Override
    public void saveStepStrings(String[] strArr) {
        addDisposable((Flowable.just(strArr)
                .flatMapIterable(SportPresenter::parseStepList)
                .map(this::saveStepData4)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> postMtkStep((StepData) e), e -> onStepSaveError((Throwable) e))));
    }

    /**
     * Second main-looper handler; detachView clears it together with handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to false whenever a weather request finishes or is answered from the cache.
     */
    private boolean weatherRequesting;
    /**
     * toString of the last alarm list handled by onAlarmClocks, kept to skip an identical list
     * sent again.
     */
    private String lastAlarmClockJson;

    /**
     * A 16-byte payload is the session key from the watch. It is stored as hex, and the
     * connection, step and auto-sync events follow. Any other non-empty length clears the binding;
     * an empty or missing payload is ignored.
     */
    @Override
    public void handleServerBindKey(BluetoothPacket packet) {
        byte[] bs = packet.getData();
        if (bs != null && bs.length != 0) {
            LogUtils.log("dealFRKServerBindDeviceKey");
            if (bs.length == 16) {
                byte[] keyBytes = new byte[16];
                System.arraycopy(bs, 0, keyBytes, 0, 16);
                String sessionKey = ByteUtils.toHexString(keyBytes);
                SPUtils.put(context, "bind_device_server_sessionkey", sessionKey);
                EventBus.getDefault().post(new EventMessage("response_connect_success"));
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
            } else {
                LogUtils.e(TAG, "watch sessionKey is null");
                LogUtils.d("WearProPresenter", "handlerFRKBindFail4");
                clearBindInfo();
            }
        }
    }

    /**
     * Text lines with the date at field 1, steps at 2, distance at 3 and calories at 4;
     * parseStepStrings makes one daily record per line, which is then saved and posted.
     */
    @Override
    public void saveStepList(List list) {
        addDisposable(Flowable.just(list).flatMapIterable(item -> parseStepStrings(item)).map(data -> saveStepData(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postStepData(result), error -> onStepError(error)));
    }

    /**
     * Only data[2] is parsed; an array with fewer than three entries throws before the Flowable is
     * built.
     */
    @Override
    public void onStringPayload(String[] data) {
        addDisposable(Flowable.just(data[2]).map(item -> parseRealStep(item)).compose(RxSchedulers.applySchedulers()).subscribe(liveData -> notifyRealStep(liveData), error -> swallowError(error)));
    }

    /**
     * The empty string only seeds the chain; the pressure values come from the captured arguments.
     */
    @Override
    public void onBloodPressureValues(int first, int second) {
        addDisposable(Flowable.just("").map(item -> saveRealTimeBlood(first, second, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postRealTimeBlood(result), error -> ignoreBloodError(error)));
    }

    /**
     * Device sleep sessions become one SleepData each through toSleepDataList, and each night is
     * saved.
     */
    @Override
    public void saveSleepList(List list) {
        addDisposable(Flowable.just(list).flatMapIterable(item -> toSleepDataList(item)).map(data -> saveSleepData(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onSleepDataSaved(result), error -> swallowSleepError(error)));
    }

    /**
     * The glucose value is read from byte 5 of the captured array; a zero byte gives no record.
     */
    @Override
    public void onGlucoseData(byte[] data) {
        addDisposable(Flowable.just(data).map(item -> parseGlucoseData(data, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postGlucoseData(result), error -> handleSaveError(error)));
    }

    /**
     * The day argument is not read; the category info inside buildStepData decides between today
     * and yesterday. No scheduler transformer is applied, so the work runs on the calling thread.
     */
    @Override
    public void onHistoryStep(CRPHistoryDay item, CRPStepsCategoryInfo data, CRPStepInfo result) {
        addDisposable(Flowable.just(data).map(item2 -> buildStepData(data, result, item2)).subscribe(data2 -> postTjdStepData(data2), error -> ignoreStepHistoryError(error)));
    }

    /**
     * SDK heart series are saved by uploadHeartRate and announced by notifyHeartData.
     */
    @Override
    public void onHeartRate(CRPHeartRateInfo item) {
        addDisposable(Flowable.just(item).map(data -> uploadHeartRate(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> notifyHeartData(result), error -> swallowHeartError(error)));
    }

    /**
     * Each SDK entry is mapped on its own through fromIterable, so every saved reading is posted
     * separately.
     */
    @Override
    public void onHistoryBloodPressure(List list) {
        addDisposable(Flowable.fromIterable(list).map(info -> buildBloodData((CRPHistoryBloodPressureInfo) info)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postHistoryBloodData((BloodData) result), error -> onSaveError((Throwable) error)));
    }

    /**
     * The record count comes from the big-endian length in bytes 3–4: a length of 21 gives three
     * records, which need 26 bytes. A partial record at the end is dropped by the integer
     * division.
     */
    @Override
    public void onHeartRateBytes(byte[] data) {
        int len = (((data[3] << 8) & 0xFF00) | (data[4] & 0xFF));
        final byte[] buff = new byte[7];
        // each record is 7 bytes, after a 5-byte header
        int num = len / 7;
        if (num <= 0) {
            return;
        }
        // The packet must hold every announced record; otherwise nothing is parsed.
        if (5 + num * 7 > data.length) {
            return;
        }

        // Copied into an effectively final local so the lambda can capture it.
        int num_copy = num;
        addDisposable(Flowable.just(data).map(item -> parseHeartData2(num_copy, buff, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postHeartData3(result), error -> ignoreHeartHistoryError(error)));
    }

    /**
     * Shows the cached weather while it is fresh and otherwise fetches day weather for the given
     * point. The cache counts as fresh only when it parses, has a sea-level value, was stored for
     * today's MMdd and is less than an hour old.
     */
    @Override
    public void requestWeather(double lng, double lat) {
        String savedLocation = (String) SPUtils.get(context, "weather_day2", "");
        String savedWeather = (String) SPUtils.get(context, "weather_info2", "");
        long now = System.currentTimeMillis();
        // With no stored time the default is one hour ago, which already counts as expired.
        long timestamp = ((Long) SPUtils.get(context, "weather_timestamp2", now - 3600000L)).longValue();
        String todayDate = DateUtils.formatNow("MMdd");

        HeWeatherBean cachedInfo = null;
        boolean needUpdate = true;
        if (!TextUtils.isEmpty(savedWeather)) {
            cachedInfo = (HeWeatherBean) new Gson().fromJson(savedWeather, HeWeatherBean.class);
            boolean timeExpired = now - timestamp >= 3600000L;
            if (cachedInfo != null && cachedInfo.getSeaLevel() != null && !"".equals(cachedInfo.getSeaLevel()) && savedLocation != null && !"".equals(savedLocation)) {
                // Example: weather stored today at 10:00 and asked for at 10:30 needs no update;
                // asked for at 11:05, or on the next day, it does.
                needUpdate = (!savedLocation.equals(todayDate)) || timeExpired;
            }
        }

        String token = UserOperationManager.get().getToken();
        // Without a token no request is made, and the cache, which may be null, is shown instead.
        if (!needUpdate || token == null || "".equals(token)) {
            BaseView baseView = this.view;
            if (baseView != null) {
                ((DataServiceContract) baseView).showWeather(cachedInfo);
            }
            this.weatherRequesting = false;
            return;
        }

        // The location is sent as "lat,lng" with metric units.
        String locationStr = lat + "," + lng;
        // FIRMWARE_CODE must hold a decimal integer. The default "0" parses; any other text throws
        // NumberFormatException here.
        int deviceType = Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable(((DataModel) model).fetchDayWeather(token, locationStr, "metric", deviceType, watchType).compose(RxSchedulers.applySchedulers()).subscribe(resultData -> handleWeatherByLocation(lat, lng, (BaseEntity) resultData), err -> handleWeatherError((Throwable) err)));
    }

    /**
     * Runs when a sport sync ends. The newest sport with an id is announced. It is also uploaded
     * on the shared executor when an upload target is set, the user is not anonymous and the
     * record is not yet uploaded.
     */
    @Override
    public void onSportDataEnd() {
        // currentSportId comes from BluetoothDataPresenter; -1 clears it.
        currentSportId = -1L;
        List<SportDetailData> sports = ((DataModel) model).listSportDetailsWithSportId();
        if (sports != null && !sports.isEmpty()) {
            SportDetailData lastSportData = sports.get(0);
            // Device type -1 is set by onSportSummaryReceived for sport types 215, 217 and 219,
            // and those records are neither announced nor uploaded.
            if (lastSportData.getDeviceType() == -1) {
                return; // 跳过无效数据
            }
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", lastSportData));
            new StringBuilder().append("gps\u6570\u636e end\uff1atoken:").append(com.cylalia.lib_core.tool.SettingsManager.selectedDevice).append(",isAnonymous:").append(UserOperationManager.get().isAnonymous()).append(",isUpload:").append(lastSportData.isUpLoadStrava());
            if (!TextUtils.isEmpty(com.cylalia.lib_core.tool.SettingsManager.selectedDevice) && !UserOperationManager.get().isAnonymous() && !lastSportData.isUpLoadStrava()) {
                com.cylalia.lib_core.tool.AppUtils.executor.execute(() -> uploadSportDetail3(lastSportData));
            }
        }
    }

    /**
     * Rebuilds the stored alarm list from SDK alarm info. An identical list is skipped by
     * comparing toString output; otherwise every alarm for this user and MAC is replaced and a
     * change event posted.
     */
    @Override
    public void onAlarmClocks(List alarmInfoList) {
        if (null != lastAlarmClockJson && lastAlarmClockJson.equals(alarmInfoList.toString())) {
            return;
        }
        lastAlarmClockJson = alarmInfoList.toString();

        List<AlarmClockData> list = new ArrayList<>();
        String mac = UserOperationManager.get().getMac();
        int uid = UserOperationManager.get().getUid();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        for (int i = 0; i < alarmInfoList.size(); i++) {
            CRPAlarmInfo alarmInfo = (CRPAlarmInfo) alarmInfoList.get(i);
            AlarmClockData alarmClockData = new AlarmClockData();
            int h = alarmInfo.getHour();
            int m = alarmInfo.getMinute();
            // Hours and minutes outside the clock range fall back to 0, so 25:70 is stored as
            // 00:00.
            if (h > 23 || h < 0) {
                h = 0;
            }
            if (m > 59 || m < 0) {
                m = 0;
            }
            // Repeat mode as seven binary digits: the first six are reversed and the seventh kept.
            // Example: 3 gives 0000011, then 100000 plus 1, so 1000001. A value above 127 has more
            // than seven digits, and only its first seven are used.
            String cycle = String.format("%7s", Integer.toBinaryString(alarmInfo.getRepeatMode())).replace(' ', '0');
            StringBuffer sb = new StringBuffer(cycle.substring(0, 6));
            cycle = sb.reverse() + cycle.substring(6, 7);

            // The SDK alarm id is kept as the record id, so the replaced rows keep their device
            // ids.
            alarmClockData.setId((long) alarmInfo.getId());
            alarmClockData.setRemind("0");
            alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", h) + ":" + String.format(Locale.ENGLISH, "%02d", m));
            alarmClockData.setCycle(cycle);
            alarmClockData.setMac(mac);
            alarmClockData.setMid(uid);
            alarmClockData.setType(alarmInfo.isEnable() ? "1" : "0");
            // alarm_time is today's date plus the alarm time.
            alarmClockData.setAlarm_time(dateFormat.format(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", h) + ":" + String.format(Locale.ENGLISH, "%02d", m));
            alarmClockData.setUpload("0");
            list.add(alarmClockData);
        }
        DataModel dataModel = (DataModel) model;
        // The whole list replaces the stored alarms in one call, so alarms missing from the device
        // disappear locally.
        dataModel.replaceAlarmClocksForMid(uid, mac, list);
        EventBus.getDefault().post(new EventMessage("receive_change_alarm_clock"));
    }

    /**
     * Same settings fields as parseSportPacket, but starting at offset 0 and with a 4-byte
     * notification slice at 65, so the step goal lies at 69–72 and the gestures at 73–75. 76 bytes
     * are needed, and shorter payloads are ignored.
     */
    @Override
    public void onSettingsPacket(BluetoothPacket packet) {
        byte[] bs = packet.getData();
        // fixed-layout payload, split into its fields by offset
        if (bs != null && bs.length >= 76) {
            byte[] part0 = new byte[25];
            byte[] part25 = new byte[8];
            byte[] part33 = new byte[8];
            byte[] part41 = new byte[1];
            byte[] part42 = new byte[5];
            byte[] part47 = new byte[6];
            byte[] part53 = new byte[4];
            byte[] part57 = new byte[8];
            byte[] part65 = new byte[4];
            byte[] part69 = new byte[4];
            byte[] part73 = new byte[3];
            System.arraycopy(bs, 0, part0, 0, 25);
            saveAlarmClocks(part0);
            System.arraycopy(bs, 25, part25, 0, 8);
            parseSitSedentarySettings(part25);
            System.arraycopy(bs, 33, part33, 0, 8);
            parseNightHeartRate(part33);
            System.arraycopy(bs, 41, part41, 0, 1);
            parseReminderMode(part41);
            System.arraycopy(bs, 42, part42, 0, 5);
            setNoDisturbMode(part42);
            System.arraycopy(bs, 47, part47, 0, 6);
            parseHeartRateSettings(part47);
            System.arraycopy(bs, 53, part53, 0, 4);
            parseBloodPressureSettings(part53);
            System.arraycopy(bs, 57, part57, 0, 8);
            parseRaiseWristSettings(part57);
            System.arraycopy(bs, 65, part65, 0, 4);
            handleAppNotifyData(part65);
            System.arraycopy(bs, 69, part69, 0, 4);
            parseStepGoal(part69);
            System.arraycopy(bs, 73, part73, 0, 3);
            parseGestureSettings(part73);
        }
    }

    /**
     * The empty string only seeds the chain; the blood readings come from the captured SDK info.
     */
    @Override
    public void onBloodPressureInfo(CRPBloodPressureInfo info) {
        addDisposable(Flowable.just("").map(item -> buildBloodData(info, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> notifyTjdBlood((BloodData) result), error -> handleQueryError(error)));
    }

    /**
     * An unbound app binds with the device id as the third-party number. An already bound one
     * passes the firmware code as an int, which picks a different bindDevice overload than the
     * private one below.
     */
    @Override
    public void bindDevice(String devName, String devId) {
        boolean isBind = ((Boolean) SPUtils.get(context, "bind_device", false)).booleanValue();
        if (!isBind) {
            bindDevice(8, devId, "FEEA", devName);
        } else {
            bindDevice(8, Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")), "FEEA", devName);
        }
    }

    /**
     * Live temperature from bytes 5 and 6 of a framed packet, announced when above zero.
     */
    @Override
    public void processByteRecord(byte[] data) {
        addDisposable(Flowable.just(data).map(item -> parseRealTemperature(data, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> logTemperatureData(result), error -> ignoreTemperatureError(error)));
    }

    /**
     * Wristband alarms replace the stored list through saveAlarmList.
     */
    @Override
    public void onRecordList(List list) {
        addDisposable(Flowable.just(list).map(item -> saveAlarmList(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onSaveDone(result), error -> ignoreAlarmError(error)));
    }

    /**
     * Loads the sports not yet uploaded into pendingDataList and starts the upload chain on the
     * shared executor. Nothing happens when no upload target is selected.
     */
    @Override
    public void uploadPendingSports() {
        if (TextUtils.isEmpty(com.cylalia.lib_core.tool.SettingsManager.selectedDevice)) {
            return;
        }
        pendingDataList = ((DataModel) model).listStravaUploadSports(false);
        com.cylalia.lib_core.tool.AppUtils.executor.execute(() -> syncStravaToken());
    }

    /**
     * The watch's serial text is decoded as UTF-8, or left empty when absent, and checked with the
     * server together with the token, firmware code and watch type. handleBindResult then sets
     * bindFailed and schedules the next step. Earlier bind callbacks are dropped first.
     */
    @Override
    public void onDeviceServerRequest(BluetoothPacket data) {
        handler.removeCallbacksAndMessages(null);
        byte[] item = data.getData();
        String result = "";
        if (item != null && item.length > 0) {
            result = new String(item, StandardCharsets.UTF_8);
        }
        addDisposable(((DataModel) model).checkSn(UserOperationManager.get().getToken(), Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")), WatchBleManager.getInstance().getWatchType(), result).compose(RxSchedulers.applySchedulers()).subscribe(resultData -> handleBindResult((BaseEntity) resultData), err -> onBindError2((Throwable) err)));
    }

    /**
     * A daily step summary is saved and announced inside saveDailyStepSummary itself.
     */
    @Override
    public void onDeviceRecord(DailyStepRecord record) {
        addDisposable(Flowable.just(record).map(item -> saveDailyStepSummary(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onBooleanResult(result), error -> ignoreDailyStepError(error)));
    }

    /**
     * Only command 32772 is handled. Statuses 0, 2 and 3 each call their own DeviceCommandManager
     * hook, and other statuses are ignored.
     */
    @Override
    public void onCommandStatus(BluetoothPacket packet) {
        int command = packet.getCmd();
        int status = packet.getStatus();
        if (command == 32772) {
            if (status != 0) {
                if (status != 2) {
                    if (status == 3) {
                        com.cylalia.lib_core.common.DeviceCommandManager.getInstance().onStatusThree();
                    }
                } else {
                    com.cylalia.lib_core.common.DeviceCommandManager.getInstance().onStatusTwo();
                }
            } else {
                com.cylalia.lib_core.common.DeviceCommandManager.getInstance().onStatusZero();
            }
        }
    }

    /**
     * Same parse as onStepDataReceived with a packet, but run through applySchedulers and with a
     * different error consumer.
     */
    @Override
    public void onStepPacket(BluetoothPacket packet) {
        byte[] data = packet.getData();
        if (data != null && data.length != 0) {
            addDisposable(Flowable.just(data).map(item -> parseStepPacket(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postBleRealStep(result), error -> swallowStepError(error)));
        }
    }

    /**
     * Live systolic and diastolic values from bytes 5 and 6; a 0/0 pair gives no record.
     */
    @Override
    public void onBloodBytes(byte[] result) {
        addDisposable(Flowable.just(result).map(item -> parseRealtimeBlood(item)).compose(RxSchedulers.applySchedulers()).subscribe(liveData -> postRealtimeBlood(liveData), error -> ignoreBloodError(error)));
    }

    /**
     * Live step totals are reconciled with the stored day; dropStepDataEvent takes the result
     * without posting it.
     */
    @Override
    public void processByteReport(byte[] data) {
        addDisposable(Flowable.just(data).map(item -> saveRealtimeStep(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> dropStepDataEvent(result), error -> handleUpdateError(error)));
    }

    /**
     * Payloads whose length in bytes 3–4 is zero are ignored.
     */
    @Override
    public void onSportExtra(byte[] data) {
        if ((data[3] << 8 & 0xff00 | data[4] & 0xff) <= 0) {
            return;
        }
        addDisposable(Flowable.just(data).map(item -> parseSportExtraData(data, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onSportExtraSaved(result), error -> ignoreSportDetailError(error)));
    }

    /**
     * The ECG report is flattened to a comma list and saved.
     */
    @Override
    public void onEcgReport(EcgData report) {
        addDisposable(Flowable.just(report).map(item -> uploadEcgReport(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onEcgReportSaved(result), error -> onEcgError(error)));
    }

    /**
     * Appends 20-byte coordinate points to a stored sport's gpsCoordinateArr. The count byte at 4
     * follows the sport id, so each point from offset 5 on is a time and four 4-byte values.
     */
    @Override
    public void onGpsCoordinates(BluetoothPacket packet) {
        byte[] data = packet.getData();
        if (data != null && data.length >= 5) {
            int index = 0;
            long sportId = NumberUtils.bytesToLong(data, 0);
            LogUtils.e("trace", "gps \u5750\u6807\u6570\u636esport_id:" + sportId);
            int count = data[4] & 0xff;
            // Example: a count of 2 needs 2 × 20 + 5 = 45 bytes.
            if (data.length >= count * 20 + 5) {
                SportDetailData sport = ((DataModel) model).findSportDetailBySportId(sportId);
                // Points for a sport with no stored record are dropped.
                if (sport == null) {
                    return;
                }
                // Records of sport type 0 take no coordinates.
                if (sport.getSportType() == 0) {
                    return;
                }
                currentSport = sport;
                sport.setSport_id((int) sportId);
                currentSport.setMac(UserOperationManager.get().getMac());
                currentSport.setMid(UserOperationManager.get().getUid());
                // clearGpsIfChanged runs before the stored coordinate text is read, as in
                // onGpsDataReceived.
                clearGpsIfChanged(currentSport);
                String gpsCoordinateArr = currentSport.getGpsCoordinateArr();
                if (gpsCoordinateArr == null) {
                    gpsCoordinateArr = "";
                }
                StringBuilder builder = new StringBuilder(gpsCoordinateArr);
                // A comma is added only after existing text, so packets for one sport join into
                // one list.
                if (!gpsCoordinateArr.isEmpty()) {
                    builder.append(",");
                }
                // each point is 20 bytes: a long value followed by four ints, joined with "|"
                for (; index < count; index++) {
                    int offset = index * 20;
                    long pointTime = NumberUtils.bytesToLong(data, offset + 5);
                    int value1 = NumberUtils.bytesToInt(data, offset + 9);
                    int value2 = NumberUtils.bytesToInt(data, offset + 13);
                    int value3 = NumberUtils.bytesToInt(data, offset + 17);
                    int value4 = NumberUtils.bytesToInt(data, offset + 21);
                    builder.append(pointTime);
                    builder.append("|");
                    builder.append(value1);
                    builder.append("|");
                    builder.append(value2);
                    builder.append("|");
                    builder.append(value3);
                    builder.append("|");
                    builder.append(value4);
                    if (index != count - 1) {
                        builder.append(",");
                    }
                }
                currentSport.setGpsCoordinateArr(builder.toString());
                // Saved through mergeSportDetail, and the first returned record is posted.
                addDisposable(Flowable.just(currentSport).map(item -> saveSportDetail(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postSportData2(result), error -> handleSaveError(error)));
            }
        }
    }

    /**
     * A 28-byte payload carries the binding proof: a 16-byte key at 0, a 4-byte number at 16 and
     * the 6-byte MAC at 22. It goes to uploadProfile with the random number and timestamp held in
     * preferences. Any other length clears the binding.
     */
    @Override
    public void onBindInfo(BluetoothPacket packet) {
        byte[] data = packet.getData();
        if (data != null && data.length == 28) {
            LogUtils.i(TAG, "playload length not short");
            byte[] macBytes = new byte[6];
            System.arraycopy(data, 22, macBytes, 0, 6);
            String mac = com.cylalia.lib_core.tool.MacUtils.toMacAddress(ByteUtils.toHexString(macBytes));
            byte[] numberBytes = new byte[4];
            System.arraycopy(data, 16, numberBytes, 0, 4);
            String number = String.valueOf(NumberUtils.bytesToInt(numberBytes, 0));
            byte[] keyBytes = new byte[16];
            System.arraycopy(data, 0, keyBytes, 0, 16);
            String key = ByteUtils.toHexString(keyBytes);
            // Both stored values default to the empty string when missing.
            String timestamp = (String) SPUtils.get(context, "bind_device_timestamp", "");
            uploadProfile(mac, (String) SPUtils.get(context, "bind_device_randomnumber", ""), number, key, timestamp);
            return;
        }
        LogUtils.i(TAG, "playload length short " + (data == null ? 0 : data.length));
        LogUtils.d("WearProPresenter", "handlerFRKBindFail3");
        clearBindInfo();
    }

    /**
     * Step records are grouped by day and hour by groupStepRecords and saved through
     * saveRealStepData.
     */
    @Override
    public void saveStepRecords(List list) {
        addDisposable(Flowable.just(list).flatMapIterable(item -> groupStepRecords(item)).map(data -> saveStepData3(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> notifyRealStep(result), error -> swallowStepError(error)));
    }

    /**
     * Built and saved on the calling thread, since no scheduler transformer is applied.
     */
    @Override
    public void onHistorySleep(CRPHistoryDay day, CRPSleepInfo info) {
        LogUtils.d(TAG, "history sleep  = " + info);
        addDisposable(Flowable.just(info).map(item -> buildSleepData(info, item)).subscribe(result -> onSleepDataSaved(result), error -> swallowSleepError(error)));
    }

    /**
     * A 20-field sport array is turned into one record by buildSportData, merged and posted.
     */
    @Override
    public void onStringArray(String[] data) {
        addDisposable(Flowable.just(data).map(item -> buildSportData(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> postSportData2(result), error -> handleOxygenError(error)));
    }

    /**
     * Asks for game info with the token, firmware code and watch type; the answer goes to
     * handleGameInfo.
     */
    @Override
    public void requestDeviceInfo(int type) {
        String token = UserOperationManager.get().getToken();
        String code = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable(((DataModel) model).fetchGameInfo(token, Integer.parseInt(code), watchType, type).compose(RxSchedulers.applySchedulers()).subscribe(result -> handleGameInfo((BaseEntity) result), error -> onLoadFailed((Throwable) error)));
    }

    /**
     * Live oxygen from the first byte of the payload; empty payloads are ignored.
     */
    @Override
    public void onOxygenPacket(BluetoothPacket item) {
        byte[] item_copy = item.getData();
        if (item_copy != null && item_copy.length != 0) {
            addDisposable(Flowable.just(item_copy).map(data -> saveRealTimeOxygen(item_copy, data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onOxygenSaved(result), error -> onOxygenError(error)));
        }
    }

    /**
     * Both handlers are cleared after the parent detaches, so no delayed bind callback runs
     * against a detached presenter.
     */
    @Override
    public void detachView() {
        super.detachView();
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }
    private ArrayList cacheList = new ArrayList<>();
    private ArrayList tempList = new ArrayList<>();

    /**
     * Text sport rows are parsed, saved as a batch and the first saved record is posted.
     */
    @Override
    public void onSportDetailListReceived(List list) {
        addDisposable(Flowable.just(list)
                .map(this::parseSportList)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        e -> postSportDetailList((List) e),
                        e -> onStepPostError((Throwable) e)));
    }

    /**
     * Seven-field step lines are grouped per day and hour, and each day is saved.
     */
    @Override
    public void onStepDataReceived(String[] data) {
        addDisposable(Flowable.just(data)
                .flatMapIterable(steps -> buildStepDataList(data, steps))
                .map(this::saveStepData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        e -> logSegmentStepData((StepData) e),
                        e -> handleStepError((Throwable) e)));
    }

    public void parseNightHeartRate(byte[] data) {
        // Night heart-rate settings: eight bytes that no screen reads back, so they are only logged.
        for (int i = 0; i < data.length; i++) {
            LogUtils.debug(getClass(), "夜间心率设置[" + i + "]:" + data[i]);
        }
    }

    public void parseBloodPressureSettings(byte[] data) {
        // Blood-pressure settings: four bytes that no screen reads back, so they are only logged.
        for (int i = 0; i < data.length; i++) {
            LogUtils.debug(getClass(), "血压设置[" + i + "]:" + data[i]);
        }
    }

    /**
     * The hour and minute bytes are stored as read, without the range checks the heart and
     * sedentary parsers apply.
     */
    public void parseRaiseWristSettings(byte[] data) {
        LogUtils.debug(getClass(), "抬手亮屏开关:" + data[0]);
        LogUtils.debug(getClass(), "抬手亮屏开始:" + data[1] + ":" + data[2]);
        LogUtils.debug(getClass(), "抬手亮屏结束:" + data[3] + ":" + data[4]);
        // Switch, start hour and minute, end hour and minute, under the keys the reminder screen
        // reads.
        SPUtils.edit(context).putBoolean("RAISE_BRIGHT", data[0] == 1)
                .putInt("RAISE_BRIGHT_START", data[1])
                .putInt("RAISE_BRIGHT_START_MINUTE", data[2])
                .putInt("RAISE_BRIGHT_END", data[3])
                .putInt("RAISE_BRIGHT_END_MINUTE", data[4])
                .apply();
        EventBus.getDefault().post(new EventMessage("receive_change_raise_hand"));
    }

    /**
     * Static bridge for the adapter lookup's fallback: the adapter info is taken from the local
     * table for the plan value and device number.
     */
    static void relayStepUpdate(SportPresenter presenter, int planValue, int number) {
        presenter.updateDeviceAdapter(planValue, number);
    }

    /**
     * Each of the three bytes is a switch: 1 is on and any other value off.
     */
    public void parseGestureSettings(byte[] data) {
        //手势智控
        LogUtils.debug(getClass(), "手势智控--左右手----" + data[0]);
        LogUtils.debug(getClass(), "手势智控--抬手亮屏----:" + data[1]);
        LogUtils.debug(getClass(), "手势智控--翻腕亮屏----:" + data[2]);
        SPUtils.edit(context).putBoolean("TB_GESTURE_HAND", data[0] == 1)
                .putBoolean("RAISE_BRIGHT", data[1] == 1)
                .putBoolean("FANWAN_BRIGHT", data[2] == 1)
                .apply();
        //发送更新事件
        EventBus.getDefault().post(new EventMessage("receive_change_raise_hand"));
    }

    /**
     * SDK oxygen blocks are turned into day records by buildOxygenData and posted.
     */
    @Override
    public void onBloodOxygenReceived(CRPBloodOxygenInfo i) {
        addDisposable(Flowable.just(i)
                .map(this::buildOxygenData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::postOxygenData,
                        SportPresenter::onBloodError3));

    }

    /**
     * Only ss[2], a "time|heart" string, is parsed; parseRealHeart also stores it as the latest
     * real heart value in preferences.
     */
    @Override
    public void onHeartDataReceived(String[] ss) {
        addDisposable(Flowable.just(ss[2])
                .map(this::parseRealHeart)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        e -> logRealHeart((HeartData) e),
                        e -> onHeartError((Throwable) e)));
    }

    /**
     * The string holds the date and time in its second bar-separated field and the heart rate in
     * its third.
     */
    @Override
    public void onRealHeartReceived(String got) {
        addDisposable(Flowable.just(got)
                .map(this::parseRealHeartData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        e -> postRealHeartData((HeartData) e),
                        e -> swallowStepError((Throwable) e)));
    }

    /**
     * Only device type 10 reports a usable goal.
     */
    public void parseStepGoal(byte[] data) {
        if (WatchBleManager.getInstance().getDeviceType() != 10) {
            return;
        }
        int targetStep = NumberUtils.bytesToInt(data, 0);
        // Goals below 5000 or not a whole number of thousands are ignored: 8000 is stored, while
        // 7500 and 3000 are not.
        if (targetStep < 5000 || targetStep % 1000 != 0) {
            return;
        }
        SPUtils.putInt(context, "step_goal", targetStep);
    }

    /**
     * Bytes: switch, start hour and minute, end hour and minute, interval. The bytes are signed,
     * so a value above 127 reads as negative and is set to 0 with the other out-of-range values.
     */
    public void parseHeartRateSettings(byte[] data) {
        LogUtils.debug(getClass(), "心率检测开关:" + data[0]);
        LogUtils.debug(getClass(), "心率检测开始小时:" + data[1]);
        LogUtils.debug(getClass(), "心率检测开始分钟:" + data[2]);
        LogUtils.debug(getClass(), "心率检测结束小时:" + data[3]);
        LogUtils.debug(getClass(), "心率检测结束分钟:" + data[4]);
        LogUtils.debug(getClass(), "心率检测结束间隔:" + data[5]);
        byte startHour = data[1];
        byte startMinute = data[2];
        byte endHour = data[3];
        byte endMinute = data[4];
        byte intervalMinutes = data[5];

        if (startHour > 23 || startHour < 0) {
            startHour = 0;
        }
        if (startMinute > 59 || startMinute < 0) {
            startMinute = 0;
        }
        if (endHour > 23 || endHour < 0) {
            endHour = 0;
        }
        if (endMinute > 59 || endMinute < 0) {
            endMinute = 0;
        }
        List<String> intervalOptions = NumberUtils.getHeartIntervalList();
        // Example: an interval of 0 is stored as 10, as is any value missing from
        // NumberUtils.getHeartIntervalList.
        intervalMinutes = mapIntervalMinutes(intervalMinutes, intervalOptions);
        SPUtils.edit(context).putBoolean("HEART_SWITCH", data[0] == 1)
                .putInt("HEART_START_TIME", startHour)
                .putInt("HEART_START_TIME_MIN", startMinute)
                .putInt("HEART_STOP_TIME", endHour)
                .putInt("HEART_STOP_TIME_MIN", endMinute)
                .putInt("HEART_FREQUENCY", intervalMinutes)
                .apply();
        //发送更新事件
        EventBus.getDefault().post(new EventMessage("receive_change_heart_detection"));
    }

    // Values missing from the option list, and zero, fall back to 10
    private byte mapIntervalMinutes(byte rawMinutes, List<String> intervalOptions) {
        // Each option is parsed with Integer.parseInt, so a non-numeric option string throws.
        for (int i = 0; i < intervalOptions.size(); i++) {
            if (rawMinutes == Integer.parseInt(intervalOptions.get(i))) {
                return rawMinutes == 0 ? (byte) 10 : rawMinutes;
            }
        }
        return (byte) 10;
    }


    /**
     * Rows from index 2 are grouped per day and saved. After the scheduler transformer,
     * saveTodayMaxHeart checks each saved day before it is posted.
     */
    @Override
    public void onHeartHistoryReceived(String[] mHeartBytesList) {
        addDisposable(Flowable.just(mHeartBytesList)
                .flatMapIterable(SportPresenter::parseHeartData)
                .map(this::saveHeartData)
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(e -> saveTodayMaxHeart((HeartData) e))
                .subscribe(
                        e -> postHeartData((HeartData) e),
                        e -> onSportListError((Throwable) e)));
    }


    /**
     * Needs two bytes, the whole part and the hundredths, passed to parseRealtimeTemperature.
     */
    @Override
    public void onTemperatureReceived(BluetoothPacket packet) {
        byte[] data = packet.getData();
        if (data.length < 2) {
            return;
        }
        addDisposable(Flowable.just(data)
                .map(m -> parseRealtimeTemperature(data, m))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        e -> postRealtimeTemperature((TemperatureData) e),
                        e -> onTemperatureError((Throwable) e)));
    }


    /**
     * Only modes 1 to 3 are kept; any other value, including 0, becomes 3.
     */
    public void parseReminderMode(byte[] data) {
        LogUtils.debug(getClass(), "提醒模式:" + data[0]);
        byte reminderMode = data[0];
        if (reminderMode > 3 || reminderMode < 1) {
            reminderMode = 3;
        }
        SPUtils.putInt(context, "ALARM_MODE", reminderMode);
        EventBus.getDefault().post(new EventMessage("receive_change_reminder_mode"));
    }

    /**
     * Reads a 128-byte sport summary and merges it into the stored record for its sport id, or a
     * new record when none exists; later GPS packets attach to this record. Header: the id, 16-bit
     * type and subtype at 4 and 6, a mode byte at 8, the date at 10–15 with the year counted from
     * 1900, and distance and duration as 32-bit values at 24 and 28.
     */
    @Override
    public void onSportSummaryReceived(BluetoothPacket packet) {
        byte[] response = packet.getData();
        if (response == null || response.length < 128) {
            LogUtils.log(TAG, "error: dealFRKSportSyncDes data length < 128");
            return;
        }
        long sportId = NumberUtils.bytesToLong(response, 0);
        LogUtils.log("zl", "gps 概要sport_id:" + sportId);
        int sportType = NumberUtils.bytesToShort(response, 4);
        int sportSub = NumberUtils.bytesToShort(response, 6);
        int sportObj = response[8] & 0xFF;
        byte sportSource = response[9];
        // Example: a year byte of 124 gives 2024.
        int year = (response[10] & 0xFF) + 1900;
        String mon = String.format(Locale.ENGLISH, "%02d", response[11]);
        String day = String.format(Locale.ENGLISH, "%02d", response[12]);
        String hour = String.format(Locale.ENGLISH, "%02d", response[13]);
        String min = String.format(Locale.ENGLISH, "%02d", response[14]);
        String sec = String.format(Locale.ENGLISH, "%02d", response[15]);
        byte weight = response[16];
        String hr_recovery = String.format(Locale.ENGLISH, "%02d", response[17]);
        String jointAging = String.format(Locale.ENGLISH, "%02d", response[18]);
        String equipmentId = String.format(Locale.ENGLISH, "%02d", response[19]);
        String riderName = String.format(Locale.ENGLISH, "%02d", response[20]);
        String deviceRevision = String.format(Locale.ENGLISH, "%02d", response[21]);
        byte magic = response[22];
        byte deviceType = response[23];

        int distance = NumberUtils.bytesToInt(response, 24);
        int duration = NumberUtils.bytesToInt(response, 28);

        SportDetailData sportDetail = ((DataModel) model).findSportDetailBySportId(sportId);
        if (sportDetail == null) {
            sportDetail = new SportDetailData();
        }
        currentSport = sportDetail;
        sportDetail.setSport_id((int) sportId);
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        currentSport.setDuration(duration);
        currentSport.setRoundDistance(distance);

        String dateTime = year + "-" + mon + "-" + day + " " + hour + ":" + min + ":" + sec;
        currentSport.setDateTimes(dateTime);
        currentSport.setSportTimes(DateUtils.parseDateToMillis(dateTime, "yyyy-MM-dd HH:mm:ss"));
        // Sport types 215, 217 and 219 are given device type -1, which onSportDataEnd skips; other
        // types get 2.
        if (sportType == 215 || sportType == 217 || sportType == 219) {
            currentSport.setDeviceType(-1);
        } else {
            currentSport.setDeviceType(2);
        }
        currentSport.setSportType(sportType);
        // Type 193 has three legs: distances at 32, 40 and 48, durations at 36, 44 and 52,
        // transition times at 56 and 58, and leg sport ids at 60, 64 and 68.
        if (sportType == 193) {
            int t14 = NumberUtils.bytesToInt(response, 32);
            int t15 = NumberUtils.bytesToInt(response, 36);
            int t16 = NumberUtils.bytesToInt(response, 40);
            int t17 = NumberUtils.bytesToInt(response, 44);
            int t18 = NumberUtils.bytesToInt(response, 48);
            int t19 = NumberUtils.bytesToInt(response, 52);
            int t20 = NumberUtils.bytesToShort(response, 56);
            int t21 = NumberUtils.bytesToShort(response, 58);
            long t22 = NumberUtils.bytesToLong(response, 60);
            long t23 = NumberUtils.bytesToLong(response, 64);
            long t24 = NumberUtils.bytesToLong(response, 68);
            int t25 = NumberUtils.bytesToInt(response, 72);
            int t26 = NumberUtils.bytesToInt(response, 76);
            int t27 = NumberUtils.bytesToInt(response, 80);
            int t28 = NumberUtils.bytesToInt(response, 84);
            int t29 = NumberUtils.bytesToInt(response, 88);
            int t30 = response[92] & 0xFF;
            int t31 = response[93] & 0xFF;
            int t32 = response[94] & 0xFF;
            int t33 = response[95] & 0xFF;
            int t34 = response[96] & 0xFF;
            int t35 = response[97] & 0xFF;
            int t36 = response[98] & 0xFF;
            int t37 = response[99] & 0xFF;
            int t38 = NumberUtils.bytesToInt(response, 100);
            // Total distance is the sum of the legs over 100, so 150000, 500000 and 300000 give
            // 9500.
            currentSport.setDistance((t14 + t16 + t18) / 100.0f);
            // The five heart-rate zone values at 72 to 88 become a comma list.
            currentSport.setHeartRateZoneArr(t25 + "," + t26 + "," + t27 + "," + t28 + "," + t29);
            // Calories arrive scaled by 1000.
            currentSport.setCalorie(t38 / 1000.0f);
            currentSport.setHeart(t30);
            currentSport.setMaxHeart(t31);
            currentSport.setAerobicEffect(t32);//有氧能力
            currentSport.setAnaerobicEffect(t33);
            currentSport.setHrRecovery(t35);
            currentSport.setSwimDistance(t14);
            currentSport.setSwimDuration(t15);
            currentSport.setCycleDistance(t16);
            currentSport.setCycleDuration(t17);
            currentSport.setRunDistance(t18);
            currentSport.setRunDuration(t19);
            currentSport.setFirstTranDuration(t20);
            currentSport.setSecondTranDuration(t21);
            currentSport.setSwimSportId((int) t22);
            currentSport.setCycleSportId((int) t23);
            currentSport.setRunSportId((int) t24);
            currentSport.setRecoveryTime(t36);
        } else {
            // Other types have steps at 32, distance at 36 and calories at 40, five zone values
            // from 44, a 32-bit value at 64, 16-bit fields from 68 and single bytes from 92 to 99.
            int t14 = NumberUtils.bytesToInt(response, 32);
            int t15 = NumberUtils.bytesToInt(response, 36);
            int t16 = NumberUtils.bytesToInt(response, 40);
            int sportHeartZone1 = NumberUtils.bytesToInt(response, 44);
            int sportHeartZone2 = NumberUtils.bytesToInt(response, 48);
            int sportHeartZone3 = NumberUtils.bytesToInt(response, 52);
            int sportHeartZone4 = NumberUtils.bytesToInt(response, 56);
            int sportHeartZone5 = NumberUtils.bytesToInt(response, 60);
            int t20 = NumberUtils.bytesToInt(response, 4 + 60);
            int t21 = NumberUtils.bytesToShort(response, 4 + 64);
            int t22 = NumberUtils.bytesToShort(response, 70);
            int t23 = NumberUtils.bytesToShort(response, 72);
            int t24 = NumberUtils.bytesToShort(response, 74);
            int t25 = NumberUtils.bytesToShort(response, 76);
            int t26 = NumberUtils.bytesToShort(response, 78);
            int t27 = NumberUtils.bytesToShort(response, 80);
            int maxCadence = NumberUtils.bytesToShort(response, 82);
            int t29 = NumberUtils.bytesToShort(response, 84);
            short t30 = (short) NumberUtils.bytesToShort(response, 86);
            int t31 = NumberUtils.bytesToShort(response, 88);
            int t32 = NumberUtils.bytesToShort(response, 90);
            int t33 = response[92] & 0xFF;
            int t34 = response[93] & 0xFF;
            int t35 = response[94] & 0xFF;
            int t36 = response[95] & 0xFF;
            int t37 = response[96] & 0xFF;
            int t38 = response[97] & 0xFF;
            int t39 = response[98] & 0xFF;//平均步幅
            int t40 = response[99] & 0xFF;//最大步幅
            int t41 = 0;
            int t43 = 0;
            int t44 = 0;
            int avgStroke = 0;
            int swimStyle = 0;
            int poolSize = 0;
            // The mode byte decides which optional fields hold valid values
            if (sportObj == 168) {
                // Mode 168 moves the value at 88 into the average horizontal speed and clears the
                // upward distance, minimum altitude and vertical speed.
                t41 = t31;
                t20 = 0;
                t31 = 0;
                t32 = 0;
            } else if (sportObj == 169 || sportObj == 172 || sportObj == 177) {
                // Modes 169, 172 and 177 keep upward distance, minimum altitude and vertical
                // speed, and set no horizontal speed.
                t41 = 0;
            } else if (sportObj == 164 || sportObj == 170 || sportObj == 178) {
                // swim modes reuse the height, cadence and stride fields for lap data
                t43 = t25;
                t44 = t26;
                avgStroke = t27;
                swimStyle = t39;
                poolSize = t40;
                t20 = 0;
                t31 = 0;
                t32 = 0;
                t41 = 0;
            } else {
                // Every other mode clears upward distance, minimum altitude and vertical speed.
                t20 = 0;
                t31 = 0;
                t32 = 0;
            }

            currentSport.setStride(t39);
            currentSport.setMaxStride(t40);
            currentSport.setHeart(t33);
            currentSport.setMaxHeart(t34);
            currentSport.setCadence(t27);
            currentSport.setMaxCadence(maxCadence);
            // Distance arrives over 100 and calories over 1000, as in the multi-leg case.
            currentSport.setDistance(t15 / 100.0f);
            currentSport.setCalorie(t16 / 1000.0f);
            currentSport.setSpeed(t23);
            currentSport.setMaxSpeed(t24);
            currentSport.setStepNumber(t14);
            currentSport.setHeartRateZoneArr(sportHeartZone1 + "," + sportHeartZone2 + "," + sportHeartZone3 + "," + sportHeartZone4 + "," + sportHeartZone5);
            currentSport.setFatloss(t22);
            currentSport.setRiseHeight(t25);
            currentSport.setDropHeight(t26);
            currentSport.setUpDistance(t20);
            currentSport.setMaxAltitude(t30);
            currentSport.setMinAltitude(t31);
            currentSport.setAerobicEffect(t35);
            currentSport.setAnaerobicEffect(t36);//无氧能力
            currentSport.setRecoveryTime(t29);
            currentSport.setHrRecovery(t38);
            currentSport.setVerSpeed(t32);
            currentSport.setAvgHorSpeed(t41);
            currentSport.setLaps(t43);
            currentSport.setSwolf(t44);
            currentSport.setAvgStrokes(avgStroke);
            currentSport.setSwimStyle(swimStyle);
            currentSport.setPoolLength(poolSize);
        }
        // Written through saveSportDetailData, so GPS packets that follow can find the record by
        // its sport id.
        addDisposable(Flowable.just(currentSport)
                .map(this::saveSportDetail5)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        e -> onSportDetailSaved3((SportDetailData) e),
                        e -> onTemperatureSaveError((Throwable) e)));

    }

    /**
     * Bytes: switch, start hour, end hour, repeat bits, then the reminder time and the step
     * threshold as two 16-bit values.
     */
    public void parseSitSedentarySettings(byte[] response) {
        LogUtils.debug(getClass(), "久坐开关:" + response[0]);
        LogUtils.debug(getClass(), "久坐开始时间:" + response[1]);
        LogUtils.debug(getClass(), "久坐结束时间:" + response[2]);
        LogUtils.debug(getClass(), "久坐重复:" + NumberUtils.toBinaryString(response[3]).substring(0, 7));
        int t5;
        int t6;
        // Device type 3 sends the two values big-endian and other devices little-endian: bytes
        // 0x00 0x1E give 30 on type 3 but 7680 elsewhere, which is not in the option list and
        // falls back to 30.
        if (WatchBleManager.getInstance().getDeviceType() == 3) {
            t5 = (((response[4] << 8) & 0xff00) | (response[5] & 0xff));
            t6 = (((response[6] << 8) & 0xff00) | (response[7] & 0xff));
        } else {
            t5 = (((response[5] << 8) & 0xff00) | (response[4] & 0xff));
            t6 = (((response[7] << 8) & 0xff00) | (response[6] & 0xff));
        }
        LogUtils.debug(getClass(), "久坐时间:" + t5);
        LogUtils.debug(getClass(), "久坐阈值:" + t6);
        byte startHour = response[1];
        byte endHour = response[2];

        if (WatchBleManager.getInstance().getDeviceType() == 3) {
            t5 = (((response[4] << 8) & 0xff00) | (response[5] & 0xff));
            t6 = (((response[6] << 8) & 0xff00) | (response[7] & 0xff));
        } else {
            t5 = (((response[5] << 8) & 0xff00) | (response[4] & 0xff));
            t6 = (((response[7] << 8) & 0xff00) | (response[6] & 0xff));
        }

        // Hours outside 0–23 become 0.
        if (startHour > 23 || startHour < 0) {
            startHour = 0;
        }
        if (endHour > 23 || endHour < 0) {
            endHour = 0;
        }
        List<String> sedentaryTimeOptions = NumberUtils.getSitTimeList();
        List<String> sedentaryStepOptions = NumberUtils.getSitStepList();

        // Values are kept only when the option lists contain them; otherwise the defaults of 30
        // and 100 apply.
        t5 = findSedentaryTimeValue(t5, sedentaryTimeOptions);
        t6 = findSedentaryStepValue(t6, sedentaryStepOptions);
        // Repeat days are the first seven characters of NumberUtils.toBinaryString for the repeat
        // byte.
        SPUtils.edit(context).putString("SIT_REPEAT_WEEK", NumberUtils.toBinaryString(response[3]).substring(0, 7))
                .putBoolean("SIT_SWITCH", response[0] == 1)
                .putInt("SIT_START_TIME", startHour)
                .putInt("SIT_STOP_TIME", endHour)
                .putInt("SIT_TIME", t5)
                .putInt("SIT_STEP", t6)
                .apply();
        //发送更新事件
        EventBus.getDefault().post(new EventMessage("receive_change_sit_sedentary"));
    }

    // Values missing from the option list, and zero, fall back to 30
    private int findSedentaryTimeValue(int rawValue, List<String> options) {
        for (int i = 0; i < options.size(); i++) {
            if (rawValue == Integer.parseInt(options.get(i))) {
                return rawValue == 0 ? 30 : rawValue;
            }
        }
        return 30;
    }

    // Values missing from the option list, and zero, fall back to 100
    private int findSedentaryStepValue(int rawValue, List<String> options) {
        for (int i = 0; i < options.size(); i++) {
            if (rawValue == Integer.parseInt(options.get(i))) {
                return rawValue == 0 ? 100 : rawValue;
            }
        }
        return 100;
    }

    /**
     * Looks up adapter info for the device number on the shared executor. The plan value is not
     * sent; it goes only to the fallback, relayStepUpdate, which runs when the server returns no
     * data, answers 402 or another failure code, or the call fails.
     */
    @Override
    public void requestDeviceAdapter(int mDevicePlanValue, int deviceNumber) {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                // Without server user info no request is made and no fallback runs.
                if (userInfo != null) {
                    String token = userInfo.getToken();
                    addDisposable(((DataModel) SportPresenter.this.model)
                            .findByDevicePlanAndNumber(token, deviceNumber)
                            .compose(RxSchedulers.ioToMainTransformer())
                            .subscribe(
                                    entity -> handleAdapterResponse(mDevicePlanValue, deviceNumber, (BaseEntity<DeviceAdapterData>) entity),
                                    e -> handleAdapterError(mDevicePlanValue, deviceNumber, (Throwable) e)));

                }
            }

            private void handleAdapterResponse(int planValue, int number, BaseEntity<DeviceAdapterData> entity) {
                if (entity.isSuccess()) {
                    DeviceAdapterData data = entity.getData();
                    new StringBuilder().append("请求返回").append(data);
                    if (data != null) {
                        ((DataRepositoryView) model).deleteDeviceAdapter(data);
                        UserOperationManager.get()
                                .setDeviceAdapterData(data);
                        EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
                    } else {
                        relayStepUpdate(SportPresenter.this, planValue, number);
                    }
                } else if (entity.getCode() == 402) {
                    // Code 402 also tells listeners about the token before the local fallback
                    // runs.
                    EventBus.getDefault().post(new EventMessage("login_token_fail"));
                    relayStepUpdate(SportPresenter.this, planValue, number);
                } else {
                    relayStepUpdate(SportPresenter.this, planValue, number);
                }
            }

            private void handleAdapterError(int planValue, int number, Throwable e) {
                relayStepUpdate(SportPresenter.this, planValue, number);
            }
        });
    }

    /**
     * On success, the hex string in data is turned into bytes and sent to the watch, which answers
     * its session key (32768/1). Watch type 9 also posts bind_success before the write.
     */
    private void handleBindResponse(BaseEntity entity) {
        if (entity.isSuccess()) {
            if (WatchBleManager.getInstance().getWatchType() == 9) {
                EventBus.getDefault().post(new EventMessage("bind_success", null));
            }
            byte[] bytes = ByteUtils.hexToBytes((String) entity.getData());
            WatchBleManager.getInstance().getStateHelper().sendConfig(bytes);
        } else if (entity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("bind_fail", null));
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        } else if (entity.getCode() == 4001) {
            // Code 4001 goes through clearBindState2, which unbinds the watch manager rather than
            // resetting it.
            clearBindState2();
        } else {
            LogUtils.debug("WearProPresenter", "handlerFRKBindFail1");
            clearBindInfo();
        }
    }

    /**
     * A failed authorization request clears the binding, shows the network message and posts
     * bind_fail.
     */
    private void handleBindError(Throwable th) {
        clearBindState();
        AppUtils.showToast(AppUtils.getString(StringResourceIds.string_network_anomaly));
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
    }

    /**
     * Packet: day, month and two-digit year in bytes 1–3, then one 32-bit value per hour from byte
     * 4 on.
     */
    private StepData parseStepPacket(byte[] bArr) {
        String year = String.format(Locale.ENGLISH, "20%02d", Integer.valueOf(bArr[3] & 0xff));
        LogUtils.v(TAG2, "run year =" + year);
        String month = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(bArr[2] & 0xff));
        LogUtils.v(TAG2, "run mouth =" + month);
        String day = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(bArr[1] & 0xff));
        LogUtils.v(TAG2, "run day =" + day);
        // Example: a 100-byte packet holds (100 - 4) / 4 = 24 hourly values.
        int length = (bArr.length - 4) / 4;
        int[] hourSteps = new int[24];
        int valueIndex = 0;
        int slot = 0;
        int lastTotal = 0;
        while (valueIndex < length) {
            int nextSlot = slot + 1;
            int value = NumberUtils.bytesToInt(bArr, (valueIndex * 4) + 4);
            // Device type 10 sends each hour's own count, so it is stored as it is.
            if (WatchBleManager.getInstance().getDeviceType() == 10) {
                hourSteps[slot] = value;
            } else {
                // other devices report running totals, so store the increase
                if (value < lastTotal) {
                    value = lastTotal;
                }
                // lastTotal holds the last running total. A value below it is clamped, so that hour
                // yields 0 and the baseline is not lowered. For example, 100, 250, 240, 400 gives
                // 100, 150, 0, 150.
                hourSteps[slot] = value - lastTotal;
                lastTotal = value;
            }
            valueIndex++;
            slot = nextSlot;
        }
        String date = year + "-" + month + "-" + day;
        long dayTimestamp = DateUtils.parseDate(date);
        StepData stepData = new StepData();
        ArrayList details = new ArrayList();
        String mac = UserOperationManager.get().getMac();
        int totalStep = 0;
        double totalDistance = 0.0;
        double totalCalorie = 0.0;
        for (int hour = 0; hour < 24; hour++) {
            StepDetailData stepDetailData = new StepDetailData();
            int hourStep = hourSteps[hour];
            String hourDateTime = year + "-" + month + "-" + day + " " + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(hour)) + ":00:00";
            long hourTimestamp = DateUtils.parseDateTime(hourDateTime);
            stepDetailData.setTimestamp(hourTimestamp);
            stepDetailData.setStepDetailTimestamp(dayTimestamp);
            stepDetailData.setDateTimes(hourDateTime);
            LogUtils.d(TAG2, "oneDayStep--实际步数增量 ---- " + hourStep);
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            int height;
            int weight;
            boolean isMale;
            if (serverUserInfo != null) {
                // A profile height under 120 is replaced with 175. With no profile, 60, 175 and
                // male are used.
                height = serverUserInfo.getHeight() < 120 ? 175 : serverUserInfo.getHeight();
                weight = (int) serverUserInfo.getWeight();
                isMale = serverUserInfo.getGender() == 1;
            } else {
                weight = 60;
                isMale = true;
                height = 175;
            }
            // Calories per hour: steps × ((weight - 15) × 0.000693 + 0.005895). Example: a weight
            // of 60 gives 0.03708 per step, so 1000 steps give 37.08, kept to three decimals.
            double calorie = hourStep > 0 ? Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f", new Object[]{Double.valueOf(hourStep * ((weight - 15.0F) * 0.000693d + 0.005895d))})) : 0.0;
            Locale locale = Locale.ENGLISH;
            Object[] objArr = new Object[1];
            // Distance: steps × factor × height / 100000, with factor 0.415 for male and 0.413
            // otherwise; 1000 steps at 175 give 0.72625, kept as 0.726.
            objArr[0] = Double.valueOf(hourStep * ((isMale ? 0.415d : 0.413d) * (float) height) / 100000.0d);
            double distance = Double.parseDouble(String.format(locale, "%.3f", objArr));
            totalStep += hourStep;
            totalCalorie += calorie;
            totalDistance += distance;
            // Hours without steps add nothing to the totals and get no detail row.
            if (hourStep > 0) {
                stepDetailData.setRealStep(hourStep);
                stepDetailData.setRealCalorie(NumberUtils.round(calorie, 3));
                stepDetailData.setRealDistance(NumberUtils.round(distance, 3));
                stepDetailData.setHour(hour);
                details.add(stepDetailData);
                LogUtils.d(TAG2, "run step hasStepTemp = 0 ; time = " + hourTimestamp + " ;  binTime = " + hourTimestamp + " ; goal = " + hourStep);
                LogUtils.d(TAG2, "run goal = " + hourStep + "  time = " + hour);
            }
        }
        stepData.setDeviceType(2);
        stepData.setStepDetailTimestamp(dayTimestamp);
        stepData.setMacAddress(mac);
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setDateTimes(date);
        stepData.setTimestamp(dayTimestamp);
        stepData.setTotalStep(totalStep);
        stepData.setTotalCalorie(NumberUtils.round(totalCalorie, 3));
        stepData.setTotalDistance(NumberUtils.round(totalDistance, 3));
        stepData.setStepDetails(details);
        // The day is saved through upsertStepData and that result is posted.
        return ((DataModel) model).upsertStepData(stepData);
    }

    private static void handleSleepError(Throwable throwable) {
    }

    /**
     * Today's oxygen record from one live value: the day timestamp comes from today's date and the
     * detail timestamp from the clock in seconds.
     */
    private OxygenData buildRealOxygen(Integer ox) {
        LogUtils.info(TAG, "实时血氧 ： " + ox);

        // A zero value returns null. In an RxJava 2 map that null is signalled as an error, so it
        // reaches onOxygenBuildError rather than postOxygenData3.
        if (ox == 0) return null;


        String mac = UserOperationManager.get().getMac();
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

        // Saved through HealthDataModel.saveRealOxygen, not the saveOxygenData3 call the other
        // oxygen paths use.
        return (OxygenData) ((HealthDataModel) model).saveRealOxygen(oxygenData);
    }

    private static void postOxygenData3(OxygenData data) {
        if (data != null) {
            LogUtils.d(TAG, "real oxygen = " + data.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", data));
        }
    }

    /**
     * Groups history samples by calendar day. Sample times arrive in milliseconds and are stored
     * in seconds.
     */
    private static Iterable<OxygenData> buildOxygenDataList(List<OxygenHistoryInfo> oxygenHistoryInfoList) {
        List<OxygenData> oxygenDataTempList = new ArrayList<>();

        for (OxygenHistoryInfo oxyObj : oxygenHistoryInfoList) {
            int oxygen = oxyObj.getOxygen();
            long timestamp = oxyObj.getTimeMillis() / 1000L;
            String dateTimes = DateUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss");
            String detailDate = DateUtils.formatDate(timestamp, "yyyy-MM-dd");
            long oxygenDetailTimestamp = DateUtils.parseTimestamp(detailDate, "yyyy-MM-dd");
            boolean isChange = false;
            OxygenDetailData oxygenDetailDataTemp = new OxygenDetailData();
            oxygenDetailDataTemp.setOxygen(oxygen);
            oxygenDetailDataTemp.setTimestamp(timestamp);
            oxygenDetailDataTemp.setDateTimes(dateTimes);
            oxygenDetailDataTemp.setUpload(false);
            oxygenDetailDataTemp.setOxygenDetailTimestamp(oxygenDetailTimestamp);
            if (oxygenDataTempList.size() > 0) {
                for (OxygenData data : oxygenDataTempList) {
                    if (data.getTimestamp() == oxygenDetailTimestamp) {
                        //计算血氧最大值最小值平均值
                        int oxygenSum = 0;
                        int minOxygen = 0;
                        int maxOxygen = 0;
                        int avgStep = 0;
                        List<OxygenDetailData> oxygenDetailDataList = data.getOxygenDetailDataList();
                        if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
                            for (int i = 0; i < oxygenDetailDataList.size(); i++) {
                                // A sample is added only if the scan reaches the last element
                                // without finding one with the same time and value.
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

                        // min starts from the first element and max from 0, so both are exact for
                        // positive readings. Example: 97, 95 and 98 give min 95, max 98 and
                        // average 96.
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

                        // The record's current value is the latest sample, while average, min and
                        // max cover the whole day.
                        data.setOxygen(oxygen);
                        data.setMaxOxygen(maxOxygen);
                        data.setMinOxygen(minOxygen);
                        data.setAvgOxygen(avgStep);
                        isChange = true;
                        break;
                    }
                }
            }
            // A sample whose day is not yet in the list starts a new record with itself as every
            // statistic.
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

    private OxygenData uploadOxygenData(OxygenData oxygenData) {
        return ((DataModel) model).saveOxygenData3(oxygenData);
    }

    private static void postHistoryOxygen(OxygenData oxygenEntity) {
        LogUtils.i(TAG2, "HeTang history oxygenData = " + oxygenEntity.toString());

        EventMessage eventMessage = new EventMessage("receive_response_oxygen_data", oxygenEntity);
        EventBus.getDefault().post(eventMessage);
    }

    private static void handleBloodError(Throwable throwable) {
    }

   /**
    * Live oxygen from byte 5 of a framed packet, masked to 0–255; zero means no reading.
    */
   private OxygenData saveRealOxygen(byte[] val, byte[] val2) {
      int oxygen = val[5] & 255;
      LogUtils.info(TAG2, "实时血氧 ： " + oxygen);
      if (oxygen == 0) {
         return null;
      }
      String macAddress = UserOperationManager.get().getMac();
      long todayTimestampStart = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
      long currentTimestamp = System.currentTimeMillis() / 1000L;

      OxygenData oxygenData = new OxygenData();
      oxygenData.setMid(UserOperationManager.get().getUid());
      oxygenData.setMacAddress(macAddress);
      oxygenData.setOxygen(oxygen);
      oxygenData.setAvgOxygen(oxygen);
      oxygenData.setMinOxygen(oxygen);
      oxygenData.setMaxOxygen(oxygen);
      oxygenData.setUpload(false);
      oxygenData.setDateTimes(DateUtils.formatDate(new Date()));
      oxygenData.setTimestamp(todayTimestampStart);
      oxygenData.setOxygenDetailTimestamp(todayTimestampStart);

      OxygenDetailData oxygenDetailData = new OxygenDetailData();
      oxygenDetailData.setOxygen(oxygen);
      oxygenDetailData.setDateTimes(DateUtils.formatTimestamp(currentTimestamp, "yyyy-MM-dd HH:mm:ss"));
      oxygenDetailData.setTimestamp(currentTimestamp);
      oxygenDetailData.setOxygenDetailTimestamp(todayTimestampStart);
      oxygenDetailData.setUpload(false);

      List<OxygenDetailData> oxygenList = new ArrayList<>();
      oxygenList.add(oxygenDetailData);
      oxygenData.setOxygenDetailDataList(oxygenList);

      return ((DataModel) this.model).saveOxygenData3(oxygenData);
   }

   private static void onStravaError(Throwable throwable) {
   }

    private OxygenData uploadOxygen(OxygenData data) {
        return ((DataModel) model).saveOxygenData3(data);
    }

    private static void notifyHistoryOxygen(OxygenData data) {
        LogUtils.debug(TAG2, ("tjd history oxygen = " + data.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", data));
    }

    private static void onBloodError2(Throwable throwable) {
    }

    /**
     * Rows from index 2 are "date time|value". The date is zero-padded, so "2024-3-5 08:00:00" is
     * grouped under "2024-03-05". Rows with an empty or non-positive value are skipped.
     */
    private static Iterable<OxygenData> parseOxygenList(String[] arr) {
        List oxygenDataList = new ArrayList();
        for (int i = 2; i < arr.length; i++) {
            String row = arr[i];
            // The labelled block lets a merged row jump past the new-record code with break
            // oxygenDataList, which works like a continue of the outer loop.
            oxygenDataList:
            if (true) {
                String[] vArr = row.split("\\|");
                String dateTime = vArr[0];
                String dateTimeTemp = dateTime.split(" ")[0];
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
                            if (j2 == 0 || minOxygen > oxygenDetailDataItem.getOxygen()) {
                                minOxygen = oxygenDetailDataItem.getOxygen();
                            }
                            if (maxOxygen < oxygenDetailDataItem.getOxygen()) {
                                maxOxygen = oxygenDetailDataItem.getOxygen();
                            }
                        }

                        // A merge recomputes average, min and max over the whole day: 97 and 95
                        // give 96, 95 and 97.
                        avgOxygen = oxygenDetailDataList.size() == 0 ? 0 : oxygenTotal / oxygenDetailDataList.size();
                        oxygenData.setOxygen(avgOxygen);
                        oxygenData.setAvgOxygen(avgOxygen);
                        oxygenData.setMaxOxygen(maxOxygen);
                        oxygenData.setMinOxygen(minOxygen);
                        break oxygenDataList;
                    }
                }

                // A row whose day is not yet present starts a new record with its value as every
                // statistic.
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
     * Groups HeartRateRecord items per calendar day. Times arrive in milliseconds and are kept in
     * seconds.
     */
    private static Iterable<HeartData> buildHeartDataList(List list) {
        List arrayList = new ArrayList<>();
        outer:
        for (HeartRateRecord record : (List<HeartRateRecord>) list) {
            int heart = record.getHeartRate();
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
                            // Scans for an equal reading with the same time and value; reaching
                            // the end without one appends the new reading.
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
                        // min is seeded by the first element and max by 0, so both are exact for
                        // positive readings.
                        int sum = 0;
                        int minHeart = 0;
                        int maxHeart = 0;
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
                            avgHeart = sum / heartDetails.size();
                        }
                        // The day's heart rate becomes the latest reading; max, min and average
                        // are recomputed over all details. Example: 70, 82 and 76 give min 70, max
                        // 82 and average 76.
                        heartData.setHeartRate(heart);
                        heartData.setMaxHeart(maxHeart);
                        heartData.setMinHeart(minHeart);
                        heartData.setAvgHeart(avgHeart);
                        // continue outer goes to the next record once the reading is merged,
                        // skipping the new-day code.
                        continue outer;
                    }
                }
            }
            // A record whose day is not yet present starts a new day with its reading as every
            // statistic.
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

    private HeartData saveHeartData2(HeartData heartData) {
        return ((DataModel) model).saveHeartData(heartData);
    }

    private static void postHeartData2(HeartData heartData) {
        LogUtils.r(TAG2, "HeTang history heartData = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
    }

    private static void ignoreHeartError(Throwable th) {
    }

   private static void onGameInfoError(Throwable throwable) {
   }

    /**
     * Used by the track branch of handleSportPacket once every point has arrived.
     */
    private List saveSportDetailList(SportDetailData sportDetailData) {
        return ((DataModel) model).mergeSportDetail(sportDetailData);
    }

    /**
     * Only the first element of the merged list is announced.
     */
    private static void postSportList(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
        }
    }

    /**
     * Used for summaries with no track, saved right away.
     */
    private List saveSportDetailItem(SportDetailData sportDetailData) {
        return ((DataModel) model).mergeSportDetail(sportDetailData);
    }

    private static void postSportListItem(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
        }
    }

    private static void onBloodSaveError(Throwable throwable) {

    }

   private static void onSleepSaveError(Throwable throwable) {
   }

    /**
     * Rows from index 2 are "date time|systolic|diastolic". A row with an empty or non-positive
     * value in either field is skipped. One BloodData is kept per day.
     */
    private static Iterable<BloodData> parseBloodData(String[] byteCommand) {
        List<BloodData> listBloodData = new ArrayList<>();
        for (int i = 2; i < byteCommand.length; i++) {
            String[] row = byteCommand[i].split("\\|");
            String date = row[0];
            String[] dateArr = date.split(" ");
            String dateNow = dateArr[0];
            String[] dateNowArr = dateNow.split("-");
            // Month and day are zero-padded, so "2024-3-5" becomes "2024-03-05".
            String m = dateNowArr[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dateNowArr[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dateNowArr[2]));
            String time = date;
            String sbpStr = row[1];
            String dbpStr = row[2];
            int sbp, dbp;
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

            for (BloodData bloodData : listBloodData) {


                if (bloodData.getTimestamp() == dateTimestamp) {
                    List<BloodDetailData> dataList = bloodData.getBloodDetails();

                    if (null != dataList && dataList.size() > 0) {

                        boolean isFindDetail = false;
                        for (int j = 0; j < dataList.size(); j++) {
                            BloodDetailData storedDetail = dataList.get(j);

                            // A detail matches only when time, systolic and diastolic are all
                            // equal.
                            if (storedDetail.getTimestamp() == timestamp && storedDetail.getSBP() == sbp
                                    && storedDetail.getDBP() == dbp) {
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
                    // division. For example, 120 and 131 give 125.
                    for (int j = 0; j < dataList.size(); j++) {
                        int detailDbp = dataList.get(j).getDBP();
                        int detailSbp = dataList.get(j).getSBP();
                        tempDBP += detailDbp;
                        tempSBP += detailSbp;
                    }


                    tempDBP = dataList.size() == 0 ? 0 : tempDBP / dataList.size();
                    tempSBP = dataList.size() == 0 ? 0 : tempSBP / dataList.size();
                    bloodData.setAvgDBP(tempDBP);
                    bloodData.setAvgSBP(tempSBP);

                    isFindTable = true;
                    break;
                }
            }

            // A new day starts with the row's values as its averages; min and max are not set on
            // this path.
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

    private static void handleConnectError(Throwable throwable) {
    }

    /**
     * Stores the shop and merchant ids only when present, the bind-email flag always, and the
     * banners as JSON only when the list is non-empty, so existing banner JSON stays when the list
     * is empty.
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
                editor.apply();
            }
        }
        // Posted whatever the result; the error handler posts the same event, so listeners hear
        // back in every case.
        EventBus.getDefault().post(new EventMessage("receive_amazon_mac"));
    }

    /**
     * Rows from index 2 that contain a bar are "date|steps|distance|calories". Distance is divided
     * by 10000 and calories by 10, each kept to two decimals: "15000" gives 1.5 and "1234" gives
     * 123.4. Empty fields become 0.
     */
    private static Iterable<StepData> parseStepList(String[] arr) {
        List stepList = new ArrayList();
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
                    totalCalorie = totalCalorie / 10;
                    totalCalorie = Double.parseDouble(NumberUtils.formatDecimal(2, "" + totalCalorie));
                }
                stepData.setTotalCalorie(totalCalorie);

                double totalDistance = 0;
                if (!TextUtils.isEmpty(totalDistanceStr)) {
                    totalDistance = Double.parseDouble(totalDistanceStr);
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

    /**
     * Saves the day together with its detail list and returns the stored record.
     */
    private StepData saveStepData4(StepData stepData) {
        stepData = ((DataModel) model).saveStepDataWithDetails(stepData);
        return stepData;
    }

    private static void postMtkStep(StepData stepData) {
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
        LogUtils.debug(TAG2, "mtk stepData = " + stepData.toString());
    }

    private static void onStepSaveError(Throwable throwable) {

    }

    private static void onStepError(Throwable throwable) {
    }

    private static void onSportExtraSaved(SportExtraData sportExtraData) {
    }

    private static void onEcgReportSaved(EcgReportData data) {
    }


    /**
     * Rows "type|start|steps|calories|distance|heart|duration" become summary-only sport records
     * with hasDetail 0. Rows with fewer than seven fields, or a non-positive start or duration,
     * are skipped.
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
        // The whole batch is saved at once, and the saved list is returned for posting.
        return (List) ((DataModel) model).saveSportDetails(sports);
    }

    private static void postSportDetailList(List sportDetailDataList) {
        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
            LogUtils.debug(TAG2, "TJD sportDetailDataList = " + sportDetailDataList.toString());
        }
    }

    private static void onStepPostError(Throwable throwable) {

    }

    /**
     * Lines with exactly seven bar fields: date at 0, time at 1, steps at 3, distance at 4
     * (divided by 10000) and calories at 5 (divided by 10). Rows are grouped by day and, within a
     * day, by hour, adding up steps, distance and calories.
     */
    private static Iterable<StepData> buildStepDataList(String[] strArr, String[] strArr2) {
        double distance;
        double calorie;
        ArrayList stepDataList = new ArrayList();
        for (String str : strArr) {
            String[] split = str.split("\\|");
            if (split.length == 7) {
                String date = split[0];
                String time = split[1];
                int step = TextUtils.isEmpty(split[3]) ? 0 : Integer.parseInt(split[3]);
                if (TextUtils.isEmpty(split[4])) {
                    distance = 0.0;
                } else {
                    distance = Double.parseDouble(NumberUtils.formatDecimal(2, (Double.parseDouble(split[4]) / 10000.0d) + ""));
                }
                if (TextUtils.isEmpty(split[5])) {
                    calorie = 0.0;
                } else {
                    calorie = Double.parseDouble(NumberUtils.formatDecimal(2, (Double.parseDouble(split[5]) / 10.0d) + ""));
                }
                long dayTimestamp = DateUtils.parseDate(date);
                // The hour is cut from the time field, so "9:41" is filed under "09:00:00".
                String hourDateTime = date + " " + String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(Integer.parseInt(time.split(":")[0]))}) + ":00:00";
                long hourTimestamp = DateUtils.parseTimestamp(hourDateTime, "yyyy-MM-dd HH:mm:ss");
                String mac = UserOperationManager.get().getMac();
                StepDetailData stepDetailData = new StepDetailData();
                stepDetailData.setRealStep(step);
                stepDetailData.setRealCalorie(calorie);
                stepDetailData.setRealDistance(distance);
                stepDetailData.setTimestamp(hourTimestamp);
                stepDetailData.setDateTimes(hourDateTime);
                stepDetailData.setHour(Integer.parseInt(time.split(":")[0]));
                stepDetailData.setStepDetailTimestamp(dayTimestamp);
                if (stepDataList.size() > 0) {
                    Iterator it = stepDataList.iterator();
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
                                        StepDetailData existingDetail = stepDetails.get(i2);
                                        // A second line for the same hour adds to the existing row
                                        // and moves its timestamp to the newer one.
                                        if (existingDetail.getHour() == stepDetailData.getHour()) {
                                            int realStep = existingDetail.getRealStep() + stepDetailData.getRealStep();
                                            double realCalorie = existingDetail.getRealCalorie() + stepDetailData.getRealCalorie();
                                            double realDistance = existingDetail.getRealDistance() + stepDetailData.getRealDistance();
                                            existingDetail.setTimestamp(stepDetailData.getTimestamp());
                                            existingDetail.setRealStep(realStep);
                                            existingDetail.setRealCalorie(realCalorie);
                                            existingDetail.setRealDistance(realDistance);
                                            break;
                                        }
                                        i2++;
                                    }
                                }
                                // Day totals grow with every line, whether it merged into an hour
                                // or added a new one.
                                stepData.setTotalStep(stepData.getTotalStep() + step);
                                stepData.setTotalDistance(stepData.getTotalDistance() + distance);
                                stepData.setTotalCalorie(stepData.getTotalCalorie() + calorie);
                                stepData.setStepDetails(stepDetails);
                                break;
                            }
                        } else {
                            List<StepDetailData> newDetails = new ArrayList<>();
                            newDetails.add(stepDetailData);
                            StepData newStepData = new StepData();
                            newStepData.setMid(UserOperationManager.get().getUid());
                            newStepData.setMacAddress(mac);
                            newStepData.setStepDetailTimestamp(dayTimestamp);
                            newStepData.setDeviceType(1);
                            newStepData.setTimestamp(dayTimestamp);
                            newStepData.setDateTimes(date);
                            newStepData.setTotalStep(step);
                            newStepData.setTotalCalorie(calorie);
                            newStepData.setTotalDistance(distance);
                            newStepData.setStepDetails(newDetails);
                            stepDataList.add(newStepData);
                            break;
                        }
                    }
                } else {
                    List<StepDetailData> newDetails = new ArrayList<>();
                    newDetails.add(stepDetailData);
                    StepData newStepData = new StepData();
                    newStepData.setMid(UserOperationManager.get().getUid());
                    newStepData.setMacAddress(mac);
                    newStepData.setStepDetailTimestamp(dayTimestamp);
                    newStepData.setDeviceType(1);
                    newStepData.setTimestamp(dayTimestamp);
                    newStepData.setDateTimes(date);
                    newStepData.setTotalStep(step);
                    newStepData.setTotalCalorie(calorie);
                    newStepData.setTotalDistance(distance);
                    newStepData.setStepDetails(newDetails);
                    stepDataList.add(newStepData);
                }
            }
        }
        return stepDataList;
    }

    private static void logSegmentStepData(StepData stepData) {
        LogUtils.i(TAG2, "Segmentation stepData = " + stepData.toString());
    }

    private static void handleStepError(Throwable throwable) {
    }

    /**
     * Readings outside 40 to 200 are ignored and give no record.
     */
    private HeartData parseRealHeartData(String str) {
        String date = str.split("\\|")[1].split(" ")[0];
        String time = str.split("\\|")[1].split(" ")[1];
        String bpm = str.split("\\|")[2];
        LogUtils.r(TAG2, "TJD实时心率 ： " + bpm);
        if (!TextUtils.isEmpty(bpm) && Integer.parseInt(bpm) >= 40 && Integer.parseInt(bpm) <= 200) {
            int heart = Integer.parseInt(bpm);
            String mac = UserOperationManager.get().getMac();
            long dayTimestamp = DateUtils.parseDate(date);
            long detailTimestamp = DateUtils.parseTimestamp(date + " " + time, "yyyy-MM-dd HH:mm:ss");
            HeartData heartData = new HeartData();
            heartData.setMid(UserOperationManager.get().getUid());
            heartData.setMacAddress(mac);
            heartData.setAvgHeart(heart);
            heartData.setMaxHeart(heart);
            heartData.setMinHeart(heart);
            heartData.setHeartRate(heart);
            heartData.setUpload(false);
            heartData.setDateTimes(date);
            heartData.setTimestamp(dayTimestamp);
            heartData.setDetailTimestamp(dayTimestamp);
            HeartDetailData heartDetailData = new HeartDetailData();
            heartDetailData.setHeart(heart);
            heartDetailData.setDateTimes(date + " " + time);
            heartDetailData.setTimestamp(detailTimestamp);
            heartDetailData.setDetailTimestamp(dayTimestamp);
            heartDetailData.setUpload(false);
            ArrayList details = new ArrayList();
            details.add(heartDetailData);
            heartData.setHeartDetails(details);
            return ((DataModel) model).saveHeartData(heartData);
        }
        return null;
    }

    private static void postRealHeartData(HeartData heartData) {
        LogUtils.d(TAG2, "tjd real heart = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_real_heart_data", heartData));
    }

   /**
    * Only today's record is considered. After Collections.sort, which uses HeartDetailData's own
    * ordering, the last element is compared with the stored value and replaces it when the stored
    * time is outside today or older than that element.
    */
   private void saveTodayMaxHeart(HeartData heartData) {
      if (heartData.getTimestamp() == DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()))) {
         List heartList = heartData.getHeartDetails();
         if (heartList != null && heartList.size() > 0) {
            Collections.sort(heartList);
            HeartDetailData itemTodayMaxHeart = (HeartDetailData) heartList.get(heartList.size() - 1);
            long todayTimestampStart = DateUtils.dateTimeToTimestamp(DateUtils.formatDate(new Date()) + " 00:00:00");
            long todayTimestampEnd = DateUtils.dateTimeToTimestamp(DateUtils.formatDate(new Date()) + " 23:59:59");
            long todayMaxHeartTimestamp = (Long) SPUtils.get(context, SPUtils.KEY_LAST_HEART_TIME, 0L);
            if (todayMaxHeartTimestamp < todayTimestampStart || todayMaxHeartTimestamp > todayTimestampEnd || todayMaxHeartTimestamp < itemTodayMaxHeart.getTimestamp()) {
               // The stored time is parsed back from the element's date text rather than taken
               // from its timestamp field.
               SPUtils.edit(context).putInt(SPUtils.KEY_LAST_HEART, itemTodayMaxHeart.getHeart()).putLong(SPUtils.KEY_LAST_HEART_TIME, DateUtils.parseTimestamp(itemTodayMaxHeart.getDateTimes(), "yyyy-MM-dd HH:mm:ss")).apply();
               EventBus.getDefault().post(new EventMessage("receive_response_real_heart_data"));
            }
         }
      }
   }

   private static void onSportListError(Throwable throwable) {
   }

    /**
     * Byte 0 is the whole part and byte 1 the fraction text: 36 and 5 give "36.05", and 36 and 50
     * give "36.50". A value of 0 or less gives no record.
     */
    private TemperatureData parseRealtimeTemperature(byte[] bytes, byte[] value) {
        String realTemperature = String.format(Locale.ENGLISH, "%02d.%02d", bytes[0], bytes[1]);
        LogUtils.info(TAG2, "real temperature t：" + realTemperature);
        double realTemperatureDouble = Double.valueOf(realTemperature);
        if (realTemperatureDouble > 0) {
            TemperatureData temperatureData = buildTemperatureData(realTemperatureDouble, realTemperatureDouble);
            temperatureData = ((DataModel) model).saveTemperatureData(temperatureData);
            return temperatureData;
        }
        return null;
    }

    private static void postRealtimeTemperature(TemperatureData temperatureData) {
        if (temperatureData != null){
            LogUtils.debug(TAG2, "real temperature t = " + temperatureData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_temp_data", temperatureData));
        }
    }


    /**
     * Writes the summary record through saveSportDetailData and returns it to an empty consumer.
     */
    private SportDetailData saveSportDetail5(SportDetailData sportDetailData) {
        return ((DataModel) model).saveSportDetailData(sportDetailData);
    }

    private static void onSportDetailSaved3(SportDetailData sportDetailData) {

    }


    private static void onTemperatureSaveError(Throwable throwable) {

    }

    /**
     * Alarms from a settings packet replace every stored alarm for this user and MAC. Hours and
     * minutes out of range become 0, the repeat cycle is the first seven characters of the byte's
     * binary string, the label byte becomes remind and the switch byte becomes type.
     */
    public void saveAlarmClocks(byte[] bytes) {
        ArrayList<AlarmClockData> list = new ArrayList<>();
        String mac = UserOperationManager.get().getMac();
        int mid = UserOperationManager.get().getUid();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Each alarm takes 5 bytes: hour, minute, repeat bits, label, switch
        for (int index = 0; index < bytes.length / 5; index++) {
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  小时:" + bytes[index * 5 + 0]);
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  分钟:" + bytes[index * 5 + 1]);
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  重复:" + NumberUtils.toBinaryString(bytes[index * 5 + 2]).substring(0, 7));
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  标签:" + bytes[index * 5 + 3]);
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  开关:" + bytes[index * 5 + 4]);
            AlarmClockData alarmClockData = new AlarmClockData();
            byte hour = bytes[index * 5 + 0];
            byte minute = bytes[index * 5 + 1];
            hour = hour > 23 || hour < 0 ? 0 : hour;
            minute = minute > 59 || minute < 0 ? 0 : minute;
            alarmClockData.setRemind(bytes[index * 5 + 3] + "");
            alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
            alarmClockData.setCycle(NumberUtils.toBinaryString(bytes[index * 5 + 2]).substring(0, 7));
            alarmClockData.setMac(mac);
            alarmClockData.setMid(mid);
            alarmClockData.setType(bytes[index * 5 + 4] + "");
            alarmClockData.setAlarm_time(simpleDateFormat.format(new Date()) + " " +
                    String.format(Locale.ENGLISH, "%02d", hour) + ":" +
                    String.format(Locale.ENGLISH, "%02d", minute));
            alarmClockData.setUpload("0");
            list.add(alarmClockData);
        }
        ((DataModel) model).replaceAlarmClocksForMid(mid, mac, list);

        // Posted after the replace, so listeners reload the new list.
        EventBus.getDefault().post(new EventMessage("receive_change_alarm_clock"));
    }

    /**
     * Example: a start of 22:15 is stored as 22:00, since only 0 and 30 minutes are kept, and an
     * hour of 25 becomes 0.
     */
    public void setNoDisturbMode(byte[] values) {
        LogUtils.logClass(getClass(), "免打扰开关:" + values[0]);
        LogUtils.logClass(getClass(), "免打扰开始小时:" + values[1]);
        LogUtils.logClass(getClass(), "免打扰开始分钟:" + values[2]);
        LogUtils.logClass(getClass(), "免打扰结束小时:" + values[3]);
        LogUtils.logClass(getClass(), "免打扰结束分钟:" + values[4]);
        byte sh = values[1];
        byte sm = values[2];
        byte eh = values[3];
        byte em = values[4];

        // Minutes may only be 0 or 30
        sh = sh > 23 || sh < 0 ? 0 : sh;
        sm = sm == 0 || sm == 30 ? sm : 0;
        eh = eh > 23 || eh < 0 ? 0 : eh;
        em = em == 0 || em == 30 ? em : 0;
        SPUtils.editDefault(context)
                .putInt("NO_START_TIME", sh)
                .putInt("NO_START_TIME_MIN", sm)
                .putInt("NO_STOP_TIME", eh)
                .putInt("NO_STOP_TIME_MIN", em)
                .putBoolean("NO_SWITCH", values[0] == 1).apply();
        EventBus.getDefault().post(new EventMessage("receive_change_disturb_mode"));
    }

    /**
     * An all-0xFF field, matched in full in any case, seeds the notification app list once. On
     * first use every installed non-system package is added and the init flag set, so later
     * packets change nothing. An exception while reading packages is swallowed and leaves the flag
     * unset for a later try.
     */
    public void handleAppNotifyData(byte[] vals) {
        LogUtils.logClass(getClass(), "dealAppNotifyData:" + ByteUtils.toHexString(vals));
        if (ByteUtils.toHexString(vals).matches("(?i)(FF)+")) {
            if (!(boolean) SPUtils.get(context, SPUtils.KEY_NOTIFICATION_INIT, false)) {
                try {
                    List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
                    if (infos.size() > 0) {
                        List<String> notifyApps = NotificationAppListManager.getInstance().getAppList();
                        // The manager's list is cleared and refilled in place before it is saved.
                        notifyApps.clear();
                        for (PackageInfo info : infos) {
                            if (!isSystemApp(info)) {
                                notifyApps.add(info.packageName);
                            }
                        }
                        NotificationAppListManager.getInstance().saveAppList(notifyApps);
                        SPUtils.put(context, SPUtils.KEY_NOTIFICATION_INIT, true);
                        // The full package info list is also stored as JSON.
                        SPUtils.put(context, "notification_open_app", new Gson().toJson(infos));
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public void handleAppNotifyLog(byte[] bArr) {
        LogUtils.logClass(getClass(), "dealAppNotifyData2:" + ByteUtils.toHexString(bArr));
    }

    /**
     * Preinstalled apps and their updates both count as system apps.
     */
    private boolean isSystemApp(PackageInfo sysApp) {
        int mask = ApplicationInfo.FLAG_SYSTEM;
        if ((sysApp.applicationInfo.flags & mask) != 0) return true;
        mask = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        if ((sysApp.applicationInfo.flags & mask) != 0) return true;
        return false;
    }

   /**
    * Starts a binding session when the network is up. Without a network the binding is cleared,
    * bind_fail posted, and the view told to hide loading and show failure.
    */
   private void bindDevice(int devicePlan, String thirdNumber, String uuid, String version) {
      if (NetworkUtils.isConnected(context)) {
         bindDeviceSession(devicePlan, 0, uuid, UserOperationManager.get().getMac(), version, thirdNumber);
      } else {
         AppUtils.showToast(AppUtils.getString(StringResourceIds.string_connect_net));
         clearBindState();
         EventBus.getDefault().post(new EventMessage("bind_fail", null));
         BaseView view = this.view;
         if (view != null) {
            ((DataServiceContract) view).hideLoading();
            ((DataServiceContract) this.view).onBindFail();
         }
      }
   }

    private static void postBleRealStep(StepData data) {
        LogUtils.d(TAG, "ble real stepData = " + data.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", data));
    }

    /**
     * Clears the stored binding (timestamp, random number, session key, bound flag, MAC),
     * disconnects, clears and resets the watch managers, posts bind_fail and shows the
     * bind-failure tips.
     */
    private void clearBindInfo() {
        SPUtils.edit(context)
                .putString("bind_device_timestamp", "")
                .putString("bind_device_randomnumber", "")
                .putString("bind_device_server_sessionkey", "")
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .apply();
        BleManager.getInstance().disconnect();
        BleManager.getInstance().clearDevice();
        WatchBleManager.getInstance().reset();
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
        if (null != view) {
            ((DataServiceContract) view).showTips(context.getString(StringResourceIds.string_atk_bind_fail_tips));
        }
    }

    private static void postRealOxygen2(OxygenData oxygenData) {
        if (oxygenData != null) {
            LogUtils.d(TAG, "real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }

    private OxygenData saveOxygenData(OxygenData oxygenData) {
        return ((DataModel) model).saveOxygenData3(oxygenData);
    }

    /**
     * Posts only the first record of a non-empty list.
     */
    private static void postSportData2(List<SportDetailData> sportDataList) {
        if (sportDataList == null || sportDataList.size() <= 0)
            return;

        SportDetailData sportData = sportDataList.get(0);
        LogUtils.i(TAG2, "mtk sport data = " + sportData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportData));
    }

    private SportDetailData saveSportDetail2(SportDetailData sportDataList) {
        return (SportDetailData) ((HealthDataModel) model).saveSportDetail(sportDataList);
    }

    private static void onSportDetailSaved(SportDetailData sportDetailData) {
    }

    /**
     * Posts the same completion event as the success handler, so the screen stops waiting.
     */
    private static void onAmazonMacError(Throwable th) {
        EventBus.getDefault().post(new EventMessage("receive_amazon_mac"));
    }

    /**
     * Fields 1 to 4 hold the date, steps, distance and calories. Distance is divided by 10000 and
     * kept to three decimals, calories divided by 10 and kept to two; empty fields become 0.
     */
    private static Iterable<StepData> parseStepStrings(List raw) {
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
            entry.setTotalStep(TextUtils.isEmpty(stepStr) ? 0 : Integer.parseInt(stepStr));
            entry.setTotalCalorie(TextUtils.isEmpty(calorieStr) ? 0.0 : Double.parseDouble(
                    NumberUtils.formatDecimal(2, Double.parseDouble(calorieStr) / 10.0 + "")));
            entry.setTotalDistance(TextUtils.isEmpty(distanceStr) ? 0.0 : Double.parseDouble(
                    NumberUtils.formatDecimal(3, Double.parseDouble(distanceStr) / 10000.0 + "")));
            entry.setStepDetails(new ArrayList());
            records.add(entry);
        }
        return records;

    }

    private StepData saveStepData(StepData stepData) {
        return ((DataModel) model).saveStepDataWithDetails(stepData);
    }

    private static void postStepData(StepData stepData) {
        LogUtils.debug(TAG2, "ble real stepData = " + stepData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
    }

    private static void notifyRealStep(StepData stepData) {
        LogUtils.debug(TAG2, ("mtk real stepData = " + stepData.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
    }

    private static void ignoreBloodError(Throwable e) {
    }

    /**
     * Live glucose from byte 5, masked to 0–255; zero gives no record. Both arrays are the same
     * packet.
     */
    private GlucoseData parseGlucoseData(byte[] byteCommand, byte[] oriBytes) {
        int data = byteCommand[5] & 0xff;
        LogUtils.record(TAG2, "实时血糖 ： " + data);

        if (data == 0) return null;

        String macAddress = UserOperationManager.get().getMac();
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
        return (GlucoseData) ((DataModel) model).saveGlucoseData2(glucoseData);
    }

    private static void postGlucoseData(GlucoseData data) {
        if (data != null) {
            LogUtils.d(TAG2, "real oxygen = " + data.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_glucose_data", data));
        }
    }

    private static void handleSaveError(Throwable throwable) {
    }

    /**
     * Builds a day's steps from SDK category info; a YESTERDAY category dates it one day back.
     * Half-hour slot counts are summed in pairs into 24 hours, so the list must hold 48 entries.
     * Per-step calorie and distance rates come from the day totals and are applied to each hour.
     */
    private StepData buildStepData(CRPStepsCategoryInfo stepsCategoryInfo, CRPStepInfo step, CRPStepsCategoryInfo stepsCategoryInfo1) {
        double oneKMCal = 0.0;
        double oneKMDis = 0.0;
        long timestamp = 0;

        String[] noTestTime = new String[3];
        String dateStr = DateUtils.formatDate(new Date());
        if (stepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.YESTERDAY)
            dateStr = DateUtils.addDays(-1, dateStr);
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
        // Example: slots 120 and 80 become hour 0's 200 steps.
        for (int i = 0; i < hourSteps.length * 2; i += 2) {
            Integer first = stepsList.get(i);
            Integer end = stepsList.get(i + 1);
            hourSteps[i / 2] = first + end;
        }

        timestamp = DateUtils.parseDay(noTestTime[0] + "-" + noTestTime[1] + "-" + noTestTime[2]);

        StepData stepData = new StepData();
        int totalStep = step.getSteps();
        double totalDis = step.getDistance() / 1000.0;
        double totalCal = step.getCalories();

        // Per-step rates: 300 calories over 6000 steps give 0.05 per step; distance is first
        // turned into thousandths the same way.
        oneKMCal = ((double) step.getCalories()) / (double) totalStep;
        oneKMDis = ((double) step.getDistance() / 1000) / (double) totalStep;

        long stepDetailTimestamp = timestamp;
        long realTimestamp;
        String realDateTimes;
        // step detail data
        List<StepDetailData> stepDetailDataList = new ArrayList<>();
        int remainingSteps;
        int summedSteps = 0;
        String macAddr = UserOperationManager.get().getMac();
        for (int count = 0; count < hourSteps.length; count++) {
            StepDetailData stepDetailData = new StepDetailData();
            int oneDayStep = hourSteps[count];
            realDateTimes = noTestTime[0] + "-" + noTestTime[1] + "-" + noTestTime[2] + " " + String.format(Locale.ENGLISH, "%02d", count) + ":00:00";
            realTimestamp = DateUtils.parseDateTime(realDateTimes);
            stepDetailData.setTimestamp(realTimestamp);
            stepDetailData.setStepDetailTimestamp(stepDetailTimestamp);
            stepDetailData.setDateTimes(realDateTimes);
            LogUtils.d(TAG2, "index = " + count + " oneDayStep--实际步数增量----" + oneDayStep);

            double oneDayCaloriesReal = oneKMCal * (double) oneDayStep;
            double oneDayDisReal = oneKMDis * (double) oneDayStep;

            summedSteps += oneDayStep;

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
        if (stepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.TODAY && totalStep > summedSteps) {
            int curHour = DateUtils.getHour(DateUtils.currentTimeMillis() / 1000);
            StepDetailData detailData = null;
            for (StepDetailData sub : stepDetailDataList){
                if (curHour == sub.getHour()){
                    detailData = sub;
                    break;
                }
            }
            if (detailData != null){
                int tempSteps = totalStep - summedSteps;
                detailData.setRealStep(tempSteps);
                detailData.setRealCalorie(NumberUtils.round(oneKMCal * (double) tempSteps, 3));
                detailData.setRealDistance(NumberUtils.round((double) tempSteps * oneKMDis, 3));
            } else {
                StepDetailData oneDayStepData = new StepDetailData();
                remainingSteps = totalStep - summedSteps;
                realDateTimes = noTestTime[0] + "-" + noTestTime[1] + "-" + noTestTime[2] + " " + String.format(Locale.ENGLISH, "%02d", curHour) + ":00:00";
                oneDayStepData.setTimestamp(DateUtils.parseDateTime(realDateTimes));
                oneDayStepData.setStepDetailTimestamp(stepDetailTimestamp);
                oneDayStepData.setDateTimes(realDateTimes);
                oneDayStepData.setRealStep(remainingSteps);
                oneDayStepData.setRealCalorie(NumberUtils.round(oneKMCal * (double) remainingSteps, 3));
                oneDayStepData.setRealDistance(NumberUtils.round((double) remainingSteps * oneKMDis, 3));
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

        return ((DataModel) model).saveStepDataWithDetails(stepData);
    }

    private static void postTjdStepData(StepData data) {
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", data));
        LogUtils.d(TAG, "tjd stepData = " + data.toString());
    }

    private static void ignoreStepHistoryError(Throwable e) {
    }

    /**
     * Readings are spaced by getTimeInterval minutes from the start time: reading i is at start +
     * i × interval × 60, so with an interval of 5, index 3 is 900 seconds later. Zero readings are
     * skipped.
     */
    private HeartData uploadHeartRate(CRPHeartRateInfo heartRate) {
        HeartData data = new HeartData();
        List<HeartDetailData> details = new ArrayList<>();
        long startTime = heartRate.getStartTime();
        String mac = UserOperationManager.get().getMac();
        List<Integer> heartRateList = heartRate.getHeartRateList();

        int minHeart = 0;
        int totalHeart = 0;
        int maxHeart = 0;
        int maxRealHeart = 0;
        int heartCount = 0;
        for (int i = 0; i < heartRateList.size(); i++) {
            int heart = heartRateList.get(i);
            LogUtils.debug(TAG2, ("heart hearts =" + heart));

            if (heart > 0) {
                long t = startTime + (i * heartRate.getTimeInterval() * 60);
                String dateTimes1 = DateUtils.formatTimestamp(t, "yyyy-MM-dd HH:mm:ss");
                totalHeart += heart;
                if (minHeart == 0 || minHeart > heart) {
                    minHeart = heart;
                }

                if (maxHeart < heart) {
                    maxHeart = heart;
                }

                heartCount++;
                // The last non-zero reading becomes the record's current heart rate.
                maxRealHeart = heart;

                HeartDetailData detail = new HeartDetailData();
                detail.setHeart(heart);
                detail.setDateTimes(dateTimes1);
                detail.setDetailTimestamp(startTime);
                detail.setTimestamp(t);
                details.add(detail);
            }
        }

        // no valid heart rate measured
        if (minHeart == 0) {
            return null;
        }

        data.setMid(UserOperationManager.get().getUid());
        data.setMacAddress(mac);
        data.setDetailTimestamp(startTime);
        data.setTimestamp(startTime);
        data.setAvgHeart(heartCount == 0 ? 0 : totalHeart / heartCount);
        data.setMaxHeart(maxHeart);
        data.setMinHeart(minHeart);
        // The day date text is left empty; the start time is used as both timestamps.
        data.setHeartRate(maxRealHeart);
        data.setDateTimes("");
        data.setHeartDetails(details);

        return ((DataModel) model).saveHeartData(data);
    }

    private static void notifyHeartData(HeartData data) {
        if (data != null) {
            EventBus.getDefault().post(new EventMessage("receive_response_heart_data", data));
        }
    }


    /*║
      ║
      ║ Bluetooth 响应
      ║
      ╚══════════════════════════════════════════════════════════*/

    private HeartData parseHeartData2(int type, byte[] bytes, byte[] byteCommands) {
        // Each 7-byte record is copied into the shared buffer: year from 2000, month, day, hour,
        // minute, second and heart rate. Records with a rate of 0 are skipped.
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
            System.arraycopy(byteCommands, 7 * i + 5, bytes, 0, 7);

            LogUtils.d(TAG2, "heart byte =" + ByteUtils.bytesToHex(bytes));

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

            if (heart > 0) {
                dateTimes = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
                timestamp = DateUtils.dateTimeToTimestamp(dateTimes);
                dateTime = year + "-" + month + "-" + day;
                // The day of the last valid record dates the whole summary, so records from
                // several days all go under it.
                detailTimestamp = DateUtils.dateTimeToTimestamp(dateTime + " " + "00:00:00");
                sumHeart += heart;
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
        heartData.setTimestamp(detailTimestamp);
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

    private static void ignoreHeartHistoryError(Throwable throwable) {
    }

    /**
     * On success the location is stored on the weather bean before the view sees it; in every case
     * weatherRequesting is cleared.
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

    /**
     * Any failure clears the request flag and tells the view the weather could not be loaded.
     */
    private void handleWeatherError(Throwable throwable) {
        String message = throwable.getMessage();

        weatherRequesting = false;
        if (view != null) {
            ((DataServiceContract) view).onLocationWeatherFailed();
        }
    }


    /**
     * Synchronizes on the interned literal "strava", so this and syncStravaToken never run at the
     * same time, even from different executor threads or presenter instances.
     */
    private void uploadSportDetail3(SportDetailData sportDetailData) {
        synchronized ("strava") {
            StravaUploader.upload(SettingsManager.selectedDevice, sportDetailData, new StravaUploadCallback(this, sportDetailData));
        }
    }

    /**
     * Starts the pending-upload walk at index 0 under the same lock.
     */
    private void syncStravaToken() {
        synchronized ("strava") {
            uploadStravaAt(0);
        }
    }

    private static void notifyTjdBlood(BloodData data) {
        LogUtils.debug(TAG2, ("tjd real blood = " + data.toString()));
        EventBus.getDefault().post(new EventMessage("receive_response_blood_data", data));
    }

    private static void handleQueryError(Throwable throwable) {
    }

    /**
     * 温度数据（实时温度）
     */
    private TemperatureData parseRealTemperature(byte[] bytes, byte[] bytes2) {
        // Same text build as parseRealtimeTemperature, but from bytes 5 and 6 of a framed packet.
        String str = String.format(Locale.ENGLISH, "%02d.%02d", bytes[5], bytes[6]);
        LogUtils.record(TAG2, "real temperature t：" + str);
        double temp = Double.valueOf(str);
        if (temp > 0) {
            TemperatureData temperatureData = buildTemperatureData(temp, temp);
            return ((DataModel) model).saveTemperatureData(temperatureData);
        }
        return null;
    }

    private static void logTemperatureData(TemperatureData temperatureData) {
        if (temperatureData != null) {
            LogUtils.d(TAG2, "real temperature t = " + temperatureData.toString());
            EventBus.getDefault().post(new EventMessage("receive_response_temp_data", temperatureData));
        }
    }

    private static void ignoreTemperatureError(Throwable e) {
    }

    /**
     * 保存闹钟列表
     */
    private Boolean saveAlarmList(List<WristbandAlarm> list) {
        // SDK wristband alarms replace every stored alarm for this user and MAC. The alarm's own
        // date goes into alarm_time, and its repeat byte is converted by NumberUtils.byteToCycle.
        ArrayList<AlarmClockData> alarmClockDataList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            WristbandAlarm alarm = list.get(i);
            LogUtils.d(TAG2, "dealHeTangAlarmData = " + alarm.toString());
            int year = alarm.getYear();
            int month = alarm.getMonth();
            int day = alarm.getDay();
            int hours = alarm.getHour();
            int minute = alarm.getMinute();
            int cycle = alarm.getRepeat();
            AlarmClockData alarmClockData = new AlarmClockData();
            alarmClockData.setMid(UserOperationManager.get().getUid());
            alarmClockData.setMac(UserOperationManager.get().getMac());
            alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", hours) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
            alarmClockData.setAlarm_time(year + "-" + String.format(Locale.ENGLISH, "%02d", month) + "-" + String.format(Locale.ENGLISH, "%02d", day) + " " + String.format(Locale.ENGLISH, "%02d", hours) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
            alarmClockData.setId(Long.valueOf(alarm.getAlarmId()));
            alarmClockData.setType(alarm.isEnable() ? "1" : "0");
            alarmClockData.setRemind("");
            alarmClockData.setUpload("");
            alarmClockData.setCycle(NumberUtils.byteToCycle((byte)cycle));
            alarmClockDataList.add(alarmClockData);
            LogUtils.d(TAG2, "alarmClockData = " + alarmClockData.toString());
        }
        ((DataModel) model).replaceAlarmClocksForMid(UserOperationManager.get().getUid(), UserOperationManager.get().getMac(), alarmClockDataList);
        return true;
    }

    private static void ignoreAlarmError(Throwable th) {
    }


    /**
     * 402 only posts login_token_fail. 5106 marks the bind as failed, limits binding and schedules
     * handleBindTimeout in five seconds. Success clears the failure mark and schedules
     * handleBindCancel in five seconds. In both cases onBindResult should come first and remove
     * the callback; if it does not, the callback clears the binding.
     */
    private void handleBindResult(BaseEntity response) {
        if (response.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        } else if (response.getCode() == 5106) {
            // Pending callbacks are removed before the timeout is queued, so only one is waiting.
            bindFailed = true;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::handleBindTimeout, 5000);
            WatchBleManager.getInstance().getStateHelper().setBindLimited(true);
        } else if (response.isSuccess()) {
            //绑定成功
            bindFailed = false;
            handler.postDelayed(this::handleBindCancel, 5000);
            WatchBleManager.getInstance().getStateHelper().setBindLimited(false);
        } else {
            EventBus.getDefault().post(new EventMessage("bind_fail", null));
        }
    }

   /**
    * 402 posts login_token_fail; success hands non-null game info to the view; any other code
    * reports failure to the view.
    */
   private void handleGameInfo(BaseEntity response) {
      if (response.getCode() == 402) {
         EventBus.getDefault().post(new EventMessage("login_token_fail"));
      } else if (response.isSuccess()) {
         MySMGameInfo gameInfo = (MySMGameInfo) response.getData();
         if (gameInfo != null && view != null) {
            ((DataServiceContract) view).onGameInfoLoaded(gameInfo);
         }
      } else if (this.view != null) {
         ((DataServiceContract) this.view).onGameInfoFail();
      }

   }

   private void onLoadFailed(Throwable throwable) {
      ((DataServiceContract) view).onGameInfoFail();
   }

    /**
     * Calories and distance arrive scaled by 1000 and are rounded to two decimals, so 123456
     * becomes 123.456 before rounding. The step event is posted here, inside the map, so
     * onBooleanResult receives only true.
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

        // Saved through HealthDataModel.saveStepSummary with deviceType 0 and no details.
        StepData saved = ((HealthDataModel) model).saveStepSummary(stepData);
        EventBus.getDefault().post(new EventMessage("receive_response_step_data", saved));

        return true;
    }

    private static void onBooleanResult(Boolean aBoolean) {
    }

    private static void ignoreDailyStepError(Throwable e) {
    }

    private static void postRealtimeBlood(BloodData bloodData) {
        LogUtils.debug(TAG2, "mtk real blood = " + bloodData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_blood_data", bloodData));
    }


    /**
     * Byte layout: total steps as a 32-bit value at 5, calories as a float at 9 and distance as a
     * float at 13.
     */
    private StepData saveRealtimeStep(byte[] value) {
        int totalStep = NumberUtils.bytesToInt(value, 5);
        float cal = NumberUtils.bytesToFloat(value, 9);
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // For adapter number 30002 the calories are multiplied by 100 before rounding.
        if (deviceAdapterData != null && 30002 == deviceAdapterData.getNumber()) {
            cal = cal * 100;
        }
        double totalCalorie = NumberUtils.round(cal, 3);

        double totalDistance = NumberUtils.round(NumberUtils.bytesToFloat(value, 13), 3);

        LogUtils.info(TAG2, "ble 实时步数 = " + totalStep + " ; 实时距离 = " + totalDistance + " ; 实时卡路里 = " + totalCalorie);

        String mac = UserOperationManager.get().getMac();
        String timeStr = DateUtils.formatDate(new Date());

        long timesTamp = DateUtils.dateToTimestamp(timeStr);
        StepData stepData = new StepData();
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setMacAddress(mac);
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

        // The live totals go to reconcileStepData, which returns the stored day.
        stepData = (StepData) ((DataModel) model).reconcileStepData(stepData);

        return stepData;
    }

    private static void dropStepDataEvent(StepData data) {
    }

    private static void handleUpdateError(Throwable throwable) {
    }

    /**
     * A per-minute sport extra sample: year from byte 5 as an offset from 2000, month to second at
     * 6–10, step count at 11 and heart rate at 15. Both arrays are the same packet.
     */
    private SportExtraData parseSportExtraData(byte[] oriBytes, byte[] byteCommands) {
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
        return (SportExtraData) ((DataModel) model).saveSportExtra(sportExtraData);
    }

    private static void ignoreSportDetailError(Throwable e) {
    }

    /**
     * ECG samples are joined with commas in order; an empty or missing list gives empty details.
     * The report time arrives in milliseconds and is stored in seconds.
     */
    private EcgReportData uploadEcgReport(EcgData report) {
        EcgReportData data = new EcgReportData();
        long timestamp = report.getTimeStamp() / 1000;
        String dateTimes = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");

        StringBuilder sb = new StringBuilder();
        List<Integer> ecgData = report.getItems();
        if (ecgData != null && ecgData.size() > 0) {
            for (int j = 0; j < ecgData.size(); j++) {
                Integer en = ecgData.get(j);
                if (j == 0) {
                    sb.append(en);
                } else {
                    sb.append(",").append(en);
                }
            }
        }

        data.setWeight((int) UserOperationManager.get().getWeight());
        data.setHeight(UserOperationManager.get().getHeight());
        data.setMid(UserOperationManager.get().getUid());
        data.setMacAddress(UserOperationManager.get().getMac());
        data.setUpload(false);
        data.setTimestamp(timestamp);
        data.setDateTimes(dateTimes);
        data.setAvgHeart(0);
        data.setDetails(sb.toString());
        return ((DataModel) model).saveEcgReport(data);
    }

    private static void onEcgError(Throwable throwable) {
    }

    /**
     * Groups step records by day and by hour, adding steps, calories and distance when a day or an
     * hour repeats. Example: records at 09:10 and 09:40 with 300 and 200 steps give one 09:00:00
     * row of 500 and add 500 to the day.
     */
    private static Iterable<StepData> groupStepRecords(List records) {
        List steps = new ArrayList();
        for (Object obj : records) {
            StepRecord record = (StepRecord) obj;
            long timestampSec = record.getTime() / 1000L;
            int stepsCount = record.getStep();
            float calories = record.getCalorie();
            float distance = record.getDistance();

            String dateOnly = DateUtils.formatTimestamp(timestampSec, "yyyy-MM-dd");
            long dailyTimestamp = DateUtils.parseTimestamp(dateOnly, "yyyy-MM-dd");
            // The hour comes from formatting the record time, and the hour key is that time cut to
            // the full hour.
            int hour = Integer.parseInt(DateUtils.formatTimestamp(timestampSec, "HH"));
            String hourKey = DateUtils.formatTimestamp(timestampSec, "yyyy-MM-dd HH") + ":00:00";
            long hourlyTimestamp = DateUtils.parseTimestamp(hourKey, "yyyy-MM-dd HH:mm:ss");

            StepData dailyEntry = null;
            boolean dailyExists = false;
            int dailyIndex = 0;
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
                steps.add(dailyEntry);
            } else {
                dailyEntry = (StepData) steps.get(dailyIndex);
                hourlyEntry = dailyEntry.getStepDetails();
                dailyEntry.setTotalStep(dailyEntry.getTotalStep() + stepsCount);
                dailyEntry.setTotalCalorie(dailyEntry.getTotalCalorie() + calories);
                dailyEntry.setTotalDistance(dailyEntry.getTotalDistance() + distance);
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

            // A new hour row takes the record's values; an existing one adds them.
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
        }
        return steps;
    }

    private StepData saveStepData3(StepData bleTotalData) {
        return (StepData) ((HealthDataModel) model).saveRealStepData(bleTotalData);
    }

    /**
     * Builds one sport record from a 20-field array: type, "y|m|d|h|m|s", duration, distance,
     * calories, pace, cadence, steps, altitude, heart, pause time and count, max and min stride,
     * then five colon-separated lists and the track. A list field of "0" means no data.
     */
    private List buildSportData(String[] dataList) {
        int deviceType = 0;
        SportDetailData sportDetailData = new SportDetailData();
        String sportType = dataList[0];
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
        sportDetailData.setSportTimes(DateUtils.parseTimestamp(sportTime, "yyyy-MM-dd HH:mm:ss"));
        sportDetailData.setStepNumber(Integer.parseInt(step));
        sportDetailData.setDistance(Integer.parseInt(dis));
        sportDetailData.setCalorie(Integer.parseInt(cal));
        sportDetailData.setDuration(Integer.parseInt(duration));
        sportDetailData.setDeviceType(deviceType);
        // Negative sport types are stored as 0.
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
        if ("0".equals(heartRateList)) sportDetailData.setHeartDetails("");
        else {
            // The device separates list values with colons; they are stored separated by commas.
            String heartValueTemp = heartRateList.replace(":" ,",");
            String[] heartValues = heartValueTemp.split(",");
            int maxHeart = 0;
            int minHeart = 0;
            try {
                // min and max are seeded from the first value and then moved only by non-zero
                // ones, so "0:80:75:90" gives min 75 and max 90.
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
        return ((DataModel) model).mergeSportDetail(sportDetailData);
    }

    private static void handleOxygenError(Throwable throwable) {
    }

    private static void onBloodError3(Throwable throwable) {

    }


    /**
     * Mtk 数据处理
     * 构建实时心率数据 mtk
     */
    private HeartData parseRealHeart(String mResult) {
        // The string is "HH:mm:ss|heart". The time is joined to today's date to store the latest
        // real heart value and its time in preferences before the record is built.
        String heartTime = mResult.split("\\|")[0];
        String heart = mResult.split("\\|")[1];
        String dateTimes = DateUtils.formatDate(new Date());
        if (!TextUtils.isEmpty(heart) && Integer.parseInt(heart) > 0) {
            int realHeart = Integer.parseInt(heart);
            SPUtils.edit(context).putInt(SPUtils.KEY_REAL_HEART, realHeart)
                    .putLong(SPUtils.KEY_REAL_HEART_TIME, DateUtils.parseTimestamp(dateTimes + " " + heartTime, "yyyy-MM-dd HH:mm:ss")).apply();
            LogUtils.record(TAG2, "MTK实时心率 ： " + realHeart);
            String macNew = UserOperationManager.get().getMac();
            long timestamp = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
            long currentSeconds = System.currentTimeMillis() / 1000;
            HeartData heartData = new HeartData();
            heartData.setMid(UserOperationManager.get().getUid());
            heartData.setMacAddress(macNew);
            heartData.setAvgHeart(realHeart);
            heartData.setMaxHeart(realHeart);
            heartData.setMinHeart(realHeart);
            heartData.setHeartRate(realHeart);

            heartData.setUpload(false);
            heartData.setDateTimes(DateUtils.formatDate(new Date()));
            heartData.setTimestamp(timestamp);
            heartData.setDetailTimestamp(timestamp);

            HeartDetailData heartDetailData = new HeartDetailData();
            heartDetailData.setHeart(realHeart);
            heartDetailData.setDateTimes(DateUtils.formatTimestamp(currentSeconds, "yyyy-MM-dd HH:mm:ss"));
            heartDetailData.setTimestamp(currentSeconds);
            heartDetailData.setDetailTimestamp(timestamp);
            heartDetailData.setUpload(false);

            List<HeartDetailData> detailDataList = new ArrayList<>();
            detailDataList.add(heartDetailData);
            heartData.setHeartDetails(detailDataList);
            return ((DataModel) model).saveHeartData(heartData);
        }
        return null;
    }

    private static void logRealHeart(HeartData heartData) {
        LogUtils.d(TAG2, "mtk real heart = " + heartData.toString());
        EventBus.getDefault().post(new EventMessage("receive_response_real_heart_data", heartData));
    }

    /**
     * Builds one night from SDK sleep info. Segment start and end are minutes from midnight, so
     * 1420 is 23:40. The night is dated by the info's date and began the day before.
     */
    private SleepData buildSleepData(CRPSleepInfo cRPSleepInfo, CRPSleepInfo cRPSleepInfo2) {
        String endDay = DateUtils.formatDate(cRPSleepInfo2.getDate());
        long dayTimestamp = DateUtils.parseTimestamp(endDay, "yyyy-MM-dd");
        LogUtils.d(TAG2, "sleepEndDay = " + endDay);
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = this.dateFormat.parse(endDay);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Field 5 is Calendar.DATE, so this steps back one day.
        calendar.add(5, -1);
        String beginDay = this.dateFormat.format(calendar.getTime());
        LogUtils.d(TAG2, "sleepBeginDay = " + beginDay);
        String mac = UserOperationManager.get().getMac();
        SleepData sleepData = new SleepData();
        ArrayList<SleepDetailData> detailList = new ArrayList<>();
        List<CRPSleepInfo.DetailBean> details = cRPSleepInfo.getDetails();
        boolean nextDay = false;
        String fallSleepTime = "";
        String awakeTime = fallSleepTime;
        int lightDuration = 0;
        int deepDuration = 0;
        int awakeDuration = 0;
        int awakeCount = 0;
        for (int i6 = 0; i6 < details.size(); i6++) {
            CRPSleepInfo.DetailBean detailBean = details.get(i6);
            SleepDetailData sleepDetailData = new SleepDetailData();
            int startTime = detailBean.getStartTime();
            int endTime = detailBean.getEndTime();
            int type = detailBean.getType();
            int startHour = startTime / 60;
            startTime %= 60;
            int endHour = endTime / 60;
            endTime %= 60;
            String beginClock = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(startHour)) + ":" + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(startTime));
            String endClock = String.format(Locale.ENGLISH, "%02d", Integer.valueOf(endHour)) + ":" + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(endTime));
            LogUtils.d(TAG2, "sleepBeginTime = " + beginClock + " ; sleepEndTime = " + endClock + " ; mode = " + type);
            // The first segment's start is the fall-asleep time, always placed on the earlier day.
            if (i6 == 0) {
                fallSleepTime = beginDay + " " + beginClock + ":00";
            }
            // Segments belong to the previous day until one passes midnight or starts before 13:00
            boolean crossesMidnight = false;
            // Example: 23:40–00:20 crosses midnight, so it starts on the earlier day and ends on
            // the later one, and every later segment is placed on the later day. A first segment
            // starting at 01:00 is placed wholly on the later day, while 22:30–23:10 stays on the
            // earlier one.
            if (!nextDay) {
                if (startHour > endHour) {
                    crossesMidnight = true;
                    nextDay = true;
                } else if (startHour <= 12) {
                    nextDay = true;
                }
            }
            String beginDateTime = ((crossesMidnight || !nextDay) ? beginDay : endDay) + " " + beginClock + ":00";
            String endDateTime = ((crossesMidnight || nextDay) ? endDay : beginDay) + " " + endClock + ":00";
            LogUtils.d(TAG2, "sleepDetailBeginDate = " + beginDateTime + " ; sleepDetailEndDate = " + endDateTime);
            long beginTimestamp = DateUtils.parseTimestamp(beginDateTime, "yyyy-MM-dd HH:mm:ss");
            long endTimestamp = DateUtils.parseTimestamp(endDateTime, "yyyy-MM-dd HH:mm:ss");
            long duration = endTimestamp - beginTimestamp;
            // Segments of zero or negative length are not stored, but their end still becomes the
            // awake time.
            if (duration > 0) {
                // Type 0 is awake, 1 light, and anything else deep.
                if (type == 0) {
                    awakeDuration = (int) (awakeDuration + duration);
                    awakeCount++;
                } else if (type == 1) {
                    lightDuration = (int) (lightDuration + duration);
                } else {
                    deepDuration = (int) (deepDuration + duration);
                }
                sleepDetailData.setBeginTime(beginTimestamp);
                sleepDetailData.setEndTime(endTimestamp);
                sleepDetailData.setSleepBeginMode(type);
                sleepDetailData.setSleepDuration(duration);
                sleepDetailData.setSleepDetailTimestamp(dayTimestamp);
                sleepDetailData.setBeginDateTimes(beginDateTime);
                sleepDetailData.setEndDateTimes(endDateTime);
                LogUtils.d(TAG2, "sleepDetailData = " + sleepDetailData.toString());
                detailList.add(sleepDetailData);
            }
            awakeTime = endDateTime;
        }
        sleepData.setMid(UserOperationManager.get().getUid());
        sleepData.setMacAddress(mac);
        sleepData.setTimestamp(dayTimestamp);
        sleepData.setDateTimes(endDay);
        sleepData.setSleepDetailTimestamp(dayTimestamp);
        sleepData.setFallSleepTime(fallSleepTime);
        sleepData.setAwakeTime(awakeTime);
        sleepData.setLightSleepDuration(lightDuration);
        sleepData.setDeepSleepDuration(deepDuration);
        sleepData.setAwakeDuration(awakeDuration);
        sleepData.setTotalSleepDuration(lightDuration + deepDuration);
        sleepData.setAwakeCount(awakeCount);
        sleepData.setSleepDetails(detailList);
        return ((DataModel) model).saveSleepData2(sleepData);
    }

    /**
     * Live systolic and diastolic values from bytes 5 and 6, masked to 0–255; a 0/0 pair gives no
     * record.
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

        return (BloodData) ((HealthDataModel) model).saveRealBlood(entry);
    }

    /**
     * 血压数据
     */
    private BloodData buildBloodData(CRPBloodPressureInfo bloodPressureInfo, String mac) {
        // Builds a day record from an SDK blood-pressure series: entry i is timed getTimeInterval
        // × 60 × i after the start, and all-zero entries are skipped. min and max use 0 as unset.
        long endTimestamp = bloodPressureInfo.getStartTime();
        String macNew = UserOperationManager.get().getMac();
        String dateTimes = DateUtils.formatDate(new java.util.Date(endTimestamp));
        long bloodTimestamp = DateUtils.dateToTimestamp(dateTimes);
        List<BloodDetailData> bloodDetailList = new ArrayList<>();

        int f2minDBP = 0;
        int mDBPAll = 0;
        int f2maxDBP = 0;

        int f2minSBP = 0;
        int mSBPAll = 0;
        int f2maxSBP = 0;

        List<CRPBloodPressureInfo.BpBean> mList = bloodPressureInfo.getList();
        for (int i = 0; i < mList.size(); i++) {
            long day_timestamp = endTimestamp + (bloodPressureInfo.getTimeInterval() * 60 * i);
            CRPBloodPressureInfo.BpBean bpBean = mList.get(i);
            int sbp = bpBean.getSbp();
            int dbp = bpBean.getDbp();
            if (sbp != 0 || dbp != 0) {
                BloodDetailData bloodDetailData = new BloodDetailData();
                bloodDetailData.setDBP(dbp);
                bloodDetailData.setSBP(sbp);
                String bloodDetailDateTimes = DateUtils.formatTimestamp(day_timestamp, "yyyy-MM-dd HH:mm:ss");
                bloodDetailData.setDateTimes(bloodDetailDateTimes);
                bloodDetailData.setTimestamp(day_timestamp);
                bloodDetailData.setBloodDetailTimestamp(bloodTimestamp);
                bloodDetailData.setUpload(false);
                bloodDetailList.add(bloodDetailData);

                if (f2minDBP == 0 || f2minDBP > dbp)
                    f2minDBP = dbp;
                if (f2maxDBP == 0 || f2maxDBP < dbp)
                    f2maxDBP = dbp;
                mDBPAll += dbp;

                if (f2minSBP == 0 || f2minSBP > sbp)
                    f2minSBP = sbp;
                if (f2maxSBP == 0 || f2maxSBP < sbp)
                    f2maxSBP = sbp;
                mSBPAll += sbp;
            }

        }
        // If every entry was zero, no record is made.
        if (f2minDBP == 0 && f2minSBP == 0)
            return null;

        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(macNew);
        bloodData.setAvgDBP((mDBPAll / bloodDetailList.size()));
        bloodData.setMaxDBP(f2maxDBP);
        bloodData.setMinDBP(f2minDBP);

        bloodData.setAvgSBP((mSBPAll / bloodDetailList.size()));
        bloodData.setMaxSBP(f2maxSBP);
        bloodData.setMinSBP(f2minSBP);

        bloodData.setUpload(false);
        bloodData.setDateTimes(dateTimes);
        bloodData.setTimestamp(bloodTimestamp);         //更新血压总时间戳
        bloodData.setBloodDetailTimestamp(bloodTimestamp);
        bloodData.setBloodDetails(bloodDetailList);
        return ((DataModel) model).saveBloodData(bloodData);
    }

    /**
     * Runs five seconds after a 5106 answer unless onBindResult has removed it. It clears the
     * binding and the adapter data, shows a timeout message and posts bind_fail.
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
     * Runs five seconds after a successful serial check unless onBindResult arrives first, and
     * does the same cleanup as handleBindTimeout.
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
    * Rows from index 2 are "y-m-d h:m:s|heart". Month, day, minute and second are zero-padded, and
    * the hour is taken as written. Non-positive readings are skipped and the rest grouped per day.
    */
   private static Iterable<HeartData> parseHeartData(String[] heartRateData) {
      List heartData = new ArrayList<>();
      for (int i = 2; i < heartRateData.length; i++) {
         String[] itme = heartRateData[i].split("\\|");
         @SuppressLint({"DefaultLocale"}) String heartDay = (new StringBuilder()).append(itme[0].split(" ")[0].split("-")[0])
                 .append("-").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                         .split(" ")[0].split("-")[1])})).append("-")
                 .append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                         .split(" ")[0].split("-")[2])})).toString();
         LogUtils.d(TAG2, "heartDay = " + heartDay);

         @SuppressLint({"DefaultLocale"}) String heartTime = (new StringBuilder()).append(itme[0].split(" ")[1]
                 .split(":")[0]).append(":").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                 .split(" ")[1].split(":")[1])})).append(":")
                 .append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                         .split(" ")[1].split(":")[2])})).toString();
         LogUtils.d(TAG2, "heartTime = " + heartTime);

         String hearts = itme[1];
         LogUtils.d(TAG2, "hearts = " + hearts);
         if (!TextUtils.isEmpty(hearts) && Integer.valueOf(hearts) > 0) {
            int heart = Integer.parseInt(hearts);
            long dataTimestamp = DateUtils.dateToTimestamp(heartDay);
            long heartTimestamp = DateUtils.parseTimestamp(heartDay + " " + heartTime, "yyyy-MM-dd HH:mm:ss");
            String macAddress = UserOperationManager.get().getMac();
            HeartDetailData heartDataDetail = new HeartDetailData();
            heartDataDetail.setHeart(heart);
            heartDataDetail.setTimestamp(heartTimestamp);
            heartDataDetail.setDateTimes((new StringBuilder()).append(heartDay).append(" ").append(heartTime)
                    .toString());
            heartDataDetail.setDetailTimestamp(dataTimestamp);

            boolean isExistHeart = false;
            HeartData heartDataSummary;
            if (heartData.size() > 0) {
               Iterator detailList = heartData.iterator();
               while (detailList.hasNext()) {
                  heartDataSummary = (HeartData) detailList.next();
                  if (heartDataSummary.getTimestamp() == dataTimestamp) {
                     isExistHeart = true;
                     List heartDetailList = heartDataSummary.getHeartDetails();
                     int j;
                     if (heartDetailList != null && heartDetailList.size() > 0) {
                        // A day's details are sorted with HeartDetailData's own ordering before
                        // the duplicate scan; a reading equal in time and value is not added.
                        Collections.sort(heartDetailList);
                        for (j = 0; j < heartDetailList.size(); ++j) {
                           HeartDetailData itemHeartDetailData = (HeartDetailData) heartDetailList.get(j);
                           if (itemHeartDetailData.getTimestamp() == heartTimestamp && itemHeartDetailData.getHeart() == heart) {
                              // 数据已经存在
                              break;
                           }
                        }
                        if (j >= heartDetailList.size()) {
                           heartDetailList.add(heartDataDetail);
                        }
                     } else {
                        if (heartDetailList == null) {
                           heartDetailList = new ArrayList<>();
                        }
                        heartDetailList.add(heartDataDetail);
                     }
                     int totalHeart = 0;
                     int maxHeart = 0;
                     int minHeart = 0;
                     for (j = 0; j < heartDetailList.size(); ++j) {
                        int itemHeart = ((HeartDetailData) heartDetailList.get(j)).getHeart();
                        if (j == 0 || minHeart > itemHeart) {
                           minHeart = itemHeart;
                        }
                        if (maxHeart < itemHeart) {
                           maxHeart = itemHeart;
                        }
                        totalHeart += itemHeart;
                     }
                     int avgHeart = 0;
                     if (heartDetailList.size() != 0) {
                        avgHeart = totalHeart / heartDetailList.size();
                     }
                     // The latest reading becomes the day's heart rate; max, min and average are
                     // recomputed over every detail.
                     heartDataSummary.setHeartRate(heart);
                     heartDataSummary.setMaxHeart(maxHeart);
                     heartDataSummary.setMinHeart(minHeart);
                     heartDataSummary.setAvgHeart(avgHeart);
                     break;
                  }
               }
            }

            if (!isExistHeart) {
               List<HeartDetailData> heartDetailList = new ArrayList<>();
               heartDetailList.add(heartDataDetail);

               heartDataSummary = new HeartData();
               heartDataSummary.setMid(UserOperationManager.get().getUid());
               heartDataSummary.setMacAddress(macAddress);
               heartDataSummary.setTimestamp(dataTimestamp);
               heartDataSummary.setDateTimes(heartDay);
               heartDataSummary.setDetailTimestamp(dataTimestamp);
               heartDataSummary.setAvgHeart(heart);
               heartDataSummary.setMaxHeart(heart);
               heartDataSummary.setMinHeart(heart);
               heartDataSummary.setHeartRate(heart);
               heartDataSummary.setHeartDetails(heartDetailList);

               heartData.add(heartDataSummary);
            }
         }
      }
      return heartData;
   }

   /**
    * Parses 16-byte sport records: year from 2000, month, day, start hour and minute, end hour and
    * minute, type, steps at 8 and calories at 12. Calories are a 32-bit integer on device type 7
    * and a float otherwise.
    */
   private List parseSportData(int dataLength, byte[] newData) throws ParseException {
      String macAddress = UserOperationManager.get().getMac();
      byte[] dataOneLength = new byte[16];
      int data = dataLength / 16;
      List sportDetailDataList = new ArrayList<>();
      for (int year = 0; year < data; ++year) {
         SportDetailData sportDetailData = new SportDetailData();
         System.arraycopy(newData, year * 16 + 5, dataOneLength, 0, 16);

         @SuppressLint({"DefaultLocale"}) String var9 = String.format(Locale.ENGLISH, "20%02d", new Object[]{dataOneLength[0]});
         LogUtils.e(this.getClass(), "sport year = " + var9);

         @SuppressLint({"DefaultLocale"}) String var10 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[1]});
         LogUtils.e(this.getClass(), "sport month = " + var10);

         @SuppressLint({"DefaultLocale"}) String var11 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[2]});
         LogUtils.e(this.getClass(), "sport day = " + var11);

         @SuppressLint({"DefaultLocale"}) String var12 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[3]});
         LogUtils.e(this.getClass(), "sport startHour = " + var12);

         @SuppressLint({"DefaultLocale"}) String var13 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[4]});
         LogUtils.e(this.getClass(), "sport startMin = " + var13);

         @SuppressLint({"DefaultLocale"}) String var14 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[5]});
         LogUtils.e(this.getClass(), "sport endHour = " + var14);

         @SuppressLint({"DefaultLocale"}) String var15 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[6]});
         LogUtils.e(this.getClass(), "sport endMin = " + var15);

         int turn = dataOneLength[7] & 255;
         LogUtils.e(this.getClass(), "sport sportType = " + turn);

         int step = NumberUtils.bytesToInt(dataOneLength, 8);
         LogUtils.e(this.getClass(), "sport step = " + step);

         double calorie;
         if (WatchBleManager.getInstance().getDeviceType() == 7) {
            calorie = NumberUtils.bytesToInt(dataOneLength, 12);
         } else {
            calorie = NumberUtils.bytesToFloat(dataOneLength, 12);
         }
         LogUtils.e(this.getClass(), "sport calorie = " + calorie);

         int startHour = Integer.parseInt(var12);
         int endHour = Integer.parseInt(var14);
         String startTime = var9 + "-" + var10 + "-" + var11;
         String startTimeSport = var12 + ":" + var13 + ":00";

         long sportTimeStamp = DateUtils.dateTimeToTimestamp(startTime + " " + startTimeSport);
         long sportEndStamp;
         if (startHour > endHour) {
            // the sport ended after midnight, so the end time belongs to the next day
            Date date = dateFormat.parse(startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String startEndSport = var14 + ":" + var15 + ":00";
            sportEndStamp = DateUtils.dateTimeToTimestamp(dateFormat.format(calendar.getTime()) + " " + startEndSport);
         } else {
            sportEndStamp = DateUtils.dateTimeToTimestamp(startTime + " " + var14 + ":" + var15 + ":00");
         }

         // A negative span becomes 0.
         long useTime = sportEndStamp - sportTimeStamp;
         if (useTime <= 0) {
            useTime = 0;
         }

         int useTimeMinute = (int) useTime;
         // Extras stored for this user and MAC between start and end supply the heart list and the
         // per-sample step increases.
         List sportExtras = ((DataModel) this.model).querySportExtras(UserOperationManager.get().getUid(),
                 macAddress, sportTimeStamp, sportEndStamp);
         StringBuffer heartRate = new StringBuffer();
         StringBuffer step2 = new StringBuffer();
         StringBuffer calorie2 = new StringBuffer();
         ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
         int userWeight;

         if (serverUserInfo != null) {
            if (serverUserInfo.getHeight() >= 120) {
               serverUserInfo.getHeight();
            }

            userWeight = (int) serverUserInfo.getWeight();
            serverUserInfo.getGender();
         } else {
            userWeight = 60;
         }

         int maxHeart = 0;
         int index = 0;
         int totalHeart = 0;
         int minHeart = 0;
         int lastStep = 0;

         while (index < sportExtras.size()) {
            SportExtraData sportExtra = (SportExtraData) sportExtras.get(index);
            int itemHeart = sportExtra.getHeart();
            if (minHeart == 0) {
               minHeart = itemHeart;
            }

            if (maxHeart == 0) {
               maxHeart = itemHeart;
            }

            minHeart = Math.min(minHeart, itemHeart);
            maxHeart = Math.max(maxHeart, itemHeart);
            heartRate.append(itemHeart);
            int stepNumber = sportExtra.getStepNumber();
            // Extras hold running step totals, so each entry stores the increase: 100, 250 and 400
            // give "100,150,150".
            int itemStep = stepNumber - lastStep;
            step2.append(itemStep);
            totalHeart += itemHeart;

            // Calories per increase use the same formula as parseStepPacket; at 60 kg, 150 steps
            // give 5.562.
            @SuppressLint("DefaultLocale") String itemCalorie = String.format(Locale.ENGLISH, "%1$.3f", itemStep * ((userWeight - 15.0F) * 0.000693 + 0.005895));
            calorie2.append(Double.parseDouble(itemCalorie));
            if (index != sportExtras.size() - 1) {
               heartRate.append(",");
               step2.append(",");
               calorie2.append(",");
            }
            ++index;
            lastStep = stepNumber;
         }
         // Average heart rate over all extras, or 0 when there are none.
         int var47 = !sportExtras.isEmpty() ? totalHeart / sportExtras.size() : 0;

         sportDetailData.setMid(UserOperationManager.get().getUid());
         sportDetailData.setMac(macAddress);
         sportDetailData.setSportTimes(sportTimeStamp);
         sportDetailData.setDateTimes(startTime + " " + startTimeSport);
         sportDetailData.setDuration(useTimeMinute);
         sportDetailData.setSportType(turn);
         sportDetailData.setStepNumber(step);
         sportDetailData.setCalorie(calorie);
         sportDetailData.setDeviceType(0);

         double stepCount = step;
         // Distance is 0.7 per step, so 1000 steps give 700.
         double distance = 0.7 * stepCount;
         sportDetailData.setDistance(distance);
         sportDetailData.setCadence(step);
         sportDetailData.setStride((int) (distance / stepCount));
         sportDetailData.setSpeed(NumberUtils.getSpeed((int) distance, useTimeMinute));
         sportDetailData.setAltitudeDetails("");
         sportDetailData.setSportTrajectoryDetails("");
         sportDetailData.setMinHeart(minHeart);
         sportDetailData.setHeart(var47);
         sportDetailData.setMaxHeart(maxHeart);
         sportDetailData.setHeartDetails(heartRate.toString());
         sportDetailData.setPaceDetails("");
         sportDetailData.setSpeedDetails("");
         sportDetailData.setStepFrequencyDetails(step2.toString());
         sportDetailData.setCalorieDetails(calorie2.toString());
         sportDetailData.setStrideDetails("");
         sportDetailData.setHasDetail(0);
         sportDetailData.setPace(NumberUtils.getPace(useTimeMinute, (int) distance));
         sportDetailDataList.add(sportDetailData);
      }

      // The batch is saved and the saved list returned for postSportData2.
      return (List) ((DataModel) this.model).saveSportDetails(sportDetailDataList);
   }

    private static void onBloodDataSaved(BloodData bloodData) {
    }

}
