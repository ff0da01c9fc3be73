/*
 * A started service that streams the phone's location to the watch through MyApp's
 * helper.sendLocationToDevice. onCreate picks one provider through MapProviderUtils.useAMap: the
 * AMap client, or Google's fused location provider. Both are set to high accuracy with an 800 ms
 * interval. onStartCommand promotes the service to the foreground with a notification and asks to
 * be restarted if killed. onDestroy stops whichever client onCreate created; the other one stays
 * null, so the null checks choose which to stop.
 */
package com.cylalia.lib_core.mvp.view.service;

import app.res.MipmapRes;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;

public class LocationService extends Service {
    //高德定位
    private AMapLocationClient locationClient;
    /**
     * Built in startAmapLocation and kept after being applied to the client.
     */
    private AMapLocationClientOption locationOption;
    //Google location
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept as a field so onDestroy can pass the same instance to removeLocationUpdates; a
     * different callback would not unregister it.
     */
    private LocationCallback locationCallback;

    /**
     * The AMap client constructor throws a checked exception. It is rethrown unchecked, so a
     * failure here aborts onCreate instead of running with a null client.
     */
    private void startAmapLocation() {
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  // 高精度
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);  // 交通出行
        locationOption.setNeedAddress(false);  // 不需要地址
        locationOption.setMockEnable(true);  // 允许模拟位置
        locationOption.setOnceLocationLatest(false);  // 不需要最新单次位置
        // 800 ms matches the interval requested on the Google path.
        locationOption.setInterval(800);

        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Only fixes with error code 0 are forwarded; others are dropped without a retry.
                // The fix's own coordinate type is passed along unchanged, while the Google path
                // always sends WGS84.
                if (location.getErrorCode() == 0) {
                    LogUtils.error("获取到定位信息 latitude " + location.getLatitude() + " longitude " + location.getLongitude(), location.getCoordType());
                    ((MyApp) getApplication()).helper.sendLocationToDevice(location.getLatitude(), location.getLongitude(), location.getCoordType());
                }
            }
        });
        LogUtils.d("TAG", "registerListen: 开启高德地图定位=====");
        locationClient.startLocation();
    }

    private static final String CHANNEL_ID = "location_service_channel";
    /**
     * startForeground rejects an id of 0, so this must stay nonzero.
     */
    private static final int NOTIFICATION_ID = 1;

    private void startForegroundNotification() {

        Notification notification = null;
        // From Android 8 a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one, so this is harmless on repeated onStartCommand calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Location Service", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            // 创建前台服务通知
            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Location Service Running")
                    .setContentText("Tracking your location in the background")
                    .setSmallIcon(MipmapRes.ic_launcher)
                    .build();
        } else {
            // Before Android 8 the builder takes no channel id.
            notification = new Notification.Builder(this)
                    .setContentTitle("Location Service Running")
                    .setContentText("Tracking your location in the background")
                    .setSmallIcon(MipmapRes.ic_launcher)
                    .build();
        }

        // 将服务设置为前台服务
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The provider is chosen once per service instance; a change in the map setting takes
        // effect only when the service is created again.
        if (!MapProviderUtils.useAMap(this)) {
            startGoogleLocation();
        } else {
            startAmapLocation();
        }

    }

    private void startGoogleLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is ignored. Otherwise every location in a batch is forwarded in
                // order, so one batched result can produce several sends.
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        String coordType = "WGS84";  // Google uses WGS84
                        LogUtils.print("获取到定位信息 latitude " + latitude + " longitude " + longitude + ", CoordType: " + coordType);
                        ((MyApp) getApplication()).helper.sendLocationToDevice(latitude, longitude, coordType);
                    }
                }
            }
        };

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);  // 高精度
        locationRequest.setInterval(800);  // 定位间隔，单位：毫秒
        // With a fastest interval of 400 ms, updates can arrive more often than every 800 ms when
        // other requests on the device produce fixes sooner.
        locationRequest.setFastestInterval(400);  // 最快间隔

        LogUtils.d( "TAG", "registerListen: 开启Google地图定位=====");
        // A null looper uses the calling thread's looper. onCreate runs on the main thread, so
        // callbacks arrive there.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs on every start command, including the restart START_STICKY allows,
        // where the intent is null. On Android 8 and later it must come soon after the service is
        // started as a foreground service.
        startForegroundNotification();
        return START_STICKY;
    }
}
