// Stand-in for Google Maps' CameraUpdate (play-services-maps): a target position, zoom or zoom step.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final LatLngBounds bounds;
    final float zoom;
    final float zoomBy;

    CameraUpdate(LatLng target, LatLngBounds bounds, float zoom, float zoomBy) {
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
