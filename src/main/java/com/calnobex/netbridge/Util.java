/*
 * Returns the device's DNS servers with Google public DNS as fallback. On API 26 and later it
 * reads the first two DNS servers from the active network's LinkProperties; on older releases it
 * reads the net.dns1 and net.dns2 system properties through a native helper loaded in the static
 * block. The returned list always has exactly two entries.
 */
package com.calnobex.netbridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Util {
    private final static String TAG = "Util";

    private native static String jni_getprop(String propertyName);

    private native static boolean is_numeric_address(String ip);

    private native static void dump_memory_profile();

    static {
        try {
            System.loadLibrary("netguard");
        }
        catch (UnsatisfiedLinkError e) {
            // Without the native library only the jni_* calls fail; the app keeps running.
            Log.w(TAG, "netguard not loaded", e);
        }
    }

    static List<String> getDnsList(Context context) {
        String dns1 = null;
        String dns2 = null;
        // A value above 25 means API 26 (Android 8.0) or later.
        if (Build.VERSION.SDK_INT > 25) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = cm.getActiveNetwork();

            if (activeNetwork != null) {
                LinkProperties lp = cm.getLinkProperties(activeNetwork);
                if (lp != null) {
                    List<InetAddress> dns = lp.getDnsServers();
                    if (dns != null) {
                        // The size checks cover short lists: an empty list leaves both null, so
                        // both fallbacks apply, and a single server yields that server followed by
                        // 8.8.4.4.
                        if (dns.size() > 0) {
                            dns1 = dns.get(0).getHostAddress();
                        }
                        if (dns.size() > 1) {
                            dns2 = dns.get(1).getHostAddress();
                        }
                        // Logs every server, including any beyond the two returned.
                        for (InetAddress inetAddr : dns) {
                            Log.i(TAG, "DNS from LP: " + inetAddr.getHostAddress());
                        }
                    }
                }
            }
        }
        else {
            String sdns1 = Util.jni_getprop("net.dns1");
            String sdns2 = Util.jni_getprop("net.dns2");
            dns1 = sdns1;
            dns2 = sdns2;
        }

        ArrayList<String> dns = new ArrayList<String>();
        dns.add(TextUtils.isEmpty(dns1) ? "8.8.8.8" : dns1);
        dns.add(TextUtils.isEmpty(dns2) ? "8.8.4.4" : dns2);
        return dns;
    }
}
