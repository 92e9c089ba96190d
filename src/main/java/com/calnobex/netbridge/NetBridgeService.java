package com.calnobex.netbridge;

import android.app.Application;

/**
 * Stand-in for the bridge over the native netguard VPN engine, which this build does not have: it
 * routes with the system's own networks instead (camera requests on the dashcam's Wi-Fi, the
 * rest on mobile data, see NetworkSelector).
 */
public class NetBridgeService {
    public static void start(Application application) {
        NetworkSelector.getInstance().startNetworkMonitoring(application);
    }
}
