/*
 * Activity that shows a device support page, built and initialized in initPresenter with its
 * support link coloured white; it creates no presenter.
 */
package com.calnobex.dashcam.UI.Device;

import android.graphics.Color;
import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceSupportPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class DeviceCantConnectActivity extends BaseNormalActivity {
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_cant_connect);
    }

    @Override
    public void initPresenter() {
        // The page is initialized before its link colour is set; "#FFFFFF" parses to 0xFFFFFFFF,
        // opaque white.
        baseView = new DeviceSupportPage(this, this, false);
        baseView.initialize();

        ((DeviceSupportPage) baseView).setSupportLink(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
