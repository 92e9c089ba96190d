/*
 * Drives the home screen: a pull-to-refresh list of banner, introduction, travel-track and
 * snapshot rows, plus an action-bar entry for the dash-cam Wi-Fi device. initView must run before
 * initData, because initData wires the refresh frame and recycler view found there. Event-bus
 * subscriptions, pull-to-refresh and a timed runnable feed work to HomePresenter. The presenter
 * answers through refreshBanner, which swaps between server banner data and default banner content
 * and schedules the next banner reload. Item clicks route to help, track detail, album or product
 * screens, using the banner mode kept in isDefaultBanner.
 */
package com.calnobex.dashcam.UI.Home.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Refreshlistview.PullToRefreshLayout;
import com.android.commonbase.Utils.Refreshlistview.RefreshFrameLayout;
import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.JsonUtils;
import com.android.commonbase.Utils.Utils.NotchUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.utils.component.ComponentManager;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.google.gson.reflect.TypeToken;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumBrowseActivity;
import com.calnobex.dashcam.UI.Device.DevicePlayActivity;
import com.calnobex.dashcam.UI.Device.DeviceProductDetailActivity;
import com.calnobex.dashcam.UI.Device.DeviceSetWifiActivity;
import com.calnobex.dashcam.UI.Home.adapter.HomeListAdapter;
import com.calnobex.dashcam.UI.MyCenter.HelpCenterActivity;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackDetailActivity;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateManager;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.presenter.home.HomePresenter;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.helper.ConnectivityRunner;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import rx.Subscription;
import rx.functions.Action1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeView<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private RefreshFrameLayout refreshFrame;

    private RecyclerView recyclerView;

    private RelativeLayout setWifiLayout;
    private TextView titleView;

    private HomeListAdapter adapter;

    private LinearLayout emptyLayout;

    /**
     * This flag is set true by onWifiConnected and false by onWifiDisconnected, and while it is
     * true updateWifiLayout hides the Wi-Fi entry.
     */
    private boolean isPaused = false;

    private Handler handler;

    /**
     * When true, the adapter shows default banner content and banner clicks are resolved through
     * the cached server JSON. When false, clicks go through the adapter's server items.
     */
    private boolean isDefaultBanner = false;

    /**
     * This holds the last non-default banner response and is cleared to null whenever
     * refreshBanner switches to default content.
     */
    private GetBannerListRespone banner;


    /**
     * This holds the previous value from the device-attach event, so the network check runs only
     * on a false-to-true change.
     */
    private boolean wifiAttached = false;

    /**
     * This becomes true four seconds after initData. Device-attach events before then never
     * trigger a network check.
     */
    private boolean isReady = false;


    public HomeView(Activity context, Context mContext, boolean useEventBus) {
        super(context, mContext, useEventBus);
    }

    @Override
    public void initData() {
        handler = new Handler();
        // Each device-attach event first updates the banner, Wi-Fi entry and list through
        // onWifiAttached. It then stores the new value as the previous one.
        Subscription wifiattachSubscription = RxBus.getInstance().toObservable("rxbus_wifiattach_device", Boolean.class).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                onWifiAttached(aBoolean, false);

                if (aBoolean && !wifiAttached && isReady && getActivity() != null) {
                    NetworkMonitor.getInstance().checkNetwork();
                }
                wifiAttached = aBoolean;
            }
        });
        // An app-attach event lets the upgrade prompt pop again and reloads track data. If the
        // connectivity check fails, it falls back to default banners; if it succeeds, it reloads
        // banners, the upgrade check and report uploads.
        Subscription attachSubscription = RxBus.getInstance().toObservable("rxbus_wifiattach_app", Boolean.class).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                UpdateManager.getInstance(getContext()).setPopped(false);
                //刷新行车轨迹
                TrackDataManager.getInstance().refreshData();
                ConnectivityRunner.runIfOnline(new CheckCallback() {
                    @Override
                    public void onFailed() {
                        refreshBanner(null, true);
                    }

                    @Override
                    public void onSuccess() {
                        reloadDevice();
                    }
                }, 10000);
            }
        });

        // A unit change only needs a redraw, because the adapter formats values when it binds
        // them.
        Subscription changeUnitSubscription = RxBus.getInstance().toObservable("rxbus_change_unit", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                adapter.notifyDataSetChanged();
            }
        });

        // The subscriptions are registered with the base view so they are released with it.
        addSubscription(attachSubscription);
        addSubscription(wifiattachSubscription);
        addSubscription(changeUnitSubscription);

        AppApplication.getInstance().setDeviceConnected(false);
        // With no banner response held yet, the adapter starts with default banner content.
        if (banner != null) {
            isDefaultBanner = false;
        } else {
            isDefaultBanner = true;
        }
        // These use views found in initView, so calling initData first would dereference null
        // fields.
        refreshFrame.setRecycleView(recyclerView);
        refreshFrame.setRefreshEndble(true);
        refreshFrame.setLoadMore(false);
        refreshLayout.setOnRefreshListener(HomeView.this);

        adapter = new HomeListAdapter(getContext(), getActivity(), recyclerView);
        //根据状态是否请求到banner数据，来刷新banner
        adapter.setBannerData(banner, isDefaultBanner, refreshFrame);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(HomeView.this);

        // This delay sets the isReady gate used by the device-attach subscription.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isReady = true;
            }
        }, 4000);

    }

    @Override
    public void initView() {
        refreshLayout = (PullToRefreshLayout) findTypedView(R.id.refresh_view);
        refreshFrame = (RefreshFrameLayout) findTypedView(R.id.refresh_frame);
        recyclerView = (RecyclerView) findTypedView(R.id.home_recycle_view);
        setWifiLayout = (RelativeLayout) findTypedView(R.id.rl_action_bar_set_wifi);
        titleView = (TextView) getView(R.id.tv_action_bar_title);
        titleView.setText(getContext().getResources().getString(R.string.home_DayusOnline2));

        emptyLayout = (LinearLayout) findTypedView(R.id.ll_empty);

        //缺口屏手机操作
        try {
            // The empty layout is shown only when NotchUtils reports a notch. If the check throws,
            // the exception is logged and the visibility stays unchanged.
            if (NotchUtils.hasNotch(getActivity(), getContext())) {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    @Override
    public void initListener() {
        setWifiLayout.setOnClickListener(HomeView.this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // With no bound device, the tap opens Wi-Fi setup. With a bound device and the
                // "is_initdevice" flag false, the presenter checks the connected device once
                // location services are ready; otherwise location permission is requested. With
                // the flag true, the play screen opens directly.
                case R.id.rl_action_bar_set_wifi:
                    if (!DeviceHandle.getInstance().hasBoundDevice()) {
                        openActivity(DeviceSetWifiActivity.class);
                    } else {
                        if (!ComponentManager.getInstance(getContext()).getBoolean("is_initdevice")) {
                            if (PermissionHelper.isLocationServiceReady(getContext())) {
                                ((HomePresenter) presenter).checkConnectedDevice();
                            } else {
                                PermissionHelper.checkLocationPermission(getActivity(), getContext());
                            }
                        }
                        else {
                            openActivity(DevicePlayActivity.class);
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void autoConnectOnBoot() {
        try {
            // The "is_setting_language" flag skips exactly one auto-connect and is cleared here.
            // The next call then proceeds normally.
            if (ComponentManager.getInstance(getContext()).getBoolean("is_setting_language")) {
                ComponentManager.getInstance(getContext()).putBoolean("is_setting_language", false);
                return;
            }

            //如果开机启动开关打开，且位置权限已开启
            if (PermissionHelper.isLocationServiceReady(getContext()) && ComponentManager.getInstance(getContext()).isSwitchOn("bootAutomaticalley") && !AppApplication.getInstance().getLoginRequired()) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceHandle.getInstance().canAutoConnect()) {
                            ((HomePresenter) presenter).checkConnectedDevice();
                        }
                    }
                });

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void updateWifiLayout() {
        try {
            // The visibility change is posted to the UI thread so callers on any thread can use
            // this method. The entry shows only with a bound device, while isPaused is false and
            // when login is not required.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DeviceHandle.getInstance().hasBoundDevice() && !isPaused && !AppApplication.getInstance().getLoginRequired()) {
                        setWifiLayout.setVisibility(View.VISIBLE);
                    } else {
                        setWifiLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * 刷新banner数据
     */
    public void refreshBanner(GetBannerListRespone bannerListRespone, boolean isDefault) {
        try {
            // The pull-to-refresh indicator ends here on the UI thread. This is how refreshes
            // started in onRefresh finish once the presenter reports back.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
            isDefaultBanner = isDefault;

            // Callers pass null in default mode, such as after a failed connectivity check, so the
            // held response is dropped.
            if (isDefaultBanner) {
                banner = null;
                adapter.setBannerData(bannerListRespone, isDefaultBanner, refreshFrame);
            } else {
                banner = bannerListRespone;
                adapter.setBannerData(bannerListRespone, isDefaultBanner, refreshFrame);

                //刷新第一屏幕
                adapter.notifyItemChanged(0);

                // LastestRequestTime is parsed as a delay in milliseconds before the next
                // loadBanners. For example, "60000" schedules a reload in 60 s. A non-numeric
                // value or missing data throws and is logged, after the adapter has already been
                // updated.
                long postTime = Long.parseLong(bannerListRespone.getData().getLastestRequestTime());
                Logger.debug("postTime:" + postTime, LogTag.commonType);

                //最新请求时间>0，开启倒计时刷新banner任务
                if (postTime > 0) {
                    // Any pending reload is removed first, so at most one refreshRunnable is ever
                    // queued. A value of 0 or less schedules nothing.
                    if (refreshRunnable != null) {
                        handler.removeCallbacks(refreshRunnable);
                    }
                    handler.postDelayed(refreshRunnable, postTime);
                }
            }


        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Banners load on the calling thread. The upgrade check and then the report upload run in that
     * order on a pool thread.
     */
    public void reloadDevice() {
        try {
            ((HomePresenter) presenter).loadBanners();

            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ((HomePresenter) presenter).checkUpgrade();
                    ((BasePresenter) presenter).uploadReportRecords();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void onWifiAttached(boolean useEventBus, boolean isConnected) {
        try {

            // Offline switches the banner to default content, while online only rechecks for
            // upgrades. Either way, the Wi-Fi entry and the whole list are refreshed right after
            // the check is started.
            ConnectivityRunner.runIfOnline(new CheckCallback() {
                @Override
                public void onFailed() {
                    refreshBanner(null, true);
                }

                @Override
                public void onSuccess() {
                    ((HomePresenter) presenter).checkUpgrade();
                }
            }, 10000);
            updateWifiLayout();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        // Setting the flag before updateWifiLayout makes that call hide the Wi-Fi entry.
        isPaused = true;
        updateWifiLayout();
    }

    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        isPaused = false;
        updateWifiLayout();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the pending reload keeps loadBanners from firing on the presenter after this
        // view is destroyed.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void pause() {
        super.pause();
        try {
            updateWifiLayout();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onItemClick(View view, final int position) {

        // Rapid repeat taps are dropped before any routing.
        if (MediaUtils.isShortThrottled()) {
            return;
        }

        try {
            switch (view.getId()) {
                case R.id.iv_home_introduction:
                    Log.e("HomeDebug", "------onItemClick-----iv_home_introduction:");
                    // Position 0 opens the help center with request 1000 and logs a help-entry
                    // event. Other positions use 1002 and clear the application's notify-shown
                    // flag.
                    if (position == 0) {
                        Analytics.trackHelpEntryClick();
                        HelpCenterActivity.launch(getContext(), 1000);
                    } else {
                        HelpCenterActivity.launch(getContext(), 1002);
                        AppApplication.getInstance().setNotifyShown(false);
                        Analytics.trackIntroductionClick();
                    }
                    break;

                case R.id.track_map_container:
                    Log.e("HomeDebug", "------onItemClick-----fl_home_track:");
                    // Nothing opens when the adapter holds no track.
                    TrackBean track = adapter.getTrack();
                    if (track != null) {
                        TravelTrackDetailActivity.start(getActivity(), track, 1);
                    }
                    break;


                case R.id.image_view:
                    //快照统计
                    ResourceBean resourceBean = adapter.getResource();
                    if (resourceBean != null) {
                        List<ResourceBean> resourceBeanList = new ArrayList<>();
                        // Only snapshots whose local original file still exists go to the album
                        // browser. The snapshot analytics event is logged even when the adapter
                        // holds no resource.
                        List<ResourceBean> pictureList = DeviceDataManager.getInstance().getSnapshotDataList(null, 0, 500, 0, null);
                        for (ResourceBean bean : pictureList) {
                            if (FileUtils.isFileExists(bean.getOriginalUrlLocal())) {
                                resourceBeanList.add(bean);
                            }
                        }
                        AlbumBrowseActivity.start(getContext(), 102, resourceBeanList, resourceBean.getPreviewPosition(), 0, new ObjectListener() {
                            @Override
                            public void accept(Object object) {

                            }
                        });
                    }
                    Analytics.trackSnapshotClick();
                    break;

                case R.id.banner_view:

                    // In default mode, the tapped position indexes the cached "banner_server_info"
                    // JSON list when it exists. Otherwise it indexes the adapter's own items.
                    if (position >= 0 && isDefaultBanner) {
                        String bannerList = ComponentManager.getInstance(getContext()).getString("banner_server_info", "");

                        if (!TextUtils.isEmpty(bannerList)) {
                            try {
                                Type type = new TypeToken<GetBannerListRespone>() {
                                }.getType();
                                GetBannerListRespone bannerListRespone = (GetBannerListRespone) JsonUtils.fromJson(bannerList, type);
                                GetBannerListRespone.DataBean.ListBean bean = bannerListRespone.getData().getList().get(position);

                                // An href containing the help-center or product link routes
                                // in-app: an exact help-center match opens the help center with
                                // 1001, and anything else opens product detail. Other hrefs show a
                                // dialog with the no-new-version string.
                                if (bean != null && (bean.getHref().contains(AppConfig.HELP_CENTER_LINK) || bean.getHref().contains(AppConfig.PRODUCT_LINK))) {
                                    //帮助中心链接
                                    if (bean != null && bean.getHref() != null && bean.getHref().equals(AppConfig.HELP_CENTER_LINK)) {
                                        HelpCenterActivity.launch(getContext(), 1001);
                                    } else {
                                        //商品链接
                                        ProductBean productBean = new ProductBean();
                                        DeviceProductDetailActivity.startProductDetail(getContext(), productBean, bean, isDefaultBanner);
                                    }
                                } else {
                                    DialogManager dialogManager = new DialogManager(getContext());

                                    // The dialog is built and shown on the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogManager.showNonCancelableDialog("", getContext().getResources().getString(R.string.action_setting_version_upgrade_NoNewVersion), getContext().getResources().getString(R.string.action_sure)).show();

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                //跳转到商品描述
                                ProductBean productBean = new ProductBean();
                                DeviceProductDetailActivity.startProductDetail(getContext(), productBean, null, isDefaultBanner);
                                ExceptionLogger.logException(e);
                            }
                        } else {
                            //否则取bean列表的默认商品链接
                            GetBannerListRespone.DataBean.ListBean bean = adapter.getBannerItem(position);
                            // Without cached JSON, only an exact default-product link reacts;
                            // other default items do nothing.
                            if (bean != null && bean.getHref().equals(AppConfig.DEFAULT_PRODUCT_LINK)) {
                                //商品链接
                                ProductBean productBean = new ProductBean();
                                DeviceProductDetailActivity.startProductDetail(getContext(), productBean, bean, isDefaultBanner);
                            }
                        }
                    } else if (position >= 0 && !isDefaultBanner) {
                        // For server banners, the default-product link opens product detail
                        // flagged true. An exact help-center link opens the help center with 1001.
                        // Any other href opens product detail with the current false mode. A
                        // negative position does nothing.
                        GetBannerListRespone.DataBean.ListBean bean = adapter.getBannerItem(position);
                        if (bean != null) {
                            if (TextUtils.equals(bean.getHref(), AppConfig.DEFAULT_PRODUCT_LINK)) {
                                //商品链接
                                ProductBean productBean = new ProductBean();
                                DeviceProductDetailActivity.startProductDetail(getContext(), productBean, bean, true);
                            }
                            else {

                                //帮助中心链接
                                if (bean != null && bean.getHref() != null && bean.getHref().equals(AppConfig.HELP_CENTER_LINK)) {
                                    HelpCenterActivity.launch(getContext(), 1001);
                                } else {
                                    //商品链接
                                    ProductBean productBean = new ProductBean();
                                    DeviceProductDetailActivity.startProductDetail(getContext(), productBean, bean, isDefaultBanner);
                                }
                            }

                        }
                    }
                    break;

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        try {
            // A pull reruns the upgrade check on a pool thread and reloads banners on this thread.
            // The pull indicator stays until refreshBanner calls finishRefresh.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ((HomePresenter) presenter).checkUpgrade();
                }
            });

            ((HomePresenter) presenter).loadBanners();
            updateWifiLayout();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * This reload is scheduled by refreshBanner from the server delay. It is cancelled before
     * rescheduling and in destroy.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ((HomePresenter) presenter).loadBanners();
        }
    };
}
