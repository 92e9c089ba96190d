/*
 * Looks up stored app update information for an AppUpdatePresenter view through AppDataManager.
 */
package com.calnobex.dashcam.mvp.presenter;

import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.UI.MyCenter.pages.AppUpdatePresenter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class UpdateAppPresenter<T extends BaseView> extends BasePresenter<T> {

    private AppUpdatePresenter appUpdateView;
    private UpdateInfoBean updateInfo;

    public UpdateAppPresenter(T v) {
        super(v);
        this.appUpdateView = (AppUpdatePresenter) v;
    }

    /**
     * Queries AppDataManager with the argument 1 on every call rather than reusing the cached
     * field, stores the result in updateInfo and returns it.
     */
    public UpdateInfoBean getAppUpdateInfo() {
        updateInfo = AppDataManager.getInstance(appUpdateView.getContext()).getUpdateInfo(1);
        return updateInfo;
    }

}
