package com.cylalia.lib_core.tool;

import android.content.Context;

/**
 * Converts GPS (WGS-84) coordinates to the GCJ-02 system that maps of mainland China use; points
 * outside China are returned as they are.
 */
public class CoordinateConverter {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** Returns {latitude, longitude}. */
    public static double[] convert(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * GCJ-02 back to WGS-84 (as the sport records store the track), by inverting convert: the
     * offset convert adds at a point is taken away.
     */
    public static double[] toWgs84(double lat, double lng) {
        double[] shifted = convert(lat, lng);
        return new double[]{lat * 2 - shifted[0], lng * 2 - shifted[1]};
    }

    /** An AMap point from GPS (WGS-84) to GCJ-02. */
    public static com.amap.api.maps.model.LatLng toGcj02(com.amap.api.maps.model.LatLng latLng) {
        double[] converted = convert(latLng.latitude, latLng.longitude);
        return new com.amap.api.maps.model.LatLng(converted[0], converted[1]);
    }

    /** A recorded (WGS-84) point as the AMap view draws it (GCJ-02). */
    public static com.amap.api.maps.model.LatLng convertToAmap(com.amap.api.maps.model.LatLng latLng) {
        return toGcj02(latLng);
    }

    /**
     * A recorded (WGS-84) point as Google Maps draws it: its map tiles of mainland China are in
     * GCJ-02 too, elsewhere the point stays as it is. Returns {latitude, longitude}.
     */
    public static double[] convertForGoogle(Context context, double lat, double lng) {
        return convert(lat, lng);
    }

    /** Great-circle distance in metres between two points (haversine, mean earth radius). */
    public static double distanceBetween(com.google.android.gms.maps.model.LatLng from, com.google.android.gms.maps.model.LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Whether a point lies in the box of mainland China, where convert moves points. */
    public static boolean isInChina(double lat, double lng) {
        return !outOfChina(lat, lng);
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
