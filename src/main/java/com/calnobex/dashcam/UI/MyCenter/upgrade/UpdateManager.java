/*
 * Keeps one shared manager that asks the server for app and firmware updates and stores each
 * answer as an update record, type 1 for the app and type 2 for firmware. It then decides whether
 * to show the update dialog. checkAppUpdate and checkFirmwareUpdate each clear a checked flag and
 * set it again when their request succeeds or fails. tryShowPopup does nothing until both flags
 * are set; it then reads the stored records, picks a popState, and showUpdateDialog acts on that
 * state when a stored "is_pop_update" flag is on. The request* methods fetch and store the same
 * data but report to a callback instead of driving the popup. The records are reread from storage
 * on every getter call.
 */
package com.calnobex.dashcam.UI.MyCenter.upgrade;

import android.content.Context;

import com.android.commonbase.Api.vava.UpdateApp.UpdateAppRespone;
import com.android.commonbase.Api.vava.UpdateFirmware.UpdateFirmwareRespone;
import com.android.commonbase.Utils.Utils.CommonUtils;
import com.android.commonbase.Utils.Utils.TimerCallback;
import com.android.commonbase.http.ResultSubscriber;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationRespone;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.request.VavaApiRequests;
import com.calnobex.dashcam.config.constant.AppConst;

/**
 * 升级管理类
 */
public class UpdateManager {
    /**
     * The context passed to the first getInstance call is the one used for the life of the
     * singleton.
     */
    private Context context;
    /**
     * Read once at construction; only requestFirmwareUpdate checks it.
     */
    private boolean canUpdate;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UpdateManager instance;
    private UpdateInfoBean appUpdateInfo;
    /**
     * appChecked and firmwareChecked gate tryShowPopup. Each is cleared when its check starts and
     * set when its request finishes, whether it succeeded or failed.
     */
    private boolean appChecked = false;
    private UpdateInfoBean firmwareUpdateInfo;
    private boolean firmwareChecked = false;

    /**
     * True when no firmware record was stored before, or when the latest answer carries a
     * different outward version. Only popState 2 depends on it.
     */
    private boolean firmwareChanged = false;
    /**
     * Stops the forced-firmware state from acting again until setPopped(false) clears it.
     */
    private boolean popped = false;
    /**
     * -1 means nothing to show; tryShowPopup resets it to -1 at the start of each run.
     */
    private int popState = -1; // 0：app普通更新；1：app强制更新；2：固件普通更新且有变化；3：固件强制更新


    private UpdateManager(Context context) {
        this.context = context;
        canUpdate = CommonUtils.isUpdateEnabled(context);
    }

    /**
     * Later calls ignore their context argument.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) instance = new UpdateManager(context);

        return instance;
    }

    private void showUpdateDialog() {
        try {
            // Nothing is shown while the stored "is_pop_update" flag is off. Only states 0, 1 and
            // 3 have a case here, so 2 and -1 do nothing.
            if (ComponentManager.getInstance(context).getBoolean("is_pop_update")) {

                switch (popState) {
                    case 0: {
                        // 开启定时器倒计时
                        CommonUtils.startTimer(new TimerCallback() {
                            @Override
                            public void onTick() {
                            }

                            @Override
                            public void onFinish() {
                                // The listener can stay empty because the dialog calls it only for
                                // firmware dialogs.
                                UpdateDialogActivity.start(context, true, new UpdateDialogActivity.CloseListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        }, 3000);
                        break;
                    }
                    case 1: { // App强更
                        UpdateDialogActivity.start(context, true, new UpdateDialogActivity.CloseListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });

                        break;
                    }
                    case 3: {// 固件强更
                        //重置连接成功状态,不显示更新弹窗了
                        AppApplication.getInstance().getComponent().putBoolean("is_initdevice", false);
                        AppApplication.getInstance().getComponent().putBoolean("is_real_connect_success", false);
                        break;
                    }
                }

            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 处理app更新
     *
     * @param dataBean
     */
    private void onAppUpdate(UpdateAppRespone.DataBean dataBean) {
        try {
            // Every app update answer also sets the application's connected state before the
            // record is saved.
            AppApplication.getInstance().setDeviceConnected(true);
            saveAppUpdate(dataBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * 处理固件更新逻辑
     *
     * @param respone
     */
    private void onFirmwareUpdate(UpdateFirmwareRespone respone) {
        try {
            // Every firmware answer also switches the application's GPS flag on.
            AppApplication.getInstance().setGpsEnabled(true);
            //判断设备升级信息是否变化
            if (getFirmwareUpdateInfo() != null && respone.getData().getVersionOut().equals(getFirmwareUpdateInfo().getVersionOut())) {
                firmwareChanged = false;
            } else {
                firmwareChanged = true;
            }
            saveFirmwareUpdate(respone);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds a type-1 record linked to the stored device MAC and inserts it. The local download
     * target is a fixed file in the download directory.
     */
    private void saveAppUpdate(UpdateAppRespone.DataBean dataBean) {
        try {
            String mac = AppApplication.getInstance().getComponent().getString("device_mac");
            UpdateInfoBean updateInfoBean = new UpdateInfoBean();
            updateInfoBean.setMac(mac);
            updateInfoBean.setUpdateType(1);
            updateInfoBean.setVersionOut(dataBean.getVersionOut());
            updateInfoBean.setUpdateLoop(dataBean.getLoop());
            updateInfoBean.setFilePathRemote(dataBean.getDownload());
            updateInfoBean.setFilePathLocal(AppDirectories.getInstance().getDownloadDir() + "/vavadash.apk");
            if (dataBean.getMd5Str() != null) {
                // The MD5 is stored lowercase, and left unset when the server sends none.
                updateInfoBean.setMd5(dataBean.getMd5Str().toLowerCase());
            }
            // Joins the notes and the attention text with the "<split>" marker that
            // UpdateDialogActivity splits on when it shows the remark.
            updateInfoBean.setRemark(dataBean.getRemark() + "<split>" + dataBean.getAttention());
            AppDataManager.getInstance(context).insertUpdateInfo(updateInfoBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Same record shape as the app record, but with type 2. The remote path is set only when the
     * answer includes one.
     */
    private void saveFirmwareUpdate(UpdateFirmwareRespone firmwareRespone) {
        try {
            String mac = AppApplication.getInstance().getComponent().getString("device_mac");

            UpdateInfoBean updateInfoBean = new UpdateInfoBean();
            updateInfoBean.setMac(mac);
            updateInfoBean.setUpdateType(2);
            updateInfoBean.setVersionOut(firmwareRespone.getData().getVersionOut());
            updateInfoBean.setUpdateLoop(firmwareRespone.getData().getLoop());
            if (firmwareRespone.getData().getDownload() != null) {
                updateInfoBean.setFilePathRemote(firmwareRespone.getData().getDownload());
            }
            // 设定本地路径
            if (AppApplication.getInstance().getVideoResolution() == AppConst.FHD27) {
                updateInfoBean.setFilePathLocal(AppDirectories.getInstance().getDownloadDir() + "/fwlatest.zip");
            } else {
                updateInfoBean.setFilePathLocal(AppDirectories.getInstance().getDownloadDir() + "/fwlatest.bin");
            }
            if (firmwareRespone.getData().getMd5Str() != null) {
                updateInfoBean.setMd5(firmwareRespone.getData().getMd5Str().toLowerCase());
            }
            updateInfoBean.setRemark(firmwareRespone.getData().getRemark() + "<split>" + firmwareRespone.getData().getAttention());
            AppDataManager.getInstance(context).insertUpdateInfo(updateInfoBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 尝试弹出更新框
     */
    private void tryShowPopup() {

        try {

            // Reset first so an early return leaves no state behind from an earlier run.
            popState = -1;

            // Continues only once both checks have finished, in whichever order they end.
            if (!appChecked || !firmwareChecked) return;

            //如果app有更新，优先弹窗显示；
            //如果app无强制更新，则根据固件更新的具体信息决定
            if (getAppUpdateInfo() != null) {
                // A forced app update takes priority over everything and skips the firmware
                // checks.
                if (getAppUpdateInfo().hasVersion() && getAppUpdateInfo().isFcrose()) {//app版本号有更新且为强制更新，弹出更新窗口
                    popState = 1;
                    showUpdateDialog();
                    return;
                } else if (getAppUpdateInfo().hasVersion()) {//app不强制更新
                    // A normal app update sets 0, but a forced firmware update checked below can
                    // still replace it.
                    popState = 0;
                }
            }

            if (getFirmwareUpdateInfo() != null && popState != 1) {
                if (getFirmwareUpdateInfo().hasVersion() && getFirmwareUpdateInfo().isFcrose()) {//固件强制更新
                    popState = 3;
                    // popped keeps a forced firmware update from acting again on later checks. The
                    // return also stops a pending normal app popup.
                    if (!popped) {//没有弹窗过才弹，避免重复
                        popped = true;
                        showUpdateDialog();
                    }
                    return;
                } else if (getFirmwareUpdateInfo().hasVersion() && popState != 0) { // 固件非强制升级,并且固件信息有变化
                    if (firmwareChanged) {
                        popState = 2;
                    }
                }
            }

            showUpdateDialog(); // popState 为-1时，不显示弹窗
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * 检查app更新
     **/
    public void checkAppUpdate() {
        try {
            // Cleared first so tryShowPopup cannot run on the previous result while this request
            // is in flight.
            appChecked = false;

            // retry is empty here, unlike the request* methods, which repeat themselves.
            VavaApiRequests.checkAppUpdate(context).subscribe(new ResultSubscriber<UpdateAppRespone>(null, context, false) {
                @Override
                public void retry() {
                }

                @Override
                public void onSuccess(UpdateAppRespone respone) {

                    onAppUpdate(respone.getData());
                    // Set after the record is stored so tryShowPopup reads the new data. onError
                    // also sets it, so a failed check still lets the popup decision run.
                    appChecked = true;
                    tryShowPopup();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    appChecked = true;
                    tryShowPopup();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更具需要去处理 app更新
     *
     * @param callback
     */
    public void requestAppUpdate(AppUpdateCallback callback) {

        try {
            // Fetches and stores like checkAppUpdate but leaves appChecked and the popup alone. It
            // reports to the callback instead: the data with a null error, or null data with the
            // error. retry repeats the whole request.
            VavaApiRequests.checkAppUpdate(context).subscribe(new ResultSubscriber<UpdateAppRespone>(null, context, false) {
                @Override
                public void retry() {
                    UpdateManager.this.requestAppUpdate(callback);
                }

                @Override
                public void onSuccess(UpdateAppRespone respone) {
                    onAppUpdate(respone.getData());

                    if (callback != null) {
                        callback.onResult(respone.getData(), null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    if (callback != null) {
                        callback.onResult(null, e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * 检查固件更新
     */
    public void checkFirmwareUpdate() {
        try {
            firmwareChecked = false;
            DeviceInfoBean deviceInfoBean = AppDataManager.getInstance(context).getDeviceInfo();
            // Without stored device info there is nothing to ask about. The check counts as
            // finished, so the popup decision goes ahead on the app result alone.
            if (deviceInfoBean == null) {
                firmwareChecked = true;
                tryShowPopup();
                return;
            }
            VavaApiRequests.checkFirmwareUpdate(context, deviceInfoBean).subscribe(new ResultSubscriber<UpdateFirmwareRespone>(null, context, false) {
                @Override
                public void retry() {
                    UpdateManager.this.checkFirmwareUpdate();
                }

                @Override
                public void onSuccess(UpdateFirmwareRespone respone) {
                    onFirmwareUpdate(respone);
                    firmwareChecked = true;
                    tryShowPopup();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    firmwareChecked = true;
                    tryShowPopup();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    public void requestFirmwareUpdate(FirmwareUpdateCallback callback) {
        try {
            // Returns without calling the callback when updates are disabled or no device info is
            // stored.
            if (!canUpdate) {
                return;
            }
            DeviceInfoBean deviceInfoBean = AppDataManager.getInstance(context).getDeviceInfo();
            if (deviceInfoBean == null) return;

            VavaApiRequests.checkFirmwareUpdate(context, deviceInfoBean).subscribe(new ResultSubscriber<UpdateFirmwareRespone>(null, context, false) {
                @Override
                public void retry() {
                    UpdateManager.this.requestFirmwareUpdate(callback);
                }

                @Override
                public void onSuccess(UpdateFirmwareRespone respone) {
                    onFirmwareUpdate(respone);

                    if (callback != null) {
                        callback.onResult(respone.getData(), null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    if (callback != null) {
                        callback.onResult(null, e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * 同步更新关系网络请求
     */
    public void syncUpdateRelation() {
        try {
            // Results are delivered on the Android main thread before the relation response is
            // stored.
            VavaApiRequests.updateRelation(context).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<UpdateRelationRespone>(null, context, false) {
                @Override
                public void retry() {
                    UpdateManager.this.syncUpdateRelation();
                }

                @Override
                public void onSuccess(UpdateRelationRespone respone) {
                    try {
                        AppDataManager.getInstance(context).insertUpdateRelation(respone);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    public UpdateInfoBean getAppUpdateInfo() {
        // Reads the type-1 record from storage on each call; the field only holds the last value
        // read.
        appUpdateInfo = AppDataManager.getInstance(context).getUpdateInfo(1);
        return appUpdateInfo;
    }

    public UpdateInfoBean getFirmwareUpdateInfo() {
        // Reads the type-2 record from storage on each call, so firmwareChanged compares against
        // whatever was last saved.
        firmwareUpdateInfo = AppDataManager.getInstance(context).getUpdateInfo(2);
        return firmwareUpdateInfo;
    }

    /**
     * app或者固件有更新
     *
     * @return
     */
    public boolean hasUpdate() {
        try {
            // True when either stored record has a version. Any storage error counts as no update.
            if (getAppUpdateInfo() != null && getAppUpdateInfo().hasVersion()) {
                return true;
            } else if (getFirmwareUpdateInfo() != null && getFirmwareUpdateInfo().hasVersion()) {
                return true;
            } else {

                return false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);

            return false;
        }
    }

    public interface AppUpdateCallback {
        void onResult(UpdateAppRespone.DataBean dataBean, Throwable error);
    }

    public interface FirmwareUpdateCallback {
        void onResult(UpdateFirmwareRespone.DataBean dataBean, Throwable error);
    }

    /**
     * Setting it to false lets a forced firmware update act again on the next check.
     */
    public void setPopped(boolean popped) {
        this.popped = popped;
    }
}
