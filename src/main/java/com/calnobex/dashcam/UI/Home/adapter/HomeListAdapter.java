/*
 * Feeds a five-row home list: a banner carousel at row 0, the latest media item and the latest
 * track at rows 1 and 2 (in that order while listMode is 1), and photo and video action buttons at
 * rows 3 and 4. Binding a media or track row whose updated flag is clear queues a pool-thread
 * loader. The loader picks a usable file from DeviceDataManager, sets the flag and posts
 * notifyDataSetChanged, and the next bind hands that bean to the holder and clears the flag. Track
 * parsing runs in TrackLoadTask, which fills the holder's lists and binds, and onMapReady then
 * draws the route. Banner rows read the source code and list stored by setBannerData.
 */
package com.calnobex.dashcam.UI.Home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Banner.Banner;
import com.android.commonbase.Utils.Banner.listener.OnBannerListener;
import com.android.commonbase.Utils.Refreshlistview.RefreshFrameLayout;
import com.android.commonbase.Utils.Utils.DensityUtils;
import com.android.commonbase.Utils.Utils.NumberUtils;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.JsonUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.reflect.TypeToken;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Views.MyNoClickMapView;
import com.calnobex.dashcam.helper.GlideImageLoader;
import com.calnobex.dashcam.helper.GlideLoader;
import com.calnobex.dashcam.helper.TrackMapUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every holder forwards its clicks to the itemClickListener inherited from BaseRecyclerAdapter.
 */
public class HomeListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context context;
    Activity activity;
    /**
     * Holds the last value returned by getItemViewType, so a position outside 0 to 4 gets whatever
     * the previous call stored.
     */
    private int viewType;

    //列表模式
    private int listMode = 1;

    //当前显示的资源
    private volatile ResourceBean currentResource = new ResourceBean();

    //当前显示的轨迹
    private volatile TrackBean currentTrack = new TrackBean();

    // 上面一个 Banner
    private Integer[] bannerImageIds = {
            R.drawable.banner_top
    };
    /**
     * Server banner list kept by setBannerData; getBannerItem reads it for source 1, and
     * loadBanners reads it for any source other than 2.
     */
    private List<GetBannerListRespone.DataBean.ListBean> bannerList;

    /**
     * Pull-to-refresh container passed in by setBannerData; OnBannerMove needs it, so
     * setBannerData must run before the carousel can be dragged.
     */
    private RefreshFrameLayout refreshLayout;

    //Banner数据来源：0 无数据，1 服务器，2 缓存
    private int bannerSource = 0;

    //资源和轨迹数据是否发生了变化
    private volatile boolean resourceUpdated = false;
    /**
     * Both flags are set by the loaders on a pool thread and cleared by onBindViewHolder when it
     * binds the new value, which closes the load, refresh and bind cycle.
     */
    private volatile boolean trackUpdated = false;

    @SuppressWarnings("unused")
    public HomeListAdapter(final Context context, final Activity activity, RecyclerView rv) {
        super(context);
        // Installs a vertical LinearLayoutManager on the given RecyclerView, so the caller does
        // not set one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(layoutManager);

        this.activity = activity;
        this.context = context;

        String str = context.getString(R.string.google_maps_key);
    }

    /**
     * 加载最新的资源
     */
    private void loadLatestResource() {
        // Runs the query and the file checks off the UI thread; the adapter's monitor makes this
        // loader, loadLatestTrack and repeated calls queued by successive binds run one at a time.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (HomeListAdapter.this) {
                try {
                    //查询数据
                    List<ResourceBean> list = DeviceDataManager.getInstance().getMainSnapshotData();
                    // A null or empty result clears a non-null current resource in the else
                    // branch, which later hides the row.
                    if (list != null && list.size() > 0) {
                        //如果已显示的资源已经被删除
                        if (currentResource != null) {
                            // A vanished file counts as a change, so a refresh is posted even if
                            // the loop below finds no replacement.
                            if (!FileUtils.fileExists(currentResource.getOriginalUrlLocal())) {
                                resourceUpdated = true;
                                currentResource = null;
                            }
                        }

                        //如果查到新的资源，则显示之
                        for (ResourceBean r : list) {
                            if (FileUtils.fileExists(r.getOriginalUrlLocal())) {
                                // Local paths are compared rather than beans, so a re-queried bean
                                // for the same file does not count as a change.
                                if (currentResource == null || (currentResource != null && !r.getOriginalUrlLocal().equals(currentResource.getOriginalUrlLocal()))) {
                                    currentResource = r;
                                    resourceUpdated = true;
                                }
                                // The search ends at the first present file whether or not it
                                // replaced the current one.
                                break;
                            }
                        }
                    } else if (currentResource != null) {
                        resourceUpdated = true;
                        currentResource = null;
                    }

                    //如果更新了数据，刷新界面
                    if (resourceUpdated) {
                        refreshUi();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                }
            }
        });
    }

    /**
     * 加载最新的轨迹
     */
    private void loadLatestTrack() {
        // Same structure as loadLatestResource, except that a track must also be undeleted and
        // have an address, and it is compared by getOriginalUrl instead of the local path.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (HomeListAdapter.this) {
                try {
                    //查询数据
                    List<TrackBean> list = DeviceDataManager.getInstance().getAllTrackData();
                    if (list != null && list.size() > 0) {
                        //如果已显示的资源已经被删除
                        if (currentTrack != null) {
                            if (!FileUtils.fileExists(currentTrack.getOriginalUrlLocal())) {
                                trackUpdated = true;
                                currentTrack = null;
                            }
                        }

                        //如果查到新的资源，则显示之
                        for (TrackBean t : list) {
                            //跳过被删除的文件
                            if (t.getIsDelete() != 0) continue;

                            //找到未被删除并且存在文件夹的轨迹文件
                            if (FileUtils.fileExists(t.getOriginalUrlLocal())) {

                                //必须获取到地址
                                if (t.isEmptyAddress()) continue;

                                // Example: entries [deleted, present without address, present with
                                // address]; the first two are skipped by continue, and the third
                                // becomes current unless its getOriginalUrl matches the track
                                // already shown.
                                if (currentTrack == null || (currentTrack != null && !(t.getOriginalUrl().equals(currentTrack.getOriginalUrl())))) {
                                    currentTrack = t;
                                    trackUpdated = true;
                                }
                                // An entry that has a file and an address ends the search whether
                                // or not it replaced the current track.
                                break;
                            }
                        }
                    } else if (currentTrack != null) {
                        trackUpdated = true;
                        currentTrack = null;
                    }

                    //如果更新了数据，刷新界面
                    if (trackUpdated) {
                        refreshUi();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                }
            }
        });
    }

    /**
     * notifyDataSetChanged has to run on the main thread, so the pool-thread loaders post it
     * through the activity; the rebind that follows is what consumes the updated flags.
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
     * 获取Banner项
     */
    public GetBannerListRespone.DataBean.ListBean getBannerItem(int position) {
        // Builds the banner item for a position from bannerSource: source 0 gives a placeholder
        // with AppConfig.defaultHttpTag, source 1 gives the server entry at that position (or the
        // placeholder when the list is empty), and source 2 gives the placeholder only when the
        // banner folder holds no files.
        GetBannerListRespone.DataBean.ListBean item = null;
        try {
            switch (bannerSource) {
                case 0:  //本地文件夹和banner服务器都无数据时，显示默认图片
                    item = new GetBannerListRespone.DataBean.ListBean("", "", AppConfig.defaultHttpTag, "0", "ExampleBrand");
                    break;
                case 1:  // Banner服务器有数据
                    // A position past the end of bannerList throws; the exception is logged below
                    // and null is returned.
                    item = bannerList != null && bannerList.size() > 0 ? bannerList.get(position) : new GetBannerListRespone.DataBean.ListBean("", "", AppConfig.defaultHttpTag, "0", "ExampleBrand");
                    break;
                case 2:  // 缓存数据，本地文件夹无图片时显示默认图片
                    String path = AppDirectories.getInstance().getPath();
                    List<File> files = new ArrayList<>();
                    FileUtils.listFiles(path, files);
                    // When the folder has files, no item is built and null is returned.
                    if (files.size() <= 0) {
                        item = new GetBannerListRespone.DataBean.ListBean("", "", AppConfig.defaultHttpTag, "0", "ExampleBrand");
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return item;
    }

    /**
     * Returns the bean last chosen by loadLatestResource, or null once no media file remains.
     */
    public ResourceBean getResource() {
        return currentResource;
    }

    /**
     * Returns the track last chosen by loadLatestTrack, or null once none qualifies.
     */
    public TrackBean getTrack() {
        return currentTrack;
    }

    /**
     * Stores the refresh layout for OnBannerMove, then picks the source: 2 for cached data and 1
     * for fresh data, lowered to 0 when the response has no entries.
     */
    public void setBannerData(GetBannerListRespone data, boolean isFromCache, RefreshFrameLayout refreshLayout) {
        try {
            this.refreshLayout = refreshLayout;

            if (isFromCache) {  //从Cache里面取数据
                bannerSource = 2;
            } else { // 从网络取数据
                bannerSource = 1;
            }

            // A null data section throws here; the exception is logged, and bannerSource keeps the
            // 1 or 2 already set.
            if (data != null && data.getData().getList().size() > 0) {
                // 轮播图渲染内容
                bannerList = data.getData().getList();
            } else {
                if (bannerList != null) {
                    // Empties the list kept from the last non-empty response, so loadBanners falls
                    // back to the bundled images.
                    bannerList.clear();
                }
                bannerSource = 0;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 map to the view type of the same number: 0 banner, 1 resource, 2 track,
        // 3 photo action, 4 video action.
        switch (position) {
            case 0:
                viewType = 0;//"CAROUSEL_VIEW_TYPE";
                break;
            case 1:
                viewType = 1;//"RESOURCE_VIEW_TYPE";
                break;
            case 2:
                viewType = 2;//"TRACK_VIEW_TYPE";
                break;
            case 3:
                viewType = 3;//"PHOTO_ACTION_VIEW_TYPE";
                break;
            case 4:
                viewType = 4;//"VIDEO_ACTION_VIEW_TYPE";
                break;
        }

        return viewType;
    }

    //这个方法会执行五次
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data rows follow a two-pass cycle. When the flag is clear, a bind only queues a loader
        // and keeps the old view; once the loader sets the flag and refreshes, the next bind
        // passes the new bean and clears the flag. Example: the first bind of row 2 queues
        // loadLatestTrack, which finds track T, sets trackUpdated and posts a refresh, and the
        // second bind calls setTrack(T).
        try {
            if (getItemViewType(position) == 0/*"CAROUSEL_VIEW_TYPE"*/) {
                ((BannerHolder) holder).loadBanners();
            } else if (getItemViewType(position) == 1/*"RESOURCE_VIEW_TYPE"*/) {
                // When listMode is not 1, row 1 shows the track instead of the media item.
                if (listMode != 1) {
                    TrackHolder holder1 = (TrackHolder) holder;
                    if (trackUpdated) {
                        holder1.setTrack(currentTrack);
                        trackUpdated = false;
                    } else {
                        //加载轨迹数据
                        loadLatestTrack();
                    }
                    holder1.startTimeText.setText(context.getResources().getString(R.string.last_track));
                    // Reapplied on every bind, so a change of the unit setting shows even when no
                    // new track arrived.
                    holder1.refreshDistance();
                } else {
                    ResourceHolder holder1 = (ResourceHolder) holder;
                    if (resourceUpdated) {
                        resourceUpdated = false;
                        holder1.bindResource(currentResource);
                    } else {
                        //加载最新的资源
                        loadLatestResource();
                    }
                    holder1.label.setText(context.getResources().getString(R.string.last_media));
                }
            } else if (getItemViewType(position) == 2/*"TRACK_VIEW_TYPE"*/) {
                // Runs the same cycle as row 1, with the roles of the two data rows swapped by
                // listMode.
                if (listMode == 1) {
                    TrackHolder holder1 = (TrackHolder) holder;
                    if (trackUpdated) {
                        trackUpdated = false;
                        holder1.setTrack(currentTrack);
                    } else {
                        //加载轨迹数据
                        loadLatestTrack();
                    }
                    holder1.startTimeText.setText(context.getResources().getString(R.string.last_track));
                    holder1.refreshDistance();
                } else {
                    ResourceHolder holder1 = (ResourceHolder) holder;
                    if (resourceUpdated) {
                        holder1.bindResource(currentResource);
                        resourceUpdated = false;
                    } else {
                        //加载最新的资源
                        loadLatestResource();
                    }
                    holder1.label.setText(context.getResources().getString(R.string.last_media));
                }
            } else if (getItemViewType(position) == 4/*"VIDEO_ACTION_VIEW_TYPE"*/) {
                // Action rows only set their localized label here; their icons are fixed in the
                // holder constructors.
                VideoActionHolder holder1 = (VideoActionHolder) holder;
                holder1.label.setText(context.getResources().getString(R.string.video_title));
            } else if (getItemViewType(position) == 3/*"PHOTO_ACTION_VIEW_TYPE"*/) {
                PhotoActionHolder holder1 = (PhotoActionHolder) holder;
                holder1.label.setText(context.getResources().getString(R.string.photo_title));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates one layout per view type; both action types share item_action and differ only
        // in the icon their holder sets. An unknown type or an inflation error returns null.
        try {
            if (viewType == 0/*"CAROUSEL_VIEW_TYPE"*/) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
                return new BannerHolder(v);
            } else if (viewType == 1/*"RESOURCE_VIEW_TYPE"*/) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource, parent, false);
                return new ResourceHolder(v);
            } else if (viewType == 2/*"TRACK_VIEW_TYPE"*/) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
                return new TrackHolder(v);
            } else if (viewType == 4/*"VIDEO_ACTION_VIEW_TYPE"*/) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
                return new VideoActionHolder(v);
            } else if (viewType == 3/*"PHOTO_ACTION_VIEW_TYPE"*/) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
                return new PhotoActionHolder(v);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return null;
    }

    /**
     * 轮播
     */
    class BannerHolder extends RecyclerView.ViewHolder implements OnBannerListener, View.OnClickListener {
        private Banner bannerView;

        public BannerHolder(View itemView) {
            super(itemView);

            bannerView = itemView.findViewById(R.id.banner_view);
        }

        /**
         * The carousel shows the server's or the cached banner images, and the bundled
         * bannerImageIds when there are none.
         */
        public void loadBanners() {
            // Source 2 rebuilds local file paths from the cached banner JSON, and any other source
            // uses the URLs in bannerList.
            try {
                // 轮播图
                List<String> images = new ArrayList<>();
                List<String> bannerTitles = new ArrayList<>();
                if (bannerSource == 2) { // 从应用文件夹取图片
                    // The cached response string is stored under banner_server_info; an empty
                    // string means nothing was cached, and every file in the banner folder is used
                    // instead.
                    String serverResponse = AppApplication.getInstance().getComponent().getString("banner_server_info", "");
                    if (!TextUtils.isEmpty(serverResponse)) {
                        try {
                            //获取Banner API接口数据
                            GetBannerListRespone data = (GetBannerListRespone) JsonUtils.fromJson(serverResponse, new TypeToken<GetBannerListRespone>() {
                            }.getType());
                            if (data != null && data.getData() != null && data.getData().getList().size() > 0) {
                                for (GetBannerListRespone.DataBean.ListBean item : data.getData().getList()) {
                                    String path = item.getBanner();
                                    // Each banner URL is mapped to its file name inside the banner
                                    // folder; for example, a URL ending in /img/a.png becomes the
                                    // folder path plus /a.png, and the file's existence is not
                                    // checked here.
                                    String fileName = path.toString().substring(path.lastIndexOf("/") + 1);
                                    String absolutePath = AppDirectories.getInstance().getPath() + "/" + fileName;
                                    images.add(absolutePath);
                                }
                            }
                        } catch (Exception e) {
                            // If the cached JSON cannot be parsed, the carousel falls back to
                            // every file in the banner folder, the same as when nothing is cached.
                            String path = AppDirectories.getInstance().getPath();
                            List<File> files = new ArrayList<>();
                            FileUtils.listFiles(path, files);
                            if (files.size() > 0) {
                                for (File f : files) {
                                    images.add(f.getAbsolutePath());
                                }
                            }
                            ExceptionLogger.logException(e);
                        }
                    } else {
                        String path = AppDirectories.getInstance().getPath();
                        List<File> files = new ArrayList<>();
                        FileUtils.listFiles(path, files);
                        if (files.size() > 0) {
                            for (File f : files) {
                                images.add(f.getAbsolutePath());
                            }
                        }
                    }
                } else if (bannerList != null && bannerList.size() > 0) {
                    // Server data is shown through its remote banner URLs.
                    for (GetBannerListRespone.DataBean.ListBean list : bannerList) {
                        images.add(list.getBanner());
                        bannerTitles.add(list.getTitle());
                    }
                }

                // The bundled drawable ids are boxed into an Object list so they can replace the
                // path list when it is empty.
                List<Object> listImageIds = new ArrayList<>();
                for (int i = 0; i < bannerImageIds.length; i++) {
                    listImageIds.add(bannerImageIds[i]);
                }
                // setOnBannerListener(this) routes clicks and drag-state changes to this holder.
                bannerView.setImages(images.isEmpty() ? listImageIds : images).setBannerStyle(1).setImageLoader(new GlideImageLoader()).setOnBannerListener(this).start();
                bannerView.updateBannerStyle(1);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public void OnBannerClick(int position) {
            // Forwards only for bannerSource 0, 1 or 2, passing the banner view and the carousel's
            // page index rather than the list row.
            try {
                if (itemClickListener != null) { // banner 点击事件
                    switch (bannerSource) {
                        case 0:
                        case 1:  // Banner服务器有数据
                        case 2:  // 本地文件夹有图片
                            itemClickListener.onItemClick(itemView.findViewById(R.id.banner_view), position);
                            break;
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public void OnBannerMove(boolean isMove) {
            // Pull-to-refresh is disabled while the banner reports movement and re-enabled when
            // movement stops.
            refreshLayout.setRefreshEndble(!isMove);
        }

        @Override
        public void onClick(View v) { // banner 点击事件
            // Uses the row's layout position, unlike OnBannerClick, which passes the page index.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    /**
     * 资源
     */
    class ResourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView label;
        /**
         * The bean currently drawn, kept so the same file name is not loaded twice.
         */
        private ResourceBean resource;

        public ResourceHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.image_view);
            label = itemView.findViewById(R.id.resource_label);

            thumbnail.setOnClickListener(this);
        }

        public void bindResource(ResourceBean resource) {
            try {
                // A null bean or a null path collapses the row to zero width and height and also
                // sets it GONE.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

                if (resource == null || resource.getOriginalUrlLocal() == null) {
                    this.resource = null;
                    itemView.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                } else {
                    //如果已经加载过
                    if (this.resource != null && resource.getFileName().equals(this.resource.getFileName())) {
                        return;
                    }

                    this.resource = resource;

                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Visible rows get a 10dp top margin.
                    params.setMargins(0, DensityUtils.dp2px(context, 10.0F), 0, 0);
                    itemView.setVisibility(View.VISIBLE);

                    //类型为2时，原图存在则加载原图，否则加载缩略图
                    if (this.resource.getType() == 2) {
                        if (FileUtils.fileExists(this.resource.getOriginalUrlLocal())) {
                            GlideLoader.loadSimple(context, this.resource.getOriginalUrlLocal(), thumbnail);
                        } else {
                            GlideLoader.loadSimple(context, this.resource.getThumbUrlLocal(), thumbnail);
                        }
                    } else {
                        GlideLoader.loadSimple(context, this.resource.getOriginalUrlLocal(), thumbnail);
                    }
                }

                // The params are written back on both branches, so the size change takes effect.
                itemView.setLayoutParams(params);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * 轨迹
     */
    class TrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback {
        private TextView startTimeText;
        private TextView dateText;
        private TextView distanceText;
        private TextView durationText;
        private FrameLayout mapContainer;
        private MyNoClickMapView mapView;

        // Map-related objects
        private GoogleMap map;
        /**
         * Filled by TrackLoadTask on the UI thread after its parse, then drawn and cleared in onMapReady.
         */
        final List<LatLng> points = new ArrayList<>();
        /**
         * Holds one speed per entry of points, at the same index, as filled by TrackLoadTask.
         */
        final List<Double> speeds = new ArrayList<>();

        /**
         * The track last accepted by setTrack; it is set before its file is parsed, and
         * refreshDistance and onMapReady read it.
         */
        private TrackBean track;

        public TrackHolder(View itemView) {
            super(itemView);

            startTimeText = itemView.findViewById(R.id.start_track_time_text);
            dateText = itemView.findViewById(R.id.track_date_text);
            distanceText = itemView.findViewById(R.id.track_distance_text);
            durationText = itemView.findViewById(R.id.track_duration_text);
            mapContainer = itemView.findViewById(R.id.track_map_container);
            mapView = itemView.findViewById(R.id.track_map_view);

            // Clicks are taken on the map container; bindTrackInfo gives the map view itself a
            // null touch listener.
            mapContainer.setOnClickListener(this);
        }

        //供轨迹加载任务回到UI线程
        Activity getActivity() {
            return activity;
        }

        /**
         * Called on the UI thread by TrackLoadTask after parsing, or directly by setTrack when
         * there is no file to parse; a null bean collapses the row.
         */
        final void bindTrackInfo(TrackBean track) {
            try {
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (track == null) {
                    itemView.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.setMargins(0, DensityUtils.dp2px(context, 10.0F), 0, 0);
                    itemView.setVisibility(View.VISIBLE);

                    String date = "";
                    if (!TextUtils.isEmpty(track.getEndTime())) {
                        // The date text is whatever lies after the first '-' up to the first
                        // space, so "a-b-c d" gives "b-c"; an end time without a space makes
                        // substring throw, and the catch logs it.
                        int fromIndex = track.getEndTime().indexOf("-");
                        int endIndex = track.getEndTime().indexOf(" ");
                        date = track.getEndTime().substring(fromIndex + 1, endIndex);
                    }
                    dateText.setText(date);

                    //是否是公制单位
                    boolean isKm = AppApplication.getInstance().getComponent().getBoolean("is_km");

                    float distance = 0;
                    if (isKm) { //如果是公制单位
                        distance = track.getDistance();
                    } else {
                        // When the setting is not metric, the distance is converted from
                        // kilometres to miles: 10 becomes 6.213712.
                        distance = (float) (track.getDistance() * 0.6213712);
                    }

                    String mile1 = AppApplication.getInstance().getDefaultTitle();
                    String mile2 = AppApplication.getInstance().getCopyright();
                    String mile3 = AppApplication.getInstance().getVendorName();
                    // Unit suffix: the getDefaultTitle() string when metric; otherwise
                    // getCopyright() for values up to 1 and getVendorName() above 1, so 0.8 picks
                    // the former and 6.2 the latter.
                    String mile = mile2;
                    if (isKm) {
                        mile = mile1;
                    } else {
                        if (distance <= 1) {
                            mile = mile2;
                        } else {
                            mile = mile3;
                        }
                    }

                    //格式化显示距离信息
                    String distanceTxt = NumberUtils.format(distance);

                    //行驶距离
                    distanceText.setText(distanceTxt + mile);

                    //总用时（分钟）
                    String totalTime = track.getTotalTime();
                    String totalText = context.getResources().getString(R.string.total);
                    // For example, "35min" becomes "35" followed by the R.string.total text.
                    totalTime = totalTime.replace("min", "");
                    totalText = totalTime + totalText;
                    durationText.setText(totalText);

                    mapView.setTouchListener(null);

                    // Initialize the map view
                    mapView.onResume();
                    mapView.getMapAsync(this);
                }
                itemView.setLayoutParams(params);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        public void setTrack(TrackBean track) {
            try {
                //没有轨迹文件时，不解析直接绑定
                if (track == null || !FileUtils.fileExists(track.getOriginalUrlLocal())) {
                    // With no file there is nothing to parse: a null bean hides the row, and a
                    // bean whose file is missing is shown with its text fields and no route
                    // points.
                    this.track = null;
                    bindTrackInfo(track);
                    return;
                }

                //避免重复加载
                if (this.track != null && track.getFileName().equals(this.track.getFileName())) {
                    return;
                }

                // Stored before the parse finishes, so a second call with the same file name
                // during parsing already counts as loaded.
                this.track = track;

                //加载轨迹记录文件
                ThreadPoolManager.getInstance().execute(new TrackLoadTask(this, track));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        /**
         * Repeats bindTrackInfo's distance and unit-suffix calculation for the stored track, and
         * does nothing until setTrack has accepted a track.
         */
        public void refreshDistance() {
            try {
                if (track != null) {
                    //是否是公制单位
                    boolean isKm = AppApplication.getInstance().getComponent().getBoolean("is_km");
                    float distance = 0;
                    if (isKm) { //如果是公制单位
                        distance = track.getDistance();
                    } else {
                        distance = (float) (track.getDistance() * 0.6213712);
                    }

                    String mile1 = AppApplication.getInstance().getDefaultTitle();
                    String mile2 = AppApplication.getInstance().getCopyright();
                    String mile3 = AppApplication.getInstance().getVendorName();
                    String mile = mile2;
                    if (isKm) {
                        mile = mile1;
                    } else {
                        if (distance <= 1) {
                            mile = mile2;
                        } else {
                            mile = mile3;
                        }
                    }

                    //格式化显示距离信息
                    String distanceTxt = NumberUtils.format(distance);

                    //行驶距离
                    distanceText.setText(distanceTxt + mile);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Runs on the UI thread once getMapAsync delivers the map.
            map = googleMap;

            try {
                //如果设置了轨迹文件
                if (track != null) {
                    //以当前轨迹为缩放区域，表示整个轨迹
                    CameraUpdate cu = TrackMapUtils.buildTrackCamera(googleMap, track, null);
                    // buildTrackCamera may return null, and the camera then stays where it was.
                    if (cu != null) {
                        map.animateCamera(cu);
                    }
                }

                if (map != null) {
                    // Clearing removes the route and overlay from an earlier draw before both are
                    // added again.
                    map.clear();

                    // Customise the styling of the base map using a JSON object defined
                    // in a raw resource file.
                    boolean success = map.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    context,
                                    R.raw.style_json));

                    if (!success) {
                        Logger.error("Style parsing failed.", LogTag.noneType);
                    }

                    //控制区域外覆盖
                    List<LatLng> polygon = new ArrayList<>();
                    // The filled polygon is added with the highest z-index, so it sits over the
                    // other map layers.
                    polygon.add(new LatLng(-180, 0.0001));
                    polygon.add(new LatLng(-180, 180));
                    polygon.add(new LatLng(180, 180));
                    polygon.add(new LatLng(180, 0.0001));
                    map.addPolygon(new PolygonOptions()
                            .addAll(polygon)
                            .fillColor(context.getResources().getColor(R.color.white_a_6))
                            .strokeColor(context.getResources().getColor(R.color.white_a_6))
                            .strokeWidth(25)
                            .zIndex(Float.MAX_VALUE));

                    //绘制轨迹
                    TrackMapUtils.drawTrackPolyline(map, track, points, speeds);

                    //清除数据
                    points.clear();
                    // After this, an onMapReady without a new parse draws no route points.
                    speeds.clear();

                    map.getUiSettings().setZoomControlsEnabled(false);

                    map.getUiSettings().setZoomGesturesEnabled(false);

                    map.getUiSettings().setMapToolbarEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照行为
     */
    class PhotoActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView label;

        public PhotoActionHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.img_view);
            label = itemView.findViewById(R.id.h_label);

            // The icon and the listener are set once here; binds only change the label.
            icon.setImageResource(R.drawable.ic_camera);
            icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the fixed value 1 instead of the row position; VideoActionHolder passes
                // 0.
                itemClickListener.onItemClick(v, 1);
            }
        }
    }

    /**
     * 录影行为
     */
    class VideoActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView label;

        public VideoActionHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.img_view);
            label = itemView.findViewById(R.id.h_label);

            icon.setImageResource(R.drawable.ic_video_camera);
            icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Sends the fixed value 0, paired with the 1 sent by PhotoActionHolder.
                itemClickListener.onItemClick(v, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always five rows, matching the five positions getItemViewType maps.
        return 5;
    }
}
