/*
 * Replays one recorded trip: distance, duration, start and end texts, a Google map with the route,
 * and title-bar actions for sharing or the album. The constructor sets up the title bar by mode,
 * and initView binds the views and requests the map asynchronously. onMapReady stores the map; 500
 * ms later it disables zoom, moves the camera and parses the track's NMEA file. While parsing, one
 * listener appends each position to the shared points and values lists, and another redraws the
 * route on the UI thread. After onStop, isPause makes the delayed steps do nothing.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.commonbase.Utils.Utils.NumberUtils;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.core.task.AsyncCallback;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.TrackAlbumActivity;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackActivity;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackDetailShareActivity;
import com.calnobex.dashcam.UI.Share.ShareHelper;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.helper.GeoUtils;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.TrackMapUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.popup.TwoButtonDialog;
import com.calnobex.dashcam.mvp.TrackPresenter;
import com.calnobex.dashcam.analytics.Analytics;

import nmea.NmeaParser;
import nmea.DefaultNmeaEvent;
import nmea.NmeaEvent;
import nmea.NmeaListener;
import nmea.event.sentence.PositionSentence;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹回放界面
 */
public class TravelTrackMapPage<T extends BasePresenter> extends BaseView<T> implements OnMapReadyCallback {

    protected NestedScrollView scrollView;
    protected GoogleMap googleMap;
    /**
     * This is set by the loaded callback registered in listenCameraMove, and showShareDialog
     * refuses to open until it is true.
     */
    public boolean mapLoaded = false;
    private TextView distanceText;
    private TextView durationText;
    private TextView startAddressText;
    private TextView startTimeText;
    private TextView endAddressText;
    private TextView endTimeText;
    /**
     * This holds the latest map snapshot so that it can be recycled when the next one arrives.
     */
    private Bitmap capturedBitmap;
    public TrackBean track;
    public int mode; //0浏览模式 1play模式
    /**
     * points and values grow in step, one altitude per position, so index i in both lists
     * describes the same fix.
     */
    private List<LatLng> points = new ArrayList<>();
    private List<Double> values = new ArrayList<>();
    private boolean isPause = false;
    private ImageView snapshotView;

    public TravelTrackMapPage(Activity activity, TrackBean bean, int mode) {
        super(activity, activity, false);
        this.track = bean;
        this.mode = mode;
        initTitleBar();
    }

    /**
     * Counts the track's images whose local original file still exists and passes that count to
     * callback. Missing files are removed, with i stepped back so that no element is skipped.
     */
    private void countValidResources(ResultCallback<Integer> callback) {
        try {
            ((TrackPresenter) presenter).loadTrackImages(track, new ResultCallback<List<ResourceBean>>() {
                @Override
                public void onResult(List<ResourceBean> beans) {
                    //去除无效图片
                    for (int i = 0; i < beans.size(); i++) {
                        if (!FileUtils.isFileExists(beans.get(i).getOriginalUrlLocal())) {
                            beans.remove(i);
                            i--;
                        }
                    }
                    if (callback != null) {
                        callback.onResult(beans != null ? beans.size() : 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void listenCameraMove(GoogleMap googleMap) {
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
            }
        });
    }

    private void showShareDialog(boolean hasImage) {
        try {
            // No dialog opens until the map has reported that it finished loading; a tip is shown
            // instead.
            if (!mapLoaded) {
                showErrorTip(getContext().getResources().getString(R.string.map_load_tip));
                return;
            }
            TwoButtonDialog dialog = new TwoButtonDialog(getContext());
            // hasImage is passed as single-button mode. The left button opens the detail share
            // screen only when the track has images.
            dialog.setSingleButtonMode(hasImage);
            dialog.setListener(new TwoButtonDialog.TwoButtonListener() {
                @Override
                public void onLeft() {
                    if (hasImage) {
                        TravelTrackDetailShareActivity.start(getActivity(), track);
                    }
                }

                @Override
                public void onRight() {
                    // Right button: takes a map snapshot, saves the page to a file on a background
                    // task, then hides the loading indicator and shares the file.
                    getDefaultRequest().start();
                    captureSnapshot(new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            Analytics.onMapSnapshotShared();

                            runAsyncWithLoading(new AsyncCallback() {
                                @Override
                                public void onFinished(Object msg) {
                                    String mapPath = (String) msg;
                                    hideLoading();
                                    // saveMapSnapshot returns an empty string on failure, and an
                                    // empty path skips the share.
                                    if (mapPath != null && !mapPath.isEmpty()) {
                                        ShareHelper.shareImage(getContext(), mapPath);
                                    }
                                }

                                @Override
                                public Object run() {
                                    return saveMapSnapshot();
                                }
                            }, false);
                        }
                    });
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String saveMapSnapshot() {
        try {
            // The current time in milliseconds gives each saved snapshot its own .JPG name in the
            // media directory.
            String mapPath = AppDirectories.getInstance().getMediaDirectory() + "/mapsnapshot" + System.currentTimeMillis() + ".JPG";
            MediaUtils.captureViewToFile(scrollView, mapPath, getActivity());
            return mapPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void initData() {
        if (track == null) return;
        try {
            // The "min" suffix is stripped and the localized minutes string appended, so "35min"
            // becomes "35" followed by that string.
            String times = track.getTotalTime().replace("min", "") + getContext().getResources().getString(R.string.minutes);
            durationText.setText(times);

            boolean isKm = AppApplication.getInstance().getComponent().getBoolean("is_km");
            String kmStr = AppApplication.getInstance().getDefaultTitle();
            String mileStr = AppApplication.getInstance().getCopyright();
            String milesStr = AppApplication.getInstance().getVendorName();
            float distance = track.getDistance();
            // When "is_km" is false the distance is converted with the kilometre-to-mile factor
            // 0.6213712; for example, 10 becomes 6.213712 before formatting.
            if (!isKm) {
                distance = (float) (track.getDistance() * 0.6213712);
            }
            // The suffix is getDefaultTitle for kilometres. For miles it is getVendorName when the
            // converted value exceeds 1 and getCopyright otherwise. So 1.2 (about 0.75 miles)
            // takes getCopyright, and 3 (about 1.86 miles) takes getVendorName.
            String km = isKm ? kmStr : (distance > 1 ? milesStr : mileStr);
            String dis = NumberUtils.format(distance);
            distanceText.setText(dis + km);

            startAddressText.setText(track.getStartAddressFilter());
            endAddressText.setText(track.getEndAddressFilter());
            startTimeText.setText(track.getStartTimeMin());
            endTimeText.setText(track.getEndTimeMin());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {
        try {
            scrollView = (NestedScrollView) getView(R.id.scrollView);
            snapshotView = (ImageView) getView(R.id.snapshotView);
            distanceText = (TextView) getView(R.id.distanceText);
            durationText = (TextView) getView(R.id.durationText);
            startAddressText = (TextView) getView(R.id.startAddressText);
            startTimeText = (TextView) getView(R.id.startTimeText);
            endAddressText = (TextView) getView(R.id.endAddressText);
            endTimeText = (TextView) getView(R.id.enddTimeText);
            // The map fragment comes from the hosting activity's fragment manager, so the activity
            // must be a BaseNormalActivity holding the googleMap fragment. getMapAsync later calls
            // onMapReady.
            SupportMapFragment mapFragment = (SupportMapFragment) ((BaseNormalActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.googleMap);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        // Delayed map setup and snapshot callbacks check it and do nothing once the page has
        // stopped.
        isPause = true;
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing also closes any play dialog shown over this activity.
        DialogUtils.dismissPlayDialog(getActivity(), getContext(), null);
    }

    @Override
    public void initListener() {
        View albumLayout = getView(R.id.albumLayout);
        // albumLayout may be absent from the layout, so it is wired only when found.
        if (albumLayout != null) albumLayout.setOnClickListener(this);
    }

    protected void initTitleBar() {
        try {
            // Mode 1 shows the share icon, whose click opens TravelTrackActivity. Any other mode
            // shows the album icon, whose click counts the track's images and then opens the share
            // dialog.
            int drawable = mode == 1 ? R.mipmap.icon_to_share : R.mipmap.ic_to_albums;
            titleHelper.setLeftDrawable(getContext().getResources().getDrawable(R.mipmap.icon_title_return_white));
            titleHelper.setRightDrawable(getContext().getResources().getDrawable(drawable));
            titleHelper.setBackgroundColor(Color.parseColor("#00000000"));
            titleHelper.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        openActivity(TravelTrackActivity.class);
                    } else {
                        //统计该轨迹有没有照片
                        countValidResources(new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer size) {
                                boolean hasImage = size > 0;
                                showShareDialog(hasImage);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This needs googleMap from onMapReady; called before that, it throws, the exception is caught
     * and callback is never called.
     */
    public void captureSnapshot(final ResultCallback<Bitmap> callback) {
        try {
            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(final Bitmap bitmap) {
                    // The new bitmap is shown and kept, and the previous one is recycled unless it
                    // is already recycled.
                    snapshotView.setImageBitmap(bitmap);
                    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                        capturedBitmap.recycle();
                    }
                    capturedBitmap = bitmap;
                    // callback fires 500 ms later, and only if onStop has not run by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPause) {
                                if (callback != null) callback.onResult(bitmap);
                            }
                        }
                    }, 500);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.albumLayout:
                TrackAlbumActivity.start(getContext(), track);
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        //模拟数据时
        if (track == null) return;
        try {
            this.googleMap = map;
            // onMapPrepared is an empty hook; it gets the fresh map before the loaded listener is
            // registered.
            onMapPrepared(map);
            listenCameraMove(this.googleMap);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPause) return;
                    if (googleMap == null) return;
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    // The camera update is built from the track and the current points and values,
                    // before the NMEA file is parsed.
                    CameraUpdate cameraUpdate = TrackMapUtils.buildCameraUpdate(googleMap, track, points, values);
                    googleMap.animateCamera(cameraUpdate);

                    // Route points come only from the track's local file; if that file is missing,
                    // no route is drawn.
                    if (FileUtils.isFileExists(track.getOriginalUrlLocal())) {
                        TrackPointCollector parser = new TrackPointCollector();
                        TrackRedrawListener redrawer = new TrackRedrawListener();
                        try {
                            NmeaParser nmeaParser = new NmeaParser(new FileReader(track.getOriginalUrlLocal()));
                            nmeaParser.addListener(PositionSentence.class, parser);
                            nmeaParser.addListener(DefaultNmeaEvent.class, redrawer);
                            // points is replaced with a fresh list before parsing, while values
                            // keeps whatever it already holds.
                            points = new ArrayList<>();
                            // parse() runs on the thread that posted this runnable, and the
                            // listeners fire as sentences are read.
                            nmeaParser.parse();
                        } catch (FileNotFoundException e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class TrackPointCollector implements NmeaListener {

        @Override
        public void eventFound(NmeaEvent ne) {
            PositionSentence sntnc = (PositionSentence) ne;
            // The coordinates are converted from WGS-84 to GCJ-02, and the two results are passed
            // to LatLng in array order.
            double[] lonlat = GeoUtils.wgs84ToGcj02(sntnc.getLatitude(), sntnc.getLongitude());
            // A fix whose latitude and longitude are both exactly 0 is skipped, along with its
            // altitude, so the two lists stay aligned.
            if (sntnc.getLatitude() != 0 || sntnc.getLongitude() != 0) {
                points.add(new LatLng(lonlat[0], lonlat[1]));
                values.add(sntnc.getAltitude());
            }
        }
    }

    /**
     * This empty hook is called from onMapReady with the new map, for subclasses to override.
     */
    protected void onMapPrepared(GoogleMap googleMap) {
    }

    class TrackRedrawListener implements NmeaListener {

        @Override
        public void eventFound(NmeaEvent ne) {
            // Each event clears the map and redraws the full route from the points gathered so
            // far. This is posted to the UI thread because the GoogleMap must be changed there.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (googleMap != null) {
                        googleMap.clear();
                        TrackMapUtils.drawTrack(googleMap, track, points, values);
                    }
                }
            });
        }
    }
}
