// Stand-in for Google Maps' UiSettings (play-services-maps): keeps the switches it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls = true;
    private boolean zoomGestures = true;
    private boolean mapToolbar = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
