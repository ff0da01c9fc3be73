/*
 * Runs a workout as a foreground Android service: it counts steps from a step-counter,
 * step-detector or accelerometer sensor, adds up distance from AMap or fused Google location
 * fixes, and once a second advances the clocks and folds per-minute and per-kilometre figures into
 * comma-separated strings. Control arrives as EventBus string messages (stop, pause, resume, map
 * change, exit) and as start intents, and progress leaves as EventBus messages carrying Bundles.
 * Every fifth active second a JSON snapshot of the fields is handed to the presenter for a file,
 * so that a recreated service can load it and carry on. On stop, the totals are packed into a
 * SportDetailData and passed to the presenter. Its success or failure callback then tears down the
 * timers, sensors and location updates and reposts the outcome.
 */
package com.weldevo.zd.mvp.view.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataService;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.sport.TemporarilyGpsBean;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.SportServiceContract;
import com.weldevo.zd.mvp.presenter.SportServicePresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.FileUtils;
import com.weldevo.zd.tool.GPSCorrect;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.StatusBarUtil;
import com.weldevo.zd.tool.StepDetector;
import com.weldevo.zd.tool.TransformUtil;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.VoiceSpeaker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of the sport contract, where the presenter reports save and load results,
 * and as the listener for the hardware step sensors. Sensor callbacks, location callbacks,
 * EventBus MAIN subscribers and the posted timer ticks all run on the main looper, so most fields
 * are only ever touched from that thread.
 */
public class SportService extends BaseBluetoothDataService<SportServiceContract.ISportServicePresenter> implements SportServiceContract.ISportServiceView, SensorEventListener {

    private static final String TAG = SportService.class.getSimpleName();
    /**
     * One id serves both the API 26+ NotificationChannel and the pre-26 compat builder, which
     * takes a channel id but ignores it on those versions.
     */
    private static final String CHANNEL_ID_STRING = "SportService_Channel";

    /**
     * The one-second driver; each run of its task posts countSecond to the main thread through
     * mMainHandler.
     */
    private Timer mTimer;
    private TimeCountTask mTimerCountTask;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs PauseTask every second for the whole session; it counts only while isPause is set.
     */
    private Timer mPauseTimer;
    private PauseTask mPauseTask;

    /**
     * isPause and isStart are flipped by EventBus commands and by startSport/stopSportService; the
     * tick, sensor and location handlers do nothing while not started or while paused.
     */
    private boolean isPause = false;
    private boolean isStart = false;
    /**
     * Set on resume only if the session really was paused, so the next location fix starts a new
     * segment instead of adding the straight-line gap covered during the pause as distance.
     */
    private boolean isStopStart = false;
    private boolean isFirstPoint = false;

    /**
     * Counts active seconds only; it is the time base for pace, speed, calories, cadence and the
     * minute indexes of the maxima.
     */
    private long sportTimeCount;//计数1秒开始
    private long pauseTimeCount;//计数1秒开始（手动暂停）
    /**
     * Epoch seconds, reset on every startSport call, including a restart after a snapshot load or
     * a map change.
     */
    private long mStartSportTimeStamp;//开始运动时间戳（秒）
    private int pauseNumber;//暂停次数

    private TemporarilyGpsBean gpsBean;

    /**
     * In step-only mode this holds the mMile value already folded into mKmMile; each new step
     * distance adds only the difference. Example: 980 m already counted, mMile now 1010 m, so 30 m
     * is added.
     */
    private double addMileTemp;

    //===============计步============================
    private SensorManager mSensorManager;
    private Sensor mStepDetector;           // API19（4.4.0）
    private Sensor detectorSensor;
    private Sensor mSensorAccelerometer;
    /**
     * Only value 0 (step counter) treats sensor readings as cumulative totals; value 1 adds one
     * step per event, and value 2 relies on StepDetector callbacks.
     */
    private int stepSensor = -1;            // -1--不支持计步传感器  0-Step Counter   1--Step Detector  2--加速传感器
    private boolean isFirstStep = true;
    /**
     * Holds the last raw sensor value so that step-counter readings, which are totals since boot,
     * can be turned into per-event differences.
     */
    private int previousStep = 0; // 用于记录之前的步数,
    private int mAllStepCount = 0;
    /**
     * Advanced next to mAllStepCount and carried through the snapshot.
     */
    private int mLastStep = 0;//用于记录每隔几秒的步数,之后清0开始重新计数


    /**
     * Kept up to date by dealMaxAndMinPace (pace, seconds per kilometre) and dealAvgBufAndBup
     * (cadence in steps per minute, stride in cm) as integer running averages.
     */
    private int mAvgPace;
    private int mAvgCadence;
    private int mAvgStride;

    /**
     * Extremes of the per-minute stride values in cm; the first minute sets both in
     * dealBufAndBuPData.
     */
    private int minStride;
    private int maxStride;

    //===============运动数据(temp)===========================

    private double mCurrentAltitude;
    /**
     * mMile is the total distance in metres; mKmMile is the metres covered since the last whole
     * kilometre was closed, and mKmCurrentCount is the active seconds spent in that same stretch.
     */
    private double mCalorie;                           //卡路里
    private double mMinCalorie;                        //每分钟卡路里
    private double mKmMile;                            //每公里里程
    private double mMile;                              //里程
    private int mCurrentPace;                          //当前配速  每一千米的配速
    private int mMinPace, mMaxPace;                    //每公里最小，最大配速
    private int mSumPace;                              //每公里所有配速总和
    private int mCurrentStride;                        //当前步长
    private int mSumStride;                            //每分钟所有步长总和
    private int mCurrentCadence;                       //当前步频
    private int mSumCadence;                           //每分钟所有步频总和
    private int mKmCurrentCount;                       //每公里运动时间
    /**
     * Average speed over the session. It is compared with GPS speed converted to km/h by ×3.6, and
     * getCalories divides it by 3.6, so it is handled as km/h.
     */
    private double mCurrentSpeed;                      //实时速度
    private double mMaxSpeed;                          //最大速度
    private double mMaxAltitude;
    private int arrKmPaceLength;                        //每公里数组个数，用于求平均数
    private int arrStrideLength;                        //每分钟数组个数，用于求平均数
    private int arrCadenceLength;                       //每分钟数组个数，用于求平均数
    /**
     * All arr* strings are comma-separated lists built by appending, with no separator before the
     * first entry. arrSportLatLng holds "seconds|altitude|wgsLat|wgsLng" entries; arrStep holds
     * "seconds|steps|metres" entries, one per minute.
     */
    private String arrKmPace = "";                       //每公里平均配速
    private String arrKmSpeed = "";                      //每分钟速度
    private String arrCadence = "";                      //每分钟步频
    private String arrStride = "";                       //每分钟步长
    private String arrAltitude = "";                      //海拔
    private String arrMinCalorie = "";                    //卡路里
    private String arrSportLatLng = "";                   //轨迹经纬度
    private String arrStep = "";                          //时间戳|步数|距离
    private int mMinuteStep = 0;                          //每分钟步数（累计）
    private double mMinuteMile = 0;                       //每分钟里程（累计）
    private int mMinuteCurrentCount = 0;                  //每分钟运动时间（累计）
    /**
     * Minute number (sportTimeCount / 60) at which the maximum was seen; saveSportData uses it to
     * overwrite that minute's entry in arrKmSpeed or arrAltitude.
     */
    private int mMaxSpeedIndex;                           //最大速度分钟数
    private int mMaxAltitudeIndex;                        //最大海拔分钟数
    /**
     * Read from the start intent, written to preferences and stored in the snapshot.
     */
    private int mGoalType;
    private String mGoalValue;


    //===============运动数据(server)===========================
    private int sportMode = 1;          //运动类型(1-健走 2-跑步 3-自由运动 4-爬山 11-骑行)
    /**
     * Copied into the snapshot and the saved record as it stands.
     */
    private int deviceType = 1;                    //设备类型（0-机器   1-手机   ）
    /**
     * Taken from each AMap fix or from the Geocoder on the Google path; the snapshot stores
     * district under its province field and reads it back from there.
     */
    private String city;
    private String district;

    private Context mContext;

    /**
     * Snapshot file; it is deleted whenever a fresh session starts, the map changes or the service
     * stops.
     */
    private File saveFile;

    //========================GPS==============================================
    private ArrayList<com.google.android.gms.maps.model.LatLng> googlePoints = new ArrayList<>();
    /**
     * AMap path points in GCJ-02 coordinates, as AMap delivers them; googlePoints plays the same
     * role on the Google path. Only the last entry is used for distance, and points are appended
     * only when a fix is accepted.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private AMapLocationClient mAMapLocationClient = null;
    private AMapLocationClientOption mOption;
    private LocationManager mLocationManager;
    // ====================Google Location=================================
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    //===========================GPS===================================
    //gps star number
    private int sateNum;
    //=============================================================================================
    private int messageId = 2346;
    private Notification mNotification;
    private NotificationManager notificationManager;
    private RemoteViews mRemoteViews;
    /**
     * Picks the location provider used by initData: AMap when true, the fused Google client when
     * false.
     */
    private boolean mIsAMap = true;

    public SportService() {
    }

    /**
     * Handles the string commands on the main thread. Stop announces the end and builds the
     * record, and the service then ends through the presenter callbacks. Pause only sets the flag:
     * both timers keep running, TimeCountTask skips its work and PauseTask counts. Exit stops
     * without saving anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) return;
        String msg = event.getMessage();
        if ("ZORDAI.stop_sport".equals(msg)) {
            speakVoice("已结束");
            saveSportData();
        } else if ("ZORDAI.pause_sport".equals(msg)) {
            isPause = true;
            pauseNumber++;
            speakVoice("已暂停");
        } else if ("ZORDAI.start_sport".equals(msg)) {
            isStart = true;
            // Read before isPause is cleared, so a resume that follows a pause marks the next fix
            // as the start of a new segment.
            isStopStart = isPause;
            isPause = false;
            speakVoice("继续");
        } else if ("ZORDAI.change_map".equals(msg)) {
            // 更改地图后，清空之前的数据，重新开始计算
            mIsAMap = (boolean) SPUtils.get(mContext, "mapType", true);
            if (mSensorManager != null)
                mSensorManager.unregisterListener(this);
            if (mAMapLocationClient != null)
                mAMapLocationClient.stopLocation();
            if (fusedLocationProviderClient != null && locationCallback != null)
                fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            if (FileUtils.isFileExists(saveFile)) {
                FileUtils.deleteFile(saveFile);
            }
            initData();
            startSport();
        } else if ("ZORDAI.exit_sport".equals(msg)) {
            stopSportService();
            stopSelf();
        }
    }

    /**
     * Decides the provider before any start command arrives. The stored preference wins; otherwise
     * AMap is the default when the language is null or "zh". Google is only kept when Play
     * services are available. Example: language "en" and no stored value gives false, but with
     * Play services missing it becomes true.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        EventBus.getDefault().register(this);

        String lan = Utils.getLanguage();
        boolean isChina = (lan == null || lan.equals("zh"));
        // google服务是否可用
        boolean isAvalible = Utils.isGoogleServiceAvalibe(this);
        mIsAMap = (boolean) SPUtils.get(mContext, "mapType", isChina);
        if (!mIsAMap && !isAvalible)
            mIsAMap = true;
        // The screen receiver is registered once here and unregistered in stopSportService.
        initBroadcast();

        // Makes sure the directory and an empty sportSave.txt exist before the presenter reads or
        // writes the snapshot.
        String filePathName = FileUtils.getFilePathPrefix(mContext, Environment.DIRECTORY_DOCUMENTS, "sport");
        FileUtils.createOrExistsDir(filePathName);
        saveFile = new File(filePathName, "sportSave.txt");
        if (!saveFile.exists()) {
            FileUtils.createOrExistsFile(saveFile);
        }
    }

    /**
     * startForeground comes first on every start command. The intent may be null when the system
     * restarts this sticky service; then the type stays -1, sportMode keeps its current value and
     * -1 is written to preferences.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initNotification();
        int sportModeTemp = -1;
        if (intent != null) {
            sportModeTemp = intent.getIntExtra("type", -1);
            mGoalType = intent.getIntExtra("goalType", 1000);
            mGoalValue = intent.getStringExtra("goalValue");
        }

        // Maps the caller's type to the stored sport code. Example: type 5 gives 11, type 1 gives
        // 3 (free mode, no location), and an unknown type leaves sportMode unchanged.
        switch (sportModeTemp) {
            case 1:    //其他-(自由运动)
                sportMode = 3;
                break;
            case 2:    //户外运动
                sportMode = 2;
                break;
            case 3: // 健走
                sportMode = 1;
                break;
            case 4: //爬山
                sportMode = 4;
                break;
            case 5: // 骑行
                sportMode = 11;
                break;
            default:
                break;
        }

        Log.i(TAG, "mIsAMap = " + mIsAMap + "sportMode = " + sportMode);

        SPUtils.put(mContext, "sport_save_type", sportModeTemp);
        SPUtils.put(mContext, "sport_save_goal_type", mGoalType);
        SPUtils.put(mContext, "sport_save_goal_value", mGoalValue);
        // Only the first start command of a session starts tracking; later ones, while isStart is
        // true, only rebuild the notification and rewrite the preferences.
        if (!isStart) {
            boolean isTemp = (boolean) SPUtils.get(mContext, "sport_save_temporarily", false);
            // A set flag means an earlier session left a snapshot. The presenter loads it and
            // answers through onResponseSaveTempGpsDataSuccess or onResponseSaveTempGpsDataFail,
            // and both of those start tracking. Without a presenter the snapshot is discarded.
            if (isTemp) {
                // 获取保存的数据
                if (mPresenter != null) {
                    mPresenter.getTempGpsData(saveFile);
                } else {
                    if (FileUtils.isFileExists(saveFile)) {
                        FileUtils.deleteFile(saveFile);
                    }
                    initData();
                    startSport();
                }
            } else {
                if (FileUtils.isFileExists(saveFile)) {
                    FileUtils.deleteFile(saveFile);
                }
                initData();
                startSport();
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, with a null
        // intent, which is the case the snapshot is kept for.
        return START_STICKY;
    }

    /**
     * Only the EventBus registration is dropped here; sensors, location, timers and the receiver
     * are released in stopSportService.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件BUS
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected SportServiceContract.ISportServicePresenter createPresenter() {
        return new SportServicePresenter(this);
    }

    /**
     * Must run before initLocationGD, which hands mNotification to the AMap client for background
     * location.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification = createNotification();
        startForeground(messageId, mNotification);
    }

    /**
     * Fills the custom notification layout. On a dark notification theme all six labels are forced
     * to white. Distance is shown in kilometres with two decimals, for example 1234.5 m as 1.23,
     * time as formatted active seconds, and pace through Utils.getCurrentPace.
     */
    private void createRemoteViews() {
        if (mRemoteViews == null)
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification_sport);

        if (StatusBarUtil.isDarkNotificationTheme(mContext)) {
            mRemoteViews.setTextColor(R.id.notification_distance, 0xffffffff);
            mRemoteViews.setTextColor(R.id.notification_distance_unit, 0xffffffff);
            mRemoteViews.setTextColor(R.id.notification_time, 0xffffffff);
            mRemoteViews.setTextColor(R.id.notification_time_unit, 0xffffffff);
            mRemoteViews.setTextColor(R.id.notification_pace, 0xffffffff);
            mRemoteViews.setTextColor(R.id.notification_pace_unit, 0xffffffff);
        }

        mRemoteViews.setTextViewText(R.id.notification_distance, String.valueOf(Utils.decimalTo2(mMile / 1000, 2)));
        mRemoteViews.setTextViewText(R.id.notification_time, DateUtils.getTime((int) sportTimeCount));
        mRemoteViews.setTextViewText(R.id.notification_pace, Utils.getCurrentPace(mCurrentPace));
    }


    /**
     * Builds an explicit intent aimed at this service carrying only the given action.
     */
    private Intent pendingIntent(Context context, final String action) {
        Intent i = new Intent(context, SportService.class);
        i.setAction(action);
        return i;
    }

    /**
     * API 26+ needs a channel before posting, so a silent channel (no vibration, lights or sound)
     * is created with default importance. Older versions use the compat builder with public
     * visibility from Lollipop on, no vibration, no sound and maximum priority. Both builders keep
     * the notification neither auto-cancelled nor ongoing.
     */
    private Notification createNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = CHANNEL_ID_STRING;
            String CHANNEL_ONE_NAME = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID);

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(false)
                    .setOngoing(false);


            return builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID_STRING);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            builder.setDefaults(8);

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .setVibrate(new long[]{0})      //设置震动频率  此处不震动
                    .setSound(null)
                    .setPriority(Notification.PRIORITY_MAX);
            return builder.build();
        }
    }


    /**
     * Step counting is set up in every mode; location is only started when sportMode is not 3,
     * since free mode derives distance from steps in dealStepCount.
     */
    private void initData() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            addCountStepListener();
        } else {
            addBasePedoListener();
        }
        if (sportMode != 3) {
            if (mIsAMap)
                initLocationGD();
            else
                initLocationGoogle();
            // Only fetches the LocationManager; GPS status updates are not requested here.
            initLocationGps();
        }
    }

    /**
     * Screen-on broadcasts are used to register the step counter again; screen-off is received but
     * ignored.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * API 19 以上使用这个方法
     */
    private void addCountStepListener() {
        // 获取传感器管理器的实例
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //android4.4以后可以使用计步传感器
        if (mSensorManager != null) {
            mStepDetector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            detectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (mStepDetector != null) {
                stepSensor = 0;
                Log.i(TAG, "countSensor 步数传感器");
                mSensorManager.registerListener(this, mStepDetector, SensorManager.SENSOR_DELAY_UI);
            } else if (detectorSensor != null) {
                stepSensor = 1;
                Log.i(TAG, "detector 传感器");
                mSensorManager.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                stepSensor = 2;
                Log.i(TAG, "Count sensor not available! 没有可用的传感器，只能用加速传感器了");
                addBasePedoListener();
            }
        }
    }

    /**
     * API 19 以下或没有计步传感器时使用这个方法
     */
    private void addBasePedoListener() {
        // 获得传感器管理器
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            // 获取传感器类型
            mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 注册事件监听器
            mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_UI);

            StepDetector detector = new StepDetector(this);
            mSensorManager.registerListener(detector, mSensorAccelerometer, SensorManager.SENSOR_DELAY_UI);
            detector.setOnSensorChangeListener(() -> {
                // This callback does not check isStart, so detected steps count even before
                // startSport has run.
                if (isFirstStep) {
                    isFirstStep = false;
                } else {
                    if (!isPause) {
                        mAllStepCount++;
                        mLastStep++;
                    }
                }
            });
        }
    }

    private void initLocationGps() {
        mLocationManager = ((LocationManager) getSystemService(LOCATION_SERVICE));

        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Polls every 2 s in high-accuracy mode with GPS preferred. Addresses are requested so that
     * each fix carries city and district, and mock locations are disabled.
     * enableBackgroundLocation binds the client to the foreground notification, so mNotification
     * must already exist.
     */
    private void initLocationGD() {

        Log.i(TAG, "initLocationGD");
        //初始化高德地图的的定位
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调
        MyLocationListenerGD myLocationListener = new MyLocationListenerGD();
        mAMapLocationClient.setLocationListener(myLocationListener);

        mOption = new AMapLocationClientOption();
        // 高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔 2s
        mOption.setInterval(2000);
        //设置GPS为优先定位点
        mOption.setGpsFirst(true);
        //设置是否返回地址信息（默认返回地址信息）
        mOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mOption.setOnceLocation(false);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mAMapLocationClient.setLocationOption(mOption);
        //启动定位
        mAMapLocationClient.startLocation();
        mAMapLocationClient.enableBackgroundLocation(messageId, mNotification);
    }

    /**
     * The request and callback are created once and reused, so a later map change re-registers the
     * same callback object. Fixes with accuracy above 30 m, or with latitude or longitude exactly
     * 0, are dropped before dealSportGoogle. Example: accuracy 45 m is discarded.
     */
    private void initLocationGoogle() {
        Log.i(TAG, "initLocationGoogle");
        if (fusedLocationProviderClient == null)
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(2000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    if (locationResult != null) {
                        Location location = locationResult.getLastLocation();
                        if (location != null) {
                            double accuracy = location.getAccuracy();
                            double currentLatitude = location.getLatitude();
                            double currentLongitude = location.getLongitude();
                            if (accuracy > 30 || currentLatitude == 0 || currentLongitude == 0) {
                                return;
                            }
                            Log.i(TAG, "on google location = " + locationResult.getLastLocation().toString());
                            dealSportGoogle(location);
                        }
                    }
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }
            };
        }

        // Results are delivered on the main looper, the same thread as timer ticks and EventBus
        // commands.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    //====================================================传感器 start=======================================================

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The first event after a (re)start only sets the baseline. With the step counter, values are
     * totals since boot: the difference from previousStep is added, readings that do not rise
     * reset the baseline, and jumps above 5000 are discarded. Example: previous 1200, event 1207
     * adds 7 steps. With the step detector, each event adds one step.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.i(TAG, "onSensorChanged " + event.sensor.getType());
        if (event.sensor == null) {
            Log.i(TAG, "sensor is null");
            return;
        } else if (!isStart) {
            Log.i(TAG, "not start");
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER ||
                event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            if (isFirstStep) {
                isFirstStep = false;
                previousStep = (int) event.values[0];
            } else {
                if (!isPause) {
                    // 避免摇晃手机导致步数回退的情况出现
                    if (stepSensor == 0 && event.values[0] <= previousStep) {
                        previousStep = (int) event.values[0];
                        return;
                    }
                    if (stepSensor == 0) {
                        // 每次返回的步数是从开机到当前的步数
                        int count = (int) event.values[0] - previousStep;
                        if (count <= 5000) {
                            mAllStepCount += count;
                            mLastStep++;
                        }
                    } else if (stepSensor == 1) {
                        mAllStepCount++;
                        mLastStep++;
                    }
                }
            }
            // The baseline moves even while paused, so steps taken during a pause are not added
            // after resuming.
            previousStep = (int) event.values[0];
            // 距离的计算
            if (sportMode == 3)
                dealStepCount();
        }
    }

    /**
     * Stops everything first, then posts the saved record so that subscribers receive it.
     */
    @Override
    public void onResponseSaveSuccess(SportDetailData sportDetailData) {
        stopSportService();
        stopSelf();

        EventBus.getDefault().post(new MessageEvent("ZORDAI.db_save_success", sportDetailData));
    }

    /**
     * On failure the service is still stopped and the snapshot deleted, so the session data is not
     * kept.
     */
    @Override
    public void onResponseSaveFail() {
        // 冗余服务停止
        stopSportService();
        stopSelf();

        EventBus.getDefault().post(new MessageEvent("ZORDAI.db_save_fail"));
    }

    /**
     * Restores every field from the loaded snapshot, including the step baseline and first-step
     * flag. The AMap point list is then rebuilt from the trajectory string so that the next fix
     * measures distance from the last stored position.
     */
    @Override
    public void onResponseSaveTempGpsDataSuccess(TemporarilyGpsBean data) {
        gpsBean = data;
        mMile = gpsBean.getmMile();
        mCalorie = gpsBean.getCalorie();
        mKmMile = gpsBean.getmKmMile();
        sportTimeCount = gpsBean.getSportTimeCount();
        pauseTimeCount = gpsBean.getPauceTimeCount();
        mCurrentPace = gpsBean.getmCurrentPace();
        mMinPace = gpsBean.getmMinPace();
        mMaxPace = gpsBean.getmMaxPace();
        mAvgStride = gpsBean.getmAvgStride();
        mAvgPace = gpsBean.getmAvgPace();
        mAvgCadence = gpsBean.getmAvgCadence();

        mSumStride = gpsBean.getmSumStride();
        mSumCadence = gpsBean.getmSumCadence();
        mSumPace = gpsBean.getmSumPace();
        arrCadenceLength = gpsBean.getArrCadenceLength();
        arrStrideLength = gpsBean.getArrStrideLength();
        arrKmPaceLength = gpsBean.getArrKmPaceLength();
        mCurrentSpeed = gpsBean.getmCurrentSpeed();
        arrKmPace = gpsBean.getArrKmPace();
        arrKmSpeed = gpsBean.getArrKmSpeed();
        arrCadence = gpsBean.getArrcadence();
        arrAltitude = gpsBean.getArraltitude();
        arrStride = gpsBean.getArrstride();
        arrMinCalorie = gpsBean.getArrMinCalorie();
        arrSportLatLng = gpsBean.getArrSportLatLng();
        arrStep = gpsBean.getArrStep();
        sportMode = gpsBean.getSportMode();
        deviceType = gpsBean.getDeviceType();
        mKmCurrentCount = gpsBean.getmKmCurrentCount();
        mMinuteCurrentCount = gpsBean.getmMinuteCurrentCount();
        mMinuteStep = gpsBean.getmMinuteStep();
        mMinuteMile = gpsBean.getmMinuteMile();
        city = gpsBean.getCity();
        district = gpsBean.getProvince();
        isFirstStep = gpsBean.isFirstStep();
        previousStep = gpsBean.getPreviousStep();
        mAllStepCount = gpsBean.getmAllStepCount();
        mLastStep = gpsBean.getmLastStep();
        mMaxAltitude = gpsBean.getmMaxAltitude();
        mMaxAltitudeIndex = gpsBean.getmMaxAltitudeIndex();
        mMaxSpeed = gpsBean.getmMaxSpeed();
        mMaxSpeedIndex = gpsBean.getmMaxSpeedIndex();
        isFirstPoint = gpsBean.isFirstPoint();
        pauseNumber = gpsBean.getPauseNumber();
        mCurrentStride = gpsBean.getmCurrentStride();
        mCurrentCadence = gpsBean.getmCurrentCadence();
        maxStride = gpsBean.getMaxStride();
        minStride = gpsBean.getMinStride();

        mGoalValue = gpsBean.getmGoalValue();
        mGoalType = gpsBean.getmGoalType();


        // Each entry is "seconds|altitude|wgsLat|wgsLng". Stored coordinates are WGS-84 and are
        // converted back to GCJ-02 for the AMap list. Example: "120|35.2|22.5|113.9" gives parts 2
        // and 3 as latitude 22.5 and longitude 113.9. Entries with fewer than four parts, or with
        // a zero coordinate, are skipped.
        if (!TextUtils.isEmpty(arrSportLatLng)) {
            if (arrSportLatLng.contains(",")) {
                String[] split = arrSportLatLng.split(",");
                if (split.length > 0) {
                    for (String str : split) {
                        if (str.contains("|")) {
                            String[] datas = str.split("\\|");
                            if (datas.length >= 4) {
                                double wgsLat = Double.parseDouble(datas[2]);
                                double wgsLng = Double.parseDouble(datas[3]);
                                if (wgsLat != 0 && wgsLng != 0) {
                                    LatLng toMap = new LatLng(wgsLat, wgsLng);
                                    LatLng latLng = GPSCorrect.wgs2gcj(toMap);
                                    points.add(latLng);
                                }
                            }
                        }
                    }
                }
            } else if (arrSportLatLng.contains("|")) {
                String[] datas = arrSportLatLng.split("\\|");
                if (datas.length >= 4) {
                    double wgsLat = Double.parseDouble(datas[2]);
                    double wgsLng = Double.parseDouble(datas[3]);
                    if (wgsLat != 0 && wgsLng != 0) {
                        LatLng toMap = new LatLng(wgsLat, wgsLng);
                        LatLng latLng = GPSCorrect.wgs2gcj(toMap);
                        points.add(latLng);
                    }
                }
            }
        }

        // Listeners and timers start only after the fields are restored, so the first tick
        // continues from the restored counters.
        initData();
        startSport();
    }

    /**
     * Starts a session with whatever the fields already hold.
     */
    @Override
    public void onResponseSaveTempGpsDataFail() {
        initData();
        startSport();
    }


    /**
     * Used in free mode on each step event. Total distance comes from the step count and the
     * user's height, and pace, speed, calories, cadence and stride are derived from it and the
     * active seconds. Nothing happens until at least one step is counted.
     */
    private void dealStepCount() {
        Log.i(TAG, "step count = " + mAllStepCount);
        //处理计算出来的步数 ----》如果考虑到连续行走的话可以加上步数的次数 大于1再进行计算
        int height = UserOperationManager.get().getHeight();
        if (mAllStepCount > 0) {
            mMile = Utils.getDistanceByStep(mAllStepCount, height);                   //总里程
            mCurrentPace = Utils.getCurrentPace(sportTimeCount, mMile);             //当前配速
            mCurrentSpeed = Utils.getSpeed(mMile, (int) sportTimeCount);             //当前速度
            mCalorie = getCalories(mCurrentSpeed, (int) sportTimeCount);                //总卡路里
            // Steps per minute over the whole session. Example: 300 steps in 150 s gives 300 / 2.5
            // = 120.
            mCurrentCadence = (int) (mAllStepCount / (sportTimeCount * 1.0 / 60));      // 实时步频（1分钟走了多少步）
            // Centimetres per step. Example: 1000 m over 1400 steps gives round(100000 / 1400) =
            // 71.
            mCurrentStride = mAllStepCount == 0 ? 0 : (int) Math.round(mMile * 100 / mAllStepCount);        //当前步长
            if (mCurrentSpeed > mMaxSpeed) {
                mMaxSpeed = mCurrentSpeed;
                mMaxSpeedIndex = (int) (sportTimeCount / 60);
            }
            if (addMileTemp != mMile) {
                // Only the new part of the distance is added to the current kilometre. When it
                // reaches 1000 m, one pace entry is recorded, the remainder is kept by the modulo
                // and the kilometre clock restarts.
                mKmMile = mKmMile + Utils.decimalTo2(mMile - addMileTemp, 2);
                if (mKmMile >= 1000) {
                    int curMinPace = Utils.getCurrentPace(mKmCurrentCount, mKmMile);
                    if (TextUtils.isEmpty(arrKmPace)) {
                        arrKmPace += curMinPace;
                    } else {
                        arrKmPace += "," + curMinPace;
                    }
                    dealMaxAndMinPace(curMinPace);

                    mKmMile %= 1000;
                    mKmCurrentCount = 0;
                    speakMileVoice();
                }
                addMileTemp = mMile;
            }

            Bundle bundle = new Bundle();
            bundle.putDouble("sportService_speed", mCurrentSpeed);
            bundle.putDouble("sportService_mile", mMile);
            bundle.putDouble("sportService_calorie", mCalorie);
            bundle.putString("sportService_pace", Utils.getCurrentPace(mCurrentPace));
            bundle.putInt("sportService_pace_seconds", mCurrentPace);

            EventBus.getDefault().post(new MessageEvent("ZORDAI.gps", bundle));
        }
    }
    //====================================================传感器 end=======================================================


    //======================================================GPS start=============================================

    public class MyLocationListenerGD implements AMapLocationListener {
        /**
         * 高德定位回调
         */
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            LogUtil.d(TAG, "location = " + amapLocation.toString());

            dealSport(amapLocation);
        }
    }

    /**
     * Altitude maximum and city/district are updated from every fix, even when not started or
     * paused. While running, the first fix seeds the track and posts "ZORDAI.first_gps". The first
     * fix after a resume only starts a new segment. Other fixes are checked and, if accepted, add
     * distance, update the figures and may close a kilometre. The progress Bundle is posted unless
     * a check returned early.
     */
    private void dealSport(AMapLocation aMapLocation) {
        long gpsTime = aMapLocation.getTime() / 1000;
        double currentLatitude = aMapLocation.getLatitude();
        double currentLongitude = aMapLocation.getLongitude();

        mCurrentAltitude = aMapLocation.getAltitude();
        if (mCurrentAltitude > mMaxAltitude) {
            mMaxAltitude = mCurrentAltitude;
            mMaxAltitudeIndex = (int) (sportTimeCount / 60);
        }
        float currentSpeed = aMapLocation.getSpeed();    //获取速度

        city = aMapLocation.getCity();
        district = aMapLocation.getDistrict();
        long locationTime = aMapLocation.getTime();
        float accuracy = aMapLocation.getAccuracy();
        if (isStart) {
            if (!isPause) {
                if (currentLatitude != 0 || currentLongitude != 0) {
                    LogUtil.e(TAG, "lat = " + currentLatitude + " ; lng =" + currentLongitude + " ; speed =" + currentSpeed + " ; locationTime =" + locationTime);
                    LogUtil.e(TAG, "mMile = " + mMile + " ; calorie = " + mCalorie + " ; accuracy = " + accuracy);
                    LatLng mapLatLng = new LatLng(currentLatitude, currentLongitude);
                    // The track string stores WGS-84 converted from AMap's GCJ-02, while points
                    // keeps GCJ-02 for distance and drawing.
                    double[] wgs84 = GPSCorrect.gcj02_To_Gps84(currentLatitude, currentLongitude);
                    double wgsLat = wgs84[0];
                    double wgsLng = wgs84[1];
                    if (points.size() == 0) {
                        points.add(mapLatLng);
                        if (TextUtils.isEmpty(arrSportLatLng)) {
                            arrSportLatLng += gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                        } else {
                            arrSportLatLng += "," + gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                        }
                        EventBus.getDefault().post(new MessageEvent("ZORDAI.first_gps", mapLatLng));
                    } else {
                        // The point is appended without distance or a trajectory entry, so the gap
                        // across the pause is not counted.
                        if (isStopStart) {
                            //暂停后，第一次添加点
                            isStopStart = false;
                            points.add(mapLatLng);
                        } else {
                            double latLngDistance = 0.0;
                            // Distance is only measured when the last point has positive latitude
                            // and longitude; otherwise it stays 0 and the fix is rejected by the
                            // 10 m check below.
                            if (points.get(points.size() - 1).latitude > 0 && points.get(points.size() - 1).longitude > 0) {
                                latLngDistance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), mapLatLng);
                            }
                            LogUtil.e(TAG, "last lat = " + points.get(points.size() - 1).latitude + " ; lng = " + points.get(points.size() - 1).longitude);
                            LogUtil.e(TAG, "latLng distance = " + latLngDistance);

                            // 速度为0时不进行操作
                            if (currentSpeed <= 0) {
                                return;
                            }

                            if (latLngDistance < 10) {
                                return;
                            }

                            if (latLngDistance > 100000.0) {
                                return;
                            }

                            points.add(mapLatLng);

                            mMile += latLngDistance;
                            // Total metres are rounded to two decimals after every step; mKmMile
                            // is rounded the same way.
                            mMile = Utils.decimalTo2(mMile, 2);                   //总里程
                            mCurrentPace = Utils.getCurrentPace(sportTimeCount, mMile);             //当前配速
                            mCurrentSpeed = Utils.getSpeed(mMile, (int) sportTimeCount);             //当前速度
                            mCalorie = getCalories(mCurrentSpeed, (int) sportTimeCount);                //总卡路里
                            double mile = Utils.decimalTo2(mKmMile + latLngDistance, 2);
                            mKmMile = mile;
                            mCurrentCadence = (int) (mAllStepCount / (sportTimeCount * 1.0 / 60));      // 实时步频（1分钟走了多少步）
                            mCurrentStride = mAllStepCount == 0 ? 0 : (int) Math.round(mMile * 100 / mAllStepCount);        //当前步长
                            if (TextUtils.isEmpty(arrSportLatLng)) {
                                arrSportLatLng += gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                            } else {
                                arrSportLatLng += "," + gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                            }


                            //最大速度
                            if (currentSpeed * 3.6 > mMaxSpeed) {
                                mMaxSpeed = currentSpeed * 3.6;
                                mMaxSpeedIndex = (int) sportTimeCount / 60;
                            }
                            if (mCurrentSpeed > mMaxSpeed) {
                                mMaxSpeed = mCurrentSpeed;
                                mMaxSpeedIndex = (int) sportTimeCount / 60;
                            }

                            // Closes a kilometre. Between 1000 and 2000 m, one pace is taken from
                            // the seconds and metres of this stretch. Above 2000 m, (int)(mKmMile
                            // / 1000) entries are appended, each from half the stretch's seconds
                            // over 1000 m. Example: 2300 m appends two entries. The remainder is
                            // kept and the voice summary spoken.
                            if (mKmMile >= 1000) {
                                if (mKmMile > 2000) {
                                    int startAgainPace = 0;
                                    int startAgainNumber = (int) (mKmMile / 1000);
                                    for (int i = 0; i < startAgainNumber; i++) {
                                        startAgainPace = Utils.getCurrentPace(mKmCurrentCount / 2, 1000);
                                        if (TextUtils.isEmpty(arrKmPace)) {
                                            arrKmPace += startAgainPace;
                                        } else {
                                            arrKmPace += "," + startAgainPace;
                                        }

                                        dealMaxAndMinPace(startAgainPace);
                                    }

                                } else {
                                    int oneKmDataPace = Utils.getCurrentPace(mKmCurrentCount, mKmMile);
                                    if (TextUtils.isEmpty(arrKmPace)) {
                                        arrKmPace += oneKmDataPace;
                                    } else {
                                        arrKmPace += "," + oneKmDataPace;
                                    }

                                    dealMaxAndMinPace(oneKmDataPace);
                                }

                                mKmMile = mKmMile % 1000;
                                mKmCurrentCount = 0;

                                speakMileVoice();
                            }
                        }
                    }

                    // Carries the displayed coordinates and the running totals to the UI on every
                    // fix while running, including the first fix and the first one after a resume.
                    Bundle bundle = new Bundle();
                    bundle.putDouble("sportService_latitude_gps", currentLatitude);
                    bundle.putDouble("sportService_longitude_gps", currentLongitude);
                    bundle.putDouble("sportService_speed", mCurrentSpeed);
                    bundle.putDouble("sportService_mile", mMile);
                    bundle.putDouble("sportService_calorie", mCalorie);
                    bundle.putString("sportService_pace", Utils.getCurrentPace(mCurrentPace));
                    bundle.putInt("sportService_pace_seconds", mCurrentPace);

                    EventBus.getDefault().post(new MessageEvent("ZORDAI.gps", bundle));
                }
            }
        }
    }


    /**
     * Same flow as dealSport, for fused-location fixes, which are WGS-84. Inside China the
     * TransformUtil offset is added to both the local values and the Location object first. A
     * Geocoder lookup runs on every fix and sets city and district when it returns an address.
     */
    private void dealSportGoogle(Location aMapLocation) {
        long gpsTime = aMapLocation.getTime() / 1000;
        double currentLatitude = aMapLocation.getLatitude();
        double currentLongitude = aMapLocation.getLongitude();
        if (!TransformUtil.outOfChina(currentLatitude, currentLongitude)) {
            double[] doubles = TransformUtil.delta(currentLatitude, currentLongitude);
            currentLatitude = currentLatitude + doubles[0];
            currentLongitude = currentLongitude + doubles[1];
            aMapLocation.setLatitude(currentLatitude);
            aMapLocation.setLongitude(currentLongitude);
        }

        mCurrentAltitude = aMapLocation.getAltitude();
        if (mCurrentAltitude > mMaxAltitude) {
            mMaxAltitude = mCurrentAltitude;
            mMaxAltitudeIndex = (int) (sportTimeCount / 60);
        }
        float currentSpeed = aMapLocation.getSpeed();    //获取速度

        List<Address> addresses = getAddress(aMapLocation);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            city = address.getLocality();
            district = address.getSubLocality();
        }
        long locationTime = aMapLocation.getTime();
        float accuracy = aMapLocation.getAccuracy();

        if (isStart) {
            if (!isPause) {
                if (currentLatitude != 0 || currentLongitude != 0) {
                    LogUtil.e(TAG, "lat = " + currentLatitude + " ; lng =" + currentLongitude + " ; speed =" + currentSpeed + " ; locationTime =" + locationTime);
                    LogUtil.e(TAG, "mMile = " + mMile + " ; calorie = " + mCalorie + " ; accuracy = " + accuracy);
                    com.google.android.gms.maps.model.LatLng googleLatLng = new com.google.android.gms.maps.model.LatLng(currentLatitude, currentLongitude);
                    double[] wgs84 = GPSCorrect.gcj02_To_Gps84(currentLatitude, currentLongitude);
                    double wgsLat = wgs84[0];
                    double wgsLng = wgs84[1];
                    if (googlePoints.size() == 0) {
                        googlePoints.add(googleLatLng);
                        if (TextUtils.isEmpty(arrSportLatLng)) {
                            arrSportLatLng += gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                        } else {
                            arrSportLatLng += "," + gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                        }
                        EventBus.getDefault().post(new MessageEvent("ZORDAI.first_gps", googleLatLng));
                    } else {
                        if (isStopStart) {
                            //暂停后，第一次添加点
                            isStopStart = false;
                            googlePoints.add(googleLatLng);
                        } else {
                            double latLngDistance = 0.0;
                            // Unlike the AMap path, this tests for non-zero rather than positive
                            // coordinates, so points with negative latitude or longitude are still
                            // measured.
                            if (googlePoints.get(googlePoints.size() - 1).latitude != 0 && googlePoints.get(googlePoints.size() - 1).longitude != 0) {
                                latLngDistance = getGoogleDistance(googlePoints.get(googlePoints.size() - 1), googleLatLng);
                            }
                            LogUtil.e(TAG, "last lat = " + googlePoints.get(googlePoints.size() - 1).latitude + " ; lng = " + googlePoints.get(googlePoints.size() - 1).longitude);
                            LogUtil.e(TAG, "latLng distance = " + latLngDistance);

                            // 速度为0时不进行操作
                            if (currentSpeed <= 0) {
                                return;
                            }

                            if (latLngDistance < 10) {
                                return;
                            }

                            if (latLngDistance > 100000.0) {
                                return;
                            }

                            googlePoints.add(googleLatLng);

                            mMile += latLngDistance;
                            mMile = Utils.decimalTo2(mMile, 2);                   //总里程
                            mCurrentPace = Utils.getCurrentPace(sportTimeCount, mMile);             //当前配速
                            mCurrentSpeed = Utils.getSpeed(mMile, (int) sportTimeCount);             //当前速度
                            mCalorie = getCalories(mCurrentSpeed, (int) sportTimeCount);                //总卡路里
                            double mile = Utils.decimalTo2(mKmMile + latLngDistance, 2);
                            mKmMile = mile;
                            mCurrentCadence = (int) (mAllStepCount / (sportTimeCount * 1.0 / 60));      // 实时步频（1分钟走了多少步）
                            mCurrentStride = mAllStepCount == 0 ? 0 : (int) Math.round(mMile * 100 / mAllStepCount);        //当前步长
                            if (TextUtils.isEmpty(arrSportLatLng)) {
                                arrSportLatLng += gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                            } else {
                                arrSportLatLng += "," + gpsTime + "|" + mCurrentAltitude + "|" + wgsLat + "|" + wgsLng;
                            }


                            //最大速度
                            if (currentSpeed * 3.6 > mMaxSpeed) {
                                mMaxSpeed = currentSpeed * 3.6;
                                mMaxSpeedIndex = (int) sportTimeCount / 60;
                            }
                            if (mCurrentSpeed > mMaxSpeed) {
                                mMaxSpeed = mCurrentSpeed;
                                mMaxSpeedIndex = (int) sportTimeCount / 60;
                            }

                            if (mKmMile >= 1000) {
                                if (mKmMile > 2000) {
                                    int startAgainPace = 0;
                                    int startAgainNumber = (int) (mKmMile / 1000);
                                    for (int i = 0; i < startAgainNumber; i++) {
                                        startAgainPace = Utils.getCurrentPace(mKmCurrentCount / 2, 1000);
                                        if (TextUtils.isEmpty(arrKmPace)) {
                                            arrKmPace += startAgainPace;
                                        } else {
                                            arrKmPace += "," + startAgainPace;
                                        }

                                        dealMaxAndMinPace(startAgainPace);
                                    }

                                } else {
                                    int oneKmDataPace = Utils.getCurrentPace(mKmCurrentCount, mKmMile);
                                    if (TextUtils.isEmpty(arrKmPace)) {
                                        arrKmPace += oneKmDataPace;
                                    } else {
                                        arrKmPace += "," + oneKmDataPace;
                                    }

                                    dealMaxAndMinPace(oneKmDataPace);
                                }

                                mKmMile = mKmMile % 1000;
                                mKmCurrentCount = 0;

                                speakMileVoice();
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putDouble("sportService_latitude_gps", currentLatitude);
                    bundle.putDouble("sportService_longitude_gps", currentLongitude);
                    bundle.putDouble("sportService_speed", mCurrentSpeed);
                    bundle.putDouble("sportService_mile", mMile);
                    bundle.putDouble("sportService_calorie", mCalorie);
                    bundle.putString("sportService_pace", Utils.getCurrentPace(mCurrentPace));
                    bundle.putInt("sportService_pace_seconds", mCurrentPace);

                    EventBus.getDefault().post(new MessageEvent("ZORDAI.gps", bundle));
                }
            }
        }
    }

    /**
     * Great-circle distance in metres by the spherical law of cosines with a 6371 km radius.
     * Math.min caps rounding noise above 1.0, which would make acos return NaN. Example: a 0.001°
     * latitude change gives about 111 m.
     */
    public double getGoogleDistance(com.google.android.gms.maps.model.LatLng start, com.google.android.gms.maps.model.LatLng end) {
        final double EARTH_RADIUS = 6371.00; //平均半径
        double lat1 = (start.latitude * (Math.PI / 180.0));
        double lat2 = (end.latitude * (Math.PI / 180.0));
        double lon1 = (start.longitude * (Math.PI / 180.0));
        double lon2 = (end.longitude * (Math.PI / 180.0));
        double distance = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))) * EARTH_RADIUS;
        distance = distance * 1000;
        return distance;
    }


    /**
     * Asks the Geocoder for at most one address. Returns null for a null location or when the
     * lookup throws; a null list from the Geocoder is passed through as it is.
     */
    private List<Address> getAddress(Location location) {
        try {
            if (location != null) {
                Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
                List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null) {
                    Log.i(TAG, "getAddress result=" + addresses.toString());
                } else {
                    Log.i(TAG, "getAddress result = null");
                }
                return addresses;
            } else {
                Log.i(TAG, "getAddress location = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Called on every active second but only acts once 60 active seconds have built up since the
     * last roll-over. It appends one entry to each per-minute list, updates the stride extremes
     * and averages, and then moves the minute baselines to the current totals.
     */
    private void dealBufAndBuPData() {
        if (mMinuteCurrentCount >= 60) {


            // The minute entry is stamped with wall-clock seconds at the roll-over, not with
            // session time.
            long timeSecond = System.currentTimeMillis() / 1000;
            int stepTemp = mAllStepCount - mMinuteStep;
            double mileTemp = mMile - mMinuteMile;
            LogUtil.d(TAG, "stepTemp = " + stepTemp + " ;mileTemp = " + mileTemp);

            if (TextUtils.isEmpty(arrStep)) {
                arrStep += timeSecond + "|" + stepTemp + "|" + mileTemp;
            } else {
                arrStep += "," + timeSecond + "|" + stepTemp + "|" + mileTemp;
            }


            if (TextUtils.isEmpty(arrCadence)) {
                arrCadence += stepTemp;                                 // 每1分钟步频集合
            } else {
                arrCadence += "," + stepTemp;
            }

            // Metres per step over the minute, stored in cm. Example: 120 m over 150 steps gives
            // 0.8 m, so 80. With zero steps the division yields NaN or infinity, which is replaced
            // by 0.
            double aDouble = mileTemp / stepTemp;
            double stride;
            if (Double.isInfinite(aDouble) || Double.isNaN(aDouble)) {
                aDouble = 0.0;
            }

            stride = aDouble * 100;//转为cm;
            int strideTemp = (int) Math.round(stride);

            boolean strideFlag = false;
            if (TextUtils.isEmpty(arrStride)) {
                strideFlag = true;
                arrStride += strideTemp;                             // 每1分钟步长集合
            } else {
                arrStride += "," + strideTemp;
            }

            if (maxStride < strideTemp)
                maxStride = strideTemp;

            if (strideFlag) {
                minStride = strideTemp;
            } else if (minStride > strideTemp) {
                minStride = strideTemp;
            }

            int intStride = (int) Math.round(stride);

            dealAvgBufAndBup(intStride, stepTemp);

            // In free mode the minute's calories come from that minute's distance and duration.
            // Otherwise mMinCalorie still holds the session total at the previous roll-over (see
            // below), so the difference is this minute's share.
            if (sportMode == 3) {
                mMinCalorie = getCalories(Utils.getSpeed(mileTemp, mMinuteCurrentCount), mMinuteCurrentCount);
                mMinCalorie = Utils.decimalTo2(mMinCalorie, 2);
            } else {
                mMinCalorie = mCalorie - mMinCalorie;
            }

            if (TextUtils.isEmpty(arrMinCalorie)) {
                arrMinCalorie += mMinCalorie;                        // 每1分钟卡路里集合
            } else {
                arrMinCalorie += "," + mMinCalorie;
            }


            if (TextUtils.isEmpty(arrAltitude)) {
                arrAltitude += mCurrentAltitude;                        // 每1分钟海拔集合
            } else {
                arrAltitude += "," + mCurrentAltitude;
            }

            //速度集合
            double speed = Utils.getSpeed(mileTemp, mMinuteCurrentCount);
            if (speed > mMaxSpeed) {
                mMaxSpeed = speed;
                mMaxSpeedIndex = (int) sportTimeCount / 60;
            }
            if (TextUtils.isEmpty(arrKmSpeed)) {
                arrKmSpeed += speed;
            } else {
                arrKmSpeed += "," + speed;
            }

            // mMinCalorie switches from this minute's value back to the running total, which is
            // the baseline for the next minute's difference.
            mMinuteStep = mAllStepCount;
            mMinuteMile = mMile;
            mMinCalorie = mCalorie;
            mMinuteCurrentCount = 0;// 重置每分钟基准值
        }
    }

    /**
     * Keeps a running sum and count of the kilometre paces. The first entry sets the fastest,
     * slowest and average values; later ones update the extremes and take an integer average.
     * Example: 300 and 331 s give 631 / 2 = 315.
     */
    private void dealMaxAndMinPace(int curMinPace) {
        mSumPace += curMinPace;
        arrKmPaceLength += 1;
        if (arrKmPaceLength == 1) {
            mMaxPace = curMinPace;
            mMinPace = curMinPace;
            mAvgPace = curMinPace;
        } else {
            // 配速秒数越小越快：mMaxPace 保存最小秒数，mMinPace 保存最大秒数
            if (mMaxPace > curMinPace) {
                mMaxPace = curMinPace;
            }
            if (mMinPace < curMinPace) {
                mMinPace = curMinPace;
            }
            mAvgPace = mSumPace / arrKmPaceLength;
        }
    }

    /**
     * Running integer averages of per-minute stride and steps. Example: strides 80 and 85 give 165
     * / 2 = 82; the remainder is dropped.
     */
    private void dealAvgBufAndBup(int curStride, int curCadence) {
        mSumCadence += curCadence;
        mSumStride += curStride;
        arrCadenceLength += 1;
        arrStrideLength += 1;

        mAvgCadence = mSumCadence / arrCadenceLength;
        mAvgStride = mSumStride / arrStrideLength;
    }


    /**
     * 计算卡路里
     *
     * @param speed 速度
     * @param time  秒
     * @return 卡路里
     */
    private double getCalories(double speed, int time) {
        // Converts km/h to m/min (speed / 3.6 × 60), takes 0.1 of it plus 3.5 as oxygen cost,
        // divides by 3.5 to get METs and multiplies by 1.05 × weight × hours. Example: 10 km/h, 60
        // kg, 3600 s gives about 363. Only an infinite result is turned into 0.
        double calories = ((speed / 3.6d * 60 * 0.1 + 3.5) / 3.5) * 1.05 * UserOperationManager.get().getWeight() * (time / 3600.0);
        return Double.isInfinite(calories) ? 0 : calories;
    }

    //==================================================GPS end=========================================================

    //========================延时任务 start==================================================
    class PauseTask extends TimerTask {
        @Override
        public void run() {
            if (isPause)
                pauseTimeCount = pauseTimeCount + 1;
        }
    }

    /**
     * The Timer's own thread only posts each tick to the main thread, which also delivers sensor,
     * location and EventBus callbacks, so the shared fields are read and written on one thread.
     * While paused, no counter advances and no minute or kilometre data is produced.
     */
    class TimeCountTask extends TimerTask {
        public void run() {
            mMainHandler.post(this::countSecond);
        }

        /**
         * Moves the kilometre, minute and session clocks forward together, so the minute roll-over
         * and the kilometre pace are based on the same active seconds.
         */
        private void countSecond() {
            // A tick posted just before stop runs after it and must not write the deleted snapshot again.
            if (isStart && !isPause) {
                mKmCurrentCount += 1;
                mMinuteCurrentCount = mMinuteCurrentCount + 1;
                sportTimeCount = sportTimeCount + 1;
                dealBufAndBuPData();

                Bundle bundle = new Bundle();
                bundle.putLong("sportService_count", sportTimeCount);
                bundle.putInt("sportService_step", mAllStepCount);
                bundle.putDouble("sportService_altitude", mCurrentAltitude);
                EventBus.getDefault().post(new MessageEvent("ZORDAI.time", bundle));

                long temp = sportTimeCount % 10;

                // The snapshot is written when the active second count is a multiple of 5 (5, 10,
                // 15 …), so a restart loses at most a few seconds of data.
                if (sportTimeCount % 5 == 0) {
                    saveTemporarilyData();//存储GPS运动数据,以保证防止App被杀掉
                }
            }
        }
    }
    //========================延时任务 end====================================================


    // 开始运动
    public void startSport() {
        Log.i(TAG, "startSport");
        isStart = true;
        isPause = false;
        mStartSportTimeStamp = System.currentTimeMillis() / 1000;

        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
        }
        if (mTimerCountTask == null) {
            mTimerCountTask = new TimeCountTask();
        } else {
            mTimerCountTask.cancel();
            mTimerCountTask = new TimeCountTask();
        }
        mTimer.schedule(mTimerCountTask, 0, 1000);

        if (mPauseTimer == null) {
            mPauseTimer = new Timer();
        } else {
            mPauseTimer.cancel();
            mPauseTimer = new Timer();
        }
        if (mPauseTask == null) {
            mPauseTask = new PauseTask();
        } else {
            mPauseTask.cancel();
            mPauseTask = new PauseTask();
        }
        mPauseTimer.schedule(mPauseTask, 0, 1000);
    }

    /**
     * Cancels the timer thread and the task, then drops both references so that startSport builds
     * new ones.
     */
    private void stopTimerCount() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerCountTask != null) {
            mTimerCountTask.cancel();
            mTimerCountTask = null;
        }
    }

    /**
     * Same teardown for the pause timer.
     */
    private void stopPauseTimer() {
        if (mPauseTimer != null) {
            mPauseTimer.cancel();
            mPauseTimer = null;
        }
        if (mPauseTask != null) {
            mPauseTask.cancel();
            mPauseTask = null;
        }
    }

    /**
     * 临时保存运动数据到文件
     */
    private void saveTemporarilyData() {
        if (gpsBean == null) {
            gpsBean = new TemporarilyGpsBean();
        }

        gpsBean.setAltitude(mCurrentAltitude);
        gpsBean.setmMile(mMile);
        gpsBean.setCalorie(mCalorie);
        gpsBean.setmKmMile(mKmMile);
        gpsBean.setSportTimeCount(sportTimeCount);
        gpsBean.setPauceTimeCount(pauseTimeCount);
        gpsBean.setmCurrentPace(mCurrentPace);
        gpsBean.setmMinPace(mMinPace);
        gpsBean.setmAvgPace(mAvgPace);
        gpsBean.setmMaxPace(mMaxPace);
        gpsBean.setmSumCadence(mSumCadence);
        gpsBean.setmSumPace(mSumPace);
        gpsBean.setmSumStride(mSumStride);
        gpsBean.setArrCadenceLength(arrCadenceLength);
        gpsBean.setArrKmPaceLength(arrKmPaceLength);
        gpsBean.setArrStrideLength(arrStrideLength);

        gpsBean.setmAvgCadence(mAvgCadence);
        gpsBean.setmAvgStride(mAvgStride);

        gpsBean.setmCurrentSpeed(mCurrentSpeed);
        gpsBean.setArrKmPace(arrKmPace);
        gpsBean.setArrKmSpeed(arrKmSpeed);
        gpsBean.setArrcadence(arrCadence);
        gpsBean.setArraltitude(arrAltitude);
        gpsBean.setArrstride(arrStride);
        gpsBean.setArrMinCalorie(arrMinCalorie);
        gpsBean.setArrSportLatLng(arrSportLatLng);
        gpsBean.setArrStep(arrStep);
        gpsBean.setSportMode(sportMode);
        gpsBean.setDeviceType(deviceType);
        gpsBean.setmKmCurrentCount(mKmCurrentCount);
        gpsBean.setmMinuteCurrentCount(mMinuteCurrentCount);
        gpsBean.setmMinuteMile(mMinuteMile);
        gpsBean.setmMinuteStep(mMinuteStep);
        gpsBean.setCity(city);
        gpsBean.setProvince(district);
        gpsBean.setFirstStep(isFirstStep);
        gpsBean.setPreviousStep(previousStep);
        gpsBean.setmAllStepCount(mAllStepCount);
        gpsBean.setmLastStep(mLastStep);
        gpsBean.setmMaxAltitude(mMaxAltitude);
        gpsBean.setmMaxAltitudeIndex(mMaxAltitudeIndex);
        gpsBean.setmMaxSpeed(mMaxSpeed);
        gpsBean.setmMaxSpeedIndex(mMaxSpeedIndex);
        gpsBean.setFirstPoint(isFirstPoint);
        gpsBean.setPauseNumber(pauseNumber);
        gpsBean.setmCurrentStride(mCurrentStride);
        gpsBean.setmCurrentCadence(mCurrentCadence);
        gpsBean.setMaxStride(maxStride);
        gpsBean.setMinStride(minStride);

        gpsBean.setmGoalType(mGoalType);
        gpsBean.setmGoalValue(mGoalValue);
        SPUtils.put(mContext, "sport_save_temporarily", true);
        if (mPresenter != null) {
            mPresenter.saveTempGpsData(saveFile, new Gson().toJson(gpsBean));
        }
    }

    /**
     * 运动保存------》保存到实体数据库
     */
    private void saveSportData() {
        SportDetailData sportDetailData = new SportDetailData();
        int sportId = UserOperationManager.get().getUid();
        sportDetailData.setMid(sportId);
        String mac = UserOperationManager.get().getMac();
        sportDetailData.setMac(mac);
        sportDetailData.setSportTimes(mStartSportTimeStamp);
        String sportDate = DateUtils.millis2Time(mStartSportTimeStamp, "yyyy-MM-dd HH:mm:ss");
        sportDetailData.setDateTimes(sportDate);
        sportDetailData.setStepNumber(mAllStepCount);
        sportDetailData.setCalorie(mCalorie);
        sportDetailData.setDistance(mMile);
        if (!TextUtils.isEmpty(arrKmSpeed)) {
            // Replacement happens only when the index is below the last position. Example: with 5
            // entries, index 2 is overwritten and index 4 is left as it is. A single value is
            // replaced only when it is below the maximum.
            if (arrKmSpeed.contains(",")) {
                String[] split = arrKmSpeed.split(",");
                if (mMaxSpeedIndex < split.length - 1) {
                    split[mMaxSpeedIndex] = mMaxSpeed + "";
                }
                arrKmSpeed = "";
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        arrKmSpeed += split[i];
                    } else {
                        arrKmSpeed += "," + split[i];
                    }
                }
            } else {
                try {
                    double v = Double.parseDouble(arrKmSpeed);
                    if (v < mMaxSpeed) {
                        arrKmSpeed = mMaxSpeed + "";
                    }
                } catch (Exception e) {
                    // 做好异常处理
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(arrAltitude)) {
            if (arrAltitude.contains(",")) {
                String[] split = arrAltitude.split(",");
                if (mMaxAltitudeIndex < split.length - 1) {
                    split[mMaxAltitudeIndex] = mMaxAltitude + "";
                }
                arrAltitude = "";
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        arrAltitude += split[i];
                    } else {
                        arrAltitude += "," + split[i];
                    }
                }
            } else {
                try {
                    double v = Double.parseDouble(arrAltitude);
                    if (v < mMaxAltitude) {
                        arrAltitude = mMaxAltitude + "";
                    }
                } catch (Exception e) {
                    // 做好异常处理
                    e.printStackTrace();
                }
            }
        }
        sportDetailData.setSpeedDetails(arrKmSpeed);                                       //速度集合
        sportDetailData.setSportTrajectoryDetails(arrSportLatLng);                            //运动轨迹
        sportDetailData.setPaceDetails(arrKmPace);

        sportDetailData.setPace(mCurrentPace);                             //配速
        sportDetailData.setSpeed(mCurrentSpeed);                           //速度

        sportDetailData.setSportType(sportMode);                            //运动类型
        sportDetailData.setDeviceType(deviceType);                          //设备类型
        sportDetailData.setCalorieDetails(arrMinCalorie);                             //卡路里集合
        sportDetailData.setStrideDetails(arrStride);                                       //步长集合
        sportDetailData.setDuration((int) sportTimeCount);                                             //运动时长
        sportDetailData.setAltitudeDetails(arrAltitude);                              //海拔集合
        sportDetailData.setStepFrequencyDetails(arrCadence);                             //每分钟步频集合
        sportDetailData.setStepDetail(arrStep);                     //每分钟步数数据集合


        sportDetailData.setCadence(mCurrentCadence);                           //实时步频
        sportDetailData.setStride(mCurrentStride);                              //实时步长
        sportDetailData.setAltitude((int) mCurrentAltitude);                                //当前海拔
        sportDetailData.setPauseNumber((int) pauseTimeCount);                                      //暂停时长
        sportDetailData.setPauseNumber(pauseNumber);                                       //暂停次数
        sportDetailData.setHeart(0);                             //心率
        sportDetailData.setMaxStride(maxStride);                             //最大步长
        sportDetailData.setMinStride(minStride);                             //最小步长

        sportDetailData.setSportIcon("");                             //运动图标
        sportDetailData.setSportIconUrl("");                             //运动背景url

        // Without a presenter no record is stored and the service stops at once.
        if (mPresenter != null) {
            mPresenter.saveSportData(sportDetailData);
        } else {
            // 冗余服务停止
            stopSportService();
            stopSelf();
        }
    }


    /**
     * Clears the main counters and flags, sets the saved-session preferences back to their
     * defaults, deletes the snapshot, stops both timers, unregisters sensors, location and the
     * screen receiver, and leaves the foreground state. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so this runs once per
     * onCreate.
     */
    private void stopSportService() {
        isFirstStep = true;
        mKmCurrentCount = 0;
        mKmMile = 0;
        isStart = false;
        mCalorie = 0;
        mMile = 0;
        sportTimeCount = 0;

        arrCadence = "";
        arrAltitude = "";
        points.clear();
        SPUtils.put(mContext, "sport_save_temporarily", false);
        SPUtils.put(mContext, "sport_save_type", 2);
        SPUtils.put(mContext, "sport_save_goal_type", 1000);
        SPUtils.put(mContext, "sport_save_goal_value", "");

        if (FileUtils.isFileExists(saveFile)) {
            FileUtils.deleteFile(saveFile);
        }
        stopPauseTimer();
        stopTimerCount();

        // Sensors are only unregistered when at least one was found; otherwise mSensorManager may
        // not have been used.
        if (mStepDetector != null || detectorSensor != null || mSensorAccelerometer != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mAMapLocationClient != null)
            mAMapLocationClient.stopLocation();

        if (fusedLocationProviderClient != null && locationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        unregisterReceiver(mBroadcastReceiver);
        stopForeground(true);
        if (mLocationManager != null) {
            mLocationManager.removeGpsStatusListener(statusListener);
            LogUtil.i(TAG, "locationManager.removeGpsStatusListener.");
        }
    }

    //============================================================================================
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        // 亮屏时重新注册计步传感器 TYPE_STEP_COUNTER
                        mStepDetector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                        mSensorManager.registerListener(SportService.this, mStepDetector, SensorManager.SENSOR_DELAY_NORMAL);
                    } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    }
                }
            }
        }
    };

    /**
     * Counts satellites with a non-zero signal-to-noise ratio into sateNum, stopping once the
     * count passes the reported maximum. It returns early without fine-location permission.
     */
    private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GpsStatus gpsStatus = mLocationManager.getGpsStatus(null); //取当前状态
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS && gpsStatus != null) {
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                int count = 0;

                while (iters.hasNext() && count <= maxSatellites) {
                    if (iters.next().getSnr() != 0) {
                        count++;
                    }
                }
                sateNum = count;
            }
        }
    };

    /**
     * Passes the given phrases as one list to the shared speaker; an empty or null call speaks
     * nothing.
     */
    private void speakVoice(String... strings) {
        if (strings == null || strings.length <= 0)
            return;
        List<String> voiceList = new ArrayList(Arrays.asList(strings));
        VoiceSpeaker.getInstance().speak(voiceList);
    }

    /**
     * Builds the kilometre announcement as spoken tokens: sport name, distance in km to one
     * decimal, current pace, then the active time. Example: 2000 m gives "2.0", split into "2" and
     * "0", so "2 点 0 公里" is spoken.
     */
    private void speakMileVoice() {
        List<String> voiceList = new ArrayList<>();
        voiceList.add("已经");
        switch (sportMode) {
            case 1:
                voiceList.add("健走");
                break;
            case 2:
                voiceList.add("跑步");
                break;
            case 3:
                voiceList.add("跑步");
                break;
            case 4:
                voiceList.add("爬山");
                break;
            case 11:
                voiceList.add("骑行");
                break;
            default:
                voiceList.add("跑步");
                break;
        }
        String mileStr = Utils.decimalTo2(mMile / 1000, 1) + "";
        String[] mile = mileStr.split("\\.");
        if (Integer.parseInt(mile[1]) > 0 || (Integer.parseInt(mile[0]) <= 0 && Integer.parseInt(mile[1]) > 0) || Integer.parseInt(mile[0]) > 0) {
            voiceList.add(mile[0]);
        }
        if (Integer.parseInt(mile[1]) > 0 || (Integer.parseInt(mile[0]) > 0 && Integer.parseInt(mile[1]) == 0)) {
            voiceList.add("点");
            voiceList.add(mile[1]);
        }
        voiceList.add("公里");
        voiceList.add("配速");
        // The formatted pace must split on an apostrophe into at least two integer parts. Minutes
        // are spoken only between 1 and 60, and seconds only when they are at most 60 and the
        // minutes are positive.
        String[] Pace = Utils.getCurrentPace(mCurrentPace).split("'");
        if (Integer.parseInt(Pace[0]) <= 60 && Integer.parseInt(Pace[0]) > 0) {
            voiceList.add(Pace[0]);
            voiceList.add("分");
        }
        if (Integer.parseInt(Pace[1]) <= 60 && Integer.parseInt(Pace[0]) > 0) {
            voiceList.add(Pace[1]);
            voiceList.add("秒");
        }

        // Splits active seconds into hours, minutes and seconds. Example: 3725 s gives 1 h, 2 min,
        // 5 s. A zero minute is still spoken when hours are non-zero, while zero seconds are left
        // out.
        long temp = sportTimeCount;
        int second = (int) (temp % 60);//~~用时的秒

        int min = (int) (temp / 60);//分钟
        int houres = min / 60;//小时
        int minute = min % 60;
        if (houres != 0 || minute != 0 || second != 0) {
            voiceList.add("用时");
            if (houres != 0) {
                voiceList.add(houres + "");
                voiceList.add("小时");
            }
            if (minute != 0) {
                voiceList.add(minute + "");
                voiceList.add("分");
            } else if (houres != 0) {
                voiceList.add(minute + "");
                voiceList.add("分");
            }
            if (second != 0) {
                voiceList.add(second + "");
                voiceList.add("秒");
            }
        }
        VoiceSpeaker.getInstance().speak(voiceList);
    }

}
