/*
 * Turns data reported by connected wristbands into stored health records, settings and app events.
 * Inputs are raw byte frames, pipe-delimited strings for the MTK and TJD paths, htsmart wristband
 * SDK beans for the HeTang path, and ATK_L1Bean payloads for the FRK path. Each deal method
 * decodes its input, builds step, sleep, heart, blood, oxygen, temperature, sport, alarm or ECG
 * beans, saves them through mModel and posts a MessageEvent tag on EventBus. Settings blocks go to
 * SharedPreferences through SPUtils instead, and Rx chains are registered with
 * addCompositeDisposable. Sport GPS handling is stateful: a summary frame must set
 * mSportDetailData and gpsNumber before the GPS point frames that complete it.
 */
package com.weldevo.zd.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import com.weldevo.zd.bean.dao.AlarmClockData;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.common.BleConstants;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.mvp.model.DataServiceModel;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import com.weldevo.zd.R;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.HeartDetailData;
import com.weldevo.zd.bean.dao.SleepData;
import com.weldevo.zd.bean.dao.SleepDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.bean.dao.StepDetailData;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.RxUtil;
import io.reactivex.Flowable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Objects;
import android.text.TextUtils;
import com.weldevo.zd.bean.dao.BloodData;
import com.weldevo.zd.bean.dao.BloodDetailData;
import com.weldevo.zd.bean.dao.OxygenData;
import com.weldevo.zd.bean.dao.OxygenDetailData;
import com.weldevo.zd.bean.dao.TemperatureData;
import com.weldevo.zd.bean.dao.TemperatureDetailData;
import java.util.Collections;
import io.reactivex.functions.Function;
import com.google.gson.Gson;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.htsmart.wristband2.bean.weather.WeatherForecast;
import com.htsmart.wristband2.bean.weather.WeatherToday;
import com.weldevo.zd.common.NotificationAppListManager;
import com.weldevo.zd.http.bean.HeWeatherBean;
import com.weldevo.zd.tool.HexUtil;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import android.content.SharedPreferences;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.htsmart.wristband2.bean.data.TodayTotalData;
import com.weldevo.zd.bean.amz.AmazonBanner;
import com.weldevo.zd.bean.dao.EcgReportData;
import com.weldevo.zd.ble.blebean.ATK_L1Bean;
import com.weldevo.zd.http.bean.AmzMacBean;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.tool.GoogleFitUtil;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.tool.AESUtils;

/**
 * Presenter for the ILookFitService contract. mContext, mModel and mRootView are used throughout
 * but not declared here, so they come from BluetoothDataPresenter. Fields declared further down
 * between the methods (simpleDateFormatDay, mSportDetailData, gpsNumber, gpsIndex, gpsTime and
 * isGpsSport) are instance state shared by several deal methods. One presenter instance therefore
 * has to receive a sport summary frame and its GPS point frames in order, with no other summary in
 * between.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel,
        DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter{

    private final static String TAG = "DataPresenter";

    /**
     * Handler bound to the main looper. onDetach clears everything queued on it, so nothing posted
     * here can run after the view is gone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Trajectory text built from GPS points as "lat|lng," entries in arrival order, e.g.
     * "22.543096|113.943,". It is stored on the pending sport record when the last point arrives
     * and cleared right after the save is started.
     */
    private StringBuffer latLngSb = new StringBuffer();
    /**
     * Per-kilometre pace entries in mm'ss'' form, each followed by a comma, e.g. "05'30'',".
     * Filled only when the last GPS point of a sport arrives, and cleared after the save.
     */
    private StringBuffer speedSb = new StringBuffer();
    /**
     * Latitude, longitude and time of each GPS point. The three lists always grow together, so one
     * index describes one point, and the distance loop reads neighbours at index and index + 1.
     */
    private ArrayList<Double> gpsLatList = new ArrayList<>();
    private ArrayList<Double> gpsLngList = new ArrayList<>();
    private ArrayList<Long> gpsTimeList = new ArrayList<>();
    private AlertDialog mMailBoxBindDialog;

    /**
     * Passes the view to the base presenter; no other setup happens here.
     */
    public DataPresenter(DataServiceContract.ILookFitServiceView view) {
        super(view);
    }

    /**
     * Creates the DataServiceModel for this presenter from mContext.
     */
    @Override
    protected DataServiceContract.iLookFitServiceModel createModel() {
        return new DataServiceModel(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null token removes every pending callback and message, not just those with a
        // particular token.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** 请求设备适配信息 */
    @Override
    public void requestDeviceAdapterInfo(int devicePlan, int deviceCode) {
        // Runs the model's adapter lookup on the io scheduler and delivers the result on the main
        // thread. The emitter sends exactly one item and never completes. An exception thrown by
        // the lookup goes to the error lambda, which only logs it, so setDeviceAdapterData is not
        // called and no change event is posted.
        addCompositeDisposable(Observable.create(new ObservableOnSubscribe<DeviceAdapterData>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceAdapterData> emitter) throws Exception {
                emitter.onNext(mModel.requestDeviceAdapterInfo(devicePlan, deviceCode));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deviceAdapterData -> {
            // The adapter data is stored before the event is posted, so listeners reacting to
            // change_device_adapter_info read the new value.
            UserOperationManager.get().setDeviceAdapterData(deviceAdapterData);
            EventBus.getDefault().post(new MessageEvent("change_device_adapter_info"));
        }, throwable -> LogUtil.e(TAG, "requestDeviceAdapterInfo error = " + throwable.getMessage())));
    }


    /** 接收获取到的固件信息 */
    @Override
    public void dealFirmwareInfo(byte[] data) {
        // Bytes 5 to 7 hold the version parts as signed bytes, so 1, 2 and 3 become "1.2.3". A
        // byte above 127 prints as a negative number.
        int major = data[5];
        int minor = data[6];
        int patch = data[7];
        String firmwareVersion = major + "." + minor+ "." + patch;
        LogUtil.i(getClass(), "固件信息版本: " + firmwareVersion);

        // Byte 8 is the platform number; it is stored below as FIRMWARE_TYPE but not used for the
        // bind decision.
        int plan = data[8];
        LogUtil.i(getClass(), "升级平台: " + plan);

        // Bytes 9 to 11 form a big-endian 24-bit device code. Each part is masked after shifting,
        // which stops sign extension: 0x01, 0x02, 0x83 give 0x010283 = 66179 rather than a
        // negative value.
        int deviceCode = (data[9] << 16) & 0x00ff_0000
                | (data[10] << 8) & 0x0000_ff00
                | (data[11]) & 0x0000_00ff;
        // Everything is stored as strings in the FIRMWARE_INFO preference file. dealBleConnectBind
        // later reads FIRMWARE_VERSION and parses FIRMWARE_CODE back with Integer.parseInt, so
        // these keys must keep holding strings.
        SPUtils.getEditor(mContext, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", firmwareVersion)
                .putString("FIRMWARE_TYPE", "" + plan)
                .putString("FIRMWARE_CODE", "" + deviceCode)
                .apply();
        LogUtil.i(getClass(), "手环序列号：" + deviceCode);
        // Posted after apply(), whose in-memory update is immediate, so listeners reading
        // FIRMWARE_INFO already see the new version and code.
        EventBus.getDefault().post(new MessageEvent("receive_device_version"));
        int deviceType = BleProfileManager.getInstance().getDeviceType();
        // bind_device2 records whether the server-side bind has already happened. Only an unbound
        // device with a network connection goes through bindDevice; every other case, including an
        // unbound device while offline, asks for adapter info directly.
        boolean isBind = (boolean) SPUtils.get(mContext, "bind_device2", false);
        LogUtil.d(TAG, "requestApi dealFirmwareInfo isBind = " + isBind);
        if (!isBind && NetWorkUtils.isConnect(mContext)) {
            // Device type 1 binds with RX_SERVICE_UUID; any other type uses RX_SERVICE_XKY_UUID.
            UUID serverUUID = (deviceType == 1) ? BleConstants.RX_SERVICE_UUID : BleConstants.RX_SERVICE_XKY_UUID;
            // 绑定手环
            bindDevice(deviceType, deviceCode, serverUUID.toString(), UserOperationManager.get().getMac(), firmwareVersion);
        } else {
            // 请求设备适配信息
            requestDeviceAdapterInfo(deviceType, deviceCode);
        }
        // Runs in both branches, after the bind or adapter request has been started.
        updateFirmwareVersion(deviceType, deviceCode);
    }

    /** connected后进行绑定手环 */
    @Override
    public void dealBleConnectBind() {
        // Reads back the values dealFirmwareInfo stored. The default "-1" stands for nothing
        // stored yet.
        String firmwareVersion = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_VERSION", "-1");
        // The code was stored as a decimal string, so parseInt restores the 24-bit value, e.g.
        // "66179" gives 66179.
        int deviceCode = Integer.parseInt((String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1"));
        // Without both stored values the method does nothing, so it only acts after a firmware
        // info frame has been processed at least once.
        if (!"-1".equals(firmwareVersion) && deviceCode != -1) {
            // The remaining steps mirror dealFirmwareInfo: bind when unbound and online, otherwise
            // request adapter info, and update the firmware version in either case.
            int deviceType = BleProfileManager.getInstance().getDeviceType();
            boolean isBind = (boolean) SPUtils.get(mContext, "bind_device2", false);
            LogUtil.d(TAG, "requestApi dealFirmwareInfo isBind = " + isBind);
            if (!isBind && NetWorkUtils.isConnect(mContext)) {
                UUID serverUUID = (deviceType == 1) ? BleConstants.RX_SERVICE_UUID : BleConstants.RX_SERVICE_XKY_UUID;
                // 绑定手环
                bindDevice(deviceType, deviceCode, serverUUID.toString(), UserOperationManager.get().getMac(), firmwareVersion);
            } else {
                // 请求设备适配信息
                requestDeviceAdapterInfo(deviceType, deviceCode);
            }
            updateFirmwareVersion(deviceType, deviceCode);
        }
    }

    /** 接收获取到的系统总配置信息 */
    @Override
    public void dealBraceletConfiguration(byte[] data) {
        // The fixed layout below ends exactly at byte 79: 5 header bytes, then 25 + 8 + 8 + 1 + 5
        // + 6 + 4 + 8 block bytes, 2 skipped bytes, then 4 + 3. A shorter frame is ignored before
        // any arraycopy could run past the end.
        if (data.length < 79) {
            return;
        }
        // Bytes 0 to 4 are the frame header; the settings blocks start at offset 5 and are copied
        // in this fixed order.
        int offset = 5;
        byte[] alarmClockDataBytes = new byte[25]; // 闹钟
        byte[] sedentaryDataBytes = new byte[8]; // 久坐
        byte[] userInfoDataBytes = new byte[8]; // 用户信息
        byte[] notifyDataBytes = new byte[1]; // 提醒模式
        byte[] disturbDataBytes = new byte[5]; // 免打扰
        byte[] heartDetectionDataBytes = new byte[6]; // 心率检测
        byte[] systemDataBytes = new byte[4]; // 系统信息
        byte[] waterDataBytes = new byte[8]; // 喝水提醒
        byte[] goalDataBytes = new byte[4]; // 目标
        byte[] gestureDataBytes = new byte[3]; // 手势

        // Each block is copied into its own array and handed to the matching deal method, which
        // indexes from 0. offset then advances by the block size, e.g. 5 + 25 = 30 where the
        // sedentary block begins.
        System.arraycopy(data, offset, alarmClockDataBytes, 0, alarmClockDataBytes.length);
        dealAlarmClockData(alarmClockDataBytes);
        offset += alarmClockDataBytes.length;

        System.arraycopy(data, offset, sedentaryDataBytes, 0, sedentaryDataBytes.length);
        dealSedentaryData(sedentaryDataBytes);
        offset += sedentaryDataBytes.length;

        System.arraycopy(data, offset, userInfoDataBytes, 0, userInfoDataBytes.length);
        dealUserInfoData(userInfoDataBytes);
        offset += userInfoDataBytes.length;

        System.arraycopy(data, offset, notifyDataBytes, 0, notifyDataBytes.length);
        dealNotifyData(notifyDataBytes);
        offset += notifyDataBytes.length;

        System.arraycopy(data, offset, disturbDataBytes, 0, disturbDataBytes.length);
        dealDisturbData(disturbDataBytes);
        offset += disturbDataBytes.length;

        System.arraycopy(data, offset, heartDetectionDataBytes, 0, heartDetectionDataBytes.length);
        dealHeartDetectionData(heartDetectionDataBytes);
        offset += heartDetectionDataBytes.length;

        System.arraycopy(data, offset, systemDataBytes, 0, systemDataBytes.length);
        dealSystemData(systemDataBytes);
        offset += systemDataBytes.length;

        System.arraycopy(data, offset, waterDataBytes, 0, waterDataBytes.length);
        dealWaterData(waterDataBytes);
        // two bytes after the water block are skipped
        offset += waterDataBytes.length + 2;

        // After the water block and the two skipped bytes the goal block starts at offset 72.
        // dealGoalData does nothing in this class, so these four bytes have no effect.
        System.arraycopy(data, offset, goalDataBytes, 0, goalDataBytes.length);
        dealGoalData(goalDataBytes);
        offset += goalDataBytes.length;

        System.arraycopy(data, offset, gestureDataBytes, 0, gestureDataBytes.length);
        dealGestureData(gestureDataBytes);
        offset += gestureDataBytes.length;

        // Logs the final offset, which is 79 for every frame that passed the length check.
        Log.i(TAG, "offset = " + offset);
    }

    /** 接收获取到的闹钟信息 */
    @Override
    public void dealAlarmClockData(byte[] data) {
        // Five bytes per alarm slot: hour, minute, repeat byte, then byte 3 (kept as remind) and
        // byte 4 (kept as type). The 25-byte block from either configuration frame therefore holds
        // 5 slots.
        int arrayLength = 5;
        int length = data.length;
        ArrayList<AlarmClockData> alarmClockList = new ArrayList<>();
        // The current user id and device mac identify this alarm list when it is handed to the
        // model.
        String mac = UserOperationManager.get().getMac();
        int uid = UserOperationManager.get().getUid();
        // Only the date part of alarm_time comes from this formatter, and it is always today's
        // date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // length / 5 truncates, so 27 bytes still give 5 slots and the two trailing bytes are
        // ignored.
        for (int index = 0; index < length / arrayLength; index++) {
            AlarmClockData alarmClockData = null;
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  小时:" + data[5 * index]);
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  分钟:" + data[5 * index + 1]);
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  重复:" + Utils.getBinaryStrFromByte(data[5 * index + 2]).substring(0, 7));
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  标签:" + data[5 * index + 3]);
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  开关:" + data[5 * index + 4]);
            alarmClockData = new AlarmClockData();
            // A slot is stored only when byte 3 equals 1; other slots are dropped, so the saved
            // list can be shorter than the slot count, or empty.
            if (data[5 * index + 3] == 1){
                byte hour = data[5 * index];
                byte min = data[5 * index + 1];
                // Out-of-range hours and minutes fall back to 0 instead of rejecting the alarm, so
                // a slot with hour 30 and minute 15 shows as 00:15.
                if (hour > 23 || hour < 0) hour = 0;
                if (min > 59 || min < 0) min = 0;
                // Byte 3 is always 1 on this path, so remind is stored as "1".
                alarmClockData.setRemind(data[5 * index + 3] + "");
                alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", min));
                // The repeat byte is kept as the first seven characters of its binary string from
                // Utils.getBinaryStrFromByte, the same cut the sedentary and water settings use.
                alarmClockData.setCycle(Utils.getBinaryStrFromByte(data[5 * index + 2]).substring(0, 7));
                alarmClockData.setMac(mac);
                alarmClockData.setMid(uid);
                // Byte 4 is kept verbatim as the type string.
                alarmClockData.setType(data[5 * index + 4] + "");
                // alarm_time combines today's date with the alarm time in yyyy-MM-dd HH:mm form,
                // for example today's date followed by " 07:30".
                alarmClockData.setAlarm_time(simpleDateFormat.format(new Date()) + " "
                        + String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", min));
                alarmClockData.setUpload("0");
                alarmClockList.add(alarmClockData);
            }
        }
        Log.i(TAG, "alarm size = " + alarmClockList.size());
        // 保存闹钟到数据库中
        mModel.saveAlarmClockDataToDao(uid, mac, alarmClockList);
        // Posted after the save call returns, so listeners can reload alarms from the model.
        EventBus.getDefault().post(new MessageEvent("receive_change_alarm_clock"));
    }

    /** 接收获取久坐信息 */
    @Override
    public void dealSedentaryData(byte[] data) {
        // Eight bytes: switch, start hour, end hour, repeat byte, sit time as a big-endian short
        // at 4-5, and step threshold as a big-endian short at 6-7.
        LogUtil.i(getClass(), "久坐开关:" + data[0]);
        LogUtil.i(getClass(), "久坐开始时间:" + data[1]);
        LogUtil.i(getClass(), "久坐结束时间:" + data[2]);
        LogUtil.i(getClass(), "久坐重复:" + Utils.getBinaryStrFromByte(data[3]).substring(0, 7));
        LogUtil.i(getClass(), "久坐时间:" + ((data[4] << 8) & 0xff00 | (data[5] & 0xff)));
        LogUtil.i(getClass(), "久坐阈值:" + ((data[6] << 8) & 0xff00 | (data[7] & 0xff)));

        int hourStart = data[1];
        int hourEnd = data[2];
        // The shorts are rebuilt with masks so a low byte above 127 does not turn the result
        // negative, e.g. 0x00, 0x96 gives 150.
        int sitTime = (data[4] << 8) & 0xff00 | (data[5] & 0xff);
        int sitStep = (data[6] << 8) & 0xff00 | (data[7] & 0xff);
        // Hours outside 0..23 are stored as 0 rather than rejected.
        if (hourStart > 23 || hourStart < 0)
            hourStart = 0;
        if (hourEnd > 23 || hourEnd < 0)
            hourEnd = 0;
        // Both values are only accepted when they appear in the lists from Utils. The lists hold
        // the choices as strings, which are parsed for each comparison.
        List<String> sitList = Utils.getSitList();
        List<String> stepList = Utils.getStepList();
        // values not in the allowed list fall back to the default
        boolean sitTimeFound = false;
        for (int i = 0; i < sitList.size(); i++){
            if (sitTime == Integer.parseInt(sitList.get(i))){
                sitTimeFound = true;
                break;
            }
        }
        // A sit time missing from sitList, or a listed 0, ends up as the default of 30. For
        // example, a value the list does not contain is stored as 30, not as what the device sent.
        if (!sitTimeFound) sitTime = 0;
        if (sitTime == 0) sitTime = 30;
        // The step threshold is checked the same way and falls back to 100.
        boolean sitStepFound = false;
        for (int i = 0; i < stepList.size(); i++){
            if (sitStep == Integer.parseInt(stepList.get(i))){
                sitStepFound = true;
                break;
            }
        }
        if (!sitStepFound) sitStep = 0;
        if (sitStep == 0) sitStep = 100;
        // Repeat days are stored as seven binary characters; the switch is true only when byte 0
        // is exactly 1, so any other value counts as off.
        SPUtils.getEditor(mContext).putString("SIT_REPEAT_WEEK", Utils.getBinaryStrFromByte(data[3]).substring(0, 7))
                .putBoolean("SIT_SWITCH", data[0] == 1)
                .putInt("SIT_START_TIME", hourStart)
                .putInt("SIT_STOP_TIME", hourEnd)
                .putInt("SIT_TIME", sitTime)
                .putInt("SIT_STEP", sitStep)
                .apply();
        // Listeners receive the event after apply(), so they read the stored sedentary values.
        EventBus.getDefault().post(new MessageEvent("receive_change_sit_sedentary"));
    }

    /** 接受获取用户信息 */
    @Override
    public void dealUserInfoData(byte[] data) {
        // The user block is only logged; nothing from it is stored. Bytes 0-3 are read unsigned,
        // and Utils.getInt reads the value that starts at offset 4.
        LogUtil.i(getClass(), "用户性别:" + (data[0] & 0xff));
        LogUtil.i(getClass(), "用户年龄:" + (data[1] & 0xff));
        LogUtil.i(getClass(), "用户身高:" + (data[2] & 0xff));
        LogUtil.i(getClass(), "用户体重:" + (data[3] & 0xff));
        int stepLength = Utils.getInt(data, 4);
        LogUtil.i(getClass(), "用户步数:" + stepLength);
    }

    /** 提醒模式 */
    @Override
    public void dealNotifyData(byte[] data) {
        // Modes 1 to 3 are kept; anything else, such as 0 or a negative byte, is stored as 3.
        Log.i(TAG, "提醒模式:" + data[0]);
        int mode = data[0];
        if (mode > 3 || mode < 1){
            mode = 3;
        }
        SPUtils.put(mContext, "ALARM_MODE", mode);
        EventBus.getDefault().post(new MessageEvent("receive_change_reminder_mode"));
    }

    /** 接受获取免打扰信息 */
    @Override
    public void dealDisturbData(byte[] data) {
        // Five bytes: switch, start hour, start minute, end hour, end minute.
        LogUtil.i(getClass(), "免打扰开关:" + data[0]);
        LogUtil.i(getClass(), "免打扰开始小时:" + data[1]);
        LogUtil.i(getClass(), "免打扰开始分钟:" + data[2]);
        LogUtil.i(getClass(), "免打扰结束小时:" + data[3]);
        LogUtil.i(getClass(), "免打扰结束分钟:" + data[4]);

        byte byteStartHour = data[1];
        byte byteStartMin = data[2];
        byte byteEndHour = data[3];
        byte byteEndMin = data[4];
        // Hours outside 0..23 become 0, and minutes other than 0 or 30 become 0, so 22:15 is
        // stored as 22:00 while 22:30 stays.
        if (byteStartHour > 23 || byteStartHour < 0)
            byteStartHour = 0;
        if (byteStartMin != 0 && byteStartMin != 30)
            byteStartMin = 0;
        if (byteEndHour > 23 || byteEndHour < 0)
            byteEndHour = 0;
        if (byteEndMin != 0 && byteEndMin != 30)
            byteEndMin = 0;
        // Stored under the NO_ keys; the switch is true only for byte 0 equal to 1.
        SPUtils.getEditor(mContext).putInt("NO_START_TIME", byteStartHour)
                .putInt("NO_START_TIME_MIN", byteStartMin)
                .putInt("NO_STOP_TIME", byteEndHour)
                .putInt("NO_STOP_TIME_MIN", byteEndMin)
                .putBoolean("NO_SWITCH", data[0] == 1)
                .apply();

        EventBus.getDefault().post(new MessageEvent("receive_change_disturb_mode"));

    }

    /** 接收获取到的心率检测信息 */
    @Override
    public void dealHeartDetectionData(byte[] data) {
        // Six bytes: switch, start hour, start minute, end hour, end minute, and measurement
        // interval.
        LogUtil.i(getClass(), "心率检测开关:" + data[0]);
        LogUtil.i(getClass(), "心率检测开始小时:" + data[1]);
        LogUtil.i(getClass(), "心率检测开始分钟:" + data[2]);
        LogUtil.i(getClass(), "心率检测结束小时:" + data[3]);
        LogUtil.i(getClass(), "心率检测结束分钟:" + data[4]);
        LogUtil.i(getClass(), "心率检测结束间隔:" + data[5]);

        byte byteStartHour = data[1];
        byte byteStartMin = data[2];
        byte byteEndHour = data[3];
        byte byteEndMin = data[4];
        byte byteFrequency = data[5];

        // Same clamping as do-not-disturb: hours outside 0..23 and minutes other than 0 or 30
        // become 0.
        if (byteStartHour > 23 || byteStartHour < 0) byteStartHour = 0;
        if (byteStartMin != 0 && byteStartMin != 30) byteStartMin = 0;
        if (byteEndHour > 23 || byteEndHour < 0) byteEndHour = 0;
        if (byteEndMin != 0 && byteEndMin != 30) byteEndMin = 0;

        // The interval byte is kept only if heartList contains it. Anything else, and a listed 0,
        // becomes the default of 10.
        List<String> heartList = Utils.getHeartList();
        // values not in the allowed list fall back to the default
        boolean frequencyFound = false;
        for (int i = 0; i < heartList.size(); i++){
            if (byteFrequency == Integer.parseInt(heartList.get(i))){
                frequencyFound = true;
                break;
            }
        }
        if (!frequencyFound) byteFrequency = 0;

        if (byteFrequency == 0) byteFrequency = 10;

        // The switch is true only for byte 0 equal to 1; all values go out in one apply().
        SPUtils.getEditor(mContext).putBoolean("HEART_SWITCH", data[0] == 1)
                .putInt("HEART_START_TIME", byteStartHour)
                .putInt("HEART_START_TIME_MIN", byteStartMin)
                .putInt("HEART_STOP_TIME", byteEndHour)
                .putInt("HEART_STOP_TIME_MIN", byteEndMin)
                .putInt("HEART_FREQUENCY", byteFrequency)
                .apply();

        EventBus.getDefault().post(new MessageEvent("receive_change_heart_detection"));

    }

    /** 接收系统设置 */
    @Override
    public void dealSystemData(byte[] data) {
        // Only byte 1 is stored: time_system is true when the device reports 0. Language, screen
        // and pairing bytes are logged only.
        LogUtil.i(getClass(), "系统设置语言:" + data[0]);
        LogUtil.i(getClass(), "系统设置小时制:" + data[1]);
        LogUtil.i(getClass(), "系统设置亮屏:" + data[2]);
        LogUtil.i(getClass(), "系统设置手机配对:" + data[3]);
        SPUtils.put(mContext, "time_system", data[1] == 0);
        EventBus.getDefault().post(new MessageEvent("receive_change_time_system"));
    }

    /** 接收喝水提醒 */
    @Override
    public void dealWaterData(byte[] data) {
        // Eight bytes: switch, start hour and minute, end hour and minute, repeat byte, and
        // interval as a big-endian short at 6-7.
        LogUtil.i(getClass(), "喝水提醒开关:" + data[0]);
        LogUtil.i(getClass(), "喝水提醒开始小时:" + data[1]);
        LogUtil.i(getClass(), "喝水提醒开始分钟:" + data[2]);
        LogUtil.i(getClass(), "喝水提醒结束小时:" + data[3]);
        LogUtil.i(getClass(), "喝水提醒结束分钟:" + data[4]);
        LogUtil.i(getClass(), "喝水提醒重复:" + Utils.getBinaryStrFromByte(data[5]).substring(0, 7));
        LogUtil.i(getClass(), "喝水提醒间隔:" + ((data[6] << 8) & 0xff00 | (data[7] & 0xff)));

        byte byteStartHour = data[1];
        byte byteStartMin = data[2];
        byte byteEndHour = data[3];
        byte byteEndMin = data[4];
        // The interval is rebuilt unsigned, e.g. 0x00, 0x5A gives 90.
        int frequency = (data[6] << 8) & 0xff00 | (data[7] & 0xff);
        // Hours and half-hour minutes are clamped like the other time windows.
        if (byteStartHour > 23 || byteStartHour < 0) byteStartHour = 0;
        if (byteStartMin != 0 && byteStartMin != 30) byteStartMin = 0;
        if (byteEndHour > 23 || byteEndHour < 0) byteEndHour = 0;
        if (byteEndMin != 0 && byteEndMin != 30) byteEndMin = 0;
        // An interval missing from drinkList, or a listed 0, becomes 30.
        List<String> drinkList = Utils.getDrinkList();
        // values not in the allowed list fall back to the default
        boolean frequencyFound = false;
        for (int i = 0; i < drinkList.size(); i++){
            if (frequency == Integer.parseInt(drinkList.get(i))){
                frequencyFound = true;
                break;
            }
        }
        if (!frequencyFound) frequency = 0;

        if (frequency == 0) frequency = 30;
        // Stored under the DRINK_ keys with repeat days as seven binary characters; the switch is
        // true only for byte 0 equal to 1.
        SPUtils.getEditor(mContext).putBoolean("DRINK_SWITCH", data[0] == 1)
                .putString("DRINK_REPEAT_WEEK", Utils.getBinaryStrFromByte(data[5]).substring(0, 7))
                .putInt("DRINK_START_TIME", byteStartHour)
                .putInt("DRINK_START_TIME_MIN", byteStartMin)
                .putInt("DRINK_STOP_TIME", byteEndHour)
                .putInt("DRINK_STOP_TIME_MIN", byteEndMin)
                .putInt("DRINK_FREQUENCY", frequency)
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_change_water"));
    }
    /**
     * Day formatter used by dealHistorySleepData and dealFRKHistorySleepData to parse the start
     * day and format the following day.
     */
    private SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Set by a sport summary frame. When that summary announces GPS points the record stays
     * pending here until gpsNumber points have been read by dealHistorySportData; then it is saved
     * with its trajectory and pace details.
     */
    private SportDetailData mSportDetailData;  // 运动详情缓存
    /**
     * Number of GPS points the pending summary announced. It is compared with gpsIndex to detect
     * the last point and reset to 0 after the save.
     */
    private int gpsNumber = 0;  // gps数量

    /**
     * Three bytes: hand setting, raise-to-light and wrist-turn-light. Each is stored as true only
     * when exactly 0x01.
     */
    @Override
    public void dealGestureData(byte[] data) {
        LogUtil.i(this.getClass(), "手势智控--左右手----" + data[0]);
        LogUtil.i(this.getClass(), "手势智控--抬手亮屏----:" + data[1]);
        LogUtil.i(this.getClass(), "手势智控--翻腕亮屏----:" + data[2]);
        SPUtils.getEditor(mContext)
                .putBoolean("TB_GESTURE_HAND", data[0] == 0x01)
                .putBoolean("RAISE_BRIGHT", data[1] == 0x01)
                .putBoolean("FANWAN_BRIGHT", data[2] == 0x01)
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_change_raise_hand"));
    }

    /**
     * Decodes one day of hourly running step totals, turns them into per-hour increments with
     * calorie and distance estimates, and saves the day. The Flowable has no scheduler applied, so
     * the map and the save run on the calling thread before this method returns. Any exception,
     * such as from a frame shorter than 105 bytes, ends in the empty error consumer and nothing is
     * posted.
     */
    @Override
    public void dealNewHistoryStepData(final byte[] value) {
        addCompositeDisposable(Flowable.just(value)
                .map(data -> {
                    // Bytes 5 to 8 are year within 2000, month, day and hour, read unsigned and
                    // zero-padded, so year byte 99 gives "2099".
                    String year = String.format(Locale.ENGLISH, "20%02d", (int) (data[5] & 0xff));
                    LogUtil.v(TAG, "run year =" + year);
                    String mouth = String.format(Locale.ENGLISH, "%02d", (int) (data[6] & 0xff));
                    LogUtil.v(TAG, "run mouth =" + mouth);
                    String day = String.format(Locale.ENGLISH, "%02d", (int) (data[7] & 0xff));
                    LogUtil.v(TAG, "run day =" + day);
                    String hour = String.format(Locale.ENGLISH, "%02d", (int) (data[8] & 0xff));
                    LogUtil.v(TAG, "run hour =" + hour);
                    // oneDayStep receives one increment per hour. tempIndex counts the groups read
                    // so far, and temp holds the last accepted running total.
                    int[] oneDayStep = new int[24];
                    int tempIndex = 0;
                    int temp = 0;
                    // index % 4 == 0 is hit at 12, 16, ..., 104, so the 24 groups are bytes 9-12,
                    // 13-16 and so on up to 101-104. Each group is copied in wire order and
                    // converted by Utils.byteArrayToInt.
                    for (int index = 9; index < 105; index++) {
                        if (index % 4 == 0) {
                            // 4个字节为一组, 累计步数
                            byte[] stepValue = new byte[4];
                            stepValue[3] = data[index];
                            stepValue[2] = data[index - 1];
                            stepValue[1] = data[index - 2];
                            stepValue[0] = data[index - 3];
                            tempIndex++;

                            int step = Utils.byteArrayToInt(stepValue);
                            // Counters are running totals. A value below the previous total is
                            // raised to it, so that hour gets 0 and the total never falls: totals
                            // 100, 250, 240, 300 yield increments 100, 150, 0, 50.
                            if (step < temp) {
                                // 累计步数变小时, 视为本小时无增量
                                step = temp;
                            }
                            oneDayStep[tempIndex - 1] = step - temp;
                            temp = step;
                        }
                    }
                    // The day key is the date without a time. It is used for the record timestamp,
                    // the detail day stamp and dateTimes.
                    String sleepBeginDay = year + "-" + mouth + "-" + day;
                    long stepTimeStamp = DateUtils.string2Millis(sleepBeginDay);
                    StepData stepObjData = new StepData();
                    List<StepDetailData> stepDetailData = new ArrayList<>();
                    String mac = UserOperationManager.get().getMac();

                    double totalCalorie = 0.0;
                    double totalDistance = 0.0;
                    int totalStep = 0;
                    for (int time = 0; time < 24; time++) {
                        StepDetailData oneStepDetailData = new StepDetailData();

                        int goal = oneDayStep[time];
                        // The start of each hour, e.g. yyyy-MM-dd 07:00:00 for time 7, gives the
                        // detail timestamp.
                        String sleepTempTime = (year + "-" + mouth + "-" + day + " " + String.format(Locale.ENGLISH, "%02d", time) + ":00:00");
                        long binTime = DateUtils.string2Millis(sleepTempTime);

                        oneStepDetailData.setTimestamp(binTime);
                        oneStepDetailData.setStepDetailTimestamp(stepTimeStamp);
                        oneStepDetailData.setDateTimes(sleepTempTime);
                        LogUtil.d(TAG, "oneDayStep--实际步数增量 ---- " + goal);
                        double calorie = 0f;
                        double distance;
                        // 从登录信息中获取身高, 体重, 性别
                        int height = 175;  // 默认身高 175厘米
                        int weight = 60;   // 默认体重 60kg
                        boolean isMan = true;  // 男
                        ServerUserInfo userData = UserOperationManager.get().getServerUserInfo();
                        if (userData != null) {
                            if (userData.getHeight() >= 120) {
                                height = userData.getHeight();
                            }
                            weight = userData.getWeight();
                            isMan = userData.getGender() == 1;
                        }
                        // Calories per hour = steps × ((weight − 15) × 0.000693 + 0.005895),
                        // rounded to three decimals by formatting and reparsing. For example, 1000
                        // steps at 60 kg give 1000 × 0.03708 = 37.08. Hours with no steps keep 0.
                        if (goal > 0) {
                            calorie = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f", goal * ((weight - 15.0F) * 0.000693 + 0.005895)));
                        }
                        // Distance = steps × (0.415 for men or 0.413 otherwise, times height in
                        // cm) / 100000. This is an estimated stride in cm converted to km: 1000
                        // steps at 175 cm for a man give 72625 / 100000 = 0.726.
                        distance = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", goal * ((isMan ? 0.415 : 0.413) * (float) height) / 100000.0));

                        // Totals add every hour, including zero ones, before the detail filter
                        // below.
                        totalStep += goal;
                        totalCalorie += calorie;
                        totalDistance += distance;
                        // Only hours with steps become detail rows, so a day without steps saves a
                        // record with an empty detail list.
                        if (goal > 0) {
                            oneStepDetailData.setRealStep(goal);
                            oneStepDetailData.setRealCalorie(Utils.decimalTo2(calorie, 3));
                            oneStepDetailData.setRealDistance(Utils.decimalTo2(distance, 3));
                            oneStepDetailData.setHour(time);
                            stepDetailData.add(oneStepDetailData);
                            LogUtil.d(TAG, "run step hasStepTemp = 0 ; time = " + binTime + " ;  binTime = " + binTime + " ; goal = " + goal);
                            LogUtil.d(TAG, "run goal = " + goal + "  time = " + time);
                        }
                    }
                    // Records from this path carry device type 2; the MTK and TJD paths use 1 and
                    // the realtime paths 0.
                    stepObjData.setDeviceType(2);
                    stepObjData.setStepDetailTimestamp(stepTimeStamp);
                    stepObjData.setMacAddress(mac);
                    stepObjData.setMid(UserOperationManager.get().getUid());
                    stepObjData.setDateTimes(sleepBeginDay);
                    stepObjData.setTimestamp(stepTimeStamp);
                    stepObjData.setTotalStep(totalStep);
                    stepObjData.setTotalCalorie(Utils.decimalTo2(totalCalorie, 3));
                    stepObjData.setTotalDistance(Utils.decimalTo2(totalDistance, 3));
                    stepObjData.setStepDetails(stepDetailData);
                    // The value returned by saveBleHistoryStepDataToDao, not stepObjData itself,
                    // is what the subscriber posts.
                    return ((DataServiceContract.iLookFitServiceModel) mModel).saveBleHistoryStepDataToDao(stepObjData);
                })
                .subscribe(stepData -> {
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
                    LogUtil.i(TAG, "stepData = " + stepData.toString());
                }, e -> {
                }));
    }

    /**
     * Decodes one night of sleep from a byte frame, dates each segment on the start day or the
     * following day, sums awake, light and deep time, and saves one SleepData keyed by the
     * following day. No scheduler is applied, so the work runs on the calling thread.
     */
    @Override
    public void dealHistorySleepData(byte[] data) {
        // Bytes 3-4 hold the payload length big-endian. A frame of fewer than 5 bytes leaves the
        // length at 0 and is ignored.
        int framLength = 0;
        if (data.length >= 5) {
            int len1 = (data[3] << 8) & 0xff00;
            int len2 = data[4] & 0xff;
            framLength = len1 | len2;
        }
        if (framLength <= 0) return;

        // The payload is 3 date bytes followed by 3-byte records, so (length − 3) / 3 is the
        // record count. A payload shorter than 6 bytes holds no record and nothing is done.
        if ((framLength - 3) / 3 <= 0) return;

        addCompositeDisposable(Flowable.just(data).map(bleHistorySleepData -> {
            // The length is read again from the same bytes inside the map, so it matches the value
            // checked above.
            int messageLength = (bleHistorySleepData[3] << 8) & 0xff00;
            int length = messageLength | (bleHistorySleepData[4] & 0xff);
            // 开始时间
            String sleepBeginDay = String.format(Locale.ENGLISH, "20%02d", (int) (bleHistorySleepData[5] & 0xff))
                    + "-" + String.format(Locale.ENGLISH, "%02d", (int) (bleHistorySleepData[6] & 0xff))
                    + "-" + String.format(Locale.ENGLISH, "%02d", (int) (bleHistorySleepData[7] & 0xff));
            LogUtil.d(TAG, "sleepBeginDay = " + sleepBeginDay);
            // 结束时间
            Calendar calendar = Calendar.getInstance();
            // The end day is the day after the start date. If parsing fails the calendar keeps the
            // current time, so the end day becomes tomorrow relative to now.
            try {
                Date date = simpleDateFormatDay.parse(sleepBeginDay);
                Objects.requireNonNull(date);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Adding one day also rolls month and year, so the last day of a month moves to the
            // first of the next.
            calendar.add(Calendar.DATE, 1);
            // Milliseconds divided by 1000: endTime is the end day's midnight in seconds and keys
            // both the day record and every detail.
            long endTime = calendar.getTime().getTime() / 1000;
            String sleepEndDay = simpleDateFormatDay.format(calendar.getTime());
            LogUtil.d(TAG, "sleepEndDay = " + sleepEndDay);

            String mac = UserOperationManager.get().getMac();
            // Record count: a payload length of 15 gives (15 − 3) / 3 = 4 records and therefore 3
            // segments, since each record only starts a segment and the next one ends it.
            int newLength = (length - 3) / 3;

            SleepData sleepData = new SleepData();
            // time holds the current record and endtime the following one; both arrays are reused
            // on every iteration.
            byte[] time = new byte[3];
            byte[] endtime = new byte[3];
            // 遍历出每组数据
            String fallSleepTime = "";
            String awakeTime = "";
            int lightSleepDuration = 0;
            int deepSleepDuration = 0;
            int awakeDuration = 0;
            int awakeCount = 0;
            ArrayList<SleepDetailData> sleepDetails = new ArrayList<>();
            // Stays 0 until the night is judged to have reached the end day; once set to 1, every
            // later segment is dated on the end day.
            int hasDayHour = 0;
            for (int i = 0; i < newLength; i++) {
                // Records start at byte 8, after the 5 header bytes and the 3 date bytes. Within a
                // record, byte 0 is the mode, 1 the hour and 2 the minute.
                System.arraycopy(bleHistorySleepData, (i * 3) + 8, time, 0, 3);
                int tempI = i + 1;
                // The last record only ends the previous segment, so the loop stops before trying
                // to pair it with a following record.
                if (tempI == newLength) {
                    break;
                }
                int pos = (tempI * 3) + 8;
                SleepDetailData sleepDetailData = new SleepDetailData();
                // 数据结束时间
                System.arraycopy(bleHistorySleepData, pos, endtime, 0, 3);
                // 慢睡 深睡 清醒
                byte sleepBeginMode = time[0];
                // Hours and minutes are formatted from the raw signed bytes with two digits.
                String sleepBeginTime = String.format(Locale.ENGLISH, "%02d", time[1]) + ":" + String.format(Locale.ENGLISH, "%02d", time[2]);
                String sleepEndTime = String.format(Locale.ENGLISH, "%02d", endtime[1]) + ":" + String.format(Locale.ENGLISH, "%02d", endtime[2]);
                LogUtil.d(TAG, "sleepBeginTime = " + sleepBeginTime + " ; sleepEndTime = " + sleepEndTime + " ; mode = " + sleepBeginMode);
                // The first segment's start, on the start day, is the fall-asleep time.
                if (i == 0) {
                    fallSleepTime = sleepBeginDay + " " + sleepBeginTime;
                }
                // tempI == newLength − 1 marks the final segment; its end, on the end day, becomes
                // the wake time.
                if (tempI == newLength - 1) {
                    awakeTime = sleepEndDay + " " + sleepEndTime;
                }

                String sleepDetailBeginDate;
                String sleepDetailEndDate;

                // A segment whose start hour exceeds its end hour, e.g. 23:40 to 00:20, crosses
                // midnight: it starts on the start day and ends on the end day. A first segment
                // that does not cross and starts after 12 stays on the start day. One starting at
                // hour 12 or earlier is placed wholly on the end day. Either switch sets
                // hasDayHour, after which every segment uses the end day.
                if (hasDayHour == 0) {
                    if (time[1] > endtime[1]) {
                        sleepDetailBeginDate = sleepBeginDay + " " + sleepBeginTime + ":00";
                        sleepDetailEndDate = sleepEndDay + " " + sleepEndTime + ":00";
                        hasDayHour = 1;
                    } else {
                        if (time[1] > 12) {
                            sleepDetailBeginDate = sleepBeginDay + " " + sleepBeginTime + ":00";
                            sleepDetailEndDate = sleepBeginDay + " " + sleepEndTime + ":00";
                        } else {
                            sleepDetailBeginDate = sleepEndDay + " " + sleepBeginTime + ":00";
                            sleepDetailEndDate = sleepEndDay + " " + sleepEndTime + ":00";
                            hasDayHour = 1;
                        }
                    }
                } else {
                    sleepDetailBeginDate = sleepEndDay + " " + sleepBeginTime + ":00";
                    sleepDetailEndDate = sleepEndDay + " " + sleepEndTime + ":00";
                }
                LogUtil.d(TAG, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);

                // 开始时间时间戳
                long sleepBeginStamp = DateUtils.string2Millis(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                // 结束时间时间戳
                long sleepEndStamp = DateUtils.string2Millis(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");
                // Difference of the two parsed times. A segment whose dated times come out equal
                // or reversed gives 0 or less and is skipped below.
                long sleepDuration = sleepEndStamp - sleepBeginStamp;

                if (sleepDuration > 0) {
                    // Mode 0 counts as awake and adds a wake-up, mode 1 as light sleep, and any
                    // other mode as deep sleep. The long duration is narrowed into the int totals
                    // by the compound assignment.
                    if (sleepBeginMode == 0) {
                        awakeDuration += sleepDuration;
                        awakeCount++;
                    } else if (sleepBeginMode == 1) {
                        lightSleepDuration += sleepDuration;
                    } else {
                        deepSleepDuration += sleepDuration;
                    }
                    sleepDetailData.setBeginTime(sleepBeginStamp);
                    sleepDetailData.setEndTime(sleepEndStamp);
                    sleepDetailData.setSleepBeginMode(sleepBeginMode);
                    sleepDetailData.setSleepDuration(sleepDuration);
                    sleepDetailData.setSleepDetailTimestamp(endTime);
                    sleepDetailData.setBeginDateTimes(sleepDetailBeginDate);
                    sleepDetailData.setEndDateTimes(sleepDetailEndDate);
                    LogUtil.d(TAG, "sleepDetailData = " + sleepDetailData.toString());
                    sleepDetails.add(sleepDetailData);
                }
            }
            sleepData.setMid(UserOperationManager.get().getUid());
            sleepData.setMacAddress(mac);
            sleepData.setTimestamp(endTime);
            sleepData.setDateTimes(sleepEndDay);
            sleepData.setSleepDetailTimestamp(endTime);
            sleepData.setFallSleepTime(fallSleepTime);
            sleepData.setAwakeTime(awakeTime);
            sleepData.setLightSleepDuration(lightSleepDuration);
            sleepData.setDeepSleepDuration(deepSleepDuration);
            sleepData.setAwakeDuration(awakeDuration);
            // Total sleep counts light and deep only; awake time is kept separately.
            sleepData.setTotalSleepDuration(deepSleepDuration + lightSleepDuration);
            sleepData.setAwakeCount(awakeCount);
            sleepData.setSleepDetails(sleepDetails);
            // The saved result is what the subscriber posts as receive_response_sleep_data.
            return ((DataServiceContract.iLookFitServiceModel) mModel).saveSleepDataToDao(sleepData);
        }).subscribe(sleepData -> {
            EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", sleepData));
            LogUtil.i(TAG, "sleepData = " + sleepData.toString());
        }, e -> {
        }));
    }

    /**
     * Decodes a batch of timestamped heart readings into one HeartData with statistics and detail
     * rows, saves it and posts it. Threading comes from RxUtil.rxSchedulerHelper.
     */
    @Override
    public void dealHistoryHeartData(byte[] data) {
        // Seven bytes per record from offset 5: year within 2000, month, day, hour, minute,
        // second, heart rate.
        byte[] heartByte = new byte[7];
        int len1 = (data[3] << 8) & 0xff00;
        int len2 = data[4] & 0xff;
        int framLength = len1 | len2;
        // Bytes 3-4 give the payload length; 21 bytes mean 3 records, and a remainder shorter than
        // 7 bytes is ignored.
        int length = framLength / (7);// 一条心率信息7个字节
        if (length <= 0) return;

        // The frame must hold every announced record, e.g. 3 records need 7 × 3 + 5 = 26 bytes;
        // otherwise nothing is processed.
        if (7 * length + 5 > data.length) return;
        addCompositeDisposable(Flowable.just(data).map(bleHistoryHeartData -> {
            HeartData heartData = new HeartData();
            List<HeartDetailData> heartDetails = new ArrayList<>();
            String mac = UserOperationManager.get().getMac();
            String sleepBeginDay = "";
            long detailTimestamp = 0;
            // Sum, count, minimum and maximum cover only non-zero readings; minHeart 0 means no
            // reading has been seen yet.
            int calcSum = 0;  // 心率之和
            int minHeart = 0;  // 最低心率
            int maxHeart = 0;  // 最高心率
            int heartRate = 0;  // 当前心率
            int total = 0;
            for (int index = 0; index < length; index++) {
                System.arraycopy(bleHistoryHeartData, index * 7 + 5, heartByte, 0, 7);
                // 开始时间
                String year = String.format(Locale.ENGLISH, "20%02d", (int) (heartByte[0] & 0xff));
                LogUtil.d(TAG, "heart year =" + year);
                String mouth = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[1] & 0xff));
                LogUtil.d(TAG, "heart mouth =" + mouth);
                String day = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[2] & 0xff));
                LogUtil.d(TAG, "heart day =" + day);
                String hour = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[3] & 0xff));
                LogUtil.d(TAG, "heart hour =" + hour);
                String minute = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[4] & 0xff));
                LogUtil.d(TAG, "heart minute =" + minute);
                String second = String.format(Locale.ENGLISH, "%02d", (int) (heartByte[5] & 0xff));
                LogUtil.d(TAG, "heart second =" + second);
                // 心率值
                int hearts = heartByte[6] & 0xff;
                LogUtil.d(TAG, "heart hearts =" + hearts);
                // A zero heart rate is skipped entirely, so it affects neither the statistics nor
                // the detail list.
                if (hearts > 0) {
                    // 开始时间
                    String sleepDetailBeginDate = year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second;
                    // 开始时间时间戳
                    long sleepBeginStamp = DateUtils.string2MillisTimes(sleepDetailBeginDate);

                    // The day text and its midnight stamp are overwritten by each accepted record,
                    // so a frame spanning two days is filed under the day of its last non-zero
                    // reading.
                    sleepBeginDay = year + "-" + mouth + "-" + day;
                    detailTimestamp = DateUtils.string2MillisTimes(sleepBeginDay + " 00:00:00");

                    calcSum += hearts;
                    // Because minHeart 0 stands for unset, the first reading always replaces it.
                    if (minHeart == 0 || minHeart > hearts) {
                        minHeart = hearts;
                    }
                    if (maxHeart < hearts) {
                        maxHeart = hearts;
                    }
                    total++;

                    // 心率详情
                    HeartDetailData heartDetailData = new HeartDetailData();
                    heartDetailData.setHeart(hearts);
                    heartDetailData.setDateTimes(sleepDetailBeginDate);
                    heartDetailData.setDetailTimestamp(detailTimestamp);
                    heartDetailData.setTimestamp(sleepBeginStamp);
                    heartDetails.add(heartDetailData);

                    // heartRate ends as the last non-zero reading in frame order.
                    heartRate = hearts;
                }
            }
            heartData.setMid(UserOperationManager.get().getUid());
            heartData.setMacAddress(mac);
            heartData.setDetailTimestamp(detailTimestamp);
            heartData.setTimestamp(detailTimestamp);
            // Integer average, e.g. 60, 70 and 81 give 211 / 3 = 70. With no readings everything
            // stays 0 and the day text stays empty.
            heartData.setAvgHeart(total == 0 ? 0 : (calcSum / total));
            heartData.setMaxHeart(maxHeart);
            heartData.setMinHeart(minHeart);
            heartData.setHeartRate(heartRate);
            heartData.setDateTimes(sleepBeginDay);
            heartData.setHeartDetails(heartDetails);
            return ((DataServiceContract.iLookFitServiceModel) mModel).saveHeartDataToDao(heartData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(heartData -> EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData)), e -> {
        }));
    }

    /**
     * Decodes a sport summary frame into mSportDetailData. When the summary announces no GPS
     * points the record is saved at once; otherwise it waits for the point frames handled by
     * dealHistorySportData.
     */
    @Override
    public void dealLotusHistorySportData(byte[] data) {
        try {
            // Fixed layout from offset 9: type; six date-time bytes; four 4-byte values at 16, 20,
            // 24 and 28 (time, distance, calorie, steps); three heart bytes at 32-34; six 2-byte
            // values at 35-46; and the GPS point count at 47.
            int index = 9;
            // 运动类型
            int sportType = data[index++] & 0xff;

            // Y, M, D, H, M, S
            int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", data[index++]));
            String month = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String day = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String hour = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String minute = String.format(Locale.ENGLISH, "%02d", data[index++]);
            String second = String.format(Locale.ENGLISH, "%02d", data[index++]);

            // index 16
            int totalTime = Utils.getInt(data, index);  // 总时间
            index += 4;
            int distance = Utils.getInt(data, index);  // 总距离
            index += 4;
            int calorie = Utils.getInt(data, index);  // 总卡路里
            index += 4;
            int step = Utils.getInt(data, index);  // 总步数
            index += 4;
            int maxHeart = data[index++] & 0xff;  // 最大心率
            int avgHeart = data[index++] & 0xff;  // 平均心率
            int minHeart = data[index++] & 0xff;
            // Each two-byte value is big-endian with the low byte masked, so 0x01, 0x2C gives 300.
            int maxStepFrequency = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;  // 最大步频
            int avgStepFrequency = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            int minStepFrequency = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            int maxTime = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            int avgTime = (data[index++] << 8) & 0xff00 | data[index++] & 0xff;
            // The last read leaves index at 45 without advancing it, which is why the GPS count is
            // read from the literal offset 47.
            int minTime = (data[index++] << 8) & 0xff00 | data[index] & 0xff;

            String sportTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
            // A positive count means GPS point frames follow and must be collected before the
            // record is saved.
            gpsNumber = Utils.getInt(data, 47);  // GPS数量

            // The new record replaces any pending one in the shared field, so a summary that
            // arrives before a previous GPS sport finished takes its place.
            mSportDetailData = new SportDetailData();
            mSportDetailData.setMac(UserOperationManager.get().getMac());
            mSportDetailData.setMid(UserOperationManager.get().getUid());
            mSportDetailData.setDuration(totalTime);
            mSportDetailData.setPace(avgTime);
            // Integer division of distance by steps; 0 when there are no steps.
            mSportDetailData.setStride(step == 0 ? 0 : distance / step);
            mSportDetailData.setCadence(avgStepFrequency);
            mSportDetailData.setDateTimes(sportTime);
            mSportDetailData.setSportTimes(DateUtils.string2Millis(sportTime, "yyyy-MM-dd HH:mm:ss"));
            mSportDetailData.setStepFrequencyDetails(minStepFrequency + "," + avgStepFrequency + "," + maxStepFrequency);
            mSportDetailData.setHeartDetails(minHeart + "," + avgHeart + "," + maxHeart);
            // Seconds are shown as minutes and seconds, e.g. 365 becomes "06'05''". The order of
            // the three entries here is minimum, average, maximum.
            String paceDetails = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", minTime / 60, minTime % 60) + ","
                    + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", avgTime / 60, avgTime % 60) + ","
                    + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", maxTime / 60, maxTime % 60);
            mSportDetailData.setPaceDetails(paceDetails);
            mSportDetailData.setDeviceType(0);
            // Types at or beyond the length of the sport_detail_type string array fall back to 0,
            // so the stored value stays a valid index into that array.
            int stringLength = mContext.getResources().getStringArray(R.array.sport_detail_type).length;
            sportType = sportType >= stringLength ? 0 : sportType;  // 运动类型
            mSportDetailData.setSportType(sportType);
            mSportDetailData.setDistance((double) distance);
            // Calorie is divided by 1000.0, e.g. 250000 becomes 250.0.
            mSportDetailData.setCalorie(calorie / 1000.0);
            mSportDetailData.setSpeed(distance / (double) totalTime);
            mSportDetailData.setSpeedDetails("");
            mSportDetailData.setStrideDetails("");
            mSportDetailData.setAltitudeDetails("");
            mSportDetailData.setStepNumber(step);

            // Without GPS points the record is complete. It is saved now, the GPS counters are
            // cleared, and isGpsSport is turned off so following frames are not read as points.
            if (gpsNumber <= 0) {  // 无轨迹
                mSportDetailData.setSportTrajectoryDetails("");
                mSportDetailData.setHasDetail(0);
                gpsIndex = 0;
                gpsNumber = 0;
                isGpsSport = false;
                // The first item the model returns is posted as receive_response_sport_data.
                addCompositeDisposable(Flowable.just(mSportDetailData).map(sportDetailData -> ((DataServiceContract.iLookFitServiceModel) mModel).saveSportDetailToDao(sportDetailData))
                        .compose(RxUtil.rxSchedulerHelper()).subscribe(list -> {
                            if (list != null && list.size() > 0) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", list.get(0)));
                            }
                        }, e -> {
                        }));
            } else {
                // Leaves mSportDetailData pending; dealHistorySportData will treat following
                // frames whose length is a multiple of 16 as GPS points.
                isGpsSport = true;
            }
        } catch (Exception e) {
            // Any parsing error, such as from a short frame, is only printed. Fields already
            // assigned before the error, like gpsNumber, keep their new values.
            e.printStackTrace();
        }
    }
    /**
     * How many GPS points of the pending sport have been read. It carries across frames and
     * triggers the save when it reaches gpsNumber.
     */
    private int gpsIndex = 0;   // 取数的下标
    /**
     * Time accumulated between GPS points for the current kilometre. It is formatted as minutes
     * and seconds into speedSb and reset after each entry.
     */
    private long gpsTime;   // 每公里的配速

    /**
     * 处理运动数据
     */
    @Override
    public void dealHistorySportData(byte[] valueBytes) {

        // Frames shorter than the 5-byte header are ignored.
        if (valueBytes == null || valueBytes.length < 5) {
            return;
        }
        // Bytes 3-4 give the payload length big-endian; 0 means the device has no sport data.
        final int count = ((valueBytes[3] << 8) & 0xff00) | (valueBytes[4] & 0xff);
        // 如果count等于0 表示无运动数据
        if (count <= 0) {
            return;
        }
        // 如果长度是16的整数倍，表示是运动记录或gps详情数据
        if (count % 16 == 0) {
            // 如果没有gps运动，则直接保存
            if (!isGpsSport) {
                // 每16个字节为一组
                addCompositeDisposable(Flowable.just(valueBytes)
                        .map(bytes -> {
                            // Record frames: each 16 bytes is one sport laid out as year, month,
                            // day, start hour, start minute, end hour, end minute, type, steps (4
                            // bytes at 8) and calories (4 bytes at 12). This branch is taken only
                            // while no GPS sport is pending.
                            String mac = UserOperationManager.get().getMac();
                            byte[] sportByte = new byte[16];
                            // Records are limited to what the frame actually holds: count 32 with
                            // 37 bytes gives 2 records, while 30 bytes give min(32, 25) / 16 = 1.
                            int len = Math.min(count, bytes.length - 5) / 16;
                            List<SportDetailData> sportDetailDataList = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                SportDetailData sportDetailData = new SportDetailData();
                                System.arraycopy(bytes, i * 16 + 5, sportByte, 0, 16);
                                String year = String.format(Locale.ENGLISH, "20%02d", sportByte[0]);
                                LogUtil.e(getClass(), "sport year = " + year);
                                String month = String.format(Locale.ENGLISH, "%02d", sportByte[1]);
                                LogUtil.e(getClass(), "sport month = " + month);
                                String day = String.format(Locale.ENGLISH, "%02d", sportByte[2]);
                                LogUtil.e(getClass(), "sport day = " + day);
                                String startHour = String.format(Locale.ENGLISH, "%02d", sportByte[3]);
                                LogUtil.e(getClass(), "sport startHour = " + startHour);
                                String startMin = String.format(Locale.ENGLISH, "%02d", sportByte[4]);
                                LogUtil.e(getClass(), "sport startMin = " + startMin);
                                String endHour = String.format(Locale.ENGLISH, "%02d", sportByte[5]);
                                LogUtil.e(getClass(), "sport endHour = " + endHour);
                                String endMin = String.format(Locale.ENGLISH, "%02d", sportByte[6]);
                                LogUtil.e(getClass(), "sport endMin = " + endMin);
                                int sportType = sportByte[7];
                                LogUtil.e(getClass(), "sport sportType = " + sportType);
                                int sportStep = Utils.getInt(sportByte, 8);
                                LogUtil.e(getClass(), "sport step = " + sportStep);
                                // Device type 7 sends calories as an integer; other types send a
                                // float decoded by Utils.byte2float.
                                double sportCalorie = BleProfileManager.getInstance().getDeviceType() == 7 ? (double) Utils.getInt(sportByte, 12) : Utils.byte2float(sportByte, 12);
                                LogUtil.e(getClass(), "sport calorie = " + sportCalorie);
                                int sH = Integer.parseInt(startHour);
                                int eH = Integer.parseInt(endHour);
                                String date = year + "-" + month + "-" + day;
                                String time = startHour + ":" + startMin + ":00";
                                long startTimes = DateUtils.string2MillisTimes(date + " " + time);
                                long endTimes;
                                // An end hour earlier than the start hour means the sport ran past
                                // midnight, so the end time is placed on the next day: 23:30 to
                                // 00:45 lasts 75 minutes instead of coming out negative.
                                if (sH > eH) {
                                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    Date date1 = dayFormat.parse(date);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date1);
                                    calendar.add(Calendar.DATE, 1);
                                    endTimes = DateUtils.string2MillisTimes(dayFormat.format(calendar.getTime()) + " " + endHour + ":" + endMin + ":00");
                                } else {
                                    endTimes = DateUtils.string2MillisTimes(date + " " + endHour + ":" + endMin + ":00");
                                }

                                long dur =  endTimes - startTimes;
                                // A remaining negative difference is stored as 0.
                                dur = dur <= 0 ? 0: dur;
                                // The long difference is narrowed to int for the record.
                                int duration = (int) dur;

                                sportDetailData.setMid(UserOperationManager.get().getUid());
                                sportDetailData.setMac(mac);
                                sportDetailData.setSportTimes(startTimes);
                                sportDetailData.setDateTimes(date + " " + time);
                                sportDetailData.setDuration(duration);
                                // Unknown types fall back to 0 so they stay inside the
                                // sport_detail_type array.
                                if (sportType >= mContext.getResources().getStringArray(R.array.sport_detail_type).length) {
                                    sportType = 0;
                                }
                                sportDetailData.setSportType(sportType);
                                sportDetailData.setStepNumber(sportStep);
                                sportDetailData.setCalorie(sportCalorie);
                                sportDetailData.setDeviceType(0);
                                // Distance is estimated as 0.7 per step, e.g. 1000 steps give
                                // 700.0. Cadence is set to the step count.
                                double distance = sportStep * 0.7;
                                sportDetailData.setDistance(distance);
                                sportDetailData.setCadence(sportStep);
                                sportDetailData.setStride((int) (distance / sportStep));
                                sportDetailData.setSpeed(Utils.getSpeed(distance, duration));
                                sportDetailData.setAltitudeDetails("");
                                sportDetailData.setSportTrajectoryDetails("");
                                sportDetailData.setHeartDetails("");
                                sportDetailData.setPaceDetails("");
                                sportDetailData.setSpeedDetails("");
                                sportDetailData.setStepFrequencyDetails("");
                                sportDetailData.setCalorieDetails("");
                                sportDetailData.setStrideDetails("");
                                // These records never carry GPS detail, so hasDetail is 0 and
                                // every detail string is empty.
                                sportDetailData.setHasDetail(0);
                                sportDetailData.setPace(Utils.getCurrentPace(duration, distance));
                                sportDetailDataList.add(sportDetailData);
                            }

                            // The whole list is saved in one call; only the first returned item is
                            // posted.
                            return mModel.saveSportDetailToDao(sportDetailDataList);

                        })
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribe(sportDetailDataList -> {
                            if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                            }

                            LogUtil.e(getClass(), "sportDetailDataList = " + sportDetailDataList.toString());

                        }, throwable -> {

                        }));
            } else {
                // GPS point frames: each 16 bytes is one point, with date-time in the first six
                // bytes, two bytes not read, latitude at +8 and longitude at +12 as 4-byte
                // integers in millionths of a degree.
                byte[] gpsTBytes = new byte[4];
                // Points can be spread over many frames; gpsIndex keeps counting from the previous
                // frame.
                int len = Math.min(count, valueBytes.length - 5) / 16;
                // 处理gps运动详情数据
                for (int i = 0; i < len; i++) {
                    // 年
                    String year = String.format(Locale.ENGLISH, "20%02d", valueBytes[5 + i*16]);
                    // 月
                    String month = String.format(Locale.ENGLISH, "%02d", valueBytes[6 + i*16]);
                    // 日
                    String day = String.format(Locale.ENGLISH, "%02d", valueBytes[7 + i*16]);
                    // 时
                    String hour = String.format(Locale.ENGLISH, "%02d", valueBytes[8 + i*16]);
                    // 分
                    String min = String.format(Locale.ENGLISH, "%02d", valueBytes[9 + i*16]);
                    // 秒
                    String sec = String.format(Locale.ENGLISH, "%02d", valueBytes[10 + i*16]);
                    // gps纬度
                    System.arraycopy(valueBytes, 13 + i*16, gpsTBytes, 0, 4);
                    // A raw value of 22543096 becomes 22.543096 after division by 1000000.
                    double gpsLat = Utils.byteArrayToInt(gpsTBytes);
                    double gpsY = gpsLat / 1000000;
                    gpsLatList.add(gpsY);
                    // gps经度
                    System.arraycopy(valueBytes, 17 + i*16, gpsTBytes, 0, 4);
                    double gpsLon = Utils.byteArrayToInt(gpsTBytes);
                    double gpsX = gpsLon / 1000000.0;
                    gpsLngList.add(gpsX);
                    // Each point is appended to the trajectory text as "lat|lng,", in arrival
                    // order.
                    latLngSb.append(gpsY).append("|").append(gpsX).append(",");
                    // The point's time is parsed from its six bytes and kept at the same index as
                    // its coordinates.
                    gpsTimeList.add(DateUtils.string2Millis(year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec, "yyyy-MM-dd HH:mm:ss"));
                    gpsIndex++;
                    // The sport is finished only when exactly gpsNumber points have been read,
                    // counting across frames.
                    if (gpsIndex == gpsNumber) {
                        if (mSportDetailData != null) {
                            // The trajectory covers all points collected since the summary frame.
                            mSportDetailData.setSportTrajectoryDetails(latLngSb.toString());
                            //  计算配速数据
                            double M_PI = 3.14159265358979323846;
                            double EARTH_RADIUS = 6378137.0;
                            float distanceTemp = 0;
                            // Walks consecutive point pairs, summing elapsed time and great-circle
                            // distance; the inner guard stops at the last point, which has no
                            // successor.
                            for (int index = 0; index < gpsTimeList.size(); index++) {
                                if (index >= gpsTimeList.size() || index + 1 >= gpsTimeList.size()) {
                                    break;
                                }
                                gpsTime += (gpsTimeList.get(index + 1) - gpsTimeList.get(index));

                                // Degrees are converted to radians with the local constant for pi.
                                double lat1 = M_PI * gpsLatList.get(index) / 180.0;
                                double lat2 = M_PI * gpsLatList.get(index + 1) / 180.0;

                                double lon1 = M_PI * gpsLngList.get(index) / 180.0;
                                double lon2 = M_PI * gpsLngList.get(index + 1) / 180.0;

                                // 纬度
                                double lat = Math.abs(lat1 - lat2);
                                // 经度
                                double lon = Math.abs(lon1 - lon2);
                                // Haversine formula on a sphere of radius 6378137 m. Two points
                                // 0.001° of latitude apart are about 0.0000175 rad apart, giving
                                // 0.0000175 × 6378137 ≈ 111.3 m.
                                double difference = Math.pow(Math.sin(lat / 2), 2)
                                        + Math.cos(lat1) * Math.cos(lat2)
                                        * Math.pow(Math.sin(lon / 2), 2);
                                double dis = 2 * Math.asin(Math.sqrt(difference));

                                dis = EARTH_RADIUS * dis;
                                distanceTemp += dis;
                                // Each time the running distance passes 1000 m, one pace entry is
                                // written from the time gathered so far, the time restarts, and
                                // only the distance beyond the kilometre is carried: 1040 m leaves
                                // 40.
                                if (distanceTemp > 1000) {
                                    // Time is written as minutes and seconds, e.g. 330 becomes
                                    // "05'30''", followed by a comma.
                                    speedSb.append(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", gpsTime / 60, gpsTime % 60)).append(",");
                                    gpsTime = 0;
                                    distanceTemp = distanceTemp % 1000;
                                } else if (index == gpsTimeList.size() - 2) {
                                    // 说明这段还没够1000米，但已到最后一段,计算平均配速
                                    speedSb.append(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", gpsTime / 60, gpsTime % 60)).append(",");
                                }
                            }
                            // An empty pace text, as happens with fewer than two points, is stored
                            // as an empty string.
                            if (!TextUtils.isEmpty(speedSb.toString())) {
                                mSportDetailData.setSpeedDetails(speedSb.toString());
                            } else {
                                mSportDetailData.setSpeedDetails("");
                            }
                            // hasDetail 1 marks that trajectory and pace details are present.
                            mSportDetailData.setHasDetail(1);

                            // The save runs through the model; the first returned item is posted
                            // as receive_response_sport_data.
                            addCompositeDisposable(Flowable.just(mSportDetailData)
                                    .map(sportDetailData -> mModel.saveSportDetailToDao(sportDetailData))
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .subscribe(sportDetailDataList -> {
                                        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                                            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                                        }

                                    }, throwable -> {

                                    }));

                            // All GPS accumulators and counters are cleared right after the save
                            // is scheduled, so the next summary starts clean; the Flowable already
                            // holds its own reference to the record.
                            latLngSb.delete(0, latLngSb.length());
                            speedSb.delete(0, speedSb.length());
                            gpsLatList.clear();
                            gpsLngList.clear();
                            gpsTimeList.clear();
                            gpsTime = 0;
                            gpsNumber = 0;
                            gpsIndex = 0;
                            isGpsSport = false;
                        }
                    }
                }
            }
        } else {
            /**
             *  1个字节：运动类型
             *  6个字节：开始运动时间（‘年第2位’ ‘月’ ‘日’ ‘时’ ‘分’ ‘秒’）
             *  4个字节：运动持续时间
             *  4个字节：跑步距离
             *  4个字节：跑步卡路里（单位：毫卡）
             *  4个字节：跑步步数
             *  3个字节：本次运动中的最小心率、平均心率和最大心率
             *  6个字节：本次运动中的最小步频、平均步频和最大步频
             *  6个字节：本次运动中的最小配速、平均配速和最大配速（单位：秒/公里）
             *  之后：GPS计数
             */
            try {
                // Summary frame, used when the payload length is not a multiple of 16. Offsets
                // follow the layout listed above, with the type at byte 5 and the GPS count as the
                // 4-byte value at 43.
                int type = valueBytes[5] & 0xff;
                // 年
                int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", valueBytes[6]));
                String month = String.format(Locale.ENGLISH, "%02d", valueBytes[7]);
                String day = String.format(Locale.ENGLISH, "%02d", valueBytes[8]);
                String hour = String.format(Locale.ENGLISH, "%02d", valueBytes[9]);
                String min = String.format(Locale.ENGLISH, "%02d", valueBytes[10]);
                String sec = String.format(Locale.ENGLISH, "%02d", valueBytes[11]);
                // 持续时间
                int duration = Utils.getInt(valueBytes, 12);
                // 运动里程
                int distance = Utils.getInt(valueBytes, 16);
                // 卡路里
                int calorie = Utils.getInt(valueBytes, 20);
                // 总步数
                int stepNumber = Utils.getInt(valueBytes, 24);
                // 最小心率
                int minHeart = valueBytes[28] & 0xff;
                // 平均心率
                int heart = valueBytes[29] & 0xff;
                // 最大心率
                int maxHeart = valueBytes[30] & 0xff;
                // 最小步频
                int minStepFrequency = ((valueBytes[31] << 8) & 0xff00) | (valueBytes[32] & 0xff);
                // 平均步频
                int stepFrequency = ((valueBytes[33] << 8) & 0xff00) | (valueBytes[34] & 0xff);
                // 最大步频
                int maxStepFrequency = ((valueBytes[35] << 8) & 0xff00) | (valueBytes[36] & 0xff);
                // 最小配速
                int minPace = ((valueBytes[37] << 8) & 0xff00) | (valueBytes[38] & 0xff);
                // 平均配速
                int pace = ((valueBytes[39] << 8) & 0xff00) | (valueBytes[40] & 0xff);
                // 最大配速
                int maxPace = ((valueBytes[41] << 8) & 0xff00) | (valueBytes[42] & 0xff);

                // Start time in yyyy-MM-dd HH:mm:ss form, parsed for sportTimes.
                String date = year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
                // gps计数
                gpsNumber = Utils.getInt(valueBytes, 43);

                // Replaces any pending record, as in dealLotusHistorySportData.
                mSportDetailData = new SportDetailData();
                mSportDetailData.setMac(UserOperationManager.get().getMac());
                mSportDetailData.setMid(UserOperationManager.get().getUid());
                mSportDetailData.setDuration(duration);
                mSportDetailData.setPace(pace);
                // Integer division of distance by step count; 0 when there are no steps.
                mSportDetailData.setStride(stepNumber == 0 ? 0 : distance / stepNumber);
                mSportDetailData.setCadence(stepFrequency);
                mSportDetailData.setDateTimes(date);
                mSportDetailData.setSportTimes(DateUtils.string2Millis(date, "yyyy-MM-dd HH:mm:ss"));
                // Here the detail strings are written maximum, average, minimum, the reverse of
                // the order used by dealLotusHistorySportData and dealFRKHistorySportData.
                mSportDetailData.setStepFrequencyDetails(maxStepFrequency + "," + stepFrequency + "," + minStepFrequency);
                mSportDetailData.setHeartDetails(maxHeart + "," + heart + "," + minHeart);
                // Pace values in seconds are shown as minutes and seconds, e.g. 330 becomes
                // "05'30''".
                mSportDetailData.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", maxPace / 60, maxPace % 60) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", pace / 60, pace % 60) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", minPace / 60, minPace % 60));
                mSportDetailData.setDeviceType(0);
                if (type >= mContext.getResources().getStringArray(R.array.sport_detail_type).length) {
                    type = 0;
                }
                mSportDetailData.setSportType(type);
                mSportDetailData.setDistance(distance);
                // Calories arrive in thousandths and are divided by 1000.0.
                mSportDetailData.setCalorie(calorie / 1000.0);
                // Speed is distance divided by duration as a double.
                mSportDetailData.setSpeed((double) distance / duration);
                mSportDetailData.setSpeedDetails("");
                mSportDetailData.setStrideDetails("");
                mSportDetailData.setAltitudeDetails("");
                mSportDetailData.setStepNumber(stepNumber);
                // 是否有gps标记
                if (gpsNumber <= 0) {
                    // 说明没有gps轨迹，则直接保存数据库，并告诉UI，刷新数据
                    mSportDetailData.setSportTrajectoryDetails("");
                    mSportDetailData.setHasDetail(0);
                    gpsIndex = 0;
                    gpsNumber = 0;
                    isGpsSport = false;
                    // Without GPS points the record is saved immediately and the GPS state
                    // cleared, as in the other summary decoders.
                    addCompositeDisposable(Flowable.just(mSportDetailData)
                            .map(sportDetailData -> mModel.saveSportDetailToDao(sportDetailData))
                            .compose(RxUtil.rxSchedulerHelper())
                            .subscribe(sportDetailDataList -> {
                                if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                                    EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                                }

                            }, throwable -> {

                            }));
                } else {
                    // 有gps数据的，先记录，等gps记录完了再存数据库
                    isGpsSport = true;
                }
            } catch (Exception e) {
                // Parsing errors are only printed; gpsNumber may already hold the new count.
                e.printStackTrace();
            }

        }

    }


    /**
     * 保存GPS数据到数据库
     */
    @Override
    public void saveSportGspData(List<SportDetailData> sportDetailDataList) {
        // Saves synchronously on the calling thread and posts only the first saved item; nothing
        // is posted when the model returns an empty list.
        List<SportDetailData> items = mModel.saveSportDetailToDao(sportDetailDataList);
        if (items.size() > 0) {
            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", items.get(0)));
        }
    }

    /**
     * Stores today's running totals from a realtime frame and posts the saved record.
     */
    @Override
    public void dealRealStepData(byte[] realStepData) {
        // Steps are a 4-byte value at 5, calorie and distance are floats at 9 and 13, each rounded
        // to three decimals by Utils.decimalTo2.
        addCompositeDisposable(Flowable.just(realStepData)
                .map(valueBytes -> {
                    int totalStep = Utils.getInt(valueBytes, 5);
                    double calorie = Utils.decimalTo2(Utils.getFloat(valueBytes, 9), 3);
                    double distance = Utils.decimalTo2(Utils.getFloat(valueBytes, 13), 3);
                    LogUtil.i(TAG, "ble 实时步数 = " + totalStep + " ; 实时距离 = " + distance + " ; 实时卡路里 = " + calorie);
                    String mac = UserOperationManager.get().getMac();
                    // The record is keyed by today's date, so every realtime frame of one day
                    // carries the same key.
                    long millis = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                    StepData stepData = new StepData();
                    stepData.setMid(UserOperationManager.get().getUid());
                    stepData.setMacAddress(mac);
                    stepData.setDeviceType(0);
                    stepData.setTotalStep(totalStep);
                    stepData.setTotalCalorie(calorie);
                    stepData.setTotalDistance(distance);
                    stepData.setUpload(false);
                    stepData.setTimestamp(millis);
                    stepData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                    stepData.setStepDetailTimestamp(millis);
                    // Realtime totals carry no hourly detail.
                    stepData.setStepDetails(new ArrayList<>());
                    // Whatever saveRealStepDataToDao returns is what the subscriber posts.
                    return mModel.saveRealStepDataToDao(stepData);

                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(stepData -> {
                    LogUtil.d(TAG, "ble real stepData = " + stepData.toString());
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
                }, throwable -> {

                }));
    }

    /**
     * Stores a single realtime heart reading as today's record with one detail row, then posts it.
     */
    @Override
    public void dealRealHeartData(byte[] realHeartData) {
        // Byte 5 is read unsigned; a zero reading is dropped before any work is scheduled.
        int heart = realHeartData[5] & 0xff;
        if (heart > 0) {
            addCompositeDisposable(Flowable.just(realHeartData)
                    .map(valueBytes -> {
                        LogUtil.i(TAG, "实时心率 ： " + heart);
                        String mac = UserOperationManager.get().getMac();
                        long millis = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        // The detail time is the current clock time in seconds, while the record
                        // timestamp is today's date key.
                        long diff = System.currentTimeMillis() / 1000;
                        HeartData heartData = new HeartData();
                        heartData.setMid(UserOperationManager.get().getUid());
                        heartData.setMacAddress(mac);
                        heartData.setAvgHeart(heart);
                        heartData.setMaxHeart(heart);
                        heartData.setMinHeart(heart);
                        heartData.setHeartRate(heart);
                        heartData.setUpload(false);
                        heartData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        heartData.setTimestamp(millis);
                        heartData.setDetailTimestamp(millis);
                        HeartDetailData heartDetailData = new HeartDetailData();
                        heartDetailData.setHeart(heart);
                        heartDetailData.setDateTimes(DateUtils.millis2Time(diff, "yyyy-MM-dd HH:mm:ss"));
                        heartDetailData.setTimestamp(diff);
                        heartDetailData.setDetailTimestamp(millis);
                        heartDetailData.setUpload(false);
                        List<HeartDetailData> heartDetailDataList = new ArrayList<>();
                        heartDetailDataList.add(heartDetailData);
                        heartData.setHeartDetails(heartDetailDataList);
                        return mModel.saveHeartDataToDao(heartData);

                    })
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribe(heartData -> {
                        LogUtil.d(TAG, "real heart = " + heartData.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
                    }, throwable -> {

                    }));
        }
    }

    /**
     * Stores a single realtime blood pressure reading for today and posts it.
     */
    @Override
    public void dealRealBloodData(byte[] readBuffers) {
        // Bytes 5 and 6 are systolic and diastolic pressure, read unsigned.
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {
            int sbp = readBuffers[5] & 0xFF;
            int dbp = readBuffers[6] & 0xFF;
            LogUtil.i(TAG, "实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
            //当收缩压和舒张压都为0时进行过滤
            if (sbp == 0 && dbp == 0) {
                // An all-zero reading returns null. RxJava 2 refuses null from map and signals an
                // error instead, which the empty error consumer absorbs, so nothing is saved or
                // posted.
                return null;
            }
            String mac = UserOperationManager.get().getMac();
            String curDate = DateUtils.getCurrentDate(new Date());
            long timestamp = DateUtils.string2Millis(curDate);
            // The detail time is the current time in seconds; the day key comes from today's date.
            long bloodDetailTimestamp = System.currentTimeMillis() / 1000;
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
            bloodData.setDateTimes(DateUtils.getCurrentDate(new Date()));
            bloodData.setTimestamp(timestamp);
            bloodData.setBloodDetailTimestamp(timestamp);

            BloodDetailData bloodDetailData = new BloodDetailData();
            bloodDetailData.setDBP(dbp);
            bloodDetailData.setSBP(sbp);
            bloodDetailData.setDateTimes(DateUtils.millis2Time(bloodDetailTimestamp, "yyyy-MM-dd HH:mm:ss"));
            bloodDetailData.setTimestamp(bloodDetailTimestamp);
            bloodDetailData.setBloodDetailTimestamp(timestamp);
            bloodDetailData.setUpload(false);
            List<BloodDetailData> bloodDataList = new ArrayList<>();
            bloodDataList.add(bloodDetailData);
            bloodData.setBloodDetails(bloodDataList);
            return mModel.saveBloodDataToDao(bloodData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            if (value == null) {
                return;
            }
            LogUtil.d(TAG, "real blood = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", value));
        }, throwable -> {

        }));
    }

    /**
     * Stores a single realtime oxygen reading for today and posts it.
     */
    @Override
    public void dealRealOxygenData(byte[] readBuffers) {
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {

            // Byte 5 is the oxygen value; 0 returns null and, as with blood pressure, the chain
            // ends without saving or posting.
            int oxygen = bytes[5] & 0xFF;
            LogUtil.i(TAG, "实时血氧 ： " + oxygen);
            if (oxygen == 0) {
                return null;
            }
            String mac = UserOperationManager.get().getMac();
            String curDate = DateUtils.getCurrentDate(new Date());
            long timestamp = DateUtils.string2Millis(curDate);
            long oxygenDetailTimestamp = System.currentTimeMillis() / 1000;
            OxygenData oxygenData = new OxygenData();
            oxygenData.setMid(UserOperationManager.get().getUid());
            oxygenData.setMacAddress(mac);
            oxygenData.setOxygen(oxygen);
            oxygenData.setAvgOxygen(oxygen);
            oxygenData.setMinOxygen(oxygen);
            oxygenData.setMaxOxygen(oxygen);
            oxygenData.setUpload(false);
            oxygenData.setDateTimes(DateUtils.getCurrentDate(new Date()));
            oxygenData.setTimestamp(timestamp);
            oxygenData.setOxygenDetailTimestamp(timestamp);
            OxygenDetailData oxygenDetail = new OxygenDetailData();
            oxygenDetail.setOxygen(oxygen);
            oxygenDetail.setDateTimes(DateUtils.millis2Time(oxygenDetailTimestamp, "yyyy-MM-dd HH:mm:ss"));
            oxygenDetail.setTimestamp(oxygenDetailTimestamp);
            oxygenDetail.setOxygenDetailTimestamp(timestamp);
            oxygenDetail.setUpload(false);

            List<OxygenDetailData> bloodDataList = new ArrayList<>();
            bloodDataList.add(oxygenDetail);
            oxygenData.setOxygenDetailDataList(bloodDataList);
            return mModel.saveOxygenDataToDao(oxygenData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            if (value == null) {
                return;
            }
            LogUtil.d(TAG, "real oxygen = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", value));
        }, throwable -> {

        }));
    }

    /**
     * Builds a one-reading temperature record for today. The device reading becomes shellTemp; the
     * body reading becomes bodyTemp and also average, minimum and maximum.
     */
    private TemperatureData handleTemperatureData(double deviceMeasureTemperature, double realMeasureTemperature) {
        String mac = UserOperationManager.get().getMac();
        //创建当天的零点时间
        String curDate = DateUtils.getCurrentDate(new Date());
        long timestamp = DateUtils.string2Millis(curDate);

        // The detail stamp is the current time in seconds.
        long detailTimestamp = System.currentTimeMillis() / 1000;
        TemperatureData temperatureData = new TemperatureData();
        temperatureData.setMid(UserOperationManager.get().getUid());
        temperatureData.setMacAddress(mac);
        temperatureData.setShellTemp(deviceMeasureTemperature);
        temperatureData.setBodyTemp(realMeasureTemperature);
        temperatureData.setAvgTemp(realMeasureTemperature);
        temperatureData.setMinTemp(realMeasureTemperature);
        temperatureData.setMaxTemp(realMeasureTemperature);
        temperatureData.setUpload(false);
        temperatureData.setDateTimes(DateUtils.getCurrentDate(new Date()));
        temperatureData.setTimestamp(timestamp);
        temperatureData.setDetailTimestamp(timestamp);
        TemperatureDetailData temperatureDetailData = new TemperatureDetailData();
        temperatureDetailData.setBodyTemp(realMeasureTemperature);
        temperatureDetailData.setShellTemp(deviceMeasureTemperature);
        temperatureDetailData.setDateTimes(DateUtils.millis2Time(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
        temperatureDetailData.setTimestamp(detailTimestamp);
        temperatureDetailData.setDetailTimestamp(timestamp);
        temperatureDetailData.setUpload(false);
        List<TemperatureDetailData> dataList = new ArrayList<>();
        dataList.add(temperatureDetailData);
        temperatureData.setTempDetailData(dataList);
        return temperatureData;
    }

    /**
     * Decodes a realtime temperature frame, saves it as today's record and posts it.
     */
    @Override
    public void dealTemperatureData(byte[] readBuffers) {
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {
            // Bytes 11-12 and 13-14 are big-endian hundredths of a degree: 0x0E, 0x74 is 3700,
            // i.e. 37.00.
            int deviceMeasureTemperatureTemp = bytes[11] << 8 & 0xff00 | bytes[12] & 0xff;
            int realMeasureTemperatureTemp = bytes[13] << 8 & 0xff00 | bytes[14] & 0xff;
            double deviceMeasureTemperature = deviceMeasureTemperatureTemp / 100.0;
            double realMeasureTemperature = realMeasureTemperatureTemp / 100.0;
            LogUtil.i(TAG, "体表温度：" + deviceMeasureTemperature);
            LogUtil.i(TAG, "体温：" + realMeasureTemperature);
            // Built for today regardless of any time in the frame; no zero filter is applied here.
            TemperatureData temperatureData = handleTemperatureData(deviceMeasureTemperature, realMeasureTemperature);
            return mModel.saveTempDataToDao(temperatureData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            LogUtil.d(TAG, "real temperature = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_temp_data", value));
        }, throwable -> {

        }));
    }

    /**
     * Decodes a realtime temperature written as two separate digit bytes, saves it and posts it.
     */
    @Override
    public void dealTemperatureLData(byte[] readBuffers) {
        addCompositeDisposable(Flowable.just(readBuffers).map(bytes -> {
            // Bytes 5 and 6 are joined as whole and fractional parts: 36 and 5 give "36.05", while
            // 36 and 50 give "36.50".
            String realTempT = String.format(Locale.ENGLISH, "%02d.%02d", bytes[5], bytes[6]);
            LogUtil.i(TAG, "real temperature t：" + realTempT);
            double value = Double.valueOf(realTempT);
            // A zero or negative value returns null, so the chain ends without saving or posting.
            if (value<=0) return null;
            // The same value is used for both shell and body temperature.
            TemperatureData temperatureData = handleTemperatureData(value, value);
            return mModel.saveTempDataToDao(temperatureData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(value -> {
            if (value==null) return;
            LogUtil.d(TAG, "real temperature t = " + value.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_temp_data", value));
        }, throwable -> {

        }));
    }

    /**
     * Turns MTK day totals into StepData records. flatMapIterable emits each day separately, and
     * each is saved and posted on its own.
     */
    @Override
    public void dealMtkHistoryStepData(String[] splitStr) {
        // Entries from index 2 on are date|steps|distance|calorie; entries without '|' are
        // skipped.
        addCompositeDisposable(Flowable.just(splitStr).flatMapIterable(strings -> {
            List<StepData> stepDataList = new ArrayList<>();
            for (int i = 2; i < splitStr.length; i++) {
                if (splitStr[i].contains("|")) {
                    String[] stepStr = splitStr[i].split("\\|");
                    String dateTimes = stepStr[0];
                    String totalStep = stepStr[1];
                    String distance = stepStr[2];
                    String calorie = stepStr[3];

                    long timestamp = DateUtils.string2Millis(dateTimes);
                    String mac = UserOperationManager.get().getMac();
                    StepData stepData = new StepData();
                    stepData.setMid(UserOperationManager.get().getUid());
                    stepData.setMacAddress(mac);
                    stepData.setDeviceType(1);
                    stepData.setTimestamp(timestamp);
                    stepData.setDateTimes(dateTimes);
                    stepData.setStepDetailTimestamp(timestamp);
                    // Empty fields become 0. Calorie is divided by 10 and distance by 10000, both
                    // kept to two decimals by Utils.setFormat, so 56000 gives 5.6 and 3200 gives
                    // 320.0.
                    stepData.setTotalStep(TextUtils.isEmpty(totalStep) ? 0 : Integer.parseInt(totalStep));
                    stepData.setTotalCalorie(TextUtils.isEmpty(calorie) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(calorie) / 10) + "")));
                    stepData.setTotalDistance(TextUtils.isEmpty(distance) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(distance) / 10000) + "")));
                    stepData.setStepDetails(new ArrayList<>());
                    stepDataList.add(stepData);
                }
            }
            return stepDataList;
        }).map(value -> mModel.saveRealStepDataToDao(value)).compose(RxUtil.rxSchedulerHelper()).subscribe(stepData -> {
            //更新实时步数数据
            EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
            LogUtil.d(TAG, "mtk stepData = " + stepData.toString());
        }, throwable -> {
        }));
    }

    /**
     * Groups MTK hourly segments into one StepData per day with one detail per hour. Each day is
     * saved through saveMTKHistoryStepDataToDao and only logged, not posted.
     */
    @Override
    public void dealMtkSegmentationStepData(String[] splitStrArray) {
        // Only entries with exactly seven '|' fields are used; fields 0, 1, 3, 4 and 5 are read as
        // date, time, steps, distance and calorie.
        addCompositeDisposable(Flowable.just(splitStrArray).flatMapIterable(strings -> {
            List<StepData> stepDataList = new ArrayList<>();
            for (String stepArray : splitStrArray) {
                String[] splitArray = stepArray.split("\\|");
                if (splitArray.length == 7) {
                    String dateTimes = splitArray[0];
                    String hour = splitArray[1];
                    int realTotalStep = TextUtils.isEmpty(splitArray[3]) ? 0 : Integer.parseInt(splitArray[3]);
                    // Distance is divided by 10000 and calorie by 10, with two decimals, as in the
                    // day totals.
                    double realTotalDistance = TextUtils.isEmpty(splitArray[4]) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(splitArray[4]) / 10000) + ""));
                    double realTotalCalorie = TextUtils.isEmpty(splitArray[5]) ? 0 : Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(splitArray[5]) / 10) + ""));
                    long stepDetailTimestamp = DateUtils.string2Millis(dateTimes);
                    // Only the hour of the time field is kept; the detail is stamped at the start
                    // of that hour, e.g. 08:40 becomes 08:00:00.
                    int curHour = Integer.parseInt(hour.split(":")[0]);
                    String curHourTimes = dateTimes + " " + String.format(Locale.ENGLISH, "%02d", curHour) + ":00:00";
                    long timestamp = DateUtils.string2Millis(curHourTimes, "yyyy-MM-dd HH:mm:ss");
                    String mac = UserOperationManager.get().getMac();
                    StepDetailData stepDetailData = new StepDetailData();
                    stepDetailData.setRealStep(realTotalStep);
                    stepDetailData.setRealCalorie(realTotalCalorie);
                    stepDetailData.setRealDistance(realTotalDistance);
                    stepDetailData.setTimestamp(timestamp);
                    stepDetailData.setDateTimes(curHourTimes);
                    stepDetailData.setHour(curHour);
                    stepDetailData.setStepDetailTimestamp(stepDetailTimestamp);

                    // Days are matched by their midnight timestamp. Within a matching day, a
                    // detail for the same hour is increased in place; otherwise the new detail is
                    // appended. Segments at 08:10 with 100 steps and 08:40 with 50 give one hour-8
                    // detail of 150.
                    boolean isUpdateTotalStep = false;
                    if (stepDataList.size() > 0) {
                        for (StepData step : stepDataList) {
                            if (step.getTimestamp() == stepDetailTimestamp) {
                                List<StepDetailData> stepDetailDataList = step.getStepDetails();
                                boolean isUpdate = false;
                                if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
                                    for (int m = 0; m < stepDetailDataList.size(); m++) {
                                        StepDetailData stepDetail = stepDetailDataList.get(m);
                                        if (stepDetail.getHour() == stepDetailData.getHour()) {
                                            int count = stepDetail.getRealStep() + stepDetailData.getRealStep();
                                            double oldCalorie = stepDetail.getRealCalorie();
                                            double newCalorie = stepDetailData.getRealCalorie();
                                            double oldDistance = stepDetail.getRealDistance();
                                            double newDistance = stepDetailData.getRealDistance();
                                            // The merged detail takes the timestamp of the newer
                                            // segment, which is the same hour start.
                                            stepDetail.setTimestamp(stepDetailData.getTimestamp());
                                            stepDetail.setRealStep(count);
                                            stepDetail.setRealCalorie(oldCalorie + newCalorie);
                                            stepDetail.setRealDistance(oldDistance + newDistance);
                                            isUpdate = true;
                                            break;
                                        }
                                    }
                                    // no entry for this hour yet
                                    if (!isUpdate) {
                                        stepDetailDataList.add(stepDetailData);
                                    }
                                } else {
                                    // A null detail list is replaced by a new one before adding.
                                    if (stepDetailDataList == null) {
                                        stepDetailDataList = new ArrayList<>();
                                    }
                                    stepDetailDataList.add(stepDetailData);
                                }
                                // Day totals grow with every segment, whether it merged into an
                                // existing hour or added a new one.
                                int oldTotal = step.getTotalStep();
                                double oldTotalDistance = step.getTotalDistance();
                                double oldTotalCalorie = step.getTotalCalorie();
                                step.setTotalStep(oldTotal + realTotalStep);
                                step.setTotalDistance(oldTotalDistance + realTotalDistance);
                                step.setTotalCalorie(oldTotalCalorie + realTotalCalorie);
                                step.setStepDetails(stepDetailDataList);
                                isUpdateTotalStep = true;
                                break;
                            }
                        }
                    }
                    // The first segment of a day creates its record with this single hourly
                    // detail.
                    if (!isUpdateTotalStep) {
                        List<StepDetailData> stepDetailDataList = new ArrayList<>();
                        stepDetailDataList.add(stepDetailData);
                        StepData stepData = new StepData();
                        stepData.setMid(UserOperationManager.get().getUid());
                        stepData.setMacAddress(mac);
                        stepData.setStepDetailTimestamp(stepDetailTimestamp);
                        stepData.setDeviceType(1);
                        stepData.setTimestamp(stepDetailTimestamp);
                        stepData.setDateTimes(dateTimes);
                        stepData.setTotalStep(realTotalStep);
                        stepData.setTotalCalorie(realTotalCalorie);
                        stepData.setTotalDistance(realTotalDistance);
                        stepData.setStepDetails(stepDetailDataList);
                        stepDataList.add(stepData);
                    }
                }
            }
            return stepDataList;
        }).map(value -> mModel.saveMTKHistoryStepDataToDao(value)).compose(RxUtil.rxSchedulerHelper()).subscribe(stepData -> {
            LogUtil.i(TAG, "Segmentation stepData = " + stepData.toString());
        }, throwable -> {
        }));
    }

    /**
     * Turns MTK sleep entries into one SleepData per start date. Each entry is date|HH:mm|mode and
     * marks the state starting at that time; a segment runs from one entry to the next, so n
     * entries give at most n − 1 segments. Kept segments are summed per day; each day is saved and
     * posted.
     */
    @Override
    public void dealMtkSegmentationSleepData(String[] splitStrArray) {
        addCompositeDisposable(Flowable.just(splitStrArray).flatMapIterable(strings -> {
            List<SleepData> sleepDataList = new ArrayList<>();
            for (int i = 0; i < splitStrArray.length; i++) {
                // The last entry has no successor and only ends the previous segment.
                if (i + 1 == splitStrArray.length) break;
                String[] curVal = splitStrArray[i].split("\\|");
                String[] nextVal = splitStrArray[i + 1].split("\\|");
                // Pairs where either entry does not have exactly three fields are skipped.
                if (curVal.length != 3 || nextVal.length != 3) continue;
                // Date parts are zero-padded so a date written with one-digit month or day parses
                // as yyyy-MM-dd.
                String[] curValue = splitStrArray[i].replace("|", ",").split(",");
                String[] nextValue = splitStrArray[i + 1].replace("|", ",").split(",");
                //开始日期
                String curBeginDate = curValue[0].split("-")[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(curValue[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(curValue[0].split("-")[2]));
                //开始日期的零点时间
                long beginTimesTamp = DateUtils.string2Millis(curBeginDate);
                //开始时间
                String curBeginTime = curValue[1];
                //开始小时
                int beginHour = Integer.parseInt(curBeginTime.split(":")[0]);
                // The third field is the mode, parsed later: 0 is summed as awake, 1 as light and
                // 2 as deep.
                String beginModel = curValue[2];
                //结束日期
                String endDate = nextValue[0].split("-")[0] + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(nextValue[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(nextValue[0].split("-")[2]));
                //结束日期的零点时间
                long endTimesTamp = DateUtils.string2Millis(endDate);
                //结束时间
                String endTime = nextValue[1];
                //开始（开始日期 + 时间）
                long startTime = DateUtils.string2Millis(curBeginDate + " " + curBeginTime, "yyyy-MM-dd HH:mm");
                //结束（结束日期 + 时间）
                long newEndTime = DateUtils.string2Millis(endDate + " " + endTime, "yyyy-MM-dd HH:mm");
                //当前结束日期时间的9点的时间戳,用于筛选结束日期时间为9点之前的睡眠数据
                long maxEndTime = DateUtils.string2Millis(endDate + " 09:00", "yyyy-MM-dd HH:mm");
                //开始时间与结束时间的时间间隔
                long sleepDuration = (newEndTime - startTime);
                //如果起始时间间隔超过48小时或者小于等于0，则不处理
                if (sleepDuration > 60 * 60 * 48 || sleepDuration <= 0) {
                    // Segments longer than 60*60*48 units of DateUtils.string2Millis, or of zero
                    // or negative length, are dropped; only the zero-or-negative case is logged.
                    if (sleepDuration <= 0) {
                        LogUtil.e(TAG, "间隔时间小于0");
                    }
                    continue;
                }
                // Segments starting at hours 12 to 18 are ignored, e.g. an entry starting at
                // 14:20.
                if (beginHour >= 12 && beginHour <= 18) {
                    continue;
                }
                //如果日期间隔超过1天，不处理
                long valueDay = endTimesTamp - beginTimesTamp;
                // Begin and end dates more than one day apart are dropped.
                if (valueDay > (60 * 60 * 24)) {
                    LogUtil.e(TAG, "大于一天 = " + curBeginDate + " ; " + endDate);
                    continue;
                }
                // A segment ending on a later date is dropped when it ends after 09:00 of that
                // date, e.g. 23:00 to 10:30 the next day.
                if (!curBeginDate.equals(endDate) && newEndTime > maxEndTime) {
                    LogUtil.e(TAG, "且结束小时大于9点时 = " + curBeginDate + " ; " + endDate);
                    continue;
                }
                if (sleepDuration < 0) {
                    sleepDuration = 0L;
                }
                String mac = UserOperationManager.get().getMac();
                SleepDetailData sleepDetail = new SleepDetailData();
                sleepDetail.setSleepBeginMode(Integer.parseInt(beginModel));
                sleepDetail.setSleepDuration(sleepDuration);
                sleepDetail.setEndTime(newEndTime);
                sleepDetail.setBeginTime(startTime);
                sleepDetail.setBeginDateTimes(curBeginDate + " " + curBeginTime);
                sleepDetail.setEndDateTimes(endDate + " " + endTime);
                sleepDetail.setSleepDetailTimestamp(beginTimesTamp);

                // Finds the day record by its begin-date timestamp. When found, its details are
                // copied into a fresh list, which is set back on the record below.
                SleepData sleepData = null;
                List<SleepDetailData> sleepDetailDataList = new ArrayList<>();
                boolean isUpdate = false;
                int index = 0;
                for (int j = 0; j < sleepDataList.size(); j++) {
                    sleepData = sleepDataList.get(j);
                    if (sleepData.getTimestamp() == beginTimesTamp) {
                        index = j;
                        isUpdate = true;
                        sleepDetailDataList.addAll(sleepData.getSleepDetails());
                        break;
                    }
                }
                int SleepBeginMode = Integer.parseInt(beginModel);
                // The duration is narrowed to int for the day totals.
                int duration = (int) sleepDuration;
                if (!isUpdate) {
                    sleepData = new SleepData();
                    sleepData.setMid(UserOperationManager.get().getUid());
                    sleepData.setMacAddress(mac);
                    sleepData.setTimestamp(beginTimesTamp);
                    sleepData.setDateTimes(DateUtils.millis2Time(beginTimesTamp, "yyyy-MM-dd"));
                    sleepData.setSleepDetailTimestamp(beginTimesTamp);
                    // fallSleepTime is set only when the day's record is created, so it is the
                    // begin time of the first kept segment for that date.
                    sleepData.setFallSleepTime(curBeginTime);
                }
                // On this path total sleep adds every mode, awake included, unlike the byte-frame
                // decoders.
                sleepData.setTotalSleepDuration(sleepData.getTotalSleepDuration() + duration);
                // Awake segments also count a wake-up and move awakeTime to their end time, so it
                // ends as the end of the last awake segment.
                if (SleepBeginMode == 0) {
                    sleepData.setAwakeDuration(sleepData.getAwakeDuration() + duration);
                    sleepData.setAwakeCount(sleepData.getAwakeCount() + 1);
                    sleepData.setAwakeTime(endTime);
                } else if (SleepBeginMode == 1) {
                    sleepData.setLightSleepDuration(sleepData.getLightSleepDuration() + duration);
                } else if (SleepBeginMode == 2) {
                    sleepData.setDeepSleepDuration(sleepData.getDeepSleepDuration() + duration);
                }
                sleepDetailDataList.add(sleepDetail);
                sleepData.setSleepDetails(sleepDetailDataList);
                // A new day record is appended; an existing one is written back at its position.
                if (!isUpdate) {
                    sleepDataList.add(sleepData);
                } else {
                    sleepDataList.set(index, sleepData);
                }
            }
            return sleepDataList;
        }).map(value -> mModel.saveSleepDataToDao(value)).compose(RxUtil.rxSchedulerHelper()).subscribe(sleepData -> {
            EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", sleepData));
        }, throwable -> {
        }));
    }

	/**
	 * Turns MTK heart history into one HeartData per day with duplicate readings removed. Each day
	 * is saved and posted, and today's newest reading may also refresh the stored realtime heart
	 * value.
	 */
	@Override
	public void dealMtkHistoryHeartData(String[] history) {
		addCompositeDisposable(Flowable.just(history)
				.flatMapIterable(s -> {
					List<HeartData> heartDataList = new ArrayList<>();
					for (int i = 2; i < s.length; i++) {
						String[] heart = s[i].split("\\|");
						// Entries from index 2 are "y-M-d H:m:s|heart". Month and day are
						// zero-padded to two digits; the year is kept as written.
						String heartDay = heart[0].split(" ")[0].split("-")[0] +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[1])) +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[2]));
						LogUtil.d(TAG, "heartDay = " + heartDay);
						// Minutes and seconds are padded while the hour is kept as written, so
						// "8:3:9" becomes "8:03:09".
						String heartTime = heart[0].split(" ")[1].split(":")[0] +
								":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[1].split(":")[1])) +
								":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[1].split(":")[2]));
						LogUtil.d(TAG, "heartTime = " + heartTime);
						String hearts = heart[1];
						LogUtil.d(TAG, "hearts = " + hearts);
						if (!TextUtils.isEmpty(hearts)) {
							// The rate must be a positive number; a non-numeric value throws and
							// ends the whole batch in the empty error consumer.
							if (Integer.valueOf(hearts) > 0) {
								int H = Integer.parseInt(hearts);
								long dayTimestamp = DateUtils.string2Millis(heartDay);
								long detailTimestamp = DateUtils.string2Millis(heartDay + " " + heartTime, "yyyy-MM-dd HH:mm:ss");
								String macAddress = UserOperationManager.get().getMac();
								boolean isExist = false;
								HeartDetailData heartDetailData = new HeartDetailData();
								heartDetailData.setHeart(H);
								heartDetailData.setTimestamp(detailTimestamp);
								heartDetailData.setDateTimes(heartDay + " " + heartTime);
								heartDetailData.setDetailTimestamp(dayTimestamp);
								// When a record for the same day exists, its details are sorted, a
								// reading with identical timestamp and value is not added again,
								// and minimum, maximum and average are recomputed over all
								// details.
								if (heartDataList.size() > 0) {
									for (HeartData heartData : heartDataList) {
										if (heartData.getTimestamp() == dayTimestamp) {
											List<HeartDetailData> mDetailList = heartData.getHeartDetails();
											if (mDetailList != null && mDetailList.size() > 0) {
												// Sorting uses HeartDetailData's natural order and
												// happens before the duplicate scan.
												Collections.sort(mDetailList);
												for (int j = 0; j < mDetailList.size(); j++) {
													HeartDetailData mData = mDetailList.get(j);
													if (mData.getTimestamp() == detailTimestamp && mData.getHeart() == H) {
														isExist = true;
														break;
													}
												}
												if (!isExist) {
													mDetailList.add(heartDetailData);
												}
											} else {
												if (mDetailList == null) {
													mDetailList = new ArrayList<>();
												}
												mDetailList.add(heartDetailData);
											}
											int Sum = 0;
											int minHeart = 0;
											int maxHeart = 0;
											for (int j = 0; j < mDetailList.size(); j++) {
												int mHeart = mDetailList.get(j).getHeart();
												// The first detail seeds the minimum, so the 0
												// default cannot win. The average is the integer
												// mean, e.g. 72, 75 and 80 give 75.
												if (j == 0) {
													minHeart = mHeart;
												} else {
													if (minHeart > mHeart) {
														minHeart = mHeart;
													}
												}
												if (maxHeart < mHeart) {
													maxHeart = mHeart;
												}
												Sum += mHeart;
											}
											int avgHeart = mDetailList.size() == 0 ? 0 : (Sum / mDetailList.size());
											// Marking isExist after any day match prevents a
											// second record for that day, whether or not the
											// reading was a duplicate.
											isExist = true;
											// heartRate becomes the reading just processed, which
											// is not necessarily the newest by time.
											heartData.setHeartRate(H);
											heartData.setMaxHeart(maxHeart);
											heartData.setMinHeart(minHeart);
											heartData.setAvgHeart(avgHeart);
											break;
										}
									}
								}
								// With no record for this day yet, one is created with this single
								// reading as every statistic.
								if (!isExist) {
									List<HeartDetailData> heartD = new ArrayList<>();
									heartD.add(heartDetailData);
									HeartData data = new HeartData();
									data.setMid(UserOperationManager.get().getUid());
									data.setMacAddress(macAddress);
									data.setTimestamp(dayTimestamp);
									data.setDateTimes(heartDay);
									data.setDetailTimestamp(dayTimestamp);
									data.setAvgHeart(H);
									data.setMaxHeart(H);
									data.setMinHeart(H);
									data.setHeartRate(H);
									data.setHeartDetails(heartD);
									heartDataList.add(data);
								}
							}
						}
					}
					return heartDataList;
				})
				.map(list -> {
					// Each day record is saved separately.
					return mModel.saveHeartDataToDao(list);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.doOnNext(it -> {
					// Only today's record can refresh the realtime value stored in
					// SharedPreferences.
					if (it.getTimestamp() == DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()))) {
						List<HeartDetailData> detailData = it.getHeartDetails();
						if (detailData != null && detailData.size() > 0) {
							// After sorting, the last detail is taken as today's newest reading.
							Collections.sort(detailData);
							HeartDetailData heartData = detailData.get(detailData.size() - 1);
							long dayStart = DateUtils.string2MillisTimes(DateUtils.getCurrentDate(new Date()) + " 00:00:00");
							long dayEnd = DateUtils.string2MillisTimes(DateUtils.getCurrentDate(new Date()) + " 23:59:59");
							// Only refresh the stored real-time heart rate if it is not already today's latest
							long lastTime = (long) SPUtils.get(mContext, SPUtils.REAL_MTK_HEART_TIMESTAMP(), 0L);
							boolean post = true;
							// The refresh is skipped when the stored realtime time lies within
							// today and is not older than this reading, so an older history
							// reading never replaces a newer live one.
							if (lastTime >= dayStart && dayEnd >= lastTime && lastTime >= heartData.getTimestamp()) {
								post = false;
							}
							if (post) {
								// Stores value and time under the REAL_MTK_HEART keys, then
								// signals receive_response_real_heart_data without a payload.
								SPUtils.getEditor(mContext).putInt(SPUtils.REAL_MTK_HEART_DATA(), heartData.getHeart()).putLong(SPUtils.REAL_MTK_HEART_TIMESTAMP(), DateUtils.string2Millis(heartData.getDateTimes(), "yyyy-MM-dd HH:mm:ss")).apply();
								EventBus.getDefault().post(new MessageEvent("receive_response_real_heart_data"));
							}
						}
					}
				})
				.subscribe(heartData -> {
					// Every saved day is also posted as receive_response_heart_data.
					EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
					LogUtil.i(TAG, "heartData = " + heartData.toString());
				}, throwable -> {

				}));
	}

	/**
	 * Turns MTK blood pressure history into one BloodData per day with duplicate readings removed;
	 * each day is saved and nothing is posted.
	 */
	@Override
	public void dealMtkHistoryBloodData(String[] history) {
		// Entries from index 2 are "date-time|sbp|dbp". The day part is zero-padded, while the
		// full date-time text is parsed as it is.
		addCompositeDisposable(Flowable.just(history)
				.flatMapIterable(s -> {
					List<BloodData> bloodDataList = new ArrayList<>();
					for (int i = 2; i < s.length; i++) {
						String[] heart = s[i].split("\\|");
						String bloodDate = heart[0].split(" ")[0].split("-")[0] +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[1])) +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[2]));
						String bloodTime = heart[0];
						String SBPStr = heart[1];
						String DBPStr = heart[2];
						// Both values must be non-empty and positive; a non-numeric value throws
						// and ends the batch.
						if (!TextUtils.isEmpty(SBPStr) && (Integer.valueOf(SBPStr) > 0) && !TextUtils.isEmpty(DBPStr) && (Integer.valueOf(DBPStr) > 0)) {
							int SBP = Integer.parseInt(SBPStr);
							int DBP = Integer.parseInt(DBPStr);
							long dayTimestamp = DateUtils.string2Millis(bloodDate);
							long detailTimestamp = DateUtils.string2Millis(bloodTime, "yyyy-MM-dd HH:mm:ss");
							String macAddress = UserOperationManager.get().getMac();
							boolean isExist = false;
							BloodDetailData detailData = new BloodDetailData();
							detailData.setTimestamp(detailTimestamp);
							detailData.setDateTimes(bloodTime);
							detailData.setBloodDetailTimestamp(dayTimestamp);
							detailData.setSBP(SBP);
							detailData.setDBP(DBP);
							if (bloodDataList.size() > 0) {
								for (BloodData bloodData : bloodDataList) {
									if (bloodData.getTimestamp() == dayTimestamp) {
										List<BloodDetailData> mDetailList = bloodData.getBloodDetails();
										if (mDetailList != null && mDetailList.size() > 0) {
											for (int j = 0; j < mDetailList.size(); j++) {
												BloodDetailData mData = mDetailList.get(j);
												// A reading counts as a duplicate only if time,
												// systolic and diastolic all match.
												if (mData.getTimestamp() == detailTimestamp && mData.getSBP() == SBP && mData.getDBP() == DBP) {
													isExist = true;
													break;
												}
											}
											if (!isExist) {
												mDetailList.add(detailData);
											}
										} else {
											if (mDetailList == null) {
												mDetailList = new ArrayList<>();
											}
											mDetailList.add(detailData);
										}
										int dbpSum = 0;
										int sbpSum = 0;
										for (int j = 0; j < mDetailList.size(); j++) {
											int dbp = mDetailList.get(j).getDBP();
											int sbp = mDetailList.get(j).getSBP();
											dbpSum += dbp;
											sbpSum += sbp;
										}
										// Only the averages are recomputed on merge, e.g. systolic
										// 120 and 131 average to 125.
										int avgDBP = mDetailList.size() == 0 ? 0 : (dbpSum / mDetailList.size());
										int avgSBP = mDetailList.size() == 0 ? 0 : (sbpSum / mDetailList.size());
										isExist = true;
										bloodData.setAvgDBP(avgDBP);
										bloodData.setAvgSBP(avgSBP);
										break;
									}
								}
							}
							if (!isExist) {
								List<BloodDetailData> heartD = new ArrayList<>();
								heartD.add(detailData);
								BloodData data = new BloodData();
								data.setMid(UserOperationManager.get().getUid());
								data.setMacAddress(macAddress);
								data.setTimestamp(dayTimestamp);
								data.setDateTimes(bloodDate);
								data.setBloodDetailTimestamp(dayTimestamp);
								data.setAvgSBP(SBP);
								data.setAvgDBP(DBP);
								data.setBloodDetails(heartD);
								bloodDataList.add(data);
							}
						}
					}
					return bloodDataList;
				})
				.map(list -> {
					return mModel.saveBloodDataToDao(list);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(heartData -> {
				}, throwable -> {

				}));
	}

	/**
	 * Turns MTK oxygen history into one OxygenData per day with duplicate readings removed; each
	 * day is saved and nothing is posted.
	 */
	@Override
	public void dealMtkHistoryOxygenData(String[] history) {
		// Entries from index 2 are "date-time|oxygen"; only positive values are used.
		addCompositeDisposable(Flowable.just(history)
				.flatMapIterable(s -> {
					List<OxygenData> oxygenDataList = new ArrayList<>();
					for (int i = 2; i < s.length; i++) {
						String[] heart = s[i].split("\\|");
						String oxygenDate = heart[0].split(" ")[0].split("-")[0] +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[1])) +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[2]));
						String oxygenTime = heart[0];
						String oxygenStr = heart[1];
						if (!TextUtils.isEmpty(oxygenStr) && (Integer.valueOf(oxygenStr) > 0)) {
							int oxygen = Integer.parseInt(oxygenStr);
							long dayTimestamp = DateUtils.string2Millis(oxygenDate);
							long detailTimestamp = DateUtils.string2Millis(oxygenTime, "yyyy-MM-dd HH:mm:ss");
							String macAddress = UserOperationManager.get().getMac();
							boolean isExist = false;
							OxygenDetailData detailData = new OxygenDetailData();
							detailData.setTimestamp(detailTimestamp);
							detailData.setDateTimes(oxygenTime);
							detailData.setOxygenDetailTimestamp(dayTimestamp);
							detailData.setOxygen(oxygen);
							if (oxygenDataList.size() > 0) {
								for (OxygenData oxygenData : oxygenDataList) {
									if (oxygenData.getTimestamp() == dayTimestamp) {
										List<OxygenDetailData> mDetailList = oxygenData.getOxygenDetailDataList();
										if (mDetailList != null && mDetailList.size() > 0) {
											for (int j = 0; j < mDetailList.size(); j++) {
												OxygenDetailData mData = mDetailList.get(j);
												if (mData.getTimestamp() == detailTimestamp && mData.getOxygen() == oxygen) {
													isExist = true;
													break;
												}
											}
											if (!isExist) {
												mDetailList.add(detailData);
											}
										} else {
											if (mDetailList == null) {
												mDetailList = new ArrayList<>();
											}
											mDetailList.add(detailData);
										}
										int sum = 0;
										for (int j = 0; j < mDetailList.size(); j++) {
											sum += mDetailList.get(j).getOxygen();
										}
										// On merge the integer average replaces current and
										// average value, e.g. 97 and 98 give 97, while minimum and
										// maximum are set to 0.
										int avgOxygen = mDetailList.size() == 0 ? 0 : (sum / mDetailList.size());
										isExist = true;
										oxygenData.setOxygen(avgOxygen);
										oxygenData.setAvgOxygen(avgOxygen);
										oxygenData.setMaxOxygen(0);
										oxygenData.setMinOxygen(0);
										break;
									}
								}
							}
							if (!isExist) {
								List<OxygenDetailData> heartD = new ArrayList<>();
								heartD.add(detailData);
								OxygenData data = new OxygenData();
								data.setMid(UserOperationManager.get().getUid());
								data.setMacAddress(macAddress);
								data.setTimestamp(dayTimestamp);
								data.setDateTimes(oxygenDate);
								data.setOxygenDetailTimestamp(dayTimestamp);
								// A new day starts with this reading as minimum, maximum, current
								// and average.
								data.setMinOxygen(oxygen);
								data.setMaxOxygen(oxygen);
								data.setOxygen(oxygen);
								data.setAvgOxygen(oxygen);
								data.setOxygenDetailDataList(heartD);
								oxygenDataList.add(data);
							}
						}
					}
					return oxygenDataList;
				})
				.map(list -> {
					return mModel.saveOxygenDataToDao(list);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(heartData -> {
				}, throwable -> {

				}));
	}

	/**
	 * Stores MTK realtime totals for the reported day and posts the saved record.
	 */
	@Override
	public void dealMtkRealStepData(String[] data) {
		// Only data[2] is read, as date|steps|distance|calorie.
		addCompositeDisposable(Flowable.just(data[2])
				.map(s -> {
					String timer = s.split("\\|")[0];
					int StepNum = Integer.parseInt(s.split("\\|")[1]);
					// Distance is divided by 10000 and calorie by 10, each kept to two decimals.
					double distance = Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(s.split("\\|")[2]) / 10000) + ""));
					double calory = Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(s.split("\\|")[3]) / 10) + ""));
					LogUtil.i(TAG, "MTK实时步数 = " + StepNum + " ; 实时距离 = " + distance + " ; 实时卡路里 = " + calory);
					StepData stepData = new StepData();
					stepData.setMid(UserOperationManager.get().getUid());
					stepData.setMacAddress(UserOperationManager.get().getMac());
					stepData.setDeviceType(0);
					stepData.setTotalStep(StepNum);
					stepData.setTotalCalorie(calory);
					stepData.setTotalDistance(distance);
					stepData.setUpload(false);
					// The date field keys the record and is also its dateTimes text.
					stepData.setTimestamp(DateUtils.string2Millis(timer));
					stepData.setDateTimes(timer);
					stepData.setStepDetailTimestamp(DateUtils.string2Millis(timer));
					stepData.setStepDetails(new ArrayList<>());
					return mModel.saveRealStepDataToDao(stepData);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(stepData -> {
					LogUtil.d(TAG, "mtk real stepData = " + stepData.toString());
					EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
				}, throwable -> {

				}));
	}

	/**
	 * Stores an MTK realtime heart reading both in SharedPreferences and as today's record, then
	 * posts it.
	 */
	@Override
	public void dealMtkRealHeartData(String[] data) {
		// data[2] holds "HH:mm:ss|heart"; the time is combined with today's date.
		addCompositeDisposable(Flowable.just(data[2])
				.map(s -> {
					String HeartTimer = s.split("\\|")[0];
					String heartStr = s.split("\\|")[1];
					String today = DateUtils.getCurrentDate(new Date());
					// A positive reading is written to SharedPreferences before the save, so the
					// realtime value and time change even if the save fails.
					if (!TextUtils.isEmpty(heartStr) && (Integer.parseInt(heartStr) > 0)) {
						int hearts = Integer.parseInt(heartStr);
						/**
						 * 保存实时心率到sp
						 */
						SPUtils.getEditor(mContext).putInt(SPUtils.REAL_MTK_HEART_DATA(), hearts).putLong(SPUtils.REAL_MTK_HEART_TIMESTAMP(), DateUtils.string2Millis(today + " " + HeartTimer, "yyyy-MM-dd HH:mm:ss")).apply();
						LogUtil.i(TAG, "MTK实时心率 ： " + hearts);
						String macAddress = UserOperationManager.get().getMac();
						long dateTimestamp = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
						// The detail time comes from the clock in seconds, not from the frame's
						// time field.
						long detailTimestamp = System.currentTimeMillis() / 1000;
						HeartData heartData = new HeartData();
						heartData.setMid(UserOperationManager.get().getUid());
						heartData.setMacAddress(macAddress);
						heartData.setAvgHeart(hearts);
						heartData.setMaxHeart(hearts);
						heartData.setMinHeart(hearts);
						heartData.setHeartRate(hearts);
						heartData.setUpload(false);
						heartData.setDateTimes(DateUtils.getCurrentDate(new Date()));
						heartData.setTimestamp(dateTimestamp);
						heartData.setDetailTimestamp(dateTimestamp);
						HeartDetailData heartDetailData = new HeartDetailData();
						heartDetailData.setHeart(hearts);
						heartDetailData.setDateTimes(DateUtils.millis2Time(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
						heartDetailData.setTimestamp(detailTimestamp);
						heartDetailData.setDetailTimestamp(dateTimestamp);
						heartDetailData.setUpload(false);
						List<HeartDetailData> heartDetailDataList = new ArrayList<>();
						heartDetailDataList.add(heartDetailData);
						heartData.setHeartDetails(heartDetailDataList);
						return mModel.saveHeartDataToDao(heartData);
					} else {
						// A missing or non-positive reading returns null, which RxJava 2 treats as
						// an error, so nothing is posted.
						return null;
					}
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(heartData -> {
					LogUtil.d(TAG, "mtk real heart = " + heartData.toString());
					if (heartData != null) {
						EventBus.getDefault().post(new MessageEvent("receive_response_real_heart_data", heartData));
					}
				}, throwable -> {

				}));
	}

    /**
     * Stores an MTK realtime blood pressure reading under its own date and posts it.
     */
    @Override
    public void dealMtkRealBloodData(String[] stringsBlood) {
        // data[2] holds "yyyy-MM-dd HH:mm:ss|sbp|dbp"; unlike the byte path, zero pressures are
        // not filtered.
        addCompositeDisposable(Flowable.just(stringsBlood[2])
                .map(data -> {
                    String dateTime = data.split("\\|")[0]; //测量时间
                    int sbp = Integer.parseInt(data.split("\\|")[1]); //收缩压
                    int dbp = Integer.parseInt(data.split("\\|")[2]); //舒张压
                    LogUtil.i(TAG,"MTK实时收缩压 = " + sbp + " ; 实时舒张压 = " + dbp);
                    String macAddress = UserOperationManager.get().getMac();
                    String timestampDate = dateTime.split(" ")[0] + ""; //时间前缀
                    // The day key comes from the date part and the detail stamp from the full
                    // time.
                    long timestampMillis = DateUtils.string2Millis(dateTime.split(" ")[0], "yyyy-MM-dd"); //时间戳 按天计算
                    long timestampDetail = DateUtils.string2Millis(dateTime, "yyyy-MM-dd HH:mm:ss"); //时间戳 按秒计算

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
                    EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", bloodData));
                }, throwable -> {

                }));
    }

    /**
     * Stores an MTK realtime oxygen reading under its own date and posts it.
     */
    @Override
    public void dealMtkRealOxygenData(String[] stringsOxygen) {
        // data[2] holds "yyyy-MM-dd HH:mm:ss|oxygen"; no zero filter is applied.
        addCompositeDisposable(Flowable.just(stringsOxygen[2])
                .map(data -> {
                    String dateTime = data.split("\\|")[0]; //测量时间
                    int oxygen = Integer.parseInt(data.split("\\|")[1]); //血氧
                    LogUtil.i(TAG,"MTK实时血氧 ： " + oxygen);
                    String macAddress = UserOperationManager.get().getMac();
                    String timestampDate = dateTime.split(" ")[0] + ""; //时间前缀
                    long timestampMillis = DateUtils.string2Millis(dateTime.split(" ")[0], "yyyy-MM-dd"); //时间戳 按天计算
                    long timestampDetail = DateUtils.string2Millis(dateTime, "yyyy-MM-dd HH:mm:ss"); //时间戳 按秒计算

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
        // The array has twenty positional fields read by index below; a shorter array throws and
        // ends in the empty error consumer.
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

                    // The start time field is y|M|d|H|m|s and is rebuilt zero-padded, so hour 8,
                    // minute 5 and second 3 become 08:05:03.
                    String[] times = sportStartTime.split("\\|");
                    String sportTime = times[0] + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[1]))
                            + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[2]))
                            + " " + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[3]))
                            + ":" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[4]))
                            + ":" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(times[5]));

                    // Speed in km/h: metres × 0.001 divided by seconds / 3600, so 5000 m in 1800 s
                    // give 5 / 0.5 = 10.0.
                    double sportSpeed = (Integer.parseInt(sportDistance) * 0.001) / (Integer.parseInt(sportDuration) * 1.0f / 3600); // 公里/小时

                    detailData.setMac(UserOperationManager.get().getMac());
                    detailData.setMid(UserOperationManager.get().getUid());
                    detailData.setDateTimes(sportTime);
                    detailData.setSportTimes(DateUtils.string2Millis(sportTime,"yyyy-MM-dd HH:mm:ss"));
                    detailData.setStepNumber(Integer.parseInt(sportStride));
                    detailData.setDistance(Integer.parseInt(sportDistance));
                    detailData.setCalorie(Integer.parseInt(sportCalorie));
                    detailData.setDuration(Integer.parseInt(sportDuration));
                    detailData.setDeviceType(0);
                    // The type must lie between 0 and the length of sport_detail_type, otherwise 0
                    // is stored.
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
                    // Each detail field uses "0" for none, stored as empty; otherwise its ':'
                    // separators are replaced by commas.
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
                    if (list != null && list.size() > 0) {
                        LogUtil.i(TAG,"mtk sport data = " + list.get(0).toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", list.get(0)));
                    }
                }, throwable -> {

                }));
    }

    /**
     * Turns TJD day totals into StepData records; each day is saved and posted separately.
     */
    @Override
    public void dealTjdStepData(List<String> stringList) {
        // Lines containing '|' are split as x|date|steps|distance|calorie, with index 0 not read.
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
                            stepData.setTotalStep(TextUtils.isEmpty(totalStep) ? 0 : Integer.parseInt(totalStep));
                            // Calorie is divided by 10 with two decimals and distance by 10000
                            // with three decimals, both via Utils.setFormat.
                            stepData.setTotalCalorie(TextUtils.isEmpty(totalCalorie) ? 0 : Double.parseDouble(Utils.setFormat(2, String.valueOf(Double.parseDouble(totalCalorie) / 10))));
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
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
                    LogUtil.d(TAG, "tjd stepData = " + stepData.toString());
                }, throwable -> {
                })
        );
    }

    /**
     * Turns TJD heart history into one HeartData per day with duplicate readings dropped; each day
     * is saved and posted.
     */
    @Override
    public void dealTjdHeartData(List<String> stringList) {
        // Each entry is x|y-M-d H:m:s|heart. Only rates between 40 and 200 inclusive are used.
        addCompositeDisposable(Flowable.just(stringList)
                .flatMapIterable((Function<List<String>, Iterable<HeartData>>) dataList -> {
                    List<HeartData> heartDataList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        String[] heartStrings = dataList.get(i).split("\\|");
                        // Month, day, minutes and seconds are zero-padded; year and hour are kept
                        // as written.
                        String heartDay = heartStrings[1].split(" ")[0].split("-")[0] + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(heartStrings[1].split(" ")[0].split("-")[1])) + "-" + String.format(Locale.ENGLISH,"%02d",Integer.parseInt(heartStrings[1].split(" ")[0].split("-")[2]));
                        LogUtil.d(TAG, "heartDay = " + heartDay);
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

                            // Both start at 0 for every entry; the first detail seeds the minimum
                            // through the l == 0 test.
                            int maxRate = 0, minRate = 0;

                            if (heartDataList.size() > 0){
                                for (int j = 0; j < heartDataList.size(); j++) {
                                    if (heartDataList.get(j).getTimestamp() == timestampDay) { //如果时间戳存在则要做处理
                                        List<HeartDetailData> detailDataList = heartDataList.get(j).getHeartDetails();
                                        if (detailDataList != null && detailDataList.size() > 0) {
                                            // isAdd ends false only when an identical time and
                                            // value is found; the break keeps that result.
                                            for (int k = 0; k < detailDataList.size(); k++) { //取出之前list后遍历判断是否有相同时间的值
                                                HeartDetailData existDetailData = detailDataList.get(k); //遍历集合中的数据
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

                                        int heartSum = 0;
                                        for (int l = 0; l < detailDataList.size(); l++) {
                                            int heart = detailDataList.get(l).getHeart();
                                            if (l == 0 || minRate > heart) minRate = heart;
                                            if (maxRate < heart) maxRate = heart;
                                            heartSum += heart;
                                        }
                                        if (detailDataList.size() == 0) {
                                            avgHeart = 0;
                                        } else {
                                            avgHeart = heartSum / detailDataList.size();
                                        }
                                        //如果经过对比并不存在相同脉率数据 则向此detail类添加该数据 其他方面的值也在此计算
                                        heartDataList.get(j).setHeartRate(heartRate);
                                        heartDataList.get(j).setMaxHeart(maxRate);
                                        heartDataList.get(j).setMinHeart(minRate);
                                        heartDataList.get(j).setAvgHeart(avgHeart);
                                        // The loop over days has no break, but each day is created
                                        // only once in the list, so at most one record is updated.
                                        hasAddHeartData = true;
                                    }
                                }
                            }

                            // No record for this day yet, so one is created with this single
                            // reading as every statistic.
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
                    LogUtil.i(TAG,"tjd history heartData = " + heartData.toString());
                    EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
                }, throwable -> {}));
    }

    /**
     * Turns TJD oxygen history into one OxygenData per day with duplicate readings dropped; each
     * day is saved and posted.
     */
    @Override
    public void dealTjdOxygenData(List<String> stringList) {
        // Each entry is date-time|oxygen; the second field, held in oxygenTime, is the reading,
        // and only positive values are used.
        addCompositeDisposable(Flowable.just(stringList)
                .flatMapIterable((Function<List<String>, Iterable<OxygenData>>) dataList -> {
                    List<OxygenData> oxygenDataList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        String[] oxygenStrings = dataList.get(i).split("\\|");
                        String oxygenDay = oxygenStrings[0].split(" ")[0];
                        String oxygenTime = oxygenStrings[1];
                        long timestampDay = 0L;
                        long timestampDetail = 0L;
                        boolean isAdd = true;
                        boolean hasAddOxygenData = false;
                        int avgOxygen = 0;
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
                                        // Merged days get the integer average as current and
                                        // average value and 0 as minimum and maximum.
                                        oxygenDataList.get(j).setOxygen(avgOxygen);
                                        oxygenDataList.get(j).setAvgOxygen(avgOxygen);
                                        oxygenDataList.get(j).setMaxOxygen(0);
                                        oxygenDataList.get(j).setMinOxygen(0);
                                        hasAddOxygenData = true;
                                    }
                                }
                            }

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
                    EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", oxygenData));
                }, throwable -> {}));
    }

    /**
     * Turns TJD temperature history into one TemperatureData per day with duplicate readings
     * dropped; each day is saved and posted.
     */
    @Override
    public void dealTjdTmpData(final List<String> mTmpHistoryData) {
        // Each entry is yyyy-MM-dd HH:mm:ss|tenths of a degree, so 365 gives 36.5. Non-positive
        // readings are skipped.
        addCompositeDisposable(Flowable.just(mTmpHistoryData).flatMapIterable((List<String> strings) -> {
            List<TemperatureData> temperatureDataList = new ArrayList<>();
            for (int i = 0; i < strings.size(); i++) {
                String item = strings.get(i);
                String[] split = item.split("\\|");
                String dateStr = split[0];// yyyy-MM-dd HH:mm:ss
                String time = dateStr.split(" ")[0];// yyyy-MM-dd

                String tmpStr = split[1];
                double tjdBodyTemperature = (Integer.parseInt(tmpStr) * 1.0) / 10;
                if (tjdBodyTemperature <= 0)
                    continue;
                // deal with history data
                long year_month_day_timestamp = DateUtils.string2Millis(time);
                long detail_timestamp = DateUtils.string2Millis(dateStr, "yyyy-MM-dd HH:mm:ss");
                // isShouldAdd ends false when no day record matched, including the empty-list
                // case, and that creates a new record below.
                boolean isShouldAdd = true;
                //temp detail
                TemperatureDetailData detailData = new TemperatureDetailData();
                detailData.setBodyTemp(tjdBodyTemperature);//core
                detailData.setShellTemp(0);//shell
                detailData.setTimestamp(detail_timestamp);
                detailData.setDateTimes(dateStr);
                detailData.setDetailTimestamp(year_month_day_timestamp);
                if (temperatureDataList.size() > 0) {
                    isShouldAdd = false;
                    boolean isContainObject;
                    for (TemperatureData resultData : temperatureDataList) {
                        isContainObject = resultData.getTimestamp() == year_month_day_timestamp;
                        if (isContainObject) {
                            List<TemperatureDetailData> detailDataList = resultData.getTempDetailData();
                            if (detailDataList != null && detailDataList.size() > 0) {
                                isContainObject = false;
                                for (int j = 0; j < detailDataList.size(); j++) {
                                    TemperatureDetailData temperatureDetailData = detailDataList.get(j);
                                    // Shell temperature is always 0 on this path, so a duplicate
                                    // in effect means same time and same body temperature.
                                    isContainObject = temperatureDetailData.getTimestamp() == detail_timestamp
                                            && temperatureDetailData.getShellTemp() == detailData.getShellTemp()
                                            && temperatureDetailData.getBodyTemp() == tjdBodyTemperature;
                                    if (isContainObject) {
                                        break;
                                    }
                                }
                                if (!isContainObject) {
                                    detailDataList.add(detailData);
                                }
                            } else {
                                if (detailDataList == null) {
                                    detailDataList = new ArrayList<>();
                                }
                                detailDataList.add(detailData);
                            }
                            // calculate the max, min and avg temp values
                            double max = 0;
                            // Statistics cover body temperature only, and the first detail seeds
                            // the minimum: 36.5, 37.1 and 36.8 give minimum 36.5, maximum 37.1 and
                            // average 36.8.
                            double total_bodyTemp = 0;
                            double min = 0;
                            for (int j = 0; j < detailDataList.size(); j++) {
                                double detailBodyTemp = detailDataList.get(j).getBodyTemp();
                                detailDataList.get(j).getShellTemp();
                                total_bodyTemp += detailBodyTemp;
                                if (j == 0 || min > detailBodyTemp) min = detailBodyTemp;
                                if (max < detailBodyTemp) max = detailBodyTemp;
                            }
                            double temperature = detailDataList.size() == 0 ? 0 : total_bodyTemp / detailDataList.size();

                            // set calculated data
                            resultData.setBodyTemp(tjdBodyTemperature);//core
                            // Current body and shell values take the reading just processed; shell
                            // statistics stay 0.
                            resultData.setShellTemp(tjdBodyTemperature);//shell

                            resultData.setMaxShellTemp(0);
                            resultData.setMaxTemp(max);

                            resultData.setMinShellTemp(0);
                            resultData.setMinTemp(min);

                            resultData.setAvgShellTemp(0);
                            resultData.setAvgTemp(temperature);
                            isShouldAdd = true;
                            break;
                        }
                    }
                } else {
                    isShouldAdd = false;
                }
                // no record for this day yet
                if (!isShouldAdd) {
                    List<TemperatureDetailData> dataList = new ArrayList<>();
                    dataList.add(detailData);
                    TemperatureData autoCreateTempData = new TemperatureData();
                    autoCreateTempData.setMid(UserOperationManager.get().getUid());
                    autoCreateTempData.setMacAddress(UserOperationManager.get().getMac());
                    autoCreateTempData.setTimestamp(year_month_day_timestamp);
                    autoCreateTempData.setDateTimes(time);
                    autoCreateTempData.setDetailTimestamp(year_month_day_timestamp);

                    autoCreateTempData.setBodyTemp(tjdBodyTemperature);
                    autoCreateTempData.setShellTemp(0);

                    autoCreateTempData.setMaxTemp(tjdBodyTemperature);
                    autoCreateTempData.setMaxShellTemp(0);

                    autoCreateTempData.setMinTemp(tjdBodyTemperature);
                    autoCreateTempData.setMinShellTemp(0);

                    autoCreateTempData.setAvgTemp(tjdBodyTemperature);
                    autoCreateTempData.setAvgShellTemp(0);

                    autoCreateTempData.setTempDetailData(dataList);

                    temperatureDataList.add(autoCreateTempData);
                }
            }
            return temperatureDataList;
        }).map(temperatureData -> mModel.saveTempDataToDao(temperatureData)).compose(RxUtil.rxSchedulerHelper()).subscribe(temperatureData -> {
            LogUtil.d(TAG, "tjd history temperatureData = " + temperatureData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_temp_data", temperatureData));
        }, throwable -> {

        }));
    }

    /**
     * Groups TJD hourly step entries into day records with per-hour details, in the same way as
     * the MTK segment path. Days are saved through saveTjdHistoryStepDataToDao and only logged;
     * errors are logged too.
     */
    @Override
    public void dealTjdSegmentationStepData(final List<String> mStepHistoryData) {
        // Only entries with exactly four fields, date-time|steps|distance|calorie, are used.
        addCompositeDisposable(Flowable.just(mStepHistoryData).flatMapIterable((List<String> strings) -> {
            List<StepData> stepDataList = new ArrayList<>();
            for (String mStepHistoryDatum : mStepHistoryData) {
                String[] split = mStepHistoryDatum.split("\\|");
                if (split.length == 4) {
                    String date = split[0];// date and time
                    String[] split2 = date.split(" ")[0].split("-");

                    String time = date.split(" ")[0];// yyyy-M-d
                    String hour = date.split(" ")[1];// time of day

                    String year = split2[0];
                    String month = split2[1];
                    String day = split2[2];
                    // The date part is rebuilt with two-digit month and day so it parses as
                    // yyyy-MM-dd.
                    time = year + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(month)) + "-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(day));
                    String tjdRealStepStr = split[1];
                    int tjdRealStep = TextUtils.isEmpty(tjdRealStepStr) ? 0 : Integer.parseInt(tjdRealStepStr);// step
                    String tjdRealDistanceStr = split[2];
                    // Distance is divided by 10000 with two decimals; calorie is divided by 10
                    // with three.
                    double tjdRealDistance = TextUtils.isEmpty(tjdRealDistanceStr) ? 0 : Double.parseDouble(Utils.setFormat(2, Double.parseDouble(tjdRealDistanceStr) / 10000.0 + ""));// distance
                    String tjdRealCalorieStr = split[3];
                    double tjdRealCalorie = TextUtils.isEmpty(tjdRealCalorieStr) ? 0 : Double.parseDouble(Utils.setFormat(3, Double.parseDouble(tjdRealCalorieStr) / 10.0 + ""));
                    // deal with history step
                    long timestamp = DateUtils.string2Millis(time);
                    // Only the hour is kept; the detail is stamped at the start of that hour.
                    int hour_tjd = Integer.parseInt(hour.split(":")[0]);
                    date = time + " " + String.format(Locale.ENGLISH, "%02d", hour_tjd) + ":00:00";
                    long detail_timestamp = DateUtils.string2Millis(date, "yyyy-MM-dd HH:mm:ss");
                    String mac = UserOperationManager.get().getMac();
                    // hourly detail
                    boolean isShouldAdd = true;
                    StepDetailData detailData = new StepDetailData();
                    detailData.setRealStep(tjdRealStep);
                    detailData.setRealCalorie(tjdRealCalorie);
                    detailData.setRealDistance(tjdRealDistance);
                    detailData.setTimestamp(detail_timestamp);
                    detailData.setDateTimes(date);
                    detailData.setHour(hour_tjd);
                    detailData.setStepDetailTimestamp(timestamp);

                    // Same-day records merge: an existing hour is increased in place, otherwise
                    // the detail is appended, and the day totals always grow.
                    if (stepDataList.size() > 0) {
                        isShouldAdd = false;
                        for (StepData resultData : stepDataList) {
                            boolean isContainObject = resultData.getTimestamp() == timestamp;//  same day
                            if (isContainObject) {
                                //we need update hour data
                                List<StepDetailData> detailDataList = resultData.getStepDetails();
                                if (detailDataList != null && detailDataList.size() > 0) {
                                    isContainObject = false;
                                    for (int j = 0; j < detailDataList.size(); j++) {
                                        StepDetailData hourDetailData = detailDataList.get(j);
                                        isContainObject = hourDetailData.getHour() == detailData.getHour();
                                        if (isContainObject) {
                                            //we need update existing hour data
                                            int tempStep = (hourDetailData.getRealStep() + detailData.getRealStep());
                                            double tempCalorie = (hourDetailData.getRealCalorie() + detailData.getRealCalorie());
                                            double tempDistance = (hourDetailData.getRealDistance() + detailData.getRealDistance());
                                            hourDetailData.setTimestamp(detailData.getTimestamp());
                                            hourDetailData.setRealStep(tempStep);
                                            hourDetailData.setRealCalorie(tempCalorie);
                                            hourDetailData.setRealDistance(tempDistance);
                                            break;
                                        }
                                    }
                                    //else we will add the hour data
                                    if (!isContainObject) {
                                        detailDataList.add(detailData);
                                    }
                                } else {
                                    //else we will add the hour data
                                    if (detailDataList == null) {
                                        detailDataList = new ArrayList<>();
                                    }
                                    detailDataList.add(detailData);
                                }
                                // accumulate the day totals
                                resultData.setTotalStep(resultData.getTotalStep() + tjdRealStep);
                                resultData.setTotalDistance(resultData.getTotalDistance() + tjdRealDistance);
                                resultData.setTotalCalorie(resultData.getTotalCalorie() + tjdRealCalorie);
                                resultData.setStepDetails(detailDataList);
                                isShouldAdd = true;
                                break;
                            }
                        }
                    } else {
                        isShouldAdd = false;
                    }

                    if (!isShouldAdd) {
                        //we must add new day
                        List<StepDetailData> detailDataList = new ArrayList<>();
                        detailDataList.add(detailData);

                        StepData autoCreateRealStepData = new StepData();
                        autoCreateRealStepData.setMid(UserOperationManager.get().getUid());
                        autoCreateRealStepData.setMacAddress(mac);
                        autoCreateRealStepData.setStepDetailTimestamp(timestamp);
                        autoCreateRealStepData.setDeviceType(1);
                        autoCreateRealStepData.setTimestamp(timestamp);
                        autoCreateRealStepData.setDateTimes(time);
                        autoCreateRealStepData.setTotalStep(tjdRealStep);
                        autoCreateRealStepData.setTotalCalorie(tjdRealCalorie);
                        autoCreateRealStepData.setTotalDistance(tjdRealDistance);
                        autoCreateRealStepData.setStepDetails(detailDataList);
                        stepDataList.add(autoCreateRealStepData);
                    }

                }
            }
            return stepDataList;
                }
        ).map(stepData -> mModel.saveTjdHistoryStepDataToDao(stepData)).compose(RxUtil.rxSchedulerHelper()).subscribe(stepData -> {
            LogUtil.i(TAG, "tjd segmentation stepData = " + stepData.toString());
        }, throwable -> {
            LogUtil.e(TAG, "tdj segmentation stepData error = " + throwable.getMessage());
        }));
    }

    /**
     * Builds a single SleepData from the whole TJD list, saves it and posts it. Each entry is
     * date-time|x|mode, and a segment runs from one entry's time to the next entry's time.
     */
    @Override
    public void dealTjdSegmentationSleepData(final List<String> mTjdSleepHistoryData) {
        addCompositeDisposable(Flowable.just(mTjdSleepHistoryData).map((List<String> strings) -> {
            SleepData sleepData = new SleepData();
            List<SleepDetailData> sleepRawDataList = new ArrayList<>();
            String currentDateMillis = "";
            String nextDateMillis = "";
            String time = "";
            int deepSleep = 0;
            int lightSleep = 0;
            int awake = 0;
            int sleep_awake_count = 0;
            long realBedTimestamp = 0L;
            long sleepStartDayTimestamp = 0L;
            int tempCount = 0;
            // tempCount tracks i, so the loop stops after size − 1 segments; a list of one entry
            // produces none, and an empty list produces an empty record.
            for (int i = 0; i < mTjdSleepHistoryData.size() && tempCount != (mTjdSleepHistoryData.size() - 1); i++, tempCount++) {
                String currentStr = mTjdSleepHistoryData.get(i);
                String[] split = currentStr.split("\\|");
                //next
                String nextStr = mTjdSleepHistoryData.get(i + 1);
                String[] nextStrSplit = nextStr.split("\\|");
                // Stops at the first pair where either entry has fewer than three fields.
                if (split.length < 3 || nextStrSplit.length < 3) {
                    break;
                }
                // yyyy-MM-dd HH:mm:ss
                String startSleepDateTimesStr = split[0];
                long startSleepTimestamp = DateUtils.string2Millis(startSleepDateTimesStr, "yyyy-MM-dd HH:mm:ss");
                // Each parsed time is formatted back so begin and end texts are in canonical form.
                String startSleepDateTimes = DateUtils.millis2Time(startSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                String endSleepDateTimesStr = nextStrSplit[0];
                long endSleepTimestamp = DateUtils.string2Millis(endSleepDateTimesStr, "yyyy-MM-dd HH:mm:ss");
                String endSleepDateTimes = DateUtils.millis2Time(endSleepTimestamp, "yyyy-MM-dd HH:mm:ss");
                int sleepType = Integer.parseInt(split[2]);//0 awake 1 light 2 deep
                long duration = endSleepTimestamp - startSleepTimestamp;
                int seconds = (int) duration;
                // Only segments longer than 0 and shorter than 24*60*60 units of string2Millis are
                // counted; others are logged and skipped.
                boolean isValidTimestamp = duration > 0 && duration < 24 * 60 * 60;
                if (isValidTimestamp) {
                    // The record's day is the end date of the latest valid segment.
                    time = endSleepDateTimes.split(" ")[0];
                    realBedTimestamp = DateUtils.string2Millis(time);
                    switch (sleepType) {
                        case 0:
                            awake += seconds;
                            sleep_awake_count += 1;
                            break;
                        case 1:
                            lightSleep += seconds;
                            break;
                        case 2:
                            deepSleep += seconds;
                            break;
                    }
                    // The detail day stamp and the fall-asleep time come from the first entry only
                    // when the first segment is valid; otherwise they stay 0 and empty.
                    if (i == 0) {
                        sleepStartDayTimestamp = DateUtils.string2Millis(startSleepDateTimes.split(" ")[0]);
                        currentDateMillis = startSleepDateTimes;
                    }
                    // the last segment ends at the last record
                    if (i + 1 == (mTjdSleepHistoryData.size() - 1)) {
                        // The wake time is set only when the final segment is valid.
                        nextDateMillis = endSleepDateTimes;
                    }
                    //deal with detail
                    SleepDetailData sleepDetailData = new SleepDetailData();
                    sleepDetailData.setSleepBeginMode(sleepType);
                    sleepDetailData.setSleepDuration(seconds);
                    sleepDetailData.setEndTime(endSleepTimestamp);
                    sleepDetailData.setBeginTime(startSleepTimestamp);
                    sleepDetailData.setBeginDateTimes(startSleepDateTimes);
                    sleepDetailData.setEndDateTimes(endSleepDateTimes);
                    sleepDetailData.setSleepDetailTimestamp(sleepStartDayTimestamp);
                    sleepRawDataList.add(sleepDetailData);
                } else {
                    LogUtil.d(TAG, "invalid sleep data");
                }
            }
            sleepData.setMid(UserOperationManager.get().getUid());
            sleepData.setMacAddress(UserOperationManager.get().getMac());
            sleepData.setTimestamp(realBedTimestamp);
            sleepData.setDateTimes(time);

            sleepData.setFallSleepTime(currentDateMillis);
            sleepData.setAwakeTime(nextDateMillis);

            sleepData.setDeepSleepDuration(deepSleep);
            sleepData.setLightSleepDuration(lightSleep);
            sleepData.setAwakeDuration(awake);
            sleepData.setAwakeCount(sleep_awake_count);
            // Total sleep is deep plus light; awake time is stored separately.
            sleepData.setTotalSleepDuration(deepSleep + lightSleep);
            sleepData.setSleepDetailTimestamp(sleepStartDayTimestamp);
            sleepData.setUpload(false);
            sleepData.setSleepDetails(sleepRawDataList);
            SleepData results = mModel.saveSleepDataToDao(sleepData);
            return results;
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(sleepData -> {
            LogUtil.d(TAG, "tjd sleepData = " + sleepData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", sleepData));
        }, throwable -> {
            LogUtil.e(TAG, "tjd sleepData error = " + throwable.getMessage());
        }));
    }

    /**
     * Stores a TJD realtime heart reading under its own date and posts it as
     * receive_response_real_heart_data.
     */
    @Override
    public void dealTjdRealHeartData(String mTjdHeart) {
        // The entry is x|yyyy-MM-dd HH:mm:ss|heart; the string is split again for each field.
        addCompositeDisposable(Flowable.just(mTjdHeart).map(s -> {
            String time = s.split("\\|")[1].split(" ")[0];
            String hour = s.split("\\|")[1].split(" ")[1];
            String heart = s.split("\\|")[2];
            LogUtil.i(TAG, "TJD实时心率 ： " + heart);
            // Only values from 40 to 200 inclusive are saved; others return null, and the chain
            // ends without posting.
            if (!TextUtils.isEmpty(heart) && Integer.parseInt(heart) >= 40 && Integer.parseInt(heart) <= 200) {
                int tjdHeart = Integer.parseInt(heart);
                String mac = UserOperationManager.get().getMac();
                long timestamp = DateUtils.string2Millis(time);
                long detail_timestamp = DateUtils.string2Millis(time + " " + hour, "yyyy-MM-dd HH:mm:ss");
                HeartData heartData = new HeartData();
                heartData.setMid(UserOperationManager.get().getUid());
                heartData.setMacAddress(mac);

                heartData.setAvgHeart(tjdHeart);
                heartData.setMaxHeart(tjdHeart);
                heartData.setMinHeart(tjdHeart);
                heartData.setHeartRate(tjdHeart);
                heartData.setUpload(false);
                heartData.setDateTimes(time);
                heartData.setTimestamp(timestamp);
                heartData.setDetailTimestamp(timestamp);
                HeartDetailData heartDetailData = new HeartDetailData();
                heartDetailData.setHeart(tjdHeart);
                heartDetailData.setDateTimes(time + " " + hour);
                heartDetailData.setTimestamp(detail_timestamp);
                heartDetailData.setDetailTimestamp(timestamp);
                heartDetailData.setUpload(false);
                List<HeartDetailData> heartDataList = new ArrayList<>();
                heartDataList.add(heartDetailData);
                heartData.setHeartDetails(heartDataList);
                return mModel.saveHeartDataToDao(heartData);
            }
            return null;
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(heartData -> {
            LogUtil.d(TAG, "tjd real heart = " + heartData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_real_heart_data", heartData));
        }, throwable -> {

        }));
    }

    /**
     * Stores a TJD realtime blood pressure reading timestamped with the current time and posts it.
     */
    @Override
    public void dealTjdRealBloodData(String mTjdSBP, String mTjdDBP) {
        addCompositeDisposable(Flowable.just(mTjdSBP).map(s -> {
            // Both values arrive as strings; the record time is now, formatted from seconds.
            String time_blood = DateUtils.millis2Time(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss");
            int tjdSBP = Integer.parseInt(s);
            int tjdDBP = Integer.parseInt(mTjdDBP);
            LogUtil.i(TAG, "TJD实时收缩压 = " + tjdSBP + " ; 实时舒张压 = " + tjdDBP);
            String mac = UserOperationManager.get().getMac();
            long timestamp = DateUtils.string2Millis(time_blood.split(" ")[0], "yyyy-MM-dd");
            long detail_timestamp = DateUtils.string2Millis(time_blood, "yyyy-MM-dd HH:mm:ss");
            BloodData bloodData = new BloodData();
            bloodData.setMid(UserOperationManager.get().getUid());
            bloodData.setMacAddress(mac);

            bloodData.setAvgDBP(tjdDBP);
            bloodData.setMaxDBP(tjdDBP);
            bloodData.setMinDBP(tjdDBP);

            bloodData.setAvgSBP(tjdSBP);
            bloodData.setMaxSBP(tjdSBP);
            bloodData.setMinSBP(tjdSBP);

            bloodData.setUpload(false);
            bloodData.setDateTimes(time_blood.split(" ")[0]);
            bloodData.setTimestamp(timestamp);
            bloodData.setBloodDetailTimestamp(timestamp);

            BloodDetailData heartDetailData = new BloodDetailData();
            heartDetailData.setDBP(tjdDBP);
            heartDetailData.setSBP(tjdSBP);
            heartDetailData.setDateTimes(time_blood);
            heartDetailData.setTimestamp(detail_timestamp);
            heartDetailData.setBloodDetailTimestamp(timestamp);
            heartDetailData.setUpload(false);
            List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
            bloodDetailDataList.add(heartDetailData);
            bloodData.setBloodDetails(bloodDetailDataList);
            return mModel.saveBloodDataToDao(bloodData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(bloodData -> {
            LogUtil.d(TAG, "tjd real blood = " + bloodData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", bloodData));
        }, throwable -> {

        }));
    }


    /**
     * Stores a TJD realtime oxygen reading and posts it.
     */
    @Override
    public void dealTjdRealOxygenData(String mTjdOxygen) {
        addCompositeDisposable(Flowable.just(mTjdOxygen).map(s -> {
            // The entry is date-time|oxygen; dateTimes keeps the full date-time text on both
            // record and detail.
            String time_Oxygen = s.split("\\|")[0];
            int tjdOxygen = Integer.parseInt(s.split("\\|")[1]);
            LogUtil.i(TAG, "TJD实时血氧 ： " + tjdOxygen);
            String mac = UserOperationManager.get().getMac();
            long timestamp = DateUtils.string2Millis(time_Oxygen.split(" ")[0], "yyyy-MM-dd");
            long detail_timestamp = DateUtils.string2Millis(time_Oxygen, "yyyy-MM-dd HH:mm:ss");
            OxygenData oxygenData = new OxygenData();
            oxygenData.setMid(UserOperationManager.get().getUid());
            oxygenData.setMacAddress(mac);

            oxygenData.setOxygen(tjdOxygen);
            oxygenData.setAvgOxygen(tjdOxygen);
            oxygenData.setMinOxygen(tjdOxygen);
            oxygenData.setMaxOxygen(tjdOxygen);

            oxygenData.setUpload(false);
            oxygenData.setDateTimes(time_Oxygen);
            oxygenData.setTimestamp(timestamp);
            oxygenData.setOxygenDetailTimestamp(timestamp);

            OxygenDetailData oxygenDetailData = new OxygenDetailData();
            oxygenDetailData.setOxygen(tjdOxygen);
            oxygenDetailData.setDateTimes(time_Oxygen);
            oxygenDetailData.setTimestamp(detail_timestamp);
            oxygenDetailData.setOxygenDetailTimestamp(timestamp);
            oxygenDetailData.setUpload(false);
            List<OxygenDetailData> oxygenDetailDataList = new ArrayList<>();
            oxygenDetailDataList.add(oxygenDetailData);
            oxygenData.setOxygenDetailDataList(oxygenDetailDataList);

            return mModel.saveOxygenDataToDao(oxygenData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(oxygenData -> {
            LogUtil.d(TAG, "tjd real oxygen = " + oxygenData.toString());
            EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", oxygenData));
        }, throwable -> {

        }));
    }

    /**
     * Converts sport history lines into SportDetailData records, saves them all in one call and
     * posts the first saved item.
     */
    @Override
    public void dealSportHistoryData(List<String> sportHistoryDataList) {
        // Entries with fewer than seven fields, zero duration or zero start time are skipped.
        addCompositeDisposable(Flowable.just(sportHistoryDataList)
                .map(new Function<List<String>, List<SportDetailData>>() {

                    @Override
                    public List<SportDetailData> apply(List<String> stringList) throws Exception {
                        List<SportDetailData> sportDetailDataList = new ArrayList<>();
                        for (String string : stringList) {
                            // sportHistoryData = sportType + "|" + startTime + "|" + stepNum + "|" + calories + "|" + km + "|" + heartRate + "|" + duration;
                            String[] split = string.split("\\|");
                            if (split.length >= 7) {
                                // 设备运动类型映射到应用运动类型
                                int sportType = Integer.parseInt(split[0]);
                                // Device sport types are translated to app types: 0→1, 3→10, 4→11,
                                // 5→17, 6→9, 7→4, 8→16, 9→8, 10→14, 11→15, 12→25, 13→18. Any other
                                // number is kept as it is.
                                if (sportType == 0) {
                                    sportType = 1;
                                } else if (sportType == 3) {
                                    sportType = 10;
                                } else if (sportType == 4) {
                                    sportType = 11;
                                } else if (sportType == 5) {
                                    sportType = 17;
                                } else if (sportType == 6) {
                                    sportType = 9;
                                } else if (sportType == 7) {
                                    sportType = 4;
                                } else if (sportType == 8) {
                                    sportType = 16;
                                } else if (sportType == 9) {
                                    sportType = 8;
                                } else if (sportType == 10) {
                                    sportType = 14;
                                } else if (sportType == 11) {
                                    sportType = 15;
                                } else if (sportType == 12) {
                                    sportType = 25;
                                } else if (sportType == 13) {
                                    sportType = 18;
                                }
                                // startTime is used directly as sportTimes and formatted by
                                // DateUtils.millis2Time.
                                long startTime = Long.parseLong(split[1]);
                                int stepNum = Integer.parseInt(split[2]);
                                int calories = Integer.parseInt(split[3]);
                                int km = Integer.parseInt(split[4]);
                                int heartRate = Integer.parseInt(split[5]);
                                int duration = Integer.parseInt(split[6]);
                                if (duration > 0 && startTime > 0) {
                                    SportDetailData sportDetailData = new SportDetailData();

                                    sportDetailData.setMid(UserOperationManager.get().getUid());
                                    sportDetailData.setMac(UserOperationManager.get().getMac());
                                    sportDetailData.setSportType(sportType);
                                    sportDetailData.setDuration(duration);
                                    sportDetailData.setStepNumber(stepNum);
                                    sportDetailData.setCalorie(calories);
                                    sportDetailData.setDistance(km);
                                    // Speed in km/h with two decimals: 3000 m over 1200 s give 3 /
                                    // (1200 / 3600) = 9.0.
                                    sportDetailData.setSpeed(Utils.decimalTo2((km * 1.0 / 1000.0) / (duration * 1.0 / 3600.0), 2));
                                    sportDetailData.setPace(Utils.getCurrentPace(duration, (double) km));
                                    int stridePace = (int) (0.7 * stepNum / stepNum);
                                    sportDetailData.setStride(stridePace);
                                    sportDetailData.setMinStride(stridePace);
                                    sportDetailData.setMaxStride(stridePace);
                                    // Cadence receives the step count.
                                    sportDetailData.setCadence(stepNum);
                                    sportDetailData.setSportTimes(startTime);
                                    sportDetailData.setDateTimes(DateUtils.millis2Time(startTime, "yyyy-MM-dd HH:mm:ss"));
                                    sportDetailData.setHeart(heartRate);
                                    sportDetailData.setAltitudeDetails("");
                                    sportDetailData.setSportTrajectoryDetails("");
                                    sportDetailData.setHeartDetails("");
                                    sportDetailData.setPaceDetails("");
                                    sportDetailData.setSpeedDetails("");
                                    sportDetailData.setStepFrequencyDetails("");
                                    sportDetailData.setCalorieDetails("");
                                    sportDetailData.setStrideDetails("");
                                    sportDetailData.setHasDetail(0);
                                    sportDetailDataList.add(sportDetailData);
                                }
                            }
                        }
                        return ((DataServiceContract.iLookFitServiceModel) mModel).saveSportDetailToDao(sportDetailDataList);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<List<SportDetailData>>() {
                    @Override
                    public void accept(List<SportDetailData> sportDetailDataList) throws Exception {
                        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                            LogUtil.d(TAG, "TJD sportDetailDataList = " + sportDetailDataList.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
        );
    }

    /**
     * Reads the full configuration from the wristband SDK and mirrors it into SharedPreferences.
     * It then pushes notification, user and weather settings back to the band, stores firmware
     * info, and binds or requests adapter info with device type 4. Replies to the three settings
     * pushes are ignored.
     */
    @Override
    public void dealHeTangBandConfig(WristbandConfig wristbandConfig) {
        LogUtil.e(TAG, "WristbandConfig = " + wristbandConfig.toString());

        //----------------------------设备信息-----------------------------------
        WristbandVersion wristbandVersion = wristbandConfig.getWristbandVersion();
        LogUtil.d(TAG, "wristbandVersion: " + wristbandVersion.toString());
        String project = wristbandVersion.getProject();

        // The project string is decoded from hex, and bytes 2 to 5 form the platform code: 00 00
        // 00 01 02 03 gives 0x00010203 = 66051. Fewer than six bytes leave it 0.
        byte[] bytes = HexUtil.hexStringToBytes(project);
        int platformCode = 0;
        // 平台码取项目号的第 3 到第 6 个字节
        if (bytes != null && bytes.length >= 6) {
            platformCode = bytes[2] << 24 | (bytes[3] & 0xff) << 16 | (bytes[4] & 0xff) << 8 | (bytes[5] & 0xff);
        }

        String app = wristbandVersion.getApp();
        // The app version number is split by 100 into major and minor, so "105" becomes "1.5" and
        // "210" becomes "2.10".
        String versionName = (Integer.parseInt(app) / 100) + "." + (Integer.parseInt(app) % 100);

        LogUtil.d(TAG, "版本号 = " + project + " ; 版本 = " + versionName + " ; platformCode = " + platformCode);

        //-------------------------公英制-----24小时制-----------------------------------
        FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
        // Function flags 4, 3 and 2 are stored inverted under temperature, metric and time_system.
        boolean isTemperature = functionConfig.isFlagEnable(4);
        boolean isMeters = functionConfig.isFlagEnable(3);
        boolean isTwiceTimeSystem = functionConfig.isFlagEnable(2);
        SPUtils.getEditor(mContext)
                .putBoolean("metric", !isMeters)
                .putBoolean("temperature", !isTemperature)
                .putBoolean("time_system", !isTwiceTimeSystem)
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_change_time_system"));

        //--------------------久坐提醒----------------------
        SedentaryConfig sedentaryConfig = wristbandConfig.getSedentaryConfig();
        // SDK start and end values are minutes of the day, so 510 gives 8:30.
        int sedentaryStartHour = sedentaryConfig.getStart() / 60;
        int sedentaryStartMinute = sedentaryConfig.getStart() % 60;
        int sedentaryEndHour = sedentaryConfig.getEnd() / 60;
        int sedentaryEndMinute = sedentaryConfig.getEnd() % 60;
        int sedentaryInterval = sedentaryConfig.getInterval();
        boolean sedentaryEnable = sedentaryConfig.isEnable();

        LogUtil.e(TAG, "sedentaryStartHour = " + sedentaryStartHour + " ; sedentaryStartMinute = " + sedentaryStartMinute
                + " ; sedentaryEndHour = " + sedentaryEndHour + " ; sedentaryEndMinute = " + sedentaryEndMinute
                + " ; sedentaryInterval = " + sedentaryInterval + " ; sedentaryEnable = " + sedentaryEnable);

        //--------------------喝水提醒----------------------
        DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
        int drinkWaterStartHour = drinkWaterConfig.getStart() / 60;
        int drinkWaterStartMinute = drinkWaterConfig.getStart() % 60;
        int drinkWaterEndHour = drinkWaterConfig.getEnd() / 60;
        int drinkWaterEndMinute = drinkWaterConfig.getEnd() % 60;
        int drinkWaterInterval = drinkWaterConfig.getInterval();
        boolean drinkWaterEnable = drinkWaterConfig.isEnable();

        LogUtil.e(TAG, "drinkWaterStartHour = " + drinkWaterStartHour + " ; drinkWaterStartMinute = " + drinkWaterStartMinute
                + " ; drinkWaterEndHour = " + drinkWaterEndHour
                + " ; drinkWaterEndMinute = " + drinkWaterEndMinute + " ; drinkWaterInterval = " + drinkWaterInterval
                + " ; drinkWaterEnable = " + drinkWaterEnable);

        //--------------------勿扰模式----------------------
        NotDisturbConfig notDisturbConfig = wristbandConfig.getNotDisturbConfig();
        int noDisturbStartHour = notDisturbConfig.getStart() / 60;
        int noDisturbStartMinute = notDisturbConfig.getStart() % 60;
        int noDisturbEndHour = notDisturbConfig.getEnd() / 60;
        int noDisturbEndMinute = notDisturbConfig.getEnd() % 60;
        boolean enableAllDay = notDisturbConfig.isEnableAllDay();
        boolean enablePeriodTime = notDisturbConfig.isEnablePeriodTime();
        LogUtil.e(TAG, "noDisturbStartHour = " + noDisturbStartHour + " ; noDisturbStartMinute = " + noDisturbStartMinute
                + " ; noDisturbEndHour = " + noDisturbEndHour + " ; noDisturbEndMinute = " + noDisturbEndMinute
                + " ; enableAllDay = " + enableAllDay + " ; enablePeriodTime = " + enablePeriodTime);

        //--------------------举腕亮灯----------------------
        TurnWristLightingConfig turnWristLightingConfig = wristbandConfig.getTurnWristLightingConfig();
        int turnWristLightingStartHour = turnWristLightingConfig.getStart() / 60;
        int turnWristLightingStartMinute = turnWristLightingConfig.getStart() % 60;
        int turnWristLightingEndHour = turnWristLightingConfig.getEnd() / 60;
        int turnWristLightingEndMinute = turnWristLightingConfig.getEnd() % 60;
        boolean turnWristLightingEnable = turnWristLightingConfig.isEnable();
        LogUtil.e(TAG, "turnWristLightingStartHour = " + turnWristLightingStartHour + " ; turnWristLightingStartMinute = " + turnWristLightingStartMinute
                + " ; turnWristLightingEndHour = " + turnWristLightingEndHour + " ; turnWristLightingEndMinute = " + turnWristLightingEndMinute
                + " ; turnWristLightingEnable = " + turnWristLightingEnable);

        //--------------------健康助手----------------------
        HealthyConfig healthyConfig = wristbandConfig.getHealthyConfig();
        int healthStartHour = healthyConfig.getStart() / 60;
        int healthStartMinute = healthyConfig.getStart() % 60;
        int healthEndHour = healthyConfig.getEnd() / 60;
        int healthEndMinute = healthyConfig.getEnd() % 60;
        boolean healthEnable = healthyConfig.isEnable();
        LogUtil.e(TAG, "healthStartHour = " + healthStartHour + " ; healthStartMinute = " + healthStartMinute
                + " ; healthEndHour = " + healthEndHour + " ; healthEndMinute = " + healthEndMinute
                + " ; healthEnable = " + healthEnable);

        // All reminder windows are saved in one editor. The do-not-disturb switch follows the
        // period setting; the all-day flag is only logged.
        SPUtils.getEditor(mContext)
                .putBoolean("SIT_SWITCH", sedentaryEnable)//久坐开关
                .putInt("SIT_START_TIME", sedentaryStartHour)//久坐开始时间
                .putInt("SIT_START_MINUTE", sedentaryStartMinute)//久坐开始分钟
                .putInt("SIT_STOP_TIME", sedentaryEndHour)//结束时间
                .putInt("SIT_STOP_MINUTE", sedentaryEndMinute)//结束分钟
                .putInt("SIT_TIME", sedentaryInterval)//久坐间隔
                .putBoolean("DRINK_SWITCH", drinkWaterEnable)//喝水开关
                .putInt("DRINK_START_TIME", drinkWaterStartHour)//喝水开始时间
                .putInt("DRINK_START_TIME_MIN", drinkWaterStartMinute)//喝水开始分钟
                .putInt("DRINK_STOP_TIME", drinkWaterEndHour)//结束时间
                .putInt("DRINK_STOP_TIME_MIN", drinkWaterEndMinute)//结束分钟
                .putInt("DRINK_FREQUENCY", drinkWaterInterval)//喝水间隔
                .putInt("NO_START_TIME", noDisturbStartHour)//勿扰开始时间
                .putInt("NO_START_TIME_MIN", noDisturbStartMinute)//勿扰开始分钟
                .putInt("NO_STOP_TIME", noDisturbEndHour)//勿扰结束时间
                .putInt("NO_STOP_TIME_MIN", noDisturbEndMinute)//勿扰结束分钟
                .putBoolean("NO_SWITCH", enablePeriodTime)//勿扰开关
                .putBoolean("RAISE_BRIGHT", turnWristLightingEnable)//举腕开关
                .putInt("RAISE_BRIGHT_START", turnWristLightingStartHour)//举腕开始时间
                .putInt("RAISE_BRIGHT_START_MINUTE", turnWristLightingStartMinute)//举腕开始分钟
                .putInt("RAISE_BRIGHT_END", turnWristLightingEndHour)//举腕结束时间
                .putInt("RAISE_BRIGHT_END_MINUTE", turnWristLightingEndMinute)//举腕结束分钟
                .putBoolean("HEALTH_SWITCH", healthEnable)//健康开关
                .putInt("HEALTH_START_TIME", healthStartHour)//健康开始时间
                .putInt("HEALTH_START_TIME_MIN", healthStartMinute)//健康开始分钟
                .putInt("HEALTH_STOP_TIME", healthEndHour)//结束时间
                .putInt("HEALTH_STOP_TIME_MIN", healthEndMinute)//结束分钟
                .apply();

        // Notification flags are rebuilt from local settings: 0 and 1 from the call and SMS
        // preferences, the others up to 20 from whether given package names are in the user's
        // notification app list, and flag 31 always on.
        List<String> notificationAppList = NotificationAppListManager.get().getNotificationAppList();
        NotificationConfig notificationConfig = wristbandConfig.getNotificationConfig();
        notificationConfig.setFlagEnable(0, (boolean) SPUtils.get(mContext, "tb_call_notify", false));//通话
        notificationConfig.setFlagEnable(1, (boolean) SPUtils.get(mContext, "tb_sms_notify", false));//短信
        notificationConfig.setFlagEnable(2, notificationAppList.contains("com.tencent.mobileqq"));//qq
        notificationConfig.setFlagEnable(3, notificationAppList.contains("com.tencent.mm"));//微信
        notificationConfig.setFlagEnable(4, notificationAppList.contains("com.facebook.katana"));//FaceBook
        notificationConfig.setFlagEnable(5, notificationAppList.contains("com.twitter.android"));//Twitter
        notificationConfig.setFlagEnable(6, notificationAppList.contains("com.linkedin.android"));//领英
        notificationConfig.setFlagEnable(7, notificationAppList.contains("com.instagram.android"));//ins
        notificationConfig.setFlagEnable(8, notificationAppList.contains("com.pinterest"));//PIN
        notificationConfig.setFlagEnable(9, notificationAppList.contains("com.whatsapp"));//WhatsApp
        notificationConfig.setFlagEnable(10, notificationAppList.contains("jp.naver.line.android"));//Line
        notificationConfig.setFlagEnable(11, notificationAppList.contains("com.facebook.orca"));//Messen
        notificationConfig.setFlagEnable(13, notificationAppList.contains("com.skype.raider"));//Skype
        notificationConfig.setFlagEnable(14, notificationAppList.contains("com.tencent.androidqqmail") || notificationAppList.contains("com.google.android.gm"));//邮箱
        notificationConfig.setFlagEnable(15, notificationAppList.contains("org.telegram.messenger"));//Telegram
        notificationConfig.setFlagEnable(16, notificationAppList.contains("com.viber.voip"));//Viber
        notificationConfig.setFlagEnable(17, notificationAppList.contains("com.android.calendar"));//日历
        notificationConfig.setFlagEnable(18, notificationAppList.contains("com.snapchat.android"));//Snapchat
        notificationConfig.setFlagEnable(19, notificationAppList.contains("ai.botbrain.haike"));//Hike
        notificationConfig.setFlagEnable(20, notificationAppList.contains("com.google.android.youtube"));//Youtube
        notificationConfig.setFlagEnable(12, notificationAppList.contains("com.kakao.talk"));//KaKao
        notificationConfig.setFlagEnable(31, true);
        WristbandApplication.getWristbandManager().setNotificationConfig(notificationConfig).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

        // The age sent to the band is current year minus birth year, e.g. 2024 − 1990 = 34. A
        // birth year not earlier than the current one gives 0.
        int currYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        String[] split = UserOperationManager.get().getBirth().split("-");
        int birthday = Integer.parseInt(split[0]);
        if (currYear > birthday) {
            birthday = currYear - birthday;
        } else {
            birthday = 0;
        }
        //用户信息
        WristbandApplication.getWristbandManager().setUserInfo(
                UserOperationManager.get().getGander() == 0 ? false : true,
                birthday,
                UserOperationManager.get().getHeight(),
                UserOperationManager.get().getWeight()
        ).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

        //天气
        String weather_info = (String) SPUtils.get(mContext, "weather_info", "");
        // Weather is sent only when a cached weather_info JSON exists. It is parsed with Gson, and
        // its today values and daily forecasts are converted for the SDK.
        if (!TextUtils.isEmpty(weather_info)) {
            HeWeatherBean heWeatherBean = new Gson().fromJson(weather_info, HeWeatherBean.class);
            if (heWeatherBean != null) {
                String city = UserOperationManager.get().getServerUserInfo().getCity();
                // Temperatures and icon codes are numeric strings parsed with Integer.parseInt.
                int currentTemperature = Integer.parseInt(heWeatherBean.getTemp());
                int highTemperature = Integer.parseInt(heWeatherBean.getTempMax());
                int lowTemperature = Integer.parseInt(heWeatherBean.getTempMin());
                int weatherCode = Integer.parseInt(heWeatherBean.getIconCode());
                WeatherToday weatherToday = new WeatherToday();
                weatherToday.setCurrentTemperature(currentTemperature);
                weatherToday.setHighTemperature(highTemperature);
                weatherToday.setLowTemperature(lowTemperature);
                weatherToday.setWeatherCode(weatherCode);

                List<WeatherForecast> weatherForecastList = new ArrayList<>();
                for (int i = 0; heWeatherBean.getDaily() != null && i < heWeatherBean.getDaily().size(); i++) {
                    HeWeatherBean.HeWeatherDetail detail = heWeatherBean.getDaily().get(i);
                    WeatherForecast weatherForecast = new WeatherForecast();
                    weatherForecast.setWeatherCode(Integer.parseInt(detail.getIconCode()));
                    weatherForecast.setHighTemperature(detail.getTempMax());
                    weatherForecast.setLowTemperature(detail.getTempMin());
                    weatherForecastList.add(weatherForecast);
                }
                WristbandApplication.getWristbandManager().setWeather(city, System.currentTimeMillis(), weatherToday, weatherForecastList).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }

        // Firmware info is stored as in the byte path, but FIRMWARE_TYPE is not written here.
        SPUtils.getEditor(mContext, "FIRMWARE_INFO").putString("FIRMWARE_VERSION", versionName).putString("FIRMWARE_CODE", platformCode + "").apply();

        // The same bind-or-request decision as dealFirmwareInfo, always with device type 4 and
        // BLE_YDS_UUID_HUAJING.
        boolean isBind = (boolean) SPUtils.get(mContext, "bind_device2", false);
        LogUtil.d(TAG, "requestApi dealFirmwareInfo heTang isBind = " + isBind);
        if (!isBind && NetWorkUtils.isConnect(mContext)) {
            bindDevice(4, platformCode, BleConstants.BLE_YDS_UUID_HUAJING.toString(), UserOperationManager.get().getMac(), versionName);
        } else {
            requestDeviceAdapterInfo(4, platformCode);
        }
        //更新固件版本号
        updateFirmwareVersion(4, platformCode);
    }


    /**
     * Groups SDK heart readings by day, drops readings with identical time and value, recomputes
     * statistics, then saves and posts each day.
     */
    @Override
    public void dealHeTangHeartData(List<HeartRateData> heartRateDatas) {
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
                            // The day key is the parsed midnight of the reading's date, so all
                            // readings of one date meet in one record.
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
                                    if (heartData.getTimestamp() == detailTimestamp) {
                                        isSameData = true;

                                        List<HeartDetailData> heartDetailDataList = heartData.getHeartDetails();
                                        if (heartDetailDataList != null && heartDetailDataList.size() > 0) {


                                            boolean isHaveDetailData = false;
                                            for (int index = 0; index < heartDetailDataList.size(); index++) {
                                                HeartDetailData data = heartDetailDataList.get(index);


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
                                        // time holds the integer average, e.g. 70, 74 and 78 give
                                        // 74; the minimum is seeded by the first detail.
                                        int time = 0;
                                        int min = 0;
                                        int max = 0;
                                        int total = 0;
                                        for (int j = 0; j < heartDetailDataList.size(); j++) {
                                            HeartDetailData detailData = heartDetailDataList.get(j);
                                            int h = detailData.getHeart();


                                            if (j == 0 || min > h) min = h;
                                            if (max < h) max = h;

                                            total += h;
                                        }

                                        time = heartDetailDataList.size() == 0 ? 0 : total / heartDetailDataList.size();


                                        // heartRate takes the reading just processed.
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
                                heartData.setTimestamp(detailTimestamp);
                                heartData.setDateTimes(detailDate);
                                heartData.setDetailTimestamp(detailTimestamp);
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
                        return mModel.saveHeartDataToDao(heartData);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<HeartData>() {
                    @Override
                    public void accept(HeartData heartData) throws Exception {
                        LogUtil.i(TAG, "HeTang history heartData = " + heartData.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // The disposable is registered after the chain has been built and subscribed.
        addCompositeDisposable(disposable);
    }

    /**
     * Groups SDK blood pressure readings by day, recomputes minimum, maximum and average of both
     * pressures on merge, then saves and posts each day.
     */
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
                                                // Here the same time alone means a duplicate, even
                                                // if the pressures differ.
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


                                            // The first detail seeds both minimums.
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

    /**
     * Converts SDK oxygen readings into the app's OxygenData; both types share the simple name,
     * hence the full names. Readings are grouped by day with time-and-value duplicates dropped,
     * then saved and posted.
     */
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


                                            if (j == 0 || min > h) min = h;
                                            if (max < h) max = h;

                                            total += h;
                                        }


                                        // On a merged day the current value is the reading just
                                        // processed, with recomputed maximum, minimum and integer
                                        // average.
                                        time = hroxygenDetailList.size() == 0 ? 0 : total / hroxygenDetailList.size();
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

    /**
     * Each SDK sleep session with at least one item becomes one SleepData keyed by the date of its
     * last item's end. Sessions are saved one by one and nothing is posted.
     */
    @Override
    public void dealHeTangSleepData(List<com.htsmart.wristband2.bean.data.SleepData> sleepDatas) {
        Disposable disposable = Flowable.just(sleepDatas)
                .flatMapIterable(new Function<List<com.htsmart.wristband2.bean.data.SleepData>, Iterable<SleepData>>() {
                    @Override
                    public Iterable<SleepData> apply(List<com.htsmart.wristband2.bean.data.SleepData> sleepDatas) throws Exception {
                        List<SleepData> sleepDataList2 = new ArrayList<>();


                        for (com.htsmart.wristband2.bean.data.SleepData sleepDatas3 : sleepDatas) {
                            List<SleepItemData> sleepItemDatas = sleepDatas3.getItems();
                            if (sleepItemDatas != null && sleepItemDatas.size() > 0) {
                                SleepData sleepData = new SleepData();


                                // Timestamps are divided by 1000, like every other SDK time here.
                                // The fall-asleep text comes from the first item's start and the
                                // wake text from the last item's end.
                                long firstTimestamp = sleepItemDatas.get(0).getStartTime() / 1000;
                                String dataDateTime = DateUtils.millis2Time(firstTimestamp, "yyyy-MM-dd HH:mm:ss");
                                long lastTimestamp = sleepItemDatas.get(sleepItemDatas.size() - 1).getEndTime() / 1000;
                                String endDateTimer = DateUtils.millis2Time(lastTimestamp, "yyyy-MM-dd HH:mm:ss");
                                String detailDate = DateUtils.millis2Time(lastTimestamp, "yyyy-MM-dd");
                                long detailTimestamp = DateUtils.string2Millis(detailDate, "yyyy-MM-dd");


                                List<SleepDetailData> sleepDetailDataList = new ArrayList<>();


                                int deepSleepDuration = 0;
                                int lightSleepDuration = 0;
                                int awakeDuration = 0;
                                int awakeCount = 0;


                                for (int i = 0; i < sleepItemDatas.size(); i++) {

                                    SleepItemData sleepItemData = sleepItemDatas.get(i);


                                    long beginTimeStamp = sleepItemData.getStartTime() / 1000;
                                    String beginDataDateTime = DateUtils.millis2Time(beginTimeStamp, "yyyy-MM-dd HH:mm:ss");

                                    long endTimeStamp = sleepItemData.getEndTime() / 1000;
                                    String endDataDateTime = DateUtils.millis2Time(endTimeStamp, "yyyy-MM-dd HH:mm:ss");

                                    int mode = sleepItemData.getStatus();

                                    // An item's length is end minus start, narrowed to int.
                                    int time = (int) (endTimeStamp - beginTimeStamp);

                                    SleepDetailData sleepDetailData = new SleepDetailData();
                                    sleepDetailData.setBeginTime(beginTimeStamp);
                                    sleepDetailData.setEndTime(endTimeStamp);
                                    sleepDetailData.setBeginDateTimes(beginDataDateTime);
                                    sleepDetailData.setEndDateTimes(endDataDateTime);


                                    // wristband status 1 is deep sleep, 2 light sleep, anything else awake
                                    switch (mode) {

                                        case 1:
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


                                // Total counts light and deep; awake items add to awake time and
                                // count.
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

    /**
     * SDK step readings are grouped into one StepData per date with one detail per hour, and both
     * the day totals and the matching hour detail add each reading. Days are saved through
     * saveHeTangStepDetailDataToDao and nothing is posted.
     */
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
                            int timeHour = Integer.parseInt(hourStr);
                            // start of the hour the reading falls in
                            String realTimeStr = DateUtils.millis2Time(timeStamp, "yyyy-MM-dd HH");
                            realTimeStr += ":00:00";
                            // The hour start keys the detail, so a reading at 08:35 belongs to
                            // 08:00:00.
                            long realTimestamp = DateUtils.string2Millis(realTimeStr, "yyyy-MM-dd HH:mm:ss");

                            boolean isAdd = false;
                            boolean isSameDetail = false;
                            int detailIndex = 0;

                            StepData stepDataDao = new StepData();
                            List<StepDetailData> hrStepDetails = new ArrayList<>();


                            // A matching day reuses its record and detail list and adds the
                            // reading to the day totals at once.
                            for (int i = 0; i < stepDataList.size(); i++) {
                                StepData hrStepData = stepDataList.get(i);
                                if (hrStepData.getTimestamp() == longDate) {

                                    isAdd = true;
                                    stepDataDao = hrStepData;
                                    hrStepDetails = hrStepData.getStepDetails();
                                    hrStepData.setTotalStep(hrStepData.getTotalStep() + dataStep);
                                    hrStepData.setTotalCalorie(hrStepData.getTotalCalorie() + totalCalories);
                                    hrStepData.setTotalDistance(hrStepData.getTotalDistance() + totalDistance);
                                    break;
                                }
                            }


                            // A new day starts with this reading's totals; stepDataDao is appended
                            // to the list only after its details are set.
                            if (!isAdd) {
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


                            // A null detail list is replaced with an empty one.
                            if (hrStepDetails != null) {
                                for (int j = 0; j < hrStepDetails.size(); j++) {
                                    StepDetailData hrStepDetailData = hrStepDetails.get(j);
                                    if (hrStepDetailData.getTimestamp() == realTimestamp) {

                                        isSameDetail = true;
                                        detailIndex = j;
                                        break;
                                    }
                                }
                            } else {
                                hrStepDetails = new ArrayList<>();
                            }


                            // Readings at 08:05 with 100 steps and at 08:35 with 50 give one
                            // hour-8 detail of 150.
                            if (!isSameDetail) {
                                StepDetailData currentStepDetail = new StepDetailData();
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
                            if (!isAdd) {
                                stepDataList.add(stepDataDao);
                            }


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

    /**
     * Converts each SDK sport into a SportDetailData with per-item detail strings, saves all in
     * one call, and posts the first saved item.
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
                        // Distance is multiplied by 1000, so 1.2 becomes 1200.
                        detailData.setDistance(distance * 1000);
                        detailData.setDuration(duration);

                        detailData.setDeviceType(0);
                        detailData.setAltitude(0);
                        detailData.setPauseNumber(0);
                        detailData.setPauseTime(0);
                        detailData.setUpload(false);
                        // SDK sport types map to app types: 1→11, 5→2, 9→3, 13→1, 17→4, 21→10,
                        // 25→18, 29→9, 33→17, 37→23, 41→14, 45→16, 49→8, and anything else to 0.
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
                        // Stride = distance × 1000 / steps × 100, truncated, so 1.2 and 1600 steps
                        // give 1200 / 1600 × 100 = 75. Cadence = steps × 60 / duration, so 1600
                        // steps in 600 s give 160.
                        detailData.setStride(sportData.getSteps() == 0 ? 0 : (int)(sportData.getDistance() * 1000 / sportData.getSteps() * 100));
                        detailData.setCadence(sportData.getDuration() == 0 ? 0 : (sportData.getSteps() * 60 / sportData.getDuration()));

                        // Speed = distance × 3600 / duration, e.g. 1.2 over 600 s gives 7.2.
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
                        // Per-item strings are built side by side and comma-separated. Step detail
                        // entries carry a running time that starts at the sport start and advances
                        // by each item's duration.
                        List<SportItem> sportItemList = sportData.getItems();
                        float tempDistance = 0.0f;
                        float tempDuration = 0.0f;
                        for (int i = 0; i < sportItemList.size(); i++) {
                            SportItem sportItem = sportItemList.get(i);
                            int step = sportItem.getSteps();
                            float sportCalorie = sportItem.getCalories();
                            float sportDis = sportItem.getDistance();
                            float heartrate = sportItem.getHeartRate();
                            LogUtil.d(TAG, "sportItem step = " + step + " ; calorie = " + sportCalorie + " ; distance = " + sportDis + " ; duration = " + sportItem.getDuration());
                            int tempSportDuration = sportItem.getDuration() - 0;
                            // sportDate is advanced by the item's duration before the entry is
                            // written, so the first entry already shows the end of the first item.
                            sportDate =  sportDate + tempSportDuration;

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

                            stepDetailTemp.append(sportDate).append("|").append(step).append("|").append(sportDis * 1000);
                            heartrateDetailTemp.append(heartrate);
                            calorieDetailTemp.append(sportCalorie);

                            strideDetailTemp.append(step == 0 ? 0 : (int)(sportDis * 1000 / step * 100));
                            // Item cadence = steps / (item seconds / 60), e.g. 90 steps in 30 s
                            // give 180. The guard tests the whole sport's duration, not the
                            // item's.
                            cadenceDetailTemp.append(duration == 0 ? 0 : (int) (step / (tempSportDuration * 1.0 / 60.0)));

                            tempDistance += sportDis;
                            tempDuration += tempSportDuration;
                            // one speed/pace entry per kilometre, plus the remainder at the end
                            if (tempDistance >= 1) {
                                if (speedDetailTemp.length() > 0) {
                                    speedDetailTemp.append(",");
                                }
                                if (paceDetailTemp.length() > 0) {
                                    paceDetailTemp.append(",");
                                }
                                // The speed entry is distance × 3600 / accumulated seconds, so
                                // 1.05 after 360 s gives 10.5. The pace comes from
                                // Utils.getCurrentPace, and both accumulators then restart at 0.
                                speedDetailTemp.append(tempDistance * 3600 / tempDuration);
                                paceDetailTemp.append(Utils.getCurrentPace((long) tempDuration, tempDistance * 1000));

                                tempDuration = 0.0f;
                                tempDistance = 0.0f;
                            } else {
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

                        // The finished strings are stored on the record; with no items every
                        // string stays empty.
                        detailData.setStepDetail(stepDetailTemp.toString());
                        detailData.setHeartDetails(heartrateDetailTemp.toString());
                        detailData.setCalorieDetails(calorieDetailTemp.toString());
                        detailData.setSpeedDetails(speedDetailTemp.toString());
                        detailData.setPaceDetails(paceDetailTemp.toString());

                        detailData.setStrideDetails(strideDetailTemp.toString());
                        detailData.setStepFrequencyDetails(cadenceDetailTemp.toString());

                        sportDetailList.add(detailData);
                    }

                    return mModel.saveSportDetailToDao(sportDetailList);
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(list -> {
                    if (list != null && list.size() > 0) {
                        LogUtil.i(TAG, "HeTang sport history  = " + list.get(0).toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", list.get(0)));
                    }
                }, throwable -> {
                }));
    }

    /**
     * Joins the ECG sample values into one comma-separated string and saves an EcgReportData with
     * the user's height and weight; nothing is posted.
     */
    @Override
    public void dealHeTangEcgData(EcgData ecgData) {
        addCompositeDisposable(Flowable.just(ecgData).map(ecgData1 -> {
            EcgReportData ecgReportData = new EcgReportData();
            long ecgDate = ecgData1.getTimeStamp() / 1000;
            // The timestamp is converted from milliseconds to seconds before formatting.
            String currentDate = com.weldevo.zd.tool.DateUtils.millis2Time(ecgDate, "yyyy-MM-dd HH:mm:ss");
            StringBuilder stringBuilder = new StringBuilder();
            final List<Integer> items = ecgData1.getItems();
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
            // The average heart rate is set to 0 on this path.
            ecgReportData.setAvgHeart(0);
            ecgReportData.setDetails(stringBuilder.toString());

            return mModel.saveEcgReportData(ecgReportData);
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(ecgReportData -> {

        }, throwable -> {

        }));
    }

    /**
     * Stores the SDK's today totals as a day record without hourly detail.
     * receive_response_step_data is posted from inside the map, before the subscriber runs.
     */
    @Override
    public void dealHeTangTodayTotalData(TodayTotalData todayTotalData) {
        addCompositeDisposable(Flowable.just(todayTotalData).map(todayTotalData1 -> {
            String currentDateTimes = DateUtils.millis2Time(todayTotalData.getTimeStamp() / 1000, "yyyy-MM-dd");
            final long currentDate = DateUtils.string2Millis(currentDateTimes, "yyyy-MM-dd");
            int total_step = todayTotalData.getStep();
            // Calorie and distance are divided by 1000 and kept to two decimals, e.g. 123456
            // becomes 123.46.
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

            EventBus.getDefault().post(new MessageEvent("receive_response_step_data", totalStepData));
            return true;
        }).compose(RxUtil.rxSchedulerHelper()).subscribe(aBoolean -> {

        }, throwable -> {

        }));
    }

    /**
     * Converts every SDK alarm, keeping its alarm id as the record id, and hands the list with the
     * current uid and mac to the model; nothing is posted.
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
                alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d",hour) + ":"
                        + String.format(Locale.ENGLISH, "%02d",minute));
                alarmClockData.setAlarm_time(year + "-"
                        + String.format(Locale.ENGLISH, "%02d",month) + "-"
                        + String.format(Locale.ENGLISH, "%02d",day) + " "
                        + String.format(Locale.ENGLISH, "%02d",hour) + ":"
                        + String.format(Locale.ENGLISH, "%02d",minute));
                alarmClockData.setId((long) wristbandAlarm.getAlarmId());
                // Type is "1" for an enabled alarm and "0" otherwise.
                alarmClockData.setType(wristbandAlarm.isEnable() ? "1" : "0");
                alarmClockData.setRemind("");
                alarmClockData.setUpload("");

                // The repeat value is kept as the full binary string of its byte, without the
                // seven-character cut used for byte-frame alarms.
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

    /**
     * Delegates straight to the model and runs on the calling thread.
     */
    @Override
    public void deleteHeTangTodayData() {
        mModel.deleteHeTangTodayData();
    }

    /**
     * Sends the device mac to the server with the stored token and stores the returned amz_
     * settings.
     */
    @Override
    public void verifyAmzMac(String mac) {

        String token = UserOperationManager.get().getToken();
        addCompositeDisposable(mModel.verifyAmzMac(token, mac)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(amzMacBeanBaseEntity -> {
                    // Only a successful response with data updates the amz_ preferences. Shop and
                    // merchant ids are written only when present, and banners only when non-empty,
                    // as JSON.
                    if (amzMacBeanBaseEntity.isSuccess()) {
                        AmzMacBean amzMacBean = amzMacBeanBaseEntity.getData();
                        if (amzMacBean != null) {
                            SharedPreferences.Editor amazonEditor = SPUtils.getEditor(mContext);
                            if (amzMacBean.getAmzShopId() != null) {
                                amazonEditor.putString("amz_shop_id", amzMacBean.getAmzShopId() + "");
                            }
                            if (amzMacBean.getAmzMerchantId() != null) {
                                amazonEditor.putString("amz_merchant_id", amzMacBean.getAmzMerchantId() + "");
                            }
                            amazonEditor.putBoolean("amz_bind_email", amzMacBean.isBindEmail());

                            List<AmazonBanner> banners = amzMacBean.getBanners();
                            if (banners != null && banners.size() > 0) {
                                Gson gson = new Gson();
                                String json = gson.toJson(banners);
                                amazonEditor.putString("amz_banners", json);
                            }

                            amazonEditor.apply();

                        }

                    }

                    // The same completion event is posted after success, failure and error alike,
                    // so each call produces exactly one event.
                    EventBus.getDefault().post(new MessageEvent("receive_amazon_mac"));
                }, throwable -> {
                    EventBus.getDefault().post(new MessageEvent("receive_amazon_mac"));
                }));
    }

    /**
     * Sends the FRK bind parameters to the server and passes the returned key to the watch, or
     * runs the bind-failure cleanup.
     */
    @Override
    public void requestDeviceAuth(String mac, String randomNumber, String matchNumber, String sign, String timeStamp) {
        Log.i(TAG,"mac = " + mac + " randomNumber = " + randomNumber
                +" matchNumber = " + matchNumber + " sign = " + sign + " timeStamp = " + timeStamp);
        // Without a network connection the user is told to connect and no request is made.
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
                    // On success the returned hex string is decoded to bytes and handed to
                    // getWatchSessionKey on the ATK command sender. A failed response or an error
                    // runs handlerFRKBindFail.
                    if (deviceAuthBeanBaseEntity.isSuccess()) {
                        String data = deviceAuthBeanBaseEntity.getData();

                        byte[] bytes = HexUtil.hexStringToBytes(data);
                        BleProfileManager.getInstance().getAtkSendCommand().getWatchSessionKey(bytes);

                    } else {
                        handlerFRKBindFail();
                    }

                }, throwable -> {
                    handlerFRKBindFail();
                }));
    }

    /**
     * Decodes the FRK firmware payload, stores version and code, then binds or requests adapter
     * info as the byte path does.
     */
    @Override
    public void dealFRKFirmwareInfo(ATK_L1Bean atkL1Bean) {
        // Payload bytes 0 to 2 are the version parts, as in "1.2.3"; byte 3 is copied but not
        // used.
        byte[] l2Payload = atkL1Bean.getL2Payload();
        byte[] versionByte = new byte[4];
        System.arraycopy(l2Payload,0,versionByte,0,4);
        String versionStr = versionByte[0] + "." + versionByte[1] + "." + versionByte[2];
        LogUtil.i(getClass(), "固件信息版本: " + versionStr);

        byte[] deviceCodeByte = new byte[4];
        System.arraycopy(l2Payload,4,deviceCodeByte,0,4);
        // The device code is read from the next four bytes with Utils.lsbBytesToShort.
        int deviceCode = Utils.lsbBytesToShort(deviceCodeByte, 0);
        LogUtil.i(getClass(), "手环序列号：" + deviceCode);

        // Stored under the same FIRMWARE_INFO keys as dealFirmwareInfo, without FIRMWARE_TYPE.
        SPUtils.getEditor(mContext, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", versionStr)
                .putString("FIRMWARE_CODE", String.valueOf(deviceCode))
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_device_version"));

        int deviceType = BleProfileManager.getInstance().getDeviceType();
        boolean isBindSucceed = (boolean) SPUtils.get(mContext, "bind_device2", false);
        LogUtil.d(TAG, "requestApi dealFirmwareInfo frk isBind = " + isBindSucceed);
        // The same bind-or-request decision, using RX_SERVICE_FRK_UUID for binding.
        if (!isBindSucceed && NetWorkUtils.isConnect(mContext)) {
            bindDevice(deviceType, deviceCode, BleConstants.RX_SERVICE_FRK_UUID.toString()
                    , UserOperationManager.get().getMac(), versionStr);
        } else {
            requestDeviceAdapterInfo(deviceType, deviceCode);
        }

        updateFirmwareVersion(deviceType, deviceCode);
    }

    /**
     * Splits the FRK configuration payload into settings blocks and hands each to the same deal
     * method the byte configuration frame uses.
     */
    @Override
    public void dealFRKBraceletConfiguration(ATK_L1Bean atkL1Bean) {
        byte[] l2Payload = atkL1Bean.getL2Payload();

        // The payload has no header: alarms 0-24, sedentary 25-32, user 33-40, mode 41,
        // do-not-disturb 42-46, heart detection 47-52, system 53-56, water 57-64, four unread
        // bytes 65-68, goal 69-72 and gesture 73-75. Hence at least 76 bytes are required.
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

            System.arraycopy(l2Payload,69,targetUserHeightData,0,4);
            dealGoalData(targetUserHeightData);

            System.arraycopy(l2Payload,73,targetGestureData,0,3);
            dealGestureData(targetGestureData);
        }
    }

    /**
     * Stores FRK realtime totals for today and posts the saved record.
     */
    @Override
    public void dealFRKRealStepData(ATK_L1Bean atkL1Bean) {
        byte[] l2Payload = atkL1Bean.getL2Payload();
        if (l2Payload == null || l2Payload.length == 0) {
            return;
        }

        addCompositeDisposable(Flowable.just(l2Payload).map(bytes -> {
            // Steps, calorie and distance are little-endian ints at 0, 4 and 8. The last two are
            // divided by 1000 after rounding, e.g. 52300 gives 52.3.
            int stepCount = Utils.lsbBytesToInt(bytes, 0);
            int calorie = Utils.lsbBytesToInt(bytes, 4);
            int distance = Utils.lsbBytesToInt(bytes, 8);
            double finalCalorie = Utils.decimalTo2(calorie, 3) / 1000;
            double finalDistance = Utils.decimalTo2(distance, 3) / 1000;

            LogUtil.i(TAG, "ble 实时步数 = " + stepCount + " ; 实时距离 = " + finalDistance + " ; 实时卡路里 = " + finalCalorie);
            // Keyed by today's date like the other realtime step paths.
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

    /**
     * Stores a single FRK realtime heart reading for today, optionally syncs it to Google Fit, and
     * posts it.
     */
    @Override
    public void dealFRKRealHeartData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) return;
        // Byte 0 is the heart rate; zero is dropped before any work is scheduled.
        int heartRate = mContentByte[0] & 0xff;
        if (heartRate > 0) {
            addCompositeDisposable(Flowable
                    .just(mContentByte)
                    .map(bytes -> {
                        LogUtil.i(TAG, "实时心率 ： " + heartRate);
                        String mac = UserOperationManager.get().getMac();
                        long saveTime = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        long detailSaveTime = System.currentTimeMillis() / 1000;
                        HeartData heartData = new HeartData();
                        heartData.setMid(UserOperationManager.get().getUid());
                        heartData.setMacAddress(mac);
                        heartData.setAvgHeart(heartRate);
                        heartData.setMaxHeart(heartRate);
                        heartData.setMinHeart(heartRate);
                        heartData.setHeartRate(heartRate);
                        heartData.setUpload(false);
                        heartData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        heartData.setTimestamp(saveTime);
                        heartData.setDetailTimestamp(saveTime);

                        HeartDetailData realHeartRate = new HeartDetailData();
                        realHeartRate.setHeart(heartRate);
                        realHeartRate.setDateTimes(DateUtils.millis2Time(detailSaveTime, "yyyy-MM-dd HH:mm:ss"));
                        realHeartRate.setTimestamp(detailSaveTime);
                        realHeartRate.setDetailTimestamp(saveTime);
                        realHeartRate.setUpload(false);
                        List<HeartDetailData> heartDetailDataList = new ArrayList<>();
                        heartDetailDataList.add(realHeartRate);

                        // When GoogleFitUtil reports Google Fit is available, the detail is also
                        // synced there before the local save.
                        if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                            GoogleFitUtil.getInstance(BaseApp.getInstance()).syncRateToGoogleFit(heartDetailDataList);

                        heartData.setHeartDetails(heartDetailDataList);

                        return mModel.saveHeartDataToDao(heartData);
                    })
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribe(data -> {
                        LogUtil.d(TAG, "real heart = " + data.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", data));
                    }, throwable -> {
                    }));
        }
    }

    @Override
    public void dealFRKRealBloodData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) return;
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    int bloodSbp = mContentByte[0] & 0xff;
                    int bloodDbp = mContentByte[1] & 0xff;
                    LogUtil.i(TAG, "实时收缩压 = " + bloodSbp + " ; 实时舒张压 = " + bloodDbp);
                    // Byte 0 is systolic and byte 1 diastolic. When both are zero the map returns
                    // null, which ends the chain, so nothing is saved or posted.
                    if (!(bloodSbp == 0 && bloodDbp == 0)) {
                        String mac = UserOperationManager.get().getMac();
                        long saveTime = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        long detailSaveTime = System.currentTimeMillis() / 1000;
                        BloodData bloodData = new BloodData();
                        bloodData.setMid(UserOperationManager.get().getUid());
                        bloodData.setMacAddress(mac);
                        bloodData.setAvgDBP(bloodDbp);
                        bloodData.setMaxDBP(bloodDbp);
                        bloodData.setMinDBP(bloodDbp);
                        bloodData.setAvgSBP(bloodSbp);
                        bloodData.setMaxSBP(bloodSbp);
                        bloodData.setMinSBP(bloodSbp);
                        bloodData.setUpload(false);
                        bloodData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        bloodData.setTimestamp(saveTime);
                        bloodData.setBloodDetailTimestamp(saveTime);

                        BloodDetailData realBlood = new BloodDetailData();
                        realBlood.setDBP(bloodDbp);
                        realBlood.setSBP(bloodSbp);
                        realBlood.setDateTimes(DateUtils.millis2Time(detailSaveTime, "yyyy-MM-dd HH:mm:ss"));
                        realBlood.setTimestamp(detailSaveTime);
                        realBlood.setBloodDetailTimestamp(saveTime);
                        realBlood.setUpload(false);
                        List<BloodDetailData> bloodDetailDataList = new ArrayList<>();
                        bloodDetailDataList.add(realBlood);

                        if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                            GoogleFitUtil.getInstance(BaseApp.getInstance()).syncBpToGoogleFit(bloodDetailDataList);

                        bloodData.setBloodDetails(bloodDetailDataList);
                        return mModel.saveBloodDataToDao(bloodData);
                    }
                    return null;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(data -> {
                    if (data != null) {
                        LogUtil.d(TAG, "real blood = " + data.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", data));
                    }
                }, throwable -> {
                }));
    }

    /**
     * Stores a single FRK realtime oxygen reading for today, optionally syncs it to Google Fit,
     * and posts it.
     */
    @Override
    public void dealFRKRealOxygenData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) return;
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    // Byte 0 is the oxygen value; zero returns null and the chain ends without
                    // posting.
                    int oxygen = mContentByte[0] & 0xff;
                    LogUtil.i(TAG, "实时血氧 ： " + oxygen);
                    if (oxygen != 0) {
                        String mac = UserOperationManager.get().getMac();
                        long saveTime = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
                        long detailSaveTime = System.currentTimeMillis() / 1000;
                        OxygenData oxygenData = new OxygenData();
                        oxygenData.setMid(UserOperationManager.get().getUid());
                        oxygenData.setMacAddress(mac);
                        oxygenData.setOxygen(oxygen);
                        oxygenData.setAvgOxygen(oxygen);
                        oxygenData.setMinOxygen(oxygen);
                        oxygenData.setMaxOxygen(oxygen);
                        oxygenData.setUpload(false);
                        oxygenData.setDateTimes(DateUtils.getCurrentDate(new Date()));
                        oxygenData.setTimestamp(saveTime);
                        oxygenData.setOxygenDetailTimestamp(saveTime);

                        OxygenDetailData realOxygen = new OxygenDetailData();
                        realOxygen.setOxygen(oxygen);
                        realOxygen.setDateTimes(DateUtils.millis2Time(detailSaveTime, "yyyy-MM-dd HH:mm:ss"));
                        realOxygen.setTimestamp(detailSaveTime);
                        realOxygen.setOxygenDetailTimestamp(saveTime);
                        realOxygen.setUpload(false);
                        List<OxygenDetailData> oxygenList = new ArrayList<>();
                        oxygenList.add(realOxygen);

                        if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                            GoogleFitUtil.getInstance(BaseApp.getInstance()).syncOxygenToGoogleFit(oxygenList);

                        oxygenData.setOxygenDetailDataList(oxygenList);

                        return mModel.saveOxygenDataToDao(oxygenData);
                    }
                    return null;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(data -> {
                    if (data != null) {
                        LogUtil.d(TAG, "real oxygen = " + data.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", data));
                    }
                }, throwable -> {
                }));
    }

    /**
     * Decodes one day of FRK hourly running totals with the same layout and estimates as
     * dealNewHistoryStepData, syncs the hours to Google Fit when available, saves the day and
     * posts it. No scheduler is applied, so the work runs on the calling thread.
     */
    @Override
    public void dealFRKNewHistoryStepData(ATK_L1Bean presentL1Bean) {
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) {
            LogUtil.d(TAG, "length is null");
            return;
        }
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    String stepRecYear = String.format(Locale.ENGLISH, "20%02d", mContentByte[5] & 0xff);
                    LogUtil.v(TAG, "run year =" + stepRecYear);
                    String stepRecMonth = String.format(Locale.ENGLISH, "%02d", mContentByte[6] & 0xff);
                    LogUtil.v(TAG, "run mouth =" + stepRecMonth);
                    String stepRecDay = String.format(Locale.ENGLISH, "%02d", mContentByte[7] & 0xff);
                    LogUtil.v(TAG, "run day =" + stepRecDay);
                    String stepRecHour = String.format(Locale.ENGLISH, "%02d", mContentByte[8] & 0xff);
                    LogUtil.v(TAG, "run hour =" + stepRecHour);

                    //获取当前手环上传的数据
                    int[] oneDayStep = new int[24];
                    byte[] stepByteArray = new byte[4];
                    int stepDataIndex = 0;
                    int temp = 0;

                    // Groups end at indices divisible by 4, from 12 to 104. Each running total is
                    // turned into an hourly increment; adding the increment to temp leaves temp
                    // equal to the highest total so far.
                    for (int i = 9; i < 105; i++) {
                        if (i % 4 == 0) {
                            stepByteArray[3] = mContentByte[i];
                            stepByteArray[2] = mContentByte[i - 1];
                            stepByteArray[1] = mContentByte[i - 2];
                            stepByteArray[0] = mContentByte[i - 3];
                            stepDataIndex++;
                            int goal = Utils.byteArrayToInt(stepByteArray);           //实际步数
                            // A lower total than before gives 0 for that hour, so totals 100, 80,
                            // 150 give increments 100, 0, 50.
                            if (goal < temp) {
                                goal = temp;
                            }
                            goal = goal - temp;
                            oneDayStep[stepDataIndex - 1] = goal;
                            temp += goal;
                        }
                    }

                    String currentStepTime = stepRecYear + "-" + stepRecMonth + "-" + stepRecDay;
                    long binTime = DateUtils.string2Millis(currentStepTime);
                    StepData hourToDayData = new StepData();
                    List<StepDetailData> hourStepList = new ArrayList<>();
                    String mac = UserOperationManager.get().getMac();

                    int allStep = 0;
                    double allCalorie = 0;
                    double allDistance = 0;
                    // 这里先将 数据获取， 然后各个时段数据相加

                    //保存实际步数，每小时的步数减去总步数（就是实际步数）per 小时的步数
                    for (int goalTime = 0; goalTime < 24; goalTime++) {
                        StepDetailData hourStepData = new StepDetailData();
                        int goal = oneDayStep[goalTime];
                        String binTimeDate = stepRecYear + "-" + stepRecMonth + "-" + stepRecDay + " "
                                + String.format(Locale.ENGLISH, "%02d", goalTime) + ":00:00";
                        long time = DateUtils.string2Millis(binTimeDate);
                        hourStepData.setTimestamp(time);
                        hourStepData.setStepDetailTimestamp(binTime);
                        hourStepData.setDateTimes(binTimeDate);

                        LogUtil.d(TAG, "oneDayStep--实际步数增量 ---- " + goal);
                        double calorie = 0;
                        double distance;
                        int height = 175;
                        int weight = 60;
                        boolean sex = true;

                        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo(); //获取当前用户的基础数据

                        if (null != userInfo) {
                            if (userInfo.getHeight() >= 120)
                                height = userInfo.getHeight();
                            weight = userInfo.getWeight();
                            sex = userInfo.getGender() == 1;
                        }

                        if (goal > 0) {
                            // Calories use the same formula as the byte path: 500 steps at 70 kg
                            // give 500 × (55 × 0.000693 + 0.005895) = 500 × 0.04401 ≈ 22.005.
                            calorie = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f",
                                    goal * ((weight - 15.0F) * 0.000693 + 0.005895)));//千卡
                        }

                        double heightD = (float) height;
                        // stepsPerKM holds the estimated stride in cm, 0.415 or 0.413 × height.
                        // For a woman of 160 cm, 2000 steps give 2000 × 66.08 / 100000 ≈ 1.322.
                        double stepsPerKM = (sex ? 0.415 : 0.413) * heightD;
                        distance = goal * stepsPerKM / 100000.0;

                        double realSteps = goal;
                        // Distance is rounded to three decimals before being summed, so the day
                        // total is the sum of the rounded hours.
                        String mileage = String.format(Locale.ENGLISH, "%.3f", distance);

                        allStep += realSteps;
                        allCalorie += calorie;
                        allDistance += Double.parseDouble(mileage);


                        if (realSteps > 0) {
                            hourStepData.setRealStep((int) realSteps);
                            hourStepData.setRealCalorie(Utils.decimalTo2(calorie, 3));
                            hourStepData.setRealDistance(Utils.decimalTo2(Double.parseDouble(mileage), 3));
                            hourStepData.setHour(goalTime);
                            hourStepList.add(hourStepData);

                            LogUtil.d(TAG, "run step hasStepTemp = 0 ; time = " + time + " ;  binTime = " + time + " ; goal = " + goal);
                            LogUtil.d(TAG, "run goal = " + goal + "  time = " + goalTime);
                        }
                    }

                    hourToDayData.setDeviceType(2);
                    hourToDayData.setStepDetailTimestamp(binTime);
                    hourToDayData.setMacAddress(mac);
                    hourToDayData.setMid(UserOperationManager.get().getUid());
                    hourToDayData.setDateTimes(currentStepTime);
                    hourToDayData.setTimestamp(binTime);               // 记录的是当前天凌晨的时间戳
                    hourToDayData.setTotalStep(allStep);
                    hourToDayData.setTotalCalorie(Utils.decimalTo2(allCalorie, 3));
                    hourToDayData.setTotalDistance(Utils.decimalTo2(allDistance, 3));
                    hourToDayData.setStepDetails(hourStepList);

                    // When Google Fit is available the hourly details are synced before saving.
                    if (GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit())
                        GoogleFitUtil.getInstance(BaseApp.getInstance()).syncStepToGoogleFit(hourStepList);

                    return mModel.saveBleHistoryStepDataToDao(hourToDayData);
                })
                .subscribe(data -> {
                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", data));
                    LogUtil.i(TAG, "stepData = " + data.toString());
                }, throwable -> {
                }));
    }


    /**
     * Decodes one night of FRK sleep, dating each segment on the start day or the following day,
     * and saves one SleepData keyed by the following day. No scheduler is applied, so the work
     * runs on the calling thread.
     */
    @Override
    public void dealFRKHistorySleepData(ATK_L1Bean presentL1Bean) {
        // Payload bytes 0-2 are the start date (year within 2000, month, day). They are followed
        // from byte 3 by 3-byte records of mode, hour and minute, each starting a segment that
        // ends at the next record.
        byte[] mContentByte = presentL1Bean.getL2Payload();
        if (null == mContentByte || mContentByte.length == 0) return;
        addCompositeDisposable(Flowable
                .just(mContentByte)
                .map(bytes -> {
                    String mac = UserOperationManager.get().getMac();
                    // Record count: a 15-byte payload gives (15 − 3) / 3 = 4 records and 3
                    // segments.
                    int count = (mContentByte.length - 3) / 3;



                    SleepData sleepData = new SleepData();
                    String sleepBeginDay = String.format(Locale.ENGLISH, "20%02d", mContentByte[0] & 0xff)
                            + "-" + String.format(Locale.ENGLISH, "%02d", mContentByte[1] & 0xff)
                            + "-" + String.format(Locale.ENGLISH, "%02d", mContentByte[2] & 0xff);
                    LogUtil.d(TAG, "sleepBeginDay = " + sleepBeginDay);
                    Calendar calendar = Calendar.getInstance(); //得到日历
                    // If the date fails to parse, the calendar keeps the current time, so the end
                    // day is tomorrow relative to now.
                    try {
                        Date dt = simpleDateFormatDay.parse(sleepBeginDay);
                        Objects.requireNonNull(dt);
                        calendar.setTime(dt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    //时间戳（以 秒 为单位）
                    long sleepSaveTimestampEnd = calendar.getTime().getTime() / 1000;
                    String sleepEndDay = simpleDateFormatDay.format(calendar.getTime());
                    LogUtil.d(TAG, "sleepEndDay = " + sleepEndDay);
                    String fallSleepTime = "";
                    String awakeTime = "";
                    int awakeCount = 0;
                    int sleepLightDuration = 0;
                    int sleepDeepDuration = 0;
                    int sleepAwakeDuration = 0;
                    List<SleepDetailData> sleepDetailDataList = new ArrayList<>();
                    boolean isNextDay = false;
                    byte[] timeByteOne = new byte[3];
                    byte[] timeByteTwo = new byte[3];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(mContentByte, 3 + i * 3, timeByteOne, 0, 3);          // 开始时间和深度
                        // The last record has no successor and only closes the previous segment.
                        if (i + 1 != count) {                            // 最后一条结束时间没有
                            SleepDetailData sleepDetailData = new SleepDetailData();
                            System.arraycopy(mContentByte, 3 + (i + 1) * 3, timeByteTwo, 0, 3); // 结束时间和深度

                            int deep = timeByteOne[0];
                            byte bHour = timeByteOne[1];
                            byte bMin = timeByteOne[2];
                            int eHour = timeByteTwo[1];
                            int eMin = timeByteTwo[2];
                            String sleepBeginTime = String.format(Locale.ENGLISH, "%02d", (int) bHour) + ":" + String.format(Locale.ENGLISH, "%02d", (int) bMin);
                            String sleepEndTime = String.format(Locale.ENGLISH, "%02d", eHour) + ":" + String.format(Locale.ENGLISH, "%02d", eMin);
                            LogUtil.d(TAG, "sleepBeginTime = " + sleepBeginTime + " ; sleepEndTime = " + sleepEndTime + " ; mode = " + deep);

                            if (i == 0) {
                                fallSleepTime = sleepBeginDay + " " + sleepBeginTime;
                            }
                            if (i + 2 == count) {
                                awakeTime = sleepEndDay + " " + sleepEndTime;
                            }

                            // isNextDay becomes true once a segment crosses midnight (start hour
                            // above end hour, e.g. 23:30 to 01:00) or once a non-crossing segment
                            // starts at hour 12 or earlier. isBaseToday marks only the crossing
                            // segment, which begins on the start day and ends on the end day.
                            // Segments before the switch use the start day; those after it use the
                            // end day.
                            boolean isBaseToday = false;
                            if (!isNextDay)                //判断是否是下一天的数据
                            {
                                if (bHour > eHour) {
                                    isNextDay = true;
                                    isBaseToday = true;
                                } else {
                                    if (bHour > 12)
                                    {
                                        isBaseToday = false;
                                    } else {
                                        isNextDay = true;
                                    }
                                }
                            }

                            // Hour 24 is written as 00. An end hour of 24 also forces the end onto
                            // the end day, so 23:50 to 24:10 ends at 00:10 the next day.
                            if (bHour == 24) {
                                sleepBeginTime = "00:" + String.format(Locale.ENGLISH, "%02d", (int) bMin);
                            }

                            String sleepDetailBeginDate = (isBaseToday || !isNextDay ? sleepBeginDay : sleepEndDay) + " " + sleepBeginTime + ":00";

                            if (eHour == 24) {
                                isNextDay = true;
                                sleepEndTime = "00:" + String.format(Locale.ENGLISH, "%02d", eMin);
                            }
                            String sleepDetailEndDate = (isBaseToday || isNextDay ? sleepEndDay : sleepBeginDay) + " " + sleepEndTime + ":00";

                            LogUtil.d(TAG, "sleepDetailBeginDate = " + sleepDetailBeginDate + " ; sleepDetailEndDate = " + sleepDetailEndDate);
                            long sleepBeginTimestamp = DateUtils.string2Millis(sleepDetailBeginDate, "yyyy-MM-dd HH:mm:ss");
                            long sleepEndTimestamp = DateUtils.string2Millis(sleepDetailEndDate, "yyyy-MM-dd HH:mm:ss");
                            long sleepDurationTemp = sleepEndTimestamp - sleepBeginTimestamp;
                            // Segments without positive length are skipped. Mode 0 is awake and
                            // counts a wake-up, 1 is light, and anything else is deep.
                            if (sleepDurationTemp > 0) {
                                if (deep == 0) {
                                    awakeCount++;
                                    sleepAwakeDuration += sleepDurationTemp;
                                } else if (deep == 1) {
                                    sleepLightDuration += sleepDurationTemp;
                                } else {
                                    sleepDeepDuration += sleepDurationTemp;
                                }

                                sleepDetailData.setBeginTime(sleepBeginTimestamp);
                                sleepDetailData.setEndTime(sleepEndTimestamp);
                                sleepDetailData.setSleepBeginMode(deep);
                                sleepDetailData.setSleepDuration(sleepDurationTemp);
                                sleepDetailData.setSleepDetailTimestamp(sleepSaveTimestampEnd);
                                sleepDetailData.setBeginDateTimes(sleepDetailBeginDate);
                                sleepDetailData.setEndDateTimes(sleepDetailEndDate);
                                LogUtil.d(TAG, "sleepDetailData = " + sleepDetailData.toString());
                                sleepDetailDataList.add(sleepDetailData);
                            }
                        }
                    }


                    int sleepDuration = sleepLightDuration + sleepDeepDuration;
                    // The record's fields are filled only when some light or deep sleep was found;
                    // otherwise a bare SleepData is still passed to the model and posted.
                    if (sleepDuration > 0) {
                        sleepData.setMid(UserOperationManager.get().getUid());
                        sleepData.setMacAddress(mac);
                        sleepData.setTimestamp(sleepSaveTimestampEnd);
                        sleepData.setDateTimes(sleepEndDay);
                        sleepData.setSleepDetailTimestamp(sleepSaveTimestampEnd);
                        sleepData.setFallSleepTime(fallSleepTime);
                        sleepData.setAwakeTime(awakeTime);
                        sleepData.setLightSleepDuration(sleepLightDuration);
                        sleepData.setDeepSleepDuration(sleepDeepDuration);
                        sleepData.setAwakeDuration(sleepAwakeDuration);
                        sleepData.setTotalSleepDuration(sleepDuration);
                        sleepData.setAwakeCount(awakeCount);
                        sleepData.setSleepDetails(sleepDetailDataList);
                        GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit();
                    }

                    return mModel.saveSleepDataToDao(sleepData);
                })
                .subscribe(data -> {
                    EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", data));
                    LogUtil.i(TAG, "sleepData = " + data.toString());
                }, throwable -> {
                }));
    }

    /**
     * True while a sport summary with GPS points is pending; dealHistorySportData then reads
     * frames whose length is a multiple of 16 as GPS points instead of sport records.
     */
    private boolean isGpsSport = false;

    /**
     * Decodes an FRK sport summary into mSportDetailData, saving it at once when it announces no
     * GPS points.
     */
    @Override
    public void dealFRKHistorySportData(ATK_L1Bean atkL1Bean) {
        // The summary needs at least 42 payload bytes, i.e. everything up to the GPS count, which
        // is a little-endian int at 38-41.
        byte[] bytes = atkL1Bean.getL2Payload();
        int dataLen = atkL1Bean.getDataLength();
        LogUtil.d(TAG, "atk history sport len = " + dataLen);
        if(dataLen <= 0 || bytes == null || bytes.length < 42){
            return;
        }
        // Little-endian layout: type at 0, date-time at 1-6, ints at 7, 11, 15 and 19, heart bytes
        // at 23-25 (maximum, average, minimum), and shorts at 26-36.
        int sportType = bytes[0] & 0xff;
        int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", bytes[1]));
        String month = String.format(Locale.ENGLISH, "%02d", bytes[2]);
        String day = String.format(Locale.ENGLISH, "%02d", bytes[3]);
        String hour = String.format(Locale.ENGLISH, "%02d", bytes[4]);
        String minuteString = String.format(Locale.ENGLISH, "%02d", bytes[5]);
        String second = String.format(Locale.ENGLISH, "%02d", bytes[6]);
        int duration = Utils.lsbBytesToInt(bytes, 7);
        int distance = Utils.lsbBytesToInt(bytes, 11);
        int calories = Utils.lsbBytesToInt(bytes, 15);
        int pace = Utils.lsbBytesToInt(bytes, 19);
        int maxHeartRate = bytes[23] & 0xff;
        int aveHeartRate = bytes[24] & 0xff;
        int minHeartRate = bytes[25] & 0xff;
        int maxStepFrequency = Utils.lsbBytesToShort(bytes, 26);
        int aveStepFrequency = Utils.lsbBytesToShort(bytes, 28);
        int minStepFrequency = Utils.lsbBytesToShort(bytes, 30);
        int maxPace = Utils.lsbBytesToShort(bytes, 32);
        int avePace = Utils.lsbBytesToShort(bytes, 34);
        int minPace = Utils.lsbBytesToShort(bytes, 36);

        String sportDate = year + "-" + month + "-" + day + " " + hour + ":" + minuteString + ":" + second;
        gpsNumber = Utils.lsbBytesToInt(bytes, 38);
        LogUtil.e(TAG, "gpsNumber:" + gpsNumber);

        mSportDetailData =new SportDetailData();
        mSportDetailData.setMac(UserOperationManager.get().getMac());
        mSportDetailData.setMid(UserOperationManager.get().getUid());
        mSportDetailData.setDuration(duration);
        mSportDetailData.setPace(avePace);
        // The value at offset 19, held in pace, is used as the stride divisor and, below, as the
        // step number; 0 gives a stride of 0.
        mSportDetailData.setStride(pace == 0 ? 0 : distance / pace);
        mSportDetailData.setCadence(aveStepFrequency);
        mSportDetailData.setDateTimes(sportDate);
        mSportDetailData.setSportTimes(DateUtils.string2Millis(sportDate, "yyyy-MM-dd HH:mm:ss"));
        // Detail strings are written minimum, average, maximum.
        mSportDetailData.setStepFrequencyDetails(minStepFrequency + "," + aveStepFrequency + "," +  maxStepFrequency);
        mSportDetailData.setHeartDetails(minHeartRate + "," + aveHeartRate + "," +  maxHeartRate);
        mSportDetailData.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", minPace / 60, minPace % 60) + ","
                + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", avePace / 60, avePace % 60) + ","
                +String.format(Locale.ENGLISH, "%1$02d'%2$02d''", maxPace / 60, maxPace % 60));
        mSportDetailData.setDeviceType(0);

        if (sportType >= mContext.getResources().getStringArray(R.array.sport_detail_type).length) {
            sportType = 0;
        }
        mSportDetailData.setSportType(sportType);
        mSportDetailData.setDistance(distance);
        // Calories are divided by 1000.0.
        mSportDetailData.setCalorie(calories / 1000.0);
        mSportDetailData.setSpeed((double) distance / duration);
        mSportDetailData.setSpeedDetails("");
        mSportDetailData.setStrideDetails("");
        mSportDetailData.setAltitudeDetails("");
        mSportDetailData.setStepNumber(pace);

        LogUtil.e(TAG, "SportDetailData:" + mSportDetailData.toString());
        // Without GPS points the record is saved now and the GPS state cleared; otherwise the
        // pending record waits for the GPS point frames.
        if (gpsNumber <= 0) {
            mSportDetailData.setSportTrajectoryDetails("");
            mSportDetailData.setHasDetail(0);
            gpsIndex = 0;
            gpsNumber = 0;
            isGpsSport = false;
            addCompositeDisposable(Flowable.just(mSportDetailData)
                    .map((data) -> (mModel.saveSportDetailToDao(data)))
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribe(sportDetailDaoList -> {
                        if (sportDetailDaoList != null && sportDetailDaoList.size() > 0) {
                            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDaoList.get(0)));
                        }
                    }, throwable -> {

                    }));
        } else {
            isGpsSport = true;
        }
    }

    /**
     * No handling for FRK history heart frames in this class.
     */
    @Override
    public void dealFRKHistoryHeartData(ATK_L1Bean atkL1Bean) {

    }

    /**
     * No handling for this message in this class.
     */
    @Override
    public void dealFRKMsgSwitchData(ATK_L1Bean atkL1Bean) {

    }

    @Override
    public void dealFRKEcgData(ATK_L1Bean atkL1Bean) {
        byte[] bytes = atkL1Bean.getL2Payload();
        // The payload needs at least seven bytes; byte 6, read unsigned, is posted as the new ECG
        // value.
        if (bytes == null || bytes.length <= 6) {
            return;
        }
        int ecgData = bytes[6] & 0xff;
        EventBus.getDefault().post(new MessageEvent("receive_frk_new_ecg_data", ecgData));
    }

    /**
     * Disconnects need no handling here.
     */
    @Override
    public void dealDisConnect(){

    }

    /**
     * The goal blocks from both configuration frames end here without effect.
     */
    @Override
    public void dealGoalData(byte[] bytes) {

    }

    /**
     * Decodes the watch's key frame and forwards it with the stored bind values to
     * requestDeviceAuth.
     */
    @Override
    public void dealFRKVerifyDeviceKey(ATK_L1Bean atkL1Bean) {
        // The 28-byte payload holds a 16-byte key at 0-15, a little-endian random number at 16-19,
        // two unread bytes, and the 6-byte device MAC at 22-27. Any other length fails the bind at
        // once.
        byte[] bytes = atkL1Bean.getL2Payload();
        if (bytes == null || bytes.length != 28) {
            handlerFRKBindFail();
            return;
        }
        byte[] byMac = new byte[6];
        System.arraycopy(bytes, 22, byMac, 0, 6);
        // The MAC bytes are hex-encoded and then reversed by AESUtils.reverseStr.
        String mac = AESUtils.reverseStr(HexUtil.encodeHexStr(byMac));

        byte[] randomBytes = new byte[4];
        System.arraycopy(bytes, 16, randomBytes, 0, 4);
        String randomNumber = String.valueOf(Utils.lsbBytesToInt(randomBytes, 0));

        byte[] sessionKeyBytes = new byte[16];
        System.arraycopy(bytes, 0, sessionKeyBytes, 0, 16);
        String sessionKey =  HexUtil.encodeHexStr(sessionKeyBytes);


        // The timestamp and random number saved earlier for this bind go along with the device's
        // values. requestDeviceAuth receives the stored random number as randomNumber, the
        // device's number as matchNumber and the key as sign.
        String timestamp = (String) SPUtils.get(mContext, "bind_device_timestamp", "");
        String bindRandomNumber = (String) SPUtils.get(mContext, "bind_device_randomnumber", "");
        requestDeviceAuth(mac,bindRandomNumber,randomNumber,sessionKey,timestamp);
    }

    @Override
    public void dealFRKServerBindDeviceKey(ATK_L1Bean atkL1Bean) {
        byte[] bytes = atkL1Bean.getL2Payload();
        if (bytes == null || bytes.length == 0){
            return;
        }
        LogUtil.d("dealFRKServerBindDeviceKey");
        // A 16-byte key from the watch is stored as hex, then connect success, step start and the
        // FRK sync event are posted in that order. Any other length fails the bind.
        if (bytes.length == 16) {
            byte[] sessionKeyBytes = new byte[16];
            System.arraycopy(bytes, 0, sessionKeyBytes, 0, 16);
            String sessionKeyStr =  HexUtil.encodeHexStr(sessionKeyBytes);
            SPUtils.put(mContext, "bind_device_server_sessionkey", sessionKeyStr);
            EventBus.getDefault().post(new MessageEvent("response_connect_success"));
            EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
            EventBus.getDefault().post(new MessageEvent("auto_syn_frk_data"));
        }else{
            LogUtil.e(TAG, "watch sessionKey is null");
            handlerFRKBindFail();
        }
    }

    @Override
    public void dealFRKVerifySessionKey(ATK_L1Bean atkL1Bean) {
        // An empty payload means the session key was accepted. Connect success is always posted,
        // and the sync events only when no DFU upgrade is running.
        byte[] bytes = atkL1Bean.getL2Payload();
        if (bytes == null || bytes.length == 0){
            LogUtil.d(TAG, "session verify success");
            EventBus.getDefault().post(new MessageEvent("response_connect_success"));
            if (AutoConnect.get().isDfuUpgrade()) {
                return;
            }
            EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
            EventBus.getDefault().post(new MessageEvent("auto_syn_frk_data"));
        }else{
            // A non-empty payload is a failure; its first two bytes are logged as a little-endian
            // code before the cleanup.
            if (bytes.length >= 2) {
                byte[] sessionKeyBytes = new byte[2];
                System.arraycopy(bytes, 0, sessionKeyBytes, 0, 2);
                int code =  Utils.lsbBytesToShort(sessionKeyBytes, 0);
                LogUtil.e(TAG, "sessionKey result  = " + code);
            }
            handlerFRKBindFail();
        }
    }

    /**
     * Clears the stored bind timestamp, random number, server key, bind flag and mac, cancels both
     * connect timeouts, disconnects the device and tells the user.
     */
    private void handlerFRKBindFail() {
        SPUtils.getEditor(mContext)
               .putString("bind_device_timestamp", "")
               .putString("bind_device_randomnumber", "")
               .putString("bind_device_server_sessionkey", "")
               .putBoolean("bind_device", false)
               .putString("mac", "")
               .apply();
        AutoConnect.get().cancelConnectTimeout();
        AutoConnect.get().cancelConnectingTimeout();
        BleProfileManager.getInstance().disconnectDevice();
        if (mRootView != null) {
            mRootView.showToast(mContext.getString(R.string.string_atk_bind_fail_tips));
        }
    }

    @Override
    public void dealFRKUnbindDevice(ATK_L1Bean atkL1Bean) {
        // Ignored unless bind_device is set.
        if (!(boolean) SPUtils.get(mContext, "bind_device", false)) {
            return;
        }
        EventBus.getDefault().post(new MessageEvent("receive_atk_unbind_device"));
    }

    @Override
    public void dealFRKCmdTimeout(ATK_L1Bean atkL1Bean) {
        // cmd and key identify the request that timed out.
        int mainKey = atkL1Bean.getCmd();
        int subKey = atkL1Bean.getKey();
        // 32772: health history data command; sub keys 0 sleep, 2 activity, 3 heart rate
        if (mainKey == 32772) {
            // Each covered sub key calls the same AutoSynHealthData receive method as its arriving
            // data would; other sub keys and main keys do nothing.
            switch (subKey) {
                case 2:
                    AutoSynHealthData.get().receiveStepData();
                    break;
                case 0:
                    AutoSynHealthData.get().receiveSleepData();
                    break;
                case 3:
                    AutoSynHealthData.get().receiveHeartData();
                    break;
                default:
                    break;
            }
        }
    }

}
