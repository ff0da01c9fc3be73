/*
 * Sets up the screen shown before a workout starts. When the "type" argument is 1 it shows an
 * indoor layout and hides the map; for any other type it shows an AMap map, asks for one
 * high-accuracy fix, and places a custom, compass-rotated marker at that fix. An info window above
 * the marker shows how many satellites report a nonzero signal-to-noise ratio, as bars and a text.
 * Permission results decide whether the satellite listener is registered and whether
 * background-location dialogs appear. The start button opens a dialog that leads either to
 * keep-alive settings or to the countdown screen, and onDestroyView releases the map, the location
 * client and the GPS listener.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.mvp.view.activity.SetSportGoalActivity;
import com.weldevo.zd.mvp.view.activity.SportCountdownActivity;
import com.weldevo.zd.tool.LocationOrientationListener;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.keeplive.IntentWrapper;
import com.weldevo.zd.widgets.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is its own AMap info window adapter, so the map calls getInfoWindow on it whenever
 * the marker's window is shown.
 */
public class SportSelectFragment extends BaseBluetoothDataFragment<SportContract.ISportPresenter> implements SportContract.ISportView, AMap.InfoWindowAdapter {

    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private ConstraintLayout mIndoorLayout;
    /**
     * Created on the first successful fix and moved on later fixes; onDestroyView clears it so a
     * new view gets a new marker.
     */
    private Marker locationMarker; //自定义图标
    /**
     * Inflated once on first use and reused, so render looks up the same views each time.
     */
    private View infoWindow = null;

    private LocationOrientationListener mLocationOrientationListener;
    /**
     * Kept in a field so that a marker created after orientation updates have begun starts at the
     * current heading.
     */
    private float rotate;

    /**
     * Any value other than 1 takes the map branch in initData.
     */
    private int mType = 2;

    private LocationManager mLocationManager;
    /**
     * Satellites with a nonzero SNR in the latest satellite-status event; updateGpsSignal maps
     * this count to bars.
     */
    private int gpsNumber = 0;
    /**
     * Null until render first binds them, and updateGpsSignal does nothing while any of them is
     * null.
     */
    private ImageView gpsImageView1, gpsImageView2, gpsImageView3;
    private TextView gpsTextView;

    private AlertDialog mChooseBackgroundLocationDialog;

    /**
     * 声明定位回调监听器
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Only a zero error code is taken as a usable fix; for any other code the marker
                // and camera stay as they were.
                if (aMapLocation.getErrorCode() == 0) {
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    if (locationMarker == null) {
                        locationMarker = addMarker(latLng);
                    }else {
                        locationMarker.setPosition(latLng);
                    }
                    // Showing the window makes the map call getInfoWindow, which runs render and
                    // updateGpsSignal, so the bars reflect the current gpsNumber.
                    locationMarker.showInfoWindow();

                    // Zoom level 16 centres the camera on the fix; gestures are disabled in
                    // initMap, so the user cannot move the view.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                }
            }
        }
    };

    /**
     * GPS信号监听
     */
    private GpsStatus.Listener statusListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            // getGpsStatus needs fine location, so without it the event is dropped silently.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GpsStatus gpsStatus = null;
            // Before initLocationGps or after onDestroyView the manager is null, gpsStatus stays
            // null and the event changes nothing.
            if (mLocationManager != null){
                //取当前状态
                gpsStatus = mLocationManager.getGpsStatus(null);
            }
            // Only satellite-status events are handled; every other event type falls through with
            // no effect.
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    if (gpsStatus != null) {
                        // 获取最大的卫星数
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        // 遍历所有卫星，统计有信号的卫星数
                        Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                        int count = 0;
                        while (iterator.hasNext() && count <= maxSatellites) {
                            GpsSatellite gpsSatellite = iterator.next();
                            float signal = gpsSatellite.getSnr();
                            // A satellite with SNR 0 is not counted. For example, eight satellites
                            // with three at SNR 0 give gpsNumber 5, which updateGpsSignal shows as
                            // medium.
                            if (signal != 0) {
                                count++;
                            }
                        }
                        gpsNumber = count;
                        // Refreshes the bar views already bound by render; before the first render
                        // this returns early.
                        updateGpsSignal();
                    }
                    break;
            }
        }
    };

    /**
     * The type is stored under "type", the key initData reads, where a missing key falls back to
     * 2.
     */
    public static SportSelectFragment newInstance(int type) {
        SportSelectFragment dataFragment = new SportSelectFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dataFragment.setArguments(args);
        return dataFragment;
    }

    @Override
    protected SportContract.ISportPresenter createPresenter() {
        // There is no presenter, and the ISportView callbacks at the end of the class are left
        // empty.
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sport_select;
    }

    @Override
    protected void initData() {
        // mMapView and mIndoorLayout must already be bound by initView, because both branches use
        // them directly.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type", 2);
        }
        if (mType == 1) {
            mMapView.setVisibility(View.GONE);
            mIndoorLayout.setVisibility(View.VISIBLE);
        } else {
            mMapView.setVisibility(View.VISIBLE);
            mIndoorLayout.setVisibility(View.GONE);
            // initMap must run before initLocation, because the location callback uses aMap to add
            // the marker and move the camera.
            initMap();
            initLocation();

            // The satellite listener is registered only from the permission callback, once coarse
            // location is granted and GPS is on.
            checkPermission();

            mLocationOrientationListener = new LocationOrientationListener(mContext);
            mLocationOrientationListener.setOnOrientationListener(orientation -> {
                // The marker turns against the sensor heading: an orientation of 90 gives a marker
                // angle of 270.
                rotate = 360 - orientation;
                if (locationMarker != null) {
                    locationMarker.setRotateAngle(rotate);
                }
            });
        }
    }

    private void checkPermission() {
        String[] permission;
        // From Android Q onward, background location and activity recognition are added to the
        // set; older versions ask only for the first three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,Manifest.permission.ACTIVITY_RECOGNITION };
        } else {
            permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        new RxPermissions((Activity) Objects.requireNonNull(getActivity()))
                .requestEach(permission)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Permission permission) {
                        LogUtil.e(getClass().getSimpleName(), "permission.name = " + permission.name);
                        // requestEach emits one result per permission, but only coarse and
                        // background location are acted on; the others are only logged.
                        switch (permission.name) {
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                if (permission.granted) {
                                    if (NetWorkUtils.isGpsEnabled()) {
                                        initLocationGps();
                                    } else {
                                        // With GPS off, no satellite listener is registered, so
                                        // gpsNumber stays 0 and the window reads weak.
                                        showToast(getString(R.string.please_open_Gps));
                                    }
                                }
                                break;
                            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                                // When a rationale should be shown, the positive button calls
                                // checkPermission again and re-requests the whole set, not just
                                // background location.
                                if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                                    new MaterialAlertDialogBuilder(mContext, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert)
                                            .setTitle(getString(R.string.string_tip))
                                            .setMessage(getString(R.string.string_permission_background_location_tips, getString(R.string.app_name)))
                                            .setPositiveButton(R.string.sure, (dialog, which) -> checkPermission())
                                            .setNegativeButton(R.string.string_go_to_set, (dialog, which) -> PermissionManager.get().gotoSetting(Objects.requireNonNull(getActivity()))).create().show();
                                } else if (!permission.granted) {
                                    // A denial without a rationale leaves the settings screen as
                                    // the only path to granting it.
                                    new MaterialAlertDialogBuilder(mContext, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert)
                                            .setTitle(getString(R.string.string_tip))
                                            .setMessage(R.string.string_permission_background_location_denied_tips)
                                            .setPositiveButton(R.string.sure, null)
                                            .setNegativeButton(R.string.string_go_to_set, (dialog, which) -> PermissionManager.get().gotoSetting(Objects.requireNonNull(getActivity()))).create().show();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMapView = mView.findViewById(R.id.sport_mapView);
        mIndoorLayout = mView.findViewById(R.id.sport_indoor_run_layout);

        // The saved state is passed to the MapView before any other map call, as the AMap MapView
        // lifecycle requires.
        mMapView.onCreate(savedInstanceState);

        // Both clicks are routed to onClickView through the base fragment.
        mView.findViewById(R.id.sport_go).setOnClickListener(this);
        mView.findViewById(R.id.sport_goal_setting).setOnClickListener(this);
    }

    @Override
    protected void initPrepare() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The listener exists only on the map branch, so indoor mode skips it.
        if (mLocationOrientationListener != null) {
            mLocationOrientationListener.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        if (mLocationOrientationListener != null) {
            mLocationOrientationListener.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.e(getClass().getSimpleName(), "onDestroyView");
        // aMap and the marker are cleared after the MapView is destroyed, so a recreated view
        // builds both again in initMap and the location callback.
        mMapView.onDestroy();
        aMap = null;
        locationMarker = null;
        if (locationClient != null) {
            // Stopping and dropping the client lets initLocation create a fresh one, since it acts
            // only when the field is null.
            locationClient.stopLocation();
            locationClient = null;
        }
        if (locationOption != null) {
            locationOption = null;
        }
        if (mLocationManager != null) {
            // Removing the listener stops satellite events from reaching the fragment after its
            // view is gone.
            mLocationManager.removeGpsStatusListener(statusListener);
            mLocationManager = null;
        }
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        switch (view.getId()) {
            // The start button does not start the workout directly; the dialog decides between
            // settings and the countdown.
            case R.id.sport_go:
                chooseBackgroundLocationDialog();
                break;
            case R.id.sport_goal_setting:
                SetSportGoalActivity.startSetSportGoalActivity(mContext, mType);
                break;
            default:
                break;
        }
    }

    private void initMap() {
        // The style is applied only once per map instance, while the language below is reapplied
        // on every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // Transparent stroke and fill, with the built-in location dot hidden, leave the custom
            // marker as the only location mark.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.showMyLocation(false);
            myLocationStyle.describeContents();
            aMap.setMyLocationStyle(myLocationStyle);
            UiSettings settings = aMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            settings.setAllGesturesEnabled(false);
            aMap.setMyLocationEnabled(true);
            aMap.setInfoWindowAdapter(this);
            aMap.showMapText(true);
        }
        // Only a "zh" language code gets Chinese map labels; every other language gets English.
        if ("zh".equals(Utils.getLanguage())) {
            aMap.setMapLanguage(AMap.CHINESE);
        } else {
            aMap.setMapLanguage(AMap.ENGLISH);
        }
    }

    private void initLocation() {
        // The client is built from the application context and starts locating at once, delivering
        // results to locationListener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext.getApplicationContext());
            locationOption = getDefaultOption();
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        }
    }

    private void initLocationGps() {
        // addGpsStatusListener needs fine location, so the method returns without registering if
        // it is missing.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            mLocationManager.addGpsStatusListener(statusListener);
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Network-based positioning is allowed to answer first instead of waiting for GPS.
        mOption.setGpsFirst(false);
        //单位是毫秒
        mOption.setHttpTimeOut(30000);
        //设置定位间隔
        mOption.setInterval(2000);
        //设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        //设置是否单次定位
        mOption.setOnceLocation(true);

        mOption.setOnceLocationLatest(true);
        //设置定位协议类型
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        mOption.setSensorEnable(false);
        //设置是否开启wifi扫描
        mOption.setWifiScan(true);
        //设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        //返回一个定位参数实例
        return mOption;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always supplies a complete view, so this content hook returns nothing.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(mContext).inflate(R.layout.layout_sport_gps, null);
        }
        // render runs on every call so the reused view is rebound and shows the latest gpsNumber.
        render();
        return infoWindow;
    }

    private Marker addMarker(LatLng latLng) {
        BitmapDescriptor drawable = BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_location);
        // Anchoring at the icon centre makes rotation turn the icon around the location point,
        // starting from the current heading.
        return aMap.addMarker((new MarkerOptions())
                .position(latLng)
                .icon(drawable)
                .rotateAngle(rotate)
                .anchor(0.5F, 0.5F));
    }

    /**
     * 自定义infoWindow窗口
     */
    private void render() {
        // Binding here is what allows updateGpsSignal, and so the satellite listener, to change
        // the window.
        gpsImageView1 = infoWindow.findViewById(R.id.sport_select_gps_imageView_1);
        gpsImageView2 = infoWindow.findViewById(R.id.sport_select_gps_imageView_2);
        gpsImageView3 = infoWindow.findViewById(R.id.sport_select_gps_imageView_3);
        gpsTextView = infoWindow.findViewById(R.id.sport_select_gps_desc);
        updateGpsSignal();
    }

    private void updateGpsSignal() {
        // Also returns once the fragment is detached, because getString would then fail.
        if (gpsImageView1 == null || gpsImageView2 == null || gpsImageView3 == null || gpsTextView == null || getActivity() == null) {
            return;
        }

        // Bands: 0 shows no bars and weak, 1 to 4 shows one bar and weak, 5 or 6 shows two bars
        // and medium, and 7 or more shows three bars and strong.
        if (gpsNumber == 0) {
            gpsImageView1.setImageResource(R.mipmap.run_gps_icon_signal_0);
            gpsImageView2.setImageResource(R.mipmap.run_gps_icon_signal_0);
            gpsImageView3.setImageResource(R.mipmap.run_gps_icon_signal_0);
            gpsTextView.setText(getString(R.string.weak_gps_signal));
        } else if (gpsNumber <= 4 && gpsNumber > 0) {
            gpsImageView1.setImageResource(R.mipmap.run_gps_icon_signal_3);
            gpsImageView2.setImageResource(R.mipmap.run_gps_icon_signal_0);
            gpsImageView3.setImageResource(R.mipmap.run_gps_icon_signal_0);
            gpsTextView.setText(getString(R.string.weak_gps_signal));
        } else if (gpsNumber > 4 && gpsNumber <= 6) {
            gpsImageView1.setImageResource(R.mipmap.run_gps_icon_signal_2);
            gpsImageView2.setImageResource(R.mipmap.run_gps_icon_signal_2);
            gpsImageView3.setImageResource(R.mipmap.run_gps_icon_signal_0);
            gpsTextView.setText(getString(R.string.medium_gps_signal));
        } else {
            gpsImageView1.setImageResource(R.mipmap.run_gps_icon_signal_1);
            gpsImageView2.setImageResource(R.mipmap.run_gps_icon_signal_1);
            gpsImageView3.setImageResource(R.mipmap.run_gps_icon_signal_1);
            gpsTextView.setText(getString(R.string.strong_gps_signal));
        }
    }

    private void chooseBackgroundLocationDialog() {
        // A new dialog is built on each click and kept in the field so that the button handlers
        // can dismiss it.
        mChooseBackgroundLocationDialog = new AlertDialog(mContext).builder();
        mChooseBackgroundLocationDialog.setTitle(getString(R.string.string_tip));
        mChooseBackgroundLocationDialog.setMsg(getString(R.string.string_go_to_background_location_tip));
        mChooseBackgroundLocationDialog.setPositiveButton(getString(R.string.string_go_to_set), v -> {
            // With an activity present, this button opens the keep-alive settings and does not
            // start the countdown; without one, it starts the countdown instead.
            if (getActivity() != null) {
                IntentWrapper.whiteListMatters(getActivity(), getString(R.string.app_keepAlive, getString(R.string.app_name)));
                mChooseBackgroundLocationDialog.dismiss();
            } else {
                SportCountdownActivity.startSportCountdownActivity(mContext, mType, 1000, "");
                mChooseBackgroundLocationDialog.dismiss();
            }
        });
        mChooseBackgroundLocationDialog.setNegativeButton(getString(R.string.string_start_sport), v -> {
            // The countdown starts with the current type, 1000 and an empty string, the same call
            // as the fallback in the positive button.
            SportCountdownActivity.startSportCountdownActivity(mContext, mType, 1000, "");
            mChooseBackgroundLocationDialog.dismiss();
        });
        // The dialog cannot be cancelled, so the user must choose one of its two buttons.
        mChooseBackgroundLocationDialog.setCancelable(false);
        mChooseBackgroundLocationDialog.show();
    }

    @Override
    public void onResponseAllSportData(List<SportDetailData> sportDetailData) {

    }

    @Override
    public void onResponseAllSportEmptyData() {

    }
}
