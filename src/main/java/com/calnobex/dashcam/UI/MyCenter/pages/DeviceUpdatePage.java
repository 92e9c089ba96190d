/*
 * Drives a firmware-upgrade screen through three states (idle, upgrading, completed) plus a busy
 * flag, and draws the progress, icons and buttons for each. The public show*State and
 * updateProgress methods set state or busy on the calling thread, then change views through
 * runOnUiThread. Button clicks and the back action read state and busy to choose the next
 * presenter call or exit path. A bus event can also switch to the ready view. A self-reposting
 * pollTask sends a device heartbeat on a thread pool every 3 seconds until stop() cancels it and
 * shuts the pool down.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.utils.component.ComponentManager;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.mvp.FirmwareUpdatePresenter2;
import com.calnobex.dashcam.device.request.DeviceMessageHandler;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.functions.Action1;

/**
 * 设备升级页面（状态控制 + 进度展示）
 * <p>
 * 状态：
 * STATE_IDLE      - 检查更新，显示进度条
 * STATE_UPGRADING - 升级中，显示加载图标
 * STATE_COMPLETED - 升级完成
 * <p>
 * 页面主要功能：
 * - 显示升级进度、状态与提示；
 * - 管理设备心跳轮询。
 */
public class DeviceUpdatePage<T extends BasePresenter> extends BaseView<T> {

    /**
     * Every switch below branches on these values. In this class STATE_IDLE comes from the
     * initializer and showIdleState, STATE_UPGRADING only from showFailedState, and
     * STATE_COMPLETED only from showCompletedState.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_UPGRADING = 1;
    private static final int STATE_COMPLETED = 2;

    private int state = STATE_IDLE;

    /**
     * Set true by beginUpgrade and updateProgress, and cleared by showReadyState,
     * showCompletedState, showIdleState and showFailedState. onExitRequested uses it to choose
     * between ignoring back, asking for confirmation, or exiting at once.
     */
    private boolean busy = false;//升级进行中
    private Button primaryButton;
    private Button secondaryButton;
    private LinearLayout progressLayout;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView percentText;
    private ProgressBar progressBar;
    private TextView statusText;

    /**
     * Stored by beginUpgrade and given accept(true) when the page is left after completion. It may
     * stay null, and every use checks for that.
     */
    private ObjectListener resultCallback;

    /**
     * Runs the heartbeat requests off the handler's thread. stop() shuts it down, and pollTask
     * replaces it with a fresh pool if it runs after that.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * The no-argument Handler binds to the looper of the thread that builds the page. pollTask is
     * posted and reposted on it.
     */
    private Handler pollHandler = new Handler();

    public DeviceUpdatePage(Activity baseActivity, Context context, boolean isSkinChangable) {
        super(baseActivity, context, isSkinChangable);
    }

    @Override
    public void initData() {
        // The subscription is handed to addSubscription. On each update-failure event the page
        // switches to the ready view, but only when the app's stored video-resolution value equals
        // ProtocolCodes.resultFailCode.
        addSubscription(RxBus.getDefault().toObservable("rxbus_updateanba_fail", String.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object s) {
                // The check and the view change are posted to the UI thread because they touch
                // views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This code already runs on the UI thread, so the inner runOnUiThread runs
                        // showReadyState at once rather than queueing it.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showReadyState();
                                }
                            });

                        }
                    }
                });
            }
        }));

    }

    @Override
    public void initView() {
        // Sets the title-bar helper first, then caches every view. The show*State methods and
        // onClick dereference these fields, so initView must run before them.
        dialogHelper.setTitle(getContext().getString(R.string.device_update_title));
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.ic_back));

        titleText = (TextView) findTypedView(R.id.title_text);
        percentText = (TextView) findTypedView(R.id.percentage_text);
        progressBar = (ProgressBar) findTypedView(R.id.progress_bar);

        primaryButton = (Button) findTypedView(R.id.primary_button);
        secondaryButton = (Button) findTypedView(R.id.secondary_button);
        statusText = (TextView) findTypedView(R.id.loading_status_text);
        progressLayout = (LinearLayout) findTypedView(R.id.progress_layout);
        statusIcon = (ImageView) findTypedView(R.id.status_icon);

    }


    @Override
    public void stop() {
        super.stop();
        Logger.error("bbbbbbbbbbbbccccccccc", LogTag.commonType);

        // Device listening stops only when the "is_initdevice" flag is false, the app reports
        // playing, and the video-resolution value equals resultFailCode. The poll teardown below
        // runs regardless of this check.
        if (!AppApplication.getInstance().getComponent().getBoolean("is_initdevice") && AppApplication.getInstance().getPlaying()) {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.error("dddddddddeeeeeeeeeee", LogTag.commonType);

                DeviceMessageHandler.getInstance().stopListening();
            }
        }
        // Removing pending posts ends the 3-second loop. Without it the handler would keep firing
        // after stop, and pollTask would rebuild the pool that the next line shuts down.
        pollHandler.removeCallbacks(pollTask);
        executor.shutdown();
    }


    @Override
    public void pause() {
        super.pause();
        // Clears the shared "is_pop_update" flag each time the page pauses.
        ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", false);
    }


    @Override
    public void initListener() {
        // The back icon goes through onExitRequested, so it is ignored or needs confirmation while
        // busy.
        dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitRequested();
            }
        });
        // Both buttons share onClick, which branches on the view id.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    /**
     * Marks the page busy and stores the callback before asking the presenter to verify the local
     * firmware file. Any exception, including a presenter that is not a FirmwareUpdatePresenter2,
     * is logged, and busy stays true.
     */
    public void beginUpgrade(ObjectListener callback) {
        try {
            busy = true;
            resultCallback = callback;
            ((FirmwareUpdatePresenter2) presenter).verifyLocalFile();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Runs when leaving is confirmed. Idle asks the presenter to cancel, upgrading asks it to mark
     * the upload failed, and completed does nothing.
     */
    public void handleStateAction() {
        try {
            switch (state) {
                case STATE_IDLE:
                    if (presenter != null) {
                        ((FirmwareUpdatePresenter2) presenter).cancel();
                    }
                    break;
                case STATE_UPGRADING:
                    if (presenter != null) {
                        ((FirmwareUpdatePresenter2) presenter).markUploadFailed();
                    }
                    break;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public void onExitRequested() {
        try {
            // Busy in STATE_UPGRADING ignores the request entirely. Busy in any other state asks
            // for confirmation. Not busy finishes at once.
            if (busy) {
                switch (state) {
                    case STATE_UPGRADING:
                        break;
                    default:
                        String title = "";
                        String message = getContext().getResources().getString(R.string.msg_cancel_upgrade);
                        String buttonText = getContext().getResources().getString(R.string.btn_exit);
                        String buttonText2 = getContext().getResources().getString(R.string.firmware_progress_title);
                        CommonDialog dialog = queryByParams(title, message, buttonText2, buttonText);

                        // Confirming dismisses the dialog, runs handleStateAction for the current
                        // state, then finishes. Cancelling only dismisses, so the page stays as it
                        // was.
                        dialog.setConfirmListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int which, DialogBuilder orterDialog) {
                                orterDialog.dismiss();
                                handleStateAction();
                                finishActivity();
                            }
                        });
                        dialog.setCancelListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int which, DialogBuilder orterDialog) {
                                orterDialog.dismiss();
                            }
                        });
                        dialog.showSafely();


                        break;
                }
            } else {
                // Only the completed state reports success; leaving from idle or after a failure
                // finishes without calling back.
                if (state == STATE_COMPLETED && resultCallback != null) {
                    resultCallback.accept(true);
                }
                finishActivity();

            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Shows the waiting-for-restart title and starts the presenter's status polling, leaving state
     * and busy unchanged.
     */
    public void showWaitingState() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText.setText(getContext().getString(R.string.msg_waiting_restart));
                }
            });
            ((FirmwareUpdatePresenter2) presenter).startStatusPolling();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Clears busy and restores the primary button and back icon. Idle then shows the need-update
     * text and bar drawable, upgrading shows the failure text and fault icon, and completed gets
     * only the shared changes. Each branch also sends its own analytics event.
     */
    public void showReadyState() {
        try {
            busy = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    primaryButton.setVisibility(View.VISIBLE);
                    dialogHelper.setLeftVisibility(View.VISIBLE);

                    switch (state) {
                        case STATE_IDLE:
                            titleText.setText(getContext().getString(R.string.msg_need_update));
                            progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_updata));
                            Analytics.trackUpdateRequired();
                            break;
                        case STATE_UPGRADING:
                            titleText.setText(getContext().getString(R.string.msg_upgrade_failed));
                            statusIcon.setImageResource(R.drawable.bg_upgrade_fault);
                            Analytics.trackUpgradeFailed();
                            break;
                    }
                }
            });

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Unlike the other state methods, state is set inside the UI runnable rather than before it is
     * posted.
     */
    public void showCompletedState() {
        try {
            busy = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    state = STATE_COMPLETED;
                    titleText.setText(getContext().getString(R.string.msg_upgrade_complete));
                    statusIcon.setImageResource(R.drawable.bg_upgrade_sucess);
                    dialogHelper.setLeftVisibility(View.GONE);
                    primaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setText(getContext().getString(R.string.btn_complete));
                    statusText.setText(getContext().getString(R.string.msg_do_not_remove));
                    // Resets the "is_auto_disconnect_devicewifi" flag and cancels all downloads
                    // once completion is shown.
                    AppApplication.getInstance().getComponent().putBoolean("is_auto_disconnect_devicewifi", false);
                    DownloadManager.getInstance().cancelAllDownloads();
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Returns to the checking view. The primary button and status icon are hidden, and the
     * progress area is shown with the normal bar drawable.
     */
    public void showIdleState() {
        try {
            busy = false;
            state = STATE_IDLE;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    primaryButton.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    titleText.setText(getContext().getString(R.string.msg_check_update));
                    progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progressbar_mybg));
                    statusText.setText(getContext().getString(R.string.msg_please_wait));
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sets busy on every call, even in STATE_COMPLETED, where only busy and the button hiding
     * change. In idle, 45 gives the text "45%" and progress 45. The upgrading branch ignores the
     * number and swaps the bar for the loading icon, with back hidden.
     */
    public void updateProgress(int percentage) {
        try {
            busy = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // Hides the secondary button that showFailedState reveals once progress
                    // arrives again.
                    if (secondaryButton.getVisibility() == View.VISIBLE) {
                        secondaryButton.setVisibility(View.GONE);
                    }
                    switch (state) {
                        case STATE_IDLE:

                            if (progressLayout.getVisibility() == View.GONE) {
                                progressLayout.setVisibility(View.VISIBLE);
                            }
                            percentText.setText(percentage + "%");
                            progressBar.setProgress(percentage);

                            break;
                        case STATE_UPGRADING:
                            dialogHelper.setLeftVisibility(View.GONE);
                            statusIcon.setImageResource(R.drawable.ic_blue_loader);
                            statusIcon.setVisibility(View.VISIBLE);
                            percentText.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);

                            break;
                    }
                }
            });

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sets STATE_UPGRADING, so a later showReadyState shows the failure text. The view then shows
     * the cannot-update message, zero progress, a hidden primary button and the secondary button.
     */
    public void showFailedState() {
        try {
            busy = false;
            state = STATE_UPGRADING;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();

                    primaryButton.setVisibility(View.GONE);
                    titleText.setText(getContext().getString(R.string.msg_can_not_update));
                    statusIcon.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    percentText.setText("");
                    progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bar_updata));
                    progressBar.setProgress(0);
                    statusText.setText(getContext().getString(R.string.msg_please_check_net));
                    secondaryButton.setVisibility(View.VISIBLE);


                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {


                case R.id.primary_button:
                    switch (state) {
                        // Idle: shows loading and verifies the local file again, the same
                        // presenter call that beginUpgrade makes.
                        case STATE_IDLE:
                            getTaskHelper().showSafely();
                            ((FirmwareUpdatePresenter2) presenter).verifyLocalFile();
                            break;
                        // Upgrading: shows loading and resets the view through showFailedState,
                        // which keeps STATE_UPGRADING. It then asks the presenter to verify and
                        // upload again.
                        case STATE_UPGRADING:

                            getTaskHelper().showSafely();
                            showFailedState();
                            ((FirmwareUpdatePresenter2) presenter).verifyAndUpload();
                            break;
                        // Completed: reports success and finishes the activity directly with
                        // getActivity().finish().
                        case STATE_COMPLETED:
                            if (resultCallback != null) {
                                resultCallback.accept(true);
                            }
                            getActivity().finish();
                            break;
                    }
                    break;
                case R.id.secondary_button:

                    // When the app is not playing and the video-resolution value equals
                    // resultFailCode, device listening starts and the heartbeat loop restarts.
                    // removeCallbacks first ensures only one pollTask chain is pending.
                    if (!AppApplication.getInstance().getPlaying() && AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                        DeviceMessageHandler.getInstance().startListening();
                        pollHandler.removeCallbacks(pollTask);
                        pollHandler.post(pollTask);
                    }

                    // Then, in every case, clears the auto-disconnect flag, shows loading and
                    // retries the upload.
                    AppApplication.getInstance().getComponent().putBoolean("is_auto_disconnect_devicewifi", false);
                    getTaskHelper().showSafely();
                    ((FirmwareUpdatePresenter2) presenter).verifyAndUpload();

                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // 设备心跳轮询，每3秒一次
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {

                // If stop() shut the pool down, a new ten-thread pool replaces it, so a restarted
                // loop can still send heartbeats.
                if (executor.isShutdown()) {
                    executor = Executors.newFixedThreadPool(10);
                }
                // The heartbeat, given 2000 as its timeout, runs on a pool thread so the handler's
                // thread is never blocked by it.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceRequest.getDeviceHeartWithTimeout(2000);
                    }
                });
                // Reposts itself 3000 ms later, since postDelayed takes milliseconds. The loop
                // continues until removeCallbacks is called.
                pollHandler.postDelayed(pollTask, 3000);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    };

}
