/*
 * Manages one device chosen by MAC. launch passes the MAC and an isFull flag as extras and keeps
 * the listener in a static field. initData builds a StorageManagePage with that listener, attaches
 * a DeviceDeletePresenter, loads the device, and hides the lists when isFull is true.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.app.Activity;
import android.content.Intent;

import com.calnobex.dashcam.UI.MyCenter.pages.StorageManagePage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.DeviceDeletePresenter;
import com.calnobex.dashcam.firmware.ObjectListener;

public class MyDeviceManagementActivity extends BaseNormalActivity {
    /**
     * Shared by every instance and replaced on each launch; it is read when initData builds the
     * page.
     */
    private static ObjectListener callback;

    public static void launch(Activity context, String mac, boolean full, ObjectListener consumer) {
        callback = consumer;
        Intent intent = new Intent(context, MyDeviceManagementActivity.class);
        intent.putExtra("selectMac", mac);
        intent.putExtra("isFull", full);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        String stringExtra = getIntent().getStringExtra("selectMac");
        // Defaults to false when the extra is missing, which keeps the lists shown.
        boolean booleanExtra = getIntent().getBooleanExtra("isFull", false);
        StorageManagePage storagePresenter = new StorageManagePage<>(this, this, true, callback);
        this.baseView = storagePresenter;
        this.presenter = new DeviceDeletePresenter(storagePresenter);
        // The device loads after the presenter is attached, and the lists are hidden after
        // loading.
        storagePresenter.loadDevice(stringExtra);
        if (booleanExtra) {
            storagePresenter.hideLists();
        }
    }

    @Override
    public void initView() {
        setContentView(2131492940);
    }
}
