/*
 * Tracks Wi-Fi and cellular networks on Android 5.0 and later so HTTP connections can be bound to
 * Wi-Fi. startNetworkMonitoring registers a listening callback for internet-capable Wi-Fi and
 * requests an internet-capable cellular network. Their callbacks write the volatile wifiNetwork
 * and cellularNetwork fields, which openConnection2 and hasBothNetworks read from other threads.
 * openConnection2 uses the Wi-Fi network when one is known and otherwise opens the URL on the
 * default route.
 */
package com.calnobex.netbridge;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkSelector {
    private static NetworkSelector instance;

    /**
     * volatile because system callbacks write these fields on a different thread from the callers
     * that read them; null means no such network is currently known.
     */
    private volatile Network wifiNetwork;
    private volatile Network cellularNetwork;

    private NetworkSelector() {
    }

    public static NetworkSelector getInstance() {
        if (instance == null) {
            instance = new NetworkSelector();
        }

        return instance;
    }

    /**
     * Copies the stream into memory in 1024-byte reads until read returns -1, closes it, then
     * decodes the bytes with the platform default charset.
     */
    public static String readStream(InputStream is) throws IOException{
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = -1;
        byte[] buff = new byte[1024];
        while((i = is.read(buff))!= -1){
            bo.write(buff, 0, i);
        }
        is.close();
        String result = bo.toString();
        bo.close();
        return result;
    }

    private void requestCellularNetwork(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager;
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            //set the transport type to cellular
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            // requestNetwork asks the system to bring up and keep a cellular network even when
            // Wi-Fi is the default, unlike registerNetworkCallback below, which only listens.
            manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);

                    cellularNetwork = network;
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);

                    // Clearing the field on loss makes hasBothNetworks return false until cellular
                    // is available again.
                    cellularNetwork = null;
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLost(network);
                }
            });

        }

    }

    private void registerWifiNetwork(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager;
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            //set the transport type do WIFI
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // Only listens for matching Wi-Fi networks; it does not ask the system to connect one.
            manager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);

                    wifiNetwork = network;
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLost(network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);

                    wifiNetwork = null;
                }
            });

        }
    }

    /**
     * Any exception on the Wi-Fi path is swallowed. For example, if wifiNetwork is null or binding
     * throws, the same URL is opened on the default network; a malformed URL is caught here and
     * then thrown by the fallback line as MalformedURLException.
     */
    public HttpURLConnection openConnection2(String url) throws IOException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (wifiNetwork != null) {
                    return (HttpURLConnection) wifiNetwork.openConnection(new URL(url));
                }
            }
        }
        catch (Exception e) {

        }

        // Below Android 5.0, or before any Wi-Fi callback has fired, every connection takes this
        // route.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    public void startNetworkMonitoring(Context context) {

        final ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        //Start network monitoring
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerWifiNetwork(context);
            requestCellularNetwork(context);
        }
    }

    /**
     * True only after both callbacks have reported a network and neither has since been lost.
     */
    public boolean hasBothNetworks(){
        return cellularNetwork != null && wifiNetwork != null;
    }
}
