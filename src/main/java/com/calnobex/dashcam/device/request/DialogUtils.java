/*
 * Every dialog passes through show, which posts to the UI thread, closes the dialog held in the
 * static slot and stores the new one. notice builds a one-button dialog and ask a two-button one.
 * The check methods read the is_initdevice, is_emr_snapshot and is_snapshot flags from
 * ComponentManager and the Wi-Fi state of DeviceHandle, and show why a check fails. Slow device
 * work, stopping a recording or formatting the card, runs on ThreadPoolManager and comes back to
 * the UI thread with its result. Toasts leave the slot alone.
 */
package com.calnobex.dashcam.device.request;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.ProtocolCodes;

/**
 * Guards and dialogs around dashcam actions. A check* method returns false and shows why when the
 * camera is not connected or is busy with a snapshot. Dialogs are built on the UI thread, so any
 * thread may call these.
 */
public class DialogUtils {
    /**
     * The one dialog this class tracks. Only the UI thread writes it, through show and
     * dismissDialog, so a new dialog always replaces the last one.
     */
    private static Dialog dialog;

    /**
     * Callers override the names they use. A confirm button calls every onConfirm form, a cancel
     * button onCancel; onClose follows a cancel, or the only button of a notice.
     */
    public interface DeviceActionCallback {
        /**
         * Every confirm passes true here; no path in this class passes false.
         */
        default void onConfirm(boolean checked) {
        }

        default void onConfirm() {
        }

        default void onConfirmed() {
        }

        default void onCancel() {
        }

        default void onClose() {
        }

        /**
         * Called only by showConfirmDialog, with whether recording stopped, and by
         * showMovieDownloadTip, with true after a confirm.
         */
        default void onResult(boolean success) {
        }
    }

    /**
     * Connected needs both the stored is_initdevice flag and a live Wi-Fi link from DeviceHandle;
     * if either is false the camera counts as offline.
     */
    private static boolean isConnected(Context context) {
        return ComponentManager.getInstance(context).getBoolean("is_initdevice") && DeviceHandle.getInstance().isWifiConnected();
    }

    /**
     * Shows a notice (cancelRes 0) or a question. confirmAction runs after the callback's confirm.
     */
    private static void show(final Activity activity, final String message, final int confirmRes, final int cancelRes, final DeviceActionCallback callback, final Runnable confirmAction) {
        // Posted so that background callers such as startFormat can show dialogs. The body runs
        // later, so show returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A finishing activity's window can no longer host a dialog, so nothing is
                    // shown and the previous dialog stays in the slot.
                    if (activity.isFinishing()) {
                        return;
                    }
                    dismiss();
                    // Not cancelable: back and outside taps do nothing, so the dialog closes only
                    // through a button and the callback always hears of it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                            .setPositiveButton(confirmRes, (d, which) -> {
                                if (callback != null) {
                                    // Order on confirm: the three confirm forms, then onClose for
                                    // a notice, then confirmAction. In showMovieDownloadTip that
                                    // is onConfirm(true), onConfirm(), onConfirmed(), the stored
                                    // flag, then onResult(true).
                                    callback.onConfirm(true);
                                    callback.onConfirm();
                                    callback.onConfirmed();
                                    if (cancelRes == 0) {
                                        callback.onClose();
                                    }
                                }
                                if (confirmAction != null) {
                                    confirmAction.run();
                                }
                            });
                    // A cancelRes of 0 marks a notice, which gets no cancel button.
                    if (cancelRes != 0) {
                        builder.setNegativeButton(cancelRes, (d, which) -> {
                            if (callback != null) {
                                callback.onCancel();
                                callback.onClose();
                            }
                        });
                    }
                    // show() returns the displayed dialog, which is kept so the next show or
                    // dismissDialog can close it.
                    dialog = builder.show();
                } catch (Exception e) {
                    // This runs inside a posted runnable, so a failure cannot reach the caller and
                    // is logged instead.
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * notice and ask both label the positive button OK; only ask adds Cancel.
     */
    private static void notice(Activity activity, Context context, int messageRes, DeviceActionCallback callback) {
        show(activity, context.getString(messageRes), R.string.all_ok, 0, callback, null);
    }

    private static void ask(Activity activity, Context context, int messageRes, DeviceActionCallback callback) {
        show(activity, context.getString(messageRes), R.string.all_ok, R.string.all_cancel, callback, null);
    }

    /**
     * Toasts leave the dialog slot alone, so a toast never closes an open dialog.
     */
    private static void toast(final Activity activity, final int messageRes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is no longer showing, so no stale reference is kept.
        dialog = null;
    }

    /** Auto-connect reads the Wi-Fi name, which needs the location permission. */
    public static boolean checkBootPermission(Activity activity, Context context) {
        // Returns true only when the permission is already granted. Otherwise it asks with request
        // code 0 and returns false, and the user's answer arrives later through the activity's
        // permission callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        return false;
    }

    public static boolean checkConnection(Activity activity, Context context) {
        // Same guard as checkDeviceConnected: both show the offline notice without a callback.
        return checkDeviceState(activity, context, 0, null);
    }

    public static boolean checkDeviceConnected(Activity activity, Context context) {
        return checkDeviceState(activity, context, 0, null);
    }

    public static boolean checkDeviceReady(Activity activity, Context context) {
        // Short-circuit: the snapshot check runs only when connected, so at most one failure
        // dialog shows.
        return checkDeviceState(activity, context, 0, null) && shouldShowDialog(activity, context);
    }

    public static boolean checkDeviceReady(Activity activity, Context context, int code, Object listener) {
        return checkDeviceReady(activity, context);
    }

    public static boolean checkDeviceTime(Activity activity, Context context, int code, Object listener) {
        return checkDeviceReady(activity, context);
    }

    /**
     * Connected to the camera, else the offline dialog, whose button reaches the callback.
     */
    public static boolean checkDeviceState(Activity activity, Context context, int code, DeviceActionCallback callback) {
        if (isConnected(context)) {
            return true;
        }
        // The offline notice's only button fires the callback's confirm forms and then onClose.
        notice(activity, context, R.string.msg_no_device_connected, callback);
        return false;
    }

    /**
     * False, with a tip, while the camera takes a snapshot.
     */
    public static boolean shouldShowDialog(Activity activity, Context context) {
        // The emergency snapshot flag is checked first, so when both flags are set its message is
        // the one shown.
        if (ComponentManager.getInstance(context).getBoolean("is_emr_snapshot")) {
            showEmrSnapshotBusyDialog(activity, context);
            return false;
        }
        if (ComponentManager.getInstance(context).getBoolean("is_snapshot")) {
            showSnapshotBusyDialog(activity, context);
            return false;
        }
        return true;
    }

    /** AnBa cameras word the format hint differently. */
    public static boolean checkSameName(AppApplication application) {
        // True for the AnBa command set, whose value is ProtocolCodes.resultFailCode (1).
        return application.getVideoResolution() == ProtocolCodes.resultFailCode;
    }

    public static boolean useAlternateFormatText(Activity activity) {
        return checkSameName(AppApplication.getInstance());
    }

    /** Shows what a play check result (DeviceHandle) means. */
    public static void showDialog(Activity activity, Context context, int code, Object listener) {
        DeviceHandle.getInstance().handlePlayResult(activity, context, code, DeviceHandle.MODE_NORMAL, null);
    }

    public static void dismissDialog(Activity activity, Context context, Object listener) {
        // Posted because the slot and the dialog are touched only on the UI thread.
        activity.runOnUiThread(DialogUtils::dismiss);
    }

    public static void dismissPlayDialog(Activity activity, Context context, Object listener) {
        dismissDialog(activity, context, listener);
    }

    /**
     * Asks before stopping the recording; onResult tells whether it stopped.
     */
    public static void showConfirmDialog(Activity activity, Context context, boolean cancelable, String message, String confirmText, final DeviceActionCallback callback) {
        // Confirm runs canStopRecord on a pool thread, then posts onResult to the UI thread. This
        // method needs a non-null callback, since the result is delivered to it without a check.
        show(activity, message, R.string.all_ok, R.string.all_cancel, callback, () -> ThreadPoolManager.getInstance().execute(() -> {
            final boolean success = DeviceHandle.getInstance().canStopRecord();
            activity.runOnUiThread(() -> callback.onResult(success));
        }));
    }

    public static void showFormatDialog(Activity activity, Context context, boolean cancelable, String title, String message, DeviceActionCallback callback) {
        // The positive button says reformat but only reports to the callback; startFormat is what
        // formats the card.
        show(activity, message, R.string.reformat, R.string.all_cancel, callback, null);
    }

    /**
     * Formats the card off the UI thread, then shows the outcome; its button closes the callback.
     */
    public static void startFormat(final Activity activity, final Context context, final DeviceActionCallback callback) {
        ThreadPoolManager.getInstance().execute(() -> {
            // Runs on a pool thread; notice posts itself to the UI thread, so it can be called
            // from here.
            boolean success = DeviceRequestSender.sendFormatTF();
            // Success and failure both end in a notice, so the callback's onClose follows either
            // outcome once the button is tapped.
            notice(activity, context, success ? R.string.camera_format_done : R.string.camera_format_failed, callback);
        });
    }

    public static boolean showDeviceActionDialog(Activity activity, Context context, int code, DeviceActionCallback callback) {
        // False when offline or busy; the check has already shown why, so no tip follows.
        if (!checkDeviceReady(activity, context)) {
            return false;
        }
        // Returns true as soon as the tip is queued, before the user answers.
        showMovieDownloadTip(activity, context, callback);
        return true;
    }

    /**
     * Confirming stops the tip from showing again; onResult(true) follows the confirm.
     */
    public static void showMovieDownloadTip(final Activity activity, final Context context, final DeviceActionCallback callback) {
        show(activity, context.getString(R.string.camera_movie_download_tip), R.string.all_ok, R.string.all_cancel, callback, () -> {
            // Stored only on confirm; cancel leaves the flag as it was.
            ComponentManager.getInstance(context).putBoolean("is_show_moviedownloadtoast", true);
            if (callback != null) {
                callback.onResult(true);
            }
        });
    }

    public static void showDownloadToast(Activity activity, Context context, DeviceActionCallback callback) {
        showMovieDownloadTip(activity, context, callback);
    }

    public static void showDisconnectDialog(Activity activity, Context context, DeviceActionCallback callback) {
        // Notices pass the callback on, so their button reaches onConfirm and onClose.
        notice(activity, context, R.string.device_disconnect, callback);
    }

    public static void showOfflineDialog(Activity activity, Context context) {
        // With a null callback the single button only closes the dialog.
        notice(activity, context, R.string.msg_no_device_connected, null);
    }

    public static void showDeviceDialog(Activity activity, Context context, DeviceActionCallback callback) {
        ask(activity, context, R.string.conn_device_function_unavailable, callback);
    }

    public static void showUpdateDialog(Activity activity, Context context, DeviceActionCallback callback) {
        ask(activity, context, R.string.msg_need_update, callback);
    }

    public static void showSyncTipDialog(Activity activity, Context context, DeviceActionCallback callback) {
        ask(activity, context, R.string.camera_sync_tip, callback);
    }

    public static void showModeTipDialog(Activity activity, Context context, DeviceActionCallback callback) {
        notice(activity, context, R.string.common_device_demo_not_support, callback);
    }

    public static void showDeviceErrorDialog(Activity activity, Context context, DeviceActionCallback callback) {
        notice(activity, context, R.string.camera_device_error, callback);
    }

    public static void showTfRemovedDialog(Activity activity, Context context, DeviceActionCallback callback) {
        notice(activity, context, R.string.camera_tf_removed, callback);
    }

    public static void showTfErrorDialog(Activity activity, Context context, DeviceActionCallback callback) {
        notice(activity, context, R.string.camera_tf_error, callback);
    }

    public static void showTfSlowDialog(Activity activity, Context context, DeviceActionCallback callback) {
        notice(activity, context, R.string.camera_tf_slow, callback);
    }

    public static void showTfUnsupportedDialog(Activity activity, Context context, DeviceActionCallback callback) {
        notice(activity, context, R.string.camera_tf_unsupported, callback);
    }

    public static void showRestartDeviceDialog(Activity activity, Context context, Object listener) {
        notice(activity, context, R.string.camera_restart_device, null);
    }

    public static void showRecordStartFailDialog(Activity activity, Context context, Object listener) {
        notice(activity, context, R.string.camera_record_start_fail, null);
    }

    public static void showDownloadErrorDialog(Activity activity, Context context) {
        notice(activity, context, R.string.camera_download_error, null);
    }

    public static void showSnapshotBusyDialog(Activity activity, Context context) {
        notice(activity, context, R.string.snapshot_loading, null);
    }

    public static void showEmrSnapshotBusyDialog(Activity activity, Context context) {
        notice(activity, context, R.string.emr_snapshot_loading, null);
    }

    public static void showSnapshotTip(Activity activity, Context context) {
        // Same text as showSnapshotBusyDialog, but as a toast, which leaves any open dialog in
        // place.
        toast(activity, R.string.snapshot_loading);
    }

    public static void showEmrSnapshotTip(Activity activity, Context context) {
        toast(activity, R.string.emr_snapshot_loading);
    }

    public static void showDownloadingTip(Activity activity, Context context) {
        toast(activity, R.string.have_download_please_try_later);
    }

    public static void showDeviceBusyTip(Activity activity, Context context) {
        toast(activity, R.string.toast_not_operation);
    }

    public static void showConnectFailedTip(Activity activity, Context context) {
        toast(activity, R.string.device_connect_fail_hint);
    }

    public static void showRecordFailTip(Activity activity, Context context) {
        toast(activity, R.string.camera_record_fail);
    }
}
