package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import bluetooth.BluetoothPacket;
import io.reactivex.Flowable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;

/**
 * This presenter turns device packets for sport, step, heart, oxygen, temperature and settings
 * into stored records and preferences. It posts an event after each settings change.
 */
public class SportPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private static final String TAG = SportPresenter.class.getSimpleName();
    private boolean syncing;

    private SportDetailData currentSport;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private ArrayList cacheList = new ArrayList<>();
    private ArrayList tempList = new ArrayList<>();

    @Override
    public void onSportDetailListReceived(List list) {
        addDisposable(Flowable.just(list)
                .map(this::parseSportList)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::postSportDetailList,
                        SportPresenter::onStepPostError));
    }

    @Override
    public void onStepDataReceived(String[] data) {
        addDisposable(Flowable.just(data)
                .flatMapIterable(steps -> buildStepDataList(data, steps))
                .map(this::saveStepData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::logSegmentStepData,
                        SportPresenter::handleStepError));
    }

    public void parseGestureSettings(byte[] data) {
        //手势智控
        LogUtils.debug(getClass(), "手势智控--左右手----" + data[0]);
        LogUtils.debug(getClass(), "手势智控--抬手亮屏----:" + data[1]);
        LogUtils.debug(getClass(), "手势智控--翻腕亮屏----:" + data[2]);
        // Each flag is on only when its byte is exactly 1; any other value turns it off. The
        // payload needs at least three bytes.
        SPUtils.edit(context).putBoolean("TB_GESTURE_HAND", data[0] == 1)
                .putBoolean("RAISE_BRIGHT", data[1] == 1)
                .putBoolean("FANWAN_BRIGHT", data[2] == 1)
                .apply();
        //发送更新事件
        EventBus.getDefault().post(new EventMessage("receive_change_raise_hand"));
    }

    @Override
    public void onBloodOxygenReceived(CRPBloodOxygenInfo i) {
        addDisposable(Flowable.just(i)
                .map(this::buildOxygenData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::postOxygenData,
                        SportPresenter::onBloodError4));

    }

    @Override
    public void onHeartDataReceived(String[] ss) {
        // Only the third element is parsed, so the array must hold at least three entries.
        addDisposable(Flowable.just(ss[2])
                .map(this::parseSingleHeartData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::postSingleHeartData,
                        SportPresenter::onHeartError));
    }

    @Override
    public void onRealHeartReceived(String got) {
        addDisposable(Flowable.just(got)
                .map(this::parseRealHeartData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::postRealHeartData,
                        SportPresenter::ignoreStepError));
    }

    /**
     * This applies only to device type 10. It stores a goal only when it is at least 5000 and a
     * whole thousand: 8000 is stored, while 7500 or 4000 leave the saved goal as it was.
     */
    public void parseStepGoal(byte[] data) {
        if (WatchBleManager.getInstance().getDeviceType() != 10) {
            return;
        }
        int targetStep = NumberUtils.bytesToInt(data, 0);
        if (targetStep < 5000 || targetStep % 1000 != 0) {
            return;
        }
        SPUtils.putInt(context, "step_goal", targetStep);
    }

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

        // Hours outside 0 to 23 and minutes outside 0 to 59, including bytes that read as
        // negative, are stored as 0 instead of being rejected.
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
        // The interval must match one of the listed options, or it is saved as 10 minutes.
        intervalMinutes = mapIntervalMinutes(intervalMinutes, intervalOptions);
        // The preferences are written before the event is posted, so listeners that react to the
        // event read the new settings.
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
        // Each option must parse as an integer, or parseInt throws out of the settings parse.
        for (int i = 0; i < intervalOptions.size(); i++) {
            if (rawMinutes == Integer.parseInt(intervalOptions.get(i))) {
                return rawMinutes == 0 ? (byte) 10 : rawMinutes;
            }
        }
        return (byte) 10;
    }


    @Override
    public void onHeartHistoryReceived(String[] mHeartBytesList) {
        addDisposable(Flowable.just(mHeartBytesList)
                .flatMapIterable(SportPresenter::parseHeartData)
                .map(this::saveHeartData3)
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(this::saveTodayMaxHeart)
                .subscribe(
                        SportPresenter::postHeartHistory,
                        SportPresenter::onSportListError));
    }


    @Override
    public void onTemperatureReceived(BluetoothPacket packet) {
        byte[] data = packet.getData();
        // Packets with fewer than two data bytes are ignored without posting anything.
        if (data.length < 2) {
            return;
        }
        addDisposable(Flowable.just(data)
                .map(m -> parseRealtimeTemperature(data, m))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::postRealtimeTemperature,
                        SportPresenter::onTemperatureError));
    }


    public void parseReminderMode(byte[] data) {
        LogUtils.debug(getClass(), "提醒模式:" + data[0]);
        byte reminderMode = data[0];
        // Only modes 1 to 3 are kept; any other value is saved as 3.
        if (reminderMode > 3 || reminderMode < 1) {
            reminderMode = 3;
        }
        SPUtils.putInt(context, "ALARM_MODE", reminderMode);
        EventBus.getDefault().post(new EventMessage("receive_change_reminder_mode"));
    }

    @Override
    public void onSportSummaryReceived(BluetoothPacket packet) {
        byte[] response = packet.getData();
        // Every offset read below ends before byte 105, so a 128-byte payload covers both layouts.
        // A shorter payload, or null, is dropped without changing currentSport.
        if (response == null || response.length < 128) {
            LogUtils.log(TAG, "error: dealFRKSportSyncDes data length < 128");
            return;
        }
        long i14 = NumberUtils.bytesToLong(response, 0);
        LogUtils.log("zl", "gps 概要sport_id:" + i14);
        int sportType = NumberUtils.bytesToShort(response, 4);
        int sportSub = NumberUtils.bytesToShort(response, 6);
        int sportObj = response[8] & 0xFF;
        byte sportSource = response[9];
        // The year byte counts from 1900 and is read unsigned, so a byte of 0x80 or above still
        // adds to 1900 and never goes negative.
        int year = (response[10] & 0xFF) + 1900;
        // Each part is zero-padded to two digits so the string built below fits the "yyyy-MM-dd
        // HH:mm:ss" pattern; a byte of 5 becomes "05".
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

        // If a summary with this sport id is already stored, it is updated in place, so a resent
        // summary does not create a second record.
        SportDetailData sportDetail = ((DataModel) model).querySportDetail(i14);
        if (sportDetail == null) {
            sportDetail = new SportDetailData();
        }
        // currentSport keeps the last parsed summary. The save below takes this object as it is
        // when the Flowable is built.
        currentSport = sportDetail;
        sportDetail.setSport_id(i14);
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        currentSport.setDuration(duration);
        currentSport.setRoundDistance(distance);

        String dateTime = year + "-" + mon + "-" + day + " " + hour + ":" + min + ":" + sec;
        currentSport.setDateTimes(dateTime);
        currentSport.setSportTimes(DateUtils.parseDateToMillis(dateTime, "yyyy-MM-dd HH:mm:ss"));
        // Types 215, 217 and 219 are stored with device type -1. All other types get 2.
        if (sportType == 215 || sportType == 217 || sportType == 219) {
            currentSport.setDeviceType(-1);
        } else {
            currentSport.setDeviceType(2);
        }
        currentSport.setSportType(sportType);
        // Type 193 uses its own layout after offset 32. It has separate swim, cycle and run legs,
        // and the total distance is the sum of the three leg distances. For example, (1500 + 40000
        // + 10000) / 100 = 515.0.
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
            currentSport.setDistance((t14 + t16 + t18) / 100.0f);
            currentSport.setHeartRateZoneArr(t25 + "," + t26 + "," + t27 + "," + t28 + "," + t29);
            // Calorie arrives in thousandths; for example, 450000 becomes 450.0.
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
            currentSport.setSwimSportId(t22);
            currentSport.setCycleSportId(t23);
            currentSport.setRunSportId(t24);
            currentSport.setRecoveryTime(t36);
        } else {
            int t14 = NumberUtils.bytesToInt(response, 32);
            int t15 = NumberUtils.bytesToInt(response, 36);
            int t16 = NumberUtils.bytesToInt(response, 40);
            int sportHeartZone1 = NumberUtils.bytesToInt(response, 44);
            int sportHeartZone2 = NumberUtils.bytesToInt(response, 48);
            int sportHeartZone3 = NumberUtils.bytesToInt(response, 52);
            int sportHeartZone4 = NumberUtils.bytesToInt(response, 56);
            int sportHeartZone5 = NumberUtils.bytesToInt(response, 60);
            // This reads offset 64, the first byte after the fifth heart zone ends at 63.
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
            // The cast keeps the low 16 bits as a signed value, so altitude can be negative; for
            // example, 65526 becomes -10.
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
                t41 = t31;
                t20 = 0;
                t31 = 0;
                t32 = 0;
            } else if (sportObj == 169 || sportObj == 172 || sportObj == 177) {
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
        addDisposable(Flowable.just(currentSport)
                .map(this::saveSportDetail5)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        SportPresenter::onSportDetailSaved3,
                        SportPresenter::onTemperatureSaveError));

    }

    public void parseSitSedentarySettings(byte[] response) {
        LogUtils.debug(getClass(), "久坐开关:" + response[0]);
        LogUtils.debug(getClass(), "久坐开始时间:" + response[1]);
        LogUtils.debug(getClass(), "久坐结束时间:" + response[2]);
        LogUtils.debug(getClass(), "久坐重复:" + NumberUtils.toBinaryString(response[3]).substring(0, 7));
        int t5;
        int t6;
        if (WatchBleManager.getInstance().getDeviceType() == 3) {
            // Device type 3 sends these 16-bit values high byte first, and other devices send them
            // low byte first. For example, type 3 sends 0x00,0x3C and others send 0x3C,0x00, and
            // both give 60. The 0xff00 mask drops the sign bits that come from shifting a negative
            // byte.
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

        // A byte is signed, so raw values of 128 to 255 arrive negative and are reset to 0, just
        // like hours above 23.
        if (startHour > 23 || startHour < 0) {
            startHour = 0;
        }
        if (endHour > 23 || endHour < 0) {
            endHour = 0;
        }
        List<String> sedentaryTimeOptions = NumberUtils.getSitTimeList();
        List<String> sedentaryStepOptions = NumberUtils.getSitStepList();

        // A duration or step threshold that is not in the app's option lists is replaced by the
        // default, so the stored value is always one the settings screen can show.
        t5 = findSedentaryTimeValue(t5, sedentaryTimeOptions);
        t6 = findSedentaryStepValue(t6, sedentaryStepOptions);
        // The first seven characters of the binary form of the repeat byte are stored as the
        // weekly repeat pattern.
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

    @Override
    public void requestDeviceAdapter(int mDevicePlanValue, int deviceNumber) {
        // The lookup starts from a background executor. The plan value is not sent to the server
        // and is only passed on to relayStepUpdate.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                // Without a logged-in user, no request is sent and relayStepUpdate is not called
                // either.
                if (userInfo != null) {
                    String token = userInfo.getToken();
                    addDisposable(((DataModel) SportPresenter.this.model)
                            .findByDevicePlanAndNumber(token, deviceNumber)
                            .compose(RxSchedulers.ioToMainTransformer())
                            .subscribe(
                                    entity -> handleAdapterResponse(mDevicePlanValue, deviceNumber, entity),
                                    e -> handleAdapterError(mDevicePlanValue, deviceNumber, e)));

                }
            }

            private void handleAdapterResponse(int planValue, int number, BaseEntity<DeviceAdapterData> entity) {
                // Only a successful reply that carries data updates the stored adapter info and
                // posts the change event. A success with null data, a 402 code, any other code, or
                // a request error all fall through to relayStepUpdate with the original plan value
                // and number.
                if (entity.isSuccess()) {
                    DeviceAdapterData data = entity.getData();
                    new StringBuilder().append("请求返回").append(data);
                    if (data != null) {
                        ((DataModel) model).updateDeviceAdapterData(data);
                        UserOperationManager.get()
                                .setDeviceAdapterData(data);
                        EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
                    } else {
                        relayStepUpdate(SportPresenter.this, planValue, number);
                    }
                } else if (entity.getCode() == 402) {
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
}
