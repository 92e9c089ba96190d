/*
 * Drives the live-play screen of a connected dashcam. Device requests run on the ThreadPoolManager
 * pool, and their results are passed back to the DevicePlayView through runOnUiThread.
 * connectDevice starts or checks playback and then calls loadDeviceState to sync the screen
 * layout, rear-camera state or selected video tab. toggleScreen, loadDeviceName and the two
 * snapshot methods each send one request. Each device step picks between two request sets, the
 * AnBa set-info calls or the screen-display and name calls, by comparing the application's video
 * resolution with ProtocolCodes.resultFailCode.
 */
package com.calnobex.dashcam.mvp.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.android.commonbase.utils.widget.dialog.LoadingDialog;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSetInfo;
import com.calnobex.dashcam.Bean.Device.DeviceNameInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceScreenDisplayStatusBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DevicePlayView;
import com.calnobex.dashcam.UI.Device.Impl.DeviceSettingsView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.device.request.DeviceRequestSender;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.ui.provider.SnapshotProvider;

/**
 * The type parameter only fixes the constructor's argument, which must also be a DevicePlayView.
 */
public class DevicePlayPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The same object as the inherited view, held under its DevicePlayView type for the
     * play-specific callbacks.
     */
    private DevicePlayView deviceView;
    /**
     * Built from the view's context and read only through getResource.
     */
    private SnapshotProvider resourceStore;
    /**
     * Owns the loading dialog that connectDevice shows and dismisses.
     */
    private DialogManager progressHelper;

    public DevicePlayPresenter(T view) {
        super(view);
        // Throws ClassCastException at construction when the view is not a DevicePlayView.
        deviceView = (DevicePlayView) view;

        resourceStore = new SnapshotProvider(view.getContext());
        progressHelper = new DialogManager(view.getContext());
    }

    @Override
    public void onStop() {
        // After the base stop handling, the device name is loaded again so the view shows the
        // current name.
        super.onStop();

        // 自定义app名字的，使用自定义的名字
        loadDeviceName();
    }

    /**
     * The connected flag chooses the path: without it playback is started through handlePlay
     * behind a loading dialog, with it playCheck decides whether to start playback and the name is
     * reloaded; both paths end in loadDeviceState.
     */
    public void connectDevice() {
        // This try only covers handing the task to the pool; an exception thrown inside run is not
        // caught by it.
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Read from the application component on the pool thread, once per call.
                    boolean connected = AppApplication.getInstance().getComponent().getBoolean("is_real_connect_success");
                    if (!connected) {
                        deviceView.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is shown on the UI thread while handlePlay runs on
                                // the pool thread.
                                LoadingDialog dialog = progressHelper.getLoadingDialog();
                                dialog.clearBackground();
                                dialog.showSafely();
                            }
                        });

                        // handlePlay returns a code straight away and can also report a state
                        // later through the listener, which starts playback, resets the video path
                        // and dismisses the dialog.
                        final int playResult = DeviceHandle.getInstance().handlePlay(view.getActivity(), view.getContext(),
                                DeviceHandle.MODE_FINISH_ON_DONE, new DeviceHandle.PlayResultListener() {
                                    @Override
                                    public void onResult(int state) {
                                        deviceView.startPlayback(state);
                                        deviceView.resetVideoPath();
                                        progressHelper.dismissLoading();
                                    }
                                });

                        // Codes 101 to 104 start playback; any other code goes to
                        // onRecordStateChanged. The dialog is dismissed on both branches.
                        if (playResult != 101
                                && playResult != 102
                                && playResult != 103
                                && playResult != 104) {
                            deviceView.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceView.onRecordStateChanged(playResult);
                                    progressHelper.dismissLoading();
                                }
                            });
                        } else {
                            deviceView.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceView.startPlayback(playResult);
                                    progressHelper.dismissLoading();
                                }
                            });
                        }

                    } else {
                        // When already connected, only codes 101 to 104 cause anything; any other
                        // playCheck result leaves the view as it is.
                        final int playResult = DeviceHandle.getInstance().playCheck(view.getActivity(), view.getContext());

                        if (playResult == 101
                                || playResult == 102
                                || playResult == 103
                                || playResult == 104) {
                            deviceView.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceView.startPlayback(playResult);
                                }
                            });
                        }

                        // Runs on the pool thread here, so a name read from storage reaches
                        // showMessage from that thread.
                        loadDeviceName();
                    }

                    // Reached on both branches, after the play request has returned.
                    loadDeviceState();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Does nothing unless the device is a live-view device. On the AnBa path it syncs the screen
     * layout and the rear camera; otherwise it selects the video tab. Any exception on the pool
     * thread is only logged.
     */
    public void loadDeviceState() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // 从设备获取屏幕显示参数
                    if (DeviceHandle.getInstance().isLiveViewDevice()) {
                        // 查询值
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            // A usable answer replaces the stored set info; an answer that is null
                            // or has no data falls back to the last info stored in the
                            // application.
                            AnBaDeviceSetInfo info = DeviceRequest.getAnBaSetInfo();
                            final AnBaDeviceSetInfo setInfo;

                            if (info != null && info.getData() != null) {
                                AppApplication.getInstance().setDeviceSetInfo(info);
                                setInfo = info;
                            } else {
                                setInfo = AppApplication.getInstance().getDeviceSetInfo();
                            }

                            // 获取View同步当前值
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each part is applied only when present, and the screen index
                                    // is passed as already confirmed.
                                    if (setInfo.getData().getScreen() != null) {
                                        deviceView.setScreenType(setInfo.getData().getScreen().getIndex(), true);
                                    }
                                    if (setInfo.getData().getNear() != null) {
                                        // The near index primaryMode turns the rear camera off and
                                        // secondaryMode turns it on; any other index leaves it
                                        // unchanged.
                                        int index = setInfo.getData().getNear().getIndex();
                                        if (index == DeviceSettingsView.primaryMode) {
                                            deviceView.setRearCameraEnabled(false);
                                        } else if (index == DeviceSettingsView.secondaryMode) {
                                            deviceView.setRearCameraEnabled(true);
                                        }
                                    }
                                }
                            });

                        } else {   // 查询值
                            // The reported sensor-review value is saved as the current play path.
                            // When the query fails, the last saved path is used instead.
                            DeviceScreenDisplayStatusBean bean = DeviceRequest.getScreenDisplay();
                            String currentPlayReviewPath = "";

                            if (bean != null && bean.getLIST() != null) {
                                currentPlayReviewPath = bean.getLIST().getSensorReview();
                                AppApplication.getInstance().setCurrentPlayPath(currentPlayReviewPath);
                            } else {
                                // 查询失败
                                currentPlayReviewPath = AppApplication.getInstance().getCurrentPlayPath();
                            }

                            final String resultPath = currentPlayReviewPath;
                            String displayLabel = currentPlayReviewPath;
                            // Values valueZero, valueOne and valueTwo get localized labels, and
                            // any other value is shown as it is. For example valueTwo gives the
                            // path valueTwo with the text of R.string.txt_parking_videos.
                            if (currentPlayReviewPath.equals(ProtocolCodes.valueZero)) {
                                displayLabel = deviceView.getContext().getResources().getString(R.string.txt_auto);
                            } else if (currentPlayReviewPath.equals(ProtocolCodes.valueOne)) {
                                displayLabel = deviceView.getContext().getResources().getString(R.string.txt_unlocked_videos);
                            } else if (currentPlayReviewPath.equals(ProtocolCodes.valueTwo)) {
                                displayLabel = deviceView.getContext().getResources().getString(R.string.txt_parking_videos);
                            }

                            // 获取View同步当前值
                            final String finalDisplayLabel = displayLabel;
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The tab gets the raw path for selection and the label for
                                    // display.
                                    deviceView.setSelectedTab(resultPath, finalDisplayLabel);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * Returns whatever snapshot the SnapshotProvider holds at the time of the call.
     */
    public ResourceBean getResource() {
        return resourceStore.getSnapshot();
    }

    /**
     * Shows the "setting" dialog on the calling thread, then sends the new screen value on the
     * pool. setScreenType gets the requested screen and whether the device accepted it, and is
     * called from the pool thread.
     */
    public void toggleScreen(final int screen) {
        try {
            deviceView.createLoadingDialog(deviceView.getContext().getResources().getString(R.string.txt_setting))
                    .showSafely();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The AnBa devices use setScreen and the others use
                        // setDeviceScreenDisplay. Both return whether the setting succeeded.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            boolean result = DeviceRequestSet.setScreen(screen);
                            deviceView.setScreenType(screen, result);
                        } else {
                            boolean result = DeviceRequestSet.setDeviceScreenDisplay(screen);
                            deviceView.setScreenType(screen, result);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A name stored in AppDataManager is shown at once on the calling thread. Only an empty stored
     * name triggers a device query on the pool.
     */
    public void loadDeviceName() {
        String name = AppDataManager.getInstance(view.getContext()).getDeviceName();

        // The device's name is shown through showMessage once it has been fetched on the UI
        // thread.
        if (name.isEmpty()) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            AnBaDeviceSetInfo info = DeviceRequest.getAnBaSetInfo();
                            if (info != null && info.getData() != null) {
                                // A response without a nickname returns early and shows nothing. A
                                // failed or empty response also shows nothing.
                                if (info.getData().getNickname() == null) {
                                    return;
                                }

                                final String name = info.getData().getNickname();
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceView.showMessage(name);
                                    }
                                });
                            }
                        } else {
                            DeviceNameInfoBean infoBean = DeviceRequest.getDeviceName();
                            if (infoBean != null && infoBean.getLIST() != null) {
                                // The same rule holds on this path: a null device name shows
                                // nothing.
                                if (infoBean.getLIST().getDeviceName() == null) {
                                    return;
                                }

                                final String name = infoBean.getLIST().getDeviceName();

                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceView.showMessage(name);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });
        } else {
            // The stored name wins over the device's, so the device is not asked.
            deviceView.showMessage(name);
        }
    }

    /**
     * Sends one photo-snapshot request on the pool and hands its integer result to the view on the
     * UI thread.
     */
    public void takeSnapshotPhoto() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int result = DeviceRequestSender.sendSnapshotPhoto();

                deviceView.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceView.onSnapshotPhotoResult(result);
                    }
                });
            }
        });
    }


    /**
     * Does the same for a video snapshot and reports the result through onSnapshotVideoResult.
     */
    public void takeSnapshotVideo() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int result = DeviceRequestSender.sendSnapshotVideo();

                deviceView.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceView.onSnapshotVideoResult(result);
                    }
                });
            }
        });
    }

}
