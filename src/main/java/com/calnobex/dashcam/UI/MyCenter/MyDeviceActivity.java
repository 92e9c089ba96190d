/*
 * Shows the device list. DeviceListPage is the activity's view, and a StubPresenter is attached
 * over it.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.UI.MyCenter.pages.DeviceListPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.StubPresenter;

public class MyDeviceActivity extends BaseNormalActivity {


    @Override
    public void initView() {
        setContentView(2131492939);
    }

    @Override
    public void initData() {
        DeviceListPage deviceListPresenter = new DeviceListPage<>(this, this, true);
        this.baseView = deviceListPresenter;
        this.presenter = new StubPresenter(deviceListPresenter);
    }
}
