/*
 * Shows version information through a VersionInfoPage driven by an UpdateCheckPresenter; no
 * initialize call is made here.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.VersionInfoPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.UpdateCheckPresenter;

public class UpdateActivity extends BaseNormalActivity {
    @Override
    public void initData() {
        VersionInfoPage versionPage = new VersionInfoPage(this, this, true);
        // baseView and the presenter's argument are the same VersionInfoPage instance.
        baseView = versionPage;
        UpdateCheckPresenter updateCheckPresenter = new UpdateCheckPresenter(versionPage);
        presenter = updateCheckPresenter;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_update);
    }

}
