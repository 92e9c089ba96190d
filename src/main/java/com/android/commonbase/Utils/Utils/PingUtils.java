/*
 * Runs a polling loop on the shared ThreadPoolManager pool and reports exactly once, through
 * onPass or onFail. The callback runs on that pool thread, not on the caller's thread.
 */
package com.android.commonbase.Utils.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

/**
 * Checks off the calling thread whether the internet is reachable: some network must have been
 * validated by the system within the time limit.
 */
public class PingUtils {
    public static void ping(final CheckCallback callback, final int timeoutMillis) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The deadline uses uptimeMillis, so changes to the wall clock neither stretch nor
                // cut the wait.
                long end = SystemClock.uptimeMillis() + timeoutMillis;
                // The do-while always checks at least once, so a timeout of zero still passes when
                // a network is already validated. Otherwise it polls every 200 ms; for example,
                // 1000 ms allows about five checks.
                do {
                    if (isValidated()) {
                        callback.onPass();
                        return;
                    }
                    SystemClock.sleep(200);
                } while (SystemClock.uptimeMillis() < end);
                callback.onFail();
            }
        });
    }

    private static boolean isValidated() {
        // When ContextHelper gives no context, every check returns false until the deadline ends
        // the loop with onFail.
        Context context = ContextHelper.getContext();
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return true;
            }
        }
        return false;
    }
}
