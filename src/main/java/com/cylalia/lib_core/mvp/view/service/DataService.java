package com.cylalia.lib_core.mvp.view.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.map.WatchMap;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.ActivityStack;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.BluetoothAudioConnector;
import com.cylalia.lib_core.common.BusCodeManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.ExcdController;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.MediaSessionTracker;
import com.cylalia.lib_core.common.QrCodeSyncManager;
import com.cylalia.lib_core.common.SportDataParser;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.HealthDataPresenter;
import com.cylalia.lib_core.mvp.presenter.SportPresenter;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.IotManager;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.google.gson.Gson;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.packet.SyncDataParser;
import com.mediatek.wearable.WearableManager;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.common.BleConstants;
import com.weldevo.zd.common.AtkDfuController;
import com.weldevo.zd.common.AutoSynContactData;
import com.weldevo.zd.common.AutoSynQRCodeData;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.BluetoohTjdChat;
import com.weldevo.zd.common.BluetoothMtkChat;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.health.HealthDataSourceImpl;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender;
import app.bluetooth.WatchCommandSender2;
import bluetooth.BluetoothPacket;
import callback.BleCallback;
import device.DailyStepRecord;
import device.SleepSession;
import device.SportRecord;
import device.StepRecord;
import health.BloodPressureItem;
import heartrate.HeartRateRecord;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import mvp.contract.DataServiceContract;
import oxygen.OxygenHistoryInfo;
import settings.FeatureSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据同步
 * Keeps the watch link while the user is signed in: it starts the BLE manager, reconnects the
 * bound watch, and is the view of HealthDataPresenter, which turns what the watch sends into
 * stored records, the binding and events. When the link is ready it asks an L1 watch (types 1, 3
 * and 7) for its firmware info, sends the time, user info, language, units, weather and menstrual
 * cycle, and asks for its settings, the battery, last night's sleep, today's heart rates and steps
 * (an ATK watch, types 9 and 10, for its firmware info, which binds it, and a type 9 watch is
 * authenticated with its session key); the frames that come back go to the presenter's handlers,
 * and the app, dial push and ATK answers are posted here. A sync that stalls times out after 60 s;
 * one that ends uploads what it stored. After a login the server's binding and the user's data
 * are restored.
 */
public class DataService extends BaseBluetoothDataService<HealthDataPresenter> implements DataServiceContract, BleCallback, LookFitManagerListener,
        SportDataParser.SportDataListener {
    private static final String TAG = "DataService";
    private static final String CHANNEL_ID = "data_service";
    private static final int NOTIFICATION_ID = 0x5A;

    public static volatile boolean isRunning;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoConnect = () -> BleManager.getInstance().connect();
    /** The handlers of a type 9 watch's session-key answers. */
    private SportPresenter sessionKeys;
    /** The handlers of the watch's settings, real-time values and sport records: one, as it keeps a sport's parts. */
    private SportPresenter sportPresenter;
    /** The days of heart-rate history an ATK sync still waits for, and the watch whose week was synced. */
    private int atkHeartDays;
    private String atkWeekSynced = "";

    static Context getServiceContext(DataService dataService) {
        return dataService;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return new HealthDataPresenter(this);
    }

    private HealthDataPresenter dataPresenter() {
        return (HealthDataPresenter) presenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        startForeground(NOTIFICATION_ID, buildNotification());
        EventBus.getDefault().register(this);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        manager.addListener(this);
        // the other generation's link hands what its watch sends to the same handlers
        BleProfileManager.getInstance().registerListener(this);
        // Commands from MTK watches that no other controller takes arrive through ExcdController.
        WearableManager.getInstance().addController(ExcdController.getInstance());
        // the workouts with their GPS track, parsed from the watch's sport frames
        SportDataParser.getInstance().setOnSportGpsListener(this);
        registerReceiver(systemReceiver, systemEvents());
        observeWristband();
        BleManager.getInstance().connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        WatchBleManager.getInstance().removeListener(this);
        BleProfileManager.getInstance().unregisterListener(this);
        WearableManager.getInstance().removeController(ExcdController.getInstance());
        handler.removeCallbacks(autoConnect);
        handler.removeCallbacks(syncTimeout);
        SportDataParser.getInstance().setOnSportGpsListener(null);
        unregisterReceiver(systemReceiver);
        wristband.dispose();
        handler.removeCallbacks(heTangResync);
        handler.removeCallbacks(tjdPoll);
        if (sportPresenter != null) {
            sportPresenter.detachView();
        }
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

    /** This time of day, the given number of days ago, in seconds. */
    private static long daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return day.getTimeInMillis() / 1000L;
    }

    private static boolean isL1Family(int watchType) {
        return watchType == 1 || watchType == 3 || watchType == 7;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.getName()) {
            case "auto_syn_ble_data":
                if (isL1Family(WatchBleManager.getInstance().getWatchType())) {
                    WatchCommandSender sender = WatchBleManager.getInstance().getRtkHelper();
                    sender.sendStatus();
                    sender.sendTimeSettings(this);
                    sender.sendUserInfo(this);
                    sender.sendLanguage(this);
                    sender.sendUnitSettings(this);
                    // the watch's settings, the weather, then its real-time steps
                    sender.sendCommand46();
                    sender.sendWeatherData(this);
                    sender.requestSyncStatus();
                    // last night's sleep (asked by the day it began), today's heart rates, then today's steps
                    sender.sendDateTimeB(System.currentTimeMillis() / 1000L - 24 * 3600);
                    sender.sendDateTimeA(System.currentTimeMillis() / 1000L);
                    sender.sendDateTimeC(System.currentTimeMillis() / 1000L);
                    // the menstrual cycle and the battery (tracked writes: they complete on their write callback)
                    sender.sendMenstrualCycle(this);
                    sender.sendCommand64();
                }
                break;
            case "auto_syn_he_tang_data":
                synHeTangData();
                break;
            case "response_bind":
                onHeTangUnbound((BluetoothDevice) event.getData());
                break;
            case "auto_syn_frk_data":
                // an ATK watch's sync (types 9 and 10): the weather, the menstrual cycle, the
                // real-time steps, the sport records, then the history of each day (answered on
                // 32772: steps on key 2, the night that began the day before on key 0, heart rates
                // on key 3), a week on a watch's first sync, then three days
                WatchBleManager.getInstance().getWatchCommandSender2().sendWeatherData(this);
                WatchBleManager.getInstance().getWatchCommandSender2().sendMenstrualData(this);
                WatchBleManager.getInstance().getWatchCommandSender2().requestTimeAck();
                WatchBleManager.getInstance().getWatchCommandSender2().sendCurrentDateAlt();
                atkHeartDays = atkWeekSynced.equals(UserOperationManager.get().getMac()) ? 3 : 7;
                for (int day = 0; day < atkHeartDays; day++) {
                    WatchBleManager.getInstance().getWatchCommandSender2().sendDateTimeAlt(daysAgo(day));
                }
                for (int day = 0; day < atkHeartDays; day++) {
                    WatchBleManager.getInstance().getWatchCommandSender2().sendDateTimeWithClock(daysAgo(day + 1));
                }
                for (int day = 0; day < atkHeartDays; day++) {
                    WatchBleManager.getInstance().getWatchCommandSender2().sendDateTime(daysAgo(day));
                }
                break;
            case "auto_syn_mtk_data":
                syncMtk();
                break;
            case "auto_syn_tjd_data":
                handler.postDelayed(this::syncTjd, 1000);
                break;
            case "receive_mtk_data":
                onCommand_MTK((String[]) event.getData());
                break;
            case "receive_step_data_start":
                // a sync that has not ended 60 s later has stalled
                handler.removeCallbacks(syncTimeout);
                handler.postDelayed(syncTimeout, 60000);
                break;
            case "response_connect_fail":
                handler.removeCallbacks(syncTimeout);
                stopTjdPoll();
                break;
            case "receive_data_success":
                handler.removeCallbacks(syncTimeout);
                startTjdPoll();
                // what the sync stored goes to the server: steps, sleep, heart rates, blood
                // pressure, SpO2 and workouts
                if (presenter != null && !UserOperationManager.get().isAnonymous()) {
                    dataPresenter().uploadStepRecords();
                    dataPresenter().uploadSleepRecords();
                    dataPresenter().uploadHeartRecords();
                    dataPresenter().uploadBloodRecords();
                    dataPresenter().uploadOxygenRecords();
                    dataPresenter().uploadSportRecords();
                }
                break;
            case "login_success":
                onLoginSucceeded();
                break;
            case "change_device_adapter_info":
                // a watch with classic audio (calls) is asked whether that link is up, until the
                // user was asked to connect it (audio_ble_connect)
                if (UserOperationManager.get().isSupportAudioBleConnect() && !(Boolean) SPUtils.get(this, "audio_ble_connect", false)) {
                    if (WatchBleManager.getInstance().getDeviceType() == 3) {
                        WatchBleManager.getInstance().getRtkHelper().sendCommand126();
                    } else if (WatchBleManager.getInstance().getDeviceType() == 9) {
                        WatchBleManager.getInstance().getWatchCommandSender2().requestCallStatus();
                    }
                }
                break;
            case "receive_atk_iot_init":
                startIot((IotManager.IotCredentials) event.getData());
                break;
            default:
                break;
        }
    }

    /**
     * The transit code (job 32): the watch handed its IoT platform credentials (BusCodeManager)
     * before IotManager was started. It is started with a listener that hands the platform's bus
     * codes and messages to the watch, then connects with them; a failed or lost connection is
     * shown to the user and told to the watch (0xB003/3), as a made one is.
     */
    private void startIot(IotManager.IotCredentials credentials) {
        IotManager.getInstance().init(new IotManager.IotListener() {
            @Override
            public void onInitResult() {
                IotManager.getInstance().handleCredentials(credentials);
            }

            @Override
            public void onConnected() {
                WatchBleManager.getInstance().getWatchCommandSender2().sendBoolFlag(true);
            }

            @Override
            public void onDisconnected() {
                onIotFailure();
            }

            @Override
            public void onFailure() {
                onIotFailure();
            }

            @Override
            public void onMessage(byte[] data) {
                BusCodeManager.getInstance().sendData(BusCodeManager.ChannelType.IOT, data);
            }

            @Override
            public void sendMessage(byte[] data) {
                BusCodeManager.getInstance().sendData(BusCodeManager.ChannelType.BUS_CODE, data);
            }
        });
    }

    private void onIotFailure() {
        showMessage(getString(R.string.connect_fail));
        WatchBleManager.getInstance().getWatchCommandSender2().sendBoolFlag(false);
    }

    // ---------------------------------------------------------------- the link

    @Override
    public void onConnecting(BluetoothDevice device) {
        EventBus.getDefault().post(new EventMessage("connecting"));
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        BleManager.getInstance().cancelConnectTimeout();
        // a type 4 wristband and a type 2 MTK watch are ready once connected (their SDKs keep the link)
        if (WatchBleManager.getInstance().getWatchType() == 4 || WatchBleManager.getInstance().getWatchType() == 2) {
            onDeviceReady(device);
        }
    }

    /** The link is ready for commands: an L1 watch is synced, and the connection announced. */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
        // the watch being bound: the presenter's bind sends this address
        SPUtils.put(this, SPUtils.KEY_BIND_ADDRESS, device.getAddress());
        EventBus.getDefault().post(new EventMessage("connected"));
        // a type 3 watch: the server tells whether it was sold on Amazon (the Mine tab's after-sales block)
        if (WatchBleManager.getInstance().getWatchType() == 3) {
            new SportPresenter(this).verifyMac(device.getAddress());
        }
        if (isL1Family(WatchBleManager.getInstance().getWatchType())) {
            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
            EventBus.getDefault().post(new EventMessage("auto_syn_ble_data"));
        } else if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
            if (WatchBleManager.getInstance().getWatchType() == 9) {
                authenticate();
            }
            // an ATK watch: its firmware info (32770, key 0) binds it
            WatchBleManager.getInstance().getWatchCommandSender2().requestDeviceInfo();
        } else if (WatchBleManager.getInstance().getWatchType() == 2 || WatchBleManager.getInstance().getWatchType() == 6) {
            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
            EventBus.getDefault().post(new EventMessage(WatchBleManager.getInstance().getWatchType() == 2 ? "auto_syn_mtk_data" : "auto_syn_tjd_data"));
        } else if (WatchBleManager.getInstance().getWatchType() == 4) {
            // the wristband's sync binds it (HealthDataPresenter.syncWristbandConfig)
            EventBus.getDefault().post(new EventMessage("auto_syn_he_tang_data"));
        }
        EventBus.getDefault().post(new EventMessage("response_connect_success"));
    }

    /**
     * A type 9 watch authenticates on connecting: the time and a random value (8 bytes each, low
     * byte first) go under the server's session key when one is stored (32768/2); else the watch
     * is asked for its device key (32768/0) and the two values are kept for the server's check.
     * The answers go to SportPresenter's handlers (onDeviceStatus).
     */
    private void authenticate() {
        sessionKeys = new SportPresenter(this);
        byte[] timestamp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(System.currentTimeMillis() / 1000L).array();
        byte[] random = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(new SecureRandom().nextLong()).array();
        String serverKey = (String) SPUtils.get(this, "bind_device_server_sessionkey", "");
        if (!TextUtils.isEmpty(serverKey)) {
            WatchBleManager.getInstance().getWatchCommandSender2().sendSendQueued(timestamp, random, serverKey);
        } else {
            WatchBleManager.getInstance().getWatchCommandSender2().sendEncryptedPair(timestamp, random);
            SPUtils.put(this, "bind_device_timestamp", ByteUtils.toHexString(timestamp));
            SPUtils.put(this, "bind_device_randomnumber", ByteUtils.toHexString(random));
        }
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        // the link dropped or failed: the bound watch is connected again 2 s later
        BleManager.getInstance().cancelConnectTimeout();
        BleManager.getInstance().cancelConnectingTimeout();
        handler.removeCallbacks(autoConnect);
        handler.postDelayed(autoConnect, 2000);
        EventBus.getDefault().post(new EventMessage("response_connect_fail"));
    }

    @Override
    public void onDeviceStatus(BluetoothPacket packet) {
        if (packet.getAck() == 0) {
            onAtkReport(packet);
        }
        if (packet.getCmd() == 32768 && packet.getAck() == 0 && sessionKeys != null) {
            // the key exchange: the watch's device key, the session key it took from the server's answer, the session check
            if (packet.getKey() == 0) {
                sessionKeys.onBindInfo(packet);
            } else if (packet.getKey() == 1) {
                sessionKeys.handleServerBindKey(packet);
            } else if (packet.getKey() == 2) {
                sessionKeys.onSessionKeyResult(packet);
            }
        } else if (packet.getCmd() == WatchCommandSender2.APP_COMMAND) {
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
        } else if (packet.getCmd() == 32788 && packet.getData() != null && packet.getData().length > 0) {
            // the custom face's answers (DeviceSyncManager.startRawSend)
            DeviceSyncManager.getInstance().onChunkResponse(packet);
        } else if (packet.getCmd() == 32801 && packet.getData() != null && packet.getData().length > 0) {
            // the watch's answer to the free custom face's layout (DeviceSyncManager.startPacketSend)
            DeviceSyncManager.getInstance().onFinishAck(packet);
        } else if (packet.getCmd() == 32803 && packet.getData() != null && packet.getData().length > 0) {
            // the watch's answers to a picture announced by its checksum (DeviceSyncManager.queueBodyAndSend)
            DeviceSyncManager.getInstance().onControlResponse(packet);
        } else if (packet.getCmd() == 32795 && packet.getData() != null && packet.getData().length > 0) {
            // the watch took the name of one of a list's files (DeviceSyncManager.uploadFiles)
            DeviceSyncManager.getInstance().onFileChunkAck(packet);
        } else if (packet.getCmd() == 0x8001 && packet.getData() != null && packet.getData().length > 0) {
            // the watch took the name of a named file (DeviceSyncManager.sendNamedFile)
            DeviceSyncManager.getInstance().onBodyResponse(packet);
        } else if (packet.getCmd() == 0x800C && packet.getKey() == 0 && packet.getData() != null
                && packet.getData().length > 1 && packet.getData()[0] != 0x02) {
            EventBus.getDefault().post(new EventMessage("open_audio_ble"));
        } else if (packet.getCmd() == 32770 && packet.getKey() == 0 && packet.getData() != null && packet.getData().length > 0) {
            dataPresenter().onFirmwareVersion(packet);
        } else if (packet.getCmd() == 32772 && packet.getKey() == 3 && packet.getAck() == 0) {
            dataPresenter().onHistoryHeartReceived(packet);
            // the heart-rate history is the ATK sync's last answer: its last day ends the sync
            if (--atkHeartDays == 0) {
                atkWeekSynced = UserOperationManager.get().getMac();
                EventBus.getDefault().post(new EventMessage("receive_data_success"));
            }
        } else if (packet.getCmd() == 32772 && packet.getKey() == 15) {
            // the watch's ECG measurement: start, each value (the presenter reads it), end
            EventBus.getDefault().post(new EventMessage("receive_frk_new_ecg_start"));
        } else if (packet.getCmd() == 32772 && packet.getKey() == 16) {
            EventBus.getDefault().post(new EventMessage("receive_frk_new_ecg_end"));
        } else if (packet.getCmd() == 32772 && packet.getKey() == 17) {
            dataPresenter().onNewEcgData(packet);
        } else if (packet.getCmd() == 32773 && packet.getKey() == 1) {
            AutoSynContactData.get().receiveContactData();
        } else if (packet.getCmd() == 32774 && packet.getKey() == 3 && packet.getAck() == 0) {
            // the watch took the wallet's QR code (WatchCommandSender2.updateQrCode)
            EventBus.getDefault().post(new EventMessage("receive_jx_qr_code"));
        }
        EventBus.getDefault().post(new EventMessage("receive_atk_packet", packet));
    }

    @Override
    public void onDeviceStatusUpdate(BluetoothPacket packet) {
    }

    @Override
    public void onNotifyText(String service, String text) {
        onTJDDataWrite(service, text);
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
            dataPresenter().parseFirmwareInfo(deliverByte);
        } else if (command == 0x04 && key == 0x41 && deliverByte.length >= 7) {
            SPUtils.put(this, "battery", deliverByte[5] & 0xFF);
            EventBus.getDefault().post(new EventMessage("receive_battery", deliverByte[5] & 0xFF));
        } else if (command == 0x05 && key == 0x51) {
            onWatchFindsPhone();
        } else if (command == 0x04 && key == 0x47) {
            EventBus.getDefault().post(new EventMessage("take_photo"));
        } else if (command == 0x04 && key == 0x46) {
            openCamera();
        } else if (command == 0x04 && key == 0x48) {
            EventBus.getDefault().post(new EventMessage("exit_camera"));
        } else if (command == 0x05 && key == 0x50) {
            // the watch took the app's find-device request
            EventBus.getDefault().post(new EventMessage("receive_find_device_response"));
        } else if (command == 0x02 && key == 0x2F) {
            // the watch's settings (alarms, reminders, do-not-disturb, goals)
            sportPresenter().parseSportPacket(deliverByte);
        } else if (command == 0x0A && key == 0xA2) {
            dataPresenter().onHistorySleepReceived(deliverByte);
        } else if (command == 0x0A && key == 0xA3 && deliverByte.length >= 105) {
            dataPresenter().onStepBytesReceived(deliverByte);
            EventBus.getDefault().post(new EventMessage("receive_data_success"));
        } else if (command == 0x0A && deliverByte.length >= 5) {
            onHealthFrame(key, deliverByte);
        } else if (command == 0x12 && key == 0x03) {
            // the body temperature measured now, then the stored ones
            sportPresenter().processByteRecord(deliverByte);
        } else if (command == 0x12 && key == 0x05) {
            dataPresenter().onTemperatureData(deliverByte);
        } else if (command == 0x0D) {
            onCallOrMusicKey(key);
        } else if (command == 0x11 && key == 0x06) {
            EventBus.getDefault().post(new EventMessage("receive_ecg_start"));
        } else if (command == 0x11 && key == 0x07) {
            // the ECG value is at index 11; a zero value is not posted
            if (deliverByte.length >= 12 && (deliverByte[11] & 0xFF) > 0) {
                EventBus.getDefault().post(new EventMessage("receive_ecg_data", deliverByte[11] & 0xFF));
            }
        } else if (command == 0x11 && key == 0x08) {
            EventBus.getDefault().post(new EventMessage("receive_ecg_end"));
        } else if (command == 0x16 && key == 0x06) {
            EventBus.getDefault().post(new EventMessage("receive_dial_upgrade_start_response"));
        } else if (command == 0x14 && key == 0x04) {
            EventBus.getDefault().post(new EventMessage("receive_dial_send_data_response"));
        } else if (command == 0x7E && key == 0x7E && deliverByte.length > 5 && deliverByte[5] == 0) {
            // the watch's audio link is down: the main screen asks to connect it
            EventBus.getDefault().post(new EventMessage("open_audio_ble"));
        } else if (command == 0x70 && key == 0x71) {
            // the watch took one contact
            AutoSynContactData.get().receiveContactData();
        } else if (command == 0x70 && key == 0x74) {
            // the watch took one QR code
            QrCodeSyncManager.getInstance().onQrCodeReceived();
            AutoSynQRCodeData.get().receiveQRCodeData();
        } else if (command == 0x70) {
            onWatchRequest(key, deliverByte);
        } else if (command == 0x7F && key == 0x7F && deliverByte.length > 10 && deliverByte[4] == 6) {
            // the watch's classic audio address, in order
            pairAudio(String.format("%02X:%02X:%02X:%02X:%02X:%02X", deliverByte[5] & 0xFF, deliverByte[6] & 0xFF,
                    deliverByte[7] & 0xFF, deliverByte[8] & 0xFF, deliverByte[9] & 0xFF, deliverByte[10] & 0xFF));
        } else if (command == WatchCommandSender.APP_COMMAND) {
            onAppAnswer(key, Arrays.copyOfRange(deliverByte, 5, deliverByte.length));
        }
    }

    private SportPresenter sportPresenter() {
        if (sportPresenter == null) {
            sportPresenter = new SportPresenter(this);
        }
        return sportPresenter;
    }

    /**
     * The L1 watch's health frames (command 0x0A): real-time heart rate, steps, blood pressure and
     * SpO2, the heart-rate history and the sport records. A frame of no value ends here, but for
     * the sport records, whose empty frame ends them.
     */
    private void onHealthFrame(int key, byte[] frame) {
        int length = (frame[3] & 0xFF) << 8 | (frame[4] & 0xFF);
        if (length == 0 && key != 0xA5) {
            return;
        }
        if (key == 0xAB) {
            dataPresenter().handleHeartData(frame);
        } else if (key == 0xAC) {
            sportPresenter().processByteReport(frame);
        } else if (key == 0xB1) {
            sportPresenter().onBloodBytes(frame);
        } else if (key == 0xB2) {
            sportPresenter().handleOxygenBytes(frame);
        } else if (key == 0xA4) {
            sportPresenter().onHeartRateBytes(frame);
        } else if (key == 0xBA) {
            dataPresenter().onSportDetailReceived(frame);
        } else if (key == 0xA5 && length > 0) {
            if (frame.length < 6) {
                return;
            }
            // a GPS sport's parts (start, minutes, laps, track) go to its parser, others to the sport history
            int type = frame[5] & 0xFF;
            if (type == 0xAA || type == 0xB0 || type == 0xB2 || type == 0xB3) {
                SportDataParser.getInstance().parsePacket(false, frame);
            } else {
                sportPresenter().handleSportPacket(frame);
            }
        } else if (key == 0xA5) {
            // the empty frame: the GPS sports are complete
            SportDataParser.getInstance().parsePacket(true, frame);
            sportPresenter().handleSportPacket(frame);
        }
    }

    /** What the watch asks of the phone (command 0x70): a GPS sport's state, summary and map image, a measurement's progress. */
    private void onWatchRequest(int key, byte[] frame) {
        if (key == 0x7B) {
            EventBus.getDefault().post(new EventMessage("receive_gps_sport_sync_state_req"));
        } else if (key == 0x7D) {
            // sticky, as the map image's request: a screen that opens later still answers it
            EventBus.getDefault().postSticky(new EventMessage("receive_gps_sport_info_sync_req"));
        } else if (key == 0x7C && frame.length >= 13) {
            // the image's offset asked for, little-endian
            EventBus.getDefault().postSticky(new EventMessage("receive_gps_sport_image_sync_req", littleEndianInt(frame, 5)));
        } else if (key == 0x72 && frame.length >= 6) {
            String event;
            switch (frame[5] & 0xFF) {
                case 1:
                    event = "receive_measurement_start";
                    break;
                case 2:
                    event = "receive_measurement_end";
                    break;
                case 3:
                case 4:
                    event = "receive_measurement_error";
                    break;
                case 5:
                    event = "receive_measurement_device_busy";
                    break;
                default:
                    event = "receive_measurement_not_supported";
                    break;
            }
            EventBus.getDefault().post(new EventMessage(event, frame));
        }
    }

    /** The L1 watch's call and music keys (command 0x0D). */
    private void onCallOrMusicKey(int key) {
        if (key == 0x02) {
            endCall();
        } else if (key == 0x03) {
            acceptCall();
        } else if (key == 0x04) {
            playMusic(true);
        } else if (key == 0x05) {
            playMusic(false);
        } else if (key == 0x06) {
            skipMusic(true);
        } else if (key == 0x07) {
            skipMusic(false);
        }
    }

    /**
     * The watch opens the phone's camera: a screen of the app that is up opens it, else the camera
     * screen is started from here; without the camera permission the app's screen asks for it.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (ActivityStack.getInstance().currentActivity() != null) {
                EventBus.getDefault().post(new EventMessage("open_camera"));
            } else {
                CameraActivity.start(this);
            }
        } else {
            EventBus.getDefault().post(new EventMessage("open_camera_no_permission"));
        }
    }

    /** The watch hangs up the ringing or current call (from Android 9 with the answer-calls permission). */
    private void endCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null && checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                telecomManager.endCall();
            }
        } else {
            invokeTelephony("endCall");
        }
    }

    /** The watch answers the ringing call. */
    private void acceptCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null && checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                telecomManager.acceptRingingCall();
            }
        } else {
            invokeTelephony("answerRingingCall");
        }
    }

    /** Before Android 9 a call is ended or answered through the telephony service's own interface. */
    private void invokeTelephony(String name) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object iTelephony = getITelephony.invoke(telephonyManager);
            Method method = iTelephony.getClass().getMethod(name);
            method.setAccessible(true);
            method.invoke(iTelephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The watch's music keys act on the player the notification listener follows: play (true),
     * pause (false), or with null whichever the player is not doing.
     */
    private static void playMusic(Boolean play) {
        MediaController controller = MediaSessionTracker.getInstance().getController();
        if (controller == null) {
            return;
        }
        if (play == null) {
            PlaybackState state = controller.getPlaybackState();
            play = state == null || state.getState() != PlaybackState.STATE_PLAYING;
        }
        if (play) {
            controller.getTransportControls().play();
        } else {
            controller.getTransportControls().pause();
        }
    }

    private static void skipMusic(boolean next) {
        MediaController controller = MediaSessionTracker.getInstance().getController();
        if (controller != null && next) {
            controller.getTransportControls().skipToNext();
        } else if (controller != null) {
            controller.getTransportControls().skipToPrevious();
        }
    }

    /** The watch's classic audio (calls, music) is kept and connected beside the BLE link. */
    private void pairAudio(String mac) {
        SPUtils.put(this, "audio_mac", mac);
        BluetoothAudioConnector.getInstance().startConnection(getApplicationContext(),
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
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

    /**
     * What an ATK watch reports (an acknowledgement, which echoes the app's own command and key,
     * is no report): its unbinding, settings, sleep, sport, steps, real-time steps, SpO2, blood
     * pressure and heart rate, find phone, camera and music keys, the end of a call, the upgrade's
     * answers and its classic audio address.
     */
    private void onAtkReport(BluetoothPacket packet) {
        int key = packet.getKey();
        byte[] data = packet.getData();
        switch (packet.getCmd()) {
            case 32768:
                if (key == 3) {
                    sportPresenter().onDeviceUnbind(packet);
                }
                break;
            case 32770:
                if (key == 2) {
                    sportPresenter().onSettingsPacket(packet);
                }
                break;
            case 32771:
                if (key == 0) {
                    EventBus.getDefault().post(new EventMessage("receive_find_device_response"));
                } else if (key == 1) {
                    onWatchFindsPhone();
                } else if (key == 3) {
                    openCamera();
                } else if (key == 4) {
                    EventBus.getDefault().post(new EventMessage("exit_camera"));
                } else if (key == 5) {
                    EventBus.getDefault().post(new EventMessage("take_photo"));
                } else if (key == 6 && data != null && data.length >= 1) {
                    // play and pause both toggle; then the previous and next song
                    int music = data[0] & 0xFF;
                    if (music == 4 || music == 5) {
                        playMusic(null);
                    } else if (music == 6 || music == 7) {
                        skipMusic(music == 7);
                    }
                }
                break;
            case 32772:
                if (key == 0) {
                    dataPresenter().onSleepDataReceived(packet);
                } else if (key == 1) {
                    dataPresenter().handleSportHistory(packet);
                } else if (key == 2) {
                    sportPresenter().onStepPacket(packet);
                } else if (key == 10) {
                    dataPresenter().onRealtimeStepReceived(packet);
                } else if (key == 11) {
                    sportPresenter().onOxygenPacket(packet);
                } else if (key == 12) {
                    dataPresenter().handleBloodData(packet);
                } else if (key == 13) {
                    dataPresenter().onHeartBytesReceived(packet);
                }
                break;
            case 32775:
                if (key == 1) {
                    endCall();
                }
                break;
            case 32778:
            case 32779:
                AtkDfuController.get().receiveData(packet);
                // the program's transfers of the same protocol (apps, music, faces, QR codes)
                FirmwareTransfer.getInstance().onDataReceived(packet);
                break;
            case 32780:
                if (key == 1 && data != null && data.length >= 7) {
                    // the watch's classic audio address, low byte first after one byte
                    pairAudio(String.format("%02X:%02X:%02X:%02X:%02X:%02X", data[6] & 0xFF, data[5] & 0xFF,
                            data[4] & 0xFF, data[3] & 0xFF, data[2] & 0xFF, data[1] & 0xFF));
                }
                break;
            default:
                break;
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

    // ---------------------------------------------------------------- the type 4 wristband (htsmart)

    /** The wristband's sync state and the records' handlers; disposed with the service. */
    private final CompositeDisposable wristband = new CompositeDisposable();

    /** True while a background resync runs; that run posts no start, progress or success. */
    private boolean isHeTangTimeOutSynData = false;

    /** The background resync, armed 20 s after a sync ends or fails, while the wristband stays connected. */
    private final Runnable heTangResync = () -> {
        if (WatchBleManager.getInstance().getWatchType() == 4 && WatchBleManager.getInstance().getConnectState() == 2
                && !WristbandApplication.getWristbandManager().isSyncingData()) {
            isHeTangTimeOutSynData = true;
            synHeTangHealthData();
        }
    };

    private void observeWristband() {
        wristband.add(WristbandApplication.getWristbandManager().observerSyncDataState().subscribe(this::onHeTangSyncState, error -> {
            EventBus.getDefault().post(new EventMessage("receive_data_time_out"));
            isHeTangTimeOutSynData = false;
            handler.postDelayed(heTangResync, 20000);
        }));
        wristband.add(WristbandApplication.getWristbandManager().observerWristbandMessage()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onWristbandMessage, error -> { }));
    }

    /** What the wearer does on the wristband; other codes are ignored. */
    private void onWristbandMessage(Integer code) {
        switch (code) {
            case 1:
                onWatchFindsPhone();
                break;
            case 2:
                endCall();
                break;
            case 3:
                EventBus.getDefault().post(new EventMessage("take_photo"));
                break;
            case 4:
                openCamera();
                break;
            case 5:
                EventBus.getDefault().post(new EventMessage("exit_camera"));
                break;
            case 11:
                playMusic(null);
                break;
            case 12:
                skipMusic(false);
                break;
            case 13:
                skipMusic(true);
                break;
            case 14:
            case 15:
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, code == 14 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                break;
        }
    }

    /**
     * A type 4 wristband unbound: today's steps it stored are dropped, for the next one's to
     * replace them. They are found by the address the event carries, as the stored one is
     * already cleared.
     */
    private void onHeTangUnbound(BluetoothDevice device) {
        if (WatchBleManager.getInstance().getWatchType() == 4 && device != null) {
            new HealthDataSourceImpl(this).deleteTodayStepData(device.getAddress());
        }
    }

    /** 0 start, 127 end, 1 to 126 progress (in percent); a negative value is a timeout, posted even in a background resync. */
    private void onHeTangSyncState(Integer value) {
        if (value != null && value >= 0) {
            if (value == 0) {
                if (!isHeTangTimeOutSynData) {
                    EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                }
            } else if (value == 127) {
                if (!isHeTangTimeOutSynData) {
                    EventBus.getDefault().post(new EventMessage("receive_data_success"));
                }
                isHeTangTimeOutSynData = false;
                handler.postDelayed(heTangResync, 20000);
            } else if (!isHeTangTimeOutSynData) {
                EventBus.getDefault().post(new EventMessage("receive_progress_data_success", value));
            }
        } else {
            EventBus.getDefault().post(new EventMessage("receive_data_time_out"));
        }
    }

    /**
     * The wristband's sync (auto_syn_he_tang_data): its configuration goes to the presenter, which
     * binds it; unless a sync already runs, its records are fetched and its time format set; its
     * alarm list is read back either way.
     */
    private void synHeTangData() {
        isHeTangTimeOutSynData = false;
        WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
        dataPresenter().syncWristbandConfig(wristbandManager.getWristbandConfig());
        if (!wristbandManager.isSyncingData()) {
            synHeTangHealthData();
            synHeTangTime();
        }
        wristband.add(wristbandManager.requestAlarmList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarms -> sportPresenter().onRecordList(alarms), error -> { }));
    }

    /** Each kind of record the wristband hands over goes, on an io thread, to the presenter member that stores it. */
    private void synHeTangHealthData() {
        // the records' presenter is made here, on the main thread (it holds a Handler)
        sportPresenter();
        wristband.add(WristbandApplication.getWristbandManager().syncData()
                .observeOn(Schedulers.io(), true)
                .flatMapCompletable(syncDataRaw -> {
                    onHeTangRecords(syncDataRaw);
                    return Completable.complete();
                }).subscribe(() -> { }, error -> { }));
    }

    private void onHeTangRecords(SyncDataRaw syncDataRaw) {
        switch (syncDataRaw.getDataType()) {
            case 1:
                List<StepRecord> stepDataList = SyncDataParser.parserStepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                if (stepDataList != null && stepDataList.size() > 0) {
                    sportPresenter().saveStepRecords(stepDataList);
                }
                break;
            case 2:
                List<SleepSession> sleepDataList = SyncDataParser.parserSleepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                if (sleepDataList != null && sleepDataList.size() > 0) {
                    sportPresenter().saveSleepList(sleepDataList);
                }
                break;
            case 16:
                List<SportRecord> sportDataList = SyncDataParser.parserSportData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                if (sportDataList != null && sportDataList.size() > 0) {
                    dataPresenter().saveDataList2(sportDataList);
                }
                break;
            case 3:
                List<HeartRateRecord> heartRateDataList = SyncDataParser.parserHeartRateData(syncDataRaw.getDatas());
                if (heartRateDataList != null && heartRateDataList.size() > 0) {
                    sportPresenter().saveHeartRateList(heartRateDataList);
                }
                break;
            case 4:
                List<OxygenHistoryInfo> oxygenDataList = SyncDataParser.parserOxygenData(syncDataRaw.getDatas());
                if (oxygenDataList != null && oxygenDataList.size() > 0) {
                    sportPresenter().saveOxygenData2(oxygenDataList);
                }
                break;
            case 5:
                List<BloodPressureItem> bloodPressureDataList = SyncDataParser.parserBloodPressureData(syncDataRaw.getDatas());
                if (bloodPressureDataList != null && bloodPressureDataList.size() > 0) {
                    dataPresenter().saveBloodList(bloodPressureDataList);
                }
                break;
            case 7:
                EcgData ecgData = SyncDataParser.parserEcgData(syncDataRaw.getDatas());
                sportPresenter().onEcgReport(ecgData);
                break;
            case -1:
                // today's total
                DailyStepRecord todayTotalData = SyncDataParser.parserTotalData(syncDataRaw.getDatas());
                sportPresenter().onDeviceRecord(todayTotalData);
                break;
            default:
                break;
        }
    }

    /** The phone's time format (flag 2 set for 12-hour; an empty setting counts as 24-hour). */
    private void synHeTangTime() {
        String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        boolean is24 = "24".equals(timeFormat) || TextUtils.isEmpty(timeFormat);
        FeatureSet functionConfig = new FeatureSet();
        functionConfig.setFlag(2, !is24);
        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig).subscribe(() -> { }, error -> { });
    }

    // ---------------------------------------------------------------- MediaTek (type 2) and TJD (type 6) watches

    private boolean isTJDAutoSynData;
    private final StringBuilder sleepSB = new StringBuilder();
    private final StringBuilder stepSB = new StringBuilder();
    private final StringBuilder sportSB = new StringBuilder();
    /** The MTK watch's sport entries still to ask for. */
    private final List<String> sportDataList = new ArrayList<>();

    /** A type 2 watch's sync: the app state, the watch's summary (GET,0), today's steps and the sport list. */
    private void syncMtk() {
        AutoSynHealthData.get().clearData();
        BluetoothMtkChat.getInstance().sendApkState();
        BluetoothMtkChat.getInstance().getWathchData();
        BluetoothMtkChat.getInstance().syncRun();
        BluetoothMtkChat.getInstance().syncSportIndex();
        AutoSynHealthData.get().setRequestMtkDataNumber();
    }

    /** A type 6 watch's sync: time, settings and weather, then the history requests. */
    private void syncTjd() {
        BluetoohTjdChat.getInstance().synHealthData();
        BluetoohTjdChat.getInstance().synTjdTime();
        BluetoohTjdChat.getInstance().synTjdTimeFormat(this);
        BluetoohTjdChat.getInstance().synLanguage();
        BluetoohTjdChat.getInstance().synUserInfo((int) SPUtils.get(this, "step_goal", 10000),
                UserOperationManager.get().getHeight(), UserOperationManager.get().getWeight());
        BluetoohTjdChat.getInstance().synUnitSetting((boolean) SPUtils.get(this, "metric", true));
        BluetoohTjdChat.getInstance().synWeather(this);
        BluetoohTjdChat.getInstance().synRealHealthData();
        BluetoohTjdChat.getInstance().synStepSegmentedData();
        BluetoohTjdChat.getInstance().synHeartData();
        BluetoohTjdChat.getInstance().synOxygenData();
        BluetoohTjdChat.getInstance().synTemperatureData();
        BluetoohTjdChat.getInstance().synSportHistory();
        BluetoohTjdChat.getInstance().synSleepData();
    }

    /** While a type 6 watch stays connected, its real-time values are asked for every 15 s (not during a sync). */
    private final Runnable tjdPoll = new Runnable() {
        @Override
        public void run() {
            if (WatchBleManager.getInstance().getWatchType() == 6 && WatchBleManager.getInstance().getConnectionState() == 2) {
                if (!AutoSynHealthData.get().isSynData()) {
                    BluetoohTjdChat.getInstance().synRealHealthData();
                }
                handler.postDelayed(this, 15000);
            }
        }
    };

    private void startTjdPoll() {
        if (WatchBleManager.getInstance().getWatchType() == 6 && !isTJDAutoSynData) {
            handler.postDelayed(tjdPoll, 15000);
            isTJDAutoSynData = true;
        }
    }

    private void stopTjdPoll() {
        isTJDAutoSynData = false;
        handler.removeCallbacks(tjdPoll);
    }

    /** A type 6 watch binds by its firmware code, as the firmware info binds an L1 watch. */
    private void bindTextWatch(int watchType, int code, String uuid) {
        SPUtils.put(this, "FIRMWARE_INFO", "FIRMWARE_CODE", "" + code);
        if (!(Boolean) SPUtils.get(this, "bind_device", false) && NetworkUtils.isNetworkAvailable(this)) {
            dataPresenter().bindDeviceOnServer(watchType, code, uuid, UserOperationManager.get().getMac(), null);
        } else {
            dataPresenter().updateBoundDevice(watchType, code, null, null);
        }
    }

    /**
     * A TJD watch's text answer: field 1 of the comma-separated content selects the group, field 2
     * the command, and the values start at field 3.
     */
    @Override
    public void onTJDDataWrite(String cmdType, String content) {
        try {
            String[] values = content.split(",");
            List<String> items = values.length > 3 ? new ArrayList<>(Arrays.asList(values).subList(3, values.length)) : new ArrayList<>();
            switch (values[1]) {
                case "XGET":
                    switch (values[2]) {
                        case "0":
                            // the firmware code
                            bindTextWatch(6, Integer.parseInt(values[4]), BleConstants.TJD_SERVICE_UUID.toString());
                            break;
                        case "1":
                            // today's values: type|... with 0 steps and 2 heart rates
                            List<String> steps = new ArrayList<>();
                            List<String> hearts = new ArrayList<>();
                            for (String item : items) {
                                String type = item.split("\\|")[0];
                                if ("0".equals(type)) {
                                    steps.add(item);
                                } else if ("2".equals(type)) {
                                    hearts.add(item);
                                }
                            }
                            if (steps.size() > 0) {
                                sportPresenter().saveStepList(steps);
                            }
                            if (hearts.size() > 0) {
                                dataPresenter().saveHeartList(hearts);
                            }
                            break;
                        case "2":
                            if (items.size() > 0) {
                                dataPresenter().onStepDataReceived(items);
                            }
                            break;
                        case "3":
                            if (items.size() > 0) {
                                dataPresenter().onSleepListReceived(items);
                            }
                            break;
                        case "4":
                            if (items.size() > 0) {
                                dataPresenter().saveHeartList(items);
                            }
                            break;
                        case "8":
                            if (items.size() > 0) {
                                sportPresenter().saveOxygenBatch(items);
                            }
                            break;
                        case "9":
                            if (items.size() > 0) {
                                dataPresenter().onTemperatureListReceived(items);
                            }
                            break;
                        case "HrDat":
                            sportPresenter().onRealHeartReceived(values[3]);
                            break;
                        case "SPORTS":
                            if (items.size() > 0) {
                                sportPresenter().onSportDetailListReceived(items);
                            }
                            // the sport list ends the sync, even when empty
                            EventBus.getDefault().post(new EventMessage("receive_data_success"));
                            break;
                        default:
                            break;
                    }
                    break;
                case "PRSEND":
                    if ("FindApp".equals(values[2]) && "1".equals(values[3])) {
                        EventBus.getDefault().post(new EventMessage("receive_find_phone"));
                    }
                    break;
                case "SEND":
                    if ("BOxyDat".equals(values[2])) {
                        dataPresenter().onOxygenStringReceived(values[3]);
                    } else if ("BTmpDat".equals(values[2])) {
                        dataPresenter().onTemperatureListReceived(new ArrayList<>(Arrays.asList(values[3])));
                    }
                    break;
                case "GET":
                    if ("BldPrDat".equals(values[2])) {
                        dataPresenter().handleBloodDataText(values[3], values[4]);
                    }
                    break;
                case "SET":
                    if ("EcgPrOpen".equals(values[2])) {
                        EventBus.getDefault().post(new EventMessage("1".equals(values[3]) ? "receive_tjd_new_ecg_start" : "receive_tjd_new_ecg_end"));
                    } else if ("C14".equals(values[2]) && (Boolean) SPUtils.get(this, "tb_camera_notify", false)) {
                        if ("2".equals(values[3])) {
                            EventBus.getDefault().post(new EventMessage("take_photo"));
                        } else if ("0".equals(values[3])) {
                            EventBus.getDefault().post(new EventMessage("exit_camera"));
                        }
                    }
                    break;
                case "RET":
                    if ("EcgPrDat".equals(values[2]) && values.length >= 6) {
                        EventBus.getDefault().post(new EventMessage("receive_tjd_new_ecg_data", Integer.parseInt(values[5])));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An MTK watch's text command (ExcdController's receive_mtk_data): tokens 0 to 3 are a header,
     * the command text starts at token 4 (split on spaces, so joined again); its fields are
     * comma-separated: GET (answers to the sync), SEND (real-time values, ECG) or SET, then the number.
     */
    public void onCommand_MTK(String[] values) {
        if (values == null || values.length < 5) {
            return;
        }
        String command = TextUtils.join(" ", Arrays.copyOfRange(values, 4, values.length));
        String[] mtks = command.split(",");
        try {
            switch (mtks[0]) {
                case "GET":
                    onMtkAnswer(command, mtks);
                    break;
                case "SEND":
                    if (mtks.length < 3) {
                        return;
                    }
                    onMtkRealTime(mtks);
                    break;
                case "SET":
                    onMtkSetting(mtks);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The MTK watch's answers to the sync's requests; each counted answer may end the sync. */
    private void onMtkAnswer(String command, String[] mtks) {
        switch (mtks[1]) {
            case "0":
                // the summary: which records the watch holds, the user's profile, the platform code
                String step = mtks[5].split("\\|")[1];
                String sleep = mtks[6].split("\\|")[1];
                String heart = mtks[7];
                String userInfo = mtks[9];
                Integer.parseInt(mtks[12]);
                String bloodPressure = mtks.length >= 16 ? mtks[15] : "0";
                String oxygen = mtks.length >= 17 ? mtks[16] : "0";
                String endSport = mtks.length >= 18 ? mtks[17] : "0";
                if (!step.equals("0")) {
                    BluetoothMtkChat.getInstance().syncRunIncrement();
                    AutoSynHealthData.get().setRequestMtkDataNumber();
                }
                if (!sleep.equals("0")) {
                    BluetoothMtkChat.getInstance().syncSleepDetail();
                    AutoSynHealthData.get().setRequestMtkDataNumber();
                }
                if (!heart.equals("0")) {
                    BluetoothMtkChat.getInstance().syncHeartRate();
                    AutoSynHealthData.get().setRequestMtkDataNumber();
                }
                if (!bloodPressure.equals("0")) {
                    BluetoothMtkChat.getInstance().syncBlood_pressure();
                }
                if (!oxygen.equals("0")) {
                    BluetoothMtkChat.getInstance().syncBlood_oxygen();
                }
                bindTextWatch(2, Integer.parseInt(endSport), BleConstants.MTK_YDS_2502_UUID.toString());
                AutoSynHealthData.get().receiveMtkDataNumber();
                if (userInfo.contains("|")) {
                    onMtkUserInfo(userInfo.split("\\|"));
                }
                break;
            case "10":
                // today's step totals
                sportPresenter().saveStepStrings(mtks);
                AutoSynHealthData.get().receiveMtkDataNumber();
                break;
            case "11":
                // the steps of each hour, in packets start..end, each acknowledged
                if (mtks.length < 4) {
                    return;
                }
                stepSB.append(command.replace(mtks[0] + "," + mtks[1] + "," + mtks[2] + "," + mtks[3] + ",", ""));
                if (mtks[2].equals(mtks[3])) {
                    sportPresenter().onStepDataReceived(stepSB.toString().split(","));
                    stepSB.setLength(0);
                    AutoSynHealthData.get().receiveMtkDataNumber();
                }
                BluetoothMtkChat.getInstance().retSyncRunIncrement(mtks[2], mtks[3]);
                break;
            case "13":
                // the night's sleep, in packets as the steps
                if (mtks.length < 4) {
                    return;
                }
                sleepSB.append(command.replace(mtks[0] + "," + mtks[1] + "," + mtks[2] + "," + mtks[3] + ",", ""));
                if (mtks[2].equals(mtks[3])) {
                    dataPresenter().handleSleepData(sleepSB.toString().split(","));
                    sleepSB.setLength(0);
                    AutoSynHealthData.get().receiveMtkDataNumber();
                }
                BluetoothMtkChat.getInstance().retSyncSleepDetail(mtks[2], mtks[3]);
                break;
            case "14":
                sportPresenter().onHeartHistoryReceived(mtks);
                AutoSynHealthData.get().receiveMtkDataNumber();
                BluetoothMtkChat.getInstance().retHeartRate();
                break;
            case "51":
                sportPresenter().saveBloodPressureList(mtks);
                AutoSynHealthData.get().receiveMtkDataNumber();
                BluetoothMtkChat.getInstance().retBlood_pressure();
                break;
            case "52":
                sportPresenter().saveSpo2Strings(mtks);
                AutoSynHealthData.get().receiveMtkDataNumber();
                BluetoothMtkChat.getInstance().retBlood_oxygen();
                break;
            case "17":
                // the sport entries: each is asked for in turn
                if (mtks.length >= 3) {
                    sportDataList.addAll(Arrays.asList(mtks).subList(2, mtks.length));
                    BluetoothMtkChat.getInstance().syncSport("," + mtks[2]);
                }
                break;
            case "18":
                // one sport entry, in packets; the last field of the last packet is "end"
                if (mtks.length < 6) {
                    break;
                }
                sportSB.append(TextUtils.join(",", Arrays.copyOfRange(mtks, 5, mtks.length)));
                if ("end".equals(mtks[mtks.length - 1])) {
                    sportPresenter().onStringArray(sportSB.toString().split(","));
                    sportSB.setLength(0);
                } else {
                    sportSB.append(",");
                }
                if ("end".equals(mtks[mtks.length - 1]) && sportDataList.size() > 0) {
                    sportDataList.remove(0);
                    if (sportDataList.size() > 0) {
                        BluetoothMtkChat.getInstance().syncSport("," + sportDataList.get(0));
                    }
                }
                BluetoothMtkChat.getInstance().retSyncSport("," + mtks[2] + "," + mtks[3] + "," + mtks[4]);
                break;
            default:
                break;
        }
    }

    /** The MTK watch's real-time values and its ECG measurement. */
    private void onMtkRealTime(String[] mtks) {
        switch (mtks[1]) {
            case "10":
                dataPresenter().onStepStringsReceived(mtks);
                break;
            case "12":
                sportPresenter().onHeartDataReceived(mtks);
                break;
            case "51":
                dataPresenter().parseRealtimeBlood(mtks[2]);
                break;
            case "52":
                dataPresenter().onMtkOxygenData(mtks);
                break;
            case "13":
                EventBus.getDefault().post(new EventMessage("receive_mtk_ecg_data", mtks[2]));
                break;
            case "100":
                EventBus.getDefault().post(new EventMessage("receive_mtk_new_ecg_start"));
                break;
            case "101":
                if (mtks.length >= 4 && !TextUtils.isEmpty(mtks[3]) && Integer.parseInt(mtks[3]) > 0) {
                    EventBus.getDefault().post(new EventMessage("receive_mtk_new_ecg_data", Integer.parseInt(mtks[3])));
                }
                break;
            case "102":
                EventBus.getDefault().post(new EventMessage("receive_mtk_new_ecg_end"));
                break;
            default:
                break;
        }
    }

    /** What the wearer set on the MTK watch: profile, camera, ECG start/end, units, find phone. */
    private void onMtkSetting(String[] mtks) {
        switch (mtks[1]) {
            case "10":
                onMtkUserInfo(mtks[2].split("\\|"));
                break;
            case "14":
                if ((Boolean) SPUtils.get(this, "tb_camera_notify", false) && !"1".equals(mtks[2])) {
                    EventBus.getDefault().post(new EventMessage("0".equals(mtks[2]) ? "exit_camera" : "take_photo"));
                }
                BluetoothMtkChat.getInstance().retSynCamera();
                break;
            case "18":
                if (mtks.length >= 3) {
                    EventBus.getDefault().post(new EventMessage("receive_mtk_ecg_start_or_end", mtks[2]));
                }
                break;
            case "35":
                if (mtks.length >= 3 && ("0".equals(mtks[2]) || "1".equals(mtks[2]))) {
                    SPUtils.put(this, "metric", "0".equals(mtks[2]));
                }
                if (mtks.length >= 4 && ("0".equals(mtks[3]) || "1".equals(mtks[3]))) {
                    SPUtils.put(this, "temperature", "0".equals(mtks[3]));
                }
                EventBus.getDefault().post(new EventMessage("receive_change_metric"));
                BluetoothMtkChat.getInstance().retSynUnit();
                break;
            case "40":
                if ("1".equals(mtks[2])) {
                    EventBus.getDefault().post(new EventMessage("receive_find_phone"));
                }
                break;
            default:
                break;
        }
    }

    /** goal|gender|height|weight, as the wearer set them on the MTK watch. */
    private void onMtkUserInfo(String[] info) {
        SPUtils.put(this, "step_goal", Integer.parseInt(info[0]));
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            serverUserInfo.setGender(info[1].equals("1") ? 1 : 0);
            serverUserInfo.setHeight(Integer.parseInt(info[2]));
            serverUserInfo.setWeight(Integer.parseInt(info[3]));
        }
        EventBus.getDefault().post(new EventMessage("receive_change_step_goal"));
        EventBus.getDefault().post(new EventMessage("receive_change_user_info"));
    }

    // ---------------------------------------------------------------- the other generation's link (BleProfileManager)

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {
    }

    @Override
    public void onDataWrite(byte[] data) {
        onDataReceived(data);
    }

    @Override
    public void onFRKDataWrite(BluetoothPacket pushMessage) {
        onDeviceStatus(pushMessage);
    }

    @Override
    public void onDisConnecting(BluetoothDevice device) {
        onDeviceDisconnecting(device);
    }

    @Override
    public void onDisConnect(BluetoothDevice device) {
        onDeviceDisconnected(device);
    }

    @Override
    public void onConnectFail(BluetoothDevice device) {
        onDeviceDisconnected(device);
    }

    @Override
    public void onScanDevice(BluetoothDevice device) {
    }

    @Override
    public void onDeviceNoSupport(BluetoothDevice device) {
    }

    // ---------------------------------------------------------------- the presenter's answers

    @Override
    public void onBindDeviceSuccess(DeviceAdapterData deviceAdapterData) {
    }

    @Override
    public void onBindFail() {
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
    }

    @Override
    public void onBindFailed() {
        EventBus.getDefault().post(new EventMessage("bind_device_fail"));
    }

    @Override
    public void onGameInfoFail() {
    }

    @Override
    public void onGameInfoLoaded(MySMGameInfo gameInfo) {
    }

    @Override
    public void onLocationWeatherFailed() {
    }

    @Override
    public void onLocationWeatherSuccess(HeWeatherBean bean) {
        sendWeather(bean);
    }

    @Override
    public void onSyncComplete() {
    }

    @Override
    public void onWeatherFailed() {
    }

    @Override
    public void onWeatherResult(HeWeatherBean bean) {
        sendWeather(bean);
    }

    @Override
    public void onWeatherSuccess(HeWeatherBean bean) {
        sendWeather(bean);
    }

    @Override
    public void showTips(String tips) {
        showMessage(tips);
    }

    @Override
    public void showWeather(HeWeatherBean bean) {
        sendWeather(bean);
    }

    // ---------------------------------------------------------------- the service's duties

    /** The weather goes to a connected watch, on its link; the senders read the stored one. */
    private void sendWeather(HeWeatherBean bean) {
        if (bean == null || !WatchBleManager.getInstance().isConnected()) {
            return;
        }
        SPUtils.put(this, "weather_info", new Gson().toJson(bean));
        int watchType = WatchBleManager.getInstance().getWatchType();
        if (isL1Family(watchType)) {
            WatchBleManager.getInstance().getRtkHelper().sendWeatherData(this);
        } else if (watchType == 9 || watchType == 10) {
            WatchBleManager.getInstance().getWatchCommandSender2().sendWeatherData(this);
        }
    }

    /** A sync that has not ended: the send queue is dropped and the screens told. */
    private final Runnable syncTimeout = () -> {
        WatchBleManager.getInstance().clearWriteQueue();
        EventBus.getDefault().post(new EventMessage("receive_data_time_out"));
    };

    /** The watch's find-phone button: it rings the phone, or stops the ring while it rings. */
    private void onWatchFindsPhone() {
        EventBus.getDefault().post(new EventMessage(AlarmPlayer.getInstance().isPlaying() ? "receive_close_find_phone" : "receive_find_phone"));
    }

    /** The workouts the watch recorded with their GPS track are stored. */
    @Override
    public void onSportData(List<SportDetailData> sportDetailDataList) {
        if (!sportDetailDataList.isEmpty()) {
            dataPresenter().onSportDataList(sportDetailDataList);
        }
    }

    /**
     * Signed in: the watch the server has bound to the account is the bound watch again (its
     * address, type and adapter), and the user's stored data is downloaded.
     */
    private void onLoginSucceeded() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        ServerUserInfo.ServerUserDevice device = serverUserInfo.getDevice();
        if (device != null && !UserOperationManager.get().isAnonymous() && !TextUtils.isEmpty(device.getMac())) {
            SPUtils.edit(this).putBoolean("bind_device", true).putString(SPUtils.KEY_BIND_ADDRESS, device.getMac()).apply();
            WatchBleManager.getInstance().setWatchType(device.getDeviceCode());
            String deviceName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getMac()).getName();
            if (!TextUtils.isEmpty(deviceName)) {
                SPUtils.put(this, "deviceName", deviceName);
            }
            sportPresenter().requestDeviceAdapter(device.getDeviceCode(), device.getFirmwareType());
        } else {
            SPUtils.edit(this).putBoolean("bind_device", false).putString(SPUtils.KEY_BIND_ADDRESS, "").apply();
        }
        if (!UserOperationManager.get().isAnonymous()) {
            // steps, sleep, heart rates, blood pressure, SpO2 and workouts
            dataPresenter().syncStepData();
            dataPresenter().syncSleepData();
            dataPresenter().syncHeartData();
            dataPresenter().syncBloodData();
            dataPresenter().syncOxygenData();
            dataPresenter().syncSportData();
        }
        handler.post(autoConnect);
    }

    private static IntentFilter systemEvents() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        return filter;
    }

    /**
     * Bluetooth turned on: the bound watch is connected again; the clock changed: a connected
     * watch is sent the time; the language changed: the screens are told.
     */
    private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON) {
                    handler.post(autoConnect);
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                if (WatchBleManager.getInstance().isConnected()) {
                    int watchType = WatchBleManager.getInstance().getWatchType();
                    if (isL1Family(watchType)) {
                        WatchBleManager.getInstance().getRtkHelper().sendTimeSettings(context);
                    } else if (watchType == 9 || watchType == 10) {
                        WatchBleManager.getInstance().getWatchCommandSender2().sendDeviceTime(context);
                    }
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                EventBus.getDefault().post(new EventMessage("receive_locale_changed"));
            }
        }
    };
}
