/*
 * Shows road book tracks as a grid of small, non-interactive Google maps with titles. setItems
 * parses each item's local NMEA track file, collecting converted coordinates and speeds into maps
 * keyed by track file name, and asks for a rebind on the UI thread when the reader emits its
 * default event. Each holder owns a MapView whose GoogleMap arrives asynchronously, so both
 * onBindViewHolder and onMapReady draw the route, and whichever runs once the map and the parsed
 * points both exist does the drawing. The host must forward its lifecycle through pauseMaps,
 * resumeMaps, lowMemoryMaps and destroyMaps to every MapView kept in mapViews.
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nmea.NmeaReader;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.base.adapter.BaseViewHolderAdapter;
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

import nmea.DefaultNmeaEvent;
import nmea.event.sentence.DeviceInfoStore;
import nmea.NmeaEvent;
import nmea.NmeaListener;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoadBookMapAdapter extends BaseViewHolderAdapter<RoadBookMapAdapter.RoadBookMapHolder> {

    /**
     * Gains one entry per created holder and is read only by the lifecycle forwarding methods.
     */
    private List<MapView> mapViews = new ArrayList<>();

    private List<RoadBookBean> items = new ArrayList<>();
    /**
     * Keyed by track file name; the presence of a key is what tells bind and onMapReady that a
     * track has been parsed.
     */
    private Map<String, List<LatLng>> routePoints = new HashMap<>();
    /**
     * Speeds in the same order as the points under the same key, one per kept fix.
     */
    private Map<String, List<Double>> routeValues = new HashMap<>();

    private Activity activity;


    /**
     * The RecyclerView argument is not stored; activity is kept to post refreshes to the UI
     * thread.
     */
    public RoadBookMapAdapter(Context context, RecyclerView rv, Activity activity) {
        super(context);
        this.activity = activity;
    }

    private void loadTrack(String trackUrlLocal, String trackFileName, int position, int size) {

        final List<LatLng> pointList = new ArrayList();
        final List<Double> valueList = new ArrayList<>();

        // A missing file leaves no routePoints entry, so that item's map only gets the camera move
        // from onMapReady and no route.
        if (!FileUtils.fileExists(trackUrlLocal)) return;

        //解析数据
        try {
            NmeaReader nmeaReader = new NmeaReader(new FileReader(trackUrlLocal));
            nmeaReader.registerListener(DeviceInfoStore.class, new NmeaListener() {
                @Override
                public void eventFound(NmeaEvent event) {
                    DeviceInfoStore deviceInfo = (DeviceInfoStore) event;

                    // Fixes with both latitude and longitude exactly zero are dropped; a point and
                    // its speed are added together so their indexes stay aligned.
                    if (deviceInfo.getLatitude() != 0.0D || deviceInfo.getLongitude() != 0.0D) {
                        // Coordinates pass through GeoUtils.wgs84ToGcj02 before being stored, with
                        // index 0 used as latitude and 1 as longitude.
                        double[] gaoDe = GeoUtils.wgs84ToGcj02(deviceInfo.getLatitude(), deviceInfo.getLongitude());
                        pointList.add(new LatLng(gaoDe[0], gaoDe[1]));
                        valueList.add(deviceInfo.getSpeed());
                    }
                }
            });

            nmeaReader.registerListener(DefaultNmeaEvent.class, new NmeaListener() {
                @Override
                public void eventFound(NmeaEvent event) {
                    // Stores the same list objects the first listener keeps filling, so later
                    // fixes show up on the next rebind without storing again.
                    routePoints.put(trackFileName, pointList);
                    routeValues.put(trackFileName, valueList);

                    // Adapter notifications must happen on the UI thread; runOnUiThread runs the
                    // refresh at once if already there and posts it otherwise.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });

                }
            });

            // Both listeners are registered before parsing starts so no event is missed.
            nmeaReader.parse();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void refresh() {
        notifyDataSetChanged();
    }



    /** 绘制路线 */
    private void drawTrack(GoogleMap map, List<LatLng> pointList, List<Double> valueList, RoadBookBean devTrackModel) {
        if (null != map) {
            try {
                // Clearing first keeps a rebind from stacking a second polyline on a recycled map.
                map.clear();

                // With no points the map is only cleared; any failure while drawing is printed and
                // swallowed.
                if (pointList != null) {
                    TrackBean trackMeta = new TrackBean();
                    trackMeta.setStartLatitude(devTrackModel.getStartLatitude());
                    trackMeta.setEndLatitude(devTrackModel.getEndLatitude());
                    TrackMapUtils.drawTrackPolyline(map, trackMeta, pointList, valueList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RoadBookBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RoadBookMapHolder holder, int position) {
        RoadBookBean item = items.get(position);
        // The tag lets onMapReady find the item when the map becomes ready after this bind;
        // rebinding a recycled holder replaces it.
        holder.mapView.setTag(item);

        holder.title.setText(item.getTitle());

        if (routePoints.containsKey(item.getTrackFileName())) {
            //绘制
            drawTrack(holder.map, routePoints.get(item.getTrackFileName()), routeValues.get(item.getTrackFileName()), item);
        } else if (holder.map != null) {
            holder.map.clear();
        }

    }


    @Override
    public RoadBookMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoadBookMapHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track_grid, parent, false));
    }

    public void destroyMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView map = mapViews.get(i);
            if (map != null) {
                map.onDestroy();
            }
        }
    }

    public void lowMemoryMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView map = mapViews.get(i);
            if (map != null) {
                map.onLowMemory();
            }
        }
    }

    public void pauseMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView map = mapViews.get(i);
            if (map != null) {
                map.onPause();
            }
        }
    }

    public void resumeMaps() {
        for (int i = 0; i < mapViews.size(); i++) {
            MapView map = mapViews.get(i);
            if (map != null) {
                map.onResume();
            }
        }
    }

    /**
     * Replaces the list without notifying; rows refresh when a track's parse event calls refresh.
     */
    public void setItems(List<RoadBookBean> tracks) {
        this.items = tracks;
        //开始读取并记录轨迹信息
        for (int i = 0; i < tracks.size(); i++) {
            loadTrack(tracks.get(i).getTrackUrlLocal(), tracks.get(i).getTrackFileName(), i, tracks.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RoadBookMapHolder extends RecyclerView.ViewHolder
            implements OnMapReadyCallback {
        private MyNoClickMapView mapView;
        private GoogleMap map;
        private TextView title;
        private FrameLayout container;

        public RoadBookMapHolder(View itemView) {
            super(itemView);

            mapView = itemView.findViewById(R.id.track_grid_mapview);
            title = itemView.findViewById(R.id.track_grid_title);
            container = itemView.findViewById(R.id.track_grid_mapview_container);

            // MapView needs its lifecycle driven by hand; it is created with no saved state and
            // resumed at once.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
            mapViews.add(mapView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder's adapter position; itemClickListener must be set before
                    // rows are tapped.
                    itemClickListener.onItemClick(itemView, getPosition());
                }
            });

        }

        @Override
        public void onMapReady(GoogleMap map) {

            this.map = map;
            RoadBookBean item = (RoadBookBean) mapView.getTag();
            // Without parsed points, the camera is moved using only the item's start and end
            // latitudes, and the move is skipped when no update is built.
            if (item != null && !routePoints.containsKey(item.getTrackFileName())) {
                TrackBean devTrackModel = new TrackBean();
                devTrackModel.setStartLatitude(item.getStartLatitude());
                devTrackModel.setEndLatitude(item.getEndLatitude());
                CameraUpdate update = TrackMapUtils.buildTrackCamera(map, devTrackModel, null);
                if (update != null) map.animateCamera(update);
            }

            if (item != null && routePoints.containsKey(item.getTrackFileName())) {
                drawTrack(this.map, routePoints.get(item.getTrackFileName()), routeValues.get(item.getTrackFileName()), item);
            }

            // Zoom controls, zoom gestures and the map toolbar are turned off so the thumbnail map
            // stays static.
            if (map != null) {
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
            }
        }
    }
}
