/*
 * Runs the dashcam connection screen. initView binds the views, initListener sends the three
 * buttons' clicks to onClick, and initData clears the texts, then asks DeviceConnectPresenter to
 * connect while NetworkMonitor checks the network. Callers report progress through showState,
 * whose three codes switch the page between a spinner, a success layout that prepares the device
 * and schedules the play screen, and a failure layout with close and test buttons. The view fields
 * are assigned only in initView, so the other methods need it to have run. onDestroy cancels a
 * pending play-screen launch.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DevicePlayActivity;
import com.calnobex.dashcam.UI.Device.DeviceSetWifiActivity;
import com.calnobex.dashcam.UI.Device.DeviceTestingActivity;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.devicesettings.DeviceConnectPresenter;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class DeviceConnectPage<T extends BasePresenter> extends BaseView<T> implements UiContext{

    private TextView titleText;
    private TextView statusText;
    private LinearLayout wifiButton;
    private TextView hintText;
    private ImageView statusIcon;
    private ImageView successIcon;
    private ImageView closeButton;
    private ProgressBar progressSpinner;
    private LinearLayout testButton;

    /**
     * Handler() binds to the Looper of the thread that builds the page, so openPlayTask posted
     * from a pool worker in showState still runs on that thread.
     */
    private Handler handler = new Handler();

    public DeviceConnectPage(Activity activity, Context context, boolean isFragment) {
        super(activity, context, isFragment);
    }

    /**
     * When DeviceHandle reports Wi-Fi connected, it retries the connection the same way initData
     * starts it. Otherwise it logs the failure and opens the Wi-Fi settings screen.
     * overridePendingTransition has to follow the start call so the fade applies to that
     * transition.
     */
    public void connectOrSetWifi() {
        if (DeviceHandle.getInstance().isWifiConnected()) {
            ((DeviceConnectPresenter) presenter).connect();
            NetworkMonitor.getInstance().checkNetwork();
        } else {
            Analytics.logEvent("connect fail go set");
            openActivity(DeviceSetWifiActivity.class);
            getActivity().overridePendingTransition(R.anim.anim_enter_fade, R.anim.page_fade_out);
        }
    }

    /**
     * Calls initialize() before writing to the views so they exist first. A null message keeps the
     * current title, and an imageId of 0 keeps the current icon. A failing setImageResource is
     * logged, not thrown. The shown event is tracked in every case.
     */
    public void showMessage(String message, int imageId) {
        initialize();
        if (message != null) {
            titleText.setText(message);
        }
        if (imageId != 0) {
            try {
                statusIcon.setImageResource(imageId);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        Analytics.trackConnectMessageShown();
    }

    /**
     * Clears the texts and hides the hint and close button before starting a new attempt, so
     * leftovers from an earlier failure don't show while it runs.
     */
    @Override
    public void initData() {

        titleText.setText("");
        statusText.setText("");
        hintText.setText("");

        hintText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);

        ((DeviceConnectPresenter) presenter).connect();
        NetworkMonitor.getInstance().checkNetwork();

    }

    /**
     * Codes other than 1001, 1002 and 1003 match no case and change nothing. Any exception from
     * the view updates is logged instead of propagating.
     */
    public void showState(int state) {
        try {
            switch (state) {
                // 1001: only the progress spinner shows; the hint, result icon, close and test
                // buttons are hidden.
                case 1001:
                    hintText.setVisibility(View.GONE);
                    statusText.setText(getContext().getResources().getString(2131689939));
                    successIcon.setVisibility(View.GONE);
                    progressSpinner.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    testButton.setVisibility(View.GONE);
                    break;

                case 1002:
                    // If the stored is_initdevice flag is false, initDevice runs on a
                    // ThreadPoolManager worker and the play screen opens 100 ms after it returns.
                    // Otherwise the play screen opens after 500 ms. The flag is set right after
                    // the task is queued, not when initDevice finishes, so a second 1002 arriving
                    // meanwhile takes the 500 ms branch.
                    if (!AppApplication.getInstance().getComponent().getBoolean("is_initdevice")) {
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DeviceHandle.getInstance().initDevice(getContext());
                                handler.postDelayed(openPlayTask, 100);
                            }
                        });
                    } else {
                        handler.postDelayed(openPlayTask, 500);
                    }
                    AppApplication.getInstance().getComponent().putBoolean("is_initdevice", true);
                    // Both snapshot flags are reset to false on each successful connection.
                    AppApplication.getInstance().getComponent().putBoolean("is_snapshot", false);
                    AppApplication.getInstance().getComponent().putBoolean("is_emr_snapshot", false);
                    hintText.setVisibility(View.GONE);
                    statusText.setText(getContext().getResources().getString(2131689937));
                    successIcon.setVisibility(View.VISIBLE);
                    progressSpinner.setVisibility(View.GONE);
                    successIcon.setImageResource(2131231009);
                    closeButton.setVisibility(View.GONE);

                    testButton.setVisibility(View.GONE);
                    // device_mac is overwritten only when the BSSID is non-null, non-empty and not
                    // the literal "NULL"; otherwise the previously stored value stays.
                    WifiHelper wifiHelper = new WifiHelper(getContext());
                    if (wifiHelper.getBssid() != null && !wifiHelper.getBssid().isEmpty() && !"NULL".equals(wifiHelper.getBssid())) {
                        AppApplication.getInstance().getComponent().putString("device_mac", wifiHelper.getBssid());
                    }

                    Analytics.trackConnectSuccess();

                    break;

                case 1003:
                    // 1003: shows the hint and result icon, hides the spinner, and reveals the
                    // close and test buttons so the user can leave or start the device test.
                    hintText.setVisibility(View.VISIBLE);
                    statusText.setText(getContext().getResources().getString(2131689938));
                    hintText.setText(getContext().getResources().getString(2131689708));
                    progressSpinner.setVisibility(View.GONE);
                    successIcon.setVisibility(View.VISIBLE);
                    successIcon.setImageResource(2131231008);

                    closeButton.setVisibility(View.VISIBLE);

                    testButton.setVisibility(View.VISIBLE);
                    Analytics.trackConnectFail();
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Finishing right after opening the play screen removes this page, so going back does not
     * return to it.
     */
    Runnable openPlayTask = new Runnable() {
        @Override
        public void run() {
            openActivity(DevicePlayActivity.class);
            finishActivity();
        }
    };


    /**
     * Removing the callback stops a delayed openPlayTask from opening an activity after this page
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (openPlayTask != null) {
            handler.removeCallbacks(openPlayTask);
        }
    }

    /**
     * Each result is cast to the widget type the layout must declare for that id; a mismatch
     * throws ClassCastException here.
     */
    @Override
    public void initView() {

        titleText = (TextView) findTypedView(R.id.connection_title);
        statusText = (TextView) findTypedView(R.id.connection_status);
        wifiButton = (LinearLayout) findTypedView(R.id.setting_wifi_btn);
        hintText = (TextView) findTypedView(R.id.connection_hint);
        statusIcon = (ImageView) findTypedView(R.id.connection_icon);
        successIcon = (ImageView) findTypedView(R.id.connection_correct);
        closeButton = (ImageView) findTypedView(R.id.close_btn);
        progressSpinner = (ProgressBar) findTypedView(R.id.connection_progress);
        testButton = (LinearLayout) findTypedView(R.id.multiple_btn);

    }

    @Override
    public void initListener() {

        wifiButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        testButton.setOnClickListener(this);

    }

    /**
     * Wi-Fi changes are ignored here; a new attempt starts only from the Wi-Fi button.
     */
    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onWifiDisconnected() {

    }

    /**
     * Any exception from a handler is logged, so a failed click leaves the page as it was.
     */
    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.setting_wifi_btn:
                    Analytics.trackSetWifiClick();
                    connectOrSetWifi();
                    break;
                case R.id.close_btn:
                    finishActivity();
                    break;
                case R.id.multiple_btn:
                    // Storage level 1 is set before the test screen opens for a result with a null
                    // bundle.
                    AppApplication.getInstance().setStorageLevel(1);
                    openActivityForResultWithBundle(DeviceTestingActivity.class, null);
                    Analytics.trackDeviceTestClick();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }
}
