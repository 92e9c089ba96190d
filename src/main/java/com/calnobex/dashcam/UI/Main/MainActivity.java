/*
 * Hosts the main screen and passes most of its work to MainPresenter, which it builds in initData
 * as the view and wraps in a DefaultPresenter. Before the base onCreate runs, it applies the app
 * language and reloads localized date names. On launch and on each new intent it stores whether
 * the user came from a notification tap under "is_click_notification" in the app component store.
 * A bus event raised by the presenter's delayed connection check is turned into a
 * WifiDeviceMonitor check. A time-change receiver pushes the phone's date, time and 12/24-hour
 * format to an initialized device.
 */
package com.calnobex.dashcam.UI.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.commonbase.MvpBase.UIBase.ActivityStack;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.presenter.MainPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.WifiDeviceMonitor;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.DateUtils;
import com.calnobex.dashcam.presenter.base.DefaultPresenter;

import rx.functions.Action1;

public class MainActivity extends BaseNormalActivity {
    private long lastBackPressTime = 0;
    private WifiDeviceMonitor deviceManager;

    /**
     * Does not call super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that anything built during base setup already sees the
        // chosen language and date names.
        AppApplication.getInstance().applyLanguage();
        DateUtils.reloadLocalizedNames(getBaseContext());
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean value = bundle.getBoolean("is_click_notification", false);
            appApplication.getComponent().putBoolean("is_click_notification", value);
            bundle.putBoolean("is_click_notification", false);
        } else {
            // No extras means the launch did not come from a notification, so the stored flag is
            // reset to false rather than kept from an earlier launch.
            appApplication.getComponent().putBoolean("is_click_notification", false);
        }

        // Fired by MainPresenter's checkConnectRunnable, which scheduleDeviceChecks posts 1000 ms
        // after a tab change or pause while the device is disconnected.
        RxBus.getInstance().toObservable("rxbus_main_checkconnect", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                deviceManager.checkDevice();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            boolean result = bundle.getBoolean("is_click_notification", false);
            appApplication.getComponent().putBoolean("is_click_notification", result);
            bundle.putBoolean("is_click_notification", false);
        } else {
            appApplication.getComponent().putBoolean("is_click_notification", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ((MainPresenter) baseView).getDeviceFragment().handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs two back presses no more than 2000 ms apart. On the first press
        // lastBackPressTime is 0, so the gap is the whole epoch time and a toast is shown. A press
        // at 11500 after one at 10000 gives a gap of 1500, which exits.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - this.lastBackPressTime;
            // Updated on every press, so each gap is measured from the latest press and not from
            // the first toast.
            this.lastBackPressTime = currentTime;
            if (timeDiff > 2000) {
                Toast.makeText(this, R.string.quit_again_toast, Toast.LENGTH_SHORT).show();
                // Returns without calling super, so the default back handling does not close the
                // activity on this press.
                return false;
            } else {
                ActivityStack.getInstance().finishAllActivities();
                exitApp(MainActivity.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        // The presenter object also serves as the view, and the DefaultPresenter wraps it.
        MainPresenter mainPresenter = new MainPresenter(this, this, true);
        baseView = mainPresenter;
        presenter = new DefaultPresenter<>(mainPresenter);
        deviceManager = new WifiDeviceMonitor(this, this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // Registered here and unregistered in onDestroy.
        registerReceiver(timeChangeReceiver, intentFilter);
    }

    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Moves the device requests off the receiver callback onto a pool thread.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean is_initdevice = AppApplication.getInstance().getComponent().getBoolean("is_initdevice");
                        // Time is pushed only once the device is marked initialized under
                        // "is_initdevice"; otherwise the broadcast is ignored.
                        if (is_initdevice) {
                            DeviceRequestSet.syncDateTime();
                            // Reads the phone's 12/24-hour setting and mirrors it to the device
                            // after the date and time sync.
                            boolean is24Hour = DateFormat.is24HourFormat(MainActivity.this);
                            if (is24Hour) {
                                DeviceRequestSet.setTime24();
                            } else {
                                DeviceRequestSet.setTime12();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the sync is logged and dropped, so one failed request
                        // does not stop later time-change broadcasts from being handled.
                        ExceptionLogger.logException(e);
                    }
                }
            });

        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(timeChangeReceiver);
        super.onDestroy();
    }
}
