/*
 * Shows a fixed layout and installs a GuideFragment2 as the activity's view.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.UI.MyCenter.pages.GuideFragment2;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class InstallInstructionsActivity extends BaseNormalActivity {

    @Override
    public void initView() {
        setContentView(2131492968);
    }

    @Override
    public void initData() {
        GuideFragment2 guideFragment2 = new GuideFragment2<>(this);
        this.baseView = guideFragment2;
    }
}
