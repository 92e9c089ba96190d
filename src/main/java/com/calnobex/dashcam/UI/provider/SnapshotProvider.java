/*
 * Returns the snapshot resource currently held by the DeviceDataManager singleton, with no state
 * of its own.
 */
package com.calnobex.dashcam.ui.provider;

import android.content.Context;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;

/**
 * 快照数据获取类, 从 DeviceDataManager 取数据并返回
 */

public class SnapshotProvider {

    public SnapshotProvider(Context context) {

    }

    public ResourceBean getSnapshot() {
        return DeviceDataManager.getInstance().getSnapshotData();
    }

}
