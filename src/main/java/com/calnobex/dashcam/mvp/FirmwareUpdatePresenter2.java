/*
 * Drives the firmware update page: it downloads the firmware image over HTTPS to a local file,
 * checks its MD5, and confirms the phone is on the dashcam's Wi-Fi by comparing the stored
 * device_mac with the current BSSID. It then hands off to TfStatusChecker, which checks the memory
 * card and starts the upload to the device. Blocking work runs on ThreadPoolManager threads, and
 * most page updates go back through the activity's runOnUiThread or the presenter's Handler.
 * getUpdateInfo2 re-reads the type-2 update record from AppDataManager on each call. The
 * cancelled, destroyed and uploadFailed flags are shared between the UI thread, the download
 * worker and the checker and upload classes.
 */
package com.calnobex.dashcam.mvp;

import android.os.Handler;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Utils.SslUtils;
import com.android.commonbase.Utils.Utils.StringEncryptor;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.Remote.DeviceRemoteData;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.DeviceUpdatePage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.firmware.LifecycleListener;
import com.calnobex.dashcam.helper.ConnectivityRunner;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequestSender;
import com.calnobex.dashcam.device.request.DialogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FirmwareUpdatePresenter2<T extends BaseView> extends BasePresenter<T>{
    /**
     * The view cast to DeviceUpdatePage in the constructor; page updates go through it, and the
     * helper classes reach it as presenter.view37.
     */
    DeviceUpdatePage view37;
    /**
     * Set by cancel and cleared at the start of each download; once it is true the download loop
     * stops and the partial .tmp file is deleted.
     */
    private boolean cancelled;
    /**
     * Holds the last row read by getUpdateInfo2, which overwrites it on every call; callers read
     * the record through that method, not this field.
     */
    private UpdateInfoBean updateInfo;
    /**
     * Dialog text chosen in showDownloadDialog, kept as a field so the UI-thread runnable can read
     * it.
     */
    String message;
    /**
     * Handler on the looper of the thread that constructs the presenter; destroy removes any
     * pending status poll or completion task from it.
     */
    private Handler handler = new Handler();
    /**
     * Set by destroy; the connectivity callbacks in downloadFirmware check it so no dialog or
     * download starts for a page that is gone.
     */
    private boolean destroyed=false;

    public FirmwareUpdatePresenter2(T view) {
        super(view);
        // Throws ClassCastException if the view is not a DeviceUpdatePage, so this presenter can
        // only serve that page.
        view37 = (DeviceUpdatePage) view;
    }



    private void startTfStatusCheck() {
        // The card check and upload start off the UI thread; TfStatusChecker reads and writes this
        // presenter's uploadFailed and view37 directly.
        ThreadPoolManager.getInstance().execute(new TfStatusChecker(this));
    }


    /**
     * Deletes the downloaded firmware file, removes the type-2 device data stored for device_mac,
     * and clears the is_initdevice and is_real_connect_success flags.
     */
    private void clearDownloadedData() {
        // A failed delete is only logged, so the device data and flags below are still cleared.
        try {
            FileUtils.deleteFile(new File(this.getUpdateInfo2().getFilePathLocal()));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        String device_mac = AppApplication.getInstance().getComponent().getString("device_mac");
        AppDataManager.getInstance(view37.getContext()).deleteDeviceData(device_mac, 2);
        AppApplication.getInstance().getComponent().putBoolean("is_initdevice", false);
        AppApplication.getInstance().getComponent().putBoolean("is_real_connect_success", false);
    }

    /**
     * Returns true only when the stored device_mac equals the current Wi-Fi BSSID. On a mismatch
     * it shows the disconnect error toast and resets the page to ready. It is called from a worker
     * thread, which is why the UI work goes through runOnUiThread.
     */
    private boolean isDeviceMatched() {
        if (!AppApplication.getInstance().getComponent().getString("device_mac").equals(new WifiHelper(view37.getContext()).getBssid())) {
            view37.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view37.queryByTag(view37.getContext().getResources().getString(R.string.disconnect_for_wifi_err)).show();
                    view37.showReadyState();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Cancel download
     */
    public void cancel () {
        // Only sets the flag; the download worker sees it once its current read returns, which can
        // take up to the 15-second read timeout.
        this.cancelled = true;
    }



    /**
     * Once this is set, UploadTask returns without posting the file.
     */
    public void markUploadFailed() {
        uploadFailed=true;
    }

    /**
     * Shared upload failure flag: TfStatusChecker clears it at the start of each check and sets it
     * on its upload failure paths, and UploadResponseHandler sets it on the third retry.
     */
    boolean uploadFailed;


    @Override
    public void destroy() {
        // Set before the handler is cleared; removing all callbacks cancels a pending
        // statusPollTask or hideDialogTask.
        destroyed=true;
        handler.removeCallbacksAndMessages(null);

        super.destroy();
    }

    public UpdateInfoBean getUpdateInfo2() {
        // The record is read from storage on every call, so two calls in one expression read it
        // twice; most callers chain on the result without a null check.
        this.updateInfo = AppDataManager.getInstance(view37.getContext()).getUpdateInfo(2);
        return this.updateInfo;
    }
    public void startStatusPolling() {
        // Schedules a single poll 2000 ms from now; statusPollTask does not reschedule itself.
        this.handler.postDelayed(statusPollTask, 2000);
    }

    /**
     * Sends the update command to the device on a pool thread. If the send succeeds, or the stored
     * video resolution equals the protocol fail code, the downloaded data is cleared and the
     * completed state is scheduled; otherwise the page goes back to ready.
     */
    private Runnable statusPollTask = new Runnable() {
        @Override
        public void run() {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // When sendUpdateDevice returns true the resolution is not read here, but it
                    // is read again below to pick the delay.
                    if (DeviceRequestSender.sendUpdateDevice() || AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                        view37.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //reset
                                clearDownloadedData();
                                // The fail-code case waits 55000 ms before showing completion; a
                                // successful send without that code waits 120000 ms.
                                if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                                    handler.postDelayed(hideDialogTask, 55000L);
                                } else {
                                    //wait 2 minutes
                                    handler.postDelayed(hideDialogTask, 120000L);
                                }
                            }
                        });
                    } else {
                        view37.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view37. showReadyState();
                            }
                        });
                    }
                }
            }) ;

        }
    };

    /**
     * Runs on the handler's thread and posts again to the UI thread to show the completed state;
     * destroy removes it while it is still pending.
     */
    private Runnable hideDialogTask = new Runnable() {
        @Override
        public void run() {
            view37.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view37. showCompletedState();
                }
            });
        }
    };

    /**
     * Asks the user whether to reformat the memory card, and isSameName selects the second hint
     * text. Cancel only dismisses the dialog. Reformat cancels all downloads and shows a
     * non-cancelable loading dialog. A pool thread then checks the connection, stops recording,
     * sends the format command, resets the last sync time and starts a file list sync before
     * reporting the result.
     */
    public void showDownloadDialog(final boolean isSameName) {
        try {
            message = view37.getContext().getResources().getString(R.string.not1080p_hint);
            if (isSameName) {
                message = view37.getContext().getResources().getString(R.string.not1080p_hint5);
            }
            // Created on the calling thread, which can be the checker's pool thread; its dialogs
            // are shown only inside runOnUiThread.
            DialogManager dialogManager=new DialogManager(view37.getContext());
            view37.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dialogManager.showDualButtonDialog(null, message, view37.getContext().getResources().getString(R.string.cancel), view37.getContext().getResources().getString(R.string.reformat)).
                            setLeftCallback(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int index, DialogBuilder holder) {
                                    holder.dismiss();

                                }
                            }).setRightCallback(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int index, DialogBuilder holder) {
                            holder.dismiss();

                            dialogManager.showLoadingDialogNotCancelable().show();
                            DownloadManager.getInstance().cancelAllDownloads();
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {

                                    // If the device is not connected nothing is sent, and the
                                    // loading dialog is replaced by the failure prompt.
                                    if (DialogUtils.checkDeviceConnected(view37.getActivity(), view37.getContext())) {
                                        // Formatting is attempted only when recording can be
                                        // stopped; otherwise isSuccess stays false and the failure
                                        // prompt is shown.
                                        boolean isSuccess = DeviceHandle.getInstance().canStopRecord();
                                        if (isSuccess) {
                                            isSuccess = DeviceRequestSender.sendFormatTF();
                                            // Reset whatever the format command returned, before
                                            // the one-second pause and the file list sync.
                                            AppApplication.getInstance().setLastSyncTime(0);
                                            try {
                                                Thread.sleep(1*1000) ;
                                            }catch (InterruptedException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            // The listener ignores every lifecycle event, so the
                                            // outcome of the sync does not change what the page
                                            // shows.
                                            DeviceRemoteData.getInstance().syncFileList(new LifecycleListener() {
                                                @Override
                                                public void onOpen() {

                                                }

                                                @Override
                                                public void onPause() {

                                                }

                                                @Override
                                                public void onClose() {

                                                }
                                            }, false);
                                        }

                                        // Copied into a final local so the UI-thread runnable can
                                        // capture it.
                                        final boolean finalIsSuccess = isSuccess;
                                        view37.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogManager.dismissLoadingDialog();
                                            }
                                        });
                                        view37.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Both prompts are requested with an empty string;
                                                // the view decides what each shows.
                                                if (finalIsSuccess) {
                                                    view37.queryByCode("").show();
                                                } else {
                                                    view37.queryByKey("").show();
                                                }
                                            }
                                        });
                                    } else {
                                        view37.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogManager.dismissLoadingDialog();
                                                view37.queryByKey("").show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }).show();

                }
            });

        } catch (
                Exception e) {

            // A failure while building the dialog is only logged, and the page state is left as it
            // is.
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Download firmware
     */
    public void downloadFirmware() {
        // The offline and online callbacks decide the outcome; 10*1000 is passed through to
        // ConnectivityRunner.runIfOnline.
        ConnectivityRunner.runIfOnline(new CheckCallback() {
            @Override
            public void onOffline() {
                // Offline: resets the page and shows the no-network dialog, unless the presenter
                // has been destroyed.
                if (!destroyed) {
                    final DialogManager dialogManager = new DialogManager(view37.getContext());
                    view37.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view37. showReadyState();
                            dialogManager.showConfirmDialog("", view37.getContext().getResources().getString(R.string.no_net_error), view37.getContext().getResources().getString(R.string.ok)).show();
                        }
                    });
                }
            }

            @Override
            public void onOnline() {
                if (!destroyed) {

                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpsURLConnection urlConnection = null;
                            InputStream inputStream = null;
                            OutputStream outputStream = null;
                            try {
                                // Cleared first so a cancel aimed at an earlier download does not
                                // stop this one.
                                cancelled = false;
                                // The remote path must be an https URL; any other scheme fails the
                                // cast to HttpsURLConnection and lands in the catch, which resets
                                // the page.
                                urlConnection = (HttpsURLConnection) new URL(getUpdateInfo2().getFilePathRemote()).openConnection();

                                urlConnection.setConnectTimeout(15*1000);
                                urlConnection.setReadTimeout(15*1000);
                                // TLS uses the socket factory and hostname verifier from SslUtils,
                                // not the platform defaults.
                                urlConnection.setSSLSocketFactory(SslUtils.getSslSocketFactory(SslUtils.getTrustManagers()));
                                urlConnection.setHostnameVerifier(SslUtils.getHostnameVerifier());
                                urlConnection.connect();
                                inputStream = new BufferedInputStream(urlConnection.getInputStream(), 8196);
                                // The body is written to a .tmp sibling and renamed only after a
                                // full read, so a partial download never takes the local path that
                                // the MD5 checks read.
                                String tmpPath = getUpdateInfo2().getFilePathLocal() + ".tmp";
                                String localPath = getUpdateInfo2().getFilePathLocal();
                                outputStream = new FileOutputStream(tmpPath);
                                // getContentLength returns -1 when the server sends no length; in
                                // that case no progress is reported.
                                long contentLength = urlConnection.getContentLength();
                                long total = 0;
                                byte[] buffer = new byte[1024*1024];
                                int length;
                                // the cancel flag is checked after every chunk
                                do {
                                    length = inputStream.read(buffer);
                                    if (length == -1) break;
                                    total += length;
                                    // Example: 5242880 bytes read of a 20971520-byte body gives
                                    // 5242880*100/20971520 = 25; total is a long, so total*100
                                    // stays in range for large files.
                                    int progress = contentLength < 0 ? 0 : (int) ((total * 100) / contentLength);
                                    outputStream.write(buffer, 0, length);
                                    if (contentLength >= 0) view37.updateProgress(progress);
                                } while (!cancelled);
                                // Closed before the rename so the renamed file is complete; the
                                // second close in finally does nothing to an already closed
                                // FileOutputStream.
                                outputStream.close();
                                if (cancelled) {
                                    FileUtils.deleteFile(new File(tmpPath));
                                    view37. showReadyState();
                                } else {
                                    // After a full read the file takes its final path, then the
                                    // phone reconnects to the device Wi-Fi so the BSSID check in
                                    // verifyAndUpload can pass.
                                    new File(tmpPath).renameTo(new File(localPath));
                                    WifiReconnector.reconnectDeviceWifi(view37.getContext());
                                    view37.showFailedState();
                                    Analytics.trackFirmwareDownloaded();
                                }
                            } catch (Exception e) {
                                // A timeout or any other failure resets the page from this worker
                                // thread and leaves the .tmp file behind; the next download
                                // truncates it when it opens the FileOutputStream.
                                view37. showReadyState();
                            } finally {
                                // Runs on every path out of the try: closes quietly, then
                                // disconnects.
                                try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) { }
                                try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) { }
                                if (urlConnection != null) urlConnection.disconnect();
                            }
                        }
                    });
                }

            }
        },10*1000);
    }



    /**
     * On a pool thread, requires the device to report ready, the phone to be on the device Wi-Fi,
     * and the local file to exist with an MD5 matching the record. Readiness is then checked again
     * before TfStatusChecker starts. Each failed check resets the page to ready, with a tip dialog
     * when the device is not ready.
     */
    public void verifyAndUpload() {
        try {
            // Progress is reset on the calling thread before the background checks begin.
            view37.updateProgress(0);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean isReady = DeviceHandle.getInstance().isDeviceReady();

                    if (isReady) {
                        WifiHelper wifiHelper = new WifiHelper(view37.getContext());
                        // On a mismatch the error toast is shown and the runnable ends here.
                        if (!AppApplication.getInstance().getComponent().getString("device_mac").equals(wifiHelper.getBssid())) {
                            view37.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view37.queryByTag(view37.getContext().getResources().getString(R.string.disconnect_for_wifi_err)).show();
                                    view37. showReadyState();
                                }
                            });
                            return;
                        }
                        boolean isDeviceMatched = isDeviceMatched();
                        if (isDeviceMatched) {
                            String filePath = getUpdateInfo2().getFilePathLocal();
                            String md5 = getUpdateInfo2().getMd5();
                            try {
                                // The existence test comes first, so no hash is computed for a
                                // missing file; both hashes are lower-cased, so upper- and
                                // lower-case hex digests compare equal.
                                if (FileUtils.isFileExists(filePath) &&
                                        StringEncryptor.getFileMd5(new File(filePath)).toLowerCase().equals(md5.toLowerCase())) {

                                    // Readiness is read a second time, after hashing and just
                                    // before the card check starts.
                                    isReady = DeviceHandle.getInstance().isDeviceReady();
                                    if (isReady) {
                                        startTfStatusCheck();
                                    } else {
                                        DialogManager dialogManager = new DialogManager(view37.getContext());
                                        view37.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view37. showReadyState();
                                                dialogManager.showTipDialog("", view37.getContext().getResources().getString(R.string.tishi), view37.getContext().getResources().getString(R.string.ok)).show();
                                            }
                                        });
                                    }
                                } else {

                                    // A missing file or an MD5 mismatch resets the page without
                                    // any dialog.
                                    view37. showReadyState();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                view37. showReadyState();

                            }
                        }
                    } else {
                        if (view37!=null)
                        {
                            DialogManager dialogManager = new DialogManager(view37.getContext());
                            view37.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view37. showReadyState();
                                    dialogManager.showTipDialog("", view37.getContext().getResources().getString(R.string.tishi), view37.getContext().getResources().getString(R.string.ok)).show();
                                }
                            });
                        }

                    }
                }
            });


        } catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs on the calling thread and hashes the file there. A stored file whose MD5 matches the
     * record triggers the Wi-Fi reconnect and the same view state a finished download sets.
     * Otherwise the page goes idle and a new download starts.
     */
    public void verifyLocalFile() {
        try {
            final String filepath = getUpdateInfo2().getFilePathLocal();
            // When the file is missing no hash is computed, and the isFileExists test below sends
            // the flow to a new download.
            String md5 = new File(filepath).exists() ?
                    StringEncryptor.getFileMd5(new File(filepath)) : "";
            if (FileUtils.isFileExists(filepath) &&
                    getUpdateInfo2().getMd5().toLowerCase().equals(md5.toLowerCase())) {
                WifiReconnector.reconnectDeviceWifi(view37.getContext());
                view37. showFailedState();
            } else {
                view37. showIdleState();
                downloadFirmware();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

}
