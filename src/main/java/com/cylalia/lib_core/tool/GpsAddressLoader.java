/*
 * Geographic helpers: bearing and great-circle distance between points, a one-shot
 * current-position request, and reverse geocoding of a point to a city name. requestLocation picks
 * Google's fused provider or the AMap location SDK and reports through OnCoordinateListener.
 * geocodeAddress uses the platform Geocoder synchronously. reverseGeocode queries AMap
 * asynchronously and falls back to the platform Geocoder when AMap gives no city. Both geocoding
 * paths answer through AddressCallback with an empty string on failure, and no state is kept
 * between calls.
 */
package com.cylalia.lib_core.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public abstract class GpsAddressLoader {

    /**
     * Initial compass bearing in degrees from the first point to the second, with 0 north and 90
     * east. From (0, 0) to (0, 1), dy is 0.0175 and dx is 0, so atan2 gives 90. Towards (0, -1) it
     * gives -90, which becomes 270 below.
     */
    public static double bearing(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // 将经纬度转换为弧度
        double lat1 = Math.PI * fromLatitude / 180.0;
        double lon1 = Math.PI * fromLongitude / 180.0;
        double lat2 = Math.PI * toLatitude / 180.0;
        double lon2 = Math.PI * toLongitude / 180.0;

        // 计算偏移量
        double dy = lon2 - lon1;
        // The usual bearing formula with both atan2 arguments divided by cos(lat2), which leaves
        // the angle unchanged while lat2 is not a pole.
        double dx = Math.cos(lat1) * Math.tan(lat2) - Math.sin(lat1) * Math.cos(dy);

        // 计算方位角
        double angle = Math.atan2(Math.sin(dy), dx);

        // 转换为角度
        angle = angle * (180.0 / Math.PI);

        // 方位角取值范围为 -180度到180度，需要进行坐标系的转换
        if (angle < 0) {
            // Shifts negative angles so west-of-north results read as 180 to 360 degrees.
            angle += 360.0;
        }

        return angle;
    }

    /** Great-circle (haversine) distance in kilometres on a sphere of radius 6371 km. */
    public static double computeDistance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        double dLat = Math.toRadians(toLatitude - fromLatitude);
        double dLng = Math.toRadians(toLongitude - fromLongitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(fromLatitude)) * Math.cos(Math.toRadians(toLatitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // One degree of latitude along a meridian gives 6371 × π/180 ≈ 111.19 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public interface OnCoordinateListener {
        void onLocation(double lat, double lng);
    }


    /**
     * When MapProviderUtils.useAMap is false, Google's fused provider is used; otherwise AMap is.
     * The result always arrives later on a callback, and the listener may never be called, e.g.
     * without location permission on the Google path.
     */
    public static void requestLocation(Context context, OnCoordinateListener listener) {

        if (!MapProviderUtils.useAMap(context)) {
            requestGoogleLocation(context, listener);
        } else {
            requestAmapLocation(context, listener);
        }
    }



    /** The city (locality, else sub-admin area) the platform geocoder gives, or null. */
    private static String getCityName(Context context, double lat, double lng) {
        try {
            // Blocking lookup of at most one address, called from inside the AMap search callback;
            // an IOException ends in null, like an empty result.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据经纬度获取地址
     */
    public static void geocodeAddress(Context context, double lat, double lng, AddressCallback callback) {
        // Blocks on the caller's thread and calls back before returning. The city is the locality,
        // else the sub-admin area, else the country, else empty. An empty list, an IOException or
        // an IllegalArgumentException also yields an empty string.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            if (addressList != null && !addressList.isEmpty()) {
                Address address = addressList.get(0);

                // 提取地址各个部分
                String thoroughfare = address.getThoroughfare();         // 道路名称
                String featureName = address.getFeatureName();           // 门牌号或详细位置
                String countryName = address.getCountryName();           // 国家
                String adminArea = address.getAdminArea();               // 省/州
                String subAdminArea = address.getSubAdminArea();         // 城市/行政区
                String locality = address.getLocality();                 // 城区级别
                String subLocality = address.getSubLocality();           // 子区级别（如商圈）

                // 组合详细地址
                StringBuilder fullAddress = new StringBuilder();
                if (thoroughfare != null) fullAddress.append(thoroughfare).append(" ");
                if (featureName != null) fullAddress.append(featureName).append(" ");

                // 获取完整地址行（包含所有地址信息）
                String addressLine = address.getAddressLine(0);

                new StringBuilder()
                        .append("解析结果: ")
                        .append(fullAddress.toString())
                        .append("\n或地址行: ")
                        .append(addressLine != null ? addressLine : "Null")
                        .append("\n城市: ")
                        .append(locality != null ? locality : subAdminArea != null ? subAdminArea : countryName != null ? countryName : "Null");

                // 回调结果
                if (callback != null) {
                    String city = locality != null ? locality : subAdminArea != null ? subAdminArea : countryName != null ? countryName : "";

                    callback.onAddress(city);
                }
            } else {
                if (callback != null) {
                    callback.onAddress("");
                }
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onAddress("");
            }
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onAddress("");
            }
        }
    }

    /**
     * 根据经纬度获取城市信息（使用高德地图 SDK）
     *
     * @param context  上下文
     * @param lat      纬度
     * @param lng      经度
     * @param callback 回调接口
     */
    public static void reverseGeocode(Context context, double lat, double lng, AddressCallback callback) throws AMapException {

        // 创建逆地理编码搜索对象
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);

        // 设置搜索结果监听器
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A success code with a non-null result calls back. A non-success code sends an
                // empty string, while success with a null result calls nothing.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null) {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        String formattedAddress = regeocodeAddress.getFormatAddress(); // 完整地址
                        String province = regeocodeAddress.getProvince(); // 省份
                        String city = regeocodeAddress.getCity();         // 城市
                        String district = regeocodeAddress.getDistrict(); // 区县

                        if (TextUtils.isEmpty(city)) {
                            // An empty AMap city falls back to the platform geocoder for the same
                            // coordinates.
                            city = getCityName(context, lat, lng);
                        }

                        // 回调结果
                        if (callback != null) {
                            // May pass null when neither AMap nor the platform geocoder gives a
                            // city.
                            callback.onAddress(city);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onAddress("");
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        // 设置逆地理编码查询条件
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // Radius 200 around the point, with coordinates tagged as AMap's type; the answer comes
        // later through the listener above, not from this method.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);

        // 发起逆地理编码异步请求
        geocodeSearch.getFromLocationAsyn(query);
    }


    // 定义回调接口
    public interface AddressCallback {
        void onAddress(String address);
    }

    /**
     * A null location is dropped without calling the listener; otherwise its coordinates are
     * forwarded as they are.
     */
    private static void notifyAmapLocation(OnCoordinateListener listener, AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();

            if (listener != null) {
                listener.onLocation(latitude, longitude);
            }
        }
    }

    private static void requestAmapLocation(Context context, OnCoordinateListener listener) {
        try {
            // A new client is created for every request.
            AMapLocationClient locationClient = new AMapLocationClient(context);

            AMapLocationClientOption option = new AMapLocationClientOption();

            // Cache off plus the once-location and once-latest settings ask for a single fresh
            // fix, not a cached or continuous one.
            option.setLocationCacheEnable(false);

            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);

            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationListener(aMapLocation -> notifyAmapLocation(listener, aMapLocation));

            locationClient.setLocationOption(option);

            locationClient.stopLocation();
            locationClient.startLocation();

        } catch (Exception e) {
            // Callers see any failure here, checked or not, as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    private static void requestGoogleLocation(Context context, OnCoordinateListener listener) {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Either fine or coarse permission is enough; with neither, the method returns silently
        // and the listener is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // High accuracy, one update and a 3 s interval; results arrive on the main looper.
        LocationRequest mLocationReq = LocationRequest.create();
        mLocationReq
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(1)
                .setInterval(3 * 1000);


        fusedLocationClient.requestLocationUpdates(mLocationReq, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                List<Location> locations = locationResult.getLocations();
                // An empty batch neither reports nor unregisters the callback.
                if (locations.size() > 0) {

                    double latitude = locations.get(0).getLatitude();
                    double longitude = locations.get(0).getLongitude();

                    if (listener != null) {
                        listener.onLocation(latitude, longitude);
                    }

                    // Unregisters after the first reported location so no further updates reach
                    // this callback.
                    fusedLocationClient.removeLocationUpdates(this);
                }
            }
        }, Looper.getMainLooper());
    }
}
