/*
 * Shows a fixed layout and installs a GuideFragment as the activity's view.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.UI.MyCenter.pages.GuideFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class GuideConnectActivity extends BaseNormalActivity {


    @Override
    public void initView() {
        // InstallInstructionsActivity uses this same layout id.
        setContentView(2131492968);
    }

    @Override
    public void initData() {
        GuideFragment guideFragment = new GuideFragment<>(this);
        this.baseView = guideFragment;
    }
}
