/*
 * Feeds a fixed five-row home screen list: position 0 is a banner carousel, 1 the newest snapshot,
 * 2 the newest trip drawn on a map, and 3 and 4 static install-guide and help-center tiles. The
 * snapshot and trip rows work in two passes. A bind with nothing pending starts a thread-pool scan
 * of DeviceDataManager data; the scan picks the first entry whose local file exists, sets a
 * changed flag and posts notifyDataSetChanged; the next bind shows the picked bean and clears the
 * flag. The adapter lock guards latestSnapshot, latestTrack and both flags between the scans and
 * onBindViewHolder. Banner rows depend on bannerState, which setBannerData sets and bindBanners
 * may reset to 0, and rows report taps through the inherited itemClickListener.
 */
package com.calnobex.dashcam.UI.Home.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Utils.Banner.Banner;
import com.android.commonbase.Utils.Banner.listener.OnBannerListener;
import com.android.commonbase.Utils.Other.BaseAdapter;
import com.android.commonbase.Utils.Refreshlistview.RefreshFrameLayout;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.JsonUtils;
import com.android.commonbase.Utils.Utils.NumberUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.reflect.TypeToken;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.PathManager;
import com.calnobex.dashcam.Other.constant.Constants;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Views.MyNoClickMapView;
import com.calnobex.dashcam.Utils.helper.BannerImageLoader;
import com.calnobex.dashcam.Utils.helper.CoordinateConverter;
import com.calnobex.dashcam.Utils.helper.ImageLoader;
import com.calnobex.dashcam.Utils.helper.TrackRenderer;
import com.calnobex.dashcam.Utils.log.ErrorLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import trackparser.EventReader;
import trackparser.event.EndEvent;
import trackparser.event.Event;
import trackparser.event.EventListener;
import trackparser.event.types.PositionEvent;

/**
 * Holder types are chosen by position alone, so the row order is fixed by getItemViewType and
 * getItemCount rather than by any data list.
 */
public class TrackAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Server banner entries, read by bindBanners when bannerState is not 2 and by getBanner in
     * state 1; setBannerData replaces this list on a non-empty response and clears it on an empty
     * one.
     */
    private List<GetBannerListRespone.DataBean.ListBean> bannerList;
    private Activity activity;
    /**
     * Pull-to-refresh container passed in through setBannerData; OnBannerMove uses it, so
     * setBannerData must run before the banner can be swiped.
     */
    private RefreshFrameLayout refreshLayout;
    private Context context3;
    private int displayMode = 1;//显示模式，1：第二项为快照、第三项为行程；其他：第二项为行程、第三项为快照
    /**
     * Newest snapshot chosen by loadLatestSnapshot; it starts as an empty bean, is set to null
     * when no snapshot file is found, and is written only under the adapter lock. Volatile so
     * getLatestSnapshot sees the latest value from any thread.
     */
    private volatile ResourceBean latestSnapshot = new ResourceBean();
    /**
     * Same contract as latestSnapshot, for the newest trip picked by loadLatestTrack.
     */
    private volatile TrackBean latestTrack = new TrackBean();
    private String[] defaultUrls;

    /**
     * Built-in banner drawable used by bindBanners when no server or cached banner image is found
     * and the app language is not "ja".
     */
    private Integer[] defaultBannerImages = new Integer[]{
            R.drawable.banner_vava_details,
    };
    /**
     * Drawable used in place of defaultBannerImages when getLanguage2 returns "ja".
     */
    private Integer[] japaneseBannerImages = new Integer[]{
            R.drawable.banner_vava_details_02,
    };
    private int bannerState = 0;//banner的状态，0默认，1，服务器banner，2，本地化banner

    /**
     * Also installs a vertical LinearLayoutManager on the given RecyclerView, while attaching the
     * adapter is left to the caller; activity is kept so background threads can post UI work.
     */
    public TrackAdapter(Context context, Activity activity, RecyclerView recyclerView) {
        super(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.activity = activity;
        this.context3 = context;
        defaultUrls = new String[]{context3.getString(R.string.main_default_url1)};
    }

    /**
     * Records where the next banner bind should read from: isFirstFetch selects the on-disk copy
     * (state 2), otherwise the server list (state 1). A null response or an empty list overrides
     * either choice with state 0 and empties the held list, so bindBanners falls back to the
     * built-in images. Nothing is notified here, so the banner row shows the change only on its
     * next bind.
     */
    public void setBannerData(GetBannerListRespone bannerData, boolean isFirstFetch, RefreshFrameLayout refreshLayout) {
        try {
            this.refreshLayout = refreshLayout;
            if (isFirstFetch) {
                bannerState = 2;
            } else {
                bannerState = 1;
            }
            // Example: a response with three entries keeps its list and the chosen state, while
            // one with zero entries ends in state 0 whatever isFirstFetch was.
            if (bannerData != null && bannerData.getData().getList().size() > 0) {
                bannerList = bannerData.getData().getList();
            } else {
                if (bannerList != null) {
                    bannerList.clear();
                }
                bannerState = 0;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns null for any viewType outside 0–4 or when inflating throws; getItemViewType yields
     * only 0–4 for the five positions. Types 3 and 4 share one layout and differ only in the icon
     * their holder sets.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 0) {
                View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_list_item, parent, false);
                return new BannerViewHolder(bannerView);
            } else if (viewType == 1) {
                View captureView = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_list_item, parent, false);
                return new CaptureViewHolder(captureView);
            } else if (viewType == 2) {
                View trackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_list_item, parent, false);
                return new TrackViewHolder(trackView);
            } else if (viewType == 4) {
                View helpCenterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.introduction_list_item, parent, false);
                return new HelpCenterViewHolder(helpCenterView);
            } else if (viewType == 3) {
                View installGuideView = LayoutInflater.from(parent.getContext()).inflate(R.layout.introduction_list_item, parent, false);
                return new InstallGuideViewHolder(installGuideView);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * Synchronized on the adapter so a background scan cannot swap latestSnapshot or latestTrack,
     * or flip a changed flag, while a row is being bound.
     */
    @Override
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (getItemViewType(position) == 0) {
                ((BannerViewHolder) holder).bindBanners();
            } else if (getItemViewType(position) == 1) {
                if (displayMode == 1) {
                    CaptureViewHolder capView = (CaptureViewHolder) holder;

                    // Two-pass update: with the flag set, the bean found by the last scan is shown
                    // and the flag is cleared; otherwise a new scan starts and, only if it finds a
                    // change, posts notifyDataSetChanged so this branch runs on the next bind. A
                    // bind with no change therefore costs one background scan and no redraw.
                    if (snapshotChanged) {
                        capView.bindSnapshot(latestSnapshot);
                        snapshotChanged = false;
                    } else {
                        loadLatestSnapshot();
                    }
                    // The title is set on every bind, including the binds that only start a scan.
                    capView.titleView.setText(context3.getResources().getString(R.string.main_recent_snapshot));
                } else {
                    TrackViewHolder trackView = (TrackViewHolder) holder;
                    if (trackChanged) {
                        trackView.bindTrack(latestTrack);
                        trackChanged = false;
                    } else {
                        loadLatestTrack();
                    }
                    trackView.titleView.setText(context3.getResources().getString(R.string.main_recent_trip));
                    // Re-applies the distance text so a change of the is_km setting shows even
                    // when bindTrack returns early for the same file.
                    trackView.refreshDistance();
                }
            } else if (getItemViewType(position) == 2) {
                if (displayMode == 1) {
                    TrackViewHolder trackView = (TrackViewHolder) holder;
                    if (trackChanged) {
                        trackView.bindTrack(latestTrack);
                        trackChanged = false;
                    } else {
                        loadLatestTrack();
                    }
                    trackView.titleView.setText(context3.getResources().getString(R.string.main_recent_trip));
                    trackView.refreshDistance();
                } else {
                    CaptureViewHolder capView = (CaptureViewHolder) holder;
                    if (snapshotChanged) {
                        capView.bindSnapshot(latestSnapshot);
                        snapshotChanged = false;
                    } else {
                        loadLatestSnapshot();
                    }
                    capView.titleView.setText(context3.getResources().getString(R.string.main_recent_snapshot));
                }
            } else if (getItemViewType(position) == 4) {
                HelpCenterViewHolder introductionViewHolder = (HelpCenterViewHolder) holder;
                // The help-center and install-guide rows carry no data; binding only sets their
                // localized titles.
                introductionViewHolder.titleView.setText(context3.getResources().getString(R.string.mycenter_center));
            } else if (getItemViewType(position) == 3) {
                InstallGuideViewHolder introductionViewHolder = (InstallGuideViewHolder) holder;
                introductionViewHolder.titleView.setText(context3.getResources().getString(R.string.mycenter_install_guide));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs on the thread pool and reads the snapshot list outside the lock; only the comparison
     * and swap happen under it. The current pick is first dropped if its local file is gone. Then
     * the first list entry with an existing local file becomes the pick when its local path
     * differs from the current one, and later entries are never examined. An empty or null list
     * clears any pick.
     */
    private void loadLatestSnapshot() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ResourceBean> snapshotData = DeviceDataManager.getInstance().getMainSnapshotData();
                    synchronized (TrackAdapter.this) {
                    if (snapshotData != null && snapshotData.size() > 0) {
                        if (latestSnapshot != null) {
                            // Example: the shown snapshot was deleted from storage, so
                            // latestSnapshot becomes null and the flag is set; even if no other
                            // entry has a file, the row is rebound and hidden by bindSnapshot.
                            if (!FileUtils.isFileExists(latestSnapshot.getOriginalUrlLocal())) {
                                snapshotChanged = true;
                                latestSnapshot = null;
                            }
                        }
                        for (ResourceBean item : snapshotData) {
                            if (FileUtils.isFileExists(item.getOriginalUrlLocal())) {
                                if (latestSnapshot == null || (latestSnapshot != null && !item.getOriginalUrlLocal().equals(latestSnapshot.getOriginalUrlLocal()))) {
                                    latestSnapshot = item;
                                    snapshotChanged = true;
                                }
                                // Stops at the first existing file whether or not it replaced the
                                // pick, so an unchanged newest snapshot leaves the flag as it was
                                // and posts no refresh of its own.
                                break;
                            }
                        }
                    } else if (latestSnapshot != null) {
                        snapshotChanged = true;
                        latestSnapshot = null;
                    }
                    // refreshUi only posts work; notifyDataSetChanged runs later on the UI thread,
                    // after this lock is released.
                    if (snapshotChanged) {
                        refreshUi();
                    }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Background scans use this to reach the UI thread, since RecyclerView change notifications
     * belong there. It rebinds all five rows, so the banner is rebuilt as well.
     */
    private void refreshUi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirrors loadLatestSnapshot for trips, with a stricter filter and a different identity check.
     */
    private void loadLatestTrack() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<TrackBean> trackDa = DeviceDataManager.getInstance().getAllTrackData();
                    synchronized (TrackAdapter.this) {
                    if (trackDa != null && trackDa.size() > 0) {
                        if (latestTrack != null) {
                            if (!FileUtils.isFileExists(latestTrack.getOriginalUrlLocal())) {
                                trackChanged = true;
                                latestTrack = null;
                            }
                        }
                        for (TrackBean item : trackDa) {
                            // A trip qualifies only if getIsDelete() is 0, its local file exists
                            // and isEmptyAddress() is false; the first such entry in list order
                            // wins.
                            if (item.getIsDelete() == 0 && FileUtils.isFileExists(item.getOriginalUrlLocal()) && !item.isEmptyAddress()) {
                                // Compares getOriginalUrl rather than the local path used for the
                                // existence checks, so two entries with the same URL count as the
                                // same trip.
                                if (latestTrack == null || (latestTrack != null && !item.getOriginalUrl().equals(latestTrack.getOriginalUrl()))) {
                                    latestTrack = item;
                                    trackChanged = true;
                                }
                                break;
                            }
                        }
                    } else if (latestTrack != null) {
                        trackChanged = true;
                        latestTrack = null;
                    }

                    if (trackChanged) {
                        refreshUi();
                    }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Cache of the last computed type; getItemViewType returns it unchanged for positions outside
     * 0–4.
     */
    private int viewType;
    /**
     * Set by the scans and cleared by onBindViewHolder, both under the adapter lock; true means
     * the matching latest bean has not yet been shown.
     */
    private boolean snapshotChanged = false;
    private boolean trackChanged = false;

    /**
     * The type equals the position for positions 0–4: 0 banner, 1 capture, 2 track, 3 install
     * guide, 4 help center.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
            case 2:
                viewType = 2;
                break;
            case 3:
                viewType = 3;
                break;
            case 4:
                viewType = 4;
                break;
        }
        return viewType;
    }

    /**
     * Read from any thread without the lock; before the first scan it may return the initial empty
     * bean, and it returns null when no snapshot file was found.
     */
    public ResourceBean getLatestSnapshot() {
        return latestSnapshot;
    }

    /**
     * Same contract as getLatestSnapshot, for the trip row.
     */
    public TrackBean getLatestTrack() {
        return latestTrack;
    }

    @Override
    public int getItemCount() {
        // Fixed at five to match the position-to-type map; rows whose data is missing are hidden
        // by their holders rather than removed.
        return 5;
    }

    /**
     * Builds the banner entry for a tap at the given carousel index. State 0 yields a placeholder
     * entry pointing at Constants.DEFAULT_BANNER_LINK. State 1 returns the server entry at that
     * index, or the placeholder when the list is empty. An index past the list end throws inside
     * the try, is logged, and the method returns null.
     */
    public GetBannerListRespone.DataBean.ListBean getBanner(int position) {
        GetBannerListRespone.DataBean.ListBean banner = null;
        try {
            switch (bannerState) {
                case 0:
                    banner = new GetBannerListRespone.DataBean.ListBean("", "", Constants.DEFAULT_BANNER_LINK, "0", "Brightlane");
                    break;
                case 1:
                    if (bannerList != null && bannerList.size() > 0)
                        banner = bannerList.get(position);
                    else
                        banner = new GetBannerListRespone.DataBean.ListBean("", "", Constants.DEFAULT_BANNER_LINK, "0", "Brightlane");
                    break;
                case 2:
                    // State 2 looks at the banner files cached on disk; when there are none, the
                    // placeholder entry is returned.
                    List<File> tem = FileUtils.listFiles(PathManager.getInstance().getBannerPath(), new ArrayList<File>());
                    if (tem != null && tem.size() > 0) {

                    } else {
                        banner = new GetBannerListRespone.DataBean.ListBean("", "", Constants.DEFAULT_BANNER_LINK, "0", "Brightlane");
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return banner;
    }

    /**
     * Binds the trip row: it parses the trip file off the UI thread, then shows date, distance and
     * duration and draws the path on a map with zoom turned off. latLngs and distances carry the
     * parsed points from the parser to onMapReady and are touched only on the UI thread.
     */
    class TrackViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, OnMapReadyCallback {
        private FrameLayout trackContainer;
        private TextView titleView;
        private TextView dateView;
        private TextView distanceView;
        private TextView timeView;
        private MyNoClickMapView mapView;
        private TrackBean track;
        private GoogleMap googleMap;
        /**
         * Filled on the UI thread once parsing ends and cleared after onMapReady draws them, so
         * parsed points are not carried into a later draw.
         */
        final List<LatLng> latLngs = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();

        public TrackViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_home_track);
            dateView = itemView.findViewById(R.id.tv_home_track_date);
            distanceView = itemView.findViewById(R.id.tv_home_track_distance);
            timeView = itemView.findViewById(R.id.tv_home_track_time);
            trackContainer = itemView.findViewById(R.id.fl_home_track);
            mapView = itemView.findViewById(R.id.mapview_home_track);
            trackContainer.setOnClickListener(this);
        }

        /**
         * Reports the tapped container and the row's layout position to the listener.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        /**
         * A null bean, or one whose local file is missing, goes straight to bindTrackItem. That
         * call hides the row for null and otherwise shows the stored figures without reparsing,
         * leaving this.track as it was. Any other bean becomes the holder's track and its file is
         * parsed on the thread pool. The row is filled only when the parser reports EndEvent.
         */
        public void bindTrack(final TrackBean bean) {
            try {
                if (bean == null || !FileUtils.isFileExists(bean.getOriginalUrlLocal())) {
                    if (bean == null)
                        this.track = null;
                    bindTrackItem(bean);
                } else {
                    // The same file name returns early. This avoids parsing the same file a
                    // second time.
                    if (track != null) {
                        if (bean.getFileName().equals(track.getFileName())) {
                            return;
                        }
                    }
                    this.track = bean;
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Fresh lists are created for each parse, so a second parse running at
                            // the same time cannot mix points into this one; they reach the holder
                            // lists only on the UI thread.
                            final List<LatLng> parsedLatLngs = new ArrayList<>();
                            final List<Double> parsedDistances = new ArrayList<>();
                            FileReader fileReader = null;
                            try {
                                fileReader = new FileReader(bean.getOriginalUrlLocal());
                                EventReader reader = new EventReader(
                                        fileReader);
                                reader.addListener(PositionEvent.class, new EventListener() {
                                    @Override
                                    public void eventFound(Event event) {
                                        PositionEvent gp = (PositionEvent) event;
                                        // Points at exactly (0, 0) are skipped; any other point
                                        // goes through CoordinateConverter and is kept together
                                        // with its distance, so both lists stay the same length
                                        // and index-aligned.
                                        if (gp.getLatitude() != 0 || gp.getLongitude() != 0) {
                                            double[] ds = CoordinateConverter.convert(gp.getLatitude(), gp.getLongitude());
                                            parsedLatLngs.add(new LatLng(ds[0], ds[1]));
                                            parsedDistances.add(gp.getDistance());
                                        }
                                    }
                                });
                                reader.addListener(EndEvent.class, new EventListener() {
                                    @Override
                                    public void eventFound(Event event) {
                                        // The copy and the bind are posted to the UI thread
                                        // because the views, and the lists that onMapReady reads,
                                        // belong to it.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                latLngs.clear();
                                                latLngs.addAll(parsedLatLngs);
                                                distances.clear();
                                                distances.addAll(parsedDistances);
                                                bindTrackItem(bean);
                                            }
                                        });

                                    }
                                });
                                // Parses the whole file; the reader is closed in finally whether
                                // parsing ends normally or throws.
                                reader.read();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (fileReader != null) {
                                    try {
                                        fileReader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Rewrites only the distance text from the holder's current track, using the same unit
         * rules as bindTrackItem; it does nothing before bindTrack has accepted a track.
         */
        public void refreshDistance() {
            try {
                if (track != null) {
                    String distanceStr;
                    boolean isKm = AppApplication.getInstance().getComponent().getBoolean("is_km");
                    float distance;
                    if (isKm) {
                        distance = track.getDistance();
                    } else {
                        // With is_km false, the stored distance is multiplied by 0.6213712 before
                        // it is displayed.
                        distance = (float) (track.getDistance() * 0.6213712);
                    }
                    String km = AppApplication.getInstance().getDefaultTitle();
                    String feet = AppApplication.getInstance().getCopyright();
                    String mile = AppApplication.getInstance().getVendorName();
                    String danwei = "";
                    if (isKm) {
                        danwei = km;
                    } else {
                        // Example: a stored 2.0 becomes about 1.24 and takes the getVendorName
                        // suffix; a stored 1.5 becomes about 0.93, which is not above 1, so it
                        // takes the getCopyright suffix with that same number.
                        if (distance > 1)
                            danwei = mile;
                        else
                            danwei = feet;
                    }
                    distanceStr = NumberUtils.format(distance);
                    distanceView.setText(distanceStr + danwei);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        /**
         * Hides the row by setting GONE and a 0×0 size so the list leaves no gap, or restores
         * wrap-content height, full width and a 10 dp top margin before filling in the texts. The
         * new layout params are applied at the end; an exception leaves the row as far as it got.
         */
        private void bindTrackItem(TrackBean bean) {
            try {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (bean == null) {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                } else {
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    layoutParams.setMargins(0, com.android.commonbase.Utils.Utils.DensityUtils.dp2px(context3, 10), 0, 0);
                    itemView.setVisibility(View.VISIBLE);
                    String timeStr = "";
                    if (!TextUtils.isEmpty(bean.getEndTime())) {
                        // Keeps the text between the first '-' and the first space of the end
                        // time, so "A-B-C D" shows as "B-C". With no space, substring throws and
                        // the outer catch logs it before the texts below are set.
                        int index = bean.getEndTime().indexOf("-");
                        int index2 = bean.getEndTime().indexOf(" ");
                        timeStr = bean.getEndTime()
                                .substring(index + 1, index2);
                    }
                    dateView.setText(timeStr);
                    String distanceStr;
                    boolean isKm = AppApplication.getInstance().getComponent().getBoolean("is_km");
                    float distance;
                    if (isKm) {
                        distance = bean.getDistance();
                    } else {
                        distance = (float) (bean.getDistance() * 0.6213712);
                    }
                    String km = AppApplication.getInstance().getDefaultTitle();
                    String feet = AppApplication.getInstance().getCopyright();
                    String mile = AppApplication.getInstance().getVendorName();
                    String danwei = "";
                    if (isKm) {
                        danwei = km;
                    } else {
                        if (distance > 1)
                            danwei = mile;
                        else
                            danwei = feet;
                    }
                    distanceStr = NumberUtils.format(distance);
                    distanceView.setText(distanceStr + danwei);
                    // Strips any "min" from the stored total and appends the localized minute
                    // suffix, so "12min" becomes "12" plus that string.
                    String time = bean.getTotalTime().replace("min", "")
                            + context3.getResources().getString(R.string.common_minute_min);
                    timeView.setText(time);

                    // MapView needs its lifecycle calls forwarded by hand; they are repeated on
                    // every bind before getMapAsync, which calls onMapReady on this holder.
                    mapView.onCreate((Bundle) null);
                    mapView.onResume();
                    mapView.getMapAsync(this);
                }
                itemView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Called for each getMapAsync. It moves the camera by the update
         * TrackRenderer.getCameraUpdate returns for the track, wipes earlier drawings, applies the
         * raw map style, adds a shaded overlay polygon and then draws the parsed path.
         */
        @Override
        public void onMapReady(GoogleMap googleMap_) {
            googleMap = googleMap_;
            try {
                if (track != null) {
                    com.google.android.gms.maps.CameraUpdate to = TrackRenderer.getCameraUpdate(googleMap_, track, null);
                    if (to != null)
                        googleMap.animateCamera(to);
                }
                if (googleMap != null) {
                    // Clearing comes after the camera call and removes the polygon and path from
                    // the previous bind, since the MapView's map keeps its shapes between binds.
                    googleMap.clear();
                    boolean success = googleMap.setMapStyle(
                            com.google.android.gms.maps.model.MapStyleOptions.loadRawResourceStyle(context3,
                                    R.raw.style_json));

                    if (!success) {
                        Logger.error("Style parsing failed.", LogTag.noneType);
                    }
                    // 画边界
                    final List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<>();
                    // LatLng clamps latitude to the range -90 to 90, so these corners reach both
                    // poles and span longitudes 0.0001 to 180; zIndex Float.MAX_VALUE keeps the
                    // polygon above the trip line.
                    latLngs.add(new LatLng(-180, 0.0001));
                    latLngs.add(new LatLng(-180, 180));
                    latLngs.add(new LatLng(180, 180));
                    latLngs.add(new LatLng(180, 0.0001));
                    googleMap.addPolygon(
                            new PolygonOptions().addAll(latLngs).fillColor(context3.getResources().getColor(R.color.color_99121820))
                                    .strokeColor(context3.getResources().getColor(R.color.color_99121820))
                                    .strokeWidth(25.0f).zIndex(Float.MAX_VALUE));

                    // this.latLngs is the parsed trip; the local latLngs above is only the overlay
                    // polygon. The lists are cleared after drawing.
                    TrackRenderer.drawTrack(googleMap, track, this.latLngs, this.distances);
                    this.latLngs.clear();
                    this.distances.clear();
                    // Zoom controls, zoom gestures and the map toolbar are turned off after each
                    // draw.
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the newest snapshot image, or hides its row when there is none.
     */
    class CaptureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView titleView;
        private ResourceBean snapshotBean;

        public CaptureViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_home_capture);
            titleView = itemView.findViewById(R.id.tv_home_capture);
            imageView.setOnClickListener(this);
        }

        /**
         * A null bean, or one without a local path, hides the row and forgets the bound bean. A
         * bean with the same file name as the bound one returns before any layout change, so the
         * image is not reloaded.
         */
        public void bindSnapshot(ResourceBean snapshot) {
            try {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (snapshot == null || snapshot.getOriginalUrlLocal() == null) {
                    this.snapshotBean = null;
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                } else {
                    if (snapshotBean != null) {
                        if (snapshot.getFileName().equals(snapshotBean.getFileName()))
                            return;
                    }
                    snapshotBean = snapshot;
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    layoutParams.setMargins(0, com.android.commonbase.Utils.Utils.DensityUtils.dp2px(context3, 10), 0, 0);
                    itemView.setVisibility(View.VISIBLE);
                    // For type 2 the original file is shown when it exists, otherwise the local
                    // thumbnail; every other type loads the original path directly.
                    if (snapshotBean.getType() == 2) {
                        if (FileUtils.isFileExists(snapshotBean.getOriginalUrlLocal())) {
                            ImageLoader.load(context3, snapshotBean.getOriginalUrlLocal(), imageView);
                        } else {
                            ImageLoader.load(context3, snapshotBean.getThumbUrlLocal(), imageView);
                        }
                    } else {
                        ImageLoader.load(context3, snapshotBean.getOriginalUrlLocal(), imageView);
                    }

                }
                itemView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Reports the tapped image and the row's layout position to the listener.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Hosts the carousel at position 0 and forwards banner taps and swipe state.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, OnBannerListener {
        private Banner bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner_home);
        }

        /**
         * Builds the image list from one source. In state 2 it uses the cached banner files named
         * in the stored "banner_server_info" JSON, or every file in the banner folder when that
         * JSON is absent or fails to parse. Otherwise it uses the server URLs from bannerList.
         * With no images found, it sets bannerState to 0 and uses a built-in drawable chosen by
         * getLanguage2.
         */
        public void bindBanners() {
            try {
                List<Object> banners = new ArrayList<Object>();
                List<Object> tempTitles = new ArrayList<Object>();

                if (bannerState == 2) {
                    String jsonFormat = AppApplication.getInstance().getComponent().getString("banner_server_info", "");
                    if (!TextUtils.isEmpty(jsonFormat)) {
                        try {
                            GetBannerListRespone ban = (GetBannerListRespone) JsonUtils.fromJson(jsonFormat,
                                    new TypeToken<GetBannerListRespone>() {
                                    }.getType());
                            if (ban != null && ban.getData() != null && ban.getData().getList().size() > 0) {
                                for (GetBannerListRespone.DataBean.ListBean item : ban.getData().getList()) {
                                    // Maps a server URL to its cached copy by file name, so a URL
                                    // ending in "/img/a.png" gives the banner path plus "/a.png";
                                    // entries whose file is missing on disk are still listed.
                                    String bannerUrl = item.getBanner();
                                    String name = bannerUrl.toString().substring(
                                            bannerUrl.lastIndexOf("/") + 1);
                                    banners.add(PathManager.getInstance().getBannerPath() + "/" + name);
                                }
                            }
                        } catch (Exception e) {
                            List<File> tem = FileUtils.listFiles(PathManager.getInstance().getBannerPath(), new ArrayList<File>());
                            if (tem != null && tem.size() > 0) {
                                for (File file : tem)
                                    banners.add(file.getAbsolutePath());
                            }
                            ErrorLogger.log(e);
                        }
                    } else {
                        List<File> tem = FileUtils.listFiles(PathManager.getInstance().getBannerPath(), new ArrayList<File>());
                        if (tem != null && tem.size() > 0) {
                            for (File file : tem)
                                banners.add(file.getAbsolutePath());
                        }
                    }
                } else if (bannerList != null && bannerList.size() > 0) {
                    for (GetBannerListRespone.DataBean.ListBean item : bannerList) {
                        banners.add(item.getBanner());
                        tempTitles.add(item.getTitle());
                    }
                }


                if (banners.size() > 0) {
                    bannerView.setImages(banners).setBannerStyle(1)
                            .setImageLoader(new BannerImageLoader()).setOnBannerListener(this).start();
                    bannerView.updateBannerStyle(1);
                } else {
                    // Resetting the state here also changes what OnBannerClick and getBanner see
                    // for later taps.
                    bannerState = 0;
                    String json = AppApplication.getInstance().getLanguage2();
                    if (json.equals("ja")) {
                        for (int i = 0; i < japaneseBannerImages.length; i++) {
                            banners.add(japaneseBannerImages[i]);
                        }
                    } else {
                        for (int i = 0; i < defaultBannerImages.length; i++) {
                            banners.add(defaultBannerImages[i]);
                        }
                    }
                    bannerView.setImages(banners).setBannerStyle(1)
                            .setImageLoader(new BannerImageLoader()).setOnBannerListener(this).start();
                    bannerView.updateBannerStyle(1);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(v, getLayoutPosition());
        }

        /**
         * Passes the banner view and the carousel index, not the adapter position, to the
         * listener; getBanner resolves that index to an entry. States outside 0–2 send nothing.
         */
        @Override
        public void OnBannerClick(int position) {
            try {
                if (itemClickListener != null) {
                    switch (bannerState) {
                        case 0:
                        case 1:
                            itemClickListener.onItemClick(itemView.findViewById(R.id.banner_home), position);
                            break;
                        case 2:
                            itemClickListener.onItemClick(itemView.findViewById(R.id.banner_home), position);
                            break;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Turns pull-to-refresh off while the carousel is being swiped and back on when it stops,
         * so horizontal drags are not taken as refresh gestures.
         */
        @Override
        public void OnBannerMove(boolean isMove) {
            refreshLayout.setRefreshEndble(!isMove);
        }

    }

    /**
     * Static help-center tile: the icon is fixed in the constructor and a tap reports index 0.
     */
    class HelpCenterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public HelpCenterViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_home_introduction);
            titleView = itemView.findViewById(R.id.tv_home_introduction);
            iconView.setImageResource(R.drawable.home_help_center_details);
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends 0 instead of the adapter position 4, while the install-guide tile sends 1;
            // both tiles share one layout and view id, so the fixed index is what tells them
            // apart.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, 0);
            }
        }
    }

    /**
     * Static install-guide tile, using the same layout as the help-center tile with a different
     * icon, and reporting index 1 on tap.
     */
    class InstallGuideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public InstallGuideViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_home_introduction);
            titleView = itemView.findViewById(R.id.tv_home_introduction);
            iconView.setImageResource(R.drawable.installation_guide);
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, 1);
            }
        }
    }
}
