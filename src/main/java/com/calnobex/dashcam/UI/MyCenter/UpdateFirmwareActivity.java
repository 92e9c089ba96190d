/*
 * Shows the firmware-update screen: a FirmwareUpdatePresenter instance acts as the view and is
 * driven by an UpdateFirmwarePresenter. Firmware info is bound once both exist.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.FirmwareUpdatePresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.presenter.UpdateFirmwarePresenter;

public class UpdateFirmwareActivity extends BaseNormalActivity {

    @Override
    public void initData() {
        baseView = new FirmwareUpdatePresenter(this, this, true);
        FirmwareUpdatePresenter firmwareUpdatePresenter = (FirmwareUpdatePresenter) baseView;
        presenter = new UpdateFirmwarePresenter(firmwareUpdatePresenter);

        // Runs last, after the presenter field holds the UpdateFirmwarePresenter.
        firmwareUpdatePresenter.bindFirmwareInfo();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_firmware);
    }
}
