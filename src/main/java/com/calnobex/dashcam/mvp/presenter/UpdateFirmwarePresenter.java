/*
 * Reads stored firmware update information and opens the firmware update state screen for a
 * FirmwareUpdatePresenter view. getFirmwareUpdateInfo queries AppDataManager with argument 2 on
 * each call. openFirmwareUpdateState starts UpdateFirmwareStateActivity and finishes this view's
 * activity when the listener receives a non-null object.
 */
package com.calnobex.dashcam.mvp.presenter;

import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.UI.MyCenter.UpdateFirmwareStateActivity;
import com.calnobex.dashcam.UI.MyCenter.pages.FirmwareUpdatePresenter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class UpdateFirmwarePresenter<T extends BaseView> extends BasePresenter<T> {

    FirmwareUpdatePresenter firmwareUpdateView;
    private UpdateInfoBean updateInfo;
    public UpdateFirmwarePresenter(T v) {
        super(v);
        this.firmwareUpdateView=(FirmwareUpdatePresenter)v;

    }

    public UpdateInfoBean getFirmwareUpdateInfo() {
        updateInfo = AppDataManager.getInstance(firmwareUpdateView.getContext()).getUpdateInfo(2);
        return updateInfo;
    }

    public void openFirmwareUpdateState(){

        UpdateFirmwareStateActivity.start(firmwareUpdateView.getContext(), new ObjectListener() {
            @Override
            public void accept(Object o) {
                // A null result leaves the current activity open; any non-null object closes it.
                if (o!=null){
                    firmwareUpdateView.getActivity().finish();
                }
            }
        });
    }

}
