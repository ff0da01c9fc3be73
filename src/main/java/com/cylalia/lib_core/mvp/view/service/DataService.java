package com.cylalia.lib_core.mvp.view.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.bean.map.WatchMap;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.ExcdController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender;
import app.bluetooth.WatchCommandSender2;
import bluetooth.BluetoothPacket;
import callback.BleCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据同步
 * Keeps the watch link while the user is signed in: it starts the BLE manager, reconnects the
 * bound watch, and turns what the watch sends into stored records and events. Frames of the L1
 * families (types 1, 3 and 7) are read here: firmware info (1/0x13), battery (4/0x41), the
 * day of hourly step counts (0x0A/0xA3), the dial push answers (0x16/0x06 start, 0x14/0x04 data)
 * and the app answers; of the ATK packets (types 9 and 10) the app answers. When the link is
 * ready it asks for the first three.
 */
public class DataService extends Service implements BleCallback {
    private static final String TAG = "DataService";
    private static final String CHANNEL_ID = "data_service";
    private static final int NOTIFICATION_ID = 0x5A;

    public static volatile boolean isRunning;

    static Context getServiceContext(DataService dataService) {
        return dataService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        startForeground(NOTIFICATION_ID, buildNotification());
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.addListener(this);
        // Commands from MTK watches that no other controller takes arrive through ExcdController.
        WearableManager.getInstance().addController(ExcdController.getInstance());
        BleManager.getInstance().connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        WatchBleManager.getInstance().removeListener(this);
        WearableManager.getInstance().removeController(ExcdController.getInstance());
        isRunning = false;
        super.onDestroy();
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.ble_data_service_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ble_data_service_running))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build();
    }

    private static boolean isL1Family(int watchType) {
        return watchType == 1 || watchType == 3 || watchType == 7;
    }

    // ---------------------------------------------------------------- the link

    @Override
    public void onConnecting(BluetoothDevice device) {
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        BleManager.getInstance().cancelConnectTimeout();
        EventBus.getDefault().post(new EventMessage("response_connect_success"));
    }

    /** The link is ready for commands: device info, today's steps and the battery are asked for. */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
        if (isL1Family(WatchBleManager.getInstance().getWatchType())) {
            WatchBleManager.getInstance().getRtkHelper().sendStatus();
            WatchBleManager.getInstance().getRtkHelper().sendDateTimeC(System.currentTimeMillis() / 1000L);
            // The battery request is a tracked write (it completes on its write callback), so it
            // goes last: its ack then finds no other frame at the head of the queue.
            WatchBleManager.getInstance().getRtkHelper().sendCommand64();
            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
        }
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        EventBus.getDefault().post(new EventMessage("response_connect_fail"));
    }

    @Override
    public void onDeviceStatus(BluetoothPacket packet) {
        if (packet.getCmd() == WatchCommandSender2.APP_COMMAND) {
            onAtkAppAnswer(packet);
        } else if (packet.getCmd() == WatchCommandSender2.FIRMWARE_INIT_COMMAND && packet.getData() != null && packet.getData().length > 0) {
            EventBus.getDefault().post(new EventMessage("receive_jx_firmware_init", packet.getData()[0]));
        } else if (packet.getCmd() == WatchCommandSender2.MUSIC_COMMAND) {
            onAtkMusicAnswer(packet.getKey(), packet.getData() != null ? packet.getData() : new byte[0]);
        } else if (packet.getCmd() == WatchCommandSender2.MAP_COMMAND) {
            onAtkMapAnswer(packet.getKey(), packet.getData() != null ? packet.getData() : new byte[0]);
        } else if (packet.getCmd() == WatchCommandSender2.DIAL_COMMAND) {
            EventBus.getDefault().post(new EventMessage("receive_dial_install_completion"));
        } else if (packet.getCmd() == 32800 && packet.getData() != null && packet.getData().length > 0) {
            // the file transfer's answers (an acknowledgement carries no data)
            DeviceSyncManager.getInstance().onPacketResponse(packet);
        } else if (packet.getCmd() == 32808 && packet.getData() != null && packet.getData().length > 0) {
            DeviceSyncManager.getInstance().onQueryResponse(packet);
        }
        EventBus.getDefault().post(new EventMessage("receive_atk_packet", packet));
    }

    @Override
    public void onDeviceStatusUpdate(BluetoothPacket packet) {
    }

    @Override
    public void onNotifyText(String service, String text) {
    }

    /** One whole L1 frame: the 8-byte header, then command, version, key, length and value. */
    @Override
    public void onDataReceived(byte[] data) {
        if (data == null || data.length < 11) {
            return;
        }
        byte[] deliverByte = new byte[data.length - 8];
        System.arraycopy(data, 8, deliverByte, 0, deliverByte.length);
        int command = deliverByte[0] & 0xFF;
        int key = deliverByte[2] & 0xFF;
        if (command == 0x01 && key == 0x13 && deliverByte.length >= 12) {
            onFirmwareInfo(deliverByte);
        } else if (command == 0x04 && key == 0x41 && deliverByte.length >= 7) {
            EventBus.getDefault().post(new EventMessage("receive_battery", deliverByte[5] & 0xFF));
        } else if (command == 0x0A && key == 0xA3 && deliverByte.length >= 105) {
            StepData stepData = parseStepHistory(deliverByte);
            saveStepData(stepData);
            EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
            EventBus.getDefault().post(new EventMessage("receive_step_data_success"));
        } else if (command == 0x16 && key == 0x06) {
            EventBus.getDefault().post(new EventMessage("receive_dial_upgrade_start_response"));
        } else if (command == 0x14 && key == 0x04) {
            EventBus.getDefault().post(new EventMessage("receive_dial_send_data_response"));
        } else if (command == WatchCommandSender.APP_COMMAND) {
            onAppAnswer(key, Arrays.copyOfRange(deliverByte, 5, deliverByte.length));
        }
    }

    /** The L1 watch's answers to the app commands (see WatchCommandSender.APP_COMMAND). */
    private void onAppAnswer(int key, byte[] value) {
        if (key == WatchCommandSender.APP_INSTALL_RESULT && value.length >= 2) {
            postAppResult("receive_atk_app_install", value);
        } else if (key == WatchCommandSender.APP_UNINSTALL_RESULT && value.length >= 2) {
            postAppResult("receive_atk_app_uninstall", value);
        } else if (key == WatchCommandSender.APP_STATE) {
            postAppStates(value);
        } else if (key == WatchCommandSender.APP_PACKAGE_NEXT && value.length >= 4) {
            int offset = (value[0] & 0xFF) | (value[1] & 0xFF) << 8 | (value[2] & 0xFF) << 16 | (value[3] & 0xFF) << 24;
            EventBus.getDefault().post(new EventMessage("Applet_Downlaod_Response", offset));
        } else if (key == WatchCommandSender.APP_PACKAGE_END && value.length >= 1) {
            EventBus.getDefault().post(new EventMessage("Applet_Downlaod_Over", value[0] & 0xFF));
        }
    }

    /** The ATK watch's answers to the app commands (see WatchCommandSender2.APP_COMMAND). */
    private void onAtkAppAnswer(BluetoothPacket packet) {
        byte[] value = packet.getData() != null ? packet.getData() : new byte[0];
        if (packet.getKey() == WatchCommandSender2.APP_INSTALL && value.length >= 2) {
            postAppResult("receive_atk_app_install", value);
        } else if (packet.getKey() == WatchCommandSender2.APP_UNINSTALL && value.length >= 2) {
            postAppResult("receive_atk_app_uninstall", value);
        } else if (packet.getKey() == WatchCommandSender2.APP_STATE_QUERY) {
            postAppStates(value);
        }
    }

    /**
     * The ATK watch's music answers (see WatchCommandSender2.MUSIC_COMMAND): a slot accepted
     * gives where the song goes (SendMusic), a refusal its code; the song list one song at a time.
     */
    private void onAtkMusicAnswer(int key, byte[] value) {
        if (key == WatchCommandSender2.MUSIC_TRANSFER && value.length >= 4) {
            int result = littleEndianInt(value, 0);
            if (result == 0 && value.length >= 24) {
                SendMusic sendMusic = new SendMusic();
                sendMusic.setFileFlag(littleEndianInt(value, 4));
                sendMusic.setStartAddress(littleEndianInt(value, 8));
                sendMusic.setEndAddress(littleEndianInt(value, 12));
                sendMusic.setOtaType(littleEndianInt(value, 16));
                sendMusic.setFunctionID(littleEndianInt(value, 20));
                EventBus.getDefault().post(new EventMessage("receiver_music_send", sendMusic));
            } else {
                EventBus.getDefault().post(new EventMessage("receiver_music_result", result));
            }
        } else if (key == WatchCommandSender2.MUSIC_LIST) {
            MusicList musicList = new MusicList();
            musicList.pack(value);
            EventBus.getDefault().post(new EventMessage("receiver_music_list", musicList));
        } else if (key == WatchCommandSender2.MUSIC_LIST_END) {
            EventBus.getDefault().post(new EventMessage("receiver_music_list_end"));
        }
    }

    /** The ATK watch's offline map answers (see WatchCommandSender2.MAP_COMMAND). */
    private void onAtkMapAnswer(int key, byte[] value) {
        if (key == WatchCommandSender2.MAP_LIST) {
            WatchMap watchMap = WatchMap.pack(value);
            if (watchMap != null) {
                EventBus.getDefault().post(new EventMessage("receiver_watch_map", watchMap));
            }
        } else if (key == WatchCommandSender2.MAP_CAPACITY && value.length >= 4) {
            EventBus.getDefault().post(new EventMessage("cmd_remaining_capacity", littleEndianInt(value, 0)));
        } else if (key == WatchCommandSender2.MAP_DELETE && value.length >= 1) {
            EventBus.getDefault().post(new EventMessage("receiver_watch_map_del", value[0]));
        }
    }

    private static int littleEndianInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /** (result, app id): the screens read a Pair of the two, result 1 meaning done. */
    private static void postAppResult(String name, byte[] value) {
        EventBus.getDefault().post(new EventMessage(name, new Pair<>(value[0] & 0xFF, value[1] & 0xFF)));
    }

    /**
     * One byte per app id, 1 installed: kept as the string of '0' and '1' the app screens read
     * back (character i for app id i), then announced with that string.
     */
    private void postAppStates(byte[] states) {
        StringBuilder state = new StringBuilder();
        for (byte b : states) {
            state.append(b == 1 ? '1' : '0');
        }
        SPUtils.put(this, "appstroe", "app_install_state", state.toString());
        EventBus.getDefault().post(new EventMessage("receive_atk_app_install_state_query", state.toString()));
    }

    /**
     * A day read from the watch replaces what is stored for that day and watch: the day's row and
     * its hourly rows, in one transaction of the app database.
     */
    private void saveStepData(StepData stepData) {
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        db.runInTransaction(() -> {
            db.stepDao().delete(stepData.getTimestamp(), stepData.getMid(), stepData.getMacAddress());
            db.stepDetailDao().delete(stepData.getStepDetailTimestamp());
            db.stepDao().insert(stepData);
            db.stepDetailDao().insertAll(stepData.getStepDetails());
        });
    }

    /** Version major.minor.patch, upgrade platform and the 24-bit device code. */
    private void onFirmwareInfo(byte[] data) {
        String firmwareVersion = data[5] + "." + data[6] + "." + data[7];
        int plan = data[8];
        int deviceCode = (data[9] << 16) & 0x00ff_0000 | (data[10] << 8) & 0x0000_ff00 | data[11] & 0x0000_00ff;
        SPUtils.getEditor(this, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", firmwareVersion)
                .putString("FIRMWARE_TYPE", "" + plan)
                .putString("FIRMWARE_CODE", "" + deviceCode)
                .apply();
        LogUtils.info(TAG, "firmware " + firmwareVersion + ", platform " + plan + ", code " + deviceCode);
        EventBus.getDefault().post(new EventMessage("receive_device_version"));
    }

    /**
     * A day of steps: year after 2000, month, day and hour at 5..8, then 24 big-endian cumulative
     * counts. Each hour gets the increase over the hour before (a count that drops counts as no
     * steps); calories and distance come from the user's weight, height and gender.
     */
    StepData parseStepHistory(byte[] data) {
        String year = String.format(Locale.ENGLISH, "20%02d", data[5] & 0xff);
        String month = String.format(Locale.ENGLISH, "%02d", data[6] & 0xff);
        String day = String.format(Locale.ENGLISH, "%02d", data[7] & 0xff);
        int[] oneDayStep = new int[24];
        int temp = 0;
        for (int hour = 0; hour < 24; hour++) {
            int index = 9 + hour * 4;
            int step = (data[index] & 0xFF) << 24 | (data[index + 1] & 0xFF) << 16
                    | (data[index + 2] & 0xFF) << 8 | (data[index + 3] & 0xFF);
            if (step < temp) {
                step = temp;
            }
            oneDayStep[hour] = step - temp;
            temp = step;
        }
        int height = 175;
        int weight = 60;
        boolean isMan = true;
        ServerUserInfo userData = UserOperationManager.get().getServerUserInfo();
        if (userData != null) {
            if (userData.getHeight() >= 120) {
                height = userData.getHeight();
            }
            weight = userData.getWeight();
            isMan = userData.getGender() == 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        // keyed by the day's start in seconds, as the server sync stores a day and the screens query it
        long dayTimestamp = calendar.getTimeInMillis() / 1000;
        String dayText = year + "-" + month + "-" + day;
        List<StepDetailData> details = new ArrayList<>();
        int totalStep = 0;
        double totalCalorie = 0;
        double totalDistance = 0;
        for (int hour = 0; hour < 24; hour++) {
            int steps = oneDayStep[hour];
            double calorie = round3(steps * ((weight - 15.0) * 0.000693 + 0.005895));
            double distance = round3(steps * ((isMan ? 0.415 : 0.413) * height) / 100000.0);
            totalStep += steps;
            totalCalorie += calorie;
            totalDistance += distance;
            if (steps > 0) {
                StepDetailData detail = new StepDetailData();
                detail.setTimestamp(dayTimestamp + hour * 3600L);
                detail.setStepDetailTimestamp(dayTimestamp);
                detail.setDateTimes(dayText + " " + String.format(Locale.ENGLISH, "%02d", hour) + ":00:00");
                detail.setHour(hour);
                detail.setRealStep(steps);
                detail.setRealCalorie(calorie);
                detail.setRealDistance(distance);
                details.add(detail);
            }
        }
        BluetoothDevice device = WatchBleManager.getInstance().getConnectedDevice();
        StepData stepData = new StepData();
        stepData.setDeviceType(WatchBleManager.getInstance().getWatchType());
        stepData.setMacAddress(device != null ? device.getAddress() : UserOperationManager.get().getMac());
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setDateTimes(dayText);
        stepData.setTimestamp(dayTimestamp);
        stepData.setStepDetailTimestamp(dayTimestamp);
        stepData.setTotalStep(totalStep);
        stepData.setTotalCalorie(round3(totalCalorie));
        stepData.setTotalDistance(round3(totalDistance));
        stepData.setStepDetails(details);
        return stepData;
    }

    private static double round3(double value) {
        return Math.round(value * 1000.0) / 1000.0;
    }
}
