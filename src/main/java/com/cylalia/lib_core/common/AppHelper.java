/*
 * Supplies device location to GlyphixLocationProvider callers in two ways: getLocation blocks for
 * one fix from either Google's fused provider or AMap, while registerListen and unregisterListen
 * start and stop LocationService. Provider callbacks run on a short-lived HandlerThread and meet
 * the waiting caller through a CountDownLatch and the shared GxLocation object, which is also the
 * lock. When foreground location permission is missing, getLocation and unregisterListen post a
 * permission flow to the main thread, and registerListen posts it every time. The flow is an
 * explanation dialog, an RxPermissions request for coarse and fine location, then on Android 10
 * and later a background-location dialog, and it can end in startLocationThread.
 * sendLocationToDevice forwards a fix to the connected watch.
 */
package com.cylalia.lib_core.common;

import app.res.StringResourceIds;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.glyphix.mas.common.GlyphixLocationProvider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.mvp.view.service.LocationService;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;

import com.cylalia.lib_core.common.ActivityStack;

import app.bluetooth.WatchBleManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppHelper extends GlyphixLocationProvider {
    /**
     * Used for permission checks, string lookups, LocationService intents and the location
     * clients; dialogs need an Activity, so they take getActivity() instead.
     */
    private final Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    /**
     * Blocks the calling thread until a provider answers or 8 seconds pass; each call builds and
     * then quits its own LocationThread.
     */
    @Override
    public GxLocation getLocation(String belong, String channel, Integer version) {
        // The callbacks fill in this same object. If no fix arrives in time, or AMap reports an
        // error, it is returned with UNKNOWN_ERROR. A fused fix arriving after the timeout is
        // ignored.
        GxLocation gxLocation = new GxLocation(LocationCode.UNKNOWN_ERROR, "Can't get lcoation");
        //checkPermission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns at once with UNKNOWN_ERROR, not NOT_PERMISSION, while the permission flow
            // runs later on the main thread.
            checkBackgroundPermissionLater();
            return gxLocation;
        }
        // Read on every call, so a provider change takes effect on the next request; false selects
        // the fused provider.
        boolean useAmap = MapProviderUtils.useAMap(context);
        //开启线程
        HandlerThread handlerThread = new HandlerThread("LocationThread");
        // The providers deliver callbacks on this thread's looper, leaving the caller free to
        // block on the latch below.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        // A count of one: the first success or failure from either callback, or the final release
        // at the end of getLocation, opens it.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        if (!useAmap) {
            try {
                FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
                // One-element holder so the posted lambda can hand back the callback it
                // registered.
                LocationCallback[] callback = new LocationCallback[1];
                handler.post(() -> {
                    callback[0] = requestFusedLocation(fusedLocationProviderClient, countDownLatch, gxLocation);
                });
                // The boolean telling a fix from a timeout is discarded; the code stored in
                // gxLocation carries that outcome.
                countDownLatch.await(8, TimeUnit.SECONDS);
                // Posted rather than run here so it queues behind the request runnable on the same
                // looper, which guarantees callback[0] is already assigned when it runs.
                handler.post(() -> fusedLocationProviderClient.removeLocationUpdates(callback[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Creating the client or waiting can throw; the catch logs it and the default
                // error result is returned.
                AMapLocationClient aMapLocationClient = new AMapLocationClient(context);
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                handler.post(() -> {
                    requestAmapLocation(locationOption, aMapLocationClient, countDownLatch, gxLocation);
                });
                countDownLatch.await(8, TimeUnit.SECONDS);
                // Runs on the calling thread after the wait, whether a fix came, an error came or
                // time ran out.
                aMapLocationClient.stopLocation();
                aMapLocationClient.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Draining the latch while holding the gxLocation lock closes the window: the fused
        // callback writes only under that lock and only while the count is above zero, so once
        // this block exits the returned object can no longer change from that path.
        synchronized (gxLocation) {
            countDownLatch.countDown();
        }
        // quitSafely lets messages already queued, such as the posted removeLocationUpdates, run
        // before the looper stops.
        handlerThread.quitSafely();
        return gxLocation;
    }

    /**
     * Starts high-accuracy fused updates on the current thread and returns the callback so
     * getLocation can unregister it; the callback fills gxLocation and releases the latch on the
     * first usable fix.
     */
    private LocationCallback requestFusedLocation(FusedLocationProviderClient
                                              fusedLocationProviderClient, CountDownLatch countDownLatch, GxLocation gxLocation) {

        //高精度定位
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for an update every 3 seconds, up to 1000 of them; the callback unregisters itself
        // after the first usable fix, so normally only one is consumed.
        mLocationRequest.setNumUpdates(1000).setInterval(3000L);
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null && locationResult.getLocations().isEmpty()) {
                    LogUtils.warn("TAG", "google onLocationResult: 定位失败 ");
                    countDownLatch.countDown();
                    return;
                }
                // An empty batch leaves the result untouched and the latch closed, so getLocation
                // keeps waiting for the next update or its timeout.
                if (locationResult.getLocations().size() > 0) {
                    Location lastLocation = locationResult.getLocations().get(0);
                    if (lastLocation != null) {
                        double lo = lastLocation.getLongitude();
                        double la = lastLocation.getLatitude();
                        synchronized (gxLocation) {
                            // The count is zero after this callback's own first release as well as
                            // after getLocation finishes, so a later batch already queued cannot
                            // overwrite the first fix.
                            if (countDownLatch.getCount() > 0) {
                                gxLocation.setCode(LocationCode.SUCCESS);
                                gxLocation.setMsg("Success");
                                gxLocation.setLongitude(lo);
                                gxLocation.setLatitude(la);
                                // The fused provider's coordinates are labelled WGS84
                                // unconditionally, whereas the AMap path passes on AMap's own
                                // type.
                                gxLocation.setCoordType("WGS84");
                            }
                        }
                        LogUtils.d("TAG", "onLocationChanged: " + "WGS84");
                        countDownLatch.countDown();
                        fusedLocationProviderClient.removeLocationUpdates(this);
                    }
                }
            }

        };
        // A null looper makes Play Services deliver callbacks on the calling thread's looper,
        // which here is LocationThread because this runs inside handler.post.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, callback, null);
        return callback;
    }

    /**
     * Configures a one-shot high-accuracy AMap request and starts it; the listener either records
     * the fix or, on an error code, just releases the latch, and stops the client in both cases.
     */
    private void requestAmapLocation(AMapLocationClientOption locationOption, AMapLocationClient aMapLocationClient, CountDownLatch countDownLatch, GxLocation gxLocation) {
        //获取最近3s内精度最高的一次定位结果：
        //如果设置其为true，setOnceLocation(boolean isOnceLocation)不会被设置；
        //如果直接返回了定位结果，立即结束定位任务；
        //在定位结束后，再次调用该方法，则获取最新的定位结果。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocationLatest(true);
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        // 设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(false);
        // 设置是否允许模拟位置
        locationOption.setMockEnable(true);
        aMapLocationClient.setLocationOption(locationOption);
        aMapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Any nonzero AMap error code counts as failure: the latch opens with gxLocation
                // still holding UNKNOWN_ERROR.
                if (aMapLocation.getErrorCode() != 0) {
                    LogUtils.warn("TAG", "onLocationChanged: 定位失败 " + aMapLocation.getErrorInfo());
                    countDownLatch.countDown();
                    aMapLocationClient.stopLocation();

                    return;
                }
                gxLocation.setCode(LocationCode.SUCCESS);
                gxLocation.setMsg("Success");
                gxLocation.setLongitude(aMapLocation.getLongitude());
                gxLocation.setLatitude(aMapLocation.getLatitude());
                // The coordinate type is whatever AMap reports for this fix rather than a fixed
                // label.
                gxLocation.setCoordType(aMapLocation.getCoordType());
                LogUtils.d("TAG", "onLocationChanged: " + aMapLocation.getCoordType());
                countDownLatch.countDown();
                aMapLocationClient.stopLocation();
            }
        });
        // Called inside handler.post, so the client is started from LocationThread.
        aMapLocationClient.startLocation();
    }

    /**
     * Positive button of the first dialog: proceeds to the coarse and fine location request.
     */
    private void onBackgroundPermissionPositive(DialogInterface dialogInterface, int i) {
        requestLocationPermissions();
        return;
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

    }

    /**
     * First step of the permission flow, run on the main thread: with background location already
     * granted it skips the dialog; otherwise the user must confirm first, and Cancel ends the flow
     * without starting the service.
     */
    private void checkBackgroundPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermissions();
            return;
        }

        // The tip string is a format whose placeholder is filled with the app name.
        new MaterialAlertDialogBuilder(getActivity()).setTitle(context.getString(StringResourceIds.string_tip))
                .setMessage(String.format(context.getString(StringResourceIds.string_permission_background_location_tips), context.getString(StringResourceIds.app_name)))
                .setPositiveButton(StringResourceIds.sure, (dialogInterface, i) -> {
                    onBackgroundPermissionPositive(dialogInterface, i);
                }).setNegativeButton(StringResourceIds.cancel, (dialogInterface, i) -> {
            dismissDialog(dialogInterface, i);
        }).create().show();
    }

    /**
     * On Android 8 and later a service started with startForegroundService must call
     * startForeground within a short limit the system enforces; that duty falls to
     * LocationService.
     */
    private void startLocationService() {
        Intent startServiceIntent = new Intent(context, LocationService.class);
        // 检查是否需要前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 如果SDK版本是O或更高，需要开启前台服务
            context.startForegroundService(startServiceIntent);
        } else {
            // 对于O之前的版本，正常启动服务
            context.startService(startServiceIntent);
        }
    }

    /**
     * Stops LocationService whichever way it was started; stopping a service that is not running
     * has no effect.
     */
    private void stopLocationService() {
        Intent stopServiceIntent = new Intent(context, LocationService.class);
        context.stopService(stopServiceIntent);
        LogUtils.d("TAG", "registerListen: 关闭高德地图定位=====");
    }

    /**
     * Posts the flow to the main thread, where dialogs must be built, so callers on any thread can
     * trigger it without waiting on the user.
     */
    private void checkBackgroundPermissionLater() {
        AppUtils.runOnMainThread(() -> {
            checkBackgroundPermission();
        });
    }

    /**
     * Second step: requests coarse and fine location on the current Activity; with no Activity the
     * flow stops silently.
     */
    private void requestLocationPermissions() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        // requestEach emits one Permission per name and then completes; onError is empty, so an
        // error ends the flow with nothing started.
        new RxPermissions(activity).requestEach(permissions)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        LogUtils.info("SportAllDataFragment",
                                "permission.name = " + permission.name + ", " + permission.granted + ", " + permission.shouldShowRequestPermissionRationale);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Runs after both answers whatever they were; if both were denied,
                    // startLocationThread finds no permission and schedules the first dialog
                    // again.
                    @Override
                    public void onComplete() {
                        // 权限请求结束
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // 检查是否拥有后台位置权限
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                // 已经拥有后台位置权限，开始定位
                                startLocationThread();
                            } else {
                                // 还没有后台位置权限，弹出说明对话框
                                showBackgroundPermissionDialog();
                            }
                        } else {
                            // Before Android 10 there is no separate background permission to
                            // request, so the service starts straight away.
                            startLocationThread();
                        }
                    }
                });
    }

    /**
     * Third step on Android 10 and later: explains background access, then either requests it or
     * starts the service without it.
     */
    private void showBackgroundPermissionDialog() {
        new MaterialAlertDialogBuilder(getActivity()).setTitle(context.getString(StringResourceIds.string_tip))
                .setMessage(String.format(context.getString(StringResourceIds.string_permission_background_location_tips2), context.getString(StringResourceIds.app_name)))
                .setPositiveButton(StringResourceIds.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // PermissionHelper asks for all three location permissions together; only
                        // its onSuccess is handled here, and it starts the service.
                        dialog.dismiss();
                        // 继续申请后台定位权限
                        PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {

                            @Override
                            public void onSuccess() {
                                startLocationThread();
                            }
                        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                })
                .setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 未授予后台定位权限时仍开始定位
                        startLocationThread();
                    }
                })
                .create()
                .show();
    }

    /**
     * Final step: re-checks foreground permission, then starts LocationService from a throwaway
     * LocationThread.
     */
    private void startLocationThread() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
        ) {
            checkBackgroundPermissionLater();
            return;
        }
        //开启线程
        HandlerThread handlerThread = new HandlerThread("LocationThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        try {
            handler.post(() -> {
                startLocationService();
            });
            // quitSafely still delivers the runnable posted just above, so the service start is
            // not lost even though the thread is told to stop right away.
            handlerThread.quitSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialogs and permission requests attach to whichever Activity ActivityStack reports as
     * current at the moment of the call.
     */
    public Activity getActivity() {
        return ActivityStack.getInstance().getCurrentActivity();
    }


    /**
     * Hands a fix from LocationService to the connected watch (the ATK location command of types 9
     * and 10). The coordinate type is only logged.
     */
    public void sendLocationToDevice(double latitude, double longitude, String coordType) {
        int watchType = WatchBleManager.getInstance().getWatchType();
        if (WatchBleManager.getInstance().isConnected() && (watchType == 9 || watchType == 10)) {
            LogUtils.info("AppHelper", "location to watch (" + coordType + ")");
            // sendLocation takes longitude first, the reverse of this method's parameter order.
            WatchBleManager.getInstance().getStateHelper().sendLocation(longitude, latitude);
        }
    }

    /**
     * Reports SUCCESS immediately; LocationService starts only later, if the permission flow
     * posted here reaches startLocationThread.
     */
    @Override
    public GlyphixLocationProvider.LocationCode registerListen(String belong, String channel) {
        checkBackgroundPermissionLater();
        return LocationCode.SUCCESS;
    }

    /**
     * Stops LocationService from a throwaway LocationThread, the same way startLocationThread
     * starts it.
     */
    @Override
    public LocationCode unregisterListen() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkBackgroundPermissionLater();
            // Unlike getLocation, this path reports the missing permission by its code; it also
            // schedules the same permission flow as registerListen.
            return LocationCode.NOT_PERMISSION;
        }
        //开启线程
        HandlerThread handlerThread = new HandlerThread("LocationThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        try {
            handler.post(() -> {
                stopLocationService();
            });
            handlerThread.quitSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LocationCode.SUCCESS;
    }
    
}
