/*
 * Runs on a pool thread after the firmware file passes its checks. It reads the memory card status
 * from the device and turns known failure values into record-mode codes, each with a reset page
 * and a dialog. Otherwise it sends the firmware MD5 to the device, fetches the device's upload URL
 * and posts an UploadTask to the UI thread. It shares state with FirmwareUpdatePresenter2 through
 * the presenter's uploadFailed flag and view37. The resulting code goes to
 * DeviceHandle.handlePlayResult unless a card error returned early.
 */
package com.calnobex.dashcam.mvp;

import android.text.TextUtils;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceFirmwareUploadUrlBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceTFStatusBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.device.request.DeviceRequestSender;
import com.calnobex.dashcam.device.request.DialogUtils;

import java.net.URLEncoder;

class TfStatusChecker implements Runnable{
     /**
      * Raw-typed reference to the presenter that started this check; UploadTask and
      * UploadResponseHandler reach the presenter through it.
      */
     final FirmwareUpdatePresenter2 presenter;
    TfStatusChecker( FirmwareUpdatePresenter2 firmwareUpdatePresenter2){
        presenter=firmwareUpdatePresenter2;
    }
    @Override
    public void run() {
        try {
            // Cleared first so a failure from an earlier run does not stop the UploadTask this run
            // may post.
            presenter.uploadFailed = false;
            CoDeviceTFStatusBean dataBean = DeviceRequest.getTFStatus();
            // A first reading of 0 triggers device type detection and one re-read; a second 0
            // reaches the removed-card branch below.
            if (dataBean != null && ("" + dataBean.getValue()).equals("0")) {
                DeviceHandle.getInstance().detectDeviceType();
                dataBean = DeviceRequest.getTFStatus();
            }
            int tfcode = 0;
            // Only a result code of 0 counts as a status. A null bean or any other code falls to
            // the 1003 branch at the end.
            if (dataBean != null && dataBean.getResultCode() == 0) {
                tfcode = dataBean.getValue();
                // Values 3025 and 3026 become 1004 and offer a reformat; 3024 becomes 1005 and
                // 3030 becomes 1012, both with a restart dialog; 0 becomes 102 with the
                // card-removed dialog. Each of these returns before handlePlayResult.
                if (("" + dataBean.getValue()).equals("3025") || ("" + dataBean.getValue()).equals("3026")) {
                    tfcode = 1004;
                    AppApplication.getInstance().setRecordMode(tfcode);
                    Logger.error("player fail tf format error,need format code:" + tfcode, LogTag.deviceType);
                    presenter.view37. showReadyState();
                    // checkSameName decides which of the two reformat hint texts
                    // showDownloadDialog uses.
                    if (DialogUtils.checkSameName(presenter.appApplication)) {
                        presenter.showDownloadDialog(true);
                    } else {
                        presenter.showDownloadDialog(false);
                    }

                    return;
                }
                if (("" + dataBean.getValue()).equals("3024")) {
                    tfcode = 1005;
                    AppApplication.getInstance().setRecordMode(tfcode);
                    Logger.error("player fail tf error,need restart device code:" + tfcode, LogTag.deviceType);
                    presenter.view37. showReadyState();
                    DialogUtils.showRestartDeviceDialog(presenter.view37.getActivity(), presenter.view37.getActivity(), null);

                    return;
                }
                if (("" + dataBean.getValue()).equals("3030")) {
                    tfcode = 1012;
                    AppApplication.getInstance().setRecordMode(tfcode);
                    Logger.error("player fail tf slow,need restart device code:" + tfcode, LogTag.deviceType);
                    presenter.view37. showReadyState();
                    DialogUtils.showRestartDeviceDialog(presenter.view37.getActivity(), presenter.view37.getActivity(), null);
                    return;
                }

                if (("" + dataBean.getValue()).equals("0")) {
                    tfcode = 102;
                    AppApplication.getInstance().setRecordMode(tfcode);
                    Logger.error("player success tf is remove code:" + tfcode, LogTag.deviceType);
                    presenter.view37. showReadyState();
                    DialogUtils.showTfRemovedDialog(presenter.view37.getActivity(), presenter.view37.getActivity(), null);
                    return;
                }


                // getUpdateInfo2 reads storage on each call, so the record is read twice here; a
                // null record or an empty MD5 leaves isSuccess false.
                String md5 = presenter.getUpdateInfo2() != null ? presenter.getUpdateInfo2().getMd5() : null;
                boolean isSuccess = false;
                if (!TextUtils.isEmpty(md5)) {
                    isSuccess = DeviceRequestSender.sendMd5CheckAnba(md5);
                }
                // The fail-code resolution value lets the upload go ahead even when the MD5 was
                // not accepted; in that case the upload URL is not sent to the device first.
                if (isSuccess || (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode)) {
                    // 获取设备要上传的url
                    UpdateInfoBean updateInfo =
                            presenter.getUpdateInfo2();
                    if (updateInfo != null) {
                        String localPath = updateInfo.getFilePathLocal();
                        // A null record, a bean that is missing or has a non-zero result code, or
                        // an empty URL each set uploadFailed and reset the page; the number in the
                        // log text identifies the branch.
                        CoDeviceFirmwareUploadUrlBean coDeviceFirmwareUploadUrlBean = DeviceRequest.getFirmwareUploadUrl();
                        if (coDeviceFirmwareUploadUrlBean != null && coDeviceFirmwareUploadUrlBean.getResultCode() == 0) {
                            String uploadUrl = coDeviceFirmwareUploadUrlBean.getUrl();
                            if (!TextUtils.isEmpty(uploadUrl)) {

                                if (AppApplication.getInstance().getVideoResolution() != ProtocolCodes.resultFailCode) {
                                    // The device receives the URL percent-encoded as ISO-8859-1,
                                    // while the POST itself uses the unencoded URL.
                                    DeviceRequestSender.sendUploadUrl(URLEncoder.encode(uploadUrl, "ISO-8859-1"));
                                }
                                // Posted to the UI thread, whose looper then receives the
                                // AsyncHttpClient callbacks for the upload of the local firmware
                                // file.
                                presenter.view37.getActivity().runOnUiThread(new UploadTask(
                                        this,localPath,uploadUrl));
                            } else {
                                Logger.error("uploadFail 111", LogTag.loggingInterceptorType);
                                presenter.uploadFailed = true;
                                presenter. view37. showReadyState();
                            }

                        }else {
                            Logger.error("uploadFail 111", LogTag.loggingInterceptorType);
                            presenter.uploadFailed = true;
                            presenter. view37. showReadyState();
                        }
                    }else {
                        Logger.error("uploadFail 222", LogTag.loggingInterceptorType);
                        presenter.uploadFailed = true;
                        presenter. view37. showReadyState();
                    }
                }else {
                    Logger.error("uploadFail 333", LogTag.loggingInterceptorType);
                    presenter.uploadFailed = true;
                    presenter. view37. showReadyState();
                }
                // 获取设备要上传的url结束

            } else {
                // The status could not be read, so the code is 1003, the failure flag is set and
                // the page is reset; this path still reaches handlePlayResult.
                tfcode = 1003;
                AppApplication.getInstance().setRecordMode(tfcode);
                Logger.error("player fail not get the tf status code:" + tfcode, LogTag.deviceType);
                presenter.uploadFailed = true;
                presenter.view37. showReadyState();
            }
            // Reached after the upload branch, with tfcode holding the raw card value, and after
            // the 1003 branch.
            DeviceHandle.getInstance().handlePlayResult(presenter.view37.getActivity(), presenter.view37.getContext(), tfcode, DeviceHandle.MODE_NORMAL,null);
        } catch (Exception e) {
            // Exceptions are logged, the upload is marked failed and the page is reset.
            ExceptionLogger.logException(e);
            presenter.uploadFailed = true;
            presenter.view37.showReadyState();
        }
    }
}
