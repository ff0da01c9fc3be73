/*
 * Runs the on-screen part of a live workout: it binds the data, map and control views, starts
 * SportService with the sport type and goal from the launching intent, and redraws distance, pace,
 * speed, calorie, time and the GPS track from the EventBus messages that come back. The map
 * provider is picked once in initEvent from MapProviderUtils, and every map call branches between
 * AMap and Google Maps on useGoogleMap. initData reads views and useGoogleMap that initEvent
 * assigns, so initEvent has to run first. Track points live in amapPoints or googlePoints and are
 * mirrored into that provider's PolylineOptions. Pause, resume, lock and end are
 * RoundAnimationView record listeners that swap control layouts and, for a connected watch, send a
 * matching status byte.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.SportDataPresenter;
import com.cylalia.lib_core.mvp.view.service.SportService;
import com.cylalia.lib_core.tool.CoordinateConverter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LocationRangeChecker;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.OrientationListener;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.RoundAnimationView;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.common.ActivityStack;

import mvp.contract.MusicFinishPresenterContract;
import mvp.contract.MusicFinishView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SportActivity extends BaseBluetoothDataActivity<SportDataPresenter> implements MusicFinishView {

    private static final String logTag = SportActivity.class.getSimpleName();
    /**
     * Shown when the map icon is tapped and hidden again by map_select_iv; onClickView keeps it
     * and dataLayout mutually exclusive.
     */
    private ConstraintLayout mapLayout;
    private ConstraintLayout dataLayout;
    /**
     * AMap view; lifecycle calls are forwarded to it only while useGoogleMap is false.
     */
    private MapView amapMapView;
    /**
     * Null until getMapAsync delivers the map to onGoogleMapReady; every Google drawing helper
     * returns early or skips work while it is null.
     */
    private GoogleMap googleMap;
    /**
     * AMap start and live-position markers; each is created on its first update and moved
     * afterwards.
     */
    private com.amap.api.maps.model.Marker amapStartMarker;
    private com.amap.api.maps.model.Marker amapLocationMarker;
    private LinearLayout endLayout;
    /**
     * Reaching record state 1 on this button opens the save or discard dialog.
     */
    private RoundAnimationView endButton;
    private TextView endText;
    private LinearLayout pauseLayout;
    private RoundAnimationView pauseButton;
    private TextView pauseText;
    private LinearLayout lockLayout;
    private RoundAnimationView lockButton;
    private TextView lockText;
    private LinearLayout continueLayout;
    /**
     * Reaching record state 1 resumes the session from the paused layout.
     */
    private RoundAnimationView startButton;
    private TextView continueText;
    private ImageView lockInterfaceIcon;
    private ImageView mapIcon;
    private TextView mapDistanceText;
    private TextView mapTimeText;

    private TextView distanceText;
    private TextView calorieText;
    private TextView timeText;
    private TextView paceText;
    private TextView speedText;
    private TextView typeText;
    private TextView distanceUnitText;
    private TextView speedUnitText;

    private TextView gpsDescText;
    private ImageView gpsSignalIcon1;
    private ImageView gpsSignalIcon2;
    private ImageView gpsSignalIcon3;
    private TextView paceUnitText;
    private AMap amap;
    /**
     * Null until drawAmapPath or appendAmapPoint adds a polyline; appendAmapPoint then updates it
     * in place.
     */
    private Polyline amapPolyline;
    private PolylineOptions amapPolylineOptions;
    /**
     * Raw list of AMap LatLng values: the first fix from WearPro.first_gps, each later GPS point
     * and any points restored from the temporary file. drawAmapPath rebuilds the line from it.
     */
    private final ArrayList amapPoints = new ArrayList();
    /**
     * Raw list of Google LatLng values filled the same way; onGoogleMapReady redraws it when the
     * map arrives after points were collected.
     */
    private final ArrayList googlePoints = new ArrayList();
    /**
     * Set by the pause and resume listeners. unlockControls uses it to restore the right layout,
     * and the sync-state reply sends it as 1 or 0.
     */
    private boolean isPaused;
    /**
     * Distance in metres taken from the latest WearPro.gps bundle; showSaveDialog compares it with
     * 10.
     */
    private double totalDistance;
    /**
     * Read from the "metric" preference, defaulting to true. When false, distance, pace and speed
     * are converted with the factor 0.62137.
     */
    private boolean metricUnits; //true 公制单位

    /**
     * Overwritten from the intent's "type" extra. Type 1 gets no map and no GNSS callback, and its
     * map icon stays disabled.
     */
    private int sportType = 2;
    /**
     * Default is 1000 unless the intent supplies "goalType"; it is only passed on to SportService.
     */
    private int goalType = 1000;
    /**
     * getStringExtra returns null when the extra is absent, so this can be null once an intent is
     * present.
     */
    private String goalValue = "";
    /**
     * Slide distance in pixels for the continue and end layouts. It starts at 100 and is replaced
     * in onWindowFocusChanged once the pause button has a width.
     */
    private int translationOffset = 100;
    /**
     * 0 means normal tiles and 1 means satellite. It is shared by both providers and toggled by
     * sport_change_map.
     */
    private int mapType = 0;
    /**
     * Last elapsed count from WearPro.time; it is reported to the watch on resume and on sync
     * requests.
     */
    private int sportSeconds;
    /**
     * Assigned only in registerGpsCallback; it is non-null only while gnssCallback may be
     * registered, and onDestroy clears it.
     */
    private LocationManager locationManager;
    /**
     * Google start and live-position markers, created lazily like their AMap counterparts.
     */
    private Marker startMarker;
    private Marker locationMarker;
    /**
     * Assigned in initEvent as the negation of MapProviderUtils.useAMap and not changed
     * afterwards.
     */
    private boolean useGoogleMap; //是否使用谷歌地图
    private com.google.android.gms.maps.MapView googleMapView;
    private com.google.android.gms.maps.model.Polyline googlePolyline;
    private com.google.android.gms.maps.model.PolylineOptions googlePolylineOptions;

    /**
     * Created in initData and started and stopped with onResume and onPause. Its readings rotate
     * only the AMap location marker.
     */
    private OrientationListener orientationHelper;


    /**
     * Asks for coarse and fine location, and only in onSuccess navigates to the sport screen with
     * the same type and goal. A Context that is not an Activity does nothing, and no failure
     * callback is overridden here.
     */
    public static void startSportWithPermission(Context context, int type, int goalType, String goalValue) {
        if (context instanceof Activity) {
            PermissionHelper.getInstance().requestPermissions((Activity) context, new PermissionHelper.PermissionCallback() {
                @Override
                public void onSuccess() {
                    AppNavigator.getInstance().startSport(context, type, goalType, goalValue);
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Counts satellites whose carrier-to-noise density is non-zero and passes the count to
     * showGpsSignal. For example, 9 reported satellites of which 5 have a signal give 5, which
     * shows the medium state.
     */
    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            int satelliteCount = status.getSatelliteCount();
            int active = 0;
            for (int i = 0; i < satelliteCount; i++) {
                float cn0 = status.getCn0DbHz(i);
                if (cn0 != 0) {
                    active++;
                }
            }
            showGpsSignal(active);
        }
    };

    /**
     * Legacy GpsStatus form of the same count. It reads satellite SNR values and reacts only to
     * GPS_EVENT_SATELLITE_STATUS, and only after fine location permission is confirmed.
     */
    private final GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (locationManager == null) return;
                // getGpsStatus(null) makes the manager allocate a fresh GpsStatus to fill.
                GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                    if (gpsStatus == null) return;
                    int satellites = 0;
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    // The loop stops once the count exceeds getMaxSatellites, so the result is at
                    // most that maximum plus one.
                    while (iterator.hasNext() && satellites <= maxSatellites) {
                        float snr = iterator.next().getSnr();
                        if (snr != 0) {
                            satellites++;
                        }
                    }
                    showGpsSignal(satellites);
                }
            }
        }
    };

    /**
     * Maps a satellite count onto three icons and a label. 0 gives all empty and weak, 1 to 4
     * gives one signal_3 icon and weak, 5 or 6 gives two signal_2 icons and medium, and 7 or more
     * gives three signal_1 icons and strong. For example, 4 lands in the second branch.
     */
    private void showGpsSignal(int activeSatellites) {
        if (activeSatellites == 0) {
            gpsSignalIcon1.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsSignalIcon2.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsSignalIcon3.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsDescText.setText(getString(StringResourceIds.weak_gps_signal));
        } else if (activeSatellites <= 4 && activeSatellites > 0) {
            gpsSignalIcon1.setImageResource(DrawableRes.run_gps_icon_signal_3);
            gpsSignalIcon2.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsSignalIcon3.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsDescText.setText(getString(StringResourceIds.weak_gps_signal));
        } else if (activeSatellites > 4 && activeSatellites <= 6) {
            gpsSignalIcon1.setImageResource(DrawableRes.run_gps_icon_signal_2);
            gpsSignalIcon2.setImageResource(DrawableRes.run_gps_icon_signal_2);
            gpsSignalIcon3.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsDescText.setText(getString(StringResourceIds.medium_gps_signal));
        } else {
            gpsSignalIcon1.setImageResource(DrawableRes.run_gps_icon_signal_1);
            gpsSignalIcon2.setImageResource(DrawableRes.run_gps_icon_signal_1);
            gpsSignalIcon3.setImageResource(DrawableRes.run_gps_icon_signal_1);
            gpsDescText.setText(getString(StringResourceIds.strong_gps_signal));
        }
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The steps below run in order: units, map view creation, intent extras, map and GNSS
        // setup, watch announcement, restore of saved data, service start and orientation
        // listener.
        super.initData(savedInstanceState);
        metricUnits = (boolean) SPUtils.get(context, "metric", true);
        // The metric branch sets resource ids directly, while the imperial branch builds each
        // label as "name(unit)" from separate strings.
        if (metricUnits) {
            distanceUnitText.setText(StringResourceIds.kilometers);
            speedUnitText.setText(StringResourceIds.sport_speed_unit);
            paceUnitText.setText(StringResourceIds.sport_pace_unit);
        } else {
            distanceUnitText.setText(getString(StringResourceIds.string_distance) + "(" + getString(StringResourceIds.string_distance_unit_metric) + ")");
            speedUnitText.setText(getString(StringResourceIds.string_sport_speed) + "(" + getString(StringResourceIds.string_sport_speed_unit_metric) + ")");
            paceUnitText.setText(getString(StringResourceIds.string_sport_pace) + "(" + getString(StringResourceIds.string_minute_unit) + "/" + getString(StringResourceIds.string_distance_unit_metric) + ")");
        }
        // The chosen MapView gets onCreate before initAmapMap or initGoogleMap call getMap or
        // getMapAsync further down, as both map SDKs expect.
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onCreate(savedInstanceState);
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onCreate(savedInstanceState);
            }
        }

        // Extras replace the field defaults. The same keys are written onto the SportService
        // intent below, so the service sees identical values.
        Intent intent = getIntent();
        if (intent != null) {
            sportType = intent.getIntExtra("type", 2);
            goalType = intent.getIntExtra("goalType", 1000);
            goalValue = intent.getStringExtra("goalValue");
        }

        LogUtils.log(logTag, "mType = " + sportType);
        typeText.setText(SportTypeManager.getInstance().getTypeName(sportType));
        // Only non-type-1 sports show a map view, hide the other provider's view and listen for
        // satellite status.
        if (sportType != 1) {
            if (!useGoogleMap) {
                amapMapView.setVisibility(View.VISIBLE);
                googleMapView.setVisibility(View.GONE);
                initAmapMap();
            } else {
                amapMapView.setVisibility(View.GONE);
                googleMapView.setVisibility(View.VISIBLE);
                initGoogleMap();
            }
            registerGpsCallback();
        } else {
            mapIcon.setEnabled(false);
            mapIcon.setImageResource(DrawableRes.ic_sport_map_unable);
        }
        // Closes SportSelectActivity if ActivityStack still holds it.
        Activity activity = ActivityStack.getInstance().getActivity(SportSelectActivity.class);
        if (activity != null) activity.finish();

        //运动同步
        if (WatchBleManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isGpsSportType()) {
            // Watch types 9 and 10 use the state helper's sendSportIcon, and all others use the
            // RTK helper's sendSportType. Both receive the sport type, 0 elapsed seconds and state
            // 0 at session start.
            if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                WatchBleManager.getInstance().getRtkHelper().sendSportType(sportType, 0, 0);
            } else {
                WatchBleManager.getInstance().getStateHelper().sendSportIcon(sportType, 0, 0);
            }

        }
        //恢复本地临时保存的数据
        boolean sport_save_temporarily = (boolean) SPUtils.get(context, "sport_save_temporarily", false);
        if (sport_save_temporarily && presenter != null) {
            String sportPath = FileUtils.getDirPath(context, Environment.DIRECTORY_DOCUMENTS,
                    "sport");
            // The directory is created first so the File below points into an existing folder.
            FileUtils.createDir(new File(sportPath));
            File file = new File(sportPath, "sportSave.txt");
            presenter.parseGpsFile(file);
        }
        Intent sportService = new Intent(this, SportService.class);
        sportService.putExtra("type", sportType);
        sportService.putExtra("goalType", goalType);
        sportService.putExtra("goalValue", goalValue);
        // From API 26 a service started this way must call startForeground soon after starting;
        // older releases use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(sportService);
        } else {
            startService(sportService);
        }

        orientationHelper = new OrientationListener(context);
        // Each compass reading rotates the AMap location marker. With Google Maps the marker is
        // left unrotated.
        orientationHelper.setOnOrientationListener(orientation -> {
            rotateAmapLocationMarker(orientation);
        });
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Light status-bar icons for the data screen; onClickView switches them when the map is
        // shown.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }


    @Override
    protected void initEvent() {
        // Binds every view, attaches click listeners, offsets layouts for the status bar, picks
        // the map provider and attaches the record listeners. initData depends on all of this.
        super.initEvent();

        distanceUnitText = findViewById(ViewIds.sport_distance_unit);
        speedUnitText = findViewById(ViewIds.tv_speed_unit);
        paceUnitText = findViewById(ViewIds.tv_pace_unit);
        distanceText = findViewById(ViewIds.sport_distance);
        calorieText = findViewById(ViewIds.sport_calorie);
        timeText = findViewById(ViewIds.sport_time);
        paceText = findViewById(ViewIds.sport_pace);
        speedText = findViewById(ViewIds.sport_speed);
        amapMapView = findViewById(ViewIds.sport_mapView);
        googleMapView = findViewById(ViewIds.sport_google_mapView);
        typeText = findViewById(ViewIds.sport_type);
        lockInterfaceIcon = findViewById(ViewIds.sport_lock_interface_iv);
        endButton = findViewById(ViewIds.sport_end_iv);
        pauseButton = findViewById(ViewIds.sport_pause_iv);
        startButton = findViewById(ViewIds.sport_start_iv);
        lockButton = findViewById(ViewIds.sport_lock_iv);
        mapIcon = findViewById(ViewIds.sport_map_iv);

        pauseLayout = findViewById(ViewIds.sport_pause_ll);
        pauseText = findViewById(ViewIds.sport_pause_tv);
        continueLayout = findViewById(ViewIds.sport_continue_ll);
        continueText = findViewById(ViewIds.sport_continue_tv);
        lockLayout = findViewById(ViewIds.sport_lock_ll);
        lockText = findViewById(ViewIds.sport_lock_tv);
        endLayout = findViewById(ViewIds.sport_end_ll);
        endText = findViewById(ViewIds.sport_end_tv);

        mapDistanceText = findViewById(ViewIds.map_distance);
        mapTimeText = findViewById(ViewIds.map_time);

        mapLayout = findViewById(ViewIds.sport_map_layout);
        dataLayout = findViewById(ViewIds.sport_data_layout);

        gpsDescText = findViewById(ViewIds.sport_map_gps_desc);
        gpsSignalIcon1 = findViewById(ViewIds.sport_map_gps_imageView_1);
        gpsSignalIcon2 = findViewById(ViewIds.sport_map_gps_imageView_2);
        gpsSignalIcon3 = findViewById(ViewIds.sport_map_gps_imageView_3);


        lockInterfaceIcon.setOnClickListener(this);
        mapIcon.setOnClickListener(this);

        findViewById(ViewIds.map_select_iv).setOnClickListener(this);
        findViewById(ViewIds.map_location_iv).setOnClickListener(this);
        findViewById(ViewIds.sport_change_map).setOnClickListener(this);

        // The type label sits 20 dp below the status bar, and the map overlay sits exactly at the
        // status-bar height.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams typeLayoutParams = (ViewGroup.MarginLayoutParams) typeText.getLayoutParams();
        typeLayoutParams.topMargin = statusBarHeight + DensityUtils.dp2px(context, 20);
        // This local shadows the mapLayout field and refers to map_layout, a different view from
        // the sport_map_layout the field holds.
        ConstraintLayout mapLayout = findViewById(ViewIds.map_layout);
        ViewGroup.MarginLayoutParams mapLayoutParams = (ViewGroup.MarginLayoutParams) mapLayout.getLayoutParams();
        mapLayoutParams.topMargin = statusBarHeight;

        useGoogleMap = !MapProviderUtils.useAMap(context);

        setupRecordListeners();
    }

    /**
     * Each button acts only when it reports record state 1, and cancellations are ignored.
     */
    private void setupRecordListeners() {
        endButton.setOnRecordListener(new RoundAnimationView.RecordListener() {
            @Override
            public void onRecordChanged(int recordState) {
                if (recordState == 1) {
                    showSaveDialog();
                }
            }

            @Override
            public void onRecordCancelled() {
            }
        });

        lockButton.setOnRecordListener(new RoundAnimationView.RecordListener() {
            @Override
            public void onRecordChanged(int recordState) {
                if (recordState == 1) {
                    unlockControls();
                }
            }

            @Override
            public void onRecordCancelled() {
            }
        });

        pauseButton.setOnRecordListener(new RoundAnimationView.RecordListener() {
            @Override
            public void onRecordChanged(int recordState) {
                if (recordState == 1) {
                    // Pause order: slide out the continue and end controls, tell the service via
                    // pause_sport, mark paused, then send watch status 1. The watch codes used
                    // here are 0 for exit, 1 for pause and 2 for stop.
                    showPausedControls();
                    EventBus.getDefault().post(new EventMessage("WearPro.pause_sport"));
                    isPaused = true;
                    //运动同步
                    if (WatchBleManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isGpsSportType()) {
                        if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                            WatchBleManager.getInstance().getRtkHelper().sendByteValue(1);
                        } else {
                            WatchBleManager.getInstance().getStateHelper().sendStatus(1);
                        }
                    }
                }
            }

            @Override
            public void onRecordCancelled() {
            }
        });

        startButton.setOnRecordListener(new RoundAnimationView.RecordListener() {
            @Override
            public void onRecordChanged(int recordState) {
                if (recordState == 1) {
                    // Resume posts start_sport and re-announces the sport to the watch with the
                    // current sportSeconds and state 0, so the watch clock continues from the
                    // phone's count.
                    showRunningControls();
                    EventBus.getDefault().post(new EventMessage("WearPro.start_sport"));
                    isPaused = false;
                    if (WatchBleManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isGpsSportType()) {
                        if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                            WatchBleManager.getInstance().getRtkHelper().sendSportType(sportType, sportSeconds, 0);
                        } else {
                            WatchBleManager.getInstance().getStateHelper().sendSportIcon(sportType, sportSeconds, 0);
                        }

                    }
                }
            }

            @Override
            public void onRecordCancelled() {
            }
        });
    }


    /**
     * Builds fresh polyline options, 15 px wide with full alpha, on each call. The map itself is
     * configured only on the first call while amap is still null.
     */
    private void initAmapMap() {
        amapPolylineOptions = new PolylineOptions();
        amapPolylineOptions.width(15);
        amapPolylineOptions.color(0xff1bb500);


        if (amap == null) {
            amap = amapMapView.getMap();
            amap.setMapType(AMap.MAP_TYPE_NORMAL);

            // The polyline returned here is not stored, so amapPolyline remains null until
            // drawAmapPath or appendAmapPoint creates one.
            amap.addPolyline(amapPolylineOptions.addAll(amapPoints));

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // The accuracy circle and blue dot are made invisible while location stays enabled, so
            // only the custom start and location markers are visible.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            myLocationStyle.showMyLocation(false);
            myLocationStyle.describeContents();
            amap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            amap.setMyLocationEnabled(true);

            UiSettings uiSettings = amap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
        }

        // 语言适配
        String language = NumberUtils.getLanguage();
        // Any language code other than "zh" gets English map labels.
        if ("zh".equals(language)) {
            amap.setMapLanguage(AMap.CHINESE);
        } else {
            amap.setMapLanguage(AMap.ENGLISH);
        }
    }

    private void initGoogleMap() {
        // Asynchronous. Until onGoogleMapReady runs, googleMap stays null, appends and path draws
        // are skipped, and points only collect in googlePoints.
        googleMapView.getMapAsync(this::onGoogleMapReady);
    }

    /**
     * Sets up Google options and UI once the map exists, then replays googlePoints so points
     * gathered before the map was ready are drawn, with the first as start marker.
     */
    private void onGoogleMapReady(GoogleMap map) {
        googlePolylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
        googlePolylineOptions.width(15);
        googlePolylineOptions.color(0xff1bb500);
        this.googleMap = map;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(false); // 关闭定位小圆点
        com.google.android.gms.maps.UiSettings uiSettings = map.getUiSettings();       // 控制按钮显示
        uiSettings.setZoomControlsEnabled(false);         // 是否显示缩放按钮
        uiSettings.setMyLocationButtonEnabled(false);
        if (googlePoints.size() > 0) {
            drawGooglePath(googlePoints);
        }
    }

    /**
     * Decides whether the watch is told about this session. Watch types other than 9 and 10 accept
     * sport types 2 to 5, and types 9 and 10 accept 2 to 13. For example, sport type 6 with watch
     * type 3 returns false, so no sync messages are sent.
     */
    private boolean isGpsSportType() {
        if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
            return sportType == 2 || sportType == 3 || sportType == 5 || sportType == 4;
        } else {
            return  sportType == 2 || sportType == 3
                    || sportType == 5 || sportType == 4
                    || sportType == 6 || sportType == 7
                    || sportType == 8 || sportType == 9
                    || sportType == 10 || sportType == 11
                    || sportType == 12 || sportType == 13;
        }

    }

    /**
     * The end-layout slide passes isShowing true, so it does not hide pauseLayout when it starts.
     * pauseLayout is also made visible straight away below.
     */
    private void showRunningControls() {
        // 1. 将continueLayout和endLayout移回原位
        animateLayoutSlide(continueLayout, 0, false, pauseLayout, false);
        animateLayoutSlide(endLayout, 0, false, pauseLayout, true);
        // 2. 显示pauseLayout
        pauseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Continue moves left and end moves right by translationOffset. Both animators hide
     * pauseLayout when they start and again when they finish.
     */
    private void showPausedControls() {
        // 将continueLayout和endLayout向两侧滑出
        animateLayoutSlide(continueLayout, -translationOffset, true, pauseLayout, false);
        animateLayoutSlide(endLayout, translationOffset, true, pauseLayout, false);
    }

    /**
     * The first branch covers the paused layout, where continue and end are both visible.
     * Otherwise everything but lockLayout is hidden at once. In both cases the lock and map icons
     * are disabled until unlockControls.
     */
    private void lockControls() {
        // 1. 如果continueLayout和endLayout处于滑动状态，先恢复位置
        if (continueLayout.getVisibility() == View.VISIBLE && endLayout.getVisibility() == View.VISIBLE) {
            // 恢复原位
            animateLayoutSlide(continueLayout, 0, false, pauseLayout, false);
            animateLayoutSlide(endLayout, 0, false, pauseLayout, false);

            // 2. 隐藏pauseLayout
            pauseLayout.setVisibility(View.GONE);

        } else {
            // 如果不在滑动状态，直接隐藏pauseLayout、continueLayout、endLayout
            pauseLayout.setVisibility(View.GONE);
            continueLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.GONE);
        }

        // 3. 显示lockLayout
        lockLayout.setVisibility(View.VISIBLE);

        // 4. 设置锁定状态图标，并禁用按钮
        lockInterfaceIcon.setImageResource(DrawableRes.ic_sport_lock_interface_unable);
        lockInterfaceIcon.setEnabled(false);
        if (sportType != 1) {
            mapIcon.setEnabled(false);
            mapIcon.setImageResource(DrawableRes.ic_sport_map_unable);
        }
    }

    /**
     * When paused it slides continue and end back out; otherwise it returns to the single pause
     * button. Either way lockLayout is hidden and the icons are enabled again, with the map icon
     * left alone for type 1.
     */
    private void unlockControls() {
        // 1. 恢复按钮形状和状态
        if (isPaused) {
            animateLayoutSlide(continueLayout, -translationOffset, true, pauseLayout, false);
            animateLayoutSlide(endLayout, translationOffset, true, pauseLayout, false);
            // 2. 隐藏lockLayout
            lockLayout.setVisibility(View.GONE);
        } else {
            continueLayout.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.VISIBLE);
            endLayout.setVisibility(View.GONE);
            lockLayout.setVisibility(View.GONE);
        }
        lockInterfaceIcon.setEnabled(true);
        lockInterfaceIcon.setImageResource(DrawableRes.ic_sport_lock_interface);
        if (sportType != 1) {
            mapIcon.setEnabled(true);
            mapIcon.setImageResource(DrawableRes.ic_sport_map);
        }
    }

    /**
     * isSlide true leaves the layout visible with its label shown at the end; false leaves it GONE
     * with its label invisible. isShowing decides whether the pauseLayout parameter ends visible,
     * and when false it is also hidden at the start. The parameter shadows the field of the same
     * name.
     */
    private void animateLayoutSlide(LinearLayout layout, float translationX, boolean isSlide, LinearLayout pauseLayout, boolean isShowing) {
        // The four keyframes split the 400 ms into three equal parts: hold at 0, move to
        // translationX, then hold. A target of 0 therefore keeps the layout at 0 for the whole run
        // rather than sliding back from its offset.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationX", 0, 0, translationX, translationX);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isShowing) {
                    pauseLayout.setVisibility(View.GONE);
                }
                if (isSlide) {
                    layout.setVisibility(View.VISIBLE);
                }
                // At start only the lock and pause labels are revealed; the end and continue
                // labels wait for onAnimationEnd.
                if (isSlide) {
                    if (layout == lockLayout) {
                        lockText.setVisibility(View.VISIBLE);
                    } else if (layout == pauseLayout) {
                        pauseText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (layout == endLayout) {
                        endText.setVisibility(View.INVISIBLE);
                    } else if (layout == continueLayout) {
                        continueText.setVisibility(View.INVISIBLE);
                    } else if (layout == lockLayout) {
                        lockText.setVisibility(View.INVISIBLE);
                    } else if (layout == pauseLayout) {
                        pauseText.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSlide) {
                    if (layout == endLayout) {
                        endText.setVisibility(View.VISIBLE);
                    } else if (layout == continueLayout) {
                        continueText.setVisibility(View.VISIBLE);
                    } else if (layout == lockLayout) {
                        lockText.setVisibility(View.VISIBLE);
                    } else if (layout == pauseLayout) {
                        pauseText.setVisibility(View.VISIBLE);
                    }
                    layout.setVisibility(View.VISIBLE);
                } else {
                    if (layout == endLayout) {
                        endText.setVisibility(View.INVISIBLE);
                    } else if (layout == continueLayout) {
                        continueText.setVisibility(View.INVISIBLE);
                    } else if (layout == lockLayout) {
                        lockText.setVisibility(View.INVISIBLE);
                    } else if (layout == pauseLayout) {
                        pauseText.setVisibility(View.INVISIBLE);
                    }
                    layout.setVisibility(View.GONE);
                }


                // pauseLayout's final visibility is set here, after the animated layout's own
                // visibility.
                if (isShowing) {
                    pauseLayout.setVisibility(View.VISIBLE);
                } else {
                    pauseLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        animator.start();
    }

    private void showSaveDialog() {
        // Both dialogs dismiss on cancel and leave the session running; only the confirm action
        // differs.
        LogUtils.log(logTag, "mile  = " + totalDistance);
        // totalDistance is in metres. Below 10 m the confirm button runs exitSport; from 10 m up it
        // runs stopSport.
        if (totalDistance < 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringResourceIds.string_tip);
            builder.setMessage(StringResourceIds.endSaveRunData);
            builder.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> dismissShortRunDialog(dialog, which));
            builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> exitSport(dialog, which));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringResourceIds.string_tip);
            builder.setMessage(StringResourceIds.saveRunData);
            builder.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> dismissSaveRunDialog(dialog, which));
            builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> stopSport(dialog, which));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        // Handles the lock icon, the map toggle in both directions, re-centring and the tile-type
        // switch.
        if (id == ViewIds.sport_lock_interface_iv) {
            lockControls();
        } else if (id == ViewIds.sport_map_iv) {
            // Type 1 has no map, so the tap is ignored. The map screen uses light status-bar icons
            // in debug mode and dark ones otherwise.
            if (sportType != 1) {
                dataLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                if (SettingsManager.debugMode) {
                    ImmersionBar.with(this).statusBarDarkFont(false).init();
                } else {
                    ImmersionBar.with(this).statusBarDarkFont(true).init();
                }
            }
        } else if (id == ViewIds.map_select_iv) {
            mapLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else if (id == ViewIds.map_location_iv) {
            if (useGoogleMap) {
                // Re-centres on the newest point in the polyline options at zoom 18. Nothing
                // happens when the map is not ready or no point has been drawn.
                if (googlePolylineOptions != null && googlePolylineOptions.getPoints()!=null && googlePolylineOptions.getPoints().size() > 0 && googleMap != null) {
                    LatLng coord = googlePolylineOptions.getPoints().get(googlePolylineOptions.getPoints().size() - 1);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coord, 18));
                }
            } else {
                if (amapPolylineOptions != null && amapPolylineOptions.getPoints()!=null && amapPolylineOptions.getPoints().size() > 0 && amap != null) {
                    com.amap.api.maps.model.LatLng coord = amapPolylineOptions.getPoints().get(amapPolylineOptions.getPoints().size() - 1);
                    amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(coord, 18));
                }
            }

        } else if (id == ViewIds.sport_change_map) {
            if (useGoogleMap) {
                if (googleMap != null) {
                    // Flips between normal and satellite tiles. mapType is left unchanged when the
                    // map is not ready, so the toggle stays in step with what is shown.
                    if (mapType == 0) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        mapType = 1;
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mapType = 0;
                    }
                }
            } else {
                if (amap != null) {
                    if (mapType == 0) {
                        amap.setMapType(AMap.MAP_TYPE_SATELLITE);
                        mapType = 1;
                    } else {
                        amap.setMapType(AMap.MAP_TYPE_NORMAL);
                        mapType = 0;
                    }
                }
            }
        }
    }

    /**
     * Confirming a run of 10 m or more posts stop_sport and sends watch status 2. The activity
     * stays open and finishes when the db_save_success or db_save_fail message arrives.
     */
    private void stopSport(DialogInterface dialog, int which) {
        // 停止运动
        EventBus.getDefault().post(new EventMessage("WearPro.stop_sport"));
        if (WatchBleManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isGpsSportType()) {
            if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                WatchBleManager.getInstance().getRtkHelper().sendByteValue(2);
            } else {
                WatchBleManager.getInstance().getStateHelper().sendStatus(2);
            }

        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message == null) return;
        String code = message.getName();
        switch (code) {
            case "WearPro.gps":
                Bundle bundle = (Bundle) message.getData();
                if (bundle != null) {
                    // Bundle values: distance in metres, calories, pace in seconds and speed, plus
                    // latitude and longitude when a fix is present.
                    totalDistance = bundle.getDouble("sportService_mile");
                    double totalCalorie = bundle.getDouble("sportService_calorie");
                    bundle.getString("sportService_pace");
                    int pace_seconds = bundle.getInt("sportService_pace_seconds");
                    double totalSpeeds = bundle.getDouble("sportService_speed");
                    // totalDistance is in metres. It is divided by 1000 for kilometres and then
                    // multiplied by 0.62137 for miles. For example, 5000 gives 5.0 km or 3.11 mi.
                    distanceText.setText(String.valueOf(NumberUtils.round(metricUnits ? totalDistance / 1000 : totalDistance / 1000 * 0.62137, 2)));
                    mapDistanceText.setText(String.valueOf(NumberUtils.round(metricUnits ? totalDistance / 1000 : totalDistance / 1000 * 0.62137, 2)));
                    // Pace in seconds is divided by 0.62137 for imperial units and truncated to an
                    // int. For example, 300 gives 482.
                    int paceValue = metricUnits ? pace_seconds : (int) (pace_seconds / 0.62137);
                    paceText.setText(NumberUtils.formatPace(paceValue));
                    calorieText.setText(String.valueOf(NumberUtils.round(totalCalorie, 2)));
                    // Imperial speed is the metric value times 0.62137. For example, 10.0 becomes
                    // 6.2137 before NumberUtils.round is applied.
                    double trueSpeeds = metricUnits ? totalSpeeds : totalSpeeds * 0.62137;
                    speedText.setText(String.valueOf(NumberUtils.round(trueSpeeds, 2)));
                    if (sportType != 1) {
                        double latitude_gps = bundle.getDouble("sportService_latitude_gps");
                        double longitude_gps = bundle.getDouble("sportService_longitude_gps");
                        // A zero latitude or longitude is treated as no fix, so such a bundle adds
                        // no track point.
                        if (latitude_gps != 0 && longitude_gps != 0) {
                            if (!useGoogleMap) {
                                com.amap.api.maps.model.LatLng amapPoint = new com.amap.api.maps.model.LatLng(latitude_gps, longitude_gps);
                                // In the AMap branch the raw fix is stored first, so the list is
                                // non-empty when appendAmapPoint checks its size.
                                amapPoints.add(amapPoint);
                                appendAmapPoint(amapPoints, amapPoint);
                            }else {
                                // In the Google branch, a point inside LocationRangeChecker's
                                // range passes through CoordinateConverter.convertToAmap; outside
                                // it the raw values are drawn. The point is also added to
                                // googlePoints.
                                LatLng googlePoint = new LatLng(latitude_gps, longitude_gps);
                                if (!LocationRangeChecker.isOutOfRange(latitude_gps, longitude_gps)) {
                                    com.amap.api.maps.model.LatLng mapPoint = CoordinateConverter.convertToAmap(new com.amap.api.maps.model.LatLng(latitude_gps, longitude_gps));
                                     googlePoint = new LatLng(mapPoint.latitude, mapPoint.longitude);
                                }
                                googlePoints.add(googlePoint);
                                appendGooglePoint(googlePoint);
                            }
                        }
                    }

                    //运动同步
                    if (WatchBleManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isGpsSportType()) {
                        if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                            // The watch receives distance in metres, speed after unit conversion
                            // and pace in unconverted seconds.
                            WatchBleManager.getInstance().getRtkHelper().sendGpsSport(totalDistance, trueSpeeds, pace_seconds, totalCalorie);
                        } else {
                            WatchBleManager.getInstance().getStateHelper().sendGpsSport(totalDistance, trueSpeeds, pace_seconds, totalCalorie);
                        }

                    }
                }
                break;
            case "WearPro.time":
                Bundle bundleTime = (Bundle) message.getData();
                if (bundleTime != null) {
                    // The service sends a long count that is narrowed to int. It is formatted for
                    // both the data screen and the map screen, and kept for watch sync.
                    int count = (int) bundleTime.getLong("sportService_count");
                    String time = DateUtils.formatDuration(count);
                    timeText.setText(time);
                    mapTimeText.setText(time);
                    this.sportSeconds = count;
                }
                break;
            case "receive_gps_sport_sync_state_req":
                if (WatchBleManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isGpsSportType()) {
                    if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                        // The reply carries the sport type, elapsed seconds and 1 when paused or 0
                        // when running.
                        WatchBleManager.getInstance().getRtkHelper().sendSportType(sportType, sportSeconds, isPaused ? 1 : 0);
                    } else {
                        WatchBleManager.getInstance().getStateHelper().sendSportIcon(sportType, sportSeconds, isPaused ? 1 : 0);
                    }

                }
                break;
            case "WearPro.exit_sport":
                // exitSport posts this same name, so confirming the short-run dialog closes this
                // screen through here.
                finish();
                break;
            case "WearPro.db_save_fail":
                finish();
                break;
            case "WearPro.db_save_success":
                // On success the saved record is passed to SportDetailActivity as JSON. The screen
                // finishes whether or not data was attached.
                if (message.getData() != null) {
                    SportDetailData sportDetailData = (SportDetailData) message.getData();
                    SportDetailActivity.start(context, new Gson().toJson(sportDetailData), false);
                }
                finish();
                break;
            case "WearPro.first_gps":
                // The payload type depends on the provider: an AMap LatLng for AMap and a Google
                // LatLng otherwise. The cast must match the provider the sender used.
                if (!useGoogleMap) {
                    com.amap.api.maps.model.LatLng coordinate = (com.amap.api.maps.model.LatLng) message.getData();
                    if (null != coordinate) {
                        updateAmapStartMarker(coordinate);
                        // The start point becomes the first entry of amapPoints, so later appends
                        // have a non-empty list.
                        amapPoints.add(coordinate);
                    }
                }else {
                    LatLng coordinate = (LatLng) message.getData();
                    if (null != coordinate) {
                        LatLng googleStartPoint = new LatLng(coordinate.latitude, coordinate.longitude);
                        if (!LocationRangeChecker.isOutOfRange(coordinate.latitude, coordinate.longitude)) {
                            com.amap.api.maps.model.LatLng mapPoint = CoordinateConverter.convertToAmap(new com.amap.api.maps.model.LatLng(coordinate.latitude, coordinate.longitude));
                             googleStartPoint = new LatLng(mapPoint.latitude, mapPoint.longitude);
                        }

                        // If the map is not ready the marker is skipped, but the point is still
                        // stored. onGoogleMapReady later draws googlePoints with it as the start
                        // marker.
                        if (googleMap != null) {
                            updateGoogleStartMarker(googleStartPoint);
                        }
                        googlePoints.add(googleStartPoint);
                    }
                }

                break;
        }
    }

    /**
     * The first call creates the start marker centred on the point and zooms to 18. Later calls
     * only move it and leave the camera alone.
     */
    private void updateAmapStartMarker(com.amap.api.maps.model.LatLng latLng) {
        if (amapStartMarker == null) {
            amapStartMarker = amap.addMarker(new com.amap.api.maps.model.MarkerOptions()
                    .position(latLng)
                    .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_start))
                    .anchor(0.5f, 0.5f));
            amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));
        } else {
            amapStartMarker.setPosition(latLng);
        }
    }

    /**
     * Creates the live-position marker once, then only moves it; rotateAmapLocationMarker turns
     * this same marker.
     */
    private void updateAmapLocationMarker(com.amap.api.maps.model.LatLng latLng) {
        if (amapLocationMarker == null) {
            amapLocationMarker = amap.addMarker(new com.amap.api.maps.model.MarkerOptions()
                    .position(latLng)
                    .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_location))
                    .anchor(0.5f, 0.5f));
        } else {
            amapLocationMarker.setPosition(latLng);
        }
    }

    /**
     * Google counterpart of the live-position marker, created on first use.
     */
    private void updateGoogleLocationMarker(LatLng latLng) {
        if (locationMarker == null) {
            locationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_location))
                    .anchor(0.5f, 0.5f));
        } else {
            locationMarker.setPosition(latLng);
        }
    }

    /**
     * Google counterpart of the start marker. Only creation moves the camera, to zoom 18.
     */
    private void updateGoogleStartMarker(LatLng latLng) {
        if (startMarker == null) {

            startMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_start))
                    .anchor(0.5f, 0.5f));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

        } else {
            startMarker.setPosition(latLng);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle is forwarded only to the active provider's view, and the compass listener is
        // stopped while paused.
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onPause();
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onPause();
            }
        }
        if (orientationHelper != null) {
            orientationHelper.stop();
        }
    }

    @Override
    protected void onResume() {
        // Mirrors onPause: resumes the active map view and restarts the compass listener.
        super.onResume();
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onResume();
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onResume();
            }
        }
        if (orientationHelper != null) {
            orientationHelper.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map view state is saved into the same bundle that initData later passes to the view's
        // onCreate.
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onSaveInstanceState(outState);
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onSaveInstanceState(outState);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onDestroy();
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onDestroy();
            }
        }

        // The GNSS callback is removed only if registerGpsCallback obtained a manager. Clearing
        // the field marks it as unregistered.
        if (locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager = null;
        }
    }

    /**
     * Back does nothing here, and onKeyDown also consumes the back key, so the session ends only
     * through the end button's dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected SportDataPresenter createPresenter() {
        return new SportDataPresenter(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onGpsFileParsed(TemporarilyGpsBean bean) {
        // Restores totals from the temporary file with the same unit conversions as the
        // WearPro.gps case, then rebuilds the track.
        double mile = bean.getmMile();
        double calorie = bean.getCalorie();
        double currentSpeed = bean.getmCurrentSpeed();
        int pace = bean.getmCurrentPace();
        String arrSportLatLng = bean.getArrSportLatLng();
        distanceText.setText(String.valueOf(NumberUtils.round(metricUnits ? mile / 1000 : mile / 1000 * 0.62137, 2)));
        int paceValue = metricUnits ? pace : (int) (pace / 0.62137);
        String paceData = NumberUtils.formatPace(paceValue);
        paceText.setText(paceData);
        calorieText.setText(String.valueOf(NumberUtils.round(calorie, 2)));
        double trueSpeeds = metricUnits ? currentSpeed : currentSpeed * 0.62137;
        speedText.setText(String.valueOf(NumberUtils.round(trueSpeeds, 2)));
        if (!TextUtils.isEmpty(arrSportLatLng)) {
            // The track string is pairs of "lat|lon" joined by commas. For example,
            // "1.5|2.5,1.6|2.6" yields two points, and a single "1.5|2.5" with no comma takes the
            // else branch. Entries without a bar are skipped, and a non-numeric value makes
            // Double.parseDouble throw.
            if (arrSportLatLng.contains(",")) {
                String[] split = arrSportLatLng.split(",");
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String s = split[i];
                        if (s.contains("|")) {
                            String[] latAndLon = s.split("\\|");
                            double latitude_gps = Double.parseDouble(latAndLon[0]);
                            double longitude_gps = Double.parseDouble(latAndLon[1]);
                            if (latitude_gps != 0 && longitude_gps != 0) {
                                if (useGoogleMap) {
                                    // Google mode converts each stored pair with convertForGoogle,
                                    // reading latitude at index 0 and longitude at index 1.
                                    double[] gpsConfusion = CoordinateConverter.convertForGoogle(context, latitude_gps, longitude_gps);
                                    googlePoints.add(new LatLng(gpsConfusion[0], gpsConfusion[1]));
                                } else {
                                    // AMap mode passes each stored pair through convertToAmap
                                    // before adding it.
                                    amapPoints.add(CoordinateConverter.convertToAmap(new com.amap.api.maps.model.LatLng(latitude_gps, longitude_gps)));
                                }
                            }
                        }
                    }
                }
            } else {
                if (arrSportLatLng.contains("|")) {
                    String[] latAndLon = arrSportLatLng.split("\\|");
                    double latitude_gps = Double.parseDouble(latAndLon[0]);
                    double longitude_gps = Double.parseDouble(latAndLon[1]);
                    if (latitude_gps != 0 && longitude_gps != 0) {
                        if (useGoogleMap) {
                            double[] gpsConfusion = CoordinateConverter.convertForGoogle(context, latitude_gps, longitude_gps);
                            googlePoints.add(new LatLng(gpsConfusion[0], gpsConfusion[1]));
                        } else {
                            amapPoints.add(CoordinateConverter.convertToAmap(new com.amap.api.maps.model.LatLng(latitude_gps, longitude_gps)));
                        }
                    }
                }
            }
        }

        // Draws the whole list: both drawAmapPath and drawGooglePath clear first.
        if (useGoogleMap) {
            drawGooglePath(googlePoints);
        } else {
            drawAmapPath(amapPoints);
        }
    }

    @Override
    public void onSleepMusicSuccess(SleepMusicInfo info) {

    }

    /**
     * Cancelling the short-run dialog only closes it; the session continues.
     */
    private static void dismissShortRunDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Cancelling the save dialog only closes it; the session continues.
     */
    private static void dismissSaveRunDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Confirming a run under 10 m posts exit_sport, which this class answers by finishing, and
     * sends watch status 0.
     */
    private void exitSport(DialogInterface dialog, int which) {
        // 退出运动
        EventBus.getDefault().post(new EventMessage("WearPro.exit_sport"));
        //运动同步
        if (WatchBleManager.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isGpsSportType()) {
            if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                WatchBleManager.getInstance().getRtkHelper().sendByteValue(0);
            } else {
                WatchBleManager.getInstance().getStateHelper().sendStatus(0);
            }

        }
    }

    @Override
    public void onSleepMusicFailed() {

    }

    @Override
    public void onWarmUpDetailFailed() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onCourseUploadFailed() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCourseDataSuccess(CourseData data) {

    }

    @Override
    public void onCourseDataFailed() {

    }

    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail detail) {

    }

    @Override
    public void onCourseUploaded(int dayLength) {

    }

    @Override
    public void onSportDetailUploadFailed() {

    }

    @Override
    public void showSportDetail(SportDetailData sportDetailData) {

    }

    @Override
    public void onGpsFileFailed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Half the pause button width plus 15 dp. For example, a 200 px button at a density of 3
        // gives 100 + 45 = 145 px. It is recomputed on every focus change.
        translationOffset = pauseButton.getWidth() / 2 + DensityUtils.dp2px(context, 15);
    }

    private void registerGpsCallback() {
        // Without fine location nothing is registered, locationManager stays null and the GPS
        // signal icons are not updated from here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.registerGnssStatusCallback(gnssCallback);
        }
    }

    /**
     * Replaces the options' points with the given list and puts the start marker on the first one.
     * With two or more points it adds a polyline, stores it, zooms to the last point at 18 and
     * moves the location marker there. It does nothing before initAmapMap has set amap.
     */
    public void drawAmapPath(List coordinates) {
        if (amap != null) {
            amapPolylineOptions.getPoints().clear();
            if (coordinates.size() > 0) {
                amapPolylineOptions.addAll(coordinates);
            }
            if (amapPolylineOptions.getPoints().size() > 0) {
                updateAmapStartMarker(amapPolylineOptions.getPoints().get(0));
                if (amapPolylineOptions.getPoints().size() > 1) {
                    amapPolyline = amap.addPolyline(amapPolylineOptions);
                    com.amap.api.maps.model.LatLng pointLat = amapPolylineOptions.getPoints().get(amapPolylineOptions.getPoints().size() - 1);
                    amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(pointLat, 18));
                    updateAmapLocationMarker(pointLat);
                }
            }
        }
    }

    /**
     * Adds one point when the caller's list is non-empty. Only once the options hold two or more
     * points does it move the marker and camera and either update the stored polyline or create
     * one. For example, options holding one point get their first segment on the next append.
     */
    public void appendAmapPoint(List coordinates, com.amap.api.maps.model.LatLng pointLat) {
        if (amap != null) {
            if (coordinates.size() > 0) {
                amapPolylineOptions.add(pointLat);
            }
            if (amapPolylineOptions.getPoints().size() > 1) {
                updateAmapLocationMarker(pointLat);
                amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(pointLat, 18));
                if (amapPolyline != null) {
                    amapPolyline.setPoints(amapPolylineOptions.getPoints());
                } else {
                    amapPolyline = amap.addPolyline(amapPolylineOptions);
                }
            }
        }
    }


    /**
     * Does nothing until the Google map is ready; onGoogleMapReady calls it again with
     * googlePoints. Like drawAmapPath, the options are cleared first and refilled from the list,
     * and an existing polyline is updated in place.
     */
    private void drawGooglePath(List coordinates) {
        if (googleMap == null) return;
        googlePolylineOptions.getPoints().clear();
        if (coordinates.size() > 0) {
            googlePolylineOptions.addAll(coordinates);
        }
        if (googlePolylineOptions.getPoints().size() > 0) {
            updateGoogleStartMarker(googlePolylineOptions.getPoints().get(0));
            if (googlePolylineOptions.getPoints().size() > 1) {
                if (googlePolyline != null) {
                    googlePolyline.setPoints(googlePolylineOptions.getPoints());
                } else {
                    googlePolyline = googleMap.addPolyline(googlePolylineOptions);
                }
                LatLng latLng = googlePolylineOptions.getPoints().get(googlePolylineOptions.getPoints().size() - 1);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                updateGoogleLocationMarker(latLng);
            }
        }
    }

    /**
     * Same as appendAmapPoint without the list check. The point is added to the options on every
     * call once the map exists, and the line appears from the second point on.
     */
    private void appendGooglePoint(LatLng latLng) {
        if (googleMap == null) return;
        googlePolylineOptions.add(latLng);
        if (googlePolylineOptions.getPoints().size() > 1) {
            updateGoogleLocationMarker(latLng);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            if (googlePolyline != null) {
                googlePolyline.setPoints(googlePolylineOptions.getPoints());
            } else {
                googlePolyline = googleMap.addPolyline(googlePolylineOptions);
            }
        }

    }

    private void rotateAmapLocationMarker(float orientation) {
        // Turns the compass reading into the marker's rotate angle as 360 minus the reading. For
        // example, 90 becomes 270. It is skipped until the location marker exists.
        float reversedBearing = 360 - orientation;
        if (amapLocationMarker != null) {
            amapLocationMarker.setRotateAngle(reversedBearing);
        }
    }


}
