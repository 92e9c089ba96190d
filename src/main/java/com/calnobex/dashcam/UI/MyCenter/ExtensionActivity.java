/*
 * Shows a fixed layout and installs an ExtensionDevicePresenter as the activity's view. Only
 * baseView is assigned here; no presenter is attached.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.UI.MyCenter.pages.ExtensionDevicePresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class ExtensionActivity extends BaseNormalActivity {
    @Override
    public void initData() {
        ExtensionDevicePresenter presenter = new ExtensionDevicePresenter<>(this, this, true);
        this.baseView = presenter;
    }

    @Override
    public void initView() {
        setContentView(2131492922);
    }
}
