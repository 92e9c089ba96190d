/*
 * Shows firmware upgrade progress. start stores a caller's ObjectListener in a static field and
 * launches the activity; initData builds a DeviceUpdatePage with a FirmwareUpdatePresenter2 and
 * begins the upgrade with that listener. Back presses are routed to the page instead of closing
 * the screen.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.content.Context;
import android.content.Intent;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.DeviceUpdatePage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.mvp.FirmwareUpdatePresenter2;

public class UpdateFirmwareStateActivity extends BaseNormalActivity {


    /**
     * Static, so it is shared by every instance and keeps the last value set by start; a launch
     * that bypasses start uses whatever was stored before, or null if start never ran.
     */
    private static ObjectListener stateListener;

    public static void start(Context context, ObjectListener stateListener) {
        // Assigned before the intent is sent so it is already set when initData reads it.
        UpdateFirmwareStateActivity.stateListener = stateListener;
        Intent intent = new Intent(context, UpdateFirmwareStateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        baseView = new DeviceUpdatePage(this, this, true);
        DeviceUpdatePage deviceUpdatePage = (DeviceUpdatePage) baseView;

        presenter = new FirmwareUpdatePresenter2(deviceUpdatePage);

        // The upgrade starts as soon as data is set up, after the presenter is assigned.
        deviceUpdatePage.beginUpgrade(stateListener);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_update_firmware_state);
    }

    /**
     * super.onBackPressed is not called, so back does not close the activity by itself; whether it
     * closes depends on onExitRequested.
     */
    @Override
    public void onBackPressed() {
        ( (DeviceUpdatePage) baseView ).onExitRequested();
    }
}
