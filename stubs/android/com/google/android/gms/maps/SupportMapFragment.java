// Stand-in for Google Maps' SupportMapFragment (play-services-maps): an androidx Fragment whose view
// is a MapView stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Creates one MapView at first need and forwards getMapAsync callbacks to it.
 */
public class SupportMapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new MapView(inflater.getContext());
        }
        return mapView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            mapView = new MapView(requireContext());
        }
        mapView.getMapAsync(callback);
    }
}
