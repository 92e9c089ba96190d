package com.calnobex.dashcam.helper;

import android.graphics.Color;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws a trip on a map. The points are in map coordinates (already converted); values holds one
 * number per point (speed, altitude or distance) and colours the line: the lowest third of the
 * range blue, the middle orange, the top red.
 */
public class TrackMapUtils {
    private static final int[] LEVEL_COLORS = {Color.parseColor("#399BFF"), Color.parseColor("#FFA033"), Color.parseColor("#FF4B4B")};
    private static final int PADDING = 80;

    /**
     * Frames the trip's start and end (and the points when given); null when it has no position.
     */
    public static CameraUpdate buildTrackCamera(GoogleMap map, TrackBean track, List<LatLng> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        if (points != null) {
            for (LatLng point : points) {
                builder.include(point);
                any = true;
            }
        }
        if (track != null && (track.getStartLatitude() != 0 || track.getStartLongitude() != 0)) {
            builder.include(new LatLng(track.getStartLatitude(), track.getStartLongitude()));
            builder.include(new LatLng(track.getEndLatitude(), track.getEndLongitude()));
            any = true;
        }
        return any ? CameraUpdateFactory.newLatLngBounds(builder.build(), PADDING) : null;
    }

    public static CameraUpdate buildCameraUpdate(GoogleMap map, TrackBean track, List<LatLng> points, List<Double> values) {
        return buildTrackCamera(map, track, points);
    }

    /**
     * The line alone, one segment per pair of points.
     */
    public static void drawTrackPolyline(GoogleMap map, TrackBean track, List<LatLng> points, List<Double> values) {
        if (map == null || points == null || points.size() < 2) {
            return;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        if (values != null) {
            for (Double value : values) {
                if (value != null) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        for (int i = 0; i + 1 < points.size(); i++) {
            int level = 0;
            if (values != null && i < values.size() && values.get(i) != null && max > min) {
                level = (int) Math.min(2, 3 * (values.get(i) - min) / (max - min));
            }
            map.addPolyline(new PolylineOptions().add(points.get(i)).add(points.get(i + 1)).width(8.0f).color(LEVEL_COLORS[level]));
        }
    }

    /**
     * The line with a marker at its first and last point.
     */
    public static void drawTrack(GoogleMap map, TrackBean track, List<LatLng> points, List<Double> values) {
        drawTrackPolyline(map, track, points, values);
        if (map == null || points == null || points.isEmpty()) {
            return;
        }
        map.addMarker(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_running_start)));
        map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_running_start)));
    }
}
