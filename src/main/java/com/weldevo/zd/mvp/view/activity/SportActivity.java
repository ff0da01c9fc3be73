/*
 * Runs the live workout screen. It reads the sport type and goal from the Intent and starts
 * SportService. After that, its main work is in onMessageEvent: EventBus messages from the service
 * update the distance, pace, calorie, speed and time labels and extend the route on whichever map
 * is shown, AMap or Google. Route points are kept in gdPoints or googlePoints and mirrored into
 * that map's polyline options. Press-and-hold buttons pause, continue, stop and unlock; they post
 * control messages to the service and, for watch-synced types, send Bluetooth commands. The Back
 * key is swallowed, so the stop dialog and the save-result messages are the only ways out.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.weldevo.zd.R;
import com.weldevo.zd.base.AppManager;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.sport.TemporarilyGpsBean;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.SportServiceContract;
import com.weldevo.zd.mvp.presenter.SportServicePresenter;
import com.weldevo.zd.mvp.view.service.SportService;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.FileUtils;
import com.weldevo.zd.tool.GPSCorrect;
import com.weldevo.zd.tool.LocationOrientationListener;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.TransformUtil;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.WindowUtils;
import com.weldevo.zd.widgets.RoundAnimationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter is used only to restore a cached route. Its save callbacks are empty, because save
 * results arrive as "ZORDAI.db_save_success" or "ZORDAI.db_save_fail" messages. OnMapReadyCallback
 * supplies mGoogleMap asynchronously.
 */
public class SportActivity extends BaseBluetoothDataActivity<SportServiceContract.ISportServicePresenter> implements
        SportServiceContract.ISportServiceView, OnMapReadyCallback {
    private static final String TAG = "SportActivity";
    private TextView mDistanceTv;   //公里
    private TextView mCalorieTv;    //千卡
    private TextView mTimeTv; //用时
    private TextView mPaceTv;   //配速
    private TextView mSpeedTv;  //速度
    private ImageView mSportLockIv; //锁屏
    private RoundAnimationView mSportEndAnimationView;
    private RoundAnimationView mSportPauseAnimationView;
    private RoundAnimationView mSportStartAnimationView;
    private RoundAnimationView mSportLockAnimationView;
    private LinearLayout mSportPauseLayout, mSportStartLayout, mSportLockLayout, mSportEndLayout;
    private TextView mSportPauseTv, mSportStartTv, mSportLockTv, mSportEndTv;
    private ImageView mSportMapIv;
    /**
     * Sport type, 2 by default. initData maps 1 to 5 to labels, and any other value gets the
     * generic run label. Type 1 gets no map or GPS listener. Only types 2, 3 and 5 are synced to
     * the watch (see isWatchGpsSport).
     */
    private int mType = 2;
    /**
     * Read from the Intent in initData and passed unchanged to SportService with mGoalValue. This
     * class does not interpret either value.
     */
    private int mGoalType = 1000;  //运动目标类型
    private String mGoalValue = "";  //运动目标类型的值
    private TextView mMapDistanceTv, mMapTimeTv;
    /**
     * Route in AMap coordinates. It only grows while AMap is the displayed map, and googlePoints
     * only while Google is. Switching maps does not copy points from one list to the other.
     */
    private ArrayList<LatLng> gdPoints = new ArrayList<>();
    private ArrayList<com.google.android.gms.maps.model.LatLng> googlePoints = new ArrayList<>();

    private LocationOrientationListener mLocationOrientationListener;

    /**
     * Elapsed seconds from the last "ZORDAI.time" message. It is sent to the watch when the sport
     * resumes and when the watch asks to sync.
     */
    private int mSportTime;
    private TextView mSportType;//运动类型
    private ImageView mGpsIv1, mGpsIv2, mGpsIv3;
    private TextView mGpsDescTv;
    /**
     * Set to true by the pause hold and to false by the continue hold. onViewUnLock uses it to
     * choose which buttons to restore, and the sync reply sends it as 1 or 0.
     */
    private boolean isPause;//运动是否暂停 只有正常运动的暂停，才发送通知给手表，即锁屏不会
    /**
     * Horizontal slide, in pixels, for the continue and end buttons when paused. It stays 100
     * until onWindowFocusChanged computes it from the pause button width.
     */
    private int moveWight = 100;
    /**
     * Cumulative distance in metres from the latest "ZORDAI.gps" bundle. The labels divide it by
     * 1000, and onSportStop offers to discard the workout while it is below 10.
     */
    private double mile;
    /**
     * Only the AMap satellite toggle flips this value between 0 and 1. The Google map type is
     * never changed.
     */
    private int sportMapType = 0;//0:普通地图，1，卫星地图

    private ConstraintLayout mSportMapLayout, mSportDataLayout;

    private LocationManager mLocationManager;

    private RelativeLayout rl_amap;

    private RelativeLayout rl_google;

    private MapView mMapView;
    /**
     * 高德地图对象
     */
    private AMap aMap;

    /**
     * 绘制路线画线覆盖物
     */
    private PolylineOptions mGDLineOptions;

    /**
     * 绘制路线划线覆盖物
     */
    private com.google.android.gms.maps.model.PolylineOptions mGoogleLineOptions;

    private Marker mGoogleLocationMarker;

    private Marker mGoogleStartMarker;

    /**
     * 谷歌地图的路线
     */
    private Polyline mGooglePolyline;

    /**
     * 谷歌地图对象
     */
    private GoogleMap mGoogleMap;

    /**
     * Current-position marker on AMap. The orientation listener rotates it. The Google position
     * marker gets no rotation.
     */
    private com.amap.api.maps.model.Marker mLocationMarker;

    /**
     * 当地图为高德地图，可做直线移动
     */
    private com.amap.api.maps.model.Polyline mPolyline;

    /**
     * 绘制起点标记
     */
    private com.amap.api.maps.model.Marker mStartMarker;

    /**
     * google 地图 view
     */
    private View mGoogleMapView;
    /**
     * Which map is visible. setMapVisible writes it to SPUtils under "mapType", and initData reads
     * it back on the next start.
     */
    private boolean mIsAMapDisplay = true;

    /**
     * 是否支持谷歌play服务，如果可用，说明支持google地图
     */
    private boolean isSupportGoogle = false;

    private ImageView sport_detail_change_map;

    /**
     * The extra keys must match the ones initData reads, which are also forwarded to SportService.
     */
    public static void startSportActivity(Context context, int type, int goalType, String goalValue) {
        Intent intent = new Intent(context, SportActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("goalType", goalType);
        intent.putExtra("goalValue", goalValue);
        context.startActivity(intent);
    }

    /**
     * Binds views and click targets and adjusts top margins. Maps and data are set up later in
     * initData, which uses these fields.
     */
    @Override
    protected void initView() {
        super.initView();
        mDistanceTv = findViewById(R.id.sport_distance);
        mCalorieTv = findViewById(R.id.sport_calorie);
        mTimeTv = findViewById(R.id.sport_time);
        mPaceTv = findViewById(R.id.sport_pace);
        mSpeedTv = findViewById(R.id.sport_speed);

        rl_amap = findViewById(R.id.rl_amap);
        mMapView = findViewById(R.id.sport_mapView);
        mSportType = findViewById(R.id.sport_type);
        sport_detail_change_map = findViewById(R.id.sport_detail_change_map);

        mSportLockIv = findViewById(R.id.sport_lock_interface_iv);

        mSportEndAnimationView = findViewById(R.id.sport_end_iv);
        mSportPauseAnimationView = findViewById(R.id.sport_pause_iv);
        mSportStartAnimationView = findViewById(R.id.sport_start_iv);
        mSportLockAnimationView = findViewById(R.id.sport_lock_iv);
        mSportMapIv = findViewById(R.id.sport_map_iv);

        /**
         * 初始化按钮以及文字
         */
        mSportPauseLayout = findViewById(R.id.sport_pause_ll);
        mSportPauseTv = findViewById(R.id.sport_pause_tv);
        mSportStartLayout = findViewById(R.id.sport_continue_ll);
        mSportStartTv = findViewById(R.id.sport_continue_tv);
        mSportLockLayout = findViewById(R.id.sport_lock_ll);
        mSportLockTv = findViewById(R.id.sport_lock_tv);
        mSportEndLayout = findViewById(R.id.sport_end_ll);
        mSportEndTv = findViewById(R.id.sport_end_tv);

        mMapDistanceTv = findViewById(R.id.map_distance);
        mMapTimeTv = findViewById(R.id.map_time);

        mSportMapLayout = findViewById(R.id.sport_map_layout);
        mSportDataLayout = findViewById(R.id.sport_data_layout);

        /**
         * 初始化gps 信号视图
         */
        mGpsDescTv = findViewById(R.id.sport_map_gps_desc);
        mGpsIv1 = findViewById(R.id.sport_map_gps_imageView_1);
        mGpsIv2 = findViewById(R.id.sport_map_gps_imageView_2);
        mGpsIv3 = findViewById(R.id.sport_map_gps_imageView_3);

        rl_google = findViewById(R.id.rl_google);

        // Only the fragment's view is kept here. getMapAsync is called in changeToGoogleMap, so
        // mGoogleMap stays null until Google is chosen and onMapReady runs.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        if (mapFragment != null) {
            mGoogleMapView = mapFragment.getView();
        }

        mSportLockIv.setOnClickListener(this);
        mSportMapIv.setOnClickListener(this);
        findViewById(R.id.map_select_iv).setOnClickListener(this);
        findViewById(R.id.map_location_iv).setOnClickListener(this);
        findViewById(R.id.sport_change_map).setOnClickListener(this);
        findViewById(R.id.sport_detail_change_map).setOnClickListener(this);

        /*自适应上下边距*/
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams typeParams = (ViewGroup.MarginLayoutParams) mSportType.getLayoutParams();
        typeParams.topMargin = WindowUtils.dipToPx(mContext, 20) + statusBarHeight;

        ConstraintLayout mapLayout = findViewById(R.id.map_layout);
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) mapLayout.getLayoutParams();
        lParams.topMargin = statusBarHeight;

        /*初始化按住滚动条事件*/
        initAnimationView();
    }

    /**
     * The order matters. MapView.onCreate must receive the saved state before initMap calls
     * getMap. The map choice must be settled before any route point arrives. The cached route is
     * requested before the service starts.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
        String language = Utils.getLanguage();
        boolean isChinese;
        //系统默认语言
        if (language == null || language.equals("zh")) {
            isChinese = true;
        } else {
            isChinese = false;
        }

        isSupportGoogle = Utils.isGoogleServiceAvalibe(this);
        // A saved preference overrides the language default. Google is still replaced by AMap when
        // Play services are unavailable. Example: language "en" with no saved value gives Google
        // if available, otherwise AMap.
        mIsAMapDisplay = (boolean) SPUtils.get(mContext, "mapType", isChinese);
        if (!mIsAMapDisplay && !isSupportGoogle) {
            mIsAMapDisplay = true;
        }

        // The map switch button is made visible only here, so without Google services it keeps its
        // layout visibility.
        if (isSupportGoogle) {
            sport_detail_change_map.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 2);
            mGoalType = intent.getIntExtra("goalType", 1000);
            mGoalValue = intent.getStringExtra("goalValue");
        }
        LogUtil.i(TAG, "mType = " + mType);

        switch (mType) {
            case 1:
                mSportType.setText(getString(R.string.string_indoor_run));
                break;
            case 2:
                mSportType.setText(getString(R.string.string_outdoor_run));
                break;
            case 3:
                mSportType.setText(getString(R.string.string_walk));
                break;
            case 4:
                mSportType.setText(getString(R.string.string_climb));
                break;
            case 5:
                mSportType.setText(getString(R.string.string_cycling));
                break;
            default:
                mSportType.setText(getString(R.string.string_run));
                break;
        }
        // Only non-treadmill types get a map and the satellite listener. For type 1 the map button
        // is disabled and its icon swapped.
        if (mType != 1) {
            /*不是跑步机运动，则初始化地图视图和定位信息*/
            if (mIsAMapDisplay) {
                changeToAMap();
            } else {
                changeToGoogleMap();
            }
            initLocationGps();
        } else {
            /*跑步机运动，不支持地图*/
            mSportMapIv.setEnabled(false);
            mSportMapIv.setImageResource(R.mipmap.ic_sport_map_unable);
        }
        // Closes SportSelectActivity if AppManager still holds it.
        Activity activity = AppManager.getAppManager().getActivity(SportSelectActivity.class);

        if (activity != null) {
            activity.finish();
        }

        //刚运动开始，需要发送一条开始信息到手表
        if (BleProfileManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isWatchGpsSport()) {
            BleProfileManager.getInstance().getSendCommand().sendGpsSportStart(mType, 0, 0);
        }

        /*预运动时，是否需要获取缓存数据*/
        boolean saveTp = (boolean) SPUtils.get(mContext, "sport_save_temporarily", false);
        if (saveTp && mPresenter != null) {
            String tpPath = FileUtils.getFilePathPrefix(mContext, Environment.DIRECTORY_DOCUMENTS, "sport");
            FileUtils.createOrExistsDir(tpPath);
            File tempFile = new File(tpPath, "sportSave.txt");
            mPresenter.getTempGpsData(tempFile);
        }
        Intent mIntent = new Intent(this, SportService.class);
        mIntent.putExtra("type", mType);
        mIntent.putExtra("goalType", mGoalType);
        mIntent.putExtra("goalValue", mGoalValue);

        // API 26 and above requires startForegroundService for a service started in the
        // foreground. Older versions use startService.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(mIntent);
        } else {
            startService(mIntent);
        }
        mLocationOrientationListener = new LocationOrientationListener(mContext);
        // Rotates the AMap position marker by 360 minus the reported angle. For example, 90
        // becomes 270. Nothing happens until that marker exists.
        mLocationOrientationListener.setOnOrientationListener(angle -> {
            float rotateAngle = 360 - angle;
            if (mLocationMarker != null) {
                mLocationMarker.setRotateAngle(rotateAngle);
            }
        });
        Log.i(TAG, "outChina = " + TransformUtil.outOfChina(28.679601, 77.054633));
    }

    /**
     * The AMap MapView must receive each lifecycle call. The orientation listener starts here and
     * stops in onPause, so it only runs while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationOrientationListener != null) {
            mLocationOrientationListener.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mLocationOrientationListener != null) {
            mLocationOrientationListener.stop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Removes the satellite listener registered in initLocationGps and clears the manager, so the
     * listener's null check stops further updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocationManager != null) {
            mLocationManager.removeGpsStatusListener(statusListener);
            mLocationManager = null;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Half the pause button's width plus 15 dp. Focus is the first point at which the view has
        // a measured width.
        moveWight = mSportPauseAnimationView.getWidth() / 2 + WindowUtils.dipToPx(mContext, 15);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sport;
    }

    @Override
    protected SportServiceContract.ISportServicePresenter createPresenter() {
        return new SportServicePresenter(this);
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.sport_lock_interface_iv:  //锁屏界面
                onViewLock();
                break;
            // For type 1 the map layout is never shown, even though the click listener is
            // registered.
            case R.id.sport_map_iv: //地图界面

                if (mType != 1) {
                    mSportDataLayout.setVisibility(View.GONE);
                    mSportMapLayout.setVisibility(View.VISIBLE);
                    ImmersionBar.with(this)
                            .statusBarDarkFont(true)
                            .init();
                }
                break;
            case R.id.map_select_iv: //数据界面
                mSportMapLayout.setVisibility(View.GONE);
                mSportDataLayout.setVisibility(View.VISIBLE);
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .init();
                break;
            // Centres on the last point of the visible map's line options at zoom 18. It does
            // nothing when that map is not ready or the options hold no points.
            case R.id.map_location_iv: // 回到当前位置
                if (mIsAMapDisplay) {
                    if (mGDLineOptions != null && mGDLineOptions.getPoints() != null && mGDLineOptions.getPoints().size() > 0 && aMap != null) {
                        LatLng lastLatLng = mGDLineOptions.getPoints().get(mGDLineOptions.getPoints().size() - 1);
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 18));
                    }
                } else {
                    if (mGoogleLineOptions != null && mGoogleLineOptions.getPoints() != null && mGoogleLineOptions.getPoints().size() > 0 && mGoogleMap != null) {
                        com.google.android.gms.maps.model.LatLng lastLatLng = mGoogleLineOptions.getPoints().get(mGoogleLineOptions.getPoints().size() - 1);
                        mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(lastLatLng, 18));
                    }
                }
                break;

            // Affects only the AMap map object. The Google map type is left unchanged.
            case R.id.sport_change_map:
                /*切换卫星地图*/
                if (aMap != null) {
                    if (sportMapType == 0) {
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                        sportMapType = 1;
                    } else {
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                        sportMapType = 0;
                    }
                }
                break;
            // Switches to the other map provider, which saves the choice, then posts
            // "ZORDAI.change_map" so other subscribers can react to the new map type.
            case R.id.sport_detail_change_map:
                /*根据不同的地图类型，切换成另外一种地图*/
                if (mIsAMapDisplay) {
                    changeToGoogleMap();
                } else {
                    changeToAMap();
                }
                EventBus.getDefault().post(new MessageEvent("ZORDAI.change_map"));
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds new Google line options, so the Google line restarts from the next point
     * added. The draw methods return early until onMapReady has stored mGoogleMap.
     */
    private void changeToGoogleMap() {
        LogUtil.d(TAG, "changeToGoogleMap " + mIsAMapDisplay);
        setMapVisible(false);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
            mGoogleMapView = mapFragment.getView();
        }

        mGoogleLineOptions = new com.google.android.gms.maps.model.PolylineOptions();
        mGoogleLineOptions.width(15f);
        mGoogleLineOptions.color(0XFF1BB500);
    }

    /**
     * initMap recreates mGDLineOptions on every call, but it fetches and configures the AMap
     * object only the first time.
     */
    private void changeToAMap() {
        LogUtil.d(TAG, "changeToAMap " + mIsAMapDisplay);
        setMapVisible(true);
        initMap();
    }

    /**
     * Visibility switches between INVISIBLE and VISIBLE, so the hidden container keeps its layout
     * size.
     */
    private void setMapVisible(boolean isAMap) {
        if (isAMap) {
            rl_amap.setVisibility(View.VISIBLE);
            rl_google.setVisibility(View.INVISIBLE);
        } else {
            rl_amap.setVisibility(View.INVISIBLE);
            rl_google.setVisibility(View.VISIBLE);
        }
        mIsAMapDisplay = isAMap;
        SPUtils.put(mContext, "mapType", isAMap);
    }

    /**
     * Runs on the main thread, so it can update views directly. The object type in each message
     * must match the case: a LatLng for the visible map or a Bundle.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            String message = messageEvent.getMessage();
            LogUtil.d(TAG, "message = " + message);
            switch (message) {
                // The cast follows the map shown now. The service is expected to send the LatLng
                // type for that map; a mismatch throws ClassCastException. The point goes into the
                // point list and the start marker, but not into the polyline options.
                case "ZORDAI.first_gps": // 第一次gps信号
                    if (mIsAMapDisplay) {
                        LatLng tempCurrentLatlng = (LatLng) messageEvent.getObject();
                        if (tempCurrentLatlng != null) {
                            addStartMarker(tempCurrentLatlng);
                            gdPoints.add(tempCurrentLatlng);
                        }
                    } else {
                        com.google.android.gms.maps.model.LatLng currentLatlng = (com.google.android.gms.maps.model.LatLng) messageEvent.getObject();
                        if (currentLatlng != null) {
                            addStartMarkerGoogle(currentLatlng);
                            googlePoints.add(currentLatlng);
                        }
                    }
                    break;
                case "ZORDAI.gps":
                    // The bundle carries metres, calories, a formatted pace string, pace in
                    // seconds and current speed. These are shown and, if the watch is eligible,
                    // forwarded as is.
                    Bundle gpsSportData = (Bundle) messageEvent.getObject();
                    if (gpsSportData != null) {
                        mile = gpsSportData.getDouble("sportService_mile");
                        double cal = gpsSportData.getDouble("sportService_calorie");
                        String pace = gpsSportData.getString("sportService_pace");
                        int paceSeconds = gpsSportData.getInt("sportService_pace_seconds");
                        double mCurrentSpeed = gpsSportData.getDouble("sportService_speed");

                        // Metres are shown as kilometres. For example, 1500 becomes 1.5 before
                        // Utils.decimalTo2 formats it to two places.
                        mDistanceTv.setText(String.valueOf(Utils.decimalTo2(mile / 1000, 2)));
                        mMapDistanceTv.setText(String.valueOf(Utils.decimalTo2(mile / 1000, 2)));
                        mPaceTv.setText(pace);
                        mCalorieTv.setText(String.valueOf(Utils.decimalTo2(cal, 2)));
                        mSpeedTv.setText(String.valueOf(Utils.decimalTo2(mCurrentSpeed, 2)));

                        if (mType != 1) {    //非跑步机运动，就需要在地图上进行实时绘制了
                            double latitude = gpsSportData.getDouble("sportService_latitude_gps");
                            double longitude = gpsSportData.getDouble("sportService_longitude_gps");
                            // A zero latitude or longitude is treated as "no fix" and is not
                            // drawn. Distance and the watch data above are
                            // still updated for every message.
                            if (latitude != 0 && longitude != 0) {
                                if (mIsAMapDisplay) {
                                    // The coordinates go straight into the map's LatLng without
                                    // conversion. The incremental draw method appends only this
                                    // new point to the line options.
                                    final LatLng latLng = new LatLng(latitude, longitude);
                                    gdPoints.add(latLng);
                                    addGDCustomElementsDemo(gdPoints, latLng);

                                } else {
                                    final com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
                                    googlePoints.add(latLng);
                                    addGoogleCustomElementsDemo(googlePoints, latLng);
                                }
                            }
                        }
                        //每次收到gps数据就把数据发送到手表
                        if (BleProfileManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isWatchGpsSport()) {
                            BleProfileManager.getInstance().getSendCommand().sendGpsSportRealData(mile, mCurrentSpeed, paceSeconds, cal);
                        }
                    }
                    break;

                case "ZORDAI.time":    //实时计算时间
                    Bundle bundle = (Bundle) messageEvent.getObject();
                    if (bundle != null) {
                        // The service sends elapsed seconds as a long. Cutting it to int is fine
                        // for any realistic workout.
                        int second = (int) bundle.getLong("sportService_count");
                        String time = DateUtils.getTime(second);
                        mTimeTv.setText(time);
                        mMapTimeTv.setText(time);
                        mSportTime = second;
                    }
                    break;
                // Opens the detail screen with the saved record as Gson JSON. Either way the
                // activity then finishes, which is one of the few exits.
                case "ZORDAI.db_save_success":
                    if (messageEvent.getObject() != null) {
                        SportDetailData detailData = (SportDetailData) messageEvent.getObject();
                        SportDetailActivity.startSportDetailActivity(mContext, new Gson().toJson(detailData));
                    }
                    finish();
                    break;
                case "ZORDAI.db_save_fail":
                    finish();
                    break;
                case "receive_gps_sport_sync_state_req":
                    //连接手表，并且选择了运动的前提下，手表端有一个app上的运动，需要发送数据
                    if (BleProfileManager.getInstance().isConnected() &&
                            UserOperationManager.get().isGpsSportImageEnable() && isWatchGpsSport()) {
                        // Replies with the elapsed seconds and the pause state so the watch can
                        // resume the matching session.
                        BleProfileManager.getInstance().getSendCommand().sendGpsSportStart(mType, mSportTime, isPause ? 1 : 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResponseSaveSuccess(SportDetailData detailData) {
    }

    @Override
    public void onResponseSaveFail() {
    }

    /**
     * Restores the cached route. The stored string is "lat|lon" entries joined by commas. For
     * example, "30.1|120.2,30.3|120.4" yields two points, and a single entry without a comma is
     * handled by the else-if. Points with a zero coordinate are skipped. A malformed number throws
     * NumberFormatException, which is not caught here.
     */
    @Override
    public void onResponseSaveTempGpsDataSuccess(TemporarilyGpsBean sportBean) {
        // This local mile hides the field, so the restored distance updates only the label. The
        // field that onSportStop checks changes on the next "ZORDAI.gps" message.
        double mile = sportBean.getmMile();
        double cal = sportBean.getCalorie();
        double mCurrentSpeed = sportBean.getmCurrentSpeed();
        String pace = Utils.getCurrentPace(sportBean.getmCurrentPace());
        String strLocs = sportBean.getArrSportLatLng();
        mDistanceTv.setText(String.valueOf(Utils.decimalTo2(mile / 1000, 2)));
        mPaceTv.setText(pace);
        mCalorieTv.setText(String.valueOf(Utils.decimalTo2(cal, 2)));
        mSpeedTv.setText(String.valueOf(Utils.decimalTo2(mCurrentSpeed, 2)));

        /*获取之前保存在本地的轨迹点信息*/
        if (!TextUtils.isEmpty(strLocs)) {
            if (strLocs.contains(",")) {
                String[] locs = strLocs.split(",");
                if (locs.length > 0) {
                    for (String entry : locs) {
                        if (entry.contains("|")) {
                            String[] latLng = entry.split("\\|");
                            double lat = Double.parseDouble(latLng[0]);
                            double lon = Double.parseDouble(latLng[1]);
                            if (lat != 0 && lon != 0) {
                                if (mIsAMapDisplay) {
                                    // Only AMap points are converted with GPSCorrect.wgs2gcj.
                                    // Google points are used as stored.
                                    gdPoints.add(GPSCorrect.wgs2gcj(new LatLng(lat, lon)));
                                } else {
                                    googlePoints.add(new com.google.android.gms.maps.model.LatLng(lat, lon));
                                }
                            }
                        }
                    }
                }
            } else if (strLocs.contains("|")) {
                String[] latLng = strLocs.split("\\|");
                double lat = Double.parseDouble(latLng[0]);
                double lon = Double.parseDouble(latLng[1]);
                if (lat != 0 && lon != 0) {
                    if (mIsAMapDisplay) {
                        gdPoints.add(GPSCorrect.wgs2gcj(new LatLng(lat, lon)));
                    } else {
                        googlePoints.add(new com.google.android.gms.maps.model.LatLng(lat, lon));
                    }
                }
            }
        }
        // Redraws the whole restored route on the visible map. This does nothing if that map is
        // not yet available.
        if (mIsAMapDisplay) {
            addGDCustomElementsDemo(gdPoints);
        } else {
            addGoogleCustomElementsDemo(googlePoints);
        }
    }


    @Override
    public void onResponseSaveTempGpsDataFail() {
    }

    /**
     * Only stores the map. Routes collected before this point appear on the next full redraw or
     * incremental draw.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    /**
     * The line width and colour set here are shared by every AMap polyline drawn from these
     * options.
     */
    private void initMap() {
        mGDLineOptions = new PolylineOptions();
        mGDLineOptions.width(15f);
        mGDLineOptions.color(0XFF1BB500);

        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);

            // Seeds the first polyline with any points gdPoints already holds. addAll also puts
            // those points into mGDLineOptions.
            aMap.addPolyline(mGDLineOptions.addAll(gdPoints));

            // 自定义系统定位蓝点
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            myLocationStyle.showMyLocation(false);
            myLocationStyle.describeContents();
            aMap.setMyLocationStyle(myLocationStyle);
            // The built-in location layer is enabled but hidden by showMyLocation(false) and
            // transparent colours. The custom markers show the position instead.
            aMap.setMyLocationEnabled(true);


            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示

        }
        // Runs on every call, so the map label language follows the current system language each
        // time AMap is shown.
        if ("zh".equals(Utils.getLanguage())) {
            aMap.setMapLanguage(AMap.CHINESE);
        } else {
            aMap.setMapLanguage(AMap.ENGLISH);
        }
    }

    /**
     * Each hold button reports OnFinish with a value, and only value 1 triggers its action.
     * OnRecordStartClick is left empty for all four.
     */
    private void initAnimationView() {
        mSportEndAnimationView.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void OnRecordStartClick() {
            }

            @Override
            public void OnFinish(int value) {
                if (value == 1) {
                    onSportStop();
                }
            }
        });
        mSportLockAnimationView.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void OnRecordStartClick() {

            }

            @Override
            public void OnFinish(int value) {
                if (value == 1) {
                    onViewUnLock();
                }
            }
        });
        mSportPauseAnimationView.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void OnRecordStartClick() {

            }

            @Override
            public void OnFinish(int value) {
                // The pause order is: animate the buttons, tell the service, mark the state as
                // paused, then send the watch stop code 1.
                if (value == 1) {
                    onViewPause();
                    EventBus.getDefault().post(new MessageEvent("ZORDAI.pause_sport"));
                    isPause = true;
                    if (BleProfileManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isWatchGpsSport()) {
                        BleProfileManager.getInstance().getSendCommand().sendGpsSportStop(1);
                    }
                }
            }
        });
        mSportStartAnimationView.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void OnRecordStartClick() {

            }

            @Override
            public void OnFinish(int value) {
                // Resuming sends the watch a start with the current elapsed seconds and a
                // not-paused flag of 0.
                if (value == 1) {
                    onViewContinue();
                    EventBus.getDefault().post(new MessageEvent("ZORDAI.start_sport"));
                    isPause = false;
                    if (BleProfileManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isWatchGpsSport()) {
                        BleProfileManager.getInstance().getSendCommand().sendGpsSportStart(mType, mSportTime, 0);
                    }
                }
            }
        });
    }

    /**
     * 高德地图，画线实现方法
     */
    public void addGDCustomElementsDemo(List<LatLng> latLongList) {
        if (aMap == null) {
            return;
        }
        mGDLineOptions.getPoints().clear();

        if (latLongList.size() > 0) {
            mGDLineOptions.addAll(latLongList);
        }
        if (mGDLineOptions.getPoints().size() > 0) {
            addStartMarker(mGDLineOptions.getPoints().get(0));
            if (mGDLineOptions.getPoints().size() > 1) {
                mPolyline = aMap.addPolyline(mGDLineOptions);

                LatLng lastLatLng = mGDLineOptions.getPoints().get(mGDLineOptions.getPoints().size() - 1);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 18));

                addLocationMarker(lastLatLng);
            }
        }
    }

    /**
     * 谷歌地图，画线实现
     */
    public void addGoogleCustomElementsDemo(List<com.google.android.gms.maps.model.LatLng> latLongList) {
        if (mGoogleMap == null) {
            return;
        }

        mGoogleLineOptions.getPoints().clear();

        if (latLongList.size() > 0) {
            mGoogleLineOptions.addAll(latLongList);
        }
        if (mGoogleLineOptions.getPoints().size() > 0) {
            addStartMarkerGoogle(mGoogleLineOptions.getPoints().get(0));
            if (mGoogleLineOptions.getPoints().size() > 1) {
                mGooglePolyline = mGoogleMap.addPolyline(mGoogleLineOptions);

                com.google.android.gms.maps.model.LatLng lastLatLng = mGoogleLineOptions.getPoints().get(mGoogleLineOptions.getPoints().size() - 1);
                mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(lastLatLng, 18));

                addLocationMarkerGoogle(lastLatLng);
            }
        }
    }

    /**
     * 高德地图，实时画线
     */
    public void addGDCustomElementsDemo(List<LatLng> latLongList, LatLng latLng) {
        if (aMap == null) {
            return;
        }

        if (latLongList.size() > 0) {
            mGDLineOptions.add(latLng);
        }
        // The options hold only points appended here or loaded by a full redraw. For example,
        // after a first fix A and a GPS update B, they hold just [B], so nothing is drawn until C
        // arrives.
        if (mGDLineOptions.getPoints().size() > 1) {
            addLocationMarker(latLng);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            if (mPolyline != null) {
                mPolyline.setPoints(mGDLineOptions.getPoints());
            } else {
                mPolyline = aMap.addPolyline(mGDLineOptions);
            }
        }


    }

    /**
     * google 画线
     */
    public void addGoogleCustomElementsDemo(List<com.google.android.gms.maps.model.LatLng> latLongList,
                                            com.google.android.gms.maps.model.LatLng latLng) {
        if (mGoogleMap == null) {
            return;
        }
        if (latLongList.size() > 0) {
            mGoogleLineOptions.add(latLng);
        }
        if (mGoogleLineOptions.getPoints().size() > 1) {
            addGoogleLocationMarker(latLng);
            mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));
            if (mGooglePolyline != null) {
                mGooglePolyline.setPoints(mGoogleLineOptions.getPoints());
            } else {
                mGooglePolyline = mGoogleMap.addPolyline(mGoogleLineOptions);
            }
        }
    }


    /**
     * 高德地图，添加起点标记
     */
    private void addStartMarker(LatLng latLng) {
        if (mStartMarker == null) {
            mStartMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_start)).anchor(0.5f, 0.5f));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        } else {
            mStartMarker.setPosition(latLng);
        }
    }

    /**
     * 标记定位位置点
     */
    private void addLocationMarker(LatLng latLng) {
        if (mLocationMarker == null) {
            mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_location)).anchor(0.5f, 0.5f));
        } else {
            mLocationMarker.setPosition(latLng);
        }
    }

    /**
     * Manages the same mGoogleLocationMarker field as addLocationMarkerGoogle, with identical
     * behaviour. Either method may create it first.
     */
    private void addGoogleLocationMarker(com.google.android.gms.maps.model.LatLng latLng) {
        if (mGoogleLocationMarker == null) {
            mGoogleLocationMarker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_location))
                    .anchor(0.5f, 0.5f));
        } else {
            mGoogleLocationMarker.setPosition(latLng);
        }
    }


    /**
     * 标记起点位置点
     */
    private void addStartMarkerGoogle(com.google.android.gms.maps.model.LatLng latLng) {

        if (mGoogleStartMarker == null) {
            mGoogleStartMarker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_start))
                    .anchor(0.5f, 0.5f));
            mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));
        } else {
            mGoogleStartMarker.setPosition(latLng);
        }
    }

    /**
     * 标记定位位置点
     */
    private void addLocationMarkerGoogle(com.google.android.gms.maps.model.LatLng latLng) {
        if (mGoogleLocationMarker == null) {
            mGoogleLocationMarker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_location))
                    .anchor(0.5f, 0.5f));
        } else {
            mGoogleLocationMarker.setPosition(latLng);
        }
    }

    /**
     * Paused layout: the continue button slides left and the end button right by moveWight, and
     * the pause button is hidden.
     */
    private void onViewPause() {
        moveLine(mSportStartLayout, -moveWight, true, mSportPauseLayout, false);
        moveLine(mSportEndLayout, moveWight, true, mSportPauseLayout, false);
    }

    /**
     * Both side buttons slide back to 0 and end hidden. The second animation ends by showing the
     * pause button, which the next line also shows at once.
     */
    private void onViewContinue() {
        moveLine(mSportStartLayout, 0, false, mSportPauseLayout, false);
        moveLine(mSportEndLayout, 0, false, mSportPauseLayout, true);
        mSportPauseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When both side buttons are out (paused), they are slid back and hidden; otherwise all three
     * are hidden at once. Then the unlock hold button appears and the lock and map icons are
     * disabled.
     */
    private void onViewLock() {
        if (mSportStartLayout.getVisibility() == View.VISIBLE && mSportEndLayout.getVisibility() == View.VISIBLE) {
            moveLine(mSportStartLayout, 0, false, mSportPauseLayout, false);
            moveLine(mSportEndLayout, 0, false, mSportPauseLayout, false);
            mSportPauseLayout.setVisibility(View.GONE);

        } else {
            mSportPauseLayout.setVisibility(View.GONE);
            mSportStartLayout.setVisibility(View.GONE);
            mSportEndLayout.setVisibility(View.GONE);
        }

        mSportLockLayout.setVisibility(View.VISIBLE);
        mSportLockIv.setImageResource(R.mipmap.ic_sport_lock_interface_unable);
        mSportLockIv.setEnabled(false);

        if (mType != 1) {
            mSportMapIv.setEnabled(false);
            mSportMapIv.setImageResource(R.mipmap.ic_sport_map_unable);
        }
    }

    private void onViewUnLock() {
        // Unlocking restores the layout for the state before the lock: the split continue and end
        // buttons if paused, or the single pause button if running.
        if (isPause) {    //运动是暂停状态的锁屏
            moveLine(mSportStartLayout, -moveWight, true, mSportPauseLayout, false);
            moveLine(mSportEndLayout, moveWight, true, mSportPauseLayout, false);

            mSportLockLayout.setVisibility(View.GONE);
        } else {
            mSportStartLayout.setVisibility(View.GONE);
            mSportPauseLayout.setVisibility(View.VISIBLE);
            mSportEndLayout.setVisibility(View.GONE);
            mSportLockLayout.setVisibility(View.GONE);
        }

        mSportLockIv.setEnabled(true);
        mSportLockIv.setImageResource(R.mipmap.ic_sport_lock_interface);
        if (mType != 1) {
            mSportMapIv.setEnabled(true);
            mSportMapIv.setImageResource(R.mipmap.ic_sport_map);
        }
    }

    /**
     * 三个button移动的动画
     *
     * @param layout          移动的view
     * @param translationLeft 横向移动的距离
     * @param isVisibility    是否需要显示文字的状态
     * @param imPause         暂停的button
     * @param visibility      是否需要显示暂停按钮
     */
    private void moveLine(final LinearLayout layout, float translationLeft, final boolean isVisibility, final LinearLayout imPause, final boolean visibility) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, "translationX", 0, 0, translationLeft, translationLeft);
        objectAnimator.setDuration(400);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // When two animations run together, as in onViewContinue, the one passing true
                // decides, because its end callback shows the pause button last.
                if (!visibility) {
                    imPause.setVisibility(View.GONE);
                }
                if (isVisibility) {
                    layout.setVisibility(View.VISIBLE);
                }
                if (isVisibility) {
                    if (layout == mSportLockLayout) {
                        mSportLockTv.setVisibility(View.VISIBLE);
                    } else if (layout == mSportPauseLayout) {
                        mSportPauseTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (layout == mSportEndLayout) {
                        mSportEndTv.setVisibility(View.INVISIBLE);
                    } else if (layout == mSportStartLayout) {
                        mSportStartTv.setVisibility(View.INVISIBLE);
                    } else if (layout == mSportLockLayout) {
                        mSportLockTv.setVisibility(View.INVISIBLE);
                    } else if (layout == mSportPauseLayout) {
                        mSportPauseTv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isVisibility) {
                    if (layout == mSportEndLayout) {
                        mSportEndTv.setVisibility(View.VISIBLE);
                    } else if (layout == mSportStartLayout) {
                        mSportStartTv.setVisibility(View.VISIBLE);
                    } else if (layout == mSportLockLayout) {
                        mSportLockTv.setVisibility(View.VISIBLE);
                    } else if (layout == mSportPauseLayout) {
                        mSportPauseTv.setVisibility(View.VISIBLE);
                    }
                    layout.setVisibility(View.VISIBLE);
                } else {

                    if (layout == mSportEndLayout) {
                        mSportEndTv.setVisibility(View.INVISIBLE);
                    } else if (layout == mSportStartLayout) {
                        mSportStartTv.setVisibility(View.INVISIBLE);
                    } else if (layout == mSportLockLayout) {
                        mSportLockTv.setVisibility(View.INVISIBLE);
                    } else if (layout == mSportPauseLayout) {
                        mSportPauseTv.setVisibility(View.INVISIBLE);
                    }
                    layout.setVisibility(View.GONE);
                }
                if (visibility) {
                    imPause.setVisibility(View.VISIBLE);
                } else {
                    imPause.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }

    /**
     * Under 10 metres, confirming posts "ZORDAI.exit_sport", sends the watch stop code 0 and
     * finishes without saving. Otherwise, confirming posts "ZORDAI.stop_sport" and sends stop code
     * 2. The activity stays open until a save-result message finishes it.
     */
    private void onSportStop() {
        if (mile < 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.endSaveRunData);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {

                EventBus.getDefault().post(new MessageEvent("ZORDAI.exit_sport"));
                //运动结果不保存,在此时发送一条结束通知到手表，告知需要及时取消本次运动
                if (BleProfileManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isWatchGpsSport()) {
                    BleProfileManager.getInstance().getSendCommand().sendGpsSportStop(0);
                }
                finish();

            });
            AlertDialog dlg = builder.create();
            dlg.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.saveRunData);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                EventBus.getDefault().post(new MessageEvent("ZORDAI.stop_sport"));
                //向手表发送一条通知，告知结束这次运动
                if (BleProfileManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isWatchGpsSport()) {
                    BleProfileManager.getInstance().getSendCommand().sendGpsSportStop(2);
                }
            });
            AlertDialog dlg = builder.create();
            dlg.show();
        }

    }

    /****************************** GPS 信号强度start ******************************************/
    /**
     * 初始化定位信息
     */
    private void initLocationGps() {
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (mLocationManager != null) {
                //注册监听卫星的状态
                mLocationManager.addGpsStatusListener(statusListener);
            }
        }
    }

    /**
     * Counts satellites with a non-zero signal-to-noise ratio and passes the count to
     * updateGpsSignal. Only satellite-status events are handled. The permission check is repeated
     * because getGpsStatus requires it.
     */
    private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mLocationManager != null) {
                    GpsStatus status = mLocationManager.getGpsStatus(null);
                    switch (event) {
                        //卫星状态改变
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            if (status != null) {
                                //获取最大的卫星数（这个只是一个手机最大的接受卫星的能力，并不是实际接收导航卫星的颗数）
                                int maxSatellites = status.getMaxSatellites();
                                Iterator<GpsSatellite> iters = status.getSatellites().iterator();
                                int count = 0;
                                //通过遍历重新统计卫星的数量
                                while (iters.hasNext() && count <= maxSatellites) {
                                    GpsSatellite s = iters.next();
                                    if (s.getSnr() != 0)
                                        count++;
                                }
                                updateGpsSignal(count);
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * Maps the satellite count to three icons and a label. 0 is weak with no bar images, 1 to 4 is
     * weak with the first image changed, 5 or 6 is medium with two changed, and 7 or more is
     * strong with all three. Example: 6 gives medium.
     */
    private void updateGpsSignal(int signalCount) {
        if (signalCount == 0) {
            mGpsIv1.setImageResource(R.mipmap.run_gps_icon_signal_0);
            mGpsIv2.setImageResource(R.mipmap.run_gps_icon_signal_0);
            mGpsIv3.setImageResource(R.mipmap.run_gps_icon_signal_0);
            mGpsDescTv.setText(getString(R.string.weak_gps_signal));
        } else if (signalCount <= 4 && signalCount > 0) {
            mGpsIv1.setImageResource(R.mipmap.run_gps_icon_signal_3);
            mGpsIv2.setImageResource(R.mipmap.run_gps_icon_signal_0);
            mGpsIv3.setImageResource(R.mipmap.run_gps_icon_signal_0);
            mGpsDescTv.setText(getString(R.string.weak_gps_signal));
        } else if (signalCount > 4 && signalCount <= 6) {
            mGpsIv1.setImageResource(R.mipmap.run_gps_icon_signal_2);
            mGpsIv2.setImageResource(R.mipmap.run_gps_icon_signal_2);
            mGpsIv3.setImageResource(R.mipmap.run_gps_icon_signal_0);
            mGpsDescTv.setText(getString(R.string.medium_gps_signal));
        } else {
            mGpsIv1.setImageResource(R.mipmap.run_gps_icon_signal_1);
            mGpsIv2.setImageResource(R.mipmap.run_gps_icon_signal_1);
            mGpsIv3.setImageResource(R.mipmap.run_gps_icon_signal_1);
            mGpsDescTv.setText(getString(R.string.strong_gps_signal));
        }
    }
    /*************************** GPS 信号强度end ********************************************/

    /**
     * 当前运动类型是否需要同步到手表（户外跑、走路、骑行）
     */
    private boolean isWatchGpsSport() {
        return mType == 2
                || mType == 3
                || mType == 5;
    }
}
