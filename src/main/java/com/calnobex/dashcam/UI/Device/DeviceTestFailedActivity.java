package com.calnobex.dashcam.UI.Device;

import android.graphics.Color;
import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceSupportPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.devicesettings.ExtraPresenter;

public class DeviceTestFailedActivity extends BaseNormalActivity {
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_test_fail);

    }

    @Override
    public void initPresenter() {
        baseView = new DeviceSupportPage(this, this, false);
        // The presenter is built from the page before initialize runs.
        presenter = new ExtraPresenter((DeviceSupportPage) baseView);
        // The link colour is set after initialize; "#FFFFFF" parses to 0xFFFFFFFF, opaque white.
        baseView.initialize();
        ((DeviceSupportPage) baseView).setSupportLink(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
