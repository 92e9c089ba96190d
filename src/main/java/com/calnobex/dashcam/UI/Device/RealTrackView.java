/*
 * Draws the device's live GPS track on a Google map and holds the recording controls around it.
 * startPolling schedules pollTask on the handler. pollTask hands a loop to a thread pool, and the
 * loop calls pollRealTrack every 1.5 s until stopTracking sets stopped. pollRealTrack runs on that
 * pool thread. It appends each valid fix to the shared trackLine, updates the single shared
 * trackPoint, and sends message 1001 to the handler. The handler redraws the line and markers on
 * the thread that created this view. startCountdown pauses camera following for about ten seconds,
 * counted down by countdownTask; the recenter button cancels that pause.
 */
package com.calnobex.dashcam.UI.Device;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.Utils.Views.CircleImageView;
import com.android.commonbase.utils.anim.AnimationUtils2;
import com.android.commonbase.mvp.view.ViewWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceRealTrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DevicePlayView;
import com.calnobex.dashcam.Utils.Views.RealTrackMapView;
import com.calnobex.dashcam.Utils.Views.SnapshotRoundView;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.helper.GeoUtils;
import com.calnobex.dashcam.helper.GpsFix;
import com.calnobex.dashcam.helper.ThumbnailLoader;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.define.type.VideoResolutionType;

public class RealTrackView extends ViewWrapper implements
        View.OnClickListener, OnMapReadyCallback {

    private View rootView;
    private DevicePlayView listener;
    private ThumbnailLoader imageLoader;
    private GoogleMap map;

    private LatLng startPoint;
    private RealTrackMapView trackMapView;
    private FrameLayout contentFrame;
    private ImageView recenterButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private LinearLayout panel;
    private FrameLayout backButton;
    private CircleImageView avatarView;
    private FrameLayout leftButton;
    private FrameLayout leftPanel;
    private FrameLayout rightButton;
    private FrameLayout rightPanel;
    private SnapshotRoundView progressRing;
    private FrameLayout panelToggle;
    private LinearLayout leftBar;
    private LinearLayout rightBar;

    /**
     * -1 means the camera follows each drawn fix. Values 0 to 10 are the seconds left in a follow
     * pause started by startCountdown.
     */
    private int countdown = -1;
    /**
     * Points are added on the polling thread and drawn on the handler thread. Both sides
     * synchronize on this object, and it grows for as long as polling runs.
     */
    private PolylineOptions trackLine = new PolylineOptions();
    /**
     * Cleared only by the first 1001 message handled after the map is ready. That fix becomes the
     * start marker and sets the initial zoom.
     */
    private boolean firstFix = true;
    /**
     * A single instance that every message carries. The handler therefore reads whatever the
     * polling thread wrote last, not the values present when the message was sent.
     */
    private TrackPoint trackPoint;

    public void placeholder() {}
    private boolean countdownFinished;
    /**
     * Volatile so the pool thread's loop sees the write from stopTracking. It is never reset to
     * false, so after stopTracking any later polling loop exits at once.
     */
    private volatile boolean stopped = false;

    /**
     * Inflates the layout, finds the views, sets the progress ring's maximum, registers click
     * handlers and requests the map asynchronously. A failure anywhere is logged and leaves the
     * later fields null.
     */
    public RealTrackView(Context activity, DevicePlayView listener, ThumbnailLoader imageLoader) {
        super(activity);

        try {
            this.imageLoader = imageLoader;
            this.listener = listener;

            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_real_track, null);
            // The inflated root is stored in the wrapper's view field, so the wrapper exposes this
            // layout as its view.
            view = rootView;
            contentFrame = (FrameLayout) rootView.findViewById(R.id.content_frame);
            trackMapView = (RealTrackMapView) rootView.findViewById(R.id.map_view);
            recenterButton = (ImageView) rootView.findViewById(R.id.button_recenter);
            zoomInButton = (ImageView) rootView.findViewById(R.id.button_zoom_in);
            zoomOutButton = (ImageView) rootView.findViewById(R.id.button_zoom_out);
            panel = (LinearLayout) rootView.findViewById(R.id.panel_container);
            backButton = (FrameLayout) rootView.findViewById(R.id.button_back);
            avatarView = (CircleImageView) rootView.findViewById(R.id.user_avatar);
            leftButton = (FrameLayout) rootView.findViewById(R.id.anjian_left);
            leftPanel = (FrameLayout) rootView.findViewById(R.id.shadow_item);
            rightButton = (FrameLayout) rootView.findViewById(R.id.anjian_right);
            rightPanel = (FrameLayout) rootView.findViewById(R.id.shadow_camera);
            progressRing = (SnapshotRoundView) rootView.findViewById(R.id.progress_ring);
            panelToggle = (FrameLayout) rootView.findViewById(R.id.clickRegion);
            leftBar = (LinearLayout) rootView.findViewById(R.id.linear_shadow);
            rightBar = (LinearLayout) rootView.findViewById(R.id.linear_camera);

            // The ring's maximum depends on resolution and storage. In LIMITED mode a
            // large-storage device gets MAX_RECORD_MS; any other device there gets
            // SNAPSHOT_DURATION_MS minus 9000. Other resolutions get the full
            // SNAPSHOT_DURATION_MS. For example, if SNAPSHOT_DURATION_MS were 15000, the limited
            // case would be 6000.
            if (AppApplication.getInstance().getVideoResolution() == VideoResolutionType.LIMITED) {
                if (DeviceHandle.getInstance().isLargeStorageDevice()) {
                    this.progressRing.setMaxProcess(DeviceHandle.MAX_RECORD_MS);
                } else {
                    this.progressRing.setMaxProcess(DeviceHandle.SNAPSHOT_DURATION_MS - 9000);
                }
            } else {
                this.progressRing.setMaxProcess(DeviceHandle.SNAPSHOT_DURATION_MS);
            }

            panelToggle.setOnClickListener(this);
            recenterButton.setOnClickListener(this);
            zoomInButton.setOnClickListener(this);
            zoomOutButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            // The MapView needs onCreate before getMapAsync. map stays null until onMapReady, and
            // until then the handler drops fixes and countdownTask skips camera moves.
            trackMapView.onCreate(null);
            trackMapView.getMapAsync(this);
            trackMapView.setListener(this);

            trackPoint = new TrackPoint();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs on the pool thread. An empty reply or an exact 0,0 fix is skipped, and nothing is added
     * or sent. The comma-separated value is parsed into a GpsFix and converted from WGS-84 to
     * GCJ-02 before it is stored. Speed is stored as the point's confidence, which the handler
     * compares with 0.7.
     */
    private void pollRealTrack() {
        try {
            CoDeviceRealTrackBean realTrackBean = DeviceRequest.getRealTrack();
            if (realTrackBean == null || realTrackBean.getValue() == null || realTrackBean.getValue().equals("")) return;
            GpsFix fix = new GpsFix(realTrackBean.getValue().split(","));
            double[] latlon = GeoUtils.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
            // The 0,0 check uses the raw fix values, not the converted ones.
            if (fix.getLatitude() == 0.0D && fix.getLongitude() == 0.0D) return;
            LatLng point = new LatLng(latlon[0], latlon[1]);
            synchronized (trackLine) { trackLine.add(point); }
            trackPoint.setPosition(point);
            trackPoint.setBearing(fix.getBearing());
            trackPoint.setConfidence(fix.getSpeed());
            // obtainMessage targets this view's handler, so the map work runs on the handler's
            // thread and not on the pool thread.
            Message msg = handler.obtainMessage();
            msg.obj = trackPoint;
            msg.what = 1001;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // Polls the device for its real-time track every 1.5 s until stopped.
    Runnable pollTask = new Runnable() {
        public void run() {
            try {
                // pollTask itself runs on the handler thread. It only submits the blocking loop to
                // the pool, so the request and the 1.5 s sleeps stay off that thread.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    public void run() {
                        while (!stopped) {
                            try {
                                pollRealTrack();
                                Thread.sleep(1500L);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };

    // Ticks once a second; when the countdown runs out the camera returns to the latest position.
    Runnable countdownTask = new Runnable() {
        public void run() {
            try {
                countdown--;
                if (countdown >= 0) {
                    countdownFinished = false;
                    handler.postDelayed(countdownTask, 1000L);
                } else {
                    countdownFinished = true;
                    // The map may not be ready yet, and no fix may have arrived, so the camera
                    // move is skipped in either case.
                    if (map != null && trackPoint != null && trackPoint.getPosition() != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLng(trackPoint.getPosition()));
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // A message arriving before the map is ready is dropped, but its point is already
                // in trackLine and is drawn at the next redraw.
                if (msg.what != 1001) return;
                if (map == null) return;

                TrackPoint point = (TrackPoint) msg.obj;
                // Only the first fix places the start marker and zooms to 17. Later fixes keep the
                // user's zoom.
                if (firstFix) {
                    startPoint = point.getPosition();
                    firstFix = false;
                    MarkerOptions startOpts = new MarkerOptions();
                    startOpts.position(startPoint);
                    startOpts.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_running_start));
                    map.addMarker(startOpts);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 17.0f));
                }

                // Redraws only when the speed is above 0.7. Slower fixes are still added to
                // trackLine and appear at the next redraw. map.clear removes everything, so the
                // polyline and the start marker must be added again. The direction triangle is
                // centred on the point and rotated by the bearing.
                if (point.getConfidence() > 0.7D) {
                    map.clear();
                    PolylineOptions line = trackLine;
                    line.width(8.0f);
                    line.color(Color.parseColor("#399BFF"));
                    // Holds the lock while the map reads the points, so the polling thread cannot
                    // add to the list during the read.
                    synchronized (trackLine) { map.addPolyline(line); }

                    MarkerOptions stopOpts = new MarkerOptions();
                    stopOpts.position(startPoint);
                    stopOpts.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_running_start));
                    map.addMarker(stopOpts);

                    MarkerOptions dirOpts = new MarkerOptions();
                    dirOpts.position(point.getPosition());
                    dirOpts.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_r_triangle));
                    dirOpts.anchor(0.5f, 0.5f);
                    dirOpts.rotation((float) point.getBearing());
                    map.addMarker(dirOpts);

                    // Follows the newest point only when no pause countdown is running.
                    if (countdown == -1) {
                        map.moveCamera(CameraUpdateFactory.newLatLng(trackPoint.getPosition()));
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.clickRegion:
                    // Hides the panel only when the listener reports that settings are shown. The
                    // panel is set to GONE first, and the listener is told when the slide-out
                    // animation ends.
                    if (listener.isSettingsShown()) {
                        panel.setVisibility(View.GONE);
                        TranslateAnimation anim = AnimationUtils2.slideOutToBottom(new AnimationUtils2.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Animation anim) {
                                listener.clickHideButton();
                            }

                            @Override
                            public void onAnimationDelayed() {
                            }

                            @Override
                            public void onAnimationRepeat(Animation anim) {
                            }

                            @Override
                            public void onAnimationStart(Animation anim) {
                            }
                        });
                        panel.startAnimation(anim);
                    }
                    break;
                case R.id.button_back:
                    listener.clickSnapshot();
                    break;
                // Cancels any pending tick and returns to follow mode. The camera moves at the
                // next drawn fix, not right now.
                case R.id.button_recenter:
                    handler.removeCallbacks(countdownTask);
                    countdown = -1;
                    break;
                case R.id.button_zoom_out:
                    if (map != null) map.animateCamera(CameraUpdateFactory.zoomOut());
                    break;
                case R.id.button_zoom_in:
                    if (map != null) map.animateCamera(CameraUpdateFactory.zoomIn());
                    break;
                // The left and right buttons get this listener only when setOptionsVisible is
                // called with true.
                case R.id.anjian_left:
                    listener.stopRecordAndExit();
                    break;
                case R.id.anjian_right:
                    listener.stopRecordAndSwitch();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Ends the polling loop after its current pass, destroys the map view and removes a poll start
     * that has not run yet.
     */
    public void stopTracking() {
        try {
            stopped = true;
            if (trackMapView != null) {
                trackMapView.onDestroy();
            }
            handler.removeCallbacks(pollTask);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void resumeMap() {
        try {
            if (trackMapView != null) {
                trackMapView.onResume();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void loadAvatar(ResourceBean model) {
        if (model == null) return;
        try {
            imageLoader.display(model, avatarView, null, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * When no countdown is running, sets 10 and starts the tick chain. When one is running, it
     * only resets the counter to 10, so only one chain of countdownTask is ever pending.
     */
    public void startCountdown(boolean paused) {
        try {
            if (countdown < 0) {
                countdown = 10;
                handler.post(countdownTask);
            } else {
                countdown = 10;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setProgress(int value) {
        this.progressRing.setProgress(value);
    }

    public void showPanel() {
        try {
            panel.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils2.slideInFromBottom(null);
            panel.startAnimation(anim);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * true hides the shadow panels and bars and makes the left and right buttons clickable. false
     * shows the panels and bars, resets the progress ring to 0 and makes the buttons unclickable.
     */
    public void setOptionsVisible(boolean hidden) {
        try {
            if (hidden) {
                leftPanel.setVisibility(View.GONE);
                rightPanel.setVisibility(View.GONE);
                leftButton.setClickable(true);
                rightButton.setClickable(true);
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
                leftBar.setVisibility(View.GONE);
                rightBar.setVisibility(View.GONE);
            } else {
                leftPanel.setVisibility(View.VISIBLE);
                rightPanel.setVisibility(View.VISIBLE);
                this.progressRing.setProgress(0);
                leftButton.setClickable(false);
                rightButton.setClickable(false);
                leftBar.setVisibility(View.VISIBLE);
                rightBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The removal keeps a pending post from doubling up, and the first poll runs about 1 s later.
     * A loop already submitted to the pool is not affected.
     */
    public void startPolling() {
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 1000L);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this callback runs, the handler ignores fixes.
        this.map = googleMap;
    }

    /**
     * Mutable holder shared between the polling thread and the handler. confidence holds the fix's
     * speed, bearing sets the marker rotation, and position is the converted coordinate.
     */
    class TrackPoint {
        private double confidence;
        private double bearing;
        private LatLng position;

        public double getBearing() {
            return bearing;
        }

        public LatLng getPosition() {
            return position;
        }

        public double getConfidence() {
            return confidence;
        }

        public void setBearing(double bearing) {
            this.bearing = bearing;
        }

        public void setPosition(LatLng position) {
            this.position = position;
        }

        public void setConfidence(double confidence) {
            this.confidence = confidence;
        }
    }
}
