/*
 * Runs the app's session with a Wi-Fi dashcam. It works out which request family the device
 * answers to, checks the heartbeat, TF card and firmware before live playback, turns each outcome
 * into a numeric code with a matching dialog, and starts or stops recording. handlePlay calls
 * checkPlayState, runs initDevice on the first success, starts the periodic tasks, then passes the
 * code to handlePlayResult. The video-resolution value set by detectDeviceType chooses between the
 * AnBa requests and the LIST-based requests. The model checks read the firmware record that
 * initDevice stores. A Handler schedules the repeating runnables, and a thread pool performs the
 * blocking device requests.
 */
package com.calnobex.dashcam.device.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceRecordBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSetInfo;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceGpsStatus;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceResponeInfo;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceTFStatusBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceTFStorageCountBean;
import com.calnobex.dashcam.Bean.Device.DeviceLiveViewUrlBean;
import com.calnobex.dashcam.Bean.Device.DeviceNameInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceStatusBean;
import com.calnobex.dashcam.Bean.Device.DeviceSwitchInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceWifiInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateDialogActivity;
import com.calnobex.dashcam.config.CommandUrls;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.popup.CheckResolutionDialog;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.WifiHelper;

import common.net.constants.NetUrls;

import java.util.List;

/**
 * Single shared instance obtained through getInstance; its fields hold the state the scheduled
 * runnables and the play checks share, so a second instance would run its own independent timers.
 */
public class DeviceHandle {
    /**
     * Created lazily by getInstance without locking, so the first call decides which thread
     * constructs the Handler below.
     */
    private static DeviceHandle instance;
    /**
     * new Handler() binds to the Looper of the thread running the constructor, so every post and
     * removeCallbacks in this class runs on that thread's queue; creating the instance on a thread
     * without a Looper throws.
     */
    private Handler        handler = new Handler();
    /**
     * Success code (101 to 104) saved by checkPlayState before it may be replaced by an update or
     * version code; the 1010 dialog hands this saved value back to the listener on dismiss.
     */
    private int            playResultCode;
    /**
     * Guards startDeviceTasks so the heartbeat and monitor runnables are posted once per start;
     * stopDeviceTasks resets it so a later start can post them again.
     */
    private boolean        initStarted;
    /**
     * Counter for snapshotTimerTask, reset to 0 by both start and stop; each tick adds one before
     * it is broadcast, so listeners see 1, 2, 3 and so on.
     */
    private int            snapshotSeconds;
    /**
     * Volatile because stopRecordWait writes it on the caller's thread while recordStartTask reads
     * it on a pool thread; it decides whether the wait loop reposts itself.
     */
    private volatile boolean recordWaiting;

    /**
     * Cancels every repeating task this class schedules; any exception is logged rather than
     * rethrown, so callers on lifecycle paths never see a failure.
     */
    public void stopDeviceTasks() {
        try {
            // Removing the pending callback ends the heartbeat loop, because syncCheckTask only
            // keeps going by reposting itself.
            handler.removeCallbacks(syncCheckTask);
            handler.removeCallbacks(deviceMonitorTask);
            this.stopRecordWait();
            // Cleared so that the next startDeviceTasks call passes its guard and posts the tasks
            // again.
            initStarted = false;
            this.stopSnapshotTimer();
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }
    
    /**
     * Starts the heartbeat loop and the message listener, but only once the device has been
     * initialised (is_initdevice set) and only if they are not already running.
     */
    public void startDeviceTasks() {
        // Synchronized so two callers cannot both see initStarted false and post a second copy of
        // each runnable.
        synchronized (this) {
            try {
                // The is_initdevice preference is set by handlePlay just before it calls this
                // method; without it this method does nothing.
                if (AppApplication.getInstance().getComponent().getBoolean("is_initdevice") && !initStarted) {
                    initStarted = true;
                    // Removing before posting keeps at most one pending copy of each runnable, so
                    // the 3 s heartbeat chain cannot double up.
                    handler.removeCallbacks(syncCheckTask);
                    handler.post(syncCheckTask);
                    handler.removeCallbacks(deviceMonitorTask);
                    handler.post(deviceMonitorTask);
                }
            } catch (Exception exception) {
                ExceptionLogger.logException(exception);
            }
        }       
    }

    /**
     * Begins a delayed recording restart: recordStartTask polls every 3 s and only starts
     * recording once 60 s have passed since the timestamp stored here.
     */
    public void startRecordWait() {
        // The timestamp is reset to now on every call, so calling again restarts the full 60 s
        // wait.
        AppApplication.getInstance().setVpnDialogTime(System.currentTimeMillis());
        handler.removeCallbacks(this.recordStartTask);
        // Set before posting so the first run of recordStartTask already sees the loop as active
        // and can reschedule itself.
        recordWaiting = true;
        handler.post(this.recordStartTask);
    }

    /**
     * Ends the record-wait loop. It takes the same lock that recordStartTask holds while deciding
     * to repost, so once this returns no new repost can slip in after the removal.
     */
    public void stopRecordWait() {
        synchronized (this) {
            recordWaiting = false;
            handler.removeCallbacks(this.recordStartTask);
        }
    }

    /**
     * Starts the per-second snapshot counter; the first tick runs as soon as the Handler gets to
     * it, and later ticks are posted 1 s apart until the limit in snapshotTimerTask is reached.
     */
    public void startSnapshotTimer() {
        // Resetting here means each snapshot counts from 1 again, even if stopSnapshotTimer was
        // not called after the previous one.
        snapshotSeconds = 0;
        handler.post(this.snapshotTimerTask);
    }

    /**
     * Cancels the counter; resetting it also means a tick already dequeued will broadcast 1 rather
     * than continue the old count.
     */
    public void stopSnapshotTimer() {
        snapshotSeconds = 0;
        handler.removeCallbacks(this.snapshotTimerTask);
    }

    /**
     * Fast variant of the play check that reuses the file count and record mode cached by the last
     * checkPlayState instead of repeating the TF card and firmware checks.
     */
    public int playCheck(Activity activity, Context context) {
        return runQuickPlayCheck(activity, context);
    }
    
    /**
     * Stops recording unconditionally: eventCode1001 when the device accepts the close request,
     * eventCode1003 when it refuses, and 0 if an exception is thrown.
     */
    public int getStopCode() {
        int code = 0;
        try {
            // A successful close also sets is_stop_record_before, which startRecord clears again
            // once recording is confirmed on.
            if (DeviceRequestSet.setRecordClose()) {
                code = ProtocolCodes.eventCode1001;
                AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", true);
            } else {
                code = ProtocolCodes.eventCode1003;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return code;
    }
    
    /* 返回录制状态 */
    public int getStopRecordCode() {
        // Stays 0 when checkRecordState returns -1 (missing lists or an exception), because none
        // of the branches below match that value.
        int code = 0;
        try {
            // checkRecordState returns 101 for recording, 102 for already stopped and 103 when the
            // status could not be fetched; only 101 leads to a close request.
            int result = getInstance().checkRecordState();
            // Example: device recording and close accepted gives eventCode1001; recording but
            // close refused gives eventCode1003.
            if (result == 101) {
                if (DeviceRequestSet.setRecordClose()) {
                    code = ProtocolCodes.eventCode1001;
                    AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", true);
                } else {
                    code = ProtocolCodes.eventCode1003;
                }
            } else if (result == 102) {
                code = ProtocolCodes.eventCode1002;
                AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", true);
            } else if (result == 103) {
                code = ProtocolCodes.eventCode1003;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return code;
    }
    
    /**
     * Boolean form of getStopRecordCode: true when recording was stopped here or was already
     * stopped, false when the close failed, the status fetch failed (103), or the state is unknown
     * (-1).
     */
    public boolean canStopRecord() {
        boolean canStop = false;
        try {
            // Like getStopRecordCode, this issues the close request only when the device reports
            // it is recording.
            int result = getInstance().checkRecordState();
            if (result == 101) {
                if (DeviceRequestSet.setRecordClose()) {
                    canStop = true;
                    AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", true);
                } else {
                    canStop = false;
                }
            } else if (result == 102) {
                canStop = true;
            } else {
                canStop = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return canStop;
    }
    
    /**
     * Reports the recording state without sending a close request: a recording device gives
     * eventCode1004 instead of being stopped, so the caller decides whether to stop it.
     */
    public int getStopRecordCodeSimple() {
        int code = 0;
        try {
            int result = getInstance().checkRecordState();
            if (result == 101) {
                // Unlike the other stop helpers, no device request or preference change happens in
                // this branch.
                code = ProtocolCodes.eventCode1004;
            } else if (result == 102) {
                code = ProtocolCodes.eventCode1002;
                AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", true);
            } else if (result == 103) {
                code = ProtocolCodes.eventCode1003;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return code;
    }

    /**
     * Pushes the app's speed-unit preference (is_km) to the device; checkPlayState calls it after
     * every successful play check.
     */
    public void applyKmMode() {
        try {
            if (AppApplication.getInstance().getComponent().getBoolean("is_km")) {
                DeviceRequestSet.setSpeedUnitKm();
            } else {
                DeviceRequestSet.setSpeedUnitMile();
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Fetches the live-view stream address in the background. Nothing happens unless the stored
     * model is a live-view model and detection chose the resultOkCode (LIST-based) platform.
     */
    public void playLiveView(final UpdateDialogActivity.CloseListener closeListener) {
        // Both conditions read stored state only, so no request is sent for models or platforms
        // that lack this endpoint.
        if (!isLiveViewDevice() || AppApplication.getInstance().getVideoResolution() != ProtocolCodes.resultOkCode) {
            return;
        }
        // The request blocks, so it runs on the pool; the close listener is therefore called on a
        // pool thread, not the UI thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceLiveViewUrlBean bean = DeviceRequest.getLiveViewUrl();
                    // An empty or missing link leaves the stored address and camera type
                    // unchanged, and the close listener is not called.
                    if ((bean == null) || (bean.getLIST() == null) || TextUtils.isEmpty(bean.getLIST().getMovieLiveViewLink())) {
                        return;
                    }
                    // The fetched link is kept in the shared static ProtocolCodes.emptyValue,
                    // where other code can read the current stream address.
                    ProtocolCodes.emptyValue = bean.getLIST().getMovieLiveViewLink();
                    Logger.debug("play url:" + ProtocolCodes.emptyValue, LogTag.deviceType);
                    if (closeListener != null) {
                        closeListener.onDismiss();
                    }
                    // The camera type is chosen by whether the device returned exactly
                    // NetUrls.LIVE_VIEW_URL: an equal string selects defaultLevel, any other link
                    // selects idleState.
                    if (ProtocolCodes.emptyValue.equals(NetUrls.LIVE_VIEW_URL)) {
                        AppApplication.getInstance().setCameraType(ProtocolCodes.defaultLevel);
                    } else {
                        AppApplication.getInstance().setCameraType(ProtocolCodes.idleState);
                    }
                } catch (Exception exception) {
                    ExceptionLogger.logException(exception);
                }
            }
        });
    }

    /**
     * Entry point for starting playback: runs checkPlayState, sets up the device on the first
     * successful connect, starts the background tasks, then shows whatever dialog the result calls
     * for. Returns the raw code from checkPlayState.
     */
    public int handlePlay(final Activity activity, final Context context, final int mode, final PlayResultListener listener) {
        // Runs before the try block, so an exception escaping checkPlayState reaches the caller;
        // checkPlayState itself catches its own errors and returns 0 in that case.
        int result = checkPlayState(activity, context);
        try {
            // 101 to 104 are the codes checkPlayState gives when the card and file checks passed
            // (or the card is absent), before any update or version code replaced them; any other
            // code skips device setup.
            if (result == 101 || result == 102 || result == 103 || result == 104) {
                AppApplication.getInstance().getComponent().putBoolean("is_real_connect_success", true);
                // initDevice runs only on the first successful connect; later successes skip the
                // clock, unit and Wi-Fi setup it performs.
                if (!AppApplication.getInstance().getComponent().getBoolean("is_initdevice")) {
                    initDevice(context);
                }
                // Must be set before startDeviceTasks, whose guard refuses to post anything while
                // is_initdevice is false.
                AppApplication.getInstance().getComponent().putBoolean("is_initdevice", true);
                startDeviceTasks();
            }
            // Called for every result, including success codes that have no case below, so callers
            // get the dialogs without handling codes themselves.
            this.handlePlayResult(activity, context, result, mode, listener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }
    
    /**
     * Maps a play-check code to a dialog. mode MODE_FINISH_ON_DONE closes the activity when the
     * dialog is dismissed; MODE_NORMAL leaves it open. Codes without a case, such as 101, 103 and
     * 104, show nothing.
     */
    public void handlePlayResult(final Activity activity, final Context context, int result, final int mode, final PlayResultListener listener) {
        switch (result) {
        case 102: {// 卡拔出
            try {
                // The removed-card dialog appears only in normal mode; in finish-on-done mode this
                // code shows nothing and leaves the activity open.
                if (mode == MODE_NORMAL) {
                    DialogUtils.showTfRemovedDialog(activity, context, new DialogUtils.DeviceActionCallback() {
                        @Override
                        public void onClose() {
                        }
                        
                        @Override
                        public void onConfirm(boolean delete) {
                        }
                    });
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        // Three failure codes from checkPlayState share one device-error dialog: a failed
        // heartbeat or missing GPS status (1002), an unreadable TF status (1003), and missing
        // storage information (1008).
        case 1002:
        case 1003:
        case 1008: {
            try {
                DialogUtils.showDeviceErrorDialog(activity, context, new DialogUtils.DeviceActionCallback() {
                    
                    @Override
                    public void onClose() {
                        if (mode == MODE_FINISH_ON_DONE) {
                            activity.finish();
                        }
                    }
                    
                    @Override
                    public void onConfirm(boolean delete) {
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        // 1004 comes from the TF status values checkPlayState treats as needing a format; the
        // dialog offers to start formatting.
        case 1004: {
            try {
                // 格式化
                String hint1 = context.getResources().getString(R.string.alert_main_format_input_front);
                // Which prompt text is shown depends on DialogUtils.useAlternateFormatText for
                // this activity; otherwise the default format prompt is used.
                if (DialogUtils.useAlternateFormatText(activity)) {
                    hint1 = context.getResources().getString(R.string.alert_main_format_input_super1_anba);
                }
                DialogUtils.showFormatDialog(activity, context, true, "", hint1, new DialogUtils.DeviceActionCallback() {
                    @Override
                    public void onClose() {
                        if (mode == MODE_FINISH_ON_DONE) {
                            activity.finish();
                        }
                    }
                    
                    @Override
                    public void onConfirm(final boolean delete) {
                        // In finish-on-done mode the format run gets a callback that finishes the
                        // activity when formatting closes; in normal mode no callback is passed
                        // and the screen stays open.
                        if (mode == MODE_FINISH_ON_DONE) {
                            DialogUtils.startFormat(activity, context, new DialogUtils.DeviceActionCallback() {
                                
                                @Override
                                public void onClose() {
                                    activity.finish();
                                }
                                
                                @Override
                                public void onConfirm(boolean flag) {
                                }
                            });
                        } else {
                            DialogUtils.startFormat(activity, context,  null);
                        }
                        
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        case 1005: {// tf卡错误、重启
            try {
                DialogUtils.showTfErrorDialog(activity, context, new DialogUtils.DeviceActionCallback() {
                    @Override
                    public void onClose() {
                        if (mode == MODE_FINISH_ON_DONE) {
                            activity.finish();
                        }
                    }
                    
                    @Override
                    public void onConfirm(boolean delete) {
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        // Optional firmware update (1010). Dismissing the dialog reports the success code saved in
        // playResultCode, so the caller can go on with playback as if no update had been offered.
        case 1010: {
            try {
                UpdateDialogActivity.start(context, false, new UpdateDialogActivity.CloseListener() {
                    @Override
                    public void onDismiss() {
                        // A null listener means the dismissal is simply ignored; the saved success
                        // code is then not passed on.
                        if (listener != null) {
                            listener.onResult(playResultCode);
                        }
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        // Forced update (1011). The listener is never called, so playback does not continue; in
        // finish-on-done mode the activity closes on dismiss.
        case 1011: {
            try {
                UpdateDialogActivity.start(context, false, new UpdateDialogActivity.CloseListener() {
                    @Override
                    public void onDismiss() {
                        if (mode == MODE_FINISH_ON_DONE) {
                            activity.finish();
                        }
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        // 1006 and 1007 come from the relation check in checkPlayState (app too old and firmware
        // too old); both use CheckResolutionDialog with the code passed through.
        case 1006: {
            try {
                // The dialog is built and shown directly here, so the work is moved onto the
                // activity's UI thread, because handlePlay may be called from a background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasActivity = false;
                        if (mode == MODE_FINISH_ON_DONE) {
                            hasActivity = true;
                        }
                        // hasActivity is true only in finish-on-done mode, which lets the dialog
                        // know whether it owns the screen it was opened from.
                        CheckResolutionDialog dialog = new CheckResolutionDialog(context, 1006, hasActivity);
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        case 1007: {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasActivity = false;
                        if (mode == MODE_FINISH_ON_DONE) {
                            hasActivity = true;
                        }
                        CheckResolutionDialog dialog = new CheckResolutionDialog(context, 1007, hasActivity);
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        // 1009 is the unsupported-card result: card size outside the accepted range, size text
        // without a "G", or the initial value when the heartbeat path never changes it.
        case 1009: {
            try {
                DialogUtils.showTfUnsupportedDialog(activity, context, new DialogUtils.DeviceActionCallback() {
                    @Override
                    public void onClose() {
                        if (mode == MODE_FINISH_ON_DONE) {
                            activity.finish();
                        }
                    }
                    
                    @Override
                    public void onConfirm(boolean delete) {
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        // 1012 marks the slow-card TF status that checkPlayState maps here.
        case 1012: {
            try {
                DialogUtils.showTfSlowDialog(activity, context, new DialogUtils.DeviceActionCallback() {
                    @Override
                    public void onClose() {
                        if (mode == MODE_FINISH_ON_DONE) {
                            activity.finish();
                        }
                    }
                    
                    @Override
                    public void onConfirm(boolean delete) {
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            break;
        }
        }
    }

    /**
     * Asks the device for its configuration text and sets the app's video-resolution value, which
     * the rest of this class uses to choose the platform. Returns true when one of the recognised
     * formats matched.
     */
    public boolean detectDeviceType() {
        boolean result = false;
        String url = CommandUrls.DEVICE_TYPE_URL;
        
        try {
            // A null reply (no answer within the fallback request) goes to the else branch and
            // returns false without changing the stored resolution.
            String themeCfg = DeviceRequest.httpGetWithFallback(url, 3000);
            // "LEDSTD" is matched case-sensitively; the other markers are compared after
            // lower-casing both sides. Any one marker lets the text through to the finer checks.
            if (themeCfg != null && (themeCfg.contains("LEDSTD") || themeCfg.toLowerCase().contains("Ambarella".toLowerCase()) || themeCfg.toLowerCase().contains("VA-VD009".toLowerCase()) || themeCfg.toLowerCase().contains("FFE019".toLowerCase()) || themeCfg.toLowerCase().contains("FFE009".toLowerCase()))) {
                try {
                    // Takes the 7 characters that end one before the last character, so a reply
                    // ending "</LIST>\n" yields "</LIST>". A reply shorter than 8 characters
                    // throws here, is logged, and falls through to the next checks.
                    String end = themeCfg.substring(themeCfg.length() - 7 - 1, themeCfg.length() - 1);
                    // A LIST-terminated reply selects resultOkCode, the platform that the
                    // LIST-based requests (getWifiInfo, getSwitchInfo, getDeviceName) are used
                    // for.
                    if (end.equals("</LIST>")) {
                        result = true;
                        AppApplication.getInstance().setVideoResolution(ProtocolCodes.resultOkCode);
                        return result;
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                try {
                    // Replies carrying these markers but no trailing "</LIST>" select
                    // resultFailCode, the AnBa request path.
                    if (themeCfg.toLowerCase().contains("Ambarella".toLowerCase()) || themeCfg.toLowerCase().contains("VA-VD009".toLowerCase())) {
                        result = true;
                        AppApplication.getInstance().setVideoResolution(ProtocolCodes.resultFailCode);
                        return result;
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                try {
                    if (themeCfg.toLowerCase().contains("FFE009".toLowerCase()) || themeCfg.toLowerCase().contains("FFE019".toLowerCase())) {
                        result = true;
                        AppApplication.getInstance().setVideoResolution(ProtocolCodes.resultFailCode);
                        return result;
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            } else {
                // No recognised marker: returns false right away and leaves the previously stored
                // resolution in place.
                return false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            Analytics.reportError("judge device fail:" + e.toString());
        }
        return result;
    }
    
    /** 判断设备是否兼容 */
    public boolean isSupportedDevice() {
        // The stored Wi-Fi flag is checked first so a known device skips the network probe; only
        // when it is false does detectDeviceType contact the device.
        boolean result = isWifiDevice();
        if (!result) {
            result = getInstance().detectDeviceType();
        }
        return result;
    }
    
    public boolean isWifiDevice() {
        // Reads stored state only and sends no request, so it is cheap on any thread.
        boolean result = AppDataManager.getInstance(AppApplication.getInstance()).isDeviceWifi();
        return result;
    }

    /** A dashcam has been connected once, so its record is stored. */
    public boolean hasBoundDevice() {
        return AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo() != null;
    }

    /** A stored dashcam answers on the current Wi-Fi. Asks the device, so call it off the main thread. */
    public boolean canAutoConnect() {
        return hasBoundDevice() && isSupportedDevice();
    }
    
    /**
     * True if the app currently marks the device as connected, or failing that if the stored data
     * flags it as a device Wi-Fi; no request is made.
     */
    public boolean isWifiConnected() {
        boolean result = false;
        result = AppApplication.getInstance().isDeviceConnected();
        if (!result) {
            result = AppDataManager.getInstance(AppApplication.getInstance()).isDeviceWifi();
        }
        return result;
    }

    /**
     * Sends one heartbeat request; only a reply with result code 0 counts as ready, and a null
     * reply or an exception both give false.
     */
    public boolean isDeviceReady() {
        boolean result = false;
        try {
            CoDeviceResponeInfo info = DeviceRequest.getDeviceHeart();
            // A non-zero result code counts as not ready even though the device answered.
            if (info != null && info.getResultCode() == 0) {
                result = true;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * First-connect setup, run by handlePlay: pushes clock, speed unit and time format to the
     * device, stores the Wi-Fi name, BSSID and password, saves firmware and hardware info, reads
     * GPS and name settings, then starts the live view.
     */
    public void initDevice(Context context) {
        try {
            // Announces the connection on the bus before the slow setup requests begin.
            RxBus.getDefault().post("rxbus_wificonnect_device", null);
            Logger.debug("first init device run", LogTag.deviceType);
            // Clock sync runs first so later device requests and recordings carry the phone's
            // time.
            DeviceRequestSet.syncDateTime();
            if (AppApplication.getInstance().getComponent().getBoolean("is_km")) {
                DeviceRequestSet.setSpeedUnitKm();
            } else {
                DeviceRequestSet.setSpeedUnitMile();
            }

            if (DateFormat.is24HourFormat(context)) {
                DeviceRequestSet.setTime24();
            } else {
                DeviceRequestSet.setTime12();
            }
            WifiHelper wifiHelper = new WifiHelper(context);
            String ssid = wifiHelper.getCurrentSsid();

            // Logs the MAC stored before this run, since the update follows below.
            Logger.debug("mac:" + AppApplication.getInstance().getComponent().getString("device_mac"), LogTag.deviceType);
            AppApplication.getInstance().getComponent().putString("wifi_name", ssid);

            String mac = wifiHelper.getBssid();
            // device_mac keeps the last usable BSSID: an empty or "NULL" reading does not
            // overwrite it.
            if (mac != null && !"".equals(wifiHelper.getBssid()) && !"NULL".equals(wifiHelper.getBssid())) {
                AppApplication.getInstance().getComponent().putString("device_mac", wifiHelper.getBssid());
            }
            // device_mac_latest always takes the current reading, even an empty one, so it
            // reflects this exact connection.
            AppApplication.getInstance().getComponent().putString("device_mac_latest", wifiHelper.getBssid());
            String password = "";
            DeviceWifiInfoBean bean = null;
            AnBaDeviceSetInfo anBaBean = null;
            // Each platform stores its Wi-Fi password in a different reply, so the source depends
            // on which platform detection chose.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                anBaBean = DeviceRequest.getAnBaSetInfo();
                if (anBaBean != null && anBaBean.getData() != null) {
                    password = anBaBean.getData().getPassword();
                }
            } else {
                bean = DeviceRequest.getWifiInfo();
                if (bean != null && bean.getLIST() != null && bean.getLIST().getPASSPHRASE() != null) {
                    // Appending to the empty string gives the passphrase itself; a missing
                    // passphrase leaves the stored password empty.
                    password += bean.getLIST().getPASSPHRASE();
                }
            }
            AppApplication.getInstance().getComponent().putString("wifi_pwd", password);

            CoDeviceHFWInfoBean FWbean = DeviceRequest.getFirmwareInfo();
            CoDeviceHFWInfoBean HWbean = DeviceRequest.getHardwareInfo();

            // The device record is written only when firmware info was read. The model checks
            // called below (isLegacyDevice, isHighEndDevice) read this record, so it must be saved
            // before them.
            if (FWbean != null) {
                DeviceInfoBean infoBean = new DeviceInfoBean();
                infoBean.setMac(wifiHelper.getBssid());
                infoBean.setSsid(ssid);
                infoBean.setPwd(password);
                infoBean.setFWInfoBean(FWbean);
                infoBean.setHWInfoBean(HWbean);
                AppDataManager.getInstance(context).insertDeviceInfo(infoBean);
            }

            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                // Toggle index 0 stores GPS off and 1 stores on; any other value, or a missing
                // toggle, leaves is_open_gps unchanged.
                if (anBaBean != null && anBaBean.getData() != null && anBaBean.getData().getGpstoggle() != null) {
                    int gpstoggleInt = anBaBean.getData().getGpstoggle().getIndex();
                    if (gpstoggleInt == 0) {
                        AppApplication.getInstance().getComponent().putBoolean("is_open_gps", false);
                    } else if (gpstoggleInt == 1) {
                        AppApplication.getInstance().getComponent().putBoolean("is_open_gps", true);
                    }
                }
            } else {
                // The LIST-based platform reports GPS through the switch-info reply instead, with
                // the same 0 and 1 mapping.
                DeviceSwitchInfoBean closeInfo = DeviceRequest.getSwitchInfo();
                if (closeInfo != null && closeInfo.getLIST() != null) {
                    int gpsState = closeInfo.getLIST().getGPS_SWITCH();
                    if (gpsState == 0) {
                        // 关闭状态 关闭GPS
                        AppApplication.getInstance().getComponent().putBoolean("is_open_gps", false);
                    } else if (gpsState == 1) {
                        // 启用状态1 打开GPS
                        AppApplication.getInstance().getComponent().putBoolean("is_open_gps", true);
                    }
                }
            }

            // Legacy models skip reading the device name; for the others a non-null name is saved
            // and announced on the bus.
            if (!getInstance().isLegacyDevice()) {
                if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                    if (anBaBean != null && anBaBean.getData() != null && anBaBean.getData().getNickname() != null) {
                        AppDataManager.getInstance(context).setDeviceName(anBaBean.getData().getNickname());
                        RxBus.getDefault().post("rxbus_device_updatename", null);
                    }
                } else {
                    DeviceNameInfoBean deviceNameInfoBean = DeviceRequest.getDeviceName();
                    if (deviceNameInfoBean != null && deviceNameInfoBean.getLIST() != null && deviceNameInfoBean.getLIST().getDeviceName() != null) {
                        AppDataManager.getInstance(context).setDeviceName(deviceNameInfoBean.getLIST().getDeviceName());
                        RxBus.getDefault().post("rxbus_device_updatename", null);
                    }
                }
            }
            
            // Directories are set up after the device record and name are stored, ahead of any
            // playback or download work.
            AppDirectories.getInstance().init();
            
            // High-end models report a GPS status value that is kept as the app's device type;
            // checkPlayState refreshes it on each full check.
            if (getInstance().isHighEndDevice()) {
                CoDeviceGpsStatus info = DeviceRequest.getGpsStatus();
                if (info != null) {
                    AppApplication.getInstance().setDeviceType(info.getValue());
                }
            }

            // A null listener is passed because there is no dialog to dismiss during setup;
            // playLiveView applies its own model and platform filter.
            playLiveView(null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Receives the saved success code from checkPlayState once an optional update dialog is
     * dismissed.
     */
    public interface PlayResultListener {
        void onResult(int code);
    }

    /**
     * Model check against the stored firmware record: P010101 is always legacy, and P010102 is
     * legacy only below firmware "010200". A missing record, missing model, or any other model
     * gives false.
     */
    public boolean isLegacyDevice() {
        boolean isLegacyDevice = false;
        DeviceInfoBean devBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
        if (devBean != null && devBean.getFWInfoBean() != null) {
            if (devBean.getFWInfoBean().getFirmDeviceNum() == null) {
                return false;
            }
            // The model string is upper-cased first, so a stored "p010101" matches too.
            if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010101")) {
                isLegacyDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010102") && devBean.getFWInfoBean().getFirmVersionOut().compareTo("010200") < 0) {
                isLegacyDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010102") && devBean.getFWInfoBean().getFirmVersionOut().compareTo("010200") >= 0) {
                isLegacyDevice = false;
            }
        }
        return isLegacyDevice;
    }
    
    /**
     * Lists the stored models that offer the live-view stream used by playLiveView. Any exception,
     * such as an unreadable record, is logged and gives false.
     */
    public boolean isLiveViewDevice() {
        try {
            boolean isLibeDevice = false;
            DeviceInfoBean devBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
            if (devBean != null && devBean.getFWInfoBean() != null) {
                if (devBean.getFWInfoBean().getFirmDeviceNum() == null) {
                    return false;
                }
                if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010202")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010204")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010208")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010206")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010209")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090102")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090101")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090104")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010207")) {
                    isLibeDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090103")) {
                    isLibeDevice = true;
                }
            }
            return isLibeDevice;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }
    
    /**
     * Models that accept cards up to 512 G in checkPlayState's size check and use the 20 s
     * snapshot limit in snapshotTimerTask.
     */
    public boolean isLargeStorageDevice() {
        boolean isLargeStorageDevice = false;
        DeviceInfoBean devBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
        
        if (devBean != null && devBean.getFWInfoBean() != null) {
            if (devBean.getFWInfoBean().getFirmDeviceNum() != null) {
                if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090103")) {
                    isLargeStorageDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090104")) {
                    isLargeStorageDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010207")) {
                    isLargeStorageDevice = true;
                }
            }
        }
        return isLargeStorageDevice;
    }
    
    /**
     * Models that report GPS status. Two of them qualify only from a minimum firmware: P010201
     * from "010100" and P010203 from "010300", compared as strings.
     */
    public boolean isHighEndDevice() {
        boolean isHighEndDevice = false;
        DeviceInfoBean devBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
        if (devBean != null && devBean.getFWInfoBean() != null) {
            if (devBean.getFWInfoBean().getFirmDeviceNum() == null) {
                return false;
            }
            // Example: P010201 with "010099" is below "010100", so it is not high-end; with
            // "010100" it is.
            if ((devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010201") && devBean.getFWInfoBean().getFirmVersionOut().compareTo("010100") >= 0)) {
                isHighEndDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010301")) {
                isHighEndDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010206")) {
                isHighEndDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090101")) {
                isHighEndDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010202")) {
                isHighEndDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010203") && devBean.getFWInfoBean().getFirmVersionOut().compareTo("010300") >= 0) {
                isHighEndDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010208")) {
                isHighEndDevice = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010204")) {
                isHighEndDevice = true;
            }
        }
        return isHighEndDevice;
    }

    /**
     * Membership check of the stored model against a fixed set; a missing record or model gives
     * false.
     */
    public boolean isNewPlatformDevice() {
        boolean isNewPlatformDevice = false;
        DeviceInfoBean devBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
        if (devBean != null && devBean.getFWInfoBean() != null) {
            if (devBean.getFWInfoBean().getFirmDeviceNum() != null) {
                if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010204")) {
                    isNewPlatformDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010208")) {
                    isNewPlatformDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090104")) {
                    isNewPlatformDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010207")) {
                    isNewPlatformDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090102")) {
                    isNewPlatformDevice = true;
                } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010209")) {
                    isNewPlatformDevice = true;
                }
            }
        }
        return isNewPlatformDevice;
    }
    
    /**
     * True only when the stored model is exactly P010207 after upper-casing.
     */
    public boolean isP010207Device() {
        boolean isP010207Device = false;
        DeviceInfoBean devBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
        if (devBean != null && devBean.getFWInfoBean() != null) {
            if (devBean.getFWInfoBean().getFirmDeviceNum() != null) {
                if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010207")) {
                    isP010207Device = true;
                }
            }
        }
        return isP010207Device;
    }


    /**
     * Defaults to true: only P010203 with firmware below "010300" is reported as unsupported; a
     * missing record or missing model counts as supported.
     */
    public boolean isSupportedFirmware() {
        boolean isSupportedFWware = true;
        DeviceInfoBean devBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
        if (devBean != null && devBean.getFWInfoBean() != null) {
            if (devBean.getFWInfoBean().getFirmDeviceNum() == null) {
                return true;
            }
            // Every model other than P010203 returns true without looking at its version.
            if (!devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010203")) {
                isSupportedFWware = true;
            } else if (devBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010203") && devBean.getFWInfoBean().getFirmVersionOut().compareTo("010300") < 0) {
                isSupportedFWware = false;
            } else {
                isSupportedFWware = true;
            }
        }
        return isSupportedFWware;

    }

    /**
     * Full pre-play check. Heartbeat, then TF status, card size and file count, then GPS on
     * high-end models, then firmware update and version-relation checks. Success is 101 to 104;
     * other values are failure or dialog codes for handlePlayResult. It also tries to start
     * recording and caches the record mode and file count for runQuickPlayCheck.
     */
    public int checkPlayState(Activity activity, Context context) {
		Log.e("devTest0916", "------------DeviceHandle playCheckFirst:");
		// Stays 1009 only if the heartbeat succeeds but a path below does not assign a code; each
		// other path overwrites it.
		int result = 1009;
		boolean recordStartAlready = false;
		// a failure before the TF card check has finished reports 0
		boolean statusChecked = false;
		try {
			// Without a heartbeat nothing else is asked and the result is 1002.
			if (isDeviceReady()) {
				try {
					// Live view is started only on the resultOkCode platform; a failure here is
					// logged and does not stop the card checks.
					if (AppApplication.getInstance().getVideoResolution() != ProtocolCodes.resultFailCode) {
						DeviceRequestSet.setLiveViewStart();
					}
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}

				CoDeviceTFStatusBean tfStatus = DeviceRequest.getTFStatus();
				Log.e("devTest0916",
						"------------DeviceHandle CoDeviceTFStatusBean:"
								+ tfStatus);
				// A card-absent reading triggers one more detection and a fresh TF status read, so
				// the removed-card code is only reported if the second read agrees.
				if (tfStatus != null && ("" + tfStatus.getValue()).equals("0")) {
					detectDeviceType();
					tfStatus = DeviceRequest.getTFStatus();
				}

				// The TF status is used only when its result code is 0; otherwise the check ends
				// with 1003.
				if (tfStatus != null && tfStatus.getResultCode() == 0) {
					if (("" + tfStatus.getValue()).equals("3025")
							|| ("" + tfStatus.getValue()).equals("3026")) {
						result = 1004;
						AppApplication.getInstance().setRecordMode(result);
						Logger.error("player fail tf format error,need format code:"
								+ result, LogTag.deviceType);
					} else if (("" + tfStatus.getValue()).equals("3024")) {
						result = 1005;
						AppApplication.getInstance().setRecordMode(result);
						Logger.error("player fail tf error,need restart device code:"
								+ result, LogTag.deviceType);
					} else if (("" + tfStatus.getValue()).equals("3030")) {// 卡慢
						result = 1012;
						AppApplication.getInstance().setRecordMode(result);
						Logger.error("player fail tf slow,need restart device code:"
								+ result, LogTag.deviceType);
					} else if (("" + tfStatus.getValue()).equals("0")) {// TF卡拔出
						recordStartAlready = false;
						result = 102;
						AppApplication.getInstance().setRecordMode(result);
						Logger.error("player success tf is remove code:"
								+ result, LogTag.deviceType);
					} else {
						// Any TF value not matched above counts as a usable card, so storage size
						// and file count are read next.
						CoDeviceTFStorageCountBean lEach = DeviceRequest
								.getTFStorage();
						if (lEach != null) {
							String hasReaminSize = lEach.getCard_Size();
							boolean canReady = false;
							// The size is parsed from the text before the first "G": "32G" or
							// "32GB" gives 32. A size without a "G" fails with 1009, and a
							// non-numeric prefix throws into the outer catch.
							if (hasReaminSize.toUpperCase().contains("G")) {
								int card = Integer.parseInt(hasReaminSize
										.substring(
												0,
												hasReaminSize.toUpperCase()
														.indexOf("G")));
								// On the resultFailCode platform the accepted range is above 8 and
								// up to 256; for large-storage models the 512 rule below replaces
								// that result completely.
								if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
									if (card > 8 && card <= 256) {
										canReady = true;
									}
									// Example: 512 on a large-storage model is accepted, but on
									// another resultFailCode model it is rejected; 8 is always
									// rejected because the lower bound is exclusive.
									if (isLargeStorageDevice()) {
										if (card > 8 && card <= 512) {
											canReady = true;
										} else {
											canReady = false;
										}
									}
								} else {
									// On the other platform only sizes above 8 and up to 128 are
									// accepted, whatever the model.
									if (card > 8 && card <= 128) {
										canReady = true;
									}
								}

								if (canReady) {
									int filesCount = 0;

									filesCount = lEach.getFile_Count();
									Logger.debug("file count is:" + filesCount,
											LogTag.deviceType);
									AppApplication.getInstance().setFileListCount(
											filesCount);
									// Example: 4999 files give 101, 5000 to 7999 give 103, and
									// 8000 or more give 104.
									if (filesCount >= 5000
											&& filesCount < 8000) {
										result = 103;
										Logger.error("player success the file count is more 5000 code:"
												+ result, LogTag.deviceType);
									} else if (filesCount >= 8000) {
										result = 104;
										Logger.error("player success the file count is more 8000 code:"
												+ result, LogTag.deviceType);
									} else {
										result = 101;
										Logger.error("player success code:"
												+ result, LogTag.deviceType);
									}
									// Recording is started only for an accepted card; its outcome
									// is reported to analytics later instead of changing the
									// result.
									recordStartAlready = startRecord();
								} else {
									result = 1009;
									Logger.error("player fail the tf storage not support code:"
											+ result, LogTag.deviceType);
								}
							} else {
								result = 1009;
								Logger.error("player fail the tf storage not support code 1:"
										+ result, LogTag.deviceType);
							}
						} else {
							// Storage info could not be read, so the result is 1008, which
							// handlePlayResult shows as a device error.
							result = 1008;
							Logger.error("player fail not get the tf storage code:"
									+ result, LogTag.deviceType);
						}
					}
				} else {
					// Also cached as the record mode, so runQuickPlayCheck will treat it like any
					// other non-102 mode.
					result = 1003;
					AppApplication.getInstance().setRecordMode(result);
					Logger.error("player fail not get the tf status code:"
							+ result, LogTag.deviceType);
				}
				// From here on an exception keeps the code already chosen instead of turning it
				// into 0.
				statusChecked = true;
				// A high-end model that returns no GPS status overrides even a success code with
				// 1002.
				if (getInstance().isHighEndDevice()) {
					CoDeviceGpsStatus info = DeviceRequest.getGpsStatus();
					if (info != null) {
						AppApplication.getInstance().setDeviceType(info.getValue());
					} else {
						// a missing GPS status fails the check
						result = 1002;
					}
				}
			} else {
				// A failed heartbeat records no record mode, so runQuickPlayCheck keeps using
				// whatever mode was stored before.
				result = 1002;
				Logger.error("player fail the heart check fail code:" + result,
						LogTag.deviceType);
			}

			// Only success codes go on to the update and relation checks; any other code clears
			// the downloading flag and reports analytics.
			if (result == 101 || result == 102 || result == 103
					|| result == 104) {
				// Saved before it may be replaced, so the 1010 dialog can still report the
				// original success code.
				playResultCode = result;
				AppApplication.getInstance().setDownloading(true);
				// 0 means no pending update; 1011 (forced) or 1010 (optional) replaces the result
				// directly and skips the relation check.
				int softUpdateCode = getFirmwareUpdateState(context);
				Log.e("devTest0916",
						"------------DeviceHandle isHaveFirmupdate updateState:"
								+ softUpdateCode);
				// The relation check runs only when no update is pending; its 1002 and 1003 become
				// 1006 and 1007, and any other type keeps the success code.
				if (softUpdateCode == 0) {
					int type = UpdateRelationChecker.getInstance(activity,
							context).checkPlaySupport();
					Log.e("devTest0916",
							"------------DeviceHandle playSupportCheck type:"
									+ type);
					// Downloading stays on only when the final result is still a success code;
					// each failing branch here turns it off.
					if (type == 1002) {
						result = 1006;
						AppApplication.getInstance().setDownloading(false);
						Logger.error("player fail relation check app version low code:"
								+ result, LogTag.deviceType);
					} else if (type == 1003) {
						result = 1007;
						Logger.error("player fail relation check firmware version low code:"
								+ result, LogTag.deviceType);
						AppApplication.getInstance().setDownloading(false);
					}
				} else {
					result = softUpdateCode;
					AppApplication.getInstance().setDownloading(false);
				}
				// The speed unit is pushed on every successful check, not only during first setup
				// in initDevice.
				getInstance().applyKmMode();
				if (!recordStartAlready) {
					Analytics.reportStatus("record start fail:"
							+ recordStartAlready);
				}
			} else {
				AppApplication.getInstance().setDownloading(false);
				Analytics.reportStatus("play before fail status:" + result
						+ " isRecord:" + recordStartAlready);
			}
		} catch (Exception e) {
			// Example: a heartbeat exception gives 0, but an exception in the update check after
			// the card checks keeps the card result, such as 101.
			if (!statusChecked) {
				result = 0;
			}
			ExceptionLogger.logException(e);
		}
        return result;
    }
    
    /**
     * Reuses state from the last checkPlayState. A cached mode other than 102 makes the result
     * come from the cached file count; mode 102 re-detects the device and re-reads the TF status.
     * Recording is then started either way.
     */
    public int runQuickPlayCheck(Activity activity, Context context) {
        int result = 101;
        try {
            // The record mode is written only by checkPlayState's card paths, so before any full
            // check this reads whatever default the application holds.
            if (AppApplication.getInstance().getRecordMode() != 102) {
                int filesCount = AppApplication.getInstance().getFileListCount();
                if (filesCount >= 5000 && filesCount < 8000){
                    result = 103;
                    Logger.error("player success the file count is more 5000 code:" + result, LogTag.deviceType);
                }else if (filesCount >= 8000) {
                    result = 104;
                    Logger.error("player success the file count is more 8000 code:" + result, LogTag.deviceType);
                } else {
                    result = 101;
                    Logger.error("player success code:" + result, LogTag.deviceType);
                }
            }else{
                // After a removed-card check, detection runs again and the card is read fresh. The
                // result becomes 102 only if the card is still absent; otherwise it stays 101.
                detectDeviceType();
                CoDeviceTFStatusBean tfStatus = DeviceRequest.getTFStatus();
                if (tfStatus != null && ("" + tfStatus.getValue())
                        .equals("0")) {
                    result = 102;
                }
            }
            // Called whatever the result, and its return value is not used.
            startRecord();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * Makes sure the device is recording and returns whether it is, asking the device first so an
     * already running recording is not restarted.
     */
    public boolean startRecord() {
        boolean result = false;
        try {
            // The two platforms report recording state in different replies: the AnBa record bean
            // or the status value list.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug("record start check AnBa", LogTag.deviceType);
                AnBaDeviceRecordBean info = DeviceRequest.getAnBaRecord();
                if (info != null && info.getData() != null) {
                    // Value 1 means already recording, as the existing comment notes; any other
                    // value sends an open request.
                    if (info.getData().getValue() == 1) {// 开启状态
                        Logger.debug("record already start AnBa", LogTag.deviceType);
                        result = true;
                        AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", false);
                    } else {// 已停止状态 开启录像
                        // is_stop_record_before is cleared only when the open request succeeds, so
                        // a failed start keeps the earlier stop marker.
                        result = DeviceRequestSet.setRecordOpen();
                        if (result) {
                            AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", false);
                        }
                        Logger.debug("record start status AnBa:" + result, LogTag.deviceType);
                    }
                } else {
                    result = false;
                    Logger.error("record start check get deviceStatus fail AnBa", LogTag.deviceType);
                }
            } else {
                Logger.debug("record start check", LogTag.deviceType);
                // A missing reply or function block only logs and returns false; no open request
                // is sent.
                DeviceStatusBean bean = DeviceRequest.getDeviceStatus();
                if (bean != null && bean.getFunction() != null) {
                    List<Integer> cmdList = bean.getFunction().getCmd();
                    List<Integer> statusList = bean.getFunction().getStatus();
                    if (cmdList != null && statusList != null) {
                        // The state is looked up by the key the existing comment marks as record
                        // state; only 1 counts as recording.
                        int recordState = DeviceRequest.getStatusValue(bean, "2016");// 录制状态
                        if (recordState == 1) {// 开启状态
                            Logger.debug("record already start", LogTag.deviceType);
                            result = true;
                            AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", false);
                        } else {// 已停止状态 开启录像
                            result = DeviceRequestSet.setRecordOpen();
                            if (result) {
                                AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before", false);
                            }
                            Logger.debug("record start status:" + result, LogTag.deviceType);
                        }
                    }
                } else {
                    Logger.error("record start check get deviceStatus fail", LogTag.deviceType);
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * Returns 1011 for a forced firmware update, 1010 for an optional one not yet prompted, and 0
     * otherwise. Errors also give 0, so a failing lookup never blocks playback.
     */
    private int getFirmwareUpdateState(Context context) {
        try {
            // Reads stored update info for type 2; no stored info means no update.
            UpdateInfoBean info = AppDataManager.getInstance(context).getUpdateInfo(2);
            Log.e("devTest0916", "------------DeviceHandle isHaveFirmupdate updateInfo:" + info);
            if(info == null) {
                return 0;
            }
            // A forced update with a version returns 1011 on every check, with no memory of
            // earlier prompts.
            if (info.hasVersion() && info.isFcrose()) {// 强制
                return 1011;
            }
            // Optional prompts need the is_pop_update preference and a version different from the
            // last one prompted.
            boolean isPop = ComponentManager.getInstance(context).getBoolean("is_pop_update");
            String localVersion = AppApplication.getInstance().getComponent().getString("local_firmware_version", "");
            // Example: stored "" and offered "010300" gives 1010 and stores "010300", so the next
            // check returns 0 for the same version.
            if (info.hasVersion() && (isPop && !info.getVersionOut().equals(localVersion))) {
                AppApplication.getInstance().getComponent().putString("local_firmware_version", info.getVersionOut());
                return 1010;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return 0;

    }

    /**
     * Reads the recording state without changing it: 101 recording, 102 stopped, 103 status reply
     * missing, -1 for missing lists or an exception. The stop helpers above branch on these
     * values.
     */
    private int checkRecordState() {
        int result = 101;
        try {
            
            // On the resultFailCode platform there is no -1 case: a missing bean or data gives
            // 103.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug("record start check 1 AnBa", LogTag.deviceType);
                AnBaDeviceRecordBean info = DeviceRequest.getAnBaRecord();
                if (info != null && info.getData() != null) {
                    if (info.getData().getValue() == 1) {// 开启状态
                        Logger.debug("record already start 1", LogTag.deviceType);
                        result = 101;
                    } else {
                        result = 102;// 已停止状态
                    }
                } else {
                    result = 103;
                }
            } else {
                Logger.debug("record start check 1", LogTag.deviceType);
                DeviceStatusBean bean = DeviceRequest.getDeviceStatus();
                if (bean != null && bean.getFunction() != null) {
                    List<Integer> cmdList = bean.getFunction().getCmd();
                    List<Integer> statusList = bean.getFunction().getStatus();
                    if (cmdList != null && statusList != null) {
                        int state = DeviceRequest.getStatusValue(bean, "2016");// 录制状态
                        if (state == 1) {// 开启状态
                            Logger.debug("record already start 1", LogTag.deviceType);
                            result = 101;
                        } else {
                            result = 102;// 已停止状态
                        }
                    } else {
                        // Status lists are missing from an otherwise valid reply;
                        // getStopRecordCode turns -1 into 0 and canStopRecord into false.
                        result = -1;
                    }
                } else {
                    Logger.error("record start check get deviceStatus fail 1", LogTag.deviceType);
                    result = 103;
                }

            }
        } catch (Exception e) {
            // Any exception also gives -1, which none of the callers treats as recording.
            result = -1;
            ExceptionLogger.logException(e);
        }
        return result;
    }
    
    /**
     * Heartbeat loop, run on the Handler every 3 s once startDeviceTasks posts it; the blocking
     * request is sent from the pool.
     */
    Runnable syncCheckTask = new Runnable() {
        public void run() {
            try {
                boolean initDevice = AppApplication.getInstance().getComponent().getBoolean("is_initdevice");
                boolean isLoadingData = AppApplication.getInstance().getComponent().getBoolean("is_sync_filelist");
                boolean isSnapshot = AppApplication.getInstance().getComponent().getBoolean("is_snapshot");
                boolean isEMRSnapshot = AppApplication.getInstance().getComponent().getBoolean("is_emr_snapshot");
                
                // The heartbeat is skipped while the file list is syncing or before the device is
                // initialised, but the loop keeps running.
                if (initDevice && !isLoadingData) {
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            DeviceRequest.getDeviceHeartWithTimeout(2000);
                        }
                    });
                }
                // Reposting at the end keeps the 3 s cycle going until stopDeviceTasks removes it;
                // an exception before this line is logged and ends the loop.
                handler.postDelayed(syncCheckTask, 3000);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };

    public static int CHECK_INTERVAL_MS = 3000;
    public static int TIMEOUT_MS = 40000;
    /**
     * Snapshot tick limits in milliseconds: 24000 on the LIST-based platform, 24000 minus 9000 for
     * ordinary models on the resultFailCode platform, and MAX_RECORD_MS for large-storage models
     * there.
     */
    public static int       SNAPSHOT_DURATION_MS = 24000;
    public static int       MAX_RECORD_MS = 20000;
    /**
     * Runs once per startDeviceTasks and hands ongoing message handling to DeviceMessageHandler;
     * it does not repost itself.
     */
    Runnable deviceMonitorTask = new Runnable() {
        public void run() {
            try {
                DeviceMessageHandler.getInstance().startListening();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };
    
    /**
     * Record-restart wait loop started by startRecordWait. Each Handler run moves to the pool,
     * compares the elapsed time with 60 s, and either starts recording or schedules another check
     * in 3 s.
     */
    Runnable recordStartTask = new Runnable() {
        public void run() {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Elapsed time is measured from the timestamp startRecordWait stored, so
                        // about twenty 3 s waits pass before the start attempt.
                        long recordTime = System.currentTimeMillis() - AppApplication.getInstance().getVpnDialogTime();
                        if (recordTime >= 60 * 1000) {
                            RxBus.getDefault().post("rxbus_album_record_start", null);
                            // Downloads resume only when recording started; success and failure
                            // both end the loop and post the finish event.
                            if (startRecord()) {
                                DownloadManager.getInstance().resumeDownloads();
                                stopRecordWait();
                                RxBus.getDefault().post("rxbus_album_record_start_finish", null);
                            } else {
                                stopRecordWait();
                                RxBus.getDefault().post("rxbus_album_record_start_fail", null);
                                RxBus.getDefault().post("rxbus_album_record_start_finish", null);
                            }
                        } else {
                            // Holding the instance lock while checking the flag and reposting
                            // keeps this step atomic against stopRecordWait, so a stop is never
                            // followed by a late repost.
                            synchronized (DeviceHandle.this) {
                                if (recordWaiting) {
                                    handler.postDelayed(recordStartTask, 3 * 1000);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }

            });
        }
    };

    /**
     * Modes for handlePlayResult: MODE_FINISH_ON_DONE finishes the calling activity when a failure
     * dialog closes; MODE_NORMAL leaves it open and is the only mode that shows the removed-card
     * dialog.
     */
    public static int MODE_NORMAL = 101;
    public static int MODE_FINISH_ON_DONE = 102;
    
    /**
     * Per-second snapshot counter. Each run broadcasts the new count and, below the platform's
     * limit, schedules the next run 1 s later.
     */
    Runnable snapshotTimerTask = new Runnable() {
        public void run() {
            try {
                // Incremented before the broadcast, so the first tick shows 1.
                snapshotSeconds++;
                RxBus.getDefault().post("rxbus_snapshot_video_ing", snapshotSeconds);
                // The limit depends on both platform and model, so the same snapshot can count to
                // different totals.
                if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                    if (isLargeStorageDevice()) {
                        // Large-storage models on this platform repost while the count times 1000
                        // is below 20000: ticks 1 to 19 repost, and tick 20 is the last.
                        if (snapshotSeconds * 1000 < MAX_RECORD_MS) {
                            handler.postDelayed(snapshotTimerTask, 1 * 1000);
                        }
                    } else {
                        // Other models on this platform stop at 15 ticks, because 24000 minus 9000
                        // is 15000.
                        if (snapshotSeconds * 1000 < SNAPSHOT_DURATION_MS - 9000) {
                            handler.postDelayed(snapshotTimerTask, 1 * 1000);
                        }
                    }
                } else {
                    // On the LIST-based platform counting runs to 24 ticks, since 24 times 1000 is
                    // not below 24000.
                    if (snapshotSeconds * 1000 < SNAPSHOT_DURATION_MS) {
                        handler.postDelayed(snapshotTimerTask, 1 * 1000);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };
    
    /**
     * Lazy creation without synchronisation; the first call must come from a thread with a Looper,
     * since constructing the instance creates its Handler.
     */
    public static DeviceHandle getInstance() {
        if (instance == null) {
            instance = new DeviceHandle();
        }
        return instance;
    }
}
