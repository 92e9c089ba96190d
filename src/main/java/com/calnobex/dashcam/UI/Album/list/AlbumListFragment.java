/*
 * Shows a three-column grid of album resources taken from the static
 * AlbumEditActivity.resourceList, with select-all, delete and download of the selected items.
 * Delete and download are enabled or disabled by attaching or removing this fragment as their
 * click listener, based on the selection size, Wi-Fi events and whether the connected device
 * matches the stored binding. A download first collects the selected items whose local original is
 * missing, then passes device and state checks. A worker thread then asks the device to stop
 * recording and reports each step to mHandler on its looper, which enqueues the items. On exit the
 * shared list is cleared and the outcome is reported to the ObjectListener given in setData.
 */
package com.calnobex.dashcam.UI.Album.list;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumEditActivity;
import com.calnobex.dashcam.UI.Album.contract.AlbumEditView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.TipTextView;
import com.calnobex.dashcam.album.adapter.AlbumAdapter;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.album.presenter.AlbumFilterPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 相册列表
 */
public class AlbumListFragment<T extends BasePresenter> extends BaseView<T> implements AlbumEditView {
    private RelativeLayout mTopBar;
    private LinearLayout mBackButton;
    private ImageView mBackIcon;
    private TextView mTitleText;
    private LinearLayout mBottomBar;
    private ImageView mFilterIcon;
    private ImageView mSelectIcon;
    private TextView mSelectedCountText;
    private TipTextView mTipText;
    private RecyclerView mRecyclerView;
    private LinearLayout mDeleteButton;
    private LinearLayout mDownloadButton;
    private ImageView mDownloadIcon;
    /**
     * Set once a delete has been confirmed. It decides whether leaving the screen reports
     * "isRunDel" or "" to the listener.
     */
    private boolean mEditing;
    private AlbumFilterBean mFilter;
    private int mSortType;
    private int mGroupType;
    private int mFilterType;
    private AlbumAdapter mAdapter;
    private TrackBean mTrack;
    private ObjectListener mEditListener;
    /**
     * Selected items still missing a local original, rebuilt by each hasUndownloaded call and
     * consumed when message 1002 enqueues downloads.
     */
    private List<ResourceBean> mSelectedResources = new ArrayList<>();

    /**
     * Clears and refills mSelectedResources. For example, with three items selected and one
     * already on disk, the list holds two and the result is true.
     */
    private boolean hasUndownloaded() {
        mSelectedResources.clear();
        List<ResourceBean> selectedList = mAdapter.getSelectedItems();
        for (ResourceBean item : selectedList) {
            if (!FileUtils.isExists(item.getOriginalUrlLocal())) {
                mSelectedResources.add(item);
            }
        }
        return mSelectedResources.size() > 0;
    }

    /**
     * Bound only when the device-initialised flag is set and the current Wi-Fi BSSID equals the
     * stored device_mac. A null BSSID gives false.
     */
    private boolean isDeviceBound() {
        String currentDevice = new WifiHelper(getContext()).getBssid();
        String boundDevice = AppApplication.getInstance().getComponent()
                .getString("device_mac");
        boolean isDeviceConnected = AppApplication.getInstance()
                .getComponent().getBoolean("is_initdevice");
        return isDeviceConnected && currentDevice != null && currentDevice.equals(boundDevice);
    }

    /**
     * Checks run in a fixed order and the first one that fails returns false: device state, a
     * download already running, a file-list sync in progress (no tip shown), either snapshot
     * state, and the first-download toast. Any exception also returns false.
     */
    private boolean checkDownloadPrerequisites() {
        try {
            boolean isDownloading = DownloadManager.getInstance().hasResourceDownloads();
            // When the device-state dialog is confirmed, the adapter leaves batch mode.
            boolean deviceOkay = DialogUtils.checkDeviceState(getActivity(), getContext(), 103,
                    new DialogUtils.DeviceActionCallback() {
                        @Override
                        public void onConfirm() {
                            mAdapter.exitBatchMode();
                        }

                        @Override
                        public void onResult(boolean success) {

                        }
                    });
            if (!deviceOkay) {
                return false;
            }
            if (isDownloading) {
                DialogUtils.showDownloadingTip(getActivity(), getContext());
                return false;
            }
            boolean isSnapshotOrEmSnapshot = AppApplication.getInstance()
                    .getComponent().getBoolean("is_emr_snapshot");
            boolean isSnapshotOrSnapshot = AppApplication.getInstance()
                    .getComponent().getBoolean("is_snapshot");
            boolean isSyncFilelist = AppApplication.getInstance()
                    .getComponent().getBoolean("is_sync_filelist");
            if (isSyncFilelist) {
                return false;
            }
            if (isSnapshotOrEmSnapshot) {
                DialogUtils.showEmrSnapshotTip(getActivity(), getContext());
                return false;
            }
            if (isSnapshotOrSnapshot) {
                DialogUtils.showSnapshotTip(getActivity(), getContext());
                return false;
            }
            boolean isShowMovieDloadTipToast = AppApplication.getInstance()
                    .getComponent().getBoolean("is_show_moviedownloadtoast");
            // Until the toast flag is set, the toast is shown and the download starts from its
            // onResult callback whatever the result. This branch returns false so the caller does
            // not start the download a second time.
            if (!isShowMovieDloadTipToast) {
                DialogUtils.showDownloadToast(getActivity(), getContext(), new DialogUtils.DeviceActionCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onResult(boolean success) {
                        startDownload();
                    }
                });
                return false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Runs the device exchange on a pool thread, because the stop-record calls block. Every UI
     * change is sent to mHandler as a message code.
     */
    private void startDownload() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Message 1003 shows a loading dialog before the device is queried.
                    mHandler.sendEmptyMessage(1003);
                    int result = DeviceHandle.getInstance().getStopRecordCodeSimple();
                    // If the first reply is eventCode1004, the generic loading is hidden (1004),
                    // the stopping-record message is shown (1006), and the code from the blocking
                    // getStopCode call replaces the result.
                    if (result == ProtocolCodes.eventCode1004) {
                        //---提示正在停止录像---//
                        mHandler.sendEmptyMessage(1004);
                        mHandler.sendEmptyMessage(1006);
                        //等待停止录像的结果
                        result = DeviceHandle.getInstance().getStopCode();
                    }
                    // Only eventCode1001 or eventCode1002 lead to enqueueing (1002); any other
                    // code shows the device-busy tip (1005).
                    if (result == ProtocolCodes.eventCode1001 || result == ProtocolCodes.eventCode1002) {
                        mHandler.sendEmptyMessage(1002);
                    } else {
                        mHandler.sendEmptyMessage(1005);
                    }

                    // Sent last on success, and also from the catch below, so a loading dialog is
                    // dismissed even after a failure. The handler takes messages in order, so 1002
                    // or 1005 run before it.
                    mHandler.sendEmptyMessage(1004);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(1004);
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * Handles, on its looper, the message codes posted by startDownload.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Turns on batch mode, sets the is_down_original flag, and enqueues each item from
                // mSelectedResources not marked as downloaded, with both flags true.
                case 1002:
                    hideLoading();
                    if (mAdapter.getSelectedItems() != null) {
                        mAdapter.setBatchMode(true);
                        AppApplication.getInstance().getComponent().putBoolean("is_down_original", true);
                        for (ResourceBean item : mSelectedResources) {
                            if (!item.isHasDownload()) {
                                DownloadManager.getInstance().enqueueResource(item, true, true);
                            }
                        }
                    }
                    break;
                case 1003:
                    getRequestByTag("").showSafely();
                    break;
                case 1004:
                    hideLoading();
                    break;
                case 1005:
                    hideLoading();
                    DialogUtils.showDeviceBusyTip(getActivity(), getContext());
                    break;
                // Same as 1003, but the loading dialog carries the stopping-record text.
                case 1006:
                    getRequestByTag(getContext().getResources().getString(R.string.message_stopping_record)).showSafely();
                    break;
            }
        }
    };

    public AlbumListFragment(Activity activity, Context context, boolean showProgress) {
        super(activity, context, showProgress);
    }

    @Override
    public void initData() {
        // The same layout manager goes to the adapter and the RecyclerView, so the adapter works
        // with the grid the list actually uses.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mAdapter = new AlbumAdapter(getContext(), getActivity(), mRecyclerView, layoutManager, mFilterType, true, this, false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.registerListeners();
        // Filter mode is on only when a track was passed to setData.
        if (mTrack != null) {
            mAdapter.setFilterMode(true);
        } else {
            mAdapter.setFilterMode(false);
        }
        // Clears the check flag on every shared resource so no selection from an earlier screen
        // carries over into this grid.
        for (int i = 0; i < AlbumEditActivity.resourceList.size(); i++) {
            AlbumEditActivity.resourceList.get(i).setCheck(false);
        }
        mAdapter.setData(AlbumEditActivity.resourceList, null);
        // Delete and download start disabled: no click listener and disabled icons until
        // updateButtons or a Wi-Fi event enables them.
        mDeleteButton.setOnClickListener(null);
        mSelectIcon.setImageResource(R.drawable.delecte_disenable);
        mDownloadButton.setOnClickListener(null);
        mDownloadIcon.setImageResource(R.drawable.download_disenable);
    }

    @Override
    public void initView() {
        mTopBar = findTypedView(R.id.top_bar);
        mBackButton = findTypedView(R.id.btn_back);
        mBackIcon = findTypedView(R.id.imgview_back);
        mTitleText = findTypedView(R.id.txt_title);
        mBottomBar = findTypedView(R.id.select_bar);
        mFilterIcon = findTypedView(R.id.imgview_filter);
        mSelectIcon = findTypedView(R.id.imgview_select);
        mSelectedCountText = findTypedView(R.id.txt_selected_count);
        mTipText = findTypedView(R.id.txt_tip);
        mRecyclerView = findTypedView(R.id.recycler_view);
        mDeleteButton = findTypedView(R.id.btn_delete);
        mDownloadButton = findTypedView(R.id.btn_download);
        mDownloadIcon = findTypedView(R.id.imgview_download);
        // The bottom bar is shown only when a track is set. It depends on setData having stored
        // mTrack beforehand.
        if (mTrack == null) {
            mBottomBar.setVisibility(View.GONE);
        } else {
            mBottomBar.setVisibility(View.VISIBLE);
        }
        mBackIcon.setImageResource(R.drawable.left);
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
        mAdapter.registerListeners();
    }

    @Override
    public void initListener() {
        mBackButton.setOnClickListener(this);
        mBottomBar.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mDownloadButton.setOnClickListener(this);
    }

    /**
     * Count from the last hasUndownloaded call, not the current selection size.
     */
    public int getResourceCount() {
        return mSelectedResources.size();
    }

    /**
     * Reports "isRunDown", clears the shared list and finishes the screen with the pop exit
     * animation.
     */
    public void exitEditMode() {
        mEditListener.accept("isRunDown");
        AlbumEditActivity.resourceList.clear();
        finishActivity();
        getActivity().overridePendingTransition(0, R.anim.pop_exit);
    }

    /**
     * Stores the filter, track, types and listener before calling initialize, so the view and data
     * setup read these values.
     */
    public void setData(AlbumFilterBean filter, TrackBean track, int type, int sortType, int group, ObjectListener listener) {
        mEditListener = listener;
        mFilter = filter;
        mTrack = track;
        mFilterType = type;
        mSortType = sortType;
        mGroupType = group;
        initialize();
    }

    /**
     * Delete follows the selection size alone. Download is enabled only when the device is also
     * bound; otherwise it keeps whatever state it had. An empty selection disables both.
     */
    public void updateButtons(boolean isFiltered) {
        try {
            if (isFiltered) {
                mFilterIcon.setImageResource(R.drawable.filtetscreen);
            } else {
                mFilterIcon.setImageResource(R.drawable.nofiltetscreen);
            }
            if (mAdapter.getSelectedItems().size() > 0) {
                mDeleteButton.setOnClickListener(this);
                mSelectIcon.setImageResource(R.drawable.delete_selected);
                if (isDeviceBound()) {
                    mDownloadButton.setOnClickListener(this);
                    mDownloadIcon.setImageResource(R.drawable.download_normal);
                }
            } else {
                mDeleteButton.setOnClickListener(null);
                mSelectIcon.setImageResource(R.drawable.delecte_disenable);
                mDownloadButton.setOnClickListener(null);
                mDownloadIcon.setImageResource(R.drawable.download_disenable);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * "isRunDel" is reported only after a confirmed delete. The shared list is cleared in either
     * case.
     */
    @Override
    public void onEditFinished() {
        if (mEditing) {
            mEditListener.accept("isRunDel");
        }
        AlbumEditActivity.resourceList.clear();
        finishActivity();
        getActivity().overridePendingTransition(0, R.anim.pop_exit);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Leaving after a delete clears the shared list and reports an empty string;
                    // without a delete the screen just finishes.
                    if (mEditing && mEditListener != null) {
                        AlbumEditActivity.resourceList.clear();
                        mEditListener.accept("");
                    }
                    finishActivity();
                    break;
                case R.id.select_bar:
                    mAdapter.toggleSelectAll();
                    break;
                case R.id.btn_delete: {
                    // The prompt uses the single-item text for one selected item and the
                    // count-formatted text otherwise, for example 4 items fills the count into
                    // message_confirm_delete_count.
                    queryByParams("", mAdapter.getSelectedItems().size() == 1 ? getContext().getResources().getString(R.string.message_confirm_delete) : String.format(getContext().getResources().getString(R.string.message_confirm_delete_count), mAdapter.getSelectedItems().size()), getContext().getResources().getString(R.string.btn_cancel), getContext().getResources().getString(R.string.btn_confirm))
                            .setLeftButtonListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int buttonPress, DialogBuilder dialogBuilder) {
                                    dialogBuilder.dismissSafely();
                                }
                            })
                            .setRightButtonListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int buttonPress, DialogBuilder dialogBuilder) {
                                    dialogBuilder.dismissSafely();
                                    // mEditing is set before the presenter call so a later back
                                    // press or onEditFinished reports the deletion.
                                    mEditing = true;
                                    ((AlbumFilterPresenter) presenter).refreshAlbum(mAdapter.getSelectedItems(), mFilter, mFilterType, mSortType, mGroupType, mTrack);
                                }
                            }).showSafely();
                }
                break;
                case R.id.btn_download:
                    //下载文件
                    if (hasUndownloaded()) {
                        boolean isContinue = checkDownloadPrerequisites();
                        if (isContinue) {
                            startDownload();
                        }
                    } else {
                        buildRequest("", getContext().getString(R.string.download_tip_allready_download), getContext().getString(R.string.btn_ok)).showSafely();
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Reconnecting re-enables download whenever something is selected. This path does not call
     * isDeviceBound.
     */
    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        if (mAdapter.getSelectedItems().size() > 0) {
            mDownloadButton.setOnClickListener(this);
            mDownloadIcon.setImageResource(R.drawable.download_normal);
        }
    }

    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        // A disconnect always disables download, whatever the selection.
        mDownloadButton.setOnClickListener(null);
        mDownloadIcon.setImageResource(R.drawable.download_disenable);
    }
}
