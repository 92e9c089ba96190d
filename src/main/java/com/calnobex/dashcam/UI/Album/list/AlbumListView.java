/*
 * Shows one album tab as a three-column grid and lets the user page through it and open items in
 * the album browser. bindViews picks the tab's views by viewType, stores the tab settings and then
 * calls initialize; initData relies on those views and settings to build the adapter and subscribe
 * to bus events. Pages are requested from the presenter through loadResources, and onDataChanged
 * and onRangeChanged feed the results back into the adapter, the empty state and the paging
 * counters. A tap on an item either shows a blocking dialog, offers a download, or builds a
 * filtered list on a worker thread and opens the browser at the matching position.
 */
package com.calnobex.dashcam.UI.Album.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Refreshlistview.PullToRefreshLayout;
import com.android.commonbase.Utils.Refreshlistview.RefreshFrameLayout;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumBrowseActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.DownloadImageView;
import com.calnobex.dashcam.album.adapter.AlbumAdapter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.album.presenter.AlbumLoadPresenter;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter type is generic, but reloadData and loadResources cast it to AlbumLoadPresenter,
 * so the presenter supplied at runtime has to be one of those.
 */
public class AlbumListView<T extends BasePresenter> extends BaseView<T> implements com.calnobex.dashcam.UI.Album.contract.AlbumListView, OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Set to start + end by onRangeChanged, and compared with loadedCount in onLoadMore to decide
     * whether another page exists.
     */
    private int totalCount;
    private AlbumAdapter adapter;
    private AlbumTabView callback;
    private LinearLayout emptyLayout;
    private PullToRefreshLayout refreshLayout;
    private RefreshFrameLayout refreshFrame;
    private RecyclerView recyclerView;
    /**
     * Holds the res list from the last onDataChanged; its size is what the tab callback receives
     * for the edit button.
     */
    private List<ResourceBean> resources;
    /**
     * Holds the list given to the adapter, which can contain footer entries and entries with show
     * types 1001 or 1002; onItemClick filters these out before opening the browser.
     */
    private List<ResourceBean> items;
    private TrackBean trackBean;
    private AlbumFilterBean filterBean;
    /**
     * Tab selector with values 0, 1 or 2, set in bindViews; it picks the layout ids, the adapter's
     * album type and which bus events this tab reacts to.
     */
    private int viewType;
    private TextView emptyText;
    /**
     * Used both as the row limit for a full reload and as the offset for the next page; initData
     * sets it to 500 and onDataChanged keeps it at 500 or above.
     */
    private int loadedCount = 0;
    private boolean enabled;


    /**
     * The enabled flag passed here goes only to the base view; the field of the same name is
     * assigned in bindViews.
     */
    public AlbumListView(Activity activity, Context context, boolean enabled) {
        super(activity, context, enabled);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        // First page size: the first load-more after this starts at offset 500 unless a larger
        // result has already arrived.
        loadedCount = 500;

        resources = new ArrayList<>();
        items = new ArrayList<>();

        GridLayoutManager gridLayout = new GridLayoutManager(getContext(), 3);
        // Mirrors viewType for 0, 1 and 2; any other viewType leaves the adapter on type 0.
        int albumType = 0;

        if (viewType == 0) {//所有
            albumType = 0;
        } else if (viewType == 1) {//紧急录像tab
            albumType = 1;
        } else if (viewType == 2) {//本地相册tab
            albumType = 2;
        }

        // Depends on recyclerView and enabled, both of which bindViews assigns before it calls
        // initialize.
        adapter = new AlbumAdapter(getContext(),getActivity(), recyclerView, gridLayout, albumType, false, null, enabled);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Listener registration on the adapter is undone and redone by stopAdapter and
        // startAdapter.
        adapter.registerListeners();
        adapter.setOnItemClickListener(this);

        // Each subscription made here is passed to addSubscription once it exists.
        Subscription rxbusAlbumSwitchClear, rxBusTrackBindData, rxbusSnapShot, rxbusDownloadRetry;
        rxbusAlbumSwitchClear = RxBus.getInstance().toObservable("rxbus_album_switch_clear", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

                // Bus events can arrive on any thread, so the work is posted to the UI thread
                // before it touches the presenter or the adapter.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                });
            }
        });
        //更新轨迹地址数据
        rxBusTrackBindData = RxBus.getInstance().toObservable("rxbus_track_getaddress_data", Object.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object data) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Track address updates only matter while the filter sorts by track;
                            // the payload is cast to TrackBean.
                            if (filterBean.isSortTrackType() && ((TrackBean) data) != null) {
                                adapter.updateTrackInfo((TrackBean) data);
                            }
                        }
                    });
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
        //拍照后接收 相册更新
        rxbusSnapShot = RxBus.getInstance().toObservable("rxbus_snapshot_finish", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new snapshot only belongs to tab 0 or tab 2. The pending load is
                        // cancelled and the list is reloaded from offset 0 with limit loadedCount,
                        // so the rows already paged in stay visible; for example, after a result
                        // of 730 rows the reload asks for rows 0 to 730.
                        if (viewType == 0 || viewType == 2) {

                            reloadData();
                            loadResources(filterBean, 0, loadedCount, trackBean);
                        }
                    }
                });

            }
        });
        rxbusDownloadRetry = RxBus.getInstance().toObservable("rxbus_album_download_retry", String.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Download retries apply only to the emergency recording tab.
                        if (viewType == 1) {
                            adapter.retryDownload();
                        }
                    }
                });
            }
        });

        // Only the emergency tab listens for dual-preview attach and remove; both events close the
        // adapter's download dialog.
        if (viewType == 1) {
            //相册接收双路视频画面连接/断开的消息
            Subscription RXBUS_DEVICE_REQUEST_DOUBLEPREVIEW_ = RxBus.getInstance().toObservable("rxbus_device_doublepreview_attach", Integer.class).subscribe(new Action1<Object>() {

                @Override
                public void call(Object value) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (viewType == 1) {
                                    adapter.dismissDownloadDialog();
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    });

                }
            });
            addSubscription(RXBUS_DEVICE_REQUEST_DOUBLEPREVIEW_);

            Subscription RXBUS_DEVICE_REQUEST_DOUBLEPREVIEW_REMOVE_ = RxBus.getInstance().toObservable("rxbus_device_doublepreview_remove", Integer.class).subscribe(new Action1<Object>() {

                @Override
                public void call(Object value) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (viewType == 1) {
                                    adapter.dismissDownloadDialog();
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    });

                }
            });
            addSubscription(RXBUS_DEVICE_REQUEST_DOUBLEPREVIEW_REMOVE_);
        }

        addSubscription(rxBusTrackBindData);
        addSubscription(rxbusAlbumSwitchClear);
        addSubscription(rxbusSnapShot);
        addSubscription(rxbusDownloadRetry);
    }

    /**
     * Only cancels the presenter's pending load; callers that want fresh rows call loadResources
     * afterwards, as the snapshot handler does.
     */
    public void reloadData() {
        ((AlbumLoadPresenter) presenter).cancelLoad();
    }

    /**
     * 加载资源
     *
     * @param albumFilterBean
     * @param offset
     * @param limit
     */
    public void loadResources(AlbumFilterBean albumFilterBean, int offset, int limit, TrackBean trackBean) {
        // The track and filter are stored, and the adapter's filter mode is switched, before the
        // null check on the filter, so a null filter still changes the mode and clears the stored
        // filter before returning without a request. A non-null track turns filter mode on, and a
        // null track turns it off.
        try {
            if (presenter != null) {
                this.trackBean = trackBean;
                this.filterBean = albumFilterBean;
                if (trackBean != null) {
                    if (adapter != null)
                        adapter.setFilterMode(true);
                } else {
                    if (adapter != null)
                        adapter.setFilterMode(false);
                }
                if (albumFilterBean == null) {
                    Logger.error("the albumFilterBean is null", LogTag.albumType);
                    return;
                }
                ((AlbumLoadPresenter) presenter).loadAlbum(albumFilterBean, viewType, offset, limit, trackBean);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns the adapter's current list rather than the resources field.
     */
    public List<ResourceBean> getResources2() {
        return adapter.getDataList();
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void stopAdapter() {
        if (adapter != null) {
            adapter.unregisterListeners();
        }
    }

    public void startAdapter() {
        if (adapter != null) {
            adapter.registerListeners();
        }
    }

    /**
     * Has to run before initData, because it sets viewType, enabled and the views that initData
     * uses; initialize is called at the end for that reason.
     */
    public void bindViews(AlbumTabView callback, int viewType, boolean enabled) {
        this.callback = callback;
        this.viewType = viewType;
        this.enabled = enabled;

        // Each tab has its own set of layout ids; a viewType outside 0 to 2 leaves the views null,
        // and the listener setup below would then fail.
        if (viewType == 0) {//所有
            emptyLayout = findTypedView(R.id.album_smartvideo_empty);
            refreshLayout = findTypedView(R.id.album_smartvideo_refresh_layout);
            refreshFrame = findTypedView(R.id.album_smartvideo_refresh);
            recyclerView = findTypedView(R.id.album_smartvideo_recycler);
            emptyText = findTypedView(R.id.album_video_empty_text);

        } else if (viewType == 1) {//紧急录像
            emptyLayout = findTypedView(R.id.album_emrvideo_empty);
            refreshLayout = findTypedView(R.id.album_emrvideo_refresh_layout);
            refreshFrame = findTypedView(R.id.album_emrvideo_refresh);
            recyclerView = findTypedView(R.id.album_emrvideo_recycler);
            emptyText = findTypedView(R.id.album_emrvideo_empty_text);

        } else if (viewType == 2) {//本地相册
            emptyLayout = findTypedView(R.id.album_localvideo_empty);
            refreshLayout = findTypedView(R.id.album_localvideo_refresh_layout);
            refreshFrame = findTypedView(R.id.album_localvideo_refresh);
            recyclerView = findTypedView(R.id.album_localvideo_recycler);
            emptyText = findTypedView(R.id.album_localvideo_empty_text);

        }

        // Turning on load-more routes the end-of-list gesture to onLoadMore; the frame is told
        // which RecyclerView to watch.
        refreshLayout.setOnRefreshListener(this);
        refreshFrame.setRecycleView(recyclerView);
        refreshFrame.setLoadMore(true);

        initialize();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击相册
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(final View view, final int position) {

        try {
            // The position indexes the adapter's own list, the same list that was given to the
            // adapter in onDataChanged.
            final ResourceBean res = adapter.getDataList().get(position);
            final boolean isExist = FileUtils.isFileExist(res.getOriginalUrlLocal());
            // When getDownloading is false and the file is not on local storage, the item cannot
            // be opened, so the offline dialog is shown instead.
            if (!appApplication.getDownloading() && !isExist) {
                DialogUtils.showOfflineDialog(getActivity(), getContext());
                return;
            }
            // Both busy flags are read from the app component; each one blocks opening a file that
            // is not yet local while getDownloading is true.
            boolean isSnapshot = AppApplication.getInstance().getComponent().getBoolean("is_snapshot");
            boolean isEmrSnapshot = AppApplication.getInstance().getComponent().getBoolean("is_emr_snapshot");
            //正在拍照
            if (isSnapshot && appApplication.getDownloading() && !isExist) {
                DialogUtils.showSnapshotBusyDialog(getActivity(), getContext());
                return;
            }
            //紧急录像拍照中
            if (isEmrSnapshot && appApplication.getDownloading() && !isExist) {
                DialogUtils.showEmrSnapshotBusyDialog(getActivity(), getContext());
                return;
            }
            // A type 2 item with no small video path and no local file is not opened; the user is
            // asked to confirm a download through the cell's own download control.
            if (appApplication.getDownloading() && !isExist && res.getHaveSmallVideoPath() == 0 && res.getType() == 2) {
                final DownloadImageView download = (DownloadImageView) view.findViewById(R.id.download_img);
                if (download != null){
                    new DialogManager(getContext()).showDualButtonDialog("", getContext().getResources().getString(R.string.string_115_album_download_hide),getContext().getString(R.string.string_04_cancel),getContext().getString(R.string.string_7_9_download))
                    .setLeftCallback(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int which, DialogBuilder dialog) {
                                    dialog.dismiss();
                                }
                            }).setRightCallback(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, DialogBuilder dialog) {
                            // The confirm button starts this file's download through the cell's
                            // download control, unless one is in progress.
                            if (!download.getCurrentDownloadStatus()) {
                                view.findViewById(R.id.downloadedFrameLayout).performClick();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                }
                return;
            } else {
                getTaskHelper().showLoading();
                // The copy is made on the UI thread so the worker loop reads a fixed list even if
                // onDataChanged replaces items in the meantime. It is a shallow copy, so the beans
                // inside are shared.
                final List<ResourceBean> itemsSnapshot = AlbumListView.this.items != null ? new ArrayList<>(AlbumListView.this.items) : null;
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        List<ResourceBean> listResoure = new ArrayList<>();
                        int previewPosition = 0;
                        if (itemsSnapshot != null) {
                            for (int i = 0; i < itemsSnapshot.size(); i++) {
                                // Only real resources reach the browser; footers and the two
                                // special show types are skipped.
                                if ((itemsSnapshot.get(i).getShowType() != 1001)
                                        && (itemsSnapshot.get(i).getShowType() != 1002)
                                        && (!itemsSnapshot.get(i).isFoot())) {
                                    listResoure.add(itemsSnapshot.get(i));
                                }
                            }
                        }
                        // With getDownloading true, the bean's stored preview position is used
                        // directly. Otherwise the list is cut down to locally present files and
                        // renumbered in order: with A local, B missing and C local, A gets 0 and C
                        // gets 1, so tapping C opens at position 1. Because the copy is shallow,
                        // this renumbering writes into the same beans the adapter holds.
                        if (appApplication.getDownloading()) {
                            previewPosition = res.getPreviewPosition();
                        } else {
                            //本地离线资源
                            List<ResourceBean> beans = new ArrayList<>();
                            int count = 0;
                            for (ResourceBean resourceBean : listResoure) {
                                if (FileUtils.isFileExist(resourceBean.getOriginalUrlLocal())) {
                                    resourceBean.setPreviewOffinePosition(count);
                                    beans.add(resourceBean);
                                    count++;
                                }
                            }
                            listResoure = beans;
                            previewPosition = res.getPreviewOffinePosition();
                        }
                        final List<ResourceBean> finalListResoure = listResoure;
                        // With an empty list the browser does not start. The loading indicator
                        // is hidden in every case.
                        if (finalListResoure.size() > 0) {
                            // Request code 101 is passed along with the tab type; the result
                            // listener does nothing.
                            AlbumBrowseActivity.start(getContext(), 101, finalListResoure, previewPosition, viewType, new ObjectListener() {
                                @Override
                                public void accept(Object object) {

                                }
                            });
                        }
                        } finally {
                            // The finally block hides the loading indicator even when building the
                            // list throws or the list is empty, and posts the call back to the UI
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRangeChanged(final int start, final int end) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The total is simply the sum of both bounds, for example start 500 and end 700
                // give 1200, and the adapter gets the two bounds unchanged.
                totalCount = start + end;
                adapter.setCounts(start, end);
            }
        });
    }

    @Override
    public void onDataChanged(List<ResourceBean> it, List<ResourceBean> res) {
        try {

            // A null list from the presenter is treated as empty, so the empty layout is shown and
            // the size checks below do not fail.
            if (it == null) {
                it = new ArrayList<>();
            }
            //res 为空
            if (res == null) {
                res = new ArrayList<>();
            }

            // Any running load-more indicator is finished before the visibility switch.
            refreshLayout.finishLoadMore(0);
            if (it.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
            this.items = it;
            this.resources = res;
            adapter.setData(it, filterBean);
            // Keeps loadedCount in step with the row count while never letting it fall below 500.
            // With loadedCount 500 and 730 rows it becomes 730; with 120 rows it briefly becomes
            // 120 and is then raised back to 500; with 0 rows it stays unchanged.
            if (loadedCount >= 500 && res.size() > 0) {
                loadedCount = res.size();
            }
            if (loadedCount < 500) {
                loadedCount = 500;
            }

            // The tab host is told how many resources exist so it can update its edit button for
            // this tab.
            if (callback != null) {
                callback.updateEditButton(res.size(), viewType);
            }

            //非默认筛选条件时显示提示文字
            if (!filterBean.isSortTimeType() || !filterBean.isResourceAllType() || !filterBean.isStatusAllType()) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

            if (items == null) {
                items = new ArrayList<>();
            }

            if (resources == null) {
                resources = new ArrayList<>();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Pull-down refresh triggers no reload; new rows come only from load-more and the bus events.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Another page is requested only while fewer rows are loaded than the last range total.
        // For example, with totalCount 1200 and loadedCount 730 it asks for 500 rows from offset
        // 730; with no stored filter it does nothing and the indicator keeps running.
        if (loadedCount < totalCount) {
            if (filterBean != null) {
                //重新获取数据源以及显示
                loadResources(filterBean, loadedCount, 500, trackBean);
            }
        } else {
            // Nothing more to load, so the indicator is ended at once.
            refreshLayout.finishLoadMore(0);
        }
    }

    @Override
    public void onWifiConnected() {
        // Wi-Fi changes only redraw the cells, so each one can re-check its own state.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onWifiDisconnected() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }
}
