package com.cylalia.lib_core.mvp.presenter;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Pair;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.common.SportTypeMap;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;
import app.bluetooth.WatchBleManager;
import bluetooth.BluetoothPacket;
import app.ble.DeviceInfo2;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.Flowable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import mvp.contract.BluetoothDataContract;
import mvp.contract.DataServiceContract;
import mvp.contract.DataModel;
import app.health.HealthDataSourceImpl;

public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {

    private static final String TAG2 = "HealthDataPresenter";

    private long lastRequestTime = 0;
    private boolean weatherRequesting = false;

    @Override
    public void requestWeather(double x, double y) {
        // While this flag is set, further calls return at once; this method clears it only on the
        // cached path below.
        if (weatherRequesting) return;
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if(data != null && data.getWeatherForecast()){
            weatherRequesting = true;
            // The second argument goes first, so x=116.4, y=39.9 gives "39.9,116.4".
            String localString = y + "," + x;
            // Holds the "MMdd" day of the cached forecast, e.g. "0315", and is compared with
            // today's value below.
            String oldLocalString = (String) SPUtils.get(context, "weather_day", "");
            String date = (String) SPUtils.get(context, "weather_info", "");
            long time = System.currentTimeMillis();
            // With no stored timestamp the default is one hour ago, so the age test (time -
            // lastUpdateTime >= 1h) treats the cache as stale.
            long lastUpdateTime = (long) SPUtils.get(context, "weather_timestamp", time - 60 * 60 * 1000L);
            HeWeatherBean oldBean = null;
            String timeString = DateUtils.formatNow("MMdd");
            boolean isDate = true;
            if (!TextUtils.isEmpty(date)) {
                oldBean = new Gson().fromJson(date, HeWeatherBean.class);
                // The cached forecast is reused when it is from today and less than an hour old
                boolean isVer = data.isHasWeatherHour() && oldBean != null && oldBean.getDaily() != null && oldBean.getDaily().size() > 0 && oldLocalString != null && !"".equals(oldLocalString)  && oldLocalString.equals(timeString) && !((time - lastUpdateTime) >= 60*60*1000) && oldBean.getHour() != null;
                // Same freshness check for devices without hourly weather, so a cached forecast
                // with no hourly data is accepted.
                boolean isVer2 = !data.isHasWeatherHour() && oldBean != null && oldBean.getDaily() != null && oldBean.getDaily().size() > 0 && oldLocalString != null && !"".equals(oldLocalString)  && oldLocalString.equals(timeString) && !((time - lastUpdateTime) >= 60*60*1000) ;
                if (isVer || isVer2) {
                    isDate = false;
                }
            }
            String token = UserOperationManager.get().getToken();
            // A request is made only when the cache is stale and a non-empty token exists;
            // otherwise the cached bean is delivered.
            if(isDate && token != null && !"".equals(token)){
                // The code must parse as a decimal int; onFirmwareVersion stores it with
                // String.valueOf, and "0" covers the time before any version packet.
                String fiw = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
                int kd = WatchBleManager.getInstance().getDeviceType();
                addDisposable(( (DataModel) model).getWeather(token, localString, "m" , Integer.parseInt(fiw), kd)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(bean -> {
                            handleWeatherResponse(x, y, timeString, time, bean);
                        }, error -> {
                            handleWeatherFailure(error);
                        }));
            }else {
                if (oldBean != null) {
                        LogUtils.d(TAG2, oldBean.toString());
                }
                // oldBean can be null here when nothing was cached, so the view must accept a null
                // result.
                if (view != null) ((DataServiceContract) view).onWeatherResult(oldBean);
                weatherRequesting = false;
            }
        }
    }

    @Override
    public void onFirmwareVersion(BluetoothPacket bluetoothPacket) {
        // The payload needs at least 8 bytes: bytes 0-3 carry the version and bytes 4-7 the serial
        // code.
        byte[] values = bluetoothPacket.getData();
        byte[] byte_1 = new byte[4];
        System.arraycopy(values, 0, byte_1, 0, 4);
        // Only the first three bytes form the version and the fourth is ignored; bytes 1,2,5 give
        // "1.2.5". Bytes are signed, so values above 127 print as negative.
        String version = byte_1[0] + "." + byte_1[1] + "." + byte_1[2];
        LogUtils.logClass(getClass(), "固件信息版本: " + version);

        byte[] byte_2 = new byte[4];
        System.arraycopy(values, 4, byte_2, 0, 4);
        int code = NumberUtils.readInt(byte_2, 0);
        LogUtils.logClass(getClass(), "手环序列号：" + code);
        // The code is stored as text so that requestWeather can read it back with
        // Integer.parseInt.
        SPUtils.edit(context, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", version)
                .putString("FIRMWARE_CODE", String.valueOf(code))
                .apply();

        EventBus.getDefault().post(new EventMessage("receive_device_version"));

        int kd = WatchBleManager.getInstance().getDeviceType();
        String deviceInfo = DeviceInfo2.current.toString();
        // The "bind_device" flag chooses between a first bind and a rebind with the same
        // arguments.
        if (!(boolean)SPUtils.get(context, "bind_device", false)) {
            bindDevice(kd, code, deviceInfo, version);
        }else{
            rebindDevice(kd, code, deviceInfo, version);
        }

        setDeviceRange(kd, code);
    }

    private int expectedCount = 0;
    private int trajectoryCount = 0;
    private boolean syncing;
    private SportDetailData currentSport;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private ArrayList dataList = new ArrayList<>();

    @Override
    public void handleSportHistory(BluetoothPacket bluetoothPacket) {
        byte[] vals = bluetoothPacket.getData();
        int len = bluetoothPacket.getDataLength();
        LogUtils.d(TAG2, "atk history sport len = " + len);
        // Fields run to offset 41, so shorter packets are dropped.
        if (len < 42) return;

        int sportType = vals[0] & 0xff;
        boolean isKd = isFirmwareSupported();
        // On supported firmware, types from 15 upward shift down one, e.g. 16 becomes 15.
        if (isKd && sportType >= 15) sportType = sportType - 1;
        // The byte is a two-digit year, so 24 becomes 2024.
        int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", vals[1]));
        String month = String.format(Locale.ENGLISH, "%02d", (vals[2]));
        String day = String.format(Locale.ENGLISH, "%02d", (vals[3]));
        String hour = String.format(Locale.ENGLISH, "%02d", (vals[4]));
        String minute = String.format(Locale.ENGLISH, "%02d", (vals[5]));
        String sec = String.format(Locale.ENGLISH, "%02d", (vals[6]));
        int duration = NumberUtils.readInt(vals, 7);
        int distance = NumberUtils.readInt(vals, 11);
        int calorie = NumberUtils.readInt(vals, 15);
        int step = NumberUtils.readInt(vals, 19);
        int paceHigh = vals[23] & 0xff;
        int paceAvg = vals[24] & 0xff;
        int paceLow = vals[25] & 0xff;
        int cadenceHigh = NumberUtils.readShort(vals, 26);
        int cadenceAvg = NumberUtils.readShort(vals, 28);
        int cadenceLow = NumberUtils.readShort(vals, 30);
        int paceLowSec = NumberUtils.readShort(vals, 32);
        int paceAvgSec = NumberUtils.readShort(vals, 34);
        int paceHighSec = NumberUtils.readShort(vals, 36);
        String dateTimes = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + sec;
        // A positive count means trajectory packets follow, and currentSport is kept until they
        // arrive.
        expectedCount = NumberUtils.readInt(vals, 38);
        // The optional two-byte subtype at offset 42 replaces the sport type only when it is
        // positive.
        if (len >= 44) {
            int offset = 42;
            int subType = NumberUtils.readShort(vals, offset);
            if (subType > 0) sportType = subType;
        }
        LogUtils.logDetail(TAG2, "gpsNumber:" + expectedCount);

        currentSport = new SportDetailData();
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        currentSport.setDuration(duration);
        currentSport.setPace(paceAvgSec);
        // Integer division truncates, so 3000 over 4000 steps gives 0; zero steps also gives 0.
        currentSport.setStride(step == 0 ? 0 : distance / step);
        currentSport.setCadence(cadenceAvg);
        currentSport.setDateTimes(dateTimes);
        currentSport.setSportTimes(DateUtils.parseTime(dateTimes, "yyyy-MM-dd HH:mm:ss"));
        currentSport.setStepFrequencyDetails(cadenceLow + "," + cadenceAvg + "," + cadenceHigh);
        // Bytes 23-25 are stored as the average, max and min heart values.
        currentSport.setHeart(paceAvg);
        currentSport.setMaxHeart(paceHigh);
        currentSport.setMinHeart(paceLow);
        currentSport.setHeartDetails(paceLow + "," + paceAvg + "," + paceHigh);

        // Seconds become minutes'seconds'', e.g. 330 gives "05'30''". The offset 36 value is
        // listed first and the offset 32 value last.
        String slowest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceHighSec / 60, paceHighSec % 60);
        String average = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceAvgSec / 60, paceAvgSec % 60);
        String fastest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceLowSec / 60, paceLowSec % 60);
        currentSport.setPaceDetails(slowest + "," + average + "," + fastest);
        currentSport.setDeviceType(0);
        currentSport.setSportType(sportType);
        currentSport.setDistance(distance);
        // The raw value is divided by 1000, so 2500 becomes 2.5.
        currentSport.setCalorie(calorie / 1000.0);
        currentSport.setSpeed(calculateSpeed(distance, duration));
        currentSport.setSpeedDetails("");
        currentSport.setStrideDetails("");
        currentSport.setAltitudeDetails("");
        currentSport.setStepNumber(step);
        LogUtils.logDetail(TAG2, "SportDetailData:" + currentSport.toString());
        // With no trajectory to wait for, counters reset and the record is uploaded straight away.
        if (expectedCount <= 0) {
            currentSport.setSportTrajectoryDetails("");
            currentSport.setHasDetail(0);
            trajectoryCount = 0;
            expectedCount = 0;
            syncing = false;
            addDisposable(Flowable.just(currentSport)
                    .map(data -> uploadSportDetail(data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> postSportData(data), error -> ignoreRealHeartError(error)));
        } else {
            syncing = true;
        }
    }

    @Override
    public void handleHeartData(byte[] vals) {
        // Needs at least 6 bytes; byte 6 is an optional state that defaults to 0.
        int heartVal = vals[5] & 0xff;
        int state = 0;
        if (vals.length >= 7) {
            state = vals[6] & 0xff;
            LogUtils.logRealtime(TAG2, "state = " + state);
        }
        // Zero readings are not saved.
        if (heartVal > 0) {
            LogUtils.logRealtime(TAG2, "heart = " + heartVal);
            // state is reassigned above, so the lambda needs this effectively final copy.
            int finalState = state;
            addDisposable(Flowable.just(vals)
                    .map(data -> saveRealtimeHeart(heartVal, finalState, data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> onRealHeartReceived(data), error -> onSportSaveError(error)));
        }
    }

    @Override
    public void handleSportHistoryExt(BluetoothPacket bluetoothPacket) {
        byte[] vals = bluetoothPacket.getData();
        int len = bluetoothPacket.getDataLength();
        LogUtils.d(TAG2, "atk history sport len = " + len);
        // Fields run to offset 43, so shorter packets are dropped.
        if (len < 44) return;

        int modeType = vals[0] & 0xff;
        int subModeType = NumberUtils.readShort(vals, 1);
        int sportType = 0;
        // Sport type is found by the (mode, sub-mode) pair. The Integer values unbox, so ==
        // compares numbers. With no match the type stays 0.
        for (Map.Entry<String, Pair<Integer, Integer>> entry : SportTypeMap.map.entrySet()) {
            Pair<Integer, Integer> value = entry.getValue();
            if (value.first == modeType && value.second == subModeType) {
                sportType = Integer.parseInt(entry.getKey());
                break;
            }
        }
        int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", vals[3]));
        String month = String.format(Locale.ENGLISH, "%02d", vals[4]);
        String day = String.format(Locale.ENGLISH, "%02d", vals[5]);
        String hour = String.format(Locale.ENGLISH, "%02d", vals[6]);
        String minute = String.format(Locale.ENGLISH, "%02d", vals[7]);
        String sec = String.format(Locale.ENGLISH, "%02d", vals[8]);

        int duration = NumberUtils.readInt(vals, 9);
        int stepLength = NumberUtils.readInt(vals, 13);
        int energySum = NumberUtils.readInt(vals, 17);
        int steps = NumberUtils.readInt(vals, 21);
        int heartMax = vals[25] & 0xff;
        int heartAvg = vals[26] & 0xff;
        int heartMin = vals[27] & 0xff;
        int paceAvgMin = NumberUtils.readShort(vals, 28);
        int paceAvg = NumberUtils.readShort(vals, 30);
        int paceAvgMax = NumberUtils.readShort(vals, 32);
        int paceMin = NumberUtils.readShort(vals, 34);
        int paceAvgSec = NumberUtils.readShort(vals, 36);
        int paceMaxSec = NumberUtils.readShort(vals, 38);

        String dateTimes = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + sec;
        // Unlike handleSportHistory, there is no subtype field after this count.
        expectedCount = NumberUtils.readInt(vals, 40);

        LogUtils.logDetail(TAG2, "gpsNumber:" + expectedCount);

        currentSport = new SportDetailData();
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        currentSport.setDuration(duration);
        currentSport.setPace(paceAvgSec);
        // The offset 13 value serves as both distance and the stride numerator; truncating
        // division, 0 when steps is 0.
        currentSport.setStride(steps == 0 ? 0 : (stepLength / steps));
        currentSport.setCadence(paceAvg);
        currentSport.setDateTimes(dateTimes);
        currentSport.setSportTimes(DateUtils.parseTime(dateTimes, "yyyy-MM-dd HH:mm:ss"));
        // Order is offset 32, 30, 28, the reverse of the low,avg,high order in handleSportHistory.
        currentSport.setStepFrequencyDetails(paceAvgMax + "," + paceAvg + "," + paceAvgMin);
        currentSport.setHeart(heartAvg);
        currentSport.setMaxHeart(heartMax);
        currentSport.setMinHeart(heartMin);
        currentSport.setHeartDetails(heartMin + "," + heartAvg + "," + heartMax);
        String slowest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceMaxSec / 60, paceMaxSec % 60);
        String average = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceAvgSec / 60, paceAvgSec % 60);
        String fastest = String.format(Locale.ENGLISH, "%1$02d'%2$02d''", paceMin / 60, paceMin % 60);
        currentSport.setPaceDetails(slowest + "," + average + "," + fastest);
        currentSport.setDeviceType(0);
        currentSport.setSportType(sportType);
        currentSport.setDistance(stepLength);
        currentSport.setCalorie(energySum / 1000.0);
        currentSport.setSpeed(calculateSpeed(stepLength, duration));
        currentSport.setSpeedDetails("");
        currentSport.setStrideDetails("");
        currentSport.setAltitudeDetails("");
        currentSport.setStepNumber(steps);
        LogUtils.logDetail(TAG2, "SportDetailData:" + currentSport.toString());
        if (expectedCount <= 0) {
            currentSport.setSportTrajectoryDetails("");
            currentSport.setHasDetail(0);
            trajectoryCount = 0;
            expectedCount = 0;
            syncing = false;
            addDisposable(Flowable.just(currentSport)
                    .map(data -> saveSportDetail(data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> postSportData3(data), error -> swallowSportError(error)));
        } else {
            syncing = true;
        }
    }

    @Override
    protected DataModel createModel() {
        // The (DataModel) casts on model throughout this class rely on this type.
        return new HealthDataSourceImpl(context);
    }

    @Override
    public void handleBloodDataText(String id, String date) {
        addDisposable(Flowable.just(id)
                .map(bloodId -> uploadBloodPressure(id, date, bloodId))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(bloodData -> notifyBloodResult(bloodData), error -> ignoreSleepPostError(error)));
    }

    @Override
    public void handleBloodData(BluetoothPacket bluetoothPacket) {
        byte[] bloodData = bluetoothPacket.getData();
        // Null or empty payloads are ignored.
        if(bloodData != null && bloodData.length != 0){
            addDisposable(Flowable.just(bloodData)
                    .map(data -> parseRealBlood(data))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(data -> postBloodData2(data), error -> swallowBloodError(error)));
        }
    }

    /**
     * The stored alarm list is built only from this payload.
     */
    public void saveAlarmClocks(byte[] bytes) {
        ArrayList<AlarmClockData> list = new ArrayList<>();
        String mac = UserOperationManager.get().getMac();
        int mid = UserOperationManager.get().getUid();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Each alarm takes 5 bytes: hour, minute, repeat bits, label, switch
        for (int index = 0; index < bytes.length / 5; index++) {
            // Each alarm record starts at index * 5.
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  小时:" + bytes[index * 5 + 0]);
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  分钟:" + bytes[index * 5 + 1]);
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  重复:" + NumberUtils.toBinaryString(bytes[index * 5 + 2]).substring(0, 7));
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  标签:" + bytes[index * 5 + 3]);
            LogUtils.logClass(getClass(), "闹钟" + (index + 1) + "  开关:" + bytes[index * 5 + 4]);
            AlarmClockData alarmClockData = new AlarmClockData();
            byte hour = bytes[index * 5 + 0];
            byte minute = bytes[index * 5 + 1];
            // Out-of-range hours and minutes fall back to 0, so 25:70 becomes 00:00.
            hour = hour > 23 || hour < 0 ? 0 : hour;
            minute = minute > 59 || minute < 0 ? 0 : minute;
            alarmClockData.setRemind(bytes[index * 5 + 3] + "");
            alarmClockData.setTime(String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
            // The cycle is the first seven characters of the binary string of the repeat byte.
            alarmClockData.setCycle(NumberUtils.toBinaryString(bytes[index * 5 + 2]).substring(0, 7));
            alarmClockData.setMac(mac);
            alarmClockData.setMid(mid);
            alarmClockData.setType(bytes[index * 5 + 4] + "");
            // The alarm time is stamped with today's date, e.g. "2024-03-15 07:30".
            alarmClockData.setAlarm_time(simpleDateFormat.format(new Date()) + " " +
                    String.format(Locale.ENGLISH, "%02d", hour) + ":" +
                    String.format(Locale.ENGLISH, "%02d", minute));
            // New records are marked not yet uploaded.
            alarmClockData.setUpload("0");
            list.add(alarmClockData);
        }
        ((DataModel) model).saveAlarmClockList(mid, mac, list);

        // Posted after saving so listeners read the new list.
        EventBus.getDefault().post(new EventMessage("receive_change_alarm_clock"));
    }

    @Override
    public void handleSleepData(String[] keyDates) {
        // Each key date may expand into several sleep records, and each one is uploaded
        // separately.
        addDisposable(Flowable.just(keyDates)
                .flatMapIterable(dates -> buildSleepDetails(dates))
                .map(data -> uploadSleepData(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postSleepData(data), error -> ignoreOxygenPostError(error)));
    }

    public void handleAppNotifyData(byte[] vals) {
        LogUtils.logClass(getClass(), "dealAppNotifyData:" + ByteUtils.toHexString(vals));
        // Only the all-0xFF payload starts the one-time app list setup.
        if ("FFFFFFFF".equalsIgnoreCase(ByteUtils.toHexString(vals))) {
            // The init flag is set only after a successful save. If no packages are found, or an
            // exception is thrown first, the next trigger retries.
            if (!(boolean) SPUtils.get(context, SPUtils.KEY_NOTIFICATION_INIT, false)) {
                try {
                    List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
                    if (infos.size() > 0) {
                        List<String> notifyApps = NotificationAppListManager.getInstance().getAppList();
                        // The existing list is cleared and refilled with non-system apps only.
                        notifyApps.clear();
                        for (PackageInfo info : infos) {
                            if (!isSystemApp(info)) {
                                notifyApps.add(info.packageName);
                            }
                        }
                        NotificationAppListManager.getInstance().saveAppList(notifyApps);
                        SPUtils.put(context, SPUtils.KEY_NOTIFICATION_INIT, true);
                        SPUtils.put(context, "notification_open_app", new Gson().toJson(infos));
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void saveDataList2(List sportData) {
        addDisposable(Flowable.just(sportData)
                .map(data -> toSportDataList(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postSportHistory(data), error -> dropSportHistoryError(error)));
    }

    public void handleAppNotifyLog(byte[] bArr) {
        LogUtils.logClass(getClass(), "dealAppNotifyData2:" + ByteUtils.toHexString(bArr));
    }


    @Override
    public void saveBloodList(List bloodData) {
        addDisposable(Flowable.just(bloodData)
                .flatMapIterable(bloodData1 -> groupBloodData(bloodData1))
                .map(data -> saveBloodData(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postBloodData(data), error -> onHeartError2(error)));
    }

    @Override
    public void saveHeartList(List heartLists) {
        addDisposable(Flowable.just(heartLists)
                .flatMapIterable(heartData -> flattenList(heartData))
                .map(data -> saveHeartData(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> postHeartData(data), error -> onSportError2(error)));
    }

    /**
     * Needs at least 5 bytes: switch, start hour, start minute, end hour, end minute.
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
        // Any other minute becomes 0, e.g. 15 becomes 0.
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
}
