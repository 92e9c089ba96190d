/*
 * Shows the device information page. initData builds the page and passes true as the third
 * argument, where the other settings screens pass false. It then wraps the page in a presenter and
 * asks it to load the device info. This screen takes no extras and no listener.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.DeviceInfoPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.device.settings.presenter.DeviceInfoPresenter;

public class DeviceSetInfoActivity extends BaseNormalActivity {
    @Override
    public void initData() {
        baseView = new DeviceInfoPage(this, this, true);
        presenter = new DeviceInfoPresenter((DeviceInfoPage) baseView);
        ((DeviceInfoPresenter) presenter).loadDeviceInfo();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_device_set_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
