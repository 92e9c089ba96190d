/*
 * Looks up the current device's info by the MAC address stored under "device_mac" in the
 * application component, resolving it through AppDataManager.
 */
package com.calnobex.dashcam.ui.provider;

import android.content.Context;

import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;

/**
 * 按保存的设备 MAC 地址取出设备信息, 返回DeviceInfoBean
 */

public class DeviceInfoProvider {

    private Context context;
    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    public DeviceInfoBean getDeviceInfo() {
        // The address is read again on each call, so a newly stored MAC is picked up without
        // recreating the provider.
        String macAddress =  AppApplication.getInstance().getComponent().getString("device_mac");
        return AppDataManager.getInstance(context).getDevieInfo(macAddress);
    }

}
