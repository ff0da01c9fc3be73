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

/**
 * Presenter that turns replies read from the band into stored settings and EventBus messages, and
 * runs the bind and adapter-info requests that depend on the firmware reply.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel,
        DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter{

    private final static String TAG = "DataPresenter";

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private int gpsNumber = 0;
    private int gpsIndex = 0;
    private StringBuffer latLngSb = new StringBuffer();
    private StringBuffer speedSb = new StringBuffer();
    private ArrayList<Double> gpsLatList = new ArrayList<>();
    private ArrayList<Double> gpsLngList = new ArrayList<>();
    private ArrayList<Long> gpsTimeList = new ArrayList<>();
    private boolean isGpsSport;
    private long gpsTime;
    private SportDetailData mSportDetailData;
    private AlertDialog mMailBoxBindDialog;

    public DataPresenter(DataServiceContract.ILookFitServiceView view) {
        super(view);
    }

    @Override
    protected DataServiceContract.iLookFitServiceModel createModel() {
        return new DataServiceModel(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops every pending callback and message on the main-thread handler, so nothing it
        // queued runs after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** 请求设备适配信息 */
    @Override
    public void requestDeviceAdapterInfo(int devicePlan, int deviceCode) {
        Observable.create(new ObservableOnSubscribe<DeviceAdapterData>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceAdapterData> emitter) throws Exception {
                // The model call runs on the io scheduler. The result is stored and broadcast on
                // the main thread.
                emitter.onNext(mModel.requestDeviceAdapterInfo(devicePlan, deviceCode));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deviceAdapterData -> {
            UserOperationManager.get().setDeviceAdapterData(deviceAdapterData);
            // The adapter data is set before the event is posted, so listeners that read it on
            // this event see the new value.
            EventBus.getDefault().post(new MessageEvent("change_device_adapter_info"));
        });
    }


    /** 接收获取到的固件信息 */
    @Override
    public void dealFirmwareInfo(byte[] data) {
        // Each version part is taken as a signed byte, so it can range from -128 to 127.
        int major = data[5];
        int minor = data[6];
        int patch = data[7];
        String firmwareVersion = major + "." + minor+ "." + patch;
        LogUtil.i(getClass(), "固件信息版本: " + firmwareVersion);

        int plan = data[8];
        LogUtil.i(getClass(), "升级平台: " + plan);

        // Three bytes are read big-endian into a 24-bit code. The masks undo sign extension of
        // each byte: 0x01, 0x02, 0x83 gives 0x010283 = 66179, never a negative value.
        int deviceCode = (data[9] << 16) & 0x00ff_0000
                | (data[10] << 8) & 0x0000_ff00
                | (data[11]) & 0x0000_00ff;
        // Written before the event is posted and before dealBleConnectBind reads it back. The code
        // is stored as its decimal string.
        SPUtils.getEditor(mContext, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", firmwareVersion)
                .putString("FIRMWARE_TYPE", "" + plan)
                .putString("FIRMWARE_CODE", "" + deviceCode)
                .apply();
        LogUtil.i(getClass(), "手环序列号：" + deviceCode);
        EventBus.getDefault().post(new MessageEvent("receive_device_version"));
        int deviceType = BleProfileManager.getInstance().getDeviceType();
        boolean isBind = (boolean) SPUtils.get(mContext, "bind_device2", false);
        LogUtil.d(TAG, "requestApi dealFirmwareInfo isBind = " + isBind);
        // Binds only when not yet bound and the network is reachable. Otherwise adapter info is
        // requested. The firmware version update below runs in either case.
        if (!isBind && NetWorkUtils.isConnect(mContext)) {
            // A device type of 1 selects RX_SERVICE_UUID. Any other type selects the XKY service.
            UUID serverUUID = (deviceType == 1) ? BleConstants.RX_SERVICE_UUID : BleConstants.RX_SERVICE_XKY_UUID;
            // 绑定手环
            bindDevice(deviceType, deviceCode, serverUUID.toString(), UserOperationManager.get().getMac(), firmwareVersion);
        } else {
            // 请求设备适配信息
            requestDeviceAdapterInfo(deviceType, deviceCode);
        }
        updateFirmwareVersion(deviceType, deviceCode);
    }

    /** connected后进行绑定手环 */
    @Override
    public void dealBleConnectBind() {
        // "-1" is the default when no firmware reply has been stored yet, and then nothing is
        // sent. A stored code comes from the 24-bit read, so it is never -1 itself.
        String firmwareVersion = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_VERSION", "-1");
        int deviceCode = Integer.parseInt((String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1"));
        if (!"-1".equals(firmwareVersion) && deviceCode != -1) {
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
        // 79 is exactly where the last block ends. The first block starts at offset 5, the blocks
        // take 65 bytes, 2 bytes are skipped, then goal (4) and gesture (3): 5 + 65 + 2 + 4 + 3 =
        // 79. A shorter packet is dropped whole, so no setting is changed from a partial read.
        if (data.length < 79) {
            return;
        }
        // Block starts: alarm 5, sedentary 30, user 38, notify 46, disturb 47, heart 52, system
        // 58, water 62, goal 72, gesture 76. Each block is handled in this order, and each handler
        // stores its values and posts its own event.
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

        // After the 2 skipped bytes the goal block starts at offset 72.
        System.arraycopy(data, offset, goalDataBytes, 0, goalDataBytes.length);
        dealGoalData(goalDataBytes);
        offset += goalDataBytes.length;

        System.arraycopy(data, offset, gestureDataBytes, 0, gestureDataBytes.length);
        dealGestureData(gestureDataBytes);
        offset += gestureDataBytes.length;

        // For a packet that passed the length check this logs 79.
        Log.i(TAG, "offset = " + offset);
    }

    /** 接收获取到的闹钟信息 */
    @Override
    public void dealAlarmClockData(byte[] data) {
        int arrayLength = 5;
        int length = data.length;
        ArrayList<AlarmClockData> alarmClockList = new ArrayList<>();
        String mac = UserOperationManager.get().getMac();
        int uid = UserOperationManager.get().getUid();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The payload is split into whole 5-byte records: hour, minute, repeat, label, switch. 25
        // bytes give 5 alarms, and trailing bytes short of a full record are ignored.
        for (int index = 0; index < length / arrayLength; index++) {
            AlarmClockData alarmClockData = null;
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  小时:" + data[5 * index]);
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  分钟:" + data[5 * index + 1]);
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  重复:" + Utils.getBinaryStrFromByte(data[5 * index + 2]).substring(0, 7));
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  标签:" + data[5 * index + 3]);
            LogUtil.i(getClass(), "闹钟" + (index + 1) + "  开关:" + data[5 * index + 4]);
            alarmClockData = new AlarmClockData();
            // Only records whose label byte is 1 are kept. The save below still runs with an empty
            // list when none match.
            if (data[5 * index + 3] == 1){
                byte hour = data[5 * index];
                byte min = data[5 * index + 1];
                // The bytes are signed, so raw values of 128 and above arrive negative. They are
                // caught by the < 0 test and become 0, like hours over 23.
                if (hour > 23 || hour < 0) hour = 0;
                if (min > 59 || min < 0) min = 0;
                alarmClockData.setRemind(data[5 * index + 3] + "");
                alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", min));
                // Only the first seven characters of the binary string are kept as the cycle.
                alarmClockData.setCycle(Utils.getBinaryStrFromByte(data[5 * index + 2]).substring(0, 7));
                alarmClockData.setMac(mac);
                alarmClockData.setMid(uid);
                alarmClockData.setType(data[5 * index + 4] + "");
                // The alarm time is today's date in yyyy-MM-dd followed by HH:mm. For example,
                // hour 7 and minute 5 end in "07:05".
                alarmClockData.setAlarm_time(simpleDateFormat.format(new Date()) + " "
                        + String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", min));
                // New records are stored as not yet uploaded.
                alarmClockData.setUpload("0");
                alarmClockList.add(alarmClockData);
            }
        }
        Log.i(TAG, "alarm size = " + alarmClockList.size());
        // 保存闹钟到数据库中
        mModel.saveAlarmClockDataToDao(uid, mac, alarmClockList);
        EventBus.getDefault().post(new MessageEvent("receive_change_alarm_clock"));
    }

    /** 接收获取久坐信息 */
    @Override
    public void dealSedentaryData(byte[] data) {
        LogUtil.i(getClass(), "久坐开关:" + data[0]);
        LogUtil.i(getClass(), "久坐开始时间:" + data[1]);
        LogUtil.i(getClass(), "久坐结束时间:" + data[2]);
        LogUtil.i(getClass(), "久坐重复:" + Utils.getBinaryStrFromByte(data[3]).substring(0, 7));
        LogUtil.i(getClass(), "久坐时间:" + ((data[4] << 8) & 0xff00 | (data[5] & 0xff)));
        LogUtil.i(getClass(), "久坐阈值:" + ((data[6] << 8) & 0xff00 | (data[7] & 0xff)));

        int hourStart = data[1];
        int hourEnd = data[2];
        // 16-bit big-endian value. Masking the low byte with 0xff stops its sign from spreading:
        // 0x01, 0x2C gives 300.
        int sitTime = (data[4] << 8) & 0xff00 | (data[5] & 0xff);
        int sitStep = (data[6] << 8) & 0xff00 | (data[7] & 0xff);
        if (hourStart > 23 || hourStart < 0)
            hourStart = 0;
        if (hourEnd > 23 || hourEnd < 0)
            hourEnd = 0;
        List<String> sitList = Utils.getSitList();
        List<String> stepList = Utils.getStepList();
        // values not in the allowed list fall back to the default
        boolean sitTimeFound = false;
        for (int i = 0; i < sitList.size(); i++){
            // Every list entry must parse as an integer, or this throws NumberFormatException.
            if (sitTime == Integer.parseInt(sitList.get(i))){
                sitTimeFound = true;
                break;
            }
        }
        // A value missing from the list becomes 0, and 0 then becomes 30. So a value of 0 also
        // ends as 30, even if 0 is in the list.
        if (!sitTimeFound) sitTime = 0;
        if (sitTime == 0) sitTime = 30;
        boolean sitStepFound = false;
        for (int i = 0; i < stepList.size(); i++){
            if (sitStep == Integer.parseInt(stepList.get(i))){
                sitStepFound = true;
                break;
            }
        }
        // Same fallback for the step threshold, with a default of 100.
        if (!sitStepFound) sitStep = 0;
        if (sitStep == 0) sitStep = 100;
        SPUtils.getEditor(mContext).putString("SIT_REPEAT_WEEK", Utils.getBinaryStrFromByte(data[3]).substring(0, 7))
                .putBoolean("SIT_SWITCH", data[0] == 1)
                .putInt("SIT_START_TIME", hourStart)
                .putInt("SIT_STOP_TIME", hourEnd)
                .putInt("SIT_TIME", sitTime)
                .putInt("SIT_STEP", sitStep)
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_change_sit_sedentary"));
    }

    /** 接受获取用户信息 */
    @Override
    public void dealUserInfoData(byte[] data) {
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
        Log.i(TAG, "提醒模式:" + data[0]);
        int mode = data[0];
        // Only modes 1 to 3 are kept. Anything else, including 0 and negative bytes, is stored as
        // 3.
        if (mode > 3 || mode < 1){
            mode = 3;
        }
        SPUtils.put(mContext, "ALARM_MODE", mode);
        EventBus.getDefault().post(new MessageEvent("receive_change_reminder_mode"));
    }

    /** 接受获取免打扰信息 */
    @Override
    public void dealDisturbData(byte[] data) {
        LogUtil.i(getClass(), "免打扰开关:" + data[0]);
        LogUtil.i(getClass(), "免打扰开始小时:" + data[1]);
        LogUtil.i(getClass(), "免打扰开始分钟:" + data[2]);
        LogUtil.i(getClass(), "免打扰结束小时:" + data[3]);
        LogUtil.i(getClass(), "免打扰结束分钟:" + data[4]);

        byte byteStartHour = data[1];
        byte byteStartMin = data[2];
        byte byteEndHour = data[3];
        byte byteEndMin = data[4];
        if (byteStartHour > 23 || byteStartHour < 0)
            byteStartHour = 0;
        // Minutes are kept only as 0 or 30. Any other value is stored as 0.
        if (byteStartMin != 0 && byteStartMin != 30)
            byteStartMin = 0;
        if (byteEndHour > 23 || byteEndHour < 0)
            byteEndHour = 0;
        if (byteEndMin != 0 && byteEndMin != 30)
            byteEndMin = 0;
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

        if (byteStartHour > 23 || byteStartHour < 0) byteStartHour = 0;
        if (byteStartMin != 0 && byteStartMin != 30) byteStartMin = 0;
        if (byteEndHour > 23 || byteEndHour < 0) byteEndHour = 0;
        if (byteEndMin != 0 && byteEndMin != 30) byteEndMin = 0;

        List<String> heartList = Utils.getHeartList();
        // values not in the allowed list fall back to the default
        boolean frequencyFound = false;
        for (int i = 0; i < heartList.size(); i++){
            // The signed byte is compared with each parsed list entry. An unmatched value or 0
            // ends as 10.
            if (byteFrequency == Integer.parseInt(heartList.get(i))){
                frequencyFound = true;
                break;
            }
        }
        if (!frequencyFound) byteFrequency = 0;

        if (byteFrequency == 0) byteFrequency = 10;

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
        LogUtil.i(getClass(), "系统设置语言:" + data[0]);
        LogUtil.i(getClass(), "系统设置小时制:" + data[1]);
        LogUtil.i(getClass(), "系统设置亮屏:" + data[2]);
        LogUtil.i(getClass(), "系统设置手机配对:" + data[3]);
        // time_system is stored true when the hour-format byte is 0, and false for any other
        // value.
        SPUtils.put(mContext, "time_system", data[1] == 0);
        EventBus.getDefault().post(new MessageEvent("receive_change_time_system"));
    }

    /** 接收喝水提醒 */
    @Override
    public void dealWaterData(byte[] data) {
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
        // Same 16-bit big-endian read as the sedentary values. An unmatched value or 0 falls back
        // to 30 below.
        int frequency = (data[6] << 8) & 0xff00 | (data[7] & 0xff);
        if (byteStartHour > 23 || byteStartHour < 0) byteStartHour = 0;
        if (byteStartMin != 0 && byteStartMin != 30) byteStartMin = 0;
        if (byteEndHour > 23 || byteEndHour < 0) byteEndHour = 0;
        if (byteEndMin != 0 && byteEndMin != 30) byteEndMin = 0;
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

}
