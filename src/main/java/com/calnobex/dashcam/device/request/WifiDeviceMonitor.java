/*
 * Watches connectivity broadcasts and, on each change, checks on a worker thread whether the
 * network now joined belongs to a supported dashcam, reporting the outcome as RxBus events. Before
 * the device has been initialised (is_initdevice false), it only reports attach true or false,
 * with one retry after 3 s. After that, it compares the saved MAC with the current BSSID. A match
 * signals connect, a mismatch wipes the stored device state and signals disconnect, and an
 * unsupported network hands off to observeTask 3 s later. The volatile checking flag is set on the
 * calling thread and cleared on the worker, which keeps the receiver from starting overlapping
 * checks.
 */
package com.calnobex.dashcam.device.request;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.WifiHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WifiDeviceMonitor {
    private Activity activity;
    private Context context;
    private Handler handler;
    private WifiStateReceiver receiver;
    /**
     * Runs the device checks so the broadcast thread is not blocked by isSupportedDevice() or the
     * 3 s retry wait.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * True while a check is queued or running. It is volatile because worker threads write it and
     * onReceive reads it.
     */
    private volatile boolean checking;

    /**
     * Registers the receiver on the activity straight away, so broadcasts can arrive as soon as
     * the constructor returns. new Handler() binds to the constructing thread's Looper, so
     * construct this on a thread that has one, such as the main thread.
     */
    public WifiDeviceMonitor(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new WifiStateReceiver();
        this.activity.registerReceiver(receiver, intentFilter);

        handler = new Handler();
    }


    /**
     * synchronized covers only the submit, because the check itself runs later on the executor.
     * Two calls can therefore overlap unless the caller tests checking first, as the receiver
     * does.
     */
    public synchronized void checkDevice() {
        try {
            AppApplication.getInstance().onRecordStateChanged(true);
            checking = true;

            Logger.debug("check device run", LogTag.deviceType);


            // Not yet initialised: only attach is reported, with no MAC comparison and no state
            // reset.
            if (!AppApplication.getInstance().getComponent().getBoolean("is_initdevice")) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (DeviceHandle.getInstance().isSupportedDevice()) {
                                RxBus.getInstance().post("rxbus_wifiattach_device", true);

                            } else {
                                try {
                                    // One retry. A network not recognised at once is checked again
                                    // after 3000 ms, and attach false is posted if it still fails.
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (DeviceHandle.getInstance().isSupportedDevice()) {
                                    RxBus.getInstance().post("rxbus_wifiattach_device", true);
                                } else {
                                    RxBus.getInstance().post("rxbus_wifiattach_device", false);
                                }
                            }

                            // An exception before this line is handled below, where checking is
                            // cleared as well.
                            checking = false;

                        } catch (Exception e) {
                            checking = false;
                            ExceptionLogger.logException(e);
                        }

                    }
                });

            } else {

                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // Initialised: a supported device also goes through the MAC check.
                            if (DeviceHandle.getInstance().isSupportedDevice()) {
                                RxBus.getInstance().post("rxbus_wifiattach_device", true);


                                //判断mac地址是否改变了或者不一样
                                WifiHelper wifiHelper = new WifiHelper(context);
                                String macAddress = AppApplication.getInstance().getComponent().getString("device_mac");
                                // An empty saved MAC counts as a match, so a device with no saved
                                // MAC is treated as the known one. A saved value of "", or one
                                // equal to the BSSID, posts rxbus_wificonnect_device.
                                if (macAddress.equals("") || macAddress.equals(wifiHelper.getBssid())) {

                                    Logger.debug("wifi observe device connect", LogTag.deviceType);
                                    RxBus.getInstance().post("rxbus_wificonnect_device", null);

                                    try {
                                        String currentSsid = wifiHelper.getCurrentSsid();
                                        String ssid = AppApplication.getInstance().getComponent().getString("wifi_name");
                                        // When the current SSID differs from the saved wifi_name,
                                        // is_auto_disconnect_devicewifi is cleared. If either name
                                        // is null, the flag is left alone.
                                        if (currentSsid != null && ssid != null) {
                                            if (!currentSsid.equals(ssid)) {
                                                AppApplication.getInstance().getComponent().putBoolean("is_auto_disconnect_devicewifi", false);
                                            }
                                        }

                                    } catch (Exception e) {
                                        ExceptionLogger.logException(e);
                                    }

                                } else {
                                    // A different access point. The pending observeTask is
                                    // cancelled first so it cannot post its own events after the
                                    // reset below.
                                    handler.removeCallbacks(observeTask);
                                    Logger.debug("wifi observe mac address change send device disconnect", LogTag.deviceType);
                                    DeviceMessageHandler.getInstance().stopListening();

                                    //重置录制模式
                                    AppApplication.getInstance().setRecordMode(Integer.parseInt("1"));

                                     //清除记录数据
                                    AppApplication.getInstance().getComponent().putBoolean("is_initdevice",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_real_connect_success",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_open_gps",true);
                                    AppApplication.getInstance().getComponent().putBoolean("is_snapshot",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_emr_snapshot",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_auto_disconnect_devicewifi",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_show_notify",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_sync_filelist",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_close_filecount",false);
                                    AppApplication.getInstance().getComponent().putBoolean("is_down_original",false);
                                    AppApplication.getInstance().setLastSyncTime(0L);
                                    AppApplication.getInstance().setFileListCount(0);
                                    AppApplication.getInstance().setDownloading(false);
                                    AppApplication.getInstance().setDeviceType(-1);
                                    AppApplication.getInstance().setSyncState(0);


                                    RxBus.getInstance().post("rxbus_wifidisconnect_device", null) ;
                                    // checking is cleared here because the return below skips the
                                    // clear that follows the if.
                                    checking = false;

                                    ProtocolCodes.emptyValue = "";
                                    return;


                                }

                            } else {
                                // Not supported now, so observeTask checks once more after 3000 ms
                                // via the handler. checking is cleared right after, so a
                                // connectivity change in the meantime can start a new check.
                                handler.postDelayed(observeTask, 3000);
                            }

                            checking = false;

                        } catch (Exception e) {
                            checking = false;
                            ExceptionLogger.logException(e);
                        }

                    }
                });

            }


        } catch (Exception e) {
            checking = false;
            ExceptionLogger.logException(e);
        }
    }


    /**
     * When posted through handler, it moves the check to ThreadPoolManager so isSupportedDevice()
     * does not run on the handler's thread. If the device is back, it posts connect. Otherwise,
     * unless a file-list sync is in progress, it posts disconnect and attach false. It never
     * changes checking.
     */
    Runnable observeTask = new Runnable() {
        @Override
        public void run() {
            try {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {

                        if (DeviceHandle.getInstance().isSupportedDevice()) {
                            com.android.commonbase.log.Logger.debug("wifi observe device connect 1", com.android.commonbase.log.LogTag.deviceType);
                            RxBus.getInstance().post("rxbus_wificonnect_device", null);

                        } else {
                            if (WifiDeviceMonitor.this.activity != null && !AppApplication.getInstance().getComponent().getBoolean("is_sync_filelist")) {
                                RxBus.getInstance().post("rxbus_wifidisconnect_device", null);
                                RxBus.getInstance().post("rxbus_wifiattach_device", false);

                            }

                        }
                    }
                });

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

    };


    /**
     * Receives the Wi-Fi and connectivity broadcasts registered in the constructor; only
     * CONNECTIVITY_ACTION leads to any work.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                }
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {

                }

                //changeOnnetwork
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // rxbus_wifiattach_app is posted for every connectivity change, even one then
                    // ignored because a check is still running.
                    RxBus.getInstance().post("rxbus_wifiattach_app", null);
                    if (checking)
                        return;

                    Logger.error("network change", LogTag.deviceType);
                    // Broadcasts registered without a Handler arrive on the main thread.
                    // checkDevice only queues the work, so this returns quickly.
                    checkDevice();
                }

            } catch (Exception e) {
                // An intent without an action makes the equals call above throw, and the exception
                // is logged here.
                ExceptionLogger.logException(e);
            }

        }

    }



}
