package com.calnobex.dashcam.mvp;

import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.UI.MyCenter.pages.AppUpdateView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class AppUpdatePresenter<T extends BaseView> extends BasePresenter<T> {

    private AppUpdateView appUpdateView;
    private UpdateInfoBean updateInfo;

    public AppUpdatePresenter(T v) {
        super(v);
        this.appUpdateView = (AppUpdateView) v;
    }

    public UpdateInfoBean getAppUpdateInfo() {
        // Reads stored update info of kind 1, while FirmwareUpdatePresenter reads kind 2. The
        // result is also kept in updateInfo.
        updateInfo = AppDataManager.getInstance(appUpdateView.getContext()).getUpdateInfo(1);
        return updateInfo;
    }

}
