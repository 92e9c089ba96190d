// Stand-in for Google Maps' Marker (play-services-maps): a marker kept by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
