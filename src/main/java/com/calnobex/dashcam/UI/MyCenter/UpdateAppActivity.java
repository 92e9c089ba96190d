/*
 * Shows the app-update screen: an AppUpdatePresenter instance serves as the view and is driven by
 * an UpdateAppPresenter. Update info is bound once both exist, and the view's dialog is dismissed
 * on back.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.AppUpdatePresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.presenter.UpdateAppPresenter;

public class UpdateAppActivity extends BaseNormalActivity {

    @Override
    public void initData() {
        baseView = new AppUpdatePresenter(this, this, true);
        AppUpdatePresenter appUpdatePresenter = (AppUpdatePresenter) baseView;
        // The presenter is stored before the bindUpdateInfo call below, so binding happens with
        // the presenter already attached.
        presenter = new UpdateAppPresenter(appUpdatePresenter);
        ( (com.calnobex.dashcam.UI.MyCenter.pages.AppUpdatePresenter) baseView ).bindUpdateInfo();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_app);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; dismissDialog then still runs on the view while the
        // activity is finishing.
        super.onBackPressed();
        ( (com.calnobex.dashcam.UI.MyCenter.pages.AppUpdatePresenter) baseView ).dismissDialog();
    }
}
