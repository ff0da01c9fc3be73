/*
 * Shows one recorded workout, passed in as Gson JSON, as summary figures, optional pace, calorie
 * and altitude charts, and a GPS track drawn on either AMap or a Google map, with the chosen map
 * saved as a preference. The track points are parsed once into mGpsList, and both map renderers
 * read them from there. Bluetooth sync requests arrive as sticky EventBus messages. On the first
 * image request the visible map is captured, and the capture is converted to a headed RGB565
 * buffer that is sent in MTU-sized chunks at the offsets each later request names, with a progress
 * dialog and a 3 second timeout. The same capture is cropped to a square and saved through the
 * presenter as the record's sport icon.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.ext.GpsSportImage;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.SportDetailContract;
import com.weldevo.zd.mvp.presenter.SportDetailPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.GPSCorrect;
import com.weldevo.zd.tool.ImageUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.widgets.LChartView;
import com.weldevo.zd.widgets.MapContainerLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportDetailActivity extends BaseBluetoothDataActivity<SportDetailContract.ISportDetailPresenter>
        implements SportDetailContract.ISportDetailView, AMap.OnMapScreenShotListener, OnMapReadyCallback,
        GoogleMap.SnapshotReadyCallback {

    /**
     * Log tag only; it is the fully qualified class name, not the simple name.
     */
    private static final String TAG = SportDetailActivity.class.getName();
    private TextView mSportTime;
    private TextView mDistance;
    private TextView mDuration;
    private TextView mCalorie;
    private TextView mPace;
    private TextView mSpeed;
    private TextView mCadence;
    private TextView mStride;
    private TextView mStep;
    private TextView mDistanceUnit;
    private TextView mSpeedUnit;
    private ConstraintLayout sport_detail_calorie_layout;
    private ConstraintLayout sport_detail_pace_layout;
    private ConstraintLayout sport_detail_speed_layout;
    private ConstraintLayout sport_detail_cadence_layout;
    private ConstraintLayout sport_detail_stride_layout;
    private ConstraintLayout sport_detail_step_layout;
    private TextView sportDetailPaceChartMax, sportDetailPaceChartAvg, sportDetailPaceChartMin,
            sportDetailAltitudeChartMax, sportDetailAltitudeChartAvg, sportDetailAltitudeChartMin;
    private LChartView sportDetailPaceView, sportDetailCalorieView, sportDetailAltitudeView;
    private LinearLayout sportDetailPaceChart, sportDetailCalorieChart, sportDetailAltitudeChart;
    private ImageView sport_detail_change_map;
    private MapContainerLayout mMapLayout;
    private MapView mAMapView;
    private AMap aMap;
    private GoogleMap mGoogleMap;
    private View view;
    private View mGoogleMapView;

    /**
     * Track points as {latitude, longitude} pairs. initSportData fills this list, and
     * changeToAMap, changeToGoogleMap and onMapReady read it. Each of those three returns early
     * when the list is empty, so a workout without GPS shows no map at all.
     */
    private List<double[]> mGpsList = new ArrayList<>();

    /**
     * The data string must be a JSON form of SportDetailData, because initData parses it with
     * Gson. A null or missing extra leads to the "--" placeholders rather than to a crash.
     */
    public static void startSportDetailActivity(Context context, String data) {
        Intent in = new Intent(context, SportDetailActivity.class);
        in.putExtra("data", data);
        context.startActivity(in);
    }

    /**
     * Only looks up views and wires the map switch button. The Google map view is read from the
     * fragment here so that setMapVisible can hide it even before changeToGoogleMap has ever run.
     */
    @Override
    protected void initView() {
        mSportTime = (TextView) findViewById(R.id.sport_detail_time);
        mDistance = (TextView) findViewById(R.id.sport_detail_distance);
        mDuration = (TextView) findViewById(R.id.sport_detail_duration_tv);
        mCalorie = (TextView) findViewById(R.id.sport_detail_calorie_tv);
        mPace = (TextView) findViewById(R.id.sport_detail_pace_tv);
        mSpeed = (TextView) findViewById(R.id.sport_detail_speed_tv);
        mCadence = (TextView) findViewById(R.id.sport_detail_cadence_tv);
        mStride = (TextView) findViewById(R.id.sport_detail_stride_tv);
        mStep = (TextView) findViewById(R.id.sport_detail_step_tv);
        mDistanceUnit = (TextView) findViewById(R.id.sport_detail_distance_unit);
        mSpeedUnit = (TextView) findViewById(R.id.sport_detail_speed_unit_tv);
        sport_detail_calorie_layout = (ConstraintLayout) findViewById(R.id.sport_detail_calorie_layout);
        sport_detail_pace_layout = (ConstraintLayout) findViewById(R.id.sport_detail_pace_layout);
        sport_detail_speed_layout = (ConstraintLayout) findViewById(R.id.sport_detail_speed_layout);
        sport_detail_cadence_layout = (ConstraintLayout) findViewById(R.id.sport_detail_cadence_layout);
        sport_detail_stride_layout = (ConstraintLayout) findViewById(R.id.sport_detail_stride_layout);
        sport_detail_step_layout = (ConstraintLayout) findViewById(R.id.sport_detail_step_layout);

        sportDetailPaceChartMax = (TextView) findViewById(R.id.sport_detail_pace_chart_max);
        sportDetailPaceChartAvg = (TextView) findViewById(R.id.sport_detail_pace_chart_avg);
        sportDetailPaceChartMin = (TextView) findViewById(R.id.sport_detail_pace_chart_min);
        sportDetailAltitudeChartMax = (TextView) findViewById(R.id.sport_detail_altitude_chart_max);
        sportDetailAltitudeChartAvg = (TextView) findViewById(R.id.sport_detail_altitude_chart_avg);
        sportDetailAltitudeChartMin = (TextView) findViewById(R.id.sport_detail_altitude_chart_min);
        sportDetailPaceView = (LChartView) findViewById(R.id.sport_detail_pace_view);
        sportDetailCalorieView = (LChartView) findViewById(R.id.sport_detail_calorie_view);
        sportDetailAltitudeView = (LChartView) findViewById(R.id.sport_detail_altitude_view);
        sportDetailPaceChart = (LinearLayout) findViewById(R.id.sport_detail_pace_chart);
        sportDetailCalorieChart = (LinearLayout) findViewById(R.id.sport_detail_calorie_chart);
        sportDetailAltitudeChart = (LinearLayout) findViewById(R.id.sport_detail_altitude_chart);
        sport_detail_change_map = (ImageView) findViewById(R.id.sport_detail_change_map);
        view = (View) findViewById(R.id.view);
        mMapLayout = (MapContainerLayout) findViewById(R.id.map_layout);
        mAMapView = (MapView) findViewById(R.id.amapView);

        findViewById(R.id.sport_detail_change_map).setOnClickListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
        if (mapFragment != null) {
            mGoogleMapView = mapFragment.getView();
        }
    }

    /**
     * True when AMap is the visible map. setMapVisible writes it, together with the "mapType"
     * preference, and onClickView and onMessageEvent branch on it.
     */
    private boolean mIsAMapDisplay = true;
    private boolean isSupportGoogle;
    /**
     * Watch-side image settings: whether the feature is enabled and the pixel width and height the
     * watch expects. initImageBufferAndSent and the sport-info message read it.
     */
    private GpsSportImage mGpsSportImage;

    /**
     * Picks the starting map, sets the title, and then either fills the screen from the JSON extra
     * or shows placeholders.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mGpsSportImage = UserOperationManager.get().getGpsSportImage();
        String language = Utils.getLanguage();
        // When the language is null or "zh", the default map is AMap, but a stored "mapType" value
        // overrides this default.
        boolean isChinaLanguage = language == null || language.equals("zh");
        isSupportGoogle = Utils.isGoogleServiceAvalibe(this);
        mIsAMapDisplay = (boolean) SPUtils.get(mContext, "mapType", isChinaLanguage);
        // A stored Google choice is ignored when Google Play services are missing, because
        // changeToGoogleMap would have no map to load.
        if (!mIsAMapDisplay && !isSupportGoogle) {
            mIsAMapDisplay = true;
        }
        if (isSupportGoogle) {
            sport_detail_change_map.setVisibility(View.VISIBLE);
        }
        String[] stringArray = getResources().getStringArray(R.array.sport_detail_type);
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            Gson gson = new Gson();
            SportDetailData sportDetailData = gson.fromJson(data, SportDetailData.class);
            if (sportDetailData != null) {
                int sportType = sportDetailData.getSportType();
                // Index 0 of the title array is the fallback. Types 1 up to length-1 pick their
                // own entry; for example, with an array of 30 entries, type 35 or type 0 both show
                // entry 0.
                if (stringArray.length > sportType && sportType >= 1) {
                    setToolbarTitle(stringArray[sportType]);
                } else {
                    setToolbarTitle(stringArray[0]);
                }
                initSportData(sportDetailData);
            } else {
                initSportEmptyData();
            }
        }
        if (mAMapView != null) {
            mAMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAMapView != null) {
            mAMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAMapView != null) {
            mAMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops the pending timeout runnable, so it cannot dismiss a dialog on a finished
        // activity.
        if (isUserEventBus()) {
            EventBus.getDefault().removeStickyEvent(this);
        }
        // The AMap view is torn down whenever it exists, since initData always creates it.
        if (mAMapView != null) {
            if (mAMapView != null) {
                mAMapView.onDestroy();
            }
        }

        mHandler.removeCallbacksAndMessages(null);
        dismissDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected SportDetailContract.ISportDetailPresenter createPresenter() {
        return new SportDetailPresenter(this);
    }

    /**
     * Toggles between the two maps based on mIsAMapDisplay. Each switch is stored by
     * setMapVisible, so the next visit opens the same map.
     */
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int i = view.getId();
        if (i == R.id.sport_detail_change_map) {
            if (mIsAMapDisplay) {
                changeToGoogleMap();
            } else {
                changeToAMap();
            }
        }
    }

    /**
     * Set once by initSportData and updated by handleScreenShot with the icon and upload flag
     * before saving. It stays null when the intent carried no parsable data.
     */
    private SportDetailData mSportDetailData;

    /**
     * Fills the summary, parses the track, draws the chosen map, builds the charts for device type
     * 1, and decides whether to upload now.
     */
    private void initSportData(SportDetailData sportDetailData) {
        LogUtil.d(TAG, "onResponseSportData");
        super.onResponseSportData(sportDetailData);
        mSportDetailData = sportDetailData;
        int sportType = sportDetailData.getSportType();
        // these sport types only show the calorie value
        boolean mIsShowOtherData = sportType != 8
                && sportType != 13
                && sportType != 14
                && sportType != 16
                && sportType != 19
                && sportType != 22
                && sportType != 23
                && sportType != 24
                && sportType != 25
                && sportType != 29;
        // In this branch, the big distance field shows kilometres or a miles conversion, chosen by
        // the "metric" preference, which defaults to true. For example, a distance of 5000 shows
        // about 5.0, or about 3.11 when the preference is false.
        if (mIsShowOtherData) {
            sport_detail_calorie_layout.setVisibility(View.VISIBLE);
            sport_detail_pace_layout.setVisibility(View.VISIBLE);
            sport_detail_speed_layout.setVisibility(View.VISIBLE);
            sport_detail_cadence_layout.setVisibility(View.VISIBLE);
            sport_detail_stride_layout.setVisibility(View.VISIBLE);
            sport_detail_step_layout.setVisibility(View.VISIBLE);
            boolean mIsInternational = (Boolean) SPUtils.get(mContext, "metric", true);
            double mDistanceValue = sportDetailData.getDistance() / 1000.0;
            mDistance.setText(String.valueOf(Utils.decimalTo2(!mIsInternational ? (mDistanceValue * 0.62137) : mDistanceValue, 2)));
            mDistanceUnit.setText(getString(mIsInternational ? R.string.string_distance_unit : R.string.string_distance_unit_metric));
            mCalorie.setText(String.valueOf(Utils.decimalTo2(sportDetailData.getCalorie(), 2)));
            int mRunSpeed = sportDetailData.getPace();
            // The cast truncates. A pace of 400 becomes 643, not 643.7.
            mRunSpeed = !mIsInternational ? (int) (mRunSpeed * 1.609344) : mRunSpeed;
            mPace.setText(Utils.getCurrentPace(mRunSpeed));
            mSpeed.setText(String.valueOf(Utils.decimalTo2(mIsInternational ? sportDetailData.getSpeed() : sportDetailData.getSpeed() * 0.62137, 2)));
            mSpeedUnit.setText(getString(mIsInternational ? R.string.string_sport_speed_unit : R.string.string_sport_speed_unit_metric));
            mStride.setText(String.valueOf(sportDetailData.getStride()));
            mCadence.setText(String.valueOf(sportDetailData.getCadence()));
            mStep.setText(String.valueOf(sportDetailData.getStepNumber()));
        } else {
            // The reused distance field carries the calorie value with the calorie unit, because
            // all six metric rows below it are hidden.
            mDistance.setText(String.valueOf(Utils.decimalTo2(sportDetailData.getCalorie(), 2)));
            mDistanceUnit.setText(mContext.getString(R.string.string_calorie_unit));
            sport_detail_calorie_layout.setVisibility(View.GONE);
            sport_detail_pace_layout.setVisibility(View.GONE);
            sport_detail_speed_layout.setVisibility(View.GONE);
            sport_detail_cadence_layout.setVisibility(View.GONE);
            sport_detail_stride_layout.setVisibility(View.GONE);
            sport_detail_step_layout.setVisibility(View.GONE);
        }
        mSportTime.setText(DateUtils.millis2Time(sportDetailData.getSportTimes(), "yyyy/MM/dd HH:mm:ss"));
        mDuration.setText(DateUtils.getTime(sportDetailData.getDuration()));

        // The track text is comma-separated points with "|"-separated fields, and fields 2 and 3
        // are latitude and longitude. For example, "a|b|22.5|114.0" becomes {22.5, 114.0}. Points
        // with fewer than four fields are skipped. So are points with a zero latitude or a zero
        // longitude.
        if (!TextUtils.isEmpty(sportDetailData.getSportTrajectoryDetails())) {
            String[] gps = sportDetailData.getSportTrajectoryDetails().split(",");
            if (gps.length > 0) {
                for (String trajectory : gps) {
                    String[] trajectoryData = trajectory.split("\\|");
                    if (trajectoryData.length >= 4) {
                        // 纬度，经度
                        double latitude = Double.parseDouble(trajectoryData[2]);
                        double longitude = Double.parseDouble(trajectoryData[3]);
                        // A zero in either coordinate drops the point. This also keeps such points
                        // out of the first-point China test in both renderers.
                        if (latitude != 0 && longitude != 0) {
                            mGpsList.add(new double[]{latitude, longitude});
                        }
                    }
                }
            }
        }
        // The chosen renderer runs even when mGpsList is empty. It then only logs and returns,
        // leaving the placeholder view visible.
        if (mIsAMapDisplay) {
            changeToAMap();
        } else {
            changeToGoogleMap();
        }

        // The detail charts are built only for device type 1. For other device types the chart
        // views keep their layout defaults.
        if (sportDetailData.getDeviceType() == 1) {
            initSportDetail();
        }

        // A workout without a track has no map to capture, so it is uploaded at once unless it is
        // already marked as uploaded. A workout with a track is uploaded here only if it already
        // carries a sport icon. Otherwise saving waits for handleScreenShot, which stores the icon
        // first.
        if (mGpsList.size() == 0) {
            if (!sportDetailData.getUpload()) {
                mPresenter.uploadSportData();
            }
        } else if (mSportDetailData == null || !TextUtils.isEmpty(mSportDetailData.getSportIcon())) {
            if (mSportDetailData != null && !mSportDetailData.getUpload()) {
                mPresenter.uploadSportData();
            }
        }
    }

    /**
     * Used when the JSON extra yields no object. The title and map stay untouched.
     */
    private void initSportEmptyData() {
        mSportTime.setText("--");
        mDistance.setText("--");
        mDuration.setText("--");
        mCalorie.setText("--");
        mPace.setText("--");
        mSpeed.setText("--");
        mStride.setText("--");
        mCadence.setText("--");
        mStep.setText("--");
    }

    /**
     * Draws the track on AMap and makes it the visible, stored map choice.
     */
    private void changeToAMap() {
        LogUtil.d(TAG, "changeToAMap " + mIsAMapDisplay);
        if (mGpsList == null || mGpsList.size() == 0) {
            LogUtil.d(TAG, "changeToAMap gps is empty");
            return;
        }
        // The map object and its static settings are made only once. The language is reapplied on
        // every switch, because the app language can differ between visits.
        if (aMap == null) {
            aMap = mAMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.showMyLocation(false);
            aMap.setMyLocationStyle(myLocationStyle);
            final UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomGesturesEnabled(true);
            aMap.setMaxZoomLevel(18);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
        if ("zh".equals(Utils.getLanguage())) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }
        List<LatLng> latLngs = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int firstIndex = 0;
        double[] first = mGpsList.get(firstIndex);
        // One China test, using the first point only, decides the coordinate handling for the
        // whole track. Inside China every point goes through GPSCorrect.wgs2gcj, and outside it
        // the raw values are used.
        boolean outOfChina = GPSCorrect.outOfChina(first[0], first[1]);
        for (int i = 0; i < mGpsList.size(); i++) {
            LatLng latLng;
            double[] gps = mGpsList.get(i);
            // 纬度，经度
            LatLng gpsLatLng = new LatLng(gps[0], gps[1]);
            if (outOfChina) {
                latLng = gpsLatLng;
            } else {
                latLng = GPSCorrect.wgs2gcj(gpsLatLng);
            }
            latLngs.add(latLng);
            builder.include(latLng);
        }
        aMap.addMarker(new MarkerOptions()
                .position(latLngs.get(firstIndex))//设置标记在中心位置
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_start))
                .anchor(0.5f, 0.5f));

        aMap.addMarker(new MarkerOptions()
                .position(latLngs.get(latLngs.size() - 1))//设置标记在中心位置
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_end))
                .anchor(0.5f, 0.5f));
        // Fits the camera to every point with 200 pixels of padding, so the start and end markers
        // are not cut at the edges.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
        PolylineOptions polylineOptions = new PolylineOptions()
                .zIndex(1000)
                .width(10)
                .color(Color.parseColor("#00BF7C"))
                .addAll(latLngs);
        aMap.addPolyline(polylineOptions);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        // Runs last, so the map becomes visible and the AMap choice is stored only after the track
        // has been drawn.
        setMapVisible(true);

    }

    /**
     * Shows the Google map container at once, while the drawing itself happens later in
     * onMapReady, once getMapAsync delivers the map.
     */
    private void changeToGoogleMap() {
        LogUtil.d(TAG, "changeToGoogleMap " + mIsAMapDisplay);
        if (mGpsList == null || mGpsList.size() == 0) {
            LogUtil.d(TAG, "changeToGoogleMap gps is empty");
            return;
        }
        setMapVisible(false);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
            mGoogleMapView = mapFragment.getView();
        }
    }

    /**
     * Hides the placeholder view, shows the map container, and shows exactly one of the two maps.
     * It also persists the choice under "mapType", which initData reads as the next start value.
     */
    private void setMapVisible(boolean isAMapDisplay) {
        view.setVisibility(View.GONE);
        mMapLayout.setVisibility(View.VISIBLE);
        if (mGoogleMapView != null) {
            mGoogleMapView.setVisibility(isAMapDisplay ? View.GONE : View.VISIBLE);
        }
        if (mAMapView != null) {
            mAMapView.setVisibility(isAMapDisplay ? View.VISIBLE : View.GONE);
        }
        mIsAMapDisplay = isAMapDisplay;
        SPUtils.put(mContext, "mapType", isAMapDisplay);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    }

    /**
     * Mirrors changeToAMap for Google Maps. Points are still converted through the AMap LatLng
     * type, because GPSCorrect.wgs2gcj takes and returns that type. The result is then copied into
     * a Google LatLng.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (mGpsList == null || mGpsList.size() == 0) {
            LogUtil.d(TAG, "onMapReady gps is empty");
            return;
        }
        mGoogleMap = googleMap;
        com.google.android.gms.maps.model.LatLngBounds.Builder boundBuilder = com.google.android.gms.maps.model.LatLngBounds.builder();
        int size = mGpsList.size();
        com.google.android.gms.maps.model.LatLng[] latLngs = new com.google.android.gms.maps.model.LatLng[size];
        int firstIndex = 0;
        double[] first = mGpsList.get(firstIndex);
        boolean outOfChina = GPSCorrect.outOfChina(first[0], first[1]);
        for (int i = 0; i < mGpsList.size(); i++) {
            com.google.android.gms.maps.model.LatLng latLng;
            double[] doubles = mGpsList.get(i);
            if (outOfChina) {
                latLng = new com.google.android.gms.maps.model.LatLng(doubles[0], doubles[1]);
            } else {
                LatLng latLng1 = new LatLng(doubles[0], doubles[1]);
                LatLng latLng2 = GPSCorrect.wgs2gcj(latLng1);
                latLng = new com.google.android.gms.maps.model.LatLng(latLng2.latitude, latLng2.longitude);
            }
            latLngs[i] = latLng;
            boundBuilder.include(latLng);
        }
        mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLngs[firstIndex])
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_start))
                .anchor(0.5f, 0.5f));
        mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLngs[size - 1])
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_end))
                .anchor(0.5f, 0.5f));
        com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions()
                .zIndex(1000)
                .width(10)
                .color(Color.parseColor("#00BF7C"))
                .add(latLngs);
        // Caps how far the bounds fit can zoom in, which matters when a very short track spans
        // only a few metres.
        mGoogleMap.setMaxZoomPreference(16);

        mGoogleMap.addPolyline(polylineOptions);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        // The bounds move is deferred until the map has loaded, because a newLatLngBounds update
        // given without a size needs the map's layout to exist.
        mGoogleMap.setOnMapLoadedCallback(() ->
                mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 200)));
    }

    /**
     * Builds the three charts from comma-separated detail strings. A lone value becomes a single
     * point; its x value is the distance divided by 1000 for pace, and the duration divided by 60
     * for calorie and altitude. A list becomes a (0,0) origin followed by points at x = 1 to n.
     */
    private void initSportDetail() {
        int time = mSportDetailData.getDuration();
        String paceDetails = mSportDetailData.getPaceDetails();
        String calorieDetails = mSportDetailData.getCalorieDetails();
        String altitudeDetails = mSportDetailData.getAltitudeDetails();
        List<String> list;
        // A details string of exactly "0" counts as no data, the same as an empty one.
        if (!TextUtils.isEmpty(paceDetails) && !paceDetails.equals("0")) {
            float paceChartMax = 0f, paceChartMin = 0f, paceChartAvg = 0f, totalPace = 0f;
            List<LChartView.XyValueBean> yRunValue = new ArrayList<>();
            if (!paceDetails.contains(",")) {
                LChartView.XyValueBean xyValueBean = new LChartView.XyValueBean();
                xyValueBean.setHeightY(Float.parseFloat(paceDetails));
                xyValueBean.setWidthX((float) mSportDetailData.getDistance() / 1000f);
                yRunValue.add(xyValueBean);
                paceChartMax = Float.parseFloat(paceDetails);
                paceChartMin = Float.parseFloat(paceDetails);
                paceChartAvg = Float.parseFloat(paceDetails);
            } else {
                list = Arrays.asList(paceDetails.split(","));
                if (list.size() > 0) {
                    LChartView.XyValueBean xyValueBean2 = new LChartView.XyValueBean();
                    xyValueBean2.setHeightY(0);
                    xyValueBean2.setWidthX(0);
                    yRunValue.add(xyValueBean2);
                    for (int i = 0; i < list.size(); i++) {
                        LChartView.XyValueBean xyValueBean = new LChartView.XyValueBean();
                        float pace = Float.parseFloat(list.get(i));
                        xyValueBean.setHeightY(pace);
                        xyValueBean.setWidthX(i + 1);
                        yRunValue.add(xyValueBean);
                        // a smaller pace value is a faster pace
                        if (i == 0) {
                            // paceChartMax keeps the smallest value and paceChartMin the largest.
                            // For example, "300,360,330" gives a max label of 300, a min label of
                            // 360 and an average of 330.
                            paceChartMax = pace;
                            paceChartMin = paceChartMax;
                        } else {
                            if (paceChartMax > pace)
                                paceChartMax = pace;
                            if (paceChartMin < pace)
                                paceChartMin = pace;
                        }
                        totalPace += pace;
                    }
                    paceChartAvg = totalPace / list.size();
                }
            }
            sportDetailPaceChartMax.setText(Utils.getCurrentPace(Math.round(paceChartMax)));
            sportDetailPaceChartAvg.setText(Utils.getCurrentPace(Math.round(paceChartAvg)));
            sportDetailPaceChartMin.setText(Utils.getCurrentPace(Math.round(paceChartMin)));
            // The pace chart stays empty when all three figures are zero. The labels above have
            // still been set from those zeros.
            if (!(paceChartMax == 0 && paceChartMin == 0 && paceChartAvg == 0)) {
                if (yRunValue.size() > 0) {
                    sportDetailPaceView.setSpeed(yRunValue);
                }
            }
        }

        if (!TextUtils.isEmpty(calorieDetails) && !calorieDetails.equals("0") && !calorieDetails.equals("")) {
            List<LChartView.XyValueBean> yCalorie = new ArrayList<>();
            if (!calorieDetails.contains(",")) {
                LChartView.XyValueBean xyValueBean = new LChartView.XyValueBean();
                xyValueBean.setHeightY(Float.parseFloat(calorieDetails));
                // For calorie data, a lone value is plotted at the workout duration divided by 60.
                // For example, a duration of 1800 puts the point at x = 30.
                xyValueBean.setWidthX(time * 1.0f / 60.0f);
                yCalorie.add(xyValueBean);
            } else {
                list = Arrays.asList(calorieDetails.split(","));
                if (list.size() > 0) {
                    LChartView.XyValueBean xyValueBean2 = new LChartView.XyValueBean();
                    xyValueBean2.setHeightY(0);
                    xyValueBean2.setWidthX(0);
                    yCalorie.add(xyValueBean2);
                    for (int i = 0; i < list.size(); i++) {
                        LChartView.XyValueBean xyValueBean = new LChartView.XyValueBean();
                        float calorie = Float.parseFloat(list.get(i));
                        xyValueBean.setHeightY(calorie);
                        xyValueBean.setWidthX(i + 1);
                        yCalorie.add(xyValueBean);
                    }
                }
            }
            if (yCalorie.size() > 0) {
                sportDetailCalorieView.setCalorieValue(yCalorie);
            }
        }

        if (!TextUtils.isEmpty(altitudeDetails) && !altitudeDetails.equals("0") && !altitudeDetails.equals("")) {
            List<LChartView.XyValueBean> yClimbValue = new ArrayList<>();
            float altitudeChartMax = 0, altitudeChartMin = 0, altitudeChartAvg;
            if (!altitudeDetails.contains(",")) {
                LChartView.XyValueBean xyValueBean = new LChartView.XyValueBean();
                xyValueBean.setHeightY(Float.parseFloat(altitudeDetails));
                xyValueBean.setWidthX(time * 1.0f / 60.0f);
                yClimbValue.add(xyValueBean);
                altitudeChartMax = Float.parseFloat(altitudeDetails);
                altitudeChartMin = Float.parseFloat(altitudeDetails);
            } else {
                list = Arrays.asList(altitudeDetails.split(","));
                if (list.size() > 0) {
                    LChartView.XyValueBean xyValueBean2 = new LChartView.XyValueBean();
                    xyValueBean2.setHeightY(0);
                    xyValueBean2.setWidthX(0);
                    yClimbValue.add(xyValueBean2);
                    for (int i = 0; i < list.size(); i++) {
                        LChartView.XyValueBean xyValueBean = new LChartView.XyValueBean();
                        float climb = Float.parseFloat(list.get(i));
                        xyValueBean.setHeightY(climb);
                        xyValueBean.setWidthX(i + 1);
                        yClimbValue.add(xyValueBean);
                        // Unlike pace, altitude keeps its true maximum and minimum. For example,
                        // "10,25,18" gives a max of 25 and a min of 10.
                        if (i == 0) {
                            altitudeChartMax = climb;
                            altitudeChartMin = altitudeChartMax;
                        } else {
                            if (altitudeChartMax < climb)
                                altitudeChartMax = climb;
                            if (altitudeChartMin > climb)
                                altitudeChartMin = climb;
                        }
                    }
                }
            }
            // The middle label shows the climb range, max minus min, not a mean. With "10,25,18"
            // it shows 15, and with a single value it shows 0.
            altitudeChartAvg = altitudeChartMax - altitudeChartMin;
            sportDetailAltitudeChartMax.setText(String.valueOf(Math.round(altitudeChartMax)));
            sportDetailAltitudeChartAvg.setText(String.valueOf(Math.abs(Math.round(altitudeChartAvg))));
            sportDetailAltitudeChartMin.setText(String.valueOf(Math.round(altitudeChartMin)));

            if (yClimbValue.size() > 0) {
                sportDetailAltitudeView.setClimbValue(yClimbValue);
            }
        }
    }

    /**
     * True while a map capture is in flight. It blocks a second capture and the back button, and
     * it is cleared by handleScreenShot or dismissDialog.
     */
    private boolean mIsScreenShot;
    /**
     * Marks that the current capture was asked for by the watch, so handleScreenShot must also
     * encode and send it. On a null capture, this flag is what triggers the failure toast.
     */
    private boolean mSyncGpsImage;
    /**
     * Holds the 16-byte header followed by the swapped pixel bytes. It is kept across chunk
     * requests and set to null once a request's offset reaches its end, so the next image request
     * captures the map again.
     */
    private byte[] mImageBuffer;

    /**
     * Sticky and delivered on the main thread, so a request posted before this screen subscribed
     * still arrives. The image request's object is the byte offset the watch wants next.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(final MessageEvent event) {
        if (event != null) {
            final String message = event.getMessage();
            LogUtil.d(TAG, "onMessageEvent = " + message);
            if ("receive_gps_sport_image_sync_req".equals(message)) {
                // Any request stops the pending timeout, because the transfer is still alive.
                mHandler.removeCallbacks(receiveGpsImageTimeoutRunnable);
                if (!isWatchGpsSport()) {
                    return;
                }
                if (mIsScreenShot) {
                    return;
                }
                mSyncGpsImage = true;
                int position = (int) event.getObject();
                // With no buffer, the requested offset is not used. The capture result goes
                // through handleScreenShot, which sends from offset 0.
                if (mImageBuffer == null || mImageBuffer.length == 0) {
                    LogUtil.d(TAG, "gps sport buffer is empty, startScreenShot");
                    // Only the visible map is captured. If that map has not been created yet,
                    // nothing is captured and no reply is sent.
                    if (mIsAMapDisplay) {
                        if (aMap != null) {
                            mIsScreenShot = true;
                            aMap.getMapScreenShot(this);
                        }
                    }
                    if (!mIsAMapDisplay) {
                        if (mGoogleMap != null) {
                            mIsScreenShot = true;
                            mGoogleMap.snapshot(this);
                        }
                    }
                } else {
                    LogUtil.d(TAG, "gps sport buffer is not empty");
                    sendImageData(position);
                }
            } else if ("receive_gps_sport_info_sync_req".equals(message)) {
                LogUtil.d(TAG, "gps sport sync total info");
                dismissDialog();
                if (isWatchGpsSport()) {
                    BleProfileManager.getInstance().getSendCommand().sendGPSSportInfo(mSportDetailData, mGpsSportImage.getWidth(), mGpsSportImage.getHeight());
                }
            }
        }
    }

    /**
     * The Google snapshot callback, which joins the AMap screenshot path in handleScreenShot.
     */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        LogUtil.d(getClass().getSimpleName(), "onSnapshotReady");
        handleScreenShot(bitmap);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
        LogUtil.d(TAG, "onMapScreenShot = " + i);
        handleScreenShot(bitmap);
    }

    /**
     * Shared end of both map captures. It first serves the watch transfer when one is pending, and
     * then always tries to save a centered square crop as the record's icon.
     */
    private void handleScreenShot(Bitmap bitmap) {
        LogUtil.d(TAG, "handleScreenShot bitmap empty ? " + (bitmap == null) + ", mSyncGpsImage = " + mSyncGpsImage);
        if (bitmap == null) {
            if (mSyncGpsImage) {
                dismissDialog();
                showToast(getString(R.string.syn_data_fail));
            }
            return;
        }
        // The full, uncropped capture is what goes to the watch, scaled to the watch's own width
        // and height. Only the saved icon is cropped.
        if (mSyncGpsImage) {
            initImageBufferAndSent(bitmap, mGpsSportImage.getWidth(), mGpsSportImage.getHeight(), 0);
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // For example, a 1080×720 capture gives an x offset of 180, a y offset of 0, and a
        // 720-pixel square.
        int edge = Math.min(bitmapWidth, bitmapHeight);
        // crop the centered square of the snapshot
        Bitmap avatarBitmap = Bitmap.createBitmap(bitmap,
                bitmapWidth > bitmapHeight ? (bitmapWidth - bitmapHeight) / 2 : 0,
                bitmapWidth > bitmapHeight ? 0 : (bitmapHeight - bitmapWidth) / 2,
                edge,
                edge, null, false);
        if (avatarBitmap != null && mPresenter != null && mSportDetailData != null) {
            mSportDetailData.setSportIcon(ImageUtil.convertIconToString(avatarBitmap));
            // A record whose distance is effectively zero is marked as uploaded before the save,
            // so it is not queued for upload.
            boolean isZero = Math.abs(mSportDetailData.getDistance() - 0) < 0.000001;
            LogUtil.d(TAG, mSportDetailData.getDistance() + ", isZero = " + isZero);
            if (isZero) {
                mSportDetailData.setUpload(true);
            }
            mPresenter.saveSportData(mSportDetailData);
        }
        // Bitmap.createBitmap can return the source itself when the square covers the whole image,
        // so the source is recycled only when a separate crop exists.
        if (!bitmap.equals(avatarBitmap)) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mIsScreenShot = false;
    }

    /**
     * Leaving during a capture is refused, because the capture callback would then update a
     * finished screen.
     */
    @Override
    public void onBackPressed() {
        if (mIsScreenShot) {
            showToast(getString(R.string.please_wait));
            return;
        }
        super.onBackPressed();
    }

    /**
     * Created during activity construction, so it posts to the main thread's looper. It runs only
     * the transfer timeout.
     */
    private final Handler mHandler = new Handler();

    /**
     * Turns the capture into the transfer buffer and immediately sends the chunk at the given
     * position, which is always 0 from handleScreenShot.
     */
    private void initImageBufferAndSent(Bitmap bitmap, int mWidth, int mHeight, int position) {
        bitmap = ImageUtil.getRgb565Bitmap(bitmap, mWidth, mHeight);
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] byteArray = byteBuffer.array();
        byte[] headInfo = setImageHeaderInfo(mWidth, mHeight, 0, byteArray.length);
        mImageBuffer = new byte[byteArray.length + headInfo.length];
        System.arraycopy(headInfo, 0, mImageBuffer, 0, headInfo.length);

        // swap the byte order of every RGB565 pixel
        for (int i = 0; i < byteArray.length; i += 2) {
            // RGB565 uses two bytes per pixel, so the byte count is even and i + 1 stays in range.
            // For example, a pair stored as [x, y] lands in the buffer as [y, x].
            mImageBuffer[headInfo.length + i + 1] = byteArray[i];
            mImageBuffer[headInfo.length + i] = byteArray[i + 1];
        }
        sendImageData(position);
    }

    /**
     * Sends one chunk, starting at mPosition, out of mImageBuffer. An offset at or past the end
     * finishes the transfer by dropping the buffer. A chunk size of zero or less sends nothing.
     */
    private void sendImageData(int mPosition) {
        // The chunk size is the current MTU minus 25 bytes, so the chunk plus its 8-byte prefix
        // fits the link.
        int mtuSize = BleProfileManager.getInstance().getMtuSize() - 5 - 20;
        if (mImageBuffer == null || mImageBuffer.length == 0) {
            return;
        }
        if (mImageBuffer.length <= mPosition) {
            mImageBuffer = null;
            return;
        }
        int total = mImageBuffer.length;
        int offset = mImageBuffer.length - mPosition;
        // offset holds the number of remaining bytes, not a position. For example, with total
        // 115216, position 115000 and a chunk size of 222, this call sends the last 216 bytes.
        int length = Math.min(offset, mtuSize);
        if (length <= 0) {
            return;
        }

        // 4 bytes total length and 4 bytes offset, little endian, then the chunk
        byte[] gpsSportImageData = new byte[8 + length];
        // For example, a total of 115216 is 0x0001C210, which is written as the bytes 10, C2, 01,
        // 00.
        gpsSportImageData[0] = (byte) (total & 0xFF);
        gpsSportImageData[1] = (byte) (total >> 8 & 0xFF);
        gpsSportImageData[2] = (byte) (total >> 16 & 0xFF);
        gpsSportImageData[3] = (byte) (total >> 24 & 0xFF);
        gpsSportImageData[4] = (byte) (mPosition & 0xFF);
        gpsSportImageData[5] = (byte) (mPosition >> 8 & 0xFF);
        gpsSportImageData[6] = (byte) (mPosition >> 16 & 0xFF);
        gpsSportImageData[7] = (byte) (mPosition >> 24 & 0xFF);
        System.arraycopy(mImageBuffer, mPosition, gpsSportImageData, 8, length);
        // This is integer percent of the start offset, so the first chunk reports 0. The dialog is
        // shown only from the second chunk onward.
        int percent = mPosition * 100 / total;
        if (mProgressDialog == null) {
            createDialog();
        }
        if (mPosition > 0) {
            setImageProgress(percent);
        }
        LogUtil.d(TAG, "sync percent = " + percent + "%");
        // If no new request arrives within 3000 ms, the dialog is closed and both flags are reset.
        // The buffer is not touched, so a later request can resume from its own offset.
        mHandler.postDelayed(receiveGpsImageTimeoutRunnable, 3000);
        BleProfileManager.getInstance().getSendCommand().sendGpsSportImage(gpsSportImageData);
    }

    /**
     * Dismisses through runOnUiThread, so the dialog is always touched on the main thread.
     */
    private final Runnable receiveGpsImageTimeoutRunnable = () -> runOnUiThread(this::dismissDialog);

    /**
     * Shows the dialog lazily on the first progress update and keeps the screen awake while it is
     * visible. dismissDialog clears that flag again.
     */
    private void setImageProgress(int progress) {
        runOnUiThread(() -> {
            mProgressDialog.setProgress(progress);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    private ProgressDialog mProgressDialog;

    /**
     * The dialog cannot be cancelled by the user, so it closes only through dismissDialog: on a
     * timeout, on a failed capture, on the sport-info message, or when the activity is destroyed.
     */
    private void createDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(getString(R.string.is_syn_data));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Also ends any capture or sync state, so the next watch request starts over. The dialog field
     * is nulled, so sendImageData creates a fresh dialog next time.
     */
    private void dismissDialog() {
        runOnUiThread(() -> {
            mIsScreenShot = false;
            mSyncGpsImage = false;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * True only when the watch image feature is enabled, a record is loaded, and its sport type is
     * 1, 2 or 11. Both sync messages and the image transfer depend on this check.
     */
    private boolean isWatchGpsSport() {
        boolean is = false;
        if (mGpsSportImage != null && mGpsSportImage.isEnable() && mSportDetailData != null) {
            int sportType = mSportDetailData.getSportType();
            is = sportType == 1 || sportType == 2 || sportType == 11;
        }
        return is;
    }

    /**
     * Builds a 16-byte header. Bytes 0 and 1 are fixed, and after them come the index and the
     * width and height, each as a 16-bit little-endian value, then the length as a 32-bit
     * little-endian value. Bytes 12 to 15 stay zero. For example, a length of 115200 is written as
     * 00, C2, 01, 00.
     */
    private byte[] setImageHeaderInfo(int width, int height, int index, int length) {
        byte[] head = new byte[16];
        head[0] = (byte) 170;
        head[1] = 85;
        head[2] = (byte) (index & 255);
        head[3] = (byte) (index >> 8 & 255);
        head[4] = (byte) (width & 255);
        head[5] = (byte) (width >> 8 & 255);
        head[6] = (byte) (height & 255);
        head[7] = (byte) (height >> 8 & 255);
        head[8] = (byte) (length & 255);
        head[9] = (byte) (length >> 8 & 255);
        head[10] = (byte) (length >> 16 & 255);
        head[11] = (byte) (length >> 24 & 255);
        return head;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sport_detail;
    }
}
