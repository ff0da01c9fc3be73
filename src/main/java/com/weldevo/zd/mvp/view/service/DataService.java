/*
 * Runs as a sticky foreground Android service that keeps a wearable connected and routes
 * everything the watch sends to the rest of the app. Link events from BleProfileManager arrive
 * through the LookFitManagerListener callbacks, and raw packets come in through onDataWrite,
 * onFRKDataWrite, onTJDDataWrite or onCommand_MTK depending on the device family, while a separate
 * wristband SDK is observed through RxJava streams. Parsed records go to the DataPresenter for
 * storage or upload, and state changes go out as string-keyed MessageEvents on the EventBus, which
 * this service also subscribes to so that a connection turns into its own connect-then-sync
 * sequence. Timed work such as the 60-second sync watchdog, the 15-second real-time polling loop
 * and the 20-second background re-sync all run on one main-looper Handler, which onDestroy clears
 * along with the receivers, controllers and subscriptions set up in onCreate.
 */
package com.weldevo.zd.mvp.view.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TodayTotalData;
import com.htsmart.wristband2.packet.SyncDataParser;
import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.ctrl.map.MapController;
import com.mediatek.ctrl.music.RemoteMusicController;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sos.SOSController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableManager;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.R;
import com.weldevo.zd.base.AppManager;
import com.weldevo.zd.base.BaseBluetoothDataService;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.blebean.ATK_L1Bean;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.common.BleConstants;
import com.weldevo.zd.common.AtkDfuController;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.AutoSynContactData;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.AutoSynQRCodeData;
import com.weldevo.zd.common.BleAudioConnect;
import com.weldevo.zd.common.BluetoohTjdChat;
import com.weldevo.zd.common.BluetoothMtkChat;
import com.weldevo.zd.common.EXCDController;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.MusicManager;
import com.weldevo.zd.common.RingManager;
import com.weldevo.zd.common.SportGpsManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.MensturalHistory2;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.mvp.Contract.MensturalContract;
import com.weldevo.zd.mvp.presenter.DataPresenter;
import com.weldevo.zd.mvp.presenter.MensturalPressenter;
import com.weldevo.zd.mvp.view.activity.CameraActivity;
import com.weldevo.zd.mvp.view.activity.MainActivity;
import com.weldevo.zd.mvp.view.activity.OnePixelActivity;
import com.weldevo.zd.notification.CallAndSmsReceive;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.HidConnectUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据同步
 *
 */
public class DataService extends BaseBluetoothDataService<DataServiceContract.ILookFitServicePresenter>
        implements DataServiceContract.ILookFitServiceView,
        LookFitManagerListener,
        SportGpsManager.OnSportGpsListener,
        MensturalContract.IMensturalView {

    private static final String TAG = "DataService";

    /**
     * Notification channel id, created only on API 26 and later, where a foreground notification
     * has to name a channel.
     */
    private static final String CHANNEL_ID_STRING = "ZORDAIService_Channel";

    /**
     * Set to the service itself in onCreate and used as the context for preferences, permission
     * checks, system services and the overlay dialog, so nothing that reads it may run before
     * onCreate.
     */
    private Context mContext;

    /**
     * Receiver for Bluetooth on/off, time, locale and screen events; registered in initBroadcast
     * and unregistered in onDestroy.
     */
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    /**
     * The find-phone dialog currently on screen, or null; showFindPhoneDialog and
     * closeFindPhoneDialog dismiss it before clearing it, so at most one is shown at a time.
     */
    private AlertDialog mFindPhoneDialog;

    /**
     * Created lazily the first time a device of type 1 or 7 becomes ready or gets a bind response;
     * onDisConnect only uses it if it already exists.
     */
    private HidConnectUtil mHidConnectUtil;

    /**
     * Receiver for SMS and phone-state broadcasts; startCallAndSmsReceive replaces it and
     * onDestroy unregisters it.
     */
    private CallAndSmsReceive mCallAndSmsReceive;

    /**
     * Subscription to the wristband SDK's sync-state stream, captured in onSubscribe so that
     * onDestroy can dispose it.
     */
    private Disposable mSyncStateDisposable;

    /**
     * Subscription to the wristband SDK's message stream, captured in onSubscribe and disposed in
     * onDestroy.
     */
    private Disposable mWristbandMessageDisposable;

    /**
     * True while the 15-second real-time polling loop for device type 6 is running. It stops
     * receive_data_success from starting a second loop, and it is reset when the loop finds the
     * device gone or when a connect failure arrives.
     */
    private boolean isTJDAutoSynData = false;

    /**
     * Main-looper handler shared by every delayed task here. Message 1 is the re-arm signal of the
     * type-6 polling loop: mTjdSynDataRunnable sends it after each run, and handling it schedules
     * the runnable again 15 seconds later, so the loop goes on until the runnable itself decides
     * not to send the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mHandler.postDelayed(mTjdSynDataRunnable, 15000);
            }
        }
    };

    /**
     * Registers on the EventBus before initBluetooth starts auto-connect and the SDK
     * subscriptions, so events posted as a result of those calls already reach onMessageEvent.
     * initNotification promotes the service to the foreground straight away, before any Bluetooth
     * work begins.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Log.i(TAG, "onCreate");
        //注册eventbus
        EventBus.getDefault().register(this);
        //注册广播
        initBroadcast();
        //发送通知栏（API 26 ）
        initNotification();
        //注册蓝牙连接监听
        initBluetooth();
        //消息和来电广播
        startCallAndSmsReceive();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is
     * ignored, so a repeated start request does nothing beyond logging.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        return START_STICKY;
    }

    /**
     * Returns null, so the service cannot be bound; other components reach it only through the
     * EventBus.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return null;
    }

    /**
     * Undoes onCreate: drops the foreground notification, unregisters the connection listener,
     * removes the same controllers initBluetooth added, disposes both SDK subscriptions and
     * unregisters both receivers.
     */
    @Override
    public void onDestroy() {
        // API26  stopForeground
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        //蓝牙连接监听取消注册
        BleProfileManager.getInstance().unregisterListener(this);
        // The same seven controllers that initBluetooth adds are removed here, in the same order.
        WearableManager mWearableManager = WearableManager.getInstance();
        //移除相关Controller
        mWearableManager.removeController(RemoteCameraController.getInstance());
        mWearableManager.removeController(NotificationController.getInstance(this));
        // Removing the map controller is wrapped like its registration in initBluetooth, since
        // getting that controller can throw; a failure is only logged and the remaining
        // controllers are still removed.
        try {
            mWearableManager.removeController(MapController.getInstance(this));
        } catch (Exception e) {
            LogUtil.d("remove mapController error");
        }
        mWearableManager.removeController(DataSyncController.getInstance(this));
        mWearableManager.removeController(RemoteMusicController.getInstance(this));
        mWearableManager.removeController(EXCDController.getInstance());
        mWearableManager.removeController(SOSController.getInstance());
        // After this, onMessageEvent no longer runs for events posted by other components.
        EventBus.getDefault().unregister(this);
        if (mSyncStateDisposable != null) {
            mSyncStateDisposable.dispose();
        }
        if (mWristbandMessageDisposable != null) {
            mWristbandMessageDisposable.dispose();
        }
        // Ends the work that startAutoConnect began in initBluetooth and that the disconnect and
        // Bluetooth-on paths may have restarted.
        AutoConnect.get().onDestroy();
        // Passing null removes every queued runnable and message, including the self-rescheduling
        // type-6 poll, the wristband re-sync, the sync watchdog and the Bluetooth reconnect
        // checker, so none of them fire after the service is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCallAndSmsReceive != null) {
            unregisterReceiver(mCallAndSmsReceive);
        }
        if (mLocalBroadcastReceiver != null) {
            unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * Gives the base service a DataPresenter with this service as its view; the deal, upload and
     * update calls throughout go through mPresenter.
     */
    @Override
    protected DataServiceContract.ILookFitServicePresenter createPresenter() {
        return new DataPresenter(this);
    }

    /**
     * Registers for Bluetooth adapter state, time, locale and screen on/off broadcasts, all
     * handled by LocalBroadcastReceiver. Screen on/off broadcasts are only delivered to receivers
     * registered in code, which is why this registration lives in the service.
     */
    private void initBroadcast() {
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        //蓝牙开关状态监听
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //系统时间变化
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        //系统语言变化
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        //打开屏幕
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //关闭屏幕
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mLocalBroadcastReceiver, filter);
    }

    /**
     * Builds the ongoing notification and calls startForeground with it on both branches. The only
     * difference is that API 26 and later first create the channel and pass its id to the builder,
     * which Android requires there; tapping the notification opens MainActivity through an
     * immutable PendingIntent.
     */
    private void initNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // API 26
        if (Build.VERSION.SDK_INT >= 26 && mNotificationManager != null) {
            // IMPORTANCE_LOW keeps the ongoing notification silent while still showing it.
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID_STRING,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING);
            Notification notification = builder.setShowWhen(false)
                    .setAutoCancel(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_notify_content, getString(R.string.app_name)))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(2323, notification);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            Notification notification = builder.setShowWhen(false)
                    .setAutoCancel(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_notify_content, getString(R.string.app_name)))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(2323, notification);
        }
    }

    /**
     * Sets up every source of device input: the BleProfileManager listener, the wearable
     * controllers, auto-connect, the sport GPS callback and two wristband SDK streams. The map
     * controller is added only when both SMS-receive and contacts-read permissions are granted and
     * removed otherwise; any exception there is logged without stopping the rest of the setup.
     */
    private void initBluetooth() {
        //注册蓝牙连接监听
        BleProfileManager.getInstance().registerListener(this);
        WearableManager mWearableManager = WearableManager.getInstance();
        //添加远程拍照功能
        mWearableManager.addController(RemoteCameraController.getInstance());
        mWearableManager.addController(NotificationController.getInstance(this));
        try {
            boolean smsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS)
                    == PackageManager.PERMISSION_GRANTED;
            boolean contactsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;
            if (smsPermission && contactsPermission) {
                mWearableManager.addController(MapController.getInstance(this));
            } else {
                mWearableManager.removeController(MapController.getInstance(this));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "mapController init error");
        }
        mWearableManager.addController(DataSyncController.getInstance(this));
        mWearableManager.addController(RemoteMusicController.getInstance(this));
        mWearableManager.addController(EXCDController.getInstance());
        mWearableManager.addController(SOSController.getInstance());
        // Starts trying to reach the stored device as soon as the service exists; onDeviceReady
        // cancels it once a device is ready.
        AutoConnect.get().startAutoConnect();
        // Registers for onReceiveSportGpsData, through which SportGpsManager hands over sport GPS
        // details for saving.
        SportGpsManager.get().setOnSportGpsListener(this);
        //和唐SDK数据同步监听
        WristbandApplication.getWristbandManager().observerSyncDataState()
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSyncStateDisposable = d;
                    }

                    // Interprets the SDK's sync state: 0 is start, 127 is finished, any other
                    // non-negative value is a progress percentage (for example 40 posts
                    // receive_progress_data_success carrying 40), and a negative or null value is
                    // a timeout. While isHeTangTimeOutSynData is set, the start, progress and
                    // success events are not posted, so a background re-sync stays invisible to
                    // the UI; timeouts are posted regardless.
                    @Override
                    public void onNext(Integer value) {
                        if (value != null && value >= 0) {
                            if (value == 0) {
                                if (!isHeTangTimeOutSynData) {
                                    EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                                }
                                LogUtil.i(TAG, "和唐SDK数据开始同步");
                            } else if (value == 127) {
                                //同步结束
                                if (!isHeTangTimeOutSynData) {
                                    EventBus.getDefault().post(new MessageEvent("receive_data_success"));
                                }
                                LogUtil.i(TAG, "和唐SDK数据同步成功");
                                // After a finished sync the flag is cleared and mHeTangRunnable is
                                // queued 20 seconds out; that runnable sets the flag again and
                                // starts a quiet sync, so while a type-4 device stays connected
                                // its data is re-synced about 20 seconds after each completion.
                                isHeTangTimeOutSynData = false;
                                mHandler.postDelayed(mHeTangRunnable, 20000);
                            } else {
                                //同步进度
                                if (!isHeTangTimeOutSynData) {
                                    EventBus.getDefault().post(new MessageEvent("receive_progress_data_success", value));
                                }
                                LogUtil.i(TAG, "和唐SDK数据同步中" + value + "%");
                            }
                        } else {
                            //数据同步超时
                            EventBus.getDefault().post(new MessageEvent("receive_data_time_out"));
                        }
                    }

                    // A stream error is reported as a timeout, the quiet flag is cleared and
                    // mHeTangRunnable is still queued for 20 seconds later.
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "和唐SDK数据同步错误" + e.getMessage());
                        //数据同步超时
                        EventBus.getDefault().post(new MessageEvent("receive_data_time_out"));
                        isHeTangTimeOutSynData = false;
                        mHandler.postDelayed(mHeTangRunnable, 20000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        //监听和唐手环消息
        WristbandApplication.getWristbandManager().observerWristbandMessage()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                mWristbandMessageDisposable = d;
            }

            // Runs on the main thread because of observeOn, so the dialog and activity starts
            // below can be done directly; codes not listed fall through the switch and are
            // ignored.
            @Override
            public void onNext(Integer code) {
                switch (code) {
                    case 1:
                        //查找手机
                        showFindPhoneDialog();
                        break;
                    case 2:
                        //挂断电话
                        endCall();
                        break;
                    case 3:
                        //拍照
                        EventBus.getDefault().post(new MessageEvent("take_photo"));
                        break;
                    case 4:
                        //打开拍照界面
                        openCamera();
                        break;
                    case 5:
                        //退出拍照界面
                        EventBus.getDefault().post(new MessageEvent("exit_camera"));
                        break;
                    // Code 11 is a single toggle: isHeTangMusic remembers which of pause or open
                    // to call next, starting from false so the first press opens. It changes only
                    // here and does not follow playback started or stopped by any other path.
                    case 11:
                        //音乐播放
                        if (isHeTangMusic) {
                            MusicManager.getInstance().pause();
                            isHeTangMusic = false;
                        } else {
                            MusicManager.getInstance().open();
                            isHeTangMusic = true;
                        }
                        break;
                    case 12:
                        //上一曲
                        MusicManager.getInstance().last();
                        break;
                    case 13:
                        //下一曲
                        MusicManager.getInstance().next();
                        break;
                    case 14:
                        //声音+
                        MusicManager.getInstance().up_music();
                        break;
                    case 15:
                        //声音-
                        MusicManager.getInstance().down_music();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Registers CallAndSmsReceive for incoming SMS and phone-state broadcasts. Any previous
     * instance is unregistered first, because the open_notification event calls this again and a
     * second registered receiver would get each broadcast twice.
     */
    private void startCallAndSmsReceive() {
        //收短信广播和来电广播
        if (mCallAndSmsReceive != null) {
            unregisterReceiver(mCallAndSmsReceive);
        }
        mCallAndSmsReceive = new CallAndSmsReceive();
        IntentFilter filter = new IntentFilter();
        // The SMS-received and phone-state actions are given as raw strings; delivery of both also
        // depends on the app holding the matching runtime permissions.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(mCallAndSmsReceive, filter);
    }

    /**
     * Central dispatcher for string-keyed events, run on the main thread. Events this service
     * posts are delivered back here, which is how a connection turns into a sync: connected picks
     * an auto_syn event by device type, receive_step_data_start arms a 60-second watchdog, and
     * receive_data_success disarms it and uploads. A null event or empty message is ignored, and
     * unknown messages fall through the switch.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getMessage())) {
            switch (event.getMessage()) {
                // Waits one second before sending the type-6 setup and history requests. The setup
                // commands (time, time format, language, user profile with a default goal of 10000
                // steps, units, weather) go out before the data requests, in the order written.
                case "auto_syn_tjd_data":
                    mHandler.postDelayed(() -> {
                        BluetoohTjdChat.getInstance().synHealthData();
                        BluetoohTjdChat.getInstance().synTjdTime();
                        BluetoohTjdChat.getInstance().synTjdTimeFormat(mContext);
                        BluetoohTjdChat.getInstance().synLanguage();
                        BluetoohTjdChat.getInstance()
                                .synUserInfo((int) SPUtils.get(mContext, "step_goal", 10000),
                                        UserOperationManager.get().getHeight(),
                                        UserOperationManager.get().getWeight());
                        BluetoohTjdChat.getInstance()
                                .synUnitSetting((boolean) SPUtils.get(mContext, "metric", true));
                        BluetoohTjdChat.getInstance().synWeather(mContext);
                        //请求实时健康数据
                        BluetoohTjdChat.getInstance().synRealHealthData();
                        BluetoohTjdChat.getInstance().synStepSegmentedData();
                        BluetoohTjdChat.getInstance().synHeartData();
                        BluetoohTjdChat.getInstance().synOxygenData();
                        BluetoohTjdChat.getInstance().synTemperatureData();
                        BluetoohTjdChat.getInstance().synSportHistory();
                        BluetoohTjdChat.getInstance().synSleepData();
                    }, 1000);
                    break;
                // auto_syn_frk_data and auto_syn_ble_data run the same sequence through two
                // different command senders: reset AutoSynHealthData, read firmware and the
                // watch's user data, push profile, time, units, weather and cycle data, ask for
                // battery, settings, live steps and sport, then request step, sleep and heart
                // history.
                case "auto_syn_frk_data":
                    AutoSynHealthData.get().clearData();
                    //获取固件信息
                    BleProfileManager.getInstance().getAtkSendCommand().getFirmwareData();
                    //获取系统用户
                    BleProfileManager.getInstance().getAtkSendCommand().getSystemUserData(this);
                    //用户信息
                    BleProfileManager.getInstance().getAtkSendCommand().sendUserInfo(this);
                    //同步当前时间
                    BleProfileManager.getInstance().getAtkSendCommand().sendSynTime(this);
                    //单位设置
                    BleProfileManager.getInstance().getAtkSendCommand().sendUnitSetting(this);
                    //请求手表电量信息
                    BleProfileManager.getInstance().getAtkSendCommand().getBatteryInfo();
                    //手环设置
                    BleProfileManager.getInstance().getAtkSendCommand().getBraceletSet();
                    //天气信息
                    BleProfileManager.getInstance().getAtkSendCommand().sendWeatherData(this);
                    //同步女性生理期
                    BleProfileManager.getInstance().getAtkSendCommand().sendMenstruation(this);
                    //发送请求实时步数指令
                    BleProfileManager.getInstance().getAtkSendCommand().sendRequestRealStep();
                    //请求运动数据
                    BleProfileManager.getInstance().getAtkSendCommand().sendRequestSport();
                    //同步数据
                    AutoSynHealthData.get().synStepData();
                    AutoSynHealthData.get().synSleepData();
                    AutoSynHealthData.get().synHeartData();
                    break;
                case "auto_syn_ble_data":
                    AutoSynHealthData.get().clearData();
                    BleProfileManager.getInstance().getSendCommand().getFirmwareData();
                    BleProfileManager.getInstance().getSendCommand().getSystrmUserData(this);
                    //用户信息
                    BleProfileManager.getInstance().getSendCommand().sendUserInfo(this);
                    //同步当前时间
                    BleProfileManager.getInstance().getSendCommand().sendSynTime(this);
                    //设置单位
                    BleProfileManager.getInstance().getSendCommand().sendUnitSetting(this);
                    //请求手表电量信息
                    BleProfileManager.getInstance().getSendCommand().sendElectricRequest();
                    //手环设置
                    BleProfileManager.getInstance().getSendCommand().sendBraceletSet();
                    //天气信息
                    BleProfileManager.getInstance().getSendCommand().sendWeatherData(this);
                    //同步女性生理期
                    BleProfileManager.getInstance().getSendCommand().sendMenstruation(this);
                    //请求实时计步
                    BleProfileManager.getInstance().getSendCommand().sendRequestRealStep();
                    //请求运动数据
                    BleProfileManager.getInstance().getSendCommand().sendRequestSport();
                    //同步数据
                    AutoSynHealthData.get().synStepData();
                    AutoSynHealthData.get().synSleepData();
                    AutoSynHealthData.get().synHeartData();
                    break;
                // The MTK path only asks for the watch's data summary and live data here; the
                // histories themselves are requested later in onCommand_MTK, once the GET,0 reply
                // shows which kinds are non-empty. The setRequestMtkDataNumber call is paired with
                // the receiveMtkDataNumber calls made there.
                case "auto_syn_mtk_data":
                    AutoSynHealthData.get().clearData();
                    //发送apk状态
                    BluetoothMtkChat.getInstance().sendApkState();
                    //获取手表数据
                    BluetoothMtkChat.getInstance().getWathchData();
                    //同步实时计步
                    BluetoothMtkChat.getInstance().syncRun();
                    //同步运动数据
                    BluetoothMtkChat.getInstance().syncSportIndex();
                    AutoSynHealthData.get().setRequestMtkDataNumber();
                    break;
                case "auto_syn_he_tang_data":
                    // Clearing the quiet-sync flag makes this explicit sync report start, progress
                    // and success to the UI. The band configuration is applied every time, but
                    // data and time are only pushed when the SDK is not already syncing, so an
                    // overlapping background sync is not restarted; the alarm list is fetched in
                    // every case and its errors are dropped.
                    isHeTangTimeOutSynData = false;
                    WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
                    WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                    mPresenter.dealHeTangBandConfig(wristbandConfig);
                    //开始同步数据
                    if (!wristbandManager.isSyncingData()) {
                        //和唐同步数据
                        synHeTangHealthData();
                        //和唐设置时间
                        synHeTangTime();
                    }
                    wristbandManager.requestAlarmList().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<WristbandAlarm>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<WristbandAlarm> wristbandAlarms) {
                            //同步闹钟
                            mPresenter.dealHeTangAlarmData(wristbandAlarms);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                    break;
                // A connect failure stops both periodic loops, resets their flags and clears
                // pending sport GPS data, then continues into the receive_data_success branch, so
                // a sync still marked as running is closed and whatever was already received is
                // uploaded.
                case "response_connect_fail":
                    isTJDAutoSynData = false;
                    mHandler.removeCallbacks(mTjdSynDataRunnable);
                    isHeTangTimeOutSynData = false;
                    mHandler.removeCallbacks(mHeTangRunnable);
                    SportGpsManager.get().clearAllData();
                    //无 break：继续执行 receive_data_success 的处理
                case "receive_data_success":
                    AutoSynHealthData.get().setSynData(false);
                    mHandler.removeCallbacks(mSynDialogRunnable);
                    if (BleProfileManager.getInstance().getDeviceType() == 6
                            && !isTJDAutoSynData) {
                        mHandler.postDelayed(mTjdSynDataRunnable, 15000);
                        isTJDAutoSynData = true;
                    }
                    if (mPresenter != null && !UserOperationManager.get().isAnonymous()) {
                        mPresenter.uploadStepData();
                        mPresenter.uploadSleepData();
                        mPresenter.uploadHeartData();
                        mPresenter.uploadBloodData();
                        mPresenter.uploadOxygenData();
                        mPresenter.uploadSportData();
                    }
                    break;
                // These three are posted from onDataWrite and onFRKDataWrite whenever a step,
                // sleep or heart history packet arrives, so AutoSynHealthData is told of each one,
                // including empty packets from onDataWrite.
                case "receive_step_data":
                    AutoSynHealthData.get().receiveStepData();
                    break;
                case "receive_sleep_data":
                    AutoSynHealthData.get().receiveSleepData();
                    break;
                case "receive_heart_data":
                    AutoSynHealthData.get().receiveHeartData();
                    break;
                // The event's object is cast to String[] and parsed by onCommand_MTK as its raw
                // token list.
                case "receive_mtk_data":
                    onCommand_MTK((String[]) event.getObject());
                    break;
                // Marks a sync as running and arms mSynDialogRunnable: if receive_data_success
                // does not arrive within 60 seconds, the watchdog resets the sync, empties the
                // send queue and posts receive_data_time_out.
                case "receive_step_data_start":
                    AutoSynHealthData.get().setSynData(true);
                    mHandler.postDelayed(mSynDialogRunnable, 60000);
                    break;
                // Handles a device that has become ready: records it as bound with its address and
                // name, then starts the sync for its device type. For type 3, a stored MAC equal
                // to the device's address goes straight to receive_amazon_mac, and any other
                // address is sent to the presenter to verify.
                case "connected":
                    //修改为绑定设备
                    SPUtils.put(this, "bind_device", true);
                    // When getConnectDevice returns null nothing device-specific is saved, but the
                    // sync dispatch below still runs.
                    BluetoothDevice device = BleProfileManager.getInstance().getConnectDevice();
                    if (device != null) {
                        String mac = UserOperationManager.get().getMac();
                        if (3 == BleProfileManager.getInstance().getDeviceType()) {
                            if (mac != null && mac.equals(device.getAddress())) {
                                EventBus.getDefault().post(new MessageEvent("receive_amazon_mac"));
                            } else {
                                mPresenter.verifyAmzMac(device.getAddress());
                            }
                        }
                        // Saved for every device type, before the type-9 early return.
                        SPUtils.put(this, "mac", device.getAddress());
                        String deviceName = device.getName();
                        // Only the exact name Smart WatchT is changed; replace drops every capital
                        // T, which here is only the last character, so it is stored as Smart
                        // Watch. Other names are kept as they are, and a null name is not written.
                        if ("Smart WatchT".equals(deviceName)) {
                            deviceName = deviceName.replace("T", "");
                        }
                        if (deviceName != null) {
                            SPUtils.put(this, "deviceName", deviceName);
                        }
                        // Type 9 has to authenticate first. It takes the current time in seconds
                        // and a 64-bit random value, each turned into bytes with
                        // Utils.lsbLongToBytes; with a stored server session key it authenticates
                        // using that key, otherwise it asks the device to verify its key and saves
                        // both values as hex under bind_device_timestamp and
                        // bind_device_randomnumber. The return skips the sync dispatch below, so
                        // no sync starts here for type 9.
                        if (BleProfileManager.getInstance().getDeviceType() == 9) {
                            long timestamp = DateUtils.getCurrentMills() / 1000;
                            long randomNumber = new SecureRandom().nextLong();
                            byte[] timestampBytes = Utils.lsbLongToBytes(timestamp);
                            byte[] randomNumberBytes = Utils.lsbLongToBytes(randomNumber);
                            String server_key = (String) SPUtils.get(mContext, "bind_device_server_sessionkey", "");
                            if (!TextUtils.isEmpty(server_key)) {
                                BleProfileManager.getInstance().getAtkSendCommand().sendSessionKeyAuth(timestampBytes, randomNumberBytes, server_key);
                            } else {
                                BleProfileManager.getInstance().getAtkSendCommand().sendVerifyDeviceKey(timestampBytes, randomNumberBytes);
                                SPUtils.put(mContext, "bind_device_timestamp", HexUtil.encodeHexStr(timestampBytes));
                                SPUtils.put(mContext, "bind_device_randomnumber", HexUtil.encodeHexStr(randomNumberBytes));
                            }
                            return;
                        }
                    }
                    //开始同步数据dialog
                    EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                    // receive_step_data_start is posted before the sync event, so the watchdog and
                    // the running flag are set before any sync command is sent. Types 1, 3 and 7
                    // share the BLE sync, and a type outside 1, 2, 3, 4, 6 and 7 gets the watchdog
                    // and the connect-success event but no sync request.
                    if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                            BleProfileManager.getInstance().getDeviceType() == 3 ||
                            BleProfileManager.getInstance().getDeviceType() == 7) {
                        //自动同步蓝牙数据
                        EventBus.getDefault().post(new MessageEvent("auto_syn_ble_data"));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 2) {
                        EventBus.getDefault().post(new MessageEvent("auto_syn_mtk_data"));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        EventBus.getDefault().post(new MessageEvent("auto_syn_tjd_data"));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        EventBus.getDefault().post(new MessageEvent("auto_syn_he_tang_data"));
                    }
                    //蓝牙连接成功
                    EventBus.getDefault().post(new MessageEvent("response_connect_success"));
                    break;
                // Re-registers the SMS and call receiver through startCallAndSmsReceive, which
                // unregisters the previous one first.
                case "open_notification":
                    startCallAndSmsReceive();
                    break;
                // Only when the device supports audio over Bluetooth and audio_ble_connect is not
                // yet recorded, the watch is asked for its audio state through the sender matching
                // type 3 or 9; the replies handled in onDataWrite (group 126) and onFRKDataWrite
                // (command 32780) can then post open_audio_ble.
                case "change_device_adapter_info":
                    if (UserOperationManager.get().isSupportAudioBleConnect()) {
                        if (!(Boolean) SPUtils.get(BaseApp.getInstance(), "audio_ble_connect", false)) {
                            if (BleProfileManager.getInstance().getDeviceType() == 3) {
                                //查询音频设备是否连接
                                BleProfileManager.getInstance().getSendCommand().sendQueryAudioState();
                            } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                                BleProfileManager.getInstance().getAtkSendCommand().sendQueryAudioState();
                            }
                        }
                    }
                    break;
                // The event object must be the ATK_L1Bean whose command got no answer in time; it
                // is handed to the presenter unchanged.
                case "receive_atk_cmd_timeout":
                    ATK_L1Bean l1Bean = (ATK_L1Bean) event.getObject();
                    mPresenter.dealFRKCmdTimeout(l1Bean);
                    break;
                // A failed login still restarts auto-connect, so the stored device keeps being
                // tried.
                case "login_fail":
                    //开启自动重连
                    AutoConnect.get().startAutoConnect();
                    break;
                // Restores the bound device from the server account: stores the bind flag, MAC and
                // session key, sets the device type from the account's device plan, caches the
                // name the phone knows for that MAC and asks for adapter info. Without a usable
                // device the local binding is cleared, and when getServerUserInfo is null neither
                // branch runs. Non-anonymous users then pull their history back from the server,
                // the cycle history is fetched and auto-connect restarts.
                case "login_success":
                    ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                    if (serverUserInfo != null) {
                        ServerUserInfo.ServerUserDevice userDevice = serverUserInfo.getDevice();
                        if (userDevice != null && !UserOperationManager.get().isAnonymous() && !TextUtils.isEmpty(userDevice.getMac())) {
                            SPUtils.put(mContext, "bind_device", true);
                            SPUtils.put(mContext, "mac", userDevice.getMac());
                            // This stored key is what the type-9 branch of connected uses to
                            // authenticate without verifying the device key again.
                            SPUtils.put(mContext, "bind_device_server_sessionkey", userDevice.getSessionKey());
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            // getRemoteDevice only builds a handle for the address; its name comes
                            // from what the phone already knows and may be null, in which case the
                            // stored name is left unchanged.
                            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(userDevice.getMac());
                            BleProfileManager.getInstance().setDeviceType(userDevice.getDevicePlan());
                            if (remoteDevice != null && remoteDevice.getName() != null && !TextUtils.isEmpty(remoteDevice.getName())) {
                                String deviceName = remoteDevice.getName();
                                if ("Smart WatchT".equals(deviceName)) {
                                    deviceName = deviceName.replace("T", "");
                                }
                                SPUtils.put(mContext, "deviceName", deviceName);
                            }
                            mPresenter.requestDeviceAdapterInfo(userDevice.getDevicePlan(), userDevice.getNumber());
                        } else {
                            //未绑定设备
                            SPUtils.put(mContext, "bind_device", false);
                            SPUtils.put(mContext, "mac", "");
                        }
                    }
                    if (mPresenter != null && !UserOperationManager.get().isAnonymous()) {
                        mPresenter.updateStepData();
                        mPresenter.updateSleepData();
                        mPresenter.updateHeartData();
                        mPresenter.updateBloodData();
                        mPresenter.updateOxygenData();
                        mPresenter.updateSportData();
                    }
                    //获取生理期历史
                    new MensturalPressenter(this).getMensturalHistory();
                    //开启自动重连
                    AutoConnect.get().startAutoConnect();
                    break;
                // A rejected token wipes the local binding and user data and drops the current
                // connection.
                case "login_token_fail":
                    SPUtils.put(mContext, "bind_device", false);
                    SPUtils.put(mContext, "mac", "");
                    SPUtils.put(mContext, "user_info", "");
                    UserOperationManager.get().resetUserInfo();
                    BleProfileManager.getInstance().disconnectDevice();
                    break;
                // Types 1 and 7 remove the phone's bond with the device carried in the event; type
                // 4 clears today's data through the presenter.
                case "response_bind":
                    if (BleProfileManager.getInstance().getDeviceType() == 1
                            || BleProfileManager.getInstance().getDeviceType() == 7) {
                        // The event object must be the BluetoothDevice to unbond; a null object or
                        // a device no longer bonded is left alone, though the helper is still
                        // created.
                        BluetoothDevice device1 = (BluetoothDevice) event.getObject();
                        if (mHidConnectUtil == null) {
                            mHidConnectUtil = new HidConnectUtil();
                        }
                        if (device1 != null && device1.getBondState() == BluetoothDevice.BOND_BONDED) {
                            mHidConnectUtil.unPair(device1);
                        }
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        if (mPresenter != null) {
                            mPresenter.deleteHeTangTodayData();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Parses one raw frame of the byte protocol. The first 8 bytes are skipped; in the rest, byte
     * 0 picks the command group, byte 2 the command, bytes 3 and 4 hold a big-endian payload
     * length, and the payload starts at byte 5. Frames under 11 bytes are dropped, so byte 2
     * always exists, while the length is read only when at least 13 bytes arrived and stays 0
     * otherwise.
     */
    @Override
    public void onDataWrite(byte[] data) {
        if (data == null || data.length < 11) {
            return;
        }
        int deliverLength = data.length - 8;
        byte[] deliverByte = new byte[deliverLength];
        System.arraycopy(data, 8, deliverByte, 0, deliverLength);
        //解析命令
        byte P0 = deliverByte[0];
        byte P1 = deliverByte[2];
        int dataLength = 0;
        if (deliverByte.length >= 5) {
            int H = deliverByte[3];
            int L = deliverByte[4];
            // Example: bytes 3 and 4 of 0x01 and 0x2C give (1 << 8) | 44 = 300; the masks stop the
            // sign of a byte above 0x7F from spilling into the upper bits.
            dataLength = ((H << 8) & 0xFF00) | (L & 0xFF);
        }
        switch (P0) {
            case 1:
                switch (P1) {
                    case 19:
                        //固件信息
                        if (mPresenter != null) {
                            mPresenter.dealFirmwareInfo(deliverByte);
                        }
                        break;
                }
                break;
            case 2:
                Log.i(TAG, "length = " + data.length + "INSTALL_COMMAND = " + HexUtil.encodeHexStr(data));
                switch (P1) {
                    case 47:
                        //手环设置
                        if (mPresenter != null) {
                            mPresenter.dealBraceletConfiguration(deliverByte);
                        }
                        break;
                }
                break;
            case 3:
                break;
            case 4:
                switch (P1) {
                    case 0x46:
                        //打开拍照界面
                        openCamera();
                        break;
                    case 0x47:
                        //拍照
                        EventBus.getDefault().post(new MessageEvent("take_photo"));
                        break;
                    case 0x48:
                        //退出拍照界面
                        EventBus.getDefault().post(new MessageEvent("exit_camera"));
                        break;
                    case 0x41:
                        // Battery level and state need bytes 5 and 6; they are only logged, not
                        // stored or posted.
                        if (deliverByte.length < 7) {
                            break;
                        }
                        int battery = deliverByte[5] & 0xFF;
                        LogUtil.i(TAG, "设备电量： " + battery);
                        LogUtil.i(TAG, "设备电量状态: " + (deliverByte[6] & 0xFF));
                        break;
                }
                break;
            case 5:
                switch (P1) {
                    case 0x51:
                        //显示查找手机弹窗
                        showFindPhoneDialog();
                        break;
                    case 0x50:
                        //手环已收到查找手机指令
                        EventBus.getDefault().post(new MessageEvent("receive_find_device_response"));
                        break;
                }
                break;
            case 6:
            case 7:
                break;
            // Command bytes above 0x7F compare as negative Java bytes, so -93, -94 and -92 are
            // 0xA3, 0xA2 and 0xA4 on the wire. The history-arrival events are posted before the
            // length check, so even an empty history packet is reported.
            case 10:
                if (P1 == -93) {
                    EventBus.getDefault().post(new MessageEvent("receive_step_data"));
                } else if (P1 == -94) {
                    EventBus.getDefault().post(new MessageEvent("receive_sleep_data"));
                } else if (P1 == -92) {
                    EventBus.getDefault().post(new MessageEvent("receive_heart_data"));
                }
                // Empty payloads stop here, except for -91, where an empty sport frame has its own
                // meaning and is handled below.
                if (dataLength == 0 && P1 != -91) {
                    return;
                }
                switch (P1) {
                    case -85:
                        //实时心率
                        if (mPresenter != null) {
                            mPresenter.dealRealHeartData(deliverByte);
                        }
                        break;
                    case -84:
                        //实时步数
                        if (mPresenter != null) {
                            mPresenter.dealRealStepData(deliverByte);
                        }
                        break;
                    case -79:
                        //实时血压
                        if (mPresenter != null) {
                            mPresenter.dealRealBloodData(deliverByte);
                        }
                        break;
                    case -78:
                        //实时血氧
                        if (mPresenter != null) {
                            mPresenter.dealRealOxygenData(deliverByte);
                        }
                        break;
                    case -93:
                        if (mPresenter != null) {
                            mPresenter.dealNewHistoryStepData(deliverByte);
                        }
                        break;
                    case -94:
                        if (mPresenter != null) {
                            mPresenter.dealHistorySleepData(deliverByte);
                        }
                        break;
                    case -92:
                        if (mPresenter != null) {
                            mPresenter.dealHistoryHeartData(deliverByte);
                        }
                        break;
                    // With a payload, the type byte at offset 5 sends 0xAA, 0xB0, 0xB2 and 0xB3 to
                    // SportGpsManager and every other type to the presenter. An empty sport frame
                    // goes to both, with true passed to SportGpsManager, and offset 5 is not read
                    // in that case.
                    case -91:
                        if (dataLength > 0) {
                            if (deliverByte.length < 6) {
                                break;
                            }
                            int type = deliverByte[5] & 0xFF;
                            if (type == 0xaa || type == 0xb0 || type == 0xb2 || type == 0xb3) {
                                SportGpsManager.get().dealReceiveSportData(false, deliverByte);
                            } else {
                                if (mPresenter != null) {
                                    mPresenter.dealHistorySportData(deliverByte);
                                }
                            }
                        } else {
                            SportGpsManager.get().dealReceiveSportData(true, deliverByte);
                            if (mPresenter != null) {
                                mPresenter.dealHistorySportData(deliverByte);
                            }
                        }
                        break;
                    case -70:
                        if (mPresenter != null) {
                            mPresenter.dealLotusHistorySportData(deliverByte);
                        }
                        break;
                }
                break;
            case 12:
                break;
            case 17:
                Log.i(TAG, "ECG command");
                switch (P1) {
                    case 0x06:
                        EventBus.getDefault().post(new MessageEvent("receive_ecg_start"));
                        break;
                    case 0x07:
                        // The ECG sample is the single byte at offset 11; a zero value is treated
                        // as no sample and not posted.
                        if (deliverByte.length < 12) {
                            break;
                        }
                        int ecg = deliverByte[11] & 0xFF;
                        if (ecg > 0) {
                            EventBus.getDefault().post(new MessageEvent("receive_ecg_data", ecg));
                        }
                        break;
                    case 0x08:
                        EventBus.getDefault().post(new MessageEvent("receive_ecg_end"));
                        break;
                }
                break;
            case 18:
                switch (P1) {
                    case 3:
                        //实时体温
                        if (mPresenter != null) {
                            mPresenter.dealTemperatureLData(deliverByte);
                        }
                        break;
                    case 5:
                        //历史体温
                        if (mPresenter != null) {
                            mPresenter.dealTemperatureData(deliverByte);
                        }
                        break;
                }
                break;
            case 13:
                switch (P1) {
                    case 2:
                        //挂断电话
                        endCall();
                        break;
                    // Answering uses TelecomManager from Android 9, and only when
                    // ANSWER_PHONE_CALLS is granted; older versions call the hidden
                    // answerRingingCall through reflection. A failure on either path is printed
                    // and the call keeps ringing.
                    case 3:
                        //接电话
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
                            if (telecomManager != null) {
                                try {
                                    if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                        LogUtil.e(TAG, "acceptCall");
                                        telecomManager.acceptRingingCall();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
                                getITelephony.setAccessible(true);
                                Object iTelephony = getITelephony.invoke(telephonyManager, (Object[]) null);
                                Method answerRingingCall = iTelephony.getClass().getMethod("answerRingingCall");
                                answerRingingCall.setAccessible(true);
                                answerRingingCall.invoke(iTelephony);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        //音乐播放
                        MusicManager.getInstance().open();
                        break;
                    case 5:
                        //音乐暂停
                        MusicManager.getInstance().pause();
                        break;
                    case 6:
                        //下一曲
                        MusicManager.getInstance().next();
                        break;
                    case 7:
                        //上一曲
                        MusicManager.getInstance().last();
                        break;
                }
                break;
            case 22:
                // Dial-transfer replies are only forwarded as events for whichever screen is
                // driving the transfer.
                if (P1 == 6) {
                    EventBus.getDefault().post(new MessageEvent("receive_dial_upgrade_start_response"));
                }
                break;
            case 20:
                if (P1 == 4) {
                    EventBus.getDefault().post(new MessageEvent("receive_dial_send_data_response"));
                }
                break;
            case 112:
                switch (P1) {
                    // Contact and QR-code requests from the watch are handed to AutoSynContactData
                    // and AutoSynQRCodeData.
                    case 113:
                        //请求传输联系人数据
                        AutoSynContactData.get().receiveContactData();
                        break;
                    case 116:
                        AutoSynQRCodeData.get().receiveQRCodeData();
                        break;
                    case 123:
                        EventBus.getDefault().post(new MessageEvent("receive_gps_sport_sync_state_req"));
                        break;
                    case 125:
                        LogUtil.d(TAG, "gps sport sync info");
                        // Posted sticky, so a subscriber that registers after the request arrived
                        // still receives it.
                        EventBus.getDefault().postSticky(new MessageEvent("receive_gps_sport_info_sync_req"));
                        break;
                    case 124:
                        if (deliverByte.length < 13) {
                            break;
                        }
                        // Little-endian 32-bit value from offsets 5 to 8; for example bytes 0x10,
                        // 0x27, 0x00, 0x00 give 0x2710 = 10000. The second value at offsets 9 to
                        // 12 is only logged.
                        int gpsSportData = deliverByte[5] & 0xff |
                                (deliverByte[6] << 8 & 0xFF00) |
                                (deliverByte[7] << 16 & 0xFF0000) |
                                (deliverByte[8] << 24 & 0xFF000000);
                        int noUse = deliverByte[9] & 0xff |
                                (deliverByte[10] << 8 & 0xFF00) |
                                (deliverByte[11] << 16 & 0xFF0000) |
                                (deliverByte[12] << 24 & 0xFF000000);
                        LogUtil.d(TAG, "gps sport = " + gpsSportData + ", " + noUse);
                        EventBus.getDefault().postSticky(new MessageEvent("receive_gps_sport_image_sync_req", gpsSportData));
                        break;
                    case 114:
                        if (deliverByte.length < 6) {
                            break;
                        }
                        // Measurement status byte at offset 5: codes 3 and 4 are both errors, and
                        // any code outside 1 to 5 is reported as not supported. The whole frame
                        // travels with the event so subscribers can read more fields.
                        int code = deliverByte[5] & 0xFF;
                        String event;
                        switch (code) {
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
                        EventBus.getDefault().post(new MessageEvent(event, deliverByte));
                        break;
                }
                break;
            case 126:
                // Needs at least six bytes; a zero byte at offset 5 posts open_audio_ble.
                if (P1 == 126 && deliverByte.length > 5 && deliverByte[5] == 0) {
                    EventBus.getDefault().post(new MessageEvent("open_audio_ble"));
                }
                break;
            case 127:
                // Offset 4 is the low byte of the payload length, so it must equal 6 for the six
                // MAC bytes that follow. They are formatted in the order received, for example 11
                // 22 33 44 55 66 becomes 11:22:33:44:55:66, then saved as audio_mac and paired.
                if (P1 == 127 && deliverByte.length > 10 && deliverByte[4] == 6) {
                    String reconnectionMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                            deliverByte[5] & 0xFF,
                            deliverByte[6] & 0xFF,
                            deliverByte[7] & 0xFF,
                            deliverByte[8] & 0xFF,
                            deliverByte[9] & 0xFF,
                            deliverByte[10] & 0xFF);
                    //保存mac地址
                    SPUtils.put(mContext, "audio_mac", reconnectionMac);
                    //配对
                    BleAudioConnect.get().pair(reconnectionMac);
                }
                break;
        }
    }

    /**
     * Dispatches packets already decoded into a command number and a key. A null bean is dropped,
     * and any command or key combination not listed below is ignored.
     */
    @Override
    public void onFRKDataWrite(ATK_L1Bean l1Bean) {
        if (l1Bean == null) {
            return;
        }
        int cmd = l1Bean.getCmd();
        int key = l1Bean.getKey();
        Log.i(TAG, "onFRKDataWrite cmd = " + cmd + "key = " + key);
        switch (cmd) {
            case 32768:
                switch (key) {
                    case 0:
                        //验证设备激活回调
                        mPresenter.dealFRKVerifyDeviceKey(l1Bean);
                        break;
                    case 1:
                        //通知后台已绑定设备 回调
                        mPresenter.dealFRKServerBindDeviceKey(l1Bean);
                        break;
                    case 2:
                        //验证会话密钥回调
                        mPresenter.dealFRKVerifySessionKey(l1Bean);
                        break;
                    case 3:
                        //解绑设备回调
                        mPresenter.dealFRKUnbindDevice(l1Bean);
                        break;
                }
                break;
            case 32770:
                switch (key) {
                    case 0:
                        //固件信息
                        mPresenter.dealFRKFirmwareInfo(l1Bean);
                        break;
                    case 2:
                        //手环设置
                        mPresenter.dealFRKBraceletConfiguration(l1Bean);
                        break;
                }
                break;
            case 32771:
                switch (key) {
                    case 0:
                        //手环已收到查找手机指令
                        EventBus.getDefault().post(new MessageEvent("receive_find_device_response"));
                        break;
                    case 1:
                        //显示查找手机弹窗
                        showFindPhoneDialog();
                        break;
                    case 3:
                        //打开拍照界面
                        openCamera();
                        break;
                    case 4:
                        //退出拍照界面
                        EventBus.getDefault().post(new MessageEvent("exit_camera"));
                        break;
                    case 5:
                        //拍照
                        EventBus.getDefault().post(new MessageEvent("take_photo"));
                        break;
                    case 6:
                        //音乐控制
                        byte[] data = l1Bean.getL2Payload();
                        // The action is the first payload byte; 4 and 5 both call playOrPause, so
                        // each toggles the current state rather than forcing play or pause. A
                        // missing or empty payload is ignored.
                        if (data == null || data.length < 1) {
                            break;
                        }
                        int param = data[0] & 0xFF;
                        LogUtil.e(TAG, "音乐控制>>>" + param);
                        switch (param) {
                            case 0x4:
                                //开始播放
                                MusicManager.getInstance().playOrPause();
                                break;
                            case 0x5:
                                //暂停播放
                                MusicManager.getInstance().playOrPause();
                                break;
                            case 0x6:
                                //上一曲
                                MusicManager.getInstance().last();
                                break;
                            case 0x7:
                                //下一曲
                                MusicManager.getInstance().next();
                                break;
                        }
                        break;
                }
                break;
            case 32772:
                // The history-arrival events go out before the presenter parses the data, matching
                // how onDataWrite reports history packets.
                switch (key) {
                    case 0:
                        //历史睡眠数据
                        EventBus.getDefault().post(new MessageEvent("receive_sleep_data"));
                        mPresenter.dealFRKHistorySleepData(l1Bean);
                        break;
                    case 1:
                        //历史运动数据
                        mPresenter.dealFRKHistorySportData(l1Bean);
                        break;
                    case 2:
                        //历史步数数据
                        LogUtil.d(TAG, "receive step data" + l1Bean.toString());
                        EventBus.getDefault().post(new MessageEvent("receive_step_data"));
                        mPresenter.dealFRKNewHistoryStepData(l1Bean);
                        break;
                    case 3:
                        //历史心率数据
                        EventBus.getDefault().post(new MessageEvent("receive_heart_data"));
                        mPresenter.dealFRKHistoryHeartData(l1Bean);
                        break;
                    case 10:
                        //实时步数数据
                        mPresenter.dealFRKRealStepData(l1Bean);
                        break;
                    case 11:
                        //实时血氧数据
                        mPresenter.dealFRKRealOxygenData(l1Bean);
                        break;
                    case 12:
                        //实时血压数据
                        mPresenter.dealFRKRealBloodData(l1Bean);
                        break;
                    case 13:
                        //实时心率数据
                        mPresenter.dealFRKRealHeartData(l1Bean);
                        break;
                    case 15:
                        EventBus.getDefault().post(new MessageEvent("receive_frk_new_ecg_start"));
                        break;
                    case 16:
                        EventBus.getDefault().post(new MessageEvent("receive_frk_new_ecg_end"));
                        break;
                    case 17:
                        mPresenter.dealFRKEcgData(l1Bean);
                        break;
                }
                break;
            case 32773:
                switch (key) {
                    case 1:
                        //获取用户联系人
                        AutoSynContactData.get().receiveContactData();
                        break;
                }
                break;
            case 32775:
                switch (key) {
                    case 1:
                        //挂断电话
                        endCall();
                        break;
                }
                break;
            // Both firmware-update commands go to AtkDfuController unchanged; onDeviceReady tells
            // that controller when a type-9 device is connected.
            case 32778:
            case 32779:
                //将方法交给固件升级工具类处理
                AtkDfuController.get().receiveData(l1Bean);
                break;
            case 32780:
                switch (key) {
                    case 0:
                        //返回音频蓝牙连接状态
                        byte[] connectData = l1Bean.getL2Payload();
                        // Needs at least two payload bytes; any first byte other than 0x02 posts
                        // open_audio_ble, and the whole payload is logged as hex.
                        if (connectData != null && connectData.length > 1) {
                            if (connectData[0] != 0x02) {
                                EventBus.getDefault().post(new MessageEvent("open_audio_ble"));
                            }
                            LogUtil.d("Audio Bluetooth connection status :" + HexUtil.encodeHexStr(connectData));
                        }
                        break;
                    case 1:
                        //返回开启音频蓝牙
                        byte[] replayData = l1Bean.getL2Payload();
                        if (replayData == null) {
                            LogUtil.e("Turning on audio Bluetooth returns a blank MAC");
                        } else {
                            //获取mac地址
                            if (replayData.length >= 7) {
                                // The MAC sits in bytes 1 to 6 in reverse order, unlike
                                // onDataWrite: a payload of x 11 22 33 44 55 66 is formatted as
                                // 66:55:44:33:22:11. Byte 0 is skipped, and payloads under 7 bytes
                                // are ignored.
                                String mac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", replayData[6] & 0xff, replayData[5] & 0xff, replayData[4] & 0xff, replayData[3] & 0xff, replayData[2] & 0xff, replayData[1] & 0xff);
                                LogUtil.d("Audio Bluetooth for MAC is " + mac);
                                //保存mac地址
                                SPUtils.put(mContext, "audio_mac", mac);
                                //配对
                                BleAudioConnect.get().pair(mac);
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Parses a comma-separated text reply: values[1] is the verb, values[2] the subject, and data
     * starts at index 3. Any parse problem, such as a missing field or a non-numeric number,
     * throws inside the try and the whole message is dropped with a printed stack trace; cmdType
     * is only logged.
     */
    @Override
    public void onTJDDataWrite(String cmdType, String content) {
        LogUtil.e(TAG, "onTJDDataWrite cmd = " + cmdType + " ; value = " + content);
        try {
            String[] values = content.split(",");
            switch (values[1]) {
                case "XGET":
                    switch (values[2]) {
                        case "0":
                            //固件版本号
                            int tjdCode = Integer.parseInt(values[4]);
                            // The firmware code is the fifth field. A device not yet marked bound
                            // under bind_device2 is bound with the server when the network is up;
                            // when already bound or offline, only adapter info for type 6 and this
                            // code is requested.
                            SPUtils.put(mContext, "FIRMWARE_INFO", "FIRMWARE_CODE", "" + tjdCode);
                            boolean tjdDeviceWasBind = (boolean) SPUtils.get(mContext, "bind_device2", false);
                            LogUtil.d(TAG, "requestApi dealFirmwareInfo tjd isBind = " + tjdDeviceWasBind);
                            if (!tjdDeviceWasBind && NetWorkUtils.isConnect(mContext)) {
                                mPresenter.bindDevice(6, tjdCode, BleConstants.TJD_SERVICE_UUID.toString(), UserOperationManager.get().getMac(), null);
                            } else {
                                mPresenter.requestDeviceAdapterInfo(6, tjdCode);
                            }
                            break;
                        case "1":
                            //0:步数 2:心率
                            List<String> tjdStepDataList = new ArrayList<>();
                            // Items have the form type|...; type 0 is collected as steps and type
                            // 2 as heart rate, so 0|... and 2|... end up in different lists. Other
                            // types are skipped, and an empty list is not passed on.
                            List<String> tjdHeartDataList = new ArrayList<>();
                            for (int i = 3; i < values.length; i++) {
                                String content1 = values[i];
                                String[] value1 = content1.split("\\|");
                                String type = value1[0];
                                if ("0".equals(type)) {
                                    tjdStepDataList.add(content1);
                                } else if ("2".equals(type)) {
                                    tjdHeartDataList.add(content1);
                                }
                            }
                            if (tjdStepDataList.size() > 0) {
                                mPresenter.dealTjdStepData(tjdStepDataList);
                            }
                            if (tjdHeartDataList.size() > 0) {
                                mPresenter.dealTjdHeartData(tjdHeartDataList);
                            }
                            break;
                        // These cases pass every field from index 3 on unchanged; a message with
                        // no data items gives an empty list and nothing is called.
                        case "2":
                            //分段步数
                            List<String> tjdStepSegmentList = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (tjdStepSegmentList.size() > 0) {
                                mPresenter.dealTjdSegmentationStepData(tjdStepSegmentList);
                            }
                            break;
                        case "3":
                            //分段睡眠
                            List<String> tjdSleepDataList = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (tjdSleepDataList.size() > 0) {
                                mPresenter.dealTjdSegmentationSleepData(tjdSleepDataList);
                            }
                            break;
                        case "4":
                            // Subject 4 goes to the same heart handler as the type-2 items of
                            // subject 1.
                            List<String> tjdNewDataList = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (tjdNewDataList.size() > 0) {
                                mPresenter.dealTjdHeartData(tjdNewDataList);
                            }
                            break;
                        case "8":
                            //血氧数据
                            List<String> tjdNewOxygenDataList = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (tjdNewOxygenDataList.size() > 0) {
                                mPresenter.dealTjdOxygenData(tjdNewOxygenDataList);
                            }
                            break;
                        case "9":
                            //体温数据
                            List<String> tjdTemperatureDataList = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (tjdTemperatureDataList.size() > 0) {
                                mPresenter.dealTjdTmpData(tjdTemperatureDataList);
                            }
                            break;
                        case "HrDat":
                            //实时心率
                            mPresenter.dealTjdRealHeartData(values[3]);
                            break;
                        // The sport history reply ends the type-6 sync: receive_data_success is
                        // posted even when no items came, which cancels the watchdog, starts
                        // real-time polling and uploads the data.
                        case "SPORTS":
                            //运动数据
                            List<String> tjdSportDataList = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (tjdSportDataList.size() > 0) {
                                mPresenter.dealSportHistoryData(tjdSportDataList);
                            }
                            EventBus.getDefault().post(new MessageEvent("receive_data_success"));
                            break;
                    }
                    break;
                case "PRSEND":
                    switch (values[2]) {
                        case "FindApp":
                            //查找手机
                            String findPhone = values[3];
                            // 1 opens the find-phone alert and 0 closes it; any other value does
                            // nothing.
                            if ("1".equals(findPhone)) {
                                //打开
                                showFindPhoneDialog();
                            } else if ("0".equals(findPhone)) {
                                //关闭
                                closeFindPhoneDialog();
                            }
                            break;
                    }
                    break;
                case "SEND":
                    switch (values[2]) {
                        case "BOxyDat":
                            //获取实时血氧数据
                            mPresenter.dealTjdRealOxygenData(values[3]);
                            break;
                        case "BTmpDat":
                            List<String> tjdRealTempList = new ArrayList<>();
                            tjdRealTempList.add(values[3]);
                            mPresenter.dealTjdTmpData(tjdRealTempList);
                            break;
                    }
                    break;
                case "GET":
                    switch (values[2]) {
                        case "BldPrDat":
                            //获取实时血压数据
                            mPresenter.dealTjdRealBloodData(values[3], values[4]);
                            break;
                    }
                    break;
                case "SET":
                    switch (values[2]) {
                        case "EcgPrOpen":
                            if ("1".equals(values[3])) {
                                //开始心电
                                EventBus.getDefault().post(new MessageEvent("receive_tjd_new_ecg_start"));
                            } else {
                                //停止心电
                                EventBus.getDefault().post(new MessageEvent("receive_tjd_new_ecg_end"));
                            }
                            break;
                        case "C14":
                            //打开拍照
                            String camera = values[3];
                            // Ignored entirely unless tb_camera_notify is enabled; values other
                            // than 0, 1 and 2 do nothing.
                            Boolean cameraNotify = (Boolean) SPUtils.get(mContext, "tb_camera_notify", false);
                            if (cameraNotify) {
                                if ("1".equals(camera)) {
                                    //开始拍照
                                    openCamera();
                                } else if ("2".equals(camera)) {
                                    //点击拍照
                                    EventBus.getDefault().post(new MessageEvent("take_photo"));
                                } else if ("0".equals(camera)) {
                                    //退出拍照
                                    EventBus.getDefault().post(new MessageEvent("exit_camera"));
                                }
                            }
                            break;
                    }
                    break;
                case "RET":
                    if ("EcgPrDat".equals(values[2])) {
                        // The ECG value is the sixth field and must parse as an integer; shorter
                        // messages are ignored.
                        if (values.length >= 6) {
                            EventBus.getDefault().post(new MessageEvent("receive_tjd_new_ecg_data", Integer.parseInt(values[5])));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses text commands delivered as tokens. Tokens 0 to 3 are discarded, the rest are rejoined
     * with single spaces and then split on commas, so a payload that was split on spaces is
     * restored before parsing. mtks[0] is the verb (GET, SEND or SET), mtks[1] the subject, and
     * exceptions from short or malformed messages are caught at the end, dropping that message.
     */
    @Override
    public void onCommand_MTK(String[] values) {
        // Fewer than five tokens means there is no command part, so the message is logged and
        // dropped.
        if (values.length < 5) {
            Log.e(TAG, "异常数据");
            return;
        }
        StringBuilder command = new StringBuilder();
        // Example: tokens a, b, c, d, GET,10,5 and x give the command GET,10,5 x, which then
        // splits into GET, 10 and 5 x.
        for (int i = 4; i < values.length; i++) {
            if (i == values.length - 1) {
                command.append(values[i]);
            } else {
                command.append(values[i]).append(" ");
            }
        }
        String[] mtks = command.toString().split(",");
        try {
            switch (mtks[0]) {
                case "GET":
                    //手环主动发送数据，回应指令
                    switch (mtks[1]) {
                        // The GET,0 summary tells which histories the watch holds: fields 5 and 6
                        // are checked on the part after the bar, field 7 as a whole. Each non-zero
                        // kind is requested and counted with setRequestMtkDataNumber; blood
                        // pressure and oxygen are requested without counting, and their fields
                        // default to 0 when fewer than 16 or 17 fields arrived.
                        case "0":
                            //同步数据
                            String step = mtks[5].split("\\|")[1];
                            String sleep = mtks[6].split("\\|")[1];
                            String heart = mtks[7];
                            String userInfo = mtks[9];
                            Integer.parseInt(mtks[12]);
                            String bloodPressure = mtks.length >= 16 ? mtks[15] : "0";
                            String oxygen = mtks.length >= 17 ? mtks[16] : "0";
                            // Field 17, defaulting to 0, is the platform code. When non-empty and
                            // online it is stored as the firmware code and used to bind the device
                            // as type 2 if bind_device2 is not set, or to fetch adapter info if it
                            // is; otherwise adapter info is requested with -1.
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
                                //同步血氧
                                BluetoothMtkChat.getInstance().syncBlood_oxygen();
                            }
                            LogUtil.e(TAG, "platformCode = " + endSport);
                            if (!TextUtils.isEmpty(endSport) && NetWorkUtils.isConnect(mContext)) {
                                SPUtils.put(mContext, "FIRMWARE_INFO", "FIRMWARE_CODE", endSport);
                                int platformCode = Integer.parseInt(endSport);
                                boolean mtkDeviceWasBind = (boolean) SPUtils.get(mContext, "bind_device2", false);
                                LogUtil.d(TAG, "requestApi dealFirmwareInfo MTK isBind = " + mtkDeviceWasBind);
                                if (!mtkDeviceWasBind) {
                                    mPresenter.bindDevice(2, Integer.parseInt(endSport), BleConstants.MTK_YDS_2502_UUID.toString(), UserOperationManager.get().getMac(), null);
                                } else {
                                    mPresenter.requestDeviceAdapterInfo(2, platformCode);
                                }
                            } else {
                                mPresenter.requestDeviceAdapterInfo(2, -1);
                            }
                            // Counts this summary reply; a user-info field that is empty or has no
                            // bar ends processing here without error.
                            AutoSynHealthData.get().receiveMtkDataNumber();
                            if (userInfo.equals("") || !userInfo.contains("|")) {
                                return;
                            }

                            // User info is goal|gender|height|weight; for example 8000|1|170|65
                            // stores a step goal of 8000, gender 1, height 170 and weight 65, and
                            // any gender other than 1 is stored as 0. The profile is only updated
                            // in memory when a server user exists, while the goal is always saved.
                            String goal = userInfo.split("\\|")[0];
                            String gender = userInfo.split("\\|")[1];
                            String height = userInfo.split("\\|")[2];
                            String weight = userInfo.split("\\|")[3];
                            SPUtils.put(this, "step_goal", Integer.parseInt(goal));
                            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                            if (serverUserInfo != null) {
                                serverUserInfo.setGender(gender.equals("1") ? 1 : 0);
                                serverUserInfo.setHeight(Integer.parseInt(height));
                                serverUserInfo.setWeight(Integer.parseInt(weight));
                            }
                            EventBus.getDefault().post(new MessageEvent("receive_change_step_goal"));
                            EventBus.getDefault().post(new MessageEvent("receive_change_user_info"));
                            break;
                        case "10":
                            //返回计步信息
                            if (mPresenter != null) {
                                mPresenter.dealMtkHistoryStepData(mtks);
                            }
                            AutoSynHealthData.get().receiveMtkDataNumber();
                            break;
                        // Segmented steps arrive as GET,11,current,last followed by data. The
                        // header is stripped and the data appended to stepSB; only when current
                        // equals last is the buffer split, passed on and emptied. Every segment is
                        // acknowledged with its indices, so segments 1,3 and 2,3 only accumulate
                        // and 3,3 delivers all three.
                        case "11"://返回分段步数信息
                            if (mtks.length < 4) {
                                LogUtil.e(TAG, "step is null");
                                return;
                            }
                            String startStep = mtks[2];
                            String endStep = mtks[3];
                            stepSB.append(command.toString().replace(mtks[0] + "," + mtks[1] + "," + mtks[2] + "," + mtks[3] + ",", ""));
                            if (startStep.equals(endStep)) {
                                String[] stepSegmentation = stepSB.toString().split(",");
                                if (mPresenter != null) {
                                    mPresenter.dealMtkSegmentationStepData(stepSegmentation);
                                }
                                stepSB.delete(0, stepSB.length());
                                AutoSynHealthData.get().receiveMtkDataNumber();
                            }
                            BluetoothMtkChat.getInstance().retSyncRunIncrement(startStep, endStep);
                            break;
                        // Sleep segments use the same accumulate-until-current-equals-last scheme
                        // with sleepSB and their own acknowledgement.
                        case "13":
                            //返回分段睡眠信息
                            if (mtks.length < 4) {
                                LogUtil.e(getClass(), "sleep is null");
                                return;
                            }
                            String startSleep = mtks[2];
                            String endSleep = mtks[3];
                            sleepSB.append(command.toString().replace(mtks[0] + "," + mtks[1] + "," + mtks[2] + "," + mtks[3] + ",", ""));
                            if (startSleep.equals(endSleep)) {
                                String[] sleepSegmentation = sleepSB.toString().split(",");
                                if (mPresenter != null) {
                                    mPresenter.dealMtkSegmentationSleepData(sleepSegmentation);
                                }
                                sleepSB.delete(0, sleepSB.length());
                                AutoSynHealthData.get().receiveMtkDataNumber();
                            }
                            BluetoothMtkChat.getInstance().retSyncSleepDetail(startSleep, endSleep);
                            break;
                        case "14":
                            //返回心率数据
                            if (mPresenter != null) {
                                mPresenter.dealMtkHistoryHeartData(mtks);
                            }
                            AutoSynHealthData.get().receiveMtkDataNumber();
                            BluetoothMtkChat.getInstance().retHeartRate();
                            break;
                        case "51":
                            //返回血压数据
                            if (mPresenter != null) {
                                mPresenter.dealMtkHistoryBloodData(mtks);
                            }
                            AutoSynHealthData.get().receiveMtkDataNumber();
                            BluetoothMtkChat.getInstance().retBlood_pressure();
                            break;
                        case "52":
                            //返回血氧数据
                            if (mPresenter != null) {
                                mPresenter.dealMtkHistoryOxygenData(mtks);
                            }
                            AutoSynHealthData.get().receiveMtkDataNumber();
                            BluetoothMtkChat.getInstance().retBlood_oxygen();
                            break;
                        case "17":
                            //返回运动数据列表
                            LogUtil.d(TAG, "手表端返回运动历史数据条目");
                            // Field 2 onward lists the stored sport entries; they are queued in
                            // sportDataList and only the first is requested now, the rest one at a
                            // time as GET,18 replies come in.
                            if (mtks.length >= 3) {
                                sportDataList.addAll(Arrays.asList(mtks).subList(2, mtks.length));
                                BluetoothMtkChat.getInstance().syncSport("," + mtks[2]);
                            } else {
                                LogUtil.d(TAG, "手表无运动历史数据条目");
                            }
                            break;
                        // A sport reply carries the entry in field 2, start and end indices in
                        // fields 3 and 4, data from field 5, and end in the last field once the
                        // record is complete. Data is joined with commas into sportSB, which is
                        // passed on and emptied only when that end marker arrives; replies under
                        // six fields are dropped.
                        case "18":
                            //返回运动数据,同步多条运动数据
                            if (mtks.length < 6) {
                                LogUtil.e(TAG, "运动数据为空");
                                break;
                            }
                            String startIndex = mtks[3];
                            String endIndex = mtks[4];
                            String contrlIndex = mtks[mtks.length - 1];
                            for (int i = 5; i < mtks.length; i++) {
                                if (i == mtks.length - 1) {
                                    sportSB.append(mtks[i]);
                                } else {
                                    sportSB.append(mtks[i]).append(",");
                                }
                            }
                            if ("end".equals(contrlIndex)) {
                                if (mPresenter != null) {
                                    mPresenter.dealMtkSportData(sportSB.toString().split(","));
                                }
                                sportSB.delete(0, sportSB.length());
                            }
                            // Each reply removes the head of the queue and requests the next
                            // entry, whether or not this reply ended a record.
                            if (sportDataList.size() > 0) {
                                sportDataList.remove(0);
                                if (sportDataList.size() > 0) {
                                    BluetoothMtkChat.getInstance().syncSport("," + sportDataList.get(0));
                                }
                            }
                            BluetoothMtkChat.getInstance().retSyncSport("," + mtks[2] + "," + startIndex + "," + endIndex);
                            break;
                    }
                    break;
                // Real-time messages need at least three fields; shorter ones stop processing
                // here.
                case "SEND":
                    //手表发送的实时数据
                    if (mtks.length < 3) {
                        LogUtil.e(TAG, "实时数据异常");
                        return;
                    }
                    switch (mtks[1]) {
                        case "10":
                            //实时步数
                            if (mPresenter != null) {
                                mPresenter.dealMtkRealStepData(mtks);
                            }
                            break;
                        case "12":
                            //实时心率
                            if (mPresenter != null) {
                                mPresenter.dealMtkRealHeartData(mtks);
                            }
                            break;
                        case "51":
                            //实时血压
                            if (mPresenter != null) {
                                mPresenter.dealMtkRealBloodData(mtks);
                            }
                            break;
                        case "52":
                            //实时血氧
                            if (mPresenter != null) {
                                mPresenter.dealMtkRealOxygenData(mtks);
                            }
                            break;
                        // The ECG data in field 2 is forwarded as an unparsed string.
                        case "13":
                            //返回心电数据
                            EventBus.getDefault().post(new MessageEvent("receive_mtk_ecg_data", mtks[2]));
                            break;
                        case "100":
                            //开始心电测量
                            EventBus.getDefault().post(new MessageEvent("receive_mtk_new_ecg_start"));
                            break;
                        // An ECG sample must be in field 3, non-empty and above zero to be posted.
                        case "101":
                            //心电实时数据
                            if (mtks.length >= 4) {
                                String ecgValue = mtks[3];
                                if (!TextUtils.isEmpty(ecgValue)) {
                                    int ecg = Integer.parseInt(ecgValue);
                                    if (ecg > 0) {
                                        EventBus.getDefault().post(new MessageEvent("receive_mtk_new_ecg_data", ecg));
                                    }
                                }
                            }
                            break;
                        case "102":
                            //心电结束
                            EventBus.getDefault().post(new MessageEvent("receive_mtk_new_ecg_end"));
                            break;
                    }
                    break;
                case "SET":
                    switch (mtks[1]) {
                        case "10":
                            // Same goal|gender|height|weight layout as the user-info field of the
                            // GET,0 summary; the goal is saved and both change events are posted
                            // whether or not a server user exists.
                            String[] setValues = mtks[2].split("\\|");
                            String step = setValues[0];
                            String gender = setValues[1];
                            String height = setValues[2];
                            String weight = setValues[3];
                            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                            if (serverUserInfo != null) {
                                serverUserInfo.setGender(gender.equals("1") ? 1 : 0);
                                serverUserInfo.setHeight(Integer.parseInt(height));
                                serverUserInfo.setWeight(Integer.parseInt(weight));
                            }
                            SPUtils.put(this, "step_goal", Integer.parseInt(step));
                            EventBus.getDefault().post(new MessageEvent("receive_change_step_goal"));
                            EventBus.getDefault().post(new MessageEvent("receive_change_user_info"));
                            break;
                        case "14":
                            // The camera action depends on tb_camera_notify, but the
                            // acknowledgement is sent in every case so the watch gets a reply even
                            // when the phone ignores the request; any value other than 0 and 1
                            // takes a picture.
                            if ((boolean) SPUtils.get(mContext, "tb_camera_notify", false)) {
                                //返回拍照
                                if (mtks[2].equals("1")) {
                                    //开始拍照
                                    openCamera();
                                } else if (mtks[2].equals("0")) {
                                    //退出拍照
                                    EventBus.getDefault().post(new MessageEvent("exit_camera"));
                                } else {
                                    //点击拍照
                                    EventBus.getDefault().post(new MessageEvent("take_photo"));
                                }
                            }
                            //收到指令后回应手表端
                            BluetoothMtkChat.getInstance().retSynCamera();
                            break;
                        case "18":
                            //心电开始/结束
                            if (mtks.length >= 3) {
                                EventBus.getDefault().post(new MessageEvent("receive_mtk_ecg_start_or_end", mtks[2]));
                            }
                            break;
                        case "35":
                            //更新单位
                            if (mtks.length >= 3) {
                                // Field 2 selects distance units and field 3 temperature units,
                                // each 0 mapping to true and 1 to false; other values leave the
                                // setting alone. The change event and acknowledgement are sent
                                // even if neither field is present.
                                String unit = mtks[2];
                                if (unit.equals("0")) {
                                    SPUtils.put(mContext, "metric", true);
                                } else if (unit.equals("1")) {
                                    SPUtils.put(mContext, "metric", false);
                                }
                            }
                            if (mtks.length >= 4) {
                                String temperature = mtks[3];
                                if (temperature.equals("0")) {
                                    SPUtils.put(mContext, "temperature", true);
                                } else if (temperature.equals("1")) {
                                    SPUtils.put(mContext, "temperature", false);
                                }
                            }
                            EventBus.getDefault().post(new MessageEvent("receive_change_metric"));
                            //返回单位
                            BluetoothMtkChat.getInstance().retSynUnit();
                            break;
                        case "40":
                            //查找手机
                            if (mtks[2].equals("1")) {
                                showFindPhoneDialog();
                            } else if (mtks[2].equals("0")) {
                                closeFindPhoneDialog();
                            }
                            break;
                        // Value 1 only answers the watch through retSynMusicData; values 3 to 8
                        // drive playback and volume, and others are ignored.
                        case "43":
                            //音乐控制
                            switch (mtks[2]) {
                                case "1":
                                    BluetoothMtkChat.getInstance().retSynMusicData();
                                    break;
                                case "3":
                                    MusicManager.getInstance().open();
                                    break;
                                case "4":
                                    MusicManager.getInstance().pause();
                                    break;
                                case "5":
                                    MusicManager.getInstance().up_music();
                                    break;
                                case "6":
                                    MusicManager.getInstance().down_music();
                                    break;
                                case "7":
                                    MusicManager.getInstance().next();
                                    break;
                                case "8":
                                    MusicManager.getInstance().last();
                                    break;
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the device is ready for commands: stops auto-connect and posts connected, which
     * drives binding and sync in onMessageEvent, then does type-specific setup. Types 1 and 7 also
     * use the HID helper, connecting a bonded device and starting pairing otherwise; type 9
     * notifies the firmware-update controller, and types 1, 3 and 7 let the presenter handle
     * binding.
     */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
        //取消自动重连
        AutoConnect.get().cancelAutoConnect();
        //蓝牙连接成功
        EventBus.getDefault().post(new MessageEvent("connected"));
        //蓝牙配对
        if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                BleProfileManager.getInstance().getDeviceType() == 7) {
            if (mHidConnectUtil == null) {
                mHidConnectUtil = new HidConnectUtil();
            }
            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                LogUtil.e(this.getClass().getSimpleName(), "connect hid");
                mHidConnectUtil.connect(device);
            } else {
                LogUtil.e(this.getClass().getSimpleName(), "createBond");
                mHidConnectUtil.pair(device);
            }
        }
        if (9 == BleProfileManager.getInstance().getDeviceType()) {
            AtkDfuController.get().connected();
        }
        if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                BleProfileManager.getInstance().getDeviceType() == 3 ||
                BleProfileManager.getInstance().getDeviceType() == 7) {
            mPresenter.dealBleConnectBind();
        }
    }

    /**
     * Restarts the timeouts for this attempt: the earlier connect timeout is cancelled and a
     * connecting timeout is started in AutoConnect.
     */
    @Override
    public void onConnecting(BluetoothDevice device) {
        //取消连接超时
        AutoConnect.get().cancelConnectTimeout();
        //开启连接超时
        AutoConnect.get().startConnectingTimeout();
        //蓝牙正在连接
        EventBus.getDefault().post(new MessageEvent("connecting"));
    }

    /**
     * Cleans up after a lost link: drops the HID connection of a bonded device if the helper
     * exists, cancels both timeouts and schedules auto-connect 2 seconds later. The
     * response_connect_fail event then stops the polling loops and closes any open sync through
     * onMessageEvent.
     */
    @Override
    public void onDisConnect(BluetoothDevice device) {
        //断开蓝牙配对设备
        if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
            LogUtil.e(this.getClass().getSimpleName(), "disconnect hid");
            if (mHidConnectUtil != null) {
                mHidConnectUtil.disConnect(device);
            }
        }
        //取消连接超时
        AutoConnect.get().cancelConnectTimeout();
        AutoConnect.get().cancelConnectingTimeout();
        //开启自动重连， 2秒之后才开启自动重连
        mHandler.postDelayed(() -> {
            //开启自动重连
            AutoConnect.get().startAutoConnect();
        }, 2000);
        //蓝牙连接失败
        EventBus.getDefault().post(new MessageEvent("response_connect_fail"));
        if (mPresenter != null) {
            mPresenter.dealDisConnect();
        }
    }

    /**
     * Same recovery as onDisConnect, without touching the HID link.
     */
    @Override
    public void onConnectFail(BluetoothDevice device) {
        //取消连接超时
        AutoConnect.get().cancelConnectTimeout();
        AutoConnect.get().cancelConnectingTimeout();
        //开启自动重连， 2秒之后才开启自动重连
        mHandler.postDelayed(() -> {
            //开启自动重连
            AutoConnect.get().startAutoConnect();
        }, 2000);
        //蓝牙连接失败
        EventBus.getDefault().post(new MessageEvent("response_connect_fail"));
        if (mPresenter != null) {
            mPresenter.dealDisConnect();
        }
    }

    /**
     * After the server confirms the binding, adapter info is fetched for the plan and number it
     * returned.
     */
    @Override
    public void onResponseBindDeviceSuccess(DeviceAdapterData deviceAdapterData) {
        super.onResponseBindDeviceSuccess(deviceAdapterData);
        mPresenter.requestDeviceAdapterInfo(deviceAdapterData.getDevicePlan(), deviceAdapterData.getNumber());
    }

    @Override
    public void onResponseBindDeviceFail() {
        super.onResponseBindDeviceFail();
        EventBus.getDefault().post(new MessageEvent("bind_device_fail"));
    }

    /**
     * Saves the sport GPS details collected by SportGpsManager; an empty list is ignored.
     */
    @Override
    public void onReceiveSportGpsData(List<SportDetailData> list) {
        if (list.size() > 0) {
            //保存数据信息
            if (mPresenter != null) {
                mPresenter.saveSportGspData(list);
            }
        }
    }

    /**
     * 显示查找手机弹窗
     */
    private void showFindPhoneDialog() {
        // Posted to the main handler so the dialog is always built on the main thread, whichever
        // thread calls this method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFindPhoneDialog != null) {
                    mFindPhoneDialog.dismiss();
                    mFindPhoneDialog = null;
                }
                // Acts as a toggle: if the phone is already ringing, a second request only stops
                // the ring and the old dialog stays dismissed. Otherwise a dialog is shown when
                // overlays are allowed (below Android 6 no permission is needed), and the ring
                // starts even if the dialog could not be shown.
                if (!RingManager.get().isRing()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(DataService.this)) {
                        //显示停止查找手机弹窗
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(R.string.cancel_the_bell_ring);
                        builder.setPositiveButton(R.string.cancel, (dialog, which) -> {
                            // The button tells the watch to stop only while connected (state 2),
                            // using the command sender for the device type; the ring stops either
                            // way.
                            if (BleProfileManager.getInstance().getConnectState() == 2 &&
                                    (BleProfileManager.getInstance().getDeviceType() == 1 ||
                                            BleProfileManager.getInstance().getDeviceType() == 3 ||
                                            BleProfileManager.getInstance().getDeviceType() == 7)) {
                                //关闭查找手机
                                BleProfileManager.getInstance().getSendCommand().sendCloseFindPhone();
                            } else if (BleProfileManager.getInstance().getConnectState() == 2 &&
                                    BleProfileManager.getInstance().getDeviceType() == 9) {
                                //关闭查找手机
                                BleProfileManager.getInstance().getAtkSendCommand().sendCloseFindPhone();
                            }
                            RingManager.get().stopRing();
                        });
                        builder.setCancelable(false);
                        mFindPhoneDialog = builder.create();
                        // A service has no activity window, so the dialog needs an overlay window
                        // type: TYPE_APPLICATION_OVERLAY from Android 8 and TYPE_SYSTEM_ALERT
                        // before.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Objects.requireNonNull(mFindPhoneDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            Objects.requireNonNull(mFindPhoneDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }

                        // Touches outside and the back key cannot close it; only its button, a new
                        // request or closeFindPhoneDialog do.
                        mFindPhoneDialog.setCanceledOnTouchOutside(false);
                        mFindPhoneDialog.setCancelable(false);
                        mFindPhoneDialog.show();
                    }
                    RingManager.get().startRing();
                } else {
                    RingManager.get().stopRing();
                }
            }
        });
    }

    /**
     * 隐藏查找手机对话框
     */
    private void closeFindPhoneDialog() {
        // The ring is stopped first, so it ends even when no dialog is showing.
        RingManager.get().stopRing();
        if (mFindPhoneDialog != null) {
            mFindPhoneDialog.dismiss();
            mFindPhoneDialog = null;
        }
    }

    /**
     * 打开拍照界面
     */
    private void openCamera() {
        // If the user has just left the camera screen, one open request is swallowed and the flag
        // reset; the next request opens normally. Otherwise camera and storage permissions are
        // both needed: with a running activity open_camera is posted, and with none CameraActivity
        // is started from the service.
        if (!UserOperationManager.get().isUserExitCamera()) {
            int cameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                if (AppManager.getAppManager().isActivity()) {
                    EventBus.getDefault().post(new MessageEvent("open_camera"));
                } else {
                    CameraActivity.startCameraActivity(mContext);
                }
            } else {
                //没有相机或存储权限
                EventBus.getDefault().post(new MessageEvent("open_camera_no_permission"));
            }
        } else {
            UserOperationManager.get().setUserExitCamera(false);
        }
    }

    /**
     * 挂断电话
     */
    private void endCall() {
        // Hangs up through TelecomManager from Android 9 when ANSWER_PHONE_CALLS is granted, and
        // through the hidden endCall reached by reflection before that; errors are only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.e(TAG, "endCall");
                        telecomManager.endCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
                getITelephony.setAccessible(true);
                Object iTelephony = getITelephony.invoke(telephonyManager, (Object[]) null);
                Method endCallMethod = iTelephony.getClass().getMethod("endCall");
                endCallMethod.setAccessible(true);
                endCallMethod.invoke(iTelephony);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播接收器
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread for every broadcast registered in initBroadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                // isOpenWithBle records that Bluetooth is being switched on, so only that
                // transition starts the reconnect checker; after TURNING_OFF sets it false,
                // STATE_OFF falls through to the STATE_ON check and only cancels the timeouts.
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        isOpenWithBle = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Queued commands are dropped and the device disconnected while
                                // the adapter is turning off.
                                BleProfileManager.getInstance().clearSendData();
                                BleProfileManager.getInstance().disconnectDevice();
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // Once fully off, pending connect and connecting timeouts are cancelled.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //取消连接超时
                                AutoConnect.get().cancelConnectTimeout();
                                //取消正在连接超时
                                AutoConnect.get().cancelConnectingTimeout();
                            }
                        });
                        //无 break：继续执行下面的重连检查
                    case BluetoothAdapter.STATE_ON:
                        // The checker runs 50 ms after Bluetooth is on and then every second,
                        // starting auto-connect each time the state is not 2. It queues its next
                        // run before checking, so removeCallbacks(this) after connecting cancels
                        // that queued run and the loop ends.
                        if (isOpenWithBle) {
                            //蓝牙开启后50毫秒后开始循环检查蓝牙连接状态
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.postDelayed(this, 1000);
                                    if (BleProfileManager.getInstance().getConnectState() != 2) {
                                        AutoConnect.get().startAutoConnect();
                                    } else {
                                        mHandler.removeCallbacks(this);
                                    }
                                }
                            };
                            mHandler.postDelayed(runnable, 50);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        isOpenWithBle = true;
                        break;
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                //系统时间变化后，如果当前设备处于已连接状态则重新同步时间
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    // Resends the clock only while connected (state 2): type 6 sends time and time
                    // format, type 4 uses synHeTangTime, and every other type goes through
                    // getSendCommand.
                    if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        //重新设置时间
                        BluetoohTjdChat.getInstance().synTjdTime();
                        //重新设置时间设置
                        BluetoohTjdChat.getInstance().synTjdTimeFormat(mContext);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        synHeTangTime();
                    } else {
                        // The watch's user data is requested again together with the time for
                        // these device types.
                        BleProfileManager.getInstance().getSendCommand().getSystrmUserData(mContext);
                        //同步当前时间
                        BleProfileManager.getInstance().getSendCommand().sendSynTime(mContext);
                    }
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                EventBus.getDefault().post(new MessageEvent("receive_locale_changed"));
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen off posts open_onePixel when an activity is running and otherwise starts
                // OnePixelActivity from the service; screen on posts close_onePixel.
                if (AppManager.getAppManager().isActivity()) {
                    EventBus.getDefault().post(new MessageEvent("open_onePixel"));
                } else {
                    OnePixelActivity.startOnePixelActivity(mContext);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                EventBus.getDefault().post(new MessageEvent("close_onePixel"));
            }
        }
    }

    /**
     * Set when Bluetooth starts turning on and cleared when it starts turning off; read when the
     * adapter reaches on or off.
     */
    private boolean isOpenWithBle = false;

    /**
     * Next action for wristband code 11; false means open next.
     */
    private boolean isHeTangMusic = false;

    /**
     * Sync watchdog armed for 60 seconds by receive_step_data_start and cancelled by
     * receive_data_success.
     */
    private Runnable mSynDialogRunnable = () -> {
        //数据同步超时
        AutoSynHealthData.get().clearData();
        AutoSynHealthData.get().setSynData(false);
        //清空发送队列数据
        BleProfileManager.getInstance().clearSendData();
        EventBus.getDefault().post(new MessageEvent("receive_data_time_out"));
    };

    /**
     * One round of the type-6 poll: while the device is type 6 and connected it asks for live data
     * unless a history sync is running, then re-arms through message 1. Otherwise it ends the loop
     * by clearing isTJDAutoSynData without re-arming.
     */
    private Runnable mTjdSynDataRunnable = () -> {
        if (BleProfileManager.getInstance().getDeviceType() == 6
                && BleProfileManager.getInstance().getConnectState() == 2) {
            if (!AutoSynHealthData.get().isSynData()) {
                //获取实时数据
                BluetoohTjdChat.getInstance().synRealHealthData();
            }
            mHandler.sendEmptyMessage(1);
        } else {
            isTJDAutoSynData = false;
        }
    };

    /**
     * True while the wristband sync was started by mHeTangRunnable rather than by the user; it
     * hides that sync's start, progress and success events.
     */
    private boolean isHeTangTimeOutSynData = false;

    /**
     * Background re-sync for type 4, queued 20 seconds after a sync ends; it does nothing if the
     * device type changed, the device is not connected or a sync is already running.
     */
    private Runnable mHeTangRunnable = () -> {
        if (BleProfileManager.getInstance().getDeviceType() == 4
                && BleProfileManager.getInstance().getConnectState() == 2) {
            //不在同步中才开始同步
            if (!WristbandApplication.getWristbandManager().isSyncingData()) {
                isHeTangTimeOutSynData = true;
                synHeTangHealthData();
            }
        }
    };

    //记录睡眠分段数据
    private StringBuffer sleepSB = new StringBuffer();
    //记录步数分段数据
    private StringBuffer stepSB = new StringBuffer();
    //记录运动分段数据
    private StringBuffer sportSB = new StringBuffer();
    //用来存储运动数据条目
    private ArrayList<String> sportDataList = new ArrayList<>();

    /**
     * 同步和唐数据
     */

    private void synHeTangHealthData() {
        //和唐同步数据
        WristbandApplication.getWristbandManager().syncData()
                .observeOn(Schedulers.io(), true)
                .flatMapCompletable(new Function<SyncDataRaw, CompletableSource>() {
                    // Runs on the io scheduler (observeOn with delayError true), so the presenter
                    // calls here happen off the main thread. Step, sleep and sport parsing also
                    // need the record's config, the others only the data bytes; empty or null
                    // lists are not passed on, and unlisted types are ignored.
                    @Override
                    public CompletableSource apply(SyncDataRaw syncDataRaw) throws Exception {
                        switch (syncDataRaw.getDataType()) {
                            case 1:
                                //步数
                                List<StepData> stepDataList = SyncDataParser.parserStepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                                if (stepDataList != null && stepDataList.size() > 0) {
                                    mPresenter.dealHeTangStepData(stepDataList);
                                    for (StepData stepData : stepDataList) {
                                        LogUtil.e(TAG, "stepData time = " + stepData.getTimeStamp() +
                                                " ; step = " + stepData.getStep() + " ; calorie = " + stepData.getCalories() + " ; distance = " + stepData.getDistance());
                                    }
                                }
                                break;
                            case 2:
                                //睡眠
                                List<SleepData> sleepDataList = SyncDataParser.parserSleepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                                if (sleepDataList != null && sleepDataList.size() > 0) {
                                    mPresenter.dealHeTangSleepData(sleepDataList);
                                    for (SleepData sleepData : sleepDataList) {
                                        LogUtil.e(TAG, "sleepData = " + sleepData.getTimeStamp());
                                        List<SleepItemData> sleepItemDataList = sleepData.getItems();
                                        if (sleepItemDataList != null && sleepItemDataList.size() > 0) {
                                            for (SleepItemData sleepItemData : sleepItemDataList) {
                                                LogUtil.e(TAG, "sleepItemData startTime = " + sleepItemData.getStartTime() + " ; endTime = " + sleepItemData.getEndTime());
                                            }
                                        }
                                    }
                                }
                                break;
                            case 16:
                                //运动
                                List<SportData> sportDataList = SyncDataParser.parserSportData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                                if (sportDataList != null && sportDataList.size() > 0) {
                                    mPresenter.dealHeTangSportData(sportDataList);
                                    for (SportData sportData : sportDataList) {
                                        LogUtil.e(TAG, "sportData = " + sportData.getTimeStamp());
                                    }
                                }
                                break;
                            case 3:
                                //心率
                                List<HeartRateData> heartRateDataList = SyncDataParser.parserHeartRateData(syncDataRaw.getDatas());
                                if (heartRateDataList != null && heartRateDataList.size() > 0) {
                                    mPresenter.dealHeTangHeartData(heartRateDataList);
                                    for (HeartRateData heartRateData : heartRateDataList) {
                                        LogUtil.e(TAG, "heartRateData = " + heartRateData.getHeartRate() + " ; time = " + heartRateData.getTimeStamp());
                                    }
                                }
                                break;
                            case 4:
                                //血氧
                                List<OxygenData> oxygenDataList = SyncDataParser.parserOxygenData(syncDataRaw.getDatas());
                                if (oxygenDataList != null && oxygenDataList.size() > 0) {
                                    mPresenter.dealHeTangOxygenData(oxygenDataList);
                                    for (OxygenData oxygenData : oxygenDataList) {
                                        LogUtil.e(TAG, "oxygenData = " + oxygenData.getOxygen() + " ; time = " + oxygenData.getTimeStamp());
                                    }
                                }
                                break;
                            case 5:
                                //血压
                                List<BloodPressureData> bloodPressureDataList = SyncDataParser.parserBloodPressureData(syncDataRaw.getDatas());
                                if (bloodPressureDataList != null && bloodPressureDataList.size() > 0) {
                                    mPresenter.dealHeTangBloodData(bloodPressureDataList);
                                    for (BloodPressureData bloodPressureData : bloodPressureDataList) {
                                        LogUtil.e(TAG, "bloodPressureData dbp = " + bloodPressureData.getDbp() + " ; sbp = " + bloodPressureData.getSbp() + " ; time = " + bloodPressureData.getTimeStamp());
                                    }
                                }
                                break;
                            case 7:
                                //心电
                                EcgData ecgData = SyncDataParser.parserEcgData(syncDataRaw.getDatas());
                                mPresenter.dealHeTangEcgData(ecgData);
                                break;
                            case 6:
                                //呼吸频率
                                SyncDataParser.parserRespiratoryRateData(syncDataRaw.getDatas());
                                break;
                            case -1:
                                //今日汇总
                                TodayTotalData todayTotalData = SyncDataParser.parserTotalData(syncDataRaw.getDatas());
                                LogUtil.e(TAG, "todayTotalData = " + todayTotalData.getTimeStamp() +
                                        " ; step = " + todayTotalData.getStep() + " ; heart = " + todayTotalData.getHeartRate());
                                mPresenter.dealHeTangTodayTotalData(todayTotalData);
                                break;
                        }
                        // Each record completes at once, so records are handled one by one as the
                        // SDK emits them; completion and errors reach the empty observer below,
                        // while progress is reported separately through observerSyncDataState.
                        return Completable.complete();
                    }
                }).doOnComplete(() -> {

                }).subscribe(new CompletableObserver() {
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

    /**
     * 和唐设置时间制式
     */

    private void synHeTangTime() {
        //是否24小时制
        String timeFormat = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
        // A missing or empty setting counts as 24-hour; a value of 12 makes is24 false, so flag 2
        // of the FunctionConfig is enabled. Only that flag is set on a fresh config, and the
        // result of the call is ignored.
        boolean is24 = "24".equals(timeFormat) || TextUtils.isEmpty(timeFormat);
        FunctionConfig functionConfig = new FunctionConfig();
        functionConfig.setFlagEnable(2, !is24);
        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig)
                .subscribe(new CompletableObserver() {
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

    /**
     * Keeps only the last history entry. Its menstrual-days string has its first and last
     * characters stripped and is split on commas, so [3,4,5] becomes 3, 4 and 5; nothing is
     * trimmed, so spaces stay in the items. An empty string stores an empty list, and a null or
     * empty history leaves the stored list untouched.
     */
    @Override
    public void onGetMensturalSuccess(List<MensturalHistory2> list) {
        Log.i(TAG, "onGetMensturalSuccess");
        if (list != null && list.size() > 0) {
            //保存生理期数据
            MensturalHistory2 mHistory = list.get(list.size() - 1);
            Log.i(TAG, "menstural = " + mHistory.toString());
            String mensturalStr = mHistory.getMenstrualDays();
            if (mensturalStr != null && !mensturalStr.isEmpty()) {
                List<String> mensturalList = Arrays.asList(mensturalStr.substring(1, mensturalStr.length() - 1).split(","));
                SPUtils.putStringList(DataService.this, "menstrual_history", mensturalList);
            } else {
                SPUtils.putStringList(DataService.this, "menstrual_history", new ArrayList<>());
            }
        }
    }

    @Override
    public void onGetMensturalFail() {
        Log.i(TAG, "onGetMensturalFail");
    }

    /**
     * The remaining listener callbacks need no action; connection progress is handled in
     * onConnecting, onDeviceReady, onDisConnect and onConnectFail.
     */
    @Override
    public void onConnectSuccess(BluetoothDevice device) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {

    }

    @Override
    public void onDeviceNoSupport(BluetoothDevice device) {

    }

    @Override
    public void onDisConnecting(BluetoothDevice device) {

    }

    @Override
    public void onScanDevice(BluetoothDevice device) {

    }

    @Override
    public void onSetSuccess() {

    }

    @Override
    public void onSetFail() {

    }
}
