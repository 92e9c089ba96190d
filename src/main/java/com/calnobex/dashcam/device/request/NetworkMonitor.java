/*
 * Checks whether the phone can reach the dashcam and reports a status code. checkNetwork picks a
 * path from the device type and the current SSID, then runs checkVpnAndPing either directly or on
 * a pool thread guarded by connecting. When both networks are present, checkVpnAndPing starts two
 * tasks at once, an HTTP request and a ping, and counts them in pendingPings, so pinging clears
 * only after both finish. checkDeviceStatus waits 3 s and then passes 101, 102 or the switch-info
 * result to a StatusCallback. The singleton's flags and errorCount are shared between the caller's
 * thread and pool threads.
 */
package com.calnobex.dashcam.device.request;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

import com.android.commonbase.Utils.Utils.NetworkUtils;
import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Utils.PingUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.Device.DeviceSwitchInfoBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.CommandUrls;
import com.calnobex.netbridge.NetworkSelector;

public class NetworkMonitor {
    private static NetworkMonitor instance;
    /**
     * True from the moment a background check is queued until that task finishes, so repeated
     * checkNetwork calls don't stack up pool tasks.
     */
    private boolean connecting = false;
    /**
     * Volatile because pool threads and ping callbacks clear it while other threads read it.
     */
    private volatile boolean pinging = false;
    // Number of tasks (HTTP request and ping) still running for the current check
    private final AtomicInteger pendingPings = new AtomicInteger(0);
    /**
     * Counts consecutive empty HTTP replies and is reset to 0 by any non-empty one. For example,
     * two empty replies in a row take it to 2, and since 2 > 1 the network callback is registered
     * again.
     */
    private int errorCount = 0;

    // 100 when the device reports its switch info, 103 when it still does not after one retry
    private int checkDeviceConnection() {
        // Possible outcomes: 100 on success; 103 when both attempts lack a LIST; -1 when the first
        // call throws; 103 when the exception comes during the sleep or retry, because fallback is
        // already 103 then.
        int result = 103;
        int fallback = -1;
        try {
            DeviceSwitchInfoBean switchInfo = DeviceRequest.getSwitchInfo();
            if (switchInfo == null || switchInfo.getLIST() == null) {
                fallback = 103;
                // Waits 2 s before the single retry, so a failing device keeps the calling thread
                // busy for at least that long.
                Thread.sleep(2000L);
                DeviceSwitchInfoBean retryInfo = DeviceRequest.getSwitchInfo();
                if (retryInfo == null || retryInfo.getLIST() == null) {
                    return result;
                }
            }
            result = 100;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            result = fallback;
        }
        return result;
    }

    public static NetworkMonitor getInstance() {
        // Lazily creates the instance on first use; later calls return the same object.
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    private void finishPing() {
        // Each of the two tasks calls this once. Only the last one to finish clears pinging, and
        // it leaves the counter at 0 so the next compareAndSet(0, 2) can succeed.
        if (pendingPings.decrementAndGet() == 0) {
            pinging = false;
        }
    }

    private void checkVpnAndPing() {
        // Returns early while an earlier pair of tasks is still running.
        if (pinging) {
            return;
        }
        boolean hasBothNetworks = NetworkSelector.getInstance().hasBothNetworks();
        Logger.debug("Netbridge Vpn run  " + (" allnetwork " + hasBothNetworks), LogTag.commonType);
        if (hasBothNetworks) {
            // Atomically reserves both task slots. If the counter is not 0, another check owns it
            // and nothing is started.
            if (!pendingPings.compareAndSet(0, 2)) {
                return;
            }
            pinging = true;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String content = DeviceRequest.httpGetWithTimeout(CommandUrls.cmd3068Url, 3000);
                    StringBuilder sb = new StringBuilder();
                    sb.append("Netbridge connect device errorCount=");
                    sb.append(errorCount);
                    sb.append("---content=");
                    sb.append(content);
                    Logger.debug(sb.toString(), LogTag.commonType);
                    // Null or empty content counts as a failed request.
                    if (TextUtils.isEmpty(content)) {
                        errorCount++;
                        if (errorCount > 1) {
                            NetworkUtils.registerNetworkCallback(AppApplication.getInstance());
                        }
                    } else {
                        errorCount = 0;
                    }
                    finishPing();
                }
            });
        }
        // Without both networks no task is started and pendingPings is left at 0.
        if (!hasBothNetworks) {
            Logger.debug("Netbridge Vpn is running or all network no enable", LogTag.commonType);
        } else {
            pinging = true;
            try {
                PingUtils.ping(new CheckCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("Netbridge ping success", LogTag.commonType);
                        finishPing();
                        // Runs after finishPing, so the counter drops whether or not the
                        // registration throws.
                        NetworkUtils.registerNetworkCallback(AppApplication.getInstance());
                    }

                    @Override
                    public void onFail() {
                        Logger.debug("Netbridge ping fail", LogTag.commonType);
                        finishPing();
                    }
                }, 3000);
            } catch (Exception ignored) {
                // If ping throws before any callback runs, this still counts the ping task down so
                // pinging can clear.
                finishPing();
            }
        }
    }

    public void checkNetwork() {
        try {
            boolean isWifiDevice = DeviceHandle.getInstance().isWifiDevice();
            String ssid = new WifiHelper(AppApplication.getInstance()).getCurrentSsid();
            // Uses the background path for a non-Wi-Fi device whose SSID is null or lacks "VAVA",
            // case-insensitively because of the upper-casing. Everything else checks on the
            // caller's thread.
            if (!isWifiDevice && (ssid == null || !ssid.toUpperCase().contains("VAVA"))) {
                if (connecting) {
                    return;
                }
                connecting = true;
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unsupported devices skip the check, but connecting is still cleared
                        // below.
                        if (DeviceHandle.getInstance().isSupportedDevice()) {
                            checkVpnAndPing();
                        }
                        connecting = false;
                    }
                });
            } else {
                checkVpnAndPing();
            }
        } catch (Exception e) {
            // Failures reading the device or SSID are logged and otherwise ignored.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs on a pool thread and sleeps 3 s first. An exception thrown before the callback is only
     * logged, and no result is reported.
     */
    public void checkDeviceStatus(final StatusCallback statusCallback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000L);
                    // A one-element array so the anonymous ping callback can write the result.
                    final int[] result = {-1};
                    if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                        result[0] = 101;
                    }
                    boolean isWifiDevice = DeviceHandle.getInstance().isWifiDevice();
                    String ssid = new WifiHelper(AppApplication.getInstance()).getCurrentSsid();
                    // Same SSID test as checkNetwork. On this path the code is 101 with no
                    // network, otherwise the switch-info check (100, 103 or -1).
                    if (!isWifiDevice && (ssid == null || !ssid.toUpperCase().contains("VAVA"))) {
                        if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                            result[0] = 101;
                        } else {
                            result[0] = checkDeviceConnection();
                        }
                        statusCallback.onResult(result[0]);
                    } else {
                        // A ping success reports 102. A failure falls back to
                        // checkDeviceConnection inside the callback, which may sleep 2 s and
                        // retry.
                        PingUtils.ping(new CheckCallback() {
                            @Override
                            public void onFail() {
                                try {
                                    statusCallback.onResult(checkDeviceConnection());
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                result[0] = 102;
                                statusCallback.onResult(result[0]);
                            }
                        }, 3000);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    // Receives 101 (no network), 102 (ping succeeded) or the device check result
    public interface StatusCallback {
        void onResult(int i);
    }
}
