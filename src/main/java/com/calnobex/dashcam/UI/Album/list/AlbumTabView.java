/*
 * Builds the album screen: a header with the device name, connection status, filter, edit and sync
 * buttons, and a three-tab strip whose content is an AlbumTypeFragment per tab in the all_layout
 * container. Tab 0 is created in initData; tabs 1 and 2 are created the first time switchTab
 * selects them. The shared filterBean, currentTab and the flags filterChanged, editChanged,
 * refreshOnResume and syncPending link the click handlers, the filter and edit callbacks and
 * pause(), which decides how much to refresh. A sync runs from the download icon or refreshAlbum
 * into syncDeviceFiles, whose callbacks refresh the header and the visible tab on the UI thread.
 * initData and initListener use views that initView looks up, so initView must run first.
 */
package com.calnobex.dashcam.UI.Album.list;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.FragmentUtils;
import com.android.commonbase.Utils.Utils.NotchUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.Remote.DeviceRemoteData;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumEditActivity;
import com.calnobex.dashcam.UI.Album.AlbumListFragment;
import com.calnobex.dashcam.UI.Album.AlbumTypeFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.TipTextView;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.popup.FilterPopupWindow;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.firmware.LifecycleListener;
import com.calnobex.dashcam.firmware.ObjectListener;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is itself the click listener for every button it wires, and onClick dispatches by view
 * id; the type parameter is only passed through to BaseView.
 */
public class AlbumTabView<T extends BasePresenter> extends BaseView<T> implements UiContext {

    /**
     * Static, so every instance shares it and it holds the activity from the last initData call;
     * the filter popup uses it as its host.
     */
    public static Activity hostActivity;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view; it is
     * used only to post the delayed queryByCode call after the edit screen returns.
     */
    private Handler handler3 = new Handler();

    /**
     * Only read in pause(), where isAlbumHidden() suppresses the automatic refresh while the album
     * is not visible.
     */
    private AlbumListFragment listener; // 专辑Fragment的监听
    /**
     * Null means the normal device album. Non-null switches to track mode: the download icon is
     * hidden, the filter button closes the activity, and the header shows the file path label with
     * the device name moved to trackNameText.
     */
    private TrackBean trackBean; // 当前行程数据

    private RelativeLayout headerLayout; // 顶部区域

    private LinearLayout filterButton; // 筛选按钮
    private LinearLayout editButton; // 编辑按钮
    private ImageView editIcon; // 编辑图标
    private TextView deviceNameText; // 设备名称文本

    private TextView statusView; // 设备连接状态小圆点
    private TextView statusText; // 设备连接状态文本
    private TipTextView tipText; // 提示文本

    private RelativeLayout hintLayout; // 提示区域

    private LinearLayout tab0Layout; // Tab0布局
    private TextView tab0Text; // Tab0文本
    private View tab0Indicator; // Tab0标识

    private LinearLayout tab1Layout; // Tab1布局
    private TextView tab1Text; // Tab1文本
    private View tab1Indicator; // Tab1标识

    private LinearLayout tab2Layout; // Tab2布局
    private TextView tab2Text; // Tab2文本
    private View tab2Indicator; // Tab2标识

    private AlbumTypeFragment tab0Fragment; // Tab0的Fragment
    private AlbumTypeFragment tab1Fragment; // Tab1的Fragment
    private AlbumTypeFragment tab2Fragment; // Tab2的Fragment

    /**
     * Passed to FragmentUtils.showFragment. It starts with tab 0, and the other tabs are appended
     * when first created, so the order follows creation, not tab index; switching to tab 2 and
     * then to tab 1 gives [tab0, tab2, tab1].
     */
    private List<Fragment> tabFragments; // Tab类型的Fragment列表

    /**
     * The same object is handed to each fragment in setArguments. The filter popup callback
     * replaces it, and the new value reaches the fragments through applyFilter.
     */
    public AlbumFilterBean filterBean; // 专辑筛选对象

    /**
     * Holds 0, 1 or 2 and chooses which fragment pause(), the sync callbacks, the edit button and
     * updateEditButton act on.
     */
    private int currentTab; // 当前的Tab

    /**
     * Set by the filter popup callback and consumed once by pause(), which then only cancels edit
     * mode because the callback already reloaded the tabs.
     */
    private boolean filterChanged; // 是否筛选规则改变
    /**
     * Same pattern as filterChanged, but set by the AlbumEditActivity callback.
     */
    private boolean editChanged; // 是否编辑状态改变

    /**
     * Cleared just before the filter popup or the edit screen opens, so the next pause() skips
     * refreshAlbum once; pause() sets it back to true every time.
     */
    private boolean refreshOnResume = true; // 是否在恢复显示时刷新数据

    /**
     * Set only when the download icon starts a sync, so syncs started by refreshAlbum are not
     * counted; the first sync callback that sees it true reports success or failure and clears it.
     */
    private boolean syncPending; // 是否有等待统计的同步操作

    private LinearLayout storageLayout; // 本地区域
    private ImageView closeTipIcon; // 关闭提示图标
    private LinearLayout syncLayout; // Fragment容器
    private ImageView downloadIcon; // 下载图标
    private ImageView sortIcon; // 筛选图标
    private TextView trackNameText; // 行程模式下的设备名称文本
    private RelativeLayout albumTipLayout; // 相册同步提示布局


    /**
     * Only stores the arguments; views, fragments and subscriptions are created later in initView
     * and initData.
     */
    public AlbumTabView(Activity activity, Context context, boolean isUseFulLife, TrackBean trackBean, AlbumListFragment listener) {
        super(activity, context, isUseFulLife);

        // 存储专辑Fragment监听和当前的行程数据
        this.listener = listener;
        this.trackBean = trackBean;
    }


    /**
     * 触发设备上传文件列表
     */
    private void syncDeviceFiles() {
        try {
            // Each listener callback posts its view work to the UI thread through runOnUiThread
            // before touching views.
            DeviceRemoteData.getInstance().syncFileList(new LifecycleListener() {

                @Override
                public void onOpen() {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The onOpen path closes the loading indicator and offers to retry
                            // through a dialog instead of refreshing the list.
                            hideLoading();

                            // 弹出提示对话框，确认后重新触发同步
                            DialogUtils.showSyncTipDialog(getActivity(), getContext(), new DialogUtils.DeviceActionCallback() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm(boolean checked) {
                                    // Simulates a tap, so onClick's download branch runs again,
                                    // including the rapid-click guard, the device-ready check and
                                    // the whole connect-then-sync flow.
                                    downloadIcon.performClick();
                                }
                            });

                            // Reports the outcome of a user-started sync once; later callbacks for
                            // the same sync see false and report nothing.
                            if (syncPending) {
                                Analytics.trackSyncFailure();
                                syncPending = false;
                            }
                        }
                    });
                }

                @Override
                public void onPause() {
                    // 本地上传设备列表情况，刷新当前界面
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Only the visible tab gets the filter reapplied here; the other tabs
                            // are reloaded when switchTab next shows one of them.
                            refreshDeviceInfo();

                            if (tab0Fragment != null && currentTab == 0) { // 第一个Tab页
                                tab0Fragment.applyFilter(filterBean);
                            } else if (tab1Fragment != null && currentTab == 1) { // 第二个Tab页
                                tab1Fragment.applyFilter(filterBean);
                            } else if (tab2Fragment != null && currentTab == 2) { // 第三个Tab页
                                tab2Fragment.applyFilter(filterBean);
                            }

                            if (syncPending) {
                                // The success counterpart of the failure report in onOpen, guarded
                                // by the same one-shot flag.
                                Analytics.trackSyncSuccess();
                                syncPending = false;
                            }
                        }
                    });

                    hideLoading();
                }

                @Override
                public void onClose() {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The onClose callback only shows the task helper; it neither
                            // refreshes the list nor clears syncPending.
                            getTaskHelper().show();
                        }
                    });
                }
            }, false);
        } catch (Exception e) {
            // A failure while starting the sync is logged and swallowed, so callers such as
            // refreshAlbum and the download flow carry on.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 刷新设备基本信息
     */
    private void refreshDeviceInfo() {
        // 判断是否显示行程相关视图
        try {
            // Track mode: the title becomes the file path string, the device name moves to
            // trackNameText, and the sort icon uses its track variant.
            if (trackBean != null) {
                sortIcon.setImageResource(R.drawable.btn_sort_d_rtrip);
                deviceNameText.setText(getContext().getResources().getString(R.string.txt_filepath));
                trackNameText.setText(AppDataManager.getInstance(getContext()).getDeviceName());
                trackNameText.setVisibility(View.VISIBLE);
            } else {
                // TextUtils.isEmpty treats both null and "" as empty, so an unnamed device shows
                // the placeholder string.
                if (TextUtils.isEmpty(AppDataManager.getInstance(getContext()).getDeviceName())) {
                    deviceNameText.setText(getContext().getResources().getString(R.string.txt_noname));
                } else {
                    deviceNameText.setText(AppDataManager.getInstance(getContext()).getDeviceName());
                }
                trackNameText.setVisibility(View.GONE);
            }

            // 判断设备连接状态
            if (appApplication.getDownloading()) {
                // The status dot follows appApplication.getDownloading(), the same flag that gates
                // syncing; onWifiConnected and onWifiDisconnected set the same resource and text
                // pairs.
                statusView.setBackgroundResource(R.drawable.btn_cs_n);
                statusText.setText(getContext().getResources().getString(R.string.txt_album_strwifi));
            } else {
                statusView.setBackgroundResource(R.drawable.btn_cs_f);
                statusText.setText(getContext().getResources().getString(R.string.txt_album_strnowifi));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    @Override
    public void initData() {
        // Set before any click can happen, because the filter popup is created with this activity.
        hostActivity = getActivity();
        // 判断是否显示行程相关视图
        if (trackBean == null) {
            // Syncing from the device is offered only in the normal album, not in track mode.
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            downloadIcon.setVisibility(View.GONE);
        }

        // 初始化专辑筛选对象
        if (filterBean == null) {
            // These defaults (sort by time, all resources, all statuses, all screens) are the
            // exact combination the filter callback treats as unfiltered and shows with the
            // btn_sort_d icon.
            filterBean = new AlbumFilterBean();
            filterBean.setSortTimeType(true);
            filterBean.setResourceAllType(true);
            filterBean.setStatusAllType(true);
            filterBean.setScreenAllType(true);
        }

        // 创建Tab类型的Fragment列表
        tabFragments = new ArrayList<Fragment>();
        // 显示第一个Tab页
        tab0Fragment = new AlbumTypeFragment();
        // The index passed here matches the value currentTab takes for this tab and the tabPos
        // compared in updateEditButton.
        tab0Fragment.setArguments(this, 0, filterBean, trackBean);
        tabFragments.add(tab0Fragment);
        // Only tab 0 is attached eagerly, under tag "AA"; tabs 1 and 2 get "BB" and "CC" in
        // switchTab.
        FragmentUtils.addFragment(((BaseNormalActivity) getActivity()).getSupportFragmentManager(), tab0Fragment, R.id.all_layout, "AA"); // AA 表示第一个Tab的标签索引
        currentTab = 0;
        // 除第一个Tab外，全都是未选择状态
        tab0Text.setTextColor(getContext().getResources().getColor(R.color.color_blue));
        // Selected tab: blue text and indicator; unselected tabs: color_text2_7 text and a green
        // indicator, the same scheme switchTab(0) applies.
        tab0Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue));
        tab1Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
        tab1Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));
        tab2Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
        tab2Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));

        // 接收设备名称更新事件
        Subscription sub1 = RxBus.getInstance().toObservable("rxbus_device_updatename", Boolean.class).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean isUpdated) {
                // The Boolean payload is ignored, so any event on this topic re-reads the device
                // name and status on the UI thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            refreshDeviceInfo();
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                });
            }
        });

        // 接收相册提示显示状态事件
        Subscription sub2 = RxBus.getInstance().toObservable("rxbus_albumtips_isshow", Boolean.class).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean isShow) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // isShow is unboxed here, so a null payload throws and is logged by
                            // the catch below.
                            if (isShow) {
                                // The banner appears only while the persisted
                                // device_album_download flag is true. Closing it in onClick stores
                                // false, so later events keep it hidden, and the close icon gets
                                // its listener only once the banner has been shown.
                                if (AppApplication.getInstance().getComponent().getBoolean("device_album_download")) {
                                    albumTipLayout.setVisibility(View.VISIBLE);
                                    // 关闭按钮
                                    closeTipIcon.setOnClickListener(AlbumTabView.this);
                                } else {
                                    albumTipLayout.setVisibility(View.GONE);
                                }
                            } else {
                                albumTipLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                });
            }
        });

        // Both subscriptions are handed to the base view's addSubscription.
        addSubscription(sub1);
        addSubscription(sub2);

        // 检测网络连接状态
        NetworkMonitor.getInstance().checkNetwork();
    }

    @Override
    public void initView() {
        // Inflating with a null parent means the layout's root layout params are not applied at
        // this point.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_album, null);

        headerLayout = (RelativeLayout) getView(R.id.header_layout); // 头部区域
        filterButton = (LinearLayout) getView(R.id.filter_button); // 筛选按钮
        editButton = (LinearLayout) getView(R.id.edit_button); // 编辑按钮
        editIcon = (ImageView) getView(R.id.edit_icon); // 编辑图标
        deviceNameText = (TextView) getView(R.id.device_name_text); // 设备名称
        statusView = (TextView) getView(R.id.text_status_round); // 设备状态小圆点
        statusText = (TextView) getView(R.id.text_status); // 设备状态文本
        tipText = (TipTextView) getView(R.id.tv_tip1_album); // 提示文本

        hintLayout = (RelativeLayout) getView(R.id.rl_hint); // 提示区域

        tab0Layout = (LinearLayout) getView(R.id.tab0_layout); // Tab0布局
        tab0Text = (TextView) getView(R.id.tv_emr); // Tab0文本
        tab0Indicator = getView(R.id.tab0_indictor); // Tab0标识

        tab1Layout = (LinearLayout) getView(R.id.tab1_layout); // Tab1布局
        tab1Text = (TextView) getView(R.id.tv_normal); // Tab1文本
        tab1Indicator = getView(R.id.tab1_indictor); // Tab1标识

        tab2Layout = (LinearLayout) getView(R.id.tab2_layout); // Tab2布局
        tab2Text = (TextView) getView(R.id.tv_take); // Tab2文本
        tab2Indicator = getView(R.id.tab2_indictor); // Tab2标识

        syncLayout = (LinearLayout) getView(R.id.all_layout); // Fragment容器
        downloadIcon = (ImageView) getView(R.id.download_icon); // 下载图标
        sortIcon = (ImageView) getView(R.id.sort_icon); // 筛选图标
        trackNameText = (TextView) getView(R.id.rl_rtripname); // 行程模式下的设备名称
        albumTipLayout = (RelativeLayout) getView(R.id.rl_tip_synch); // 相册同步提示布局
        closeTipIcon = (ImageView) getView(R.id.iv_close_tip); // 关闭提示图标
        // 是否显示本地视图
        storageLayout = (LinearLayout) findTypedView(R.id.local_layout);
        try {
            if (NotchUtils.hasNotch(getActivity(), getContext())) {
                if (storageLayout != null) {
                    storageLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (storageLayout != null) {
                    storageLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // If notch detection throws, the row keeps the visibility set in the layout, and the
            // error is logged.
            Logger.logException(e);
        }
    }

    @Override
    public void pause() {
        // The work runs after super.pause(). Example: returning from the edit screen with
        // editChanged true and refreshOnResume false skips refreshAlbum, resets the flag, consumes
        // editChanged, cancels edit on the current tab and returns without reapplying the filter.
        super.pause();
        try {
            if (!listener.isAlbumHidden() && refreshOnResume) {
                // 每次切换到专辑界面时，刷新设备基本信息和文件列表
                refreshAlbum();
            }
            // 重置标记，只跳过一次刷新
            refreshOnResume = true;

            // 判断筛选规则是否改变
            if (filterChanged) {
                // Cleared before acting, so a later pause() falls through to the normal refresh.
                filterChanged = false;

                if (tab0Fragment != null && currentTab == 0) { // 第一个Tab页
                    tab0Fragment.cancelEdit();
                } else if (tab1Fragment != null && currentTab == 1) { // 第二个Tab页
                    tab1Fragment.cancelEdit();
                } else if (tab2Fragment != null && currentTab == 2) { // 第三个Tab页
                    tab2Fragment.cancelEdit();
                }

                // The early return skips the generic reload below, which would repeat the work the
                // filter callback already did on every tab.
                return; // 筛选回调中已刷新界面
            }

            // 判断编辑状态是否改变
            if (editChanged) {
                editChanged = false;

                if (tab0Fragment != null && currentTab == 0) { // 第一个Tab页
                    tab0Fragment.cancelEdit();
                } else if (tab1Fragment != null && currentTab == 1) { // 第二个Tab页
                    tab1Fragment.cancelEdit();
                } else if (tab2Fragment != null && currentTab == 2) { // 第三个Tab页
                    tab2Fragment.cancelEdit();
                }

                return; // 编辑回调中已刷新界面
            }

            // 刷新当前界面
            if (tab0Fragment != null && currentTab == 0) { // 第一个Tab页
                // Neither flag is set: leave edit mode and reapply the current filter to the
                // visible tab only.
                tab0Fragment.cancelEdit();
                tab0Fragment.applyFilter(filterBean);
            } else if (tab1Fragment != null && currentTab == 1) { // 第二个Tab页
                tab1Fragment.cancelEdit();
                tab1Fragment.applyFilter(filterBean);
            } else if (tab2Fragment != null && currentTab == 2) { // 第三个Tab页
                tab2Fragment.cancelEdit();
                tab2Fragment.applyFilter(filterBean);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initListener() {
        filterButton.setOnClickListener(this);
        // The edit button's listener may later be removed and restored by updateEditButton
        // depending on the selection count.
        editButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        tab0Layout.setOnClickListener(this);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
    }

    /**
     * 刷新编辑按钮状态
     *
     * @param selectCount 选中个数
     * @param tabPos      Tab位置
     */
    public void updateEditButton(int selectCount, int tabPos) {
        try {
            // Reports from tabs that are not visible are ignored. For example, tab 1 reporting 3
            // selected while currentTab is 1 enables the button; a report of 0 removes the
            // listener so taps do nothing.
            if (currentTab == tabPos) {
                if (selectCount > 0) {
                    editButton.setOnClickListener(this);
                    editIcon.setImageResource(R.drawable.btn_edit_n);
                } else {
                    editButton.setOnClickListener(null);
                    editIcon.setImageResource(R.drawable.btn_edit_f);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 每次切换到专辑界面时，刷新设备基本信息和文件列表
     */
    public void refreshAlbum() {
        try {
            // 刷新设备基本信息
            refreshDeviceInfo();

            // 刷新当前界面
            if (tab0Fragment != null) {
                // selectAll is applied to every fragment created so far, not just the visible one.
                tab0Fragment.selectAll();
            }
            if (tab1Fragment != null) {
                tab1Fragment.selectAll();
            }
            if (tab2Fragment != null) {
                tab2Fragment.selectAll();
            }

            // 判断是否正在抓拍，若是则不执行请求列表操作
            boolean isSnapshotOpen = AppApplication.getInstance().getComponent().getState("is_snapshot");
            // A device request is made only when neither snapshot state is set and at least 60000
            // ms have passed since getLastSyncTime(); a last sync 45 s ago gives 45000 < 60000, so
            // no request.
            boolean isEmrSnapshotOpen = AppApplication.getInstance().getComponent().getState("is_emr_snapshot");
            // 再判断距离上次同步已超过 60 秒才触发，防止频繁刷新
            if (!isSnapshotOpen && !isEmrSnapshotOpen && System.currentTimeMillis() - AppApplication.getInstance().getLastSyncTime() >= 60 * 1000L) {
                // 请求设备文件列表
                ThreadPoolManager.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // All three conditions are checked on the pool thread: the real-connect
                        // state, a supported device and the downloading flag. Unlike the download
                        // button, this path never connects the device and never sets syncPending.
                        if (AppApplication.getInstance().getComponent().getState("is_real_connect_success")) {
                            // 判断连接设备是否是支持的设备
                            if (DeviceHandle.getInstance().isSupportedDevice()) {
                                if (appApplication.getDownloading()) {
                                    // Called from the pool thread; syncDeviceFiles' callbacks post
                                    // their view changes back to the UI thread.
                                    syncDeviceFiles(); // 触发设备上传文件列表
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * 切换到指定的Tab
     *
     * @param tabPos Tab位置
     */
    public void switchTab(int tabPos) {
        try {
            // A tabPos other than 0, 1 or 2 matches no case and changes nothing.
            switch (tabPos) {
                case 0: // 第一个Tab页
                    tab0Text.setTextColor(getContext().getResources().getColor(R.color.color_blue));
                    tab0Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue));
                    tab1Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
                    tab1Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));
                    tab2Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
                    tab2Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));
                    // Created on first selection and appended to tabFragments before showFragment,
                    // so the list passed to it already contains the fragment to show.
                    if (tab0Fragment == null) {
                        tab0Fragment = new AlbumTypeFragment();
                        tab0Fragment.setArguments(this, 0, filterBean, trackBean);
                        tabFragments.add(tab0Fragment);
                    }
                    // Shows the chosen fragment in all_layout with tag "AA"; the other fragments
                    // in tabFragments are passed in the same call.
                    FragmentUtils.showFragment(((BaseNormalActivity) getActivity()).getSupportFragmentManager(), tabFragments, R.id.all_layout, tab0Fragment, "AA"); // AA 表示第一个Tab的标签索引
                    // 通知其他Fragment重新加载
                    if (tab1Fragment != null) {
                        // Existing tabs that are not selected are told to reload, so they show
                        // current data when next selected.
                        tab1Fragment.reloadItems();
                    }
                    if (tab2Fragment != null) {
                        tab2Fragment.reloadItems();
                    }
                    // 应用筛选规则，并恢复到全选状态
                    if (tab0Fragment != null) {
                        // The order is fixed: leave edit mode, select all, then filter with the
                        // shared filterBean.
                        tab0Fragment.cancelEdit();
                        tab0Fragment.selectAll();
                        tab0Fragment.applyFilter(filterBean);
                    }
                    // currentTab changes only after the fragment calls above, so anything reading
                    // it during those calls still sees the previous tab.
                    currentTab = 0;
                    break;
                case 1: // 第二个Tab页
                    tab0Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
                    tab0Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));
                    tab1Text.setTextColor(getContext().getResources().getColor(R.color.color_blue));
                    tab1Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue));
                    tab2Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
                    tab2Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));
                    if (tab1Fragment == null) {
                        tab1Fragment = new AlbumTypeFragment();
                        tab1Fragment.setArguments(this, 1, filterBean, trackBean);
                        tabFragments.add(tab1Fragment);
                    }
                    FragmentUtils.showFragment(((BaseNormalActivity) getActivity()).getSupportFragmentManager(), tabFragments, R.id.all_layout, tab1Fragment, "BB"); // BB 表示第二个Tab的标签索引
                    // 通知其他Fragment重新加载
                    if (tab0Fragment != null) {
                        tab0Fragment.reloadItems();
                    }
                    if (tab2Fragment != null) {
                        tab2Fragment.reloadItems();
                    }
                    // 应用筛选规则，并恢复到全选状态
                    if (tab1Fragment != null) {
                        tab1Fragment.cancelEdit();
                        tab1Fragment.selectAll();
                        tab1Fragment.applyFilter(filterBean);
                    }
                    currentTab = 1;
                    break;
                case 2: // 第三个Tab页
                    tab0Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
                    tab0Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));
                    tab1Text.setTextColor(getContext().getResources().getColor(R.color.color_text2_7));
                    tab1Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_green));
                    tab2Text.setTextColor(getContext().getResources().getColor(R.color.color_blue));
                    tab2Indicator.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue));
                    if (tab2Fragment == null) {
                        tab2Fragment = new AlbumTypeFragment();
                        tab2Fragment.setArguments(this, 2, filterBean, trackBean);
                        tabFragments.add(tab2Fragment);
                    }
                    FragmentUtils.showFragment(((BaseNormalActivity) getActivity()).getSupportFragmentManager(), tabFragments, R.id.all_layout, tab2Fragment, "CC"); // CC 表示第三个Tab的标签索引
                    // 通知其他Fragment重新加载
                    if (tab0Fragment != null) {
                        tab0Fragment.reloadItems();
                    }
                    if (tab1Fragment != null) {
                        tab1Fragment.reloadItems();
                    }
                    // 应用筛选规则，并恢复到全选状态
                    if (tab2Fragment != null) {
                        tab2Fragment.cancelEdit();
                        tab2Fragment.selectAll();
                        tab2Fragment.applyFilter(filterBean);
                    }
                    currentTab = 2;
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Drops taps that isRapidClick() reports as too fast, including the synthetic
            // performClick from the sync retry dialog.
            if (isRapidClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.filter_button: // 筛选按钮
                    // In track mode the filter button acts as a back button and closes the
                    // activity instead.
                    if (trackBean == null) {
                        // The popup's callback reloads the tabs itself, so the next pause() must
                        // not refresh again.
                        refreshOnResume = false;

                        FilterPopupWindow filterPopupWindow = new FilterPopupWindow(hostActivity, filterBean, new ObjectListener() {

                            @Override
                            public void accept(Object object) {
                                // Marks the change so pause() only cancels edit mode instead of
                                // reloading again.
                                filterChanged = true; // 标记筛选规则已改变

                                filterBean = (AlbumFilterBean) object;
                                // With at least one flag set, the icon is btn_sort_d for the
                                // default combination (time, all resources, all statuses, all
                                // screens) and btn_sort_n otherwise; choosing video only gives
                                // btn_sort_n. Sorting by track also triggers
                                // TrackDataManager.refreshData().
                                if (filterBean.isSortTrackType() || filterBean.isSortTimeType() ||
                                        filterBean.isResourceAllType() || filterBean.isResourceVideoType() ||
                                        filterBean.isResourcePhotoType() || filterBean.isStatusAllType() ||
                                        filterBean.isStatusLocalType() || filterBean.isScreenAllType() ||
                                        filterBean.isScreenFrontType() || filterBean.isScreenRearType()) {
                                    if (filterBean.isSortTimeType() && filterBean.isResourceAllType() &&
                                            filterBean.isStatusAllType() && filterBean.isScreenAllType()) { // 没有应用筛选规则
                                        sortIcon.setImageResource(R.drawable.btn_sort_d);
                                    } else { // 已经应用筛选规则
                                        sortIcon.setImageResource(R.drawable.btn_sort_n);
                                    }

                                    // 判断是否按照行程类型，进行相关的处理
                                    if (filterBean.isSortTrackType()) {
                                        // 刷新行程数据
                                        TrackDataManager.getInstance().refreshData();
                                    }
                                } else {
                                    // A result with no flag set at all also shows the unfiltered
                                    // icon.
                                    sortIcon.setImageResource(R.drawable.btn_sort_d);
                                }

                                // 重新刷新界面并应用筛选规则
                                if (tab0Fragment != null) {
                                    // Every fragment created so far is reloaded and refiltered,
                                    // not only the visible tab.
                                    tab0Fragment.refreshData();
                                    tab0Fragment.applyFilter(filterBean);
                                }
                                if (tab1Fragment != null) {
                                    tab1Fragment.refreshData();
                                    tab1Fragment.applyFilter(filterBean);
                                }
                                if (tab2Fragment != null) {
                                    tab2Fragment.refreshData();
                                    tab2Fragment.applyFilter(filterBean);
                                }
                            }
                        });

                        // The division runs first in integer arithmetic: a 2400 px screen gives
                        // 2400/5*3 = 1440, and 2398 gives 479*3 = 1437.
                        filterPopupWindow.setHeight(ScreenUtils.getScreenHeight(getContext()) / 5 * 3);
                        filterPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    } else { // 返回行程界面
                        finishActivity();
                    }
                    break;
                case R.id.edit_button: // 编辑按钮
                    // 跳转到编辑界面
                    List<ResourceBean> resourceList = null;
                    int resourceTotal = 0;
                    // currentTab takes a value only after its fragment exists, so the fragment
                    // read here is non-null; getPageSize() is passed on as the total.
                    if (currentTab == 0) {
                        resourceList = tab0Fragment.getResourceList();
                        resourceTotal = tab0Fragment.getPageSize();
                    } else if (currentTab == 1) {
                        resourceList = tab1Fragment.getResourceList();
                        resourceTotal = tab1Fragment.getPageSize();
                    } else if (currentTab == 2) {
                        resourceList = tab2Fragment.getResourceList();
                        resourceTotal = tab2Fragment.getPageSize();
                    }
                    // The edit screen always receives a list, empty if the fragment has none.
                    if (resourceList == null) {
                        resourceList = new ArrayList<>();
                    }

                    // 返回时跳过一次刷新
                    refreshOnResume = false;
                    // Opens the edit screen with the current tab and filter. Its callback sets
                    // editChanged and reloads all existing tabs; when the result is the string
                    // "isRunDel" or "isRunDown", queryByCode("").show() runs 500 ms later through
                    // handler3.
                    AlbumEditActivity.start(getContext(), filterBean, trackBean, currentTab, 0, resourceTotal, resourceList, new ObjectListener() {

                        @Override
                        public void accept(Object object) {
                            editChanged = true; // 标记编辑状态已改变

                            // 重新刷新界面并应用筛选规则
                            if (tab0Fragment != null) {
                                tab0Fragment.refreshData();
                                tab0Fragment.applyFilter(filterBean);
                            }
                            if (tab1Fragment != null) {
                                tab1Fragment.refreshData();
                                tab1Fragment.applyFilter(filterBean);
                            }
                            if (tab2Fragment != null) {
                                tab2Fragment.refreshData();
                                tab2Fragment.applyFilter(filterBean);
                            }

                            // 判断是否执行了删除或下载
                            if (object instanceof String) {
                                if (object.equals("isRunDel") || object.equals("isRunDown")) {
                                    handler3.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            queryByCode("").show();
                                        }
                                    }, 500);
                                }
                            }
                        }
                    });
                    break;
                case R.id.download_icon: // 同步按钮
                    // Stops immediately when DialogUtils reports the device is not ready.
                    if (!DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        return;
                    }

                    // 特定录制模式下只弹出提示框
                    if (appApplication.getRecordMode() == 102) {
                        // With record mode equal to 102 only an informational dialog is shown,
                        // both of its buttons do nothing, and no sync starts.
                        DialogUtils.showModeTipDialog(getActivity(), getContext(), new DialogUtils.DeviceActionCallback() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm(boolean checked) {
                            }
                        });

                        return;
                    }

                    // 在后台线程中执行同步流程
                    ThreadPoolManager.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            // The rest runs on a pool thread. When getDownloading() is false the
                            // guide dialog is shown instead, with no analytics and no sync.
                            if (appApplication.getDownloading()) {
                                // 判断定位服务是否开启
                                if (!PermissionHelper.isLocationServiceReady(getContext())) {
                                    // The location check is repeated on the UI thread before
                                    // prompting; the sync below goes ahead whatever the result.
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (!PermissionHelper.isLocationServiceReady(getContext())) {
                                                // 判断定位权限和服务是否打开并显示对应提示框
                                                PermissionHelper.checkLocationPermission(getActivity(), getContext());
                                            }
                                        }
                                    });
                                }

                                // 统计
                                syncPending = true;
                                // Marks this sync as user-started so the first syncDeviceFiles
                                // callback reports its outcome.
                                Analytics.trackSyncStart();

                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The task helper is shown before any connection attempt
                                        // and stays up until a sync callback or the hideLoading
                                        // branch closes it.
                                        getTaskHelper().show();
                                    }
                                });

                                // 若设备尚未连接成功，则先连接设备
                                if (!AppApplication.getInstance().getComponent().getState("is_real_connect_success")) {
                                    // Without a confirmed connection, the device is opened in
                                    // MODE_NORMAL, and the result listener starts the file sync.
                                    int openResult = DeviceHandle.getInstance().handlePlay(getActivity(), getContext(), DeviceHandle.MODE_NORMAL, new DeviceHandle.PlayResultListener() {

                                        @Override
                                        public void onResult(int connectState) {
                                            syncDeviceFiles();
                                        }
                                    });

                                    // 返回以下结果时直接请求文件列表，否则隐藏加载框
                                    if (openResult == 101 || openResult == 102
                                            || openResult == 103 || openResult == 104) {
                                        // Return codes 101 to 104 also start the sync right away;
                                        // any other code only hides the loading indicator.
                                        syncDeviceFiles();
                                    } else {
                                        hideLoading();
                                    }
                                } else {
                                    // 设备已连接成功，则直接请求设备文件列表
                                    syncDeviceFiles();
                                }

                                // 检测网络连接状态
                                NetworkMonitor.getInstance().checkNetwork();
                            } else {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        showGuideDialog();
                                    }
                                });
                            }
                        }
                    });
                    break;
                case R.id.tab0_layout: // 第一个Tab部
                    // All three tab rows go through switchTab, which updates the colours, the
                    // fragments and currentTab.
                    switchTab(0);
                    break;
                case R.id.tab1_layout: // 第二个Tab部
                    switchTab(1);
                    break;
                case R.id.tab2_layout: // 第三个Tab部
                    switchTab(2);
                    break;
                case R.id.iv_close_tip:
                    // Hides the banner and stores false under device_album_download, so later
                    // rxbus_albumtips_isshow events keep it hidden.
                    albumTipLayout.setVisibility(View.GONE);
                    AppApplication.getInstance().getComponent().putBoolean("device_album_download", false);
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 连接到WiFi
     */
    @Override
    public void onWifiConnected() {
        // Same green dot and connected text as refreshDeviceInfo uses when downloading is true,
        // without touching the device name.
        try {
            // 将红色小圆点变绿色，文字由已断开连接改成已连接
            statusView.setBackgroundResource(R.drawable.btn_cs_n);
            statusText.setText(getContext().getResources().getString(R.string.txt_album_strwifi));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 和WiFi断开连接
     */
    @Override
    public void onWifiDisconnected() {
        // Same red dot and disconnected text as refreshDeviceInfo uses when downloading is false.
        try {
            // 将绿色小圆点变红色，文字由已连接改成已断开连接
            statusView.setBackgroundResource(R.drawable.btn_cs_f);
            statusText.setText(getContext().getResources().getString(R.string.txt_album_strnowifi));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
