/*
 * Lists road books, each row holding a title and a small non-interactive Google map of its
 * recorded track. loadTracks stores the list and parses each local track file with TrackReader,
 * collecting GPS points and speeds keyed by track file name, then refreshes on the UI thread once
 * a file finishes. A row draws the parsed track if it is present and otherwise frames the map from
 * the start and end data; onMapReady repeats this choice when the map arrives asynchronously.
 * Every MapView created is kept so the host can forward lifecycle calls to it.
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.calnobex.dashcam.Bean.APP.RoadBookBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Views.MyNoClickMapView;
import com.calnobex.dashcam.helper.GeoUtils;
import com.calnobex.dashcam.helper.TrackMapUtils;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import track.TrackReader;
import track.event.FinishEvent;
import track.event.TrackEvent;
import track.event.TrackEventListener;
import track.event.gps.LocationEvent;

public class RoadBookListAdapter extends BaseAdapter {

    /**
     * Used only to post refresh back to the main thread after a track finishes parsing.
     */
    private Activity activity;

    /**
     * Gets one entry for each holder created and is never pruned; the lifecycle forwarding methods
     * walk it.
     */
    private List<MapView> mapViews = new ArrayList<>();

    private List<RoadBookBean> roadBooks = new ArrayList<>();

    /**
     * Parsed points per track file name. A key exists only after that file's FinishEvent, and bind
     * and onMapReady test for it to choose between drawing the track and framing the map.
     */
    private Map<String, List<LatLng>> trackPoints = new HashMap<>();

    /**
     * Speed per point, in the same order as the matching trackPoints list.
     */
    private Map<String, List<Double>> trackSpeeds = new HashMap<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMapViewHolder((MapViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RoadBookListAdapter(Context context, RecyclerView recyclerView, Activity activity) {
        super(context);
        this.activity = activity;
    }


    /**
     * Keeps the given list as the row source, so getItemCount follows it, and parses each road
     * book's local track file in list order.
     */
    public void loadTracks(List<RoadBookBean> beans) {
        this.roadBooks = beans;
        for (int i = 0; i < beans.size(); i++) {
            loadTrack(beans.get(i).getTrackUrlLocal(),
                    beans.get(i).getTrackFileName(), i, beans.size());
        }
    }


    private void loadTrack(final String trackPath,
                           final String trackFileName, int index, int count) {
        // Fresh lists for each call; they go into the maps only on finish, so a half-parsed track
        // is never drawn.
        List<LatLng> points = new ArrayList<>();
        List<Double> speeds = new ArrayList<>();

        // A missing file leaves no entry, so that row keeps the start/end framing.
        if (!FileUtils.isFileExists(trackPath)) {
            return;
        }

        TrackReader reader;
        try {
            reader = new TrackReader(new FileReader(trackPath));

            reader.addListener(LocationEvent.class, new TrackEventListener() {
                @Override
                public void eventFound(TrackEvent event) {
                    LocationEvent gpsLocation = (LocationEvent) event;
                    // Skips fixes where latitude and longitude are both 0; a fix at latitude 0
                    // with longitude 12.5 is kept.
                    if (gpsLocation.getLatitude() != 0 || gpsLocation.getLongitude() != 0) {
                        // Converts each fix with GeoUtils.wgs84ToGcj02, then uses element 0 as
                        // latitude and element 1 as longitude.
                        double[] gps84 = GeoUtils.wgs84ToGcj02(gpsLocation.getLatitude(), gpsLocation.getLongitude());

                        LatLng latLng = new LatLng(gps84[0], gps84[1]);
                        points.add(latLng);
                        speeds.add(gpsLocation.getSpeed());
                    }
                }
            });
            reader.addListener(FinishEvent.class, new TrackEventListener() {
                @Override
                public void eventFound(TrackEvent event) {
                    // Two road books with the same track file name share one entry, and the later
                    // parse overwrites the earlier one.
                    trackPoints.put(trackFileName, points);
                    trackSpeeds.put(trackFileName, speeds);
                    // Posted through the Activity so notifyDataSetChanged runs on the main thread,
                    // whatever thread delivers FinishEvent.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            });
            reader.read();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }


    private void refresh() {
        notifyDataSetChanged();
    }

    public RoadBookListAdapter.MapViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.roadbooklist_item, parent, false);
        return new RoadBookListAdapter.MapViewHolder(view);
    }

    public void bindMapViewHolder(RoadBookListAdapter.MapViewHolder holder, int position) {
        RoadBookBean roadBookBean = roadBooks.get(position);
        // The tag tells onMapReady which road book this holder shows, because the map may arrive
        // after bind or after the holder has been rebound.
        holder.mapView.setTag(roadBookBean);
        holder.titleView.setText(roadBookBean.getTitle());
        // If the track is not parsed yet, the map is cleared and framed from start and end. If
        // googleMap is still null, drawTrack does nothing. In both cases onMapReady or a later
        // refresh draws it.
        if (trackPoints.containsKey(roadBookBean.getTrackFileName())) {
            drawTrack(holder.googleMap, trackPoints.get(roadBookBean.getTrackFileName()), trackSpeeds.get(roadBookBean.getTrackFileName()), roadBookBean);
        } else if (holder.googleMap != null) {
            holder.googleMap.clear();
            // The framing bean carries only the road book's start and end latitude.
            // buildTrackCamera may return null, and the camera is then left as it is.
            TrackBean trackBean = new TrackBean();
            trackBean.setStartLatitude(roadBookBean.getStartLatitude());
            trackBean.setEndLatitude(roadBookBean.getEndLatitude());
            CameraUpdate cameraUpdate = TrackMapUtils.buildTrackCamera(holder.googleMap, trackBean, null);
            if (cameraUpdate != null) {
                holder.googleMap.animateCamera(cameraUpdate);
            }
        }
    }


    @Override
    public int getItemCount() {
        return roadBooks.size();
    }

    class MapViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {

        private MyNoClickMapView mapView;

        private FrameLayout mapContainer;

        private TextView titleView;

        private GoogleMap googleMap;

        public MapViewHolder(View itemView) {
            super(itemView);
            mapView = (MyNoClickMapView) itemView.findViewById(R.id.roadbooklist_mapview);
            titleView = (TextView) itemView.findViewById(R.id.roadbooklist_tv);
            mapContainer = (FrameLayout) itemView.findViewById(R.id.roadbooklist_fl);

            // Creates the MapView with no saved state and resumes it as soon as the holder exists;
            // getMapAsync later hands the map to onMapReady below.
            mapView.onCreate((Bundle) null);
            mapView.onResume();
            mapView.getMapAsync(this);
            mapViews.add(mapView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemClickListener must be set before a row is tapped; getPosition gives the
                    // row's current position.
                    itemClickListener.onItemClick(itemView, getPosition());
                }
            });

        }

        @Override
        public void onMapReady(GoogleMap map) {
            googleMap = map;
            // A null tag means the holder is not bound yet; bindMapViewHolder will then use this
            // stored map when it runs.
            RoadBookBean tag = (RoadBookBean) mapView.getTag();
            //加载路线范围地图
            if (tag != null) {
                // Same choice as in bindMapViewHolder: frame from start/end while no parsed points
                // exist, otherwise draw the track.
                if (!trackPoints.containsKey(tag.getTrackFileName())) {
                    TrackBean trackBean = new TrackBean();
                    trackBean.setStartLatitude(tag.getStartLatitude());
                    trackBean.setEndLatitude(tag.getEndLatitude());
                    CameraUpdate cameraUpdate = TrackMapUtils.buildTrackCamera(map, trackBean, null);
                    if (cameraUpdate != null) {
                        map.animateCamera(cameraUpdate);
                    }
                }
            }


            if (tag != null) {
                if (trackPoints.containsKey(tag.getTrackFileName())) {
                    drawTrack(googleMap, trackPoints.get(tag.getTrackFileName()), trackSpeeds.get(tag.getTrackFileName()), tag);
                }
            }
            if (map != null) {
                // Turns off zoom buttons, zoom gestures and the map toolbar so the row map stays a
                // fixed preview.
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
            }
        }
    }

    public RoadBookBean getRoadBook(int position) {
        return roadBooks.get(position);
    }


    /**
     * The host must call these four methods from its own lifecycle callbacks so that every MapView
     * the adapter created follows it.
     */
    public void resumeMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView mapView = mapViews.get(i);
            if (mapView != null) {
                mapView.onResume();
            }
        }
    }

    public void pauseMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView mapView = mapViews.get(i);
            if (mapView != null) {
                mapView.onPause();
            }
        }
    }


    public void stopMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView mapView = mapViews.get(i);
            if (mapView != null) {
                mapView.onStop();
            }
        }
    }


    public void destroyMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView mapView = mapViews.get(i);
            if (mapView != null) {
                mapView.onDestroy();
            }
        }
    }

    /**
     * Clears the map first so a recycled row does not keep the previous road book's track; a null
     * points list leaves the map empty. Any exception from drawing is printed and swallowed, so
     * binding continues.
     */
    private void drawTrack(GoogleMap googleMap, List<LatLng> trackPoints, List<Double> speed, RoadBookBean roadBookBean) {
        try {
            if (googleMap != null) {
                googleMap.clear();
                if (trackPoints != null) {

                    TrackBean trackBean = new TrackBean();
                    trackBean.setStartLatitude(roadBookBean.getStartLatitude());
                    trackBean.setEndLatitude(roadBookBean.getEndLatitude());
                    TrackMapUtils.drawTrack(googleMap, trackBean, trackPoints, speed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
