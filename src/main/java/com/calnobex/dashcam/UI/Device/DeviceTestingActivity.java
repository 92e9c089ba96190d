package com.calnobex.dashcam.UI.Device;

import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceTestPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.devicesettings.LitePresenter;

public class DeviceTestingActivity extends BaseNormalActivity {
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_testing);
    }

    @Override
    public void initPresenter() {
        baseView = new DeviceTestPage(this, this, false);
        // The presenter takes the page, so the page must be created first; initialize runs after
        // both exist.
        presenter = new LitePresenter((DeviceTestPage) baseView);
        baseView.initialize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
