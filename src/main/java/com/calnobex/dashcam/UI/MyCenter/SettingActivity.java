/*
 * Shows the settings screen, wiring a SettingsPage to a SettingsPresenter and then initializing
 * the page.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.SettingsPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.SettingsPresenter;

public class SettingActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        baseView = new SettingsPage(this, this);
        SettingsPresenter settingsPresenter = new SettingsPresenter((SettingsPage) baseView);

        presenter = settingsPresenter;
        // Runs after presenter is assigned, so anything initialize does can already reach the
        // presenter.
        baseView.initialize();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
    }

}
