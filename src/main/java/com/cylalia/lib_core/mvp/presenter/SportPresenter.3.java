package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.res.StringResourceIds;
import android.text.TextUtils;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import bluetooth.BluetoothPacket;
import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import mvp.contract.DataServiceContract;
import io.reactivex.Flowable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
public class SportPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private List pendingDataList;
    private boolean bindFailed;
    /**
     * Elapsed time summed for the split currently being measured.
     */
    private long lastRequestTime;
    /**
     * Point count announced by the current sport summary. 0 means no track is pending.
     */
    private int expectedCount = 0;
    private int trajectoryCount = 0;
    private boolean syncing;

    /**
     * Accumulates "lat|lon," for every point of the current sport.
     */
    private StringBuffer coordinateBuffer = new StringBuffer();
    /**
     * Accumulates per-kilometre split times as "mm'ss''," entries.
     */
    private StringBuffer roundBuffer = new StringBuffer();
    /**
     * Latitudes of the current track, in the same order as bloodList and heartList.
     */
    private ArrayList cachedItems = new ArrayList<>();
    /**
     * Longitudes of the current track, index-aligned with cachedItems.
     */
    private ArrayList bloodList = new ArrayList<>();
    /**
     * Point timestamps of the current track, index-aligned with the coordinate lists.
     */
    private ArrayList heartList = new ArrayList<>();

    private SportDetailData currentSport;

    private static final String TAG2;


    @Override
    public void parseSportPacket(byte[] bytes) {
        // The last fixed field, gesture settings, ends at byte 78, so 79 bytes are required.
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
        System.arraycopy(bytes, 76, gestureBytes, 0, gestureBytes.length);
        parseGestureSettings(gestureBytes);
        // Bytes 79 to 86 are skipped. The extra notify bytes at 87 and 88 exist only in 89-byte or
        // longer packets.
        if (bytes.length >= 89) {
            System.arraycopy(bytes, 87, appNotifyMoreBytes, 0, appNotifyMoreBytes.length);
            handleAppNotifyLog(appNotifyMoreBytes);
        }

    }

    public void uploadProfile(String gender, String age, String height, String weight, String maxHeat) {
        String token = UserOperationManager.get().getToken();
        addDisposable((((DataModel) model).uploadUserInfo(token, gender, age, height, weight, maxHeat)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleBindResponse(entity), throwable -> handleBindError(throwable))));
    }

    public boolean isFirmwareSupported() {
        String str1 = (String) SPUtils.getFromFile(MyApp.getInstance(), "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String str2 = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        if (!TextUtils.isEmpty(str1)) {
            if (str1.contains("V")) {
                str1 = str1.replace("V", "");
            }
            if (str1.contains("v")) {
                str1 = str1.replace("v", "");
            }
            String[] strArr = str1.split("\\.");
            int i = 0;
            if (strArr.length >= 3) {
                // Version is packed as major*1000000 + minor*10000 + patch. "V1.31.48" gives
                // 1310048, the inclusive lower bound; 1330086 (1.33.86) is the exclusive upper
                // bound.
                i = 0 + (Integer.parseInt(strArr[0]) * 1000000);
                i += Integer.parseInt(strArr[1]) * 10000;
                i += Integer.parseInt(strArr[2]);
            } else {
                i = 0 + (Integer.parseInt(strArr[0]) * 1000000);
                i += Integer.parseInt(strArr[1]) * 10000;
            }
            // Version 1.24.81 counts as supported only with firmware code "88019".
            if ((i >= 1310048 && i < 1330086) || (i == 1240081 && "88019".equals(str2))) {
                return true;
            }
            return false;
        }
        // No stored firmware version is treated as supported.
        return true;
    }

    @Override
    public void onBindResult(BluetoothPacket bluetoothPacket) {
        // Drops every pending handler message and callback, so nothing queued before the result
        // still runs.
        handler.removeCallbacksAndMessages(null);
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // The bindFailed flag alone decides the outcome; the packet contents are not read.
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
        // On failure, the stored adapter data is deleted and the in-memory adapter is cleared, so
        // no half-bound device remains.
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
        if (deviceAdapterData != null) {
            ((DataModel) this.model).deleteDeviceAdapterData(deviceAdapterData);
        }
        UserOperationManager.get().setDeviceAdapterData(null);
        clearBindState();
        AppUtils.showToast(AppUtils.getString(StringResourceIds.app_sn_verify));
    }

    @Override
    public void onStepDataReceived(BluetoothPacket bluetoothPacket) {
        byte[] bytes = bluetoothPacket.getData();
        if (bytes != null && bytes.length != 0) {
            // No scheduler is composed here, so parsing runs on the calling thread.
            addDisposable((Flowable.just(bytes).map(this::parseStepPacket).subscribe(
                    SportPresenter::postStepData, SportPresenter::handleSleepError)));
        }
    }

    @Override
    public void onSessionKeyResult(BluetoothPacket bluetoothPacket) {
        byte[] bytes = bluetoothPacket.getData();
        // An empty payload means the session key was accepted. Any payload is read as a 16-bit
        // result code and treated as a bind failure.
        if (bytes == null || bytes.length == 0) {
            LogUtils.d(TAG2, "session verify success");
            EventBus.getDefault().post(new EventMessage("response_connect_success"));
            // If a sync is already running, no new step sync is started.
            if (BleManager.getInstance().isSyncing()) {
                return;
            }
            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
            EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
            return;
        }
        byte[] bArr = new byte[2];
        System.arraycopy(bytes, 0, bArr, 0, 2);
        int result = NumberUtils.readUInt16(bArr, 0);
        LogUtils.i(TAG2, "sessionKey result  = " + result);
        LogUtils.d("WearProPresenter", "handlerFRKBindFail5");
        handleFrkBindFail();
    }

    @Override
    public void loadOxygenData(int i) {
        addDisposable(Flowable.just(i).map(this::buildRealOxygen)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::postOxygenData3, SportPresenter::onRealOxygenError));
    }

    @Override
    public void onDeviceUnbind(BluetoothPacket bluetoothPacket) {
        // The unbind event is forwarded only when the device is recorded as bound locally.
        if (!((Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE)).booleanValue()) {
            return;
        }
        EventBus.getDefault().post(new EventMessage("receive_atk_unbind_device"));
    }

    @Override
    public void saveOxygenData2(List list) {
        addDisposable((Flowable.just(list).flatMapIterable(SportPresenter::buildOxygenDataList)
                .map(this::uploadOxygenData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::postHistoryOxygen,
                        SportPresenter::handleBloodError)));
    }

    @Override
    public void uploadQrCode(String str, int i, int i2, String str2) {
        // Field mapping: str is the code text, i the type, i2 the index and str2 the remark. The
        // record is tied to the current user id.
        int uid = UserOperationManager.get().getUid();
        QRCodeData qRCodeData = new QRCodeData();
        qRCodeData.setMid(uid);
        qRCodeData.setIndex(i2);
        qRCodeData.setType(i);
        qRCodeData.setQrCodeText(str);
        qRCodeData.setRemark(str2);
        ((DataModel) this.model).saveQrCode(qRCodeData);
    }

    @Override
    public void handleOxygenBytes(byte[] bytes) {
        addDisposable((Flowable.just(bytes)
                .map(bytes2 -> saveRealOxygen(bytes, bytes2))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::postRealOxygen3, SportPresenter::onStravaError)));
    }

    @Override
    public void saveOxygenBatch(List list) {
        addDisposable((Flowable.just(list).flatMapIterable(SportPresenter::groupOxygenData)
                .map(this::uploadOxygen)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::notifyHistoryOxygen,
                        SportPresenter::onBloodError2)));
    }

    @Override
    public void saveSpo2Strings(String[] strArr) {
        addDisposable((Flowable.just(strArr).flatMapIterable(SportPresenter::parseOxygenList)
                .map(this::saveOxygenData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::onOxygenSaved, SportPresenter::onOxygenSaveError2)));
    }

    @Override
    public void saveHeartRateList(List list) {
        addDisposable((Flowable.just(list).flatMapIterable(SportPresenter::buildHeartDataList).map(this::saveHeartData2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::postHeartData2, SportPresenter::ignoreHeartError)));
    }

    @Override
    public void handleSportPacket(byte[] bytes) {
        if (bytes == null || bytes.length < 5) {
            return;
        }
        // Payload length is a big-endian 16-bit value from bytes 3 and 4. A multiple of 16 means
        // trajectory points; any other value is a sport summary header.
        int length = ((bytes[3] << 8) & 0xff00 | (bytes[4] & 0xff));
        if (length <= 0) {
            return;
        }
        // Trajectory points are 16 bytes each, starting at offset 5, so the whole payload must
        // fit: 3 points need length 48 and at least 53 bytes.
        if (length % 16 == 0) {
            if (bytes.length < length + 5) {
                return;
            }
            // Points only go into the running track after a summary has set syncing; otherwise the
            // packet is parsed separately by parseSportData.
            if (!syncing) {
                addDisposable((Flowable.just(bytes)
                        .map(bytes2 -> parseSportData(length, bytes2))
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::postSportData6,
                                SportPresenter::onGameInfoError)));
                return;
            }
            byte[] bArr = new byte[4];
            int i2 = length / 16;
            for (int i3 = 0; i3 < i2; i3++) {
                String format = String.format(Locale.ENGLISH, "20%02d", bytes[(i3 * 16) + 5]);
                String format2 = String.format(Locale.ENGLISH, "%02d", bytes[(i3 * 16) + 6]);
                String format3 = String.format(Locale.ENGLISH, "%02d", bytes[(i3 * 16) + 7]);
                String format4 = String.format(Locale.ENGLISH, "%02d", bytes[(i3 * 16) + 8]);
                String format5 = String.format(Locale.ENGLISH, "%02d", bytes[(i3 * 16) + 9]);
                String format6 = String.format(Locale.ENGLISH, "%02d", bytes[(i3 * 16) + 10]);
                System.arraycopy(bytes, (i3 * 16) + 13, bArr, 0, 4);
                // Coordinates are signed integers scaled by one million, so 31234567 becomes
                // 31.234567 degrees.
                double latitude = NumberUtils.bytesToInt(bArr) / 1000000.0d;
                this.cachedItems.add(Double.valueOf(latitude));
                System.arraycopy(bytes, (i3 * 16) + 17, bArr, 0, 4);
                double longitude = NumberUtils.bytesToInt(bArr) / 1000000.0d;
                bloodList.add(Double.valueOf(longitude));
                StringBuffer stringBuffer = this.coordinateBuffer;
                stringBuffer.append(latitude);
                stringBuffer.append("|");
                stringBuffer.append(longitude);
                stringBuffer.append(",");
                StringBuilder sb = new StringBuilder();
                sb.append(format);
                sb.append("-");
                sb.append(format2);
                sb.append("-");
                sb.append(format3);
                sb.append(" ");
                sb.append(format4);
                sb.append(":");
                sb.append(format5);
                sb.append(":");
                sb.append(format6);
                this.heartList.add(Long.valueOf(DateUtils.parseTime(sb.toString(), "yyyy-MM-dd HH:mm:ss")));
                // A sport is complete only when the number of points received across packets
                // equals the count announced in its summary header.
                int trajectoryCount2 = trajectoryCount + 1;
                trajectoryCount = trajectoryCount2;
                if (trajectoryCount2 == expectedCount) {
                    SportDetailData sport = this.currentSport;
                    if (sport != null) {
                        sport.setSportTrajectoryDetails(this.coordinateBuffer.toString());
                        float f = 0.0f;
                        int i4 = 0;
                        // Stops one short of the end so i5 always indexes the next point; with a
                        // single point no splits are produced.
                        while (i4 < this.heartList.size() && i4 < this.heartList.size() - 1) {
                            ArrayList arrayList = this.heartList;
                            int i5 = i4 + 1;
                            this.lastRequestTime += ((Long) arrayList.get(i5)).longValue() - ((Long) this.heartList.get(i4)).longValue();
                            ArrayList arrayList2 = this.cachedItems;
                            double doubleValue = (((Double) arrayList2.get(i4)).doubleValue() * 3.141592653589793d) / 180.0d;
                            double doubleValue2 = (((Double) arrayList2.get(i5)).doubleValue() * 3.141592653589793d) / 180.0d;
                            ArrayList arrayList3 = bloodList;
                            double doubleValue3 = (((Double) arrayList3.get(i4)).doubleValue() * 3.141592653589793d) / 180.0d;
                            double doubleValue4 = (((Double) arrayList3.get(i5)).doubleValue() * 3.141592653589793d) / 180.0d;
                            double abs = Math.abs(doubleValue - doubleValue2);
                            double abs2 = Math.abs(doubleValue3 - doubleValue4);
                            // haversine distance in metres
                            f += Math.asin(Math.sqrt(Math.pow(Math.sin(abs / 2.0d), 2.0d) + (Math.cos(doubleValue) * Math.cos(doubleValue2) * Math.pow(Math.sin(abs2 / 2.0d), 2.0d)))) * 2.0d * 6378137.0d;
                            // Every full 1000 m adds one split of accumulated time, formatted as
                            // minutes'seconds''. For example, 125 gives "02'05''". The leftover
                            // distance carries into the next split.
                            if (f > 1000.0f) {
                                StringBuffer stringBuffer2 = this.roundBuffer;
                                Locale locale = Locale.ENGLISH;
                                stringBuffer2.append(String.format(locale, "%1$02d'%2$02d''", Long.valueOf(this.lastRequestTime / 60), Long.valueOf(this.lastRequestTime % 60)));
                                this.roundBuffer.append(",");
                                this.lastRequestTime = 0L;
                                f %= 1000.0f;
                            } else if (i4 == this.heartList.size() - 2) {
                                StringBuffer stringBuffer3 = this.roundBuffer;
                                Locale locale2 = Locale.ENGLISH;
                                stringBuffer3.append(String.format(locale2, "%1$02d'%2$02d''", Long.valueOf(this.lastRequestTime / 60), Long.valueOf(this.lastRequestTime % 60)));
                                this.roundBuffer.append(",");
                            }
                            i4 = i5;
                        }
                        if (!TextUtils.isEmpty(this.roundBuffer.toString())) {
                            this.currentSport.setSpeedDetails(this.roundBuffer.toString());
                        } else {
                            this.currentSport.setSpeedDetails("");
                        }
                        this.currentSport.setHasDetail(1);

                        addDisposable((Flowable.just(this.currentSport).map(this::saveSportDetailList)
                                .compose(RxSchedulers.ioToMainTransformer())
                                .subscribe(SportPresenter::postSportList, SportPresenter::onSportDetailError)));
                        // Clears all per-sport track state after saving, so the next summary
                        // starts from zero. The clear happens only when currentSport was set.
                        this.coordinateBuffer.delete(0, this.coordinateBuffer.length());
                        this.roundBuffer.delete(0, this.roundBuffer.length());
                        this.cachedItems.clear();
                        bloodList.clear();
                        this.heartList.clear();
                        expectedCount = 0;
                        trajectoryCount = 0;
                        syncing = false;
                    }
                }
            }
            return;
        }
        try {
            int sportType = bytes[5] & 255;
            // Two-digit year byte prefixed with "20", so 24 gives 2024.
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
            // Number of trajectory points expected for this sport, read from offset 43.
            int count = NumberUtils.readInt32(bytes, 43);
            this.expectedCount = count;
            this.currentSport = new SportDetailData();
            this.currentSport.setMac(UserOperationManager.get().getMac());
            this.currentSport.setMid(UserOperationManager.get().getUid());
            this.currentSport.setDuration(duration);
            this.currentSport.setPace(avgPace);
            // Integer division gives the stride in distance units per step. Zero steps yields 0
            // instead of dividing by zero.
            this.currentSport.setStride(steps == 0 ? 0 : distance / steps);
            this.currentSport.setCadence(avgCadence);
            this.currentSport.setDateTimes(dateTime);
            this.currentSport.setSportTimes(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
            this.currentSport.setStepFrequencyDetails(minCadence + "," + avgCadence + "," + maxCadence);
            this.currentSport.setHeart(avgHeart);
            this.currentSport.setMaxHeart(maxHeart);
            this.currentSport.setMinHeart(minHeart);
            this.currentSport.setHeartDetails(minHeart + "," + avgHeart + "," + maxHeart);

            // Pace values are split into minutes and seconds, so 330 gives "05'30''". The order is
            // min, avg, max.
            this.currentSport.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", Integer.valueOf(minPace / 60), Integer.valueOf(minPace % 60)) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", Integer.valueOf(avgPace / 60), Integer.valueOf(avgPace % 60)) + "," + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", Integer.valueOf(maxPace / 60), Integer.valueOf(maxPace % 60)));
            this.currentSport.setDeviceType(0);
            this.currentSport.setSportType(sportType);
            this.currentSport.setDistance(distance);
            // The device reports calories scaled by 1000.
            this.currentSport.setCalorie(calorie / 1000.0d);
            this.currentSport.setSpeed(calculateSpeed(distance, duration));
            this.currentSport.setSpeedDetails("");
            this.currentSport.setStrideDetails("");
            this.currentSport.setAltitudeDetails("");
            this.currentSport.setStepNumber(steps);
            // If no trajectory follows, the summary is saved at once without detail, and any
            // in-progress track counters are reset.
            if (count <= 0) {
                this.currentSport.setSportTrajectoryDetails("");
                this.currentSport.setHasDetail(0);
                trajectoryCount = 0;
                expectedCount = 0;
                syncing = false;
                addDisposable((Flowable.just(this.currentSport).map(this::saveSportDetailItem)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(SportPresenter::postSportListItem, SportPresenter::onBloodSaveError)));
                return;
            }
            // Marks that the following 16-byte-multiple packets belong to this sport's track.
            syncing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGpsDataReceived(BluetoothPacket bluetoothPacket) {
        byte[] bytes = bluetoothPacket.getData();
        if (bytes == null) {
            return;
        }
        if (bytes.length < 5) {
            return;
        }

        // Header is a 4-byte sport id followed by a 1-byte record count. Records are 16 bytes each
        // from offset 5.
        long sportId = NumberUtils.readUInt32(bytes, 0);
        int count = bytes[4] & 255;
        LogUtils.i("zl", "gps 分钟数据1sport_id:" + sportId);
        if (bytes.length < (count * 16) + 5) {
            return;
        }
        SportDetailData sportDetailData = ((DataModel) this.model).querySportDetail(sportId);
        if (sportDetailData == null) {
            return;
        }

        // Sports with type 0 never receive GPS minute data.
        if (sportDetailData.getSportType() == 0) {
            return;
        }
        this.currentSport = sportDetailData;
        this.currentSport.setSport_id(sportId);
        this.currentSport.setMac(UserOperationManager.get().getMac());
        this.currentSport.setMid(UserOperationManager.get().getUid());
        // Existing minute data is read only after this call, so appending starts from whatever it
        // leaves.
        clearGpsIfChanged(this.currentSport);
        String gpsMinuteArr = this.currentSport.getGpsMinuteArr();
        if (gpsMinuteArr == null) {
            gpsMinuteArr = "";
        }
        StringBuilder sb = new StringBuilder(gpsMinuteArr);
        // Records are comma-separated, with fields joined by "|". A separator is needed only when
        // earlier data exists.
        if (!gpsMinuteArr.isEmpty()) {
            sb.append(",");
        }
        for (int i2 = 0; i2 < count; i2++) {
            int i4 = i2 * 16;
            long timestamp = NumberUtils.readUInt32(bytes, i4 + 5);
            int valueA = NumberUtils.readUInt16(bytes, i4 + 9);
            int valueB = NumberUtils.readUInt16(bytes, i4 + 11);
            int valueC = NumberUtils.readUInt16(bytes, i4 + 13);
            // Casting to short restores the sign of this field, so 0xFFFE becomes -2.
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

        addDisposable((Flowable.just(this.currentSport).map(this::syncSportDetail)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::onSportDetailSaved2, SportPresenter::onSleepSaveError)));

    }


    @Override
    public void saveBloodPressureList(String[] strArr) {
        addDisposable((Flowable.just(strArr).flatMapIterable(
                SportPresenter::parseBloodData).map(this::saveBloodData2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(BloodData -> SportPresenter.onBloodDataSaved(BloodData),
                        SportPresenter::handleConnectError)));
    }

    @Override
    public void verifyMac(String macAddress) {
        String token = UserOperationManager.get().getToken();
        addDisposable((((DataModel) model).verifyAmzMac(token, macAddress).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleAmazonMacResponse(entity), SportPresenter::onVerifyMacError)));
    }

    @Override
    public void saveStepStrings(String[] strArr) {
        addDisposable((Flowable.just(strArr)
                .flatMapIterable(SportPresenter::parseStepList)
                .map(this::saveStepData4)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(SportPresenter::postMtkStep, SportPresenter::onStepSaveError)));
    }
}
