/*
 * Two independent calculations. distanceMeters gives the distance between two points on a sphere,
 * taking longitude first. wgs84ToGcj02 shifts a position inside a fixed box and returns it
 * latitude first, using two private series that give the offsets.
 */
package com.calnobex.dashcam.helper;

/**
 * Distances on the earth and the WGS-84 to GCJ-02 offset that maps of mainland China use.
 */
public class GeoUtils {
    /**
     * Used as the sphere's radius in metres for distances and as the ellipsoid's semi-major axis
     * for the shift.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * Great-circle distance in metres; longitude first.
     */
    public static double distanceMeters(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat2 - radLat1) / 2);
        double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        // Haversine term: for two points on the equator 1° of longitude apart, a=0,
        // b=sin(0.5°)≈0.0087265, so h≈7.615e-5.
        double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
        // The min keeps rounding from pushing asin's argument above 1. Continuing the example,
        // 12756274·asin(0.0087265)≈111319.5 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Returns {latitude, longitude} in GCJ-02; positions outside mainland China come back
     * unchanged.
     */
    public static double[] wgs84ToGcj02(double lat, double lng) {
        // The test is a plain longitude and latitude box, and every point inside it is shifted.
        // For example, lat 48.85, lng 2.35 fails lng ≥ 72.004 and comes back as it was.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        // Both series take the offset in degrees from 105°E, 35°N.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = Math.toRadians(lat);
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides the series value by the meridian radius of curvature at this latitude, times
        // π/180, which turns it into degrees of latitude.
        dLat = (dLat * 180.0) / ((EARTH_RADIUS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // Same for longitude, using the radius of the parallel, which shrinks with cos(latitude).
        dLng = (dLng * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * The result is treated by the caller as a distance along the meridian.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The result is treated by the caller as a distance along the parallel.
     */
    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
