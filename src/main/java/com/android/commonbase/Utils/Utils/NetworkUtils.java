/*
 * Judges connectivity by the active network as ConnectivityManager reports it, and passes callback
 * re-registration to NetworkSelector. A missing system service counts as no network.
 */
package com.android.commonbase.Utils.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnobex.netbridge.NetworkSelector;

/**
 * 网络状态判断。
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that gives false, just
        // as a null manager does.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only the active network is checked, so a connected Wi-Fi that is not the default network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Registers the Wi-Fi and cellular network callbacks again (after the route was lost).
     */
    public static void registerNetworkCallback(Context context) {
        NetworkSelector.getInstance().startNetworkMonitoring(context);
    }
}
