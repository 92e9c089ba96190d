/*
 * Activity that binds a device FAQ page to a FAQ presenter in initPresenter, with the layout set
 * in initLayout; unlike the support-page activities, it does not call initialize itself.
 */
package com.calnobex.dashcam.UI.Device;

import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceFaqPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.presenter.DeviceFaqPresenter;

public class DeviceConnectNoWifiActivity extends BaseNormalActivity {
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_connect_nowifi);
    }

    @Override
    public void initPresenter() {
        baseView = new DeviceFaqPage(this, this, true);
        presenter = new DeviceFaqPresenter((DeviceFaqPage) baseView);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
