/*
 * Backs the version info page: it asks UpdateManager whether a newer app or firmware exists, then
 * either opens the matching update screen or shows a toast or alert. The view is cast to
 * VersionInfoPage. The getters read the stored app (type 1) and firmware (type 2) records fresh
 * from AppDataManager and cache them in fields.
 */
package com.calnobex.dashcam.mvp;

import com.android.commonbase.Api.vava.UpdateApp.UpdateAppRespone;
import com.android.commonbase.Api.vava.UpdateFirmware.UpdateFirmwareRespone;
import com.android.commonbase.http.ApiException;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.UpdateAppActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateFirmwareActivity;
import com.calnobex.dashcam.UI.MyCenter.pages.VersionInfoPage;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateManager;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class UpdateCheckPresenter<T extends BaseView> extends BasePresenter<T>{
    private VersionInfoPage view38;
    private UpdateInfoBean appUpdateInfo;
    private UpdateInfoBean firmwareUpdateInfo;

    public UpdateCheckPresenter(T view) {
        super(view);
        // Throws ClassCastException if the view is not a VersionInfoPage.
        view38 = (VersionInfoPage) view;
    }

    public UpdateInfoBean getAppUpdateInfo() {
        appUpdateInfo = AppDataManager.getInstance(view38.getContext()).getUpdateInfo(1);
        return appUpdateInfo;
    }

    public UpdateInfoBean getFirmwareUpdateInfo() {
        firmwareUpdateInfo = AppDataManager.getInstance(view38.getContext()).getUpdateInfo(2);
        return firmwareUpdateInfo;
    }

    /**
     * Checks only the locally stored device info and makes no request.
     */
    public boolean hasDeviceInfo() {
        return AppDataManager.getInstance(view38.getContext()).getDeviceInfo() != null;
    }

    /**
     * With data, a version opens UpdateAppActivity and no version shows the error_toast4 toast.
     * Without data, an error that is not an ApiException shows the alert dialog, and an
     * ApiException shows nothing.
     */
    public void checkAppUpdate() {
        UpdateManager.getInstance(view38.getContext()).requestAppUpdate(new UpdateManager.AppUpdateCallback() {
            @Override
            public void onResult(UpdateAppRespone.DataBean data, Throwable error) {
                // Called directly on the callback's thread, unlike the toast and the alert, which
                // go through runOnUiThread.
                view38.hideLoading();
                if (data!=null) {
                    if (data.hasVersion()) {
                        view38.openActivity(UpdateAppActivity.class);
                    } else {
                        view38.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view38.queryByTag(view38.getContext().getString(R.string.error_toast4)).show();
                            }
                        });
                    }
                } else if (!(error instanceof ApiException)) {
                    // An ApiException, or a null error with null data, ends here with no message
                    // shown.
                    view38.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view38.showAlertDialog();
                        }
                    });
                }
        }});
    }

    /**
     * Works like checkAppUpdate, but when the request returns no data it falls back to the stored
     * firmware record. A stored version still opens UpdateFirmwareActivity. Otherwise an error
     * that is not an ApiException shows the alert, and an ApiException shows the toast.
     */
    public void checkFirmwareUpdate() {
        UpdateManager.getInstance(view38.getContext()).requestFirmwareUpdate(new UpdateManager.FirmwareUpdateCallback() {
            @Override
            public void onResult(UpdateFirmwareRespone.DataBean data, Throwable error) {
                view38.hideLoading();
                if (data!=null) {
                    if (data.hasVersion()) {
                        view38.openActivity(UpdateFirmwareActivity.class);
                    } else {
                        view38.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view38.queryByTag(view38.getContext().getString(R.string.error_toast4)).show();
                            }
                        });
                    }
                } else {
                    // getFirmwareUpdateInfo reads storage on each of the two calls; the null check
                    // guards the hasVersion call.
                    if (getFirmwareUpdateInfo() != null && getFirmwareUpdateInfo().hasVersion()) {
                        view38.openActivity(UpdateFirmwareActivity.class);
                    } else {
                        if (!(error instanceof ApiException)) {
                            view38.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view38.showAlertDialog();
                                }
                            });

                        } else {
                            view38.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view38.queryByTag(view38.getContext().getString(R.string.error_toast4)).show();
                                }
                            });
                        }
                    }

                }
        }});
    }


}
