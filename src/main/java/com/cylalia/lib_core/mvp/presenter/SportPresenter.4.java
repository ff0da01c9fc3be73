package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.crrepa.ble.conn.bean.CRPAlarmInfo;
import com.crrepa.ble.conn.bean.CRPBloodPressureInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.type.CRPHistoryDay;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import com.cylalia.lib_core.base.BaseView;

import app.bluetooth.WatchBleManager;

import bluetooth.BluetoothPacket;
import io.reactivex.Flowable;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import mvp.contract.DataServiceContract;
import q3.l_2;

public class SportPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private static final String TAG = "SportPresenter";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private boolean syncing;
    private boolean weatherRequesting;
    private ArrayList cachedItems = new ArrayList<>();
    private SportDetailData currentSport;
    private ArrayList bloodList = new ArrayList<>();
    private String lastAlarmClockJson;
    private List pendingDataList;
    private long currentSportId = -1L;

    @Override
    public void handleServerBindKey(BluetoothPacket packet) {
        byte[] bs = packet.getData();
        if (bs != null && bs.length != 0) {
            LogUtils.log("dealFRKServerBindDeviceKey");
            // A non-empty payload must be exactly 16 bytes, or the bind fails. A null or empty
            // payload is ignored without any failure callback.
            if (bs.length == 16) {
                byte[] keyBytes = new byte[16];
                System.arraycopy(bs, 0, keyBytes, 0, 16);
                // Stored as hex, so 16 bytes become 32 characters.
                String sessionKey = ByteUtils.toHexString(keyBytes);
                SPUtils.put(context, "bind_device_server_sessionkey", sessionKey);
                // The three events are posted only after the session key is saved, and in this
                // order.
                EventBus.getDefault().post(new EventMessage("response_connect_success"));
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
            } else {
                LogUtils.e(TAG, "watch sessionKey is null");
                LogUtils.d("WearProPresenter", "handlerFRKBindFail4");
                onBindFailed();
            }
        }
    }

    @Override
    public void saveStepList(List list) {
        addDisposable(Flowable.just(list).flatMapIterable(item -> flattenStepList(item)).map(data -> saveStep(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onStepSaved(result), error -> onStepError(error)));
    }

    @Override
    public void onStringPayload(String[] data) {
        // Only the third element is used, so data must hold at least three entries.
        addDisposable(Flowable.just(data[2]).map(item -> parseStringPayload(item)).compose(RxSchedulers.applySchedulers()).subscribe(liveData -> onStringPayloadSaved(liveData), error -> onStringPayloadError(error)));
    }

    @Override
    public void onBloodPressureValues(int first, int second) {
        // The empty string only starts the chain; the pressure values come from the captured
        // parameters.
        addDisposable(Flowable.just("").map(item -> saveBloodPressureValues(first, second, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onBloodPressureValuesSaved(result), error -> onBloodPressureValuesError(error)));
    }

    @Override
    public void saveSleepList(List list) {
        addDisposable(Flowable.just(list).flatMapIterable(item -> flattenSleepList(item)).map(data -> saveSleep(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onSleepSaved(result), error -> onSleepError(error)));
    }

    @Override
    public void onGlucoseData(byte[] data) {
        addDisposable(Flowable.just(data).map(item -> parseGlucose(data, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onGlucoseSaved(result), error -> onGlucoseError(error)));
    }

    @Override
    public void onHistoryStep(CRPHistoryDay item, CRPStepsCategoryInfo data, CRPStepInfo result) {
        // No scheduler transform here, so parsing and both callbacks run synchronously on the
        // calling thread.
        addDisposable(Flowable.just(data).map(item2 -> parseHistoryStep(data, result, item2)).subscribe(data2 -> onHistoryStepSaved(data2), error -> onHistoryStepError(error)));
    }

    @Override
    public void onHeartRate(CRPHeartRateInfo item) {
        addDisposable(Flowable.just(item).map(data -> parseHeartRate(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onHeartRateSaved(result), error -> onHeartRateError(error)));
    }

    @Override
    public void onHistoryBloodPressure(List list) {
        // Each entry is parsed and reported separately. The first error ends the stream, so later
        // entries are not processed.
        addDisposable(Flowable.fromIterable(list).map(info -> parseHistoryBloodPressure(info)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onHistoryBloodPressureSaved(result), error -> onHistoryBloodPressureError(error)));
    }

    @Override
    public void onHeartRateBytes(byte[] data) {
        // Record length is big-endian in bytes 3 and 4, so data needs at least 5 bytes. For
        // example 0x00,0x15 gives 21, which is 3 records and needs 5 + 21 = 26 bytes.
        int len = (((data[3] << 8) & 0xFF00) | (data[4] & 0xFF));
        final byte[] buff = new byte[7];
        // each record is 7 bytes, after a 5-byte header
        int num = len / 7;
        if (num <= 0) {
            return;
        }
        // Drops packets whose declared record count runs past the bytes actually received.
        // Leftover bytes that don't fill a 7-byte record are ignored.
        if (5 + num * 7 > data.length) {
            return;
        }

        int num_copy = num;
        addDisposable(Flowable.just(data).map(item -> parseHeartRateBytes(num_copy, buff, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onHeartRateBytesSaved(result), error -> onHeartRateBytesError(error)));
    }

    @Override
    public void requestWeather(double lng, double lat) {
        String savedLocation = (String) SPUtils.get(context, "weather_day2", "");
        String savedWeather = (String) SPUtils.get(context, "weather_info2", "");
        long now = System.currentTimeMillis();
        // A missing timestamp defaults to exactly one hour ago, so the age test below counts it as
        // expired.
        long timestamp = ((Long) SPUtils.get(context, "weather_timestamp2", now - 3600000L)).longValue();
        String todayDate = DateUtils.formatNow("MMdd");

        HeWeatherBean cachedInfo = null;
        boolean needUpdate = true;
        if (!TextUtils.isEmpty(savedWeather)) {
            cachedInfo = (HeWeatherBean) new Gson().fromJson(savedWeather, HeWeatherBean.class);
            // 3600000 ms is one hour, and an age equal to it counts as expired.
            boolean timeExpired = now - timestamp >= 3600000L;
            // The cache can only avoid a refresh when it has a non-empty sea level and a saved day
            // stamp. Otherwise needUpdate stays true.
            if (cachedInfo != null && cachedInfo.getSeaLevel() != null && !"".equals(cachedInfo.getSeaLevel()) && savedLocation != null && !"".equals(savedLocation)) {
                // The saved day is compared with today as MMdd. For example, saved "0314" against
                // today "0315" forces a refresh even within the hour.
                needUpdate = (!savedLocation.equals(todayDate)) || timeExpired;
            }
        }

        String token = UserOperationManager.get().getToken();
        // Without a token no request is made, and the cached value is shown even if stale.
        // cachedInfo is null when nothing was saved.
        if (!needUpdate || token == null || "".equals(token)) {
            BaseView baseView = this.view;
            if (baseView != null) {
                ((DataServiceContract) baseView).showWeather(cachedInfo);
            }
            this.weatherRequesting = false;
            return;
        }

        // Order is latitude first. For example, lat 22.5 and lng 114.0 give "22.5,114.0".
        String locationStr = lat + "," + lng;
        // Firmware code defaults to "0". A stored non-numeric value makes parseInt throw
        // NumberFormatException here.
        int deviceType = Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable(((DataModel) model).getWeather(token, locationStr, "metric", deviceType, watchType).compose(RxSchedulers.applySchedulers()).subscribe(resultData -> onWeatherResponse(lng, lat, resultData), err -> onWeatherError(err)));
    }

    @Override
    public void onSportDataEnd() {
        // The sport id is reset whether or not a sport is found below.
        currentSportId = -1L;
        List<SportDetailData> sports = ((DataModel) model).queryLatestSports();
        // Only the first entry of the query result is considered.
        if (sports != null && !sports.isEmpty()) {
            SportDetailData lastSportData = sports.get(0);
            if (lastSportData.getDeviceType() == -1) {
                return; // 跳过无效数据
            }
            EventBus.getDefault().post(new EventMessage("receive_response_sport_data", lastSportData));
            new StringBuilder().append("gps\u6570\u636e end\uff1atoken:").append(com.cylalia.lib_core.tool.SettingsManager.selectedDevice).append(",isAnonymous:").append(UserOperationManager.get().isAnonymous()).append(",isUpload:").append(lastSportData.isUpLoadStrava());
            // Uploads only with a selected device, a non-anonymous user, and a sport not yet
            // uploaded. The upload runs on the shared executor, off the calling thread.
            if (!TextUtils.isEmpty(com.cylalia.lib_core.tool.SettingsManager.selectedDevice) && !UserOperationManager.get().isAnonymous() && !lastSportData.isUpLoadStrava()) {
                com.cylalia.lib_core.tool.AppUtils.executor.execute(() -> uploadSportToStrava(lastSportData));
            }
        }
    }

    @Override
    public void onAlarmClocks(List alarmInfoList) {
        // Compares the list's string form with the last one handled. An identical list skips the
        // database write and the change event.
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
            // Out-of-range hour or minute is replaced by 0 rather than rejected.
            if (h > 23 || h < 0) {
                h = 0;
            }
            if (m > 59 || m < 0) {
                m = 0;
            }
            // Worked example: repeat mode 5 gives "101", padded to "0000101". The first six digits
            // "000010" are reversed to "010000" and the seventh "1" is kept at the end, giving
            // "0100001". Values above 127 give more than seven digits, and only the first seven
            // are used.
            String cycle = String.format("%7s", Integer.toBinaryString(alarmInfo.getRepeatMode())).replace(' ', '0');
            StringBuffer sb = new StringBuffer(cycle.substring(0, 6));
            cycle = sb.reverse() + cycle.substring(6, 7);

            alarmClockData.setId((long) alarmInfo.getId());
            // Every alarm from the watch is saved as not yet uploaded, with remind "0".
            alarmClockData.setRemind("0");
            alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", h) + ":" + String.format(Locale.ENGLISH, "%02d", m));
            alarmClockData.setCycle(cycle);
            alarmClockData.setMac(mac);
            alarmClockData.setMid(uid);
            alarmClockData.setType(alarmInfo.isEnable() ? "1" : "0");
            // Alarm time is today's date plus the clamped time, for example "2024-01-01
            // 07:05"-style "yyyy-MM-dd HH:mm".
            alarmClockData.setAlarm_time(dateFormat.format(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", h) + ":" + String.format(Locale.ENGLISH, "%02d", m));
            alarmClockData.setUpload("0");
            list.add(alarmClockData);
        }
        DataModel dataModel = (DataModel) model;
        dataModel.saveAlarmClocks(uid, mac, list);
        EventBus.getDefault().post(new EventMessage("receive_change_alarm_clock"));
    }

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
            parseSettingsOffset0(part0);
            System.arraycopy(bs, 25, part25, 0, 8);
            parseSettingsOffset25(part25);
            System.arraycopy(bs, 33, part33, 0, 8);
            parseSettingsOffset33(part33);
            System.arraycopy(bs, 41, part41, 0, 1);
            parseSettingsOffset41(part41);
            System.arraycopy(bs, 42, part42, 0, 5);
            parseSettingsOffset42(part42);
            System.arraycopy(bs, 47, part47, 0, 6);
            parseSettingsOffset47(part47);
            System.arraycopy(bs, 53, part53, 0, 4);
            parseSettingsOffset53(part53);
            System.arraycopy(bs, 57, part57, 0, 8);
            parseSettingsOffset57(part57);
            System.arraycopy(bs, 65, part65, 0, 4);
            parseSettingsOffset65(part65);
            System.arraycopy(bs, 69, part69, 0, 4);
            parseSettingsOffset69(part69);
            System.arraycopy(bs, 73, part73, 0, 3);
            parseSettingsOffset73(part73);
        }
    }

    @Override
    public void onBloodPressureInfo(CRPBloodPressureInfo info) {
        addDisposable(Flowable.just("").map(item -> parseBloodPressureInfo(info, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onBloodPressureInfoSaved(result), error -> onBloodPressureInfoError(error)));
    }

    @Override
    public void bindDevice(String devName, String devId) {
        boolean isBind = ((Boolean) SPUtils.get(context, "bind_device", false)).booleanValue();
        if (!isBind) {
            // An unbound app passes devId. A bound one passes the stored firmware code instead,
            // which defaults to 0.
            bindNewDevice(8, devId, "FEEA", devName);
        } else {
            bindKnownDevice(8, Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")), "FEEA", devName);
        }
    }

    @Override
    public void processByteRecord(byte[] data) {
        addDisposable(Flowable.just(data).map(item -> parseByteRecord(data, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onByteRecordSaved(result), error -> onByteRecordError(error)));
    }

    @Override
    public void onRecordList(List list) {
        addDisposable(Flowable.just(list).map(item -> saveRecordList(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onRecordListSaved(result), error -> onRecordListError(error)));
    }

    @Override
    public void uploadPendingSports() {
        if (TextUtils.isEmpty(com.cylalia.lib_core.tool.SettingsManager.selectedDevice)) {
            return;
        }
        // pendingDataList is assigned here, before the executor task that reads it is queued.
        pendingDataList = ((DataModel) model).querySportDetails(false);
        com.cylalia.lib_core.tool.AppUtils.executor.execute(() -> uploadPendingSportsToStrava());
    }

    @Override
    public void onDeviceServerRequest(BluetoothPacket data) {
        // Clears every pending callback and message on the inherited handler, not on mainHandler.
        handler.removeCallbacksAndMessages(null);
        byte[] item = data.getData();
        String result = "";
        if (item != null && item.length > 0) {
            // A null or empty payload is sent as an empty string.
            result = new String(item, StandardCharsets.UTF_8);
        }
        addDisposable(((DataModel) model).uploadDeviceData(UserOperationManager.get().getToken(), Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")), WatchBleManager.getInstance().getWatchType(), result).compose(RxSchedulers.applySchedulers()).subscribe(resultData -> onServerResponse(resultData), err -> onServerError(err)));
    }

    @Override
    public void onDeviceRecord(l_2 record) {
        addDisposable(Flowable.just(record).map(item -> saveDeviceRecord(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onDeviceRecordSaved(result), error -> onDeviceRecordError(error)));
    }

    @Override
    public void onCommandStatus(BluetoothPacket packet) {
        int command = packet.getCommand();
        int status = packet.getStatus();
        // Only this command is handled. Status 0, 2 and 3 are dispatched, and any other status is
        // ignored.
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

    @Override
    public void onStepPacket(BluetoothPacket packet) {
        byte[] data = packet.getData();
        if (data != null && data.length != 0) {
            addDisposable(Flowable.just(data).map(item -> parseStepPacket(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onStepPacketSaved(result), error -> onStepPacketError(error)));
        }
    }

    @Override
    public void onBloodBytes(byte[] result) {
        addDisposable(Flowable.just(result).map(item -> parseBloodBytes(item)).compose(RxSchedulers.applySchedulers()).subscribe(liveData -> onBloodBytesSaved(liveData), error -> onBloodBytesError(error)));
    }

    @Override
    public void processByteReport(byte[] data) {
        addDisposable(Flowable.just(data).map(item -> parseByteReport(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onByteReportSaved(result), error -> onByteReportError(error)));
    }

    @Override
    public void onSportExtra(byte[] data) {
        // Declared length is big-endian in bytes 3 and 4. Both bytes are masked, so the value is
        // never negative and this returns only when it is 0.
        if ((data[3] << 8 & 0xff00 | data[4] & 0xff) <= 0) {
            return;
        }
        addDisposable(Flowable.just(data).map(item -> parseSportExtra(data, item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onSportExtraSaved(result), error -> onSportExtraError(error)));
    }

    @Override
    public void onEcgReport(q3.c_2 report) {
        addDisposable(Flowable.just(report).map(item -> parseEcgReport(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onEcgReportSaved(result), error -> onEcgReportError(error)));
    }

    @Override
    public void onGpsCoordinates(BluetoothPacket packet) {
        byte[] data = packet.getData();
        if (data != null && data.length >= 5) {
            int index = 0;
            long sportId = NumberUtils.bytesToLong(data, 0);
            LogUtils.e("trace", "gps \u5750\u6807\u6570\u636esport_id:" + sportId);
            int count = data[4] & 0xff;
            // Point count is byte 4, and each point takes 20 bytes from byte 5. For example, 3
            // points need 5 + 60 = 65 bytes. The long read at +5 spans 4 bytes, because the first
            // int starts at +9.
            if (data.length >= count * 20 + 5) {
                SportDetailData sport = ((DataModel) model).querySportDetail(sportId);
                if (sport == null) {
                    return;
                }
                // Sports with type 0 get no coordinates stored.
                if (sport.getSportType() == 0) {
                    return;
                }
                // currentSport keeps the last sport that received coordinates.
                currentSport = sport;
                sport.setSport_id(sportId);
                currentSport.setMac(UserOperationManager.get().getMac());
                currentSport.setMid(UserOperationManager.get().getUid());
                prepareSportDetail(currentSport);
                String gpsCoordinateArr = currentSport.getGpsCoordinateArr();
                if (gpsCoordinateArr == null) {
                    gpsCoordinateArr = "";
                }
                StringBuilder builder = new StringBuilder(gpsCoordinateArr);
                // New points are appended to the coordinates already stored, comma-separated. Each
                // point is "time|v1|v2|v3|v4".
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
                addDisposable(Flowable.just(currentSport).map(item -> saveGpsSport(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onGpsSportSaved(result), error -> onGpsSportError(error)));
            }
        }
    }

    @Override
    public void onBindInfo(BluetoothPacket packet) {
        byte[] data = packet.getData();
        // Only a 28-byte payload binds. Key is bytes 0-15, number is 16-19, MAC is 22-27, and
        // bytes 20-21 are not read. Null or any other length fails the bind.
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
            String timestamp = (String) SPUtils.get(context, "bind_device_timestamp", "");
            uploadProfile(mac, (String) SPUtils.get(context, "bind_device_randomnumber", ""), number, key, timestamp);
            return;
        }
        LogUtils.i(TAG, "playload length short " + (data == null ? 0 : data.length));
        LogUtils.d("WearProPresenter", "handlerFRKBindFail3");
        onBindFailed();
    }

    @Override
    public void saveStepRecords(List list) {
        addDisposable(Flowable.just(list).flatMapIterable(item -> flattenStepRecords(item)).map(data -> saveStepRecord(data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onStepRecordSaved(result), error -> onStepRecordError(error)));
    }

    @Override
    public void onHistorySleep(CRPHistoryDay day, CRPSleepInfo info) {
        LogUtils.d(TAG, "history sleep  = " + info);
        // Like onHistoryStep, this has no scheduler transform and runs on the calling thread.
        addDisposable(Flowable.just(info).map(item -> parseHistorySleep(info, item)).subscribe(result -> onHistorySleepSaved(result), error -> onHistorySleepError(error)));
    }

    @Override
    public void onStringArray(String[] data) {
        addDisposable(Flowable.just(data).map(item -> parseStringArray(item)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onStringArraySaved(result), error -> onStringArrayError(error)));
    }

    @Override
    public void requestDeviceInfo(int type) {
        String token = UserOperationManager.get().getToken();
        String code = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable(((DataModel) model).getDeviceInfo(token, Integer.parseInt(code), watchType, type).compose(RxSchedulers.applySchedulers()).subscribe(result -> onDeviceInfoResponse(result), error -> onDeviceInfoError(error)));
    }

    @Override
    public void onOxygenPacket(BluetoothPacket item) {
        byte[] item_copy = item.getData();
        if (item_copy != null && item_copy.length != 0) {
            addDisposable(Flowable.just(item_copy).map(data -> parseOxygen(item_copy, data)).compose(RxSchedulers.applySchedulers()).subscribe(result -> onOxygenSaved(result), error -> onOxygenError(error)));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending main-thread callbacks are dropped so none run after detach.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
