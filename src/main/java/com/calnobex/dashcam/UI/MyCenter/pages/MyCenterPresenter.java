/*
 * Runs the trip list page. It loads trips from TrackPresenter into a TrackAdapter, switches
 * between browse mode and an edit mode for multi-select deletion, and syncs trip files from the
 * device. Three RxBus subscriptions made in the constructor reload the list, patch a single trip,
 * or refresh the device name, and each one hops to the UI thread first. Manual syncing starts in
 * connectDeviceAndSync on a thread pool, connecting first when needed, then calls syncDeviceFiles,
 * whose lifecycle callbacks update the UI. syncPending is set when a manual sync starts and
 * cleared by whichever of onOpen or onPause sees it first, so at most one of the two analytics
 * events is logged per start.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.core.listener.OnEditStateListener;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.Remote.DeviceRemoteData;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackDetailActivity;
import com.calnobex.dashcam.UI.MyCenter.adapter.TrackAdapter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.TrackPresenter;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.firmware.LifecycleListener;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 我的行程页
 */
@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public class MyCenterPresenter<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener, OnEditStateListener {
    // Shown only in browse mode; setEditMode swaps it with deleteLayout.
    private LinearLayout editLayout;// 编辑
    // Shown only in edit mode. updateEditState keeps it dimmed and disabled while nothing is
    // checked.
    private LinearLayout deleteLayout;// 删除
    // Starts a manual sync when tapped. It is hidden in edit mode.
    private LinearLayout syncLayout;

    // Replaces trackList whenever loadTracks gets a null or empty result.
    private View emptyTrackView;
    private TextView headerTitle, offlineHint;
    private ImageView connectIcon;
    // Select-all row, visible only in edit mode. Its clicks share the toggle branch with
    // header_sort_edit_text.
    private View selectAllBar;

    private RecyclerView trackList;
    private TrackAdapter trackAdapter;

    // Kept as a field. No method shown here reads it after initView assigns it.
    private View footerView;
    // 同步请求是否触发，回调后还原
    private boolean syncPending;

    public MyCenterPresenter(Activity activity, Context context) {
        super(activity, context, true);
        // setEditMode uses trackAdapter and the layout fields assigned in initView. This call
        // therefore depends on those fields already being set when the constructor body runs.
        setEditMode(false);
        // 订阅行程创建完成消息
        Subscription trackStateSubscription = RxBus.getInstance().observe("rxbus_track_getanslysis_finish", Object.class)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        // The reload touches views, so it is posted to the UI thread whatever
                        // thread publishes the event.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadTracks();
                            }
                        });
                    }
                });
        // Fired with a single TrackBean payload. Only that trip is passed to the adapter, instead
        // of reloading the whole list through loadTracks.
        Subscription trackSubscription = RxBus.getInstance().observe("rxbus_track_getaddress_data", Object.class).subscribe(new Action1<Object>() {
            @Override
            public void call(final Object data) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Null payloads are ignored. Any other payload is cast to TrackBean
                            // before the adapter sees it.
                            if (data != null) {
                                TrackBean track = (TrackBean) data;
                                if (track != null) {
                                    trackAdapter.updateTrack(track);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
        // The Boolean value is not inspected. Any event on this topic re-reads the device name
        // from AppDataManager into the title bar.
        Subscription deviceSubscription = RxBus.getInstance()
                .observe("rxbus_device_updatename", Boolean.class)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isUpdate) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setViewText(R.id.title_bar_device_name_text,
                                            AppDataManager.getInstance(getContext()).getDeviceName());
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                });
        // All three subscriptions are handed to the base view through addSubscription, and none is
        // kept in a field here.
        addSubscription(deviceSubscription);
        addSubscription(trackStateSubscription);
        addSubscription(trackSubscription);
    }

    @Override
    public void initData() {
        // 检查是否需要自动同步
        autoSyncIfDue();
        // 我的行程页显示1次
        Analytics.trackEventE1();
    }

    @Override
    public void initView() {
        // The base initView runs first, before getView is used to look up this page's views.
        super.initView();
        try {
            editLayout = (LinearLayout) getView(R.id.my_center_edit_layout);
            deleteLayout = (LinearLayout) getView(R.id.my_center_delete_layout);
            syncLayout = (LinearLayout) getView(R.id.my_center_sync_layout);

            trackList = (RecyclerView) getView(R.id.recyclerView);
            headerTitle = (TextView) getView(R.id.my_center_track_title_text);
            offlineHint = (TextView) getView(R.id.no_device_hint);
            connectIcon = (ImageView) getView(R.id.my_center_device_connect_icon);
            selectAllBar = getView(R.id.select_all_layout);
            selectAllBar.setVisibility(View.GONE);
            emptyTrackView = getView(R.id.track_empty_view);
            footerView = getView(R.id.my_center_footer_layout);

            trackAdapter = new TrackAdapter(getContext());
            trackAdapter.setOnItemClickListener(this);
            trackAdapter.setOnEditStateListener(this);
            trackList.setLayoutManager(new LinearLayoutManager(getContext()));
            trackList.setAdapter(trackAdapter);
            ((androidx.recyclerview.widget.SimpleItemAnimator) trackList.getItemAnimator()).setSupportsChangeAnimations(false);
            // Change animations are off and the change duration is 0, so updateTrack redraws a row
            // at once instead of cross-fading it.
            trackList.getItemAnimator().setChangeDuration(0L);

            setViewText(R.id.my_center_track_title_text, getContext().getResources().getString(R.string.my_center_title));

            // The select circle in the header starts visible. Its image is switched between
            // selected and unselected as the check state changes.
            getView(R.id.my_center_track_title_del_icon).setVisibility(View.VISIBLE);
            setViewText(R.id.my_center_edit_text, getContext().getResources().getString(R.string.my_center_label_edit));
            setViewText(R.id.header_sort_edit_text, getContext().getResources().getString(R.string.device_edit));
            setViewText(R.id.title_bar_device_name_text, AppDataManager.getInstance(getContext()).getDeviceName());

            // adjustNotch comes from the base view and runs after the title texts are set.
            adjustNotch();

            // Unsupported firmware shows the offline hint, hides the title, dims the connect icon
            // to half opacity and removes the sync click listener. initListener assigns syncLayout
            // a listener again unconditionally, so the end state depends on which of the two runs
            // last.
            if (!DeviceHandle.getInstance().isSupportedFirmware()) {
                offlineHint.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
                connectIcon.setAlpha(0.5f);
                syncLayout.setOnClickListener(null);
            } else {
                offlineHint.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
                connectIcon.setAlpha(1.0f);
                syncLayout.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        // TrackDataManager is refreshed before loadTracks, so the reload reads the refreshed data.
        // The device name is re-read as well, since it may have changed on another page.
        super.pause();
        try {
            TrackDataManager.getInstance().refreshData();
            loadTracks();
            setViewText(R.id.title_bar_device_name_text, AppDataManager.getInstance(getContext()).getDeviceName());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initListener() {
        // Every click lands in onClick below, which dispatches on the view id.
        editLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        getView(R.id.nav_back_layout).setOnClickListener(this);
        getView(R.id.header_sort_edit_text).setOnClickListener(this);
        getView(R.id.select_all_layout).setOnClickListener(this);
    }

    // Returns early when the firmware is unsupported or either is_snapshot or is_emr_snapshot is
    // set. It syncs only when at least 60000 ms have passed since getLastSyncTime. For example, a
    // sync 45 s ago gives a costTime of 45000, so nothing happens, while 75 s ago gives 75000 and
    // starts the background check.
    public void autoSyncIfDue() {
        try {
            if (!DeviceHandle.getInstance().isSupportedFirmware()) {
                return;
            }
            boolean isSnapshot = AppApplication.getInstance().getComponent().getBoolean("is_snapshot");
            boolean isEmrSnapshot = AppApplication.getInstance().getComponent().getBoolean("is_emr_snapshot");
            if (isSnapshot || isEmrSnapshot) {
                return;
            }
            long costTime = System.currentTimeMillis() - AppApplication.getInstance().getLastSyncTime();
            if (costTime >= 60000L) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike connectDeviceAndSync, this path never connects. It syncs only
                        // when is_real_connect_success is already true and the device is
                        // supported, and it leaves syncPending unset, so no A1 or B1 event
                        // follows.
                        if (AppApplication.getInstance().getComponent()
                                .getBoolean("is_real_connect_success")
                                && DeviceHandle.getInstance().isSupportedDevice()) {
                            // 同步文件
                            syncDeviceFiles();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新编辑状态下的选中图标(全选/全不选)、删除按钮状态
     *
     * @param editCount 已选择的item个数
     */
    @Override
    public void updateEditState(int editCount) {
        try {
            // The editCount argument is ignored. The count comes from the adapter's checked map,
            // so callers passing any number get the same result.
            Map<String, TrackBean> set = trackAdapter.getCheckedTracks();
            int selectCount = set.size();

            // Delete is at full opacity and enabled only when at least one trip is checked. With
            // zero checked it is at 0.5 opacity and disabled.
            float alpha = selectCount > 0 ? 1.0f : 0.5f;
            boolean flag = selectCount > 0;
            deleteLayout.setAlpha(alpha);
            deleteLayout.setEnabled(flag);

            if (trackAdapter.isAllChecked()) {
                setViewImageResource(R.id.my_center_track_title_del_icon, R.drawable.track_selected_circle);
            } else {
                setViewImageResource(R.id.my_center_track_title_del_icon, R.drawable.track_unselected_circle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tap is dropped while MediaUtils.isShortThrottled() reports true.
        if (MediaUtils.isShortThrottled()) return;
        TrackBean track = trackAdapter.getItem(position);
        // 打开行程详情页
        TravelTrackDetailActivity.start(getActivity(), track, 2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_center_edit_layout:
                // 进入编辑状态
                setEditMode(true);
                break;
            case R.id.my_center_delete_layout:
                // 删除行程数据
                showDeleteDialog();
                break;
            case R.id.my_center_sync_layout:
                // 连接设备并同步文件
                if(!DialogUtils.shouldShowDialog(getActivity(), getContext())){
                    return;
                }
                // With unsupported firmware the sync tap does nothing further.
                if (DeviceHandle.getInstance().isSupportedFirmware()) {
                    // Record mode 102 shows the update dialog instead of syncing. Both of its
                    // callbacks are empty, so the tap ends there.
                    if (appApplication.getRecordMode() == 102) {
                        DialogUtils.showUpdateDialog(getActivity(), getContext(), new DialogUtils.DeviceActionCallback() {
                            @Override
                            public void onConfirm(boolean isFactory) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        return;
                    }
                    // connectDeviceAndSync only queues work on the thread pool, so the network
                    // check runs at once, without waiting for the connection.
                    connectDeviceAndSync();
                    NetworkMonitor.getInstance().checkNetwork();
                }
                break;
            case R.id.select_all_layout:
            case R.id.header_sort_edit_text:
                // 全选/全不选
                if (trackAdapter.isAllChecked()) {
                    trackAdapter.selectAll(false);
                    setViewImageResource(R.id.my_center_track_title_del_icon, R.drawable.track_unselected_circle);
                } else {
                    trackAdapter.selectAll(true);
                    setViewImageResource(R.id.my_center_track_title_del_icon, R.drawable.track_selected_circle);
                }
                // Refreshes the delete button state. updateEditState recomputes the count itself
                // from the checked map.
                updateEditState(trackAdapter.getCheckedTracks().size());
                break;
            case R.id.nav_back_layout:
                // 退出编辑状态
                if (trackAdapter.isEditMode()) {
                    setEditMode(false);
                } else {
                    finishActivity();
                }
                break;
        }
    }

    /**
     * 切换编辑状态
     */
    private void setEditMode(boolean isEdit) {
        // The back button shows a cancel icon while editing, since a tap there then exits edit
        // mode instead of closing the page.
        setViewImageResource(R.id.nav_back_layout, isEdit ? R.drawable.top_cancle : R.drawable.back_selector);
        trackAdapter.setEditMode(isEdit);

        // The two modes are mutually exclusive. Edit hides edit and sync and shows select-all and
        // delete, and browse reverses all four.
        if (isEdit) {
            editLayout.setVisibility(View.GONE);
            syncLayout.setVisibility(View.GONE);

            selectAllBar.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            // 非编辑状态
            editLayout.setVisibility(View.VISIBLE);
            syncLayout.setVisibility(View.VISIBLE);

            deleteLayout.setVisibility(View.GONE);
            selectAllBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        try {
            final Map<String, TrackBean> checkedMap = trackAdapter.getCheckedTracks();
            // With nothing checked no dialog is shown.
            if (checkedMap.size() == 0) return;
            String title = getContext().getResources().getString(R.string.my_center_delete_tips);
            // Exactly one checked trip uses my_center_delete_tips as it is. More than one formats
            // my_center_item_delete_tips with the count, so three checked trips put 3 into that
            // string.
            if (checkedMap.size() > 1) {
                title = String.format(getContext().getResources().getString(R.string.my_center_item_delete_tips),
                        checkedMap.size()).toString();
            }
            String deleteText = getContext().getResources().getString(R.string.common_delete);

            CommonDialog deleteDialog = createDialog("", title, getContext().getResources().getString(R.string.confirm), deleteText);
            // The right button dismisses the dialog, deletes the checked map through
            // TrackPresenter and reloads the list. The left button only dismisses it.
            deleteDialog.setRightCallback(new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int i, DialogBuilder dialog) {
                    dialog.dismiss();
                    ((TrackPresenter) presenter).deleteTracks(checkedMap);
                    loadTracks();
                }
            });
            deleteDialog.setLeftCallback(new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int i, DialogBuilder dialog) {
                    dialog.dismiss();
                }
            });
            deleteDialog.showSafely();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询行程列表并绑定
     */
    private void loadTracks() {
        try {
            ((TrackPresenter) presenter).loadTracksWithPosition(new ResultCallback<List<TrackBean>>() {
                @Override
                public void onResult(List<TrackBean> result) {
                    // A null or empty result shows the empty view and forces browse mode, so no
                    // select controls remain over an empty list.
                    if (result != null && result.size() > 0) {
                        emptyTrackView.setVisibility(View.GONE);
                        trackList.setVisibility(View.VISIBLE);
                    } else {
                        emptyTrackView.setVisibility(View.VISIBLE);
                        trackList.setVisibility(View.GONE);
                        setEditMode(false);
                    }
                    trackAdapter.setData(result);
                    // The count is read from the adapter after setData, not from result, so a null
                    // result is handled by whatever the adapter reports.
                    int size = trackAdapter.getItemCount();
                    // 无数据时编辑按钮置灰
                    float alpha = size > 0 ? 1.0f : 0.5f;
                    boolean flag = size > 0 ? true : false;
                    editLayout.setAlpha(alpha);
                    editLayout.setEnabled(flag);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        // Connection status is refreshed after the base class has handled both Wi-Fi connects and
        // disconnects.
        updateConnectionStatus();
    }

    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        updateConnectionStatus();
    }

    /**
     * 文件同步
     */
    private void syncDeviceFiles() {
        // The three LifecycleListener callbacks drive the UI. onOpen hides loading, shows the
        // device dialog and logs A1. onPause reloads trips and the device name and logs B1.
        // onClose shows the task helper.
        DeviceRemoteData.getInstance().syncFileList(new LifecycleListener() {
            @Override
            public void onOpen() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        DialogUtils.showDeviceDialog(getActivity(), getContext(), new DialogUtils.DeviceActionCallback() {
                            @Override
                            public void onConfirm(boolean isFactory) {
                                // performClick re-enters onClick in the sync case, so confirming
                                // repeats the full dialog, firmware, connect and sync path.
                                syncLayout.performClick();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // syncPending is cleared here, so a later onPause for the same start does
                        // not also log B1.
                        if (syncPending) {
                            Analytics.trackEventA1();
                            syncPending = false;
                        }
                    }
                });
            }

            @Override
            public void onPause() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTracks();
                        setViewText(R.id.title_bar_device_name_text, AppDataManager.getInstance(getContext()).getDeviceName());
                        if (syncPending) {
                            Analytics.trackEventB1();
                            syncPending = false;
                        }
                    }
                });
                // This call is made directly on the callback's thread, after the UI work has been
                // posted.
                hideLoading();
            }

            @Override
            public void onClose() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 显示加载中标题
                        getTaskHelper().show();
                    }
                });
            }
        }, false);
    }

    /**
     * 连接设备，并同步文件列表
     */
    private void connectDeviceAndSync() {
        // 异步执行
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 非指定固件版本下不允许连接
                    if (!DeviceHandle.getInstance().isSupportedDevice()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity().isFinishing()) {
                                    return;
                                }
                                showGuideDialog();
                            }
                        });
                        return;
                    }
                    // 检测位置权限
                    if (!PermissionHelper.isLocationServiceReady(getContext())) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PermissionHelper.isLocationServiceReady(getContext())) {
                                    return;
                                }
                                PermissionHelper.checkLocationPermission(getActivity(), getContext());
                            }
                        });
                    }
                    // 同步文件
                    syncPending = true;
                    // C1 is logged and syncPending set at every manual sync start, before the
                    // connection attempt.
                    Analytics.trackEventC1();
                    // 显示加载中标题
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTaskHelper().show();
                        }
                    });
                    // 如果未真实连接成功，则进行连接
                    if (!AppApplication.getInstance().getComponent().getBoolean("is_real_connect_success")) {
                        // When handlePlay returns 101, 102, 103 or 104, syncDeviceFiles is called
                        // at once. Any other code hides the loading indicator. The listener passed
                        // in also calls syncDeviceFiles whenever it reports a result.
                        int retCode = DeviceHandle.getInstance().handlePlay(getActivity(), getContext(),
                                DeviceHandle.MODE_NORMAL, new DeviceHandle.PlayResultListener() {
                                    @Override
                                    public void onResult(int resultCode) {
                                        syncDeviceFiles();
                                    }
                                });
                        if (retCode == 101 ||
                                retCode == 102 ||
                                retCode == 103 ||
                                retCode == 104) {
                            syncDeviceFiles();
                        } else {
                            hideLoading();
                        }
                    } else {
                        // Already connected: the connect step is skipped and files are synced
                        // directly.
                        syncDeviceFiles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
