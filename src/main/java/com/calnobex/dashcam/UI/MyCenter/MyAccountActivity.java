/*
 * Shows the account screen. SettingsFragment is the activity's view and is wrapped by a
 * ProfilePresenter, after which WifiReconnector.disconnectDeviceWifiAsync is called once.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.SettingsFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.mvp.ProfilePresenter;

public class MyAccountActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492938);
    }

    @Override
    public void initData() {
        SettingsFragment settingsFragment = new SettingsFragment<>(this, this);
        this.baseView = settingsFragment;
        this.presenter = new ProfilePresenter(settingsFragment);
        // Called only after baseView and presenter are both set.
        WifiReconnector.disconnectDeviceWifiAsync(this, this, null);
    }
}
