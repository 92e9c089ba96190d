/*
 * Full-screen prompt to set up Wi-Fi. It underlines a link that opens the can't-connect page,
 * picks the status text by device platform, and offers setWifi and close handlers. setWifi stores
 * is_show_notify as true before opening the system Wi-Fi settings; close and back store it as
 * false, then finish with a fade. Each resume asks the network monitor to check the network.
 */
package com.calnobex.dashcam.UI.Device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.stats.EventTracker;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.NetworkMonitor;

public class DeviceSetWifiActivity extends BaseNormalActivity {
    private TextView cantConnectLink;
    private TextView wifiStatusText;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_set_wifi);
    }


    @Override
    public void initPresenter() {
        OrientationUtils.setFullScreen(this, true);
        EventTracker.trackEvent();
        cantConnectLink = (TextView) findViewById(R.id.can_not_link);
        // Wrapping the string in <u> tags and passing it through Html.fromHtml renders it
        // underlined.
        cantConnectLink.setText(Html.fromHtml("<u>" + getResources().getString(R.string.set_wifi_cant_reason) + "</u>"));
        cantConnectLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSetWifiActivity.this, DeviceCantConnectActivity.class);
                startActivity(intent);
            }
        });


        wifiStatusText = (TextView) findViewById(R.id.set_wifi_status_text);
        // New-platform devices get set_wifi_status_nowifi; all others get
        // set_wifi_status_nowifi_skip.
        if (DeviceHandle.getInstance().isNewPlatformDevice()) {
            wifiStatusText.setText(R.string.set_wifi_status_nowifi);
        } else {
            wifiStatusText.setText(R.string.set_wifi_status_nowifi_skip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Takes a View so it matches an onClick handler signature; it only delegates to dismissNotify.
     */
    public void close(View view) {
        dismissNotify();
    }

    public void setWifi(View v) {
        try {
            // The flag is written before the settings screen opens, so it reads true while the
            // user is away; a failure to start settings is logged.
            AppApplication.getInstance().getComponent().putBoolean("is_show_notify", true);
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissNotify();
            // Back is consumed here so it always goes through dismissNotify, clearing the flag and
            // fading out instead of closing the default way.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dismissNotify() {
        try {
            AppApplication.getInstance().getComponent().putBoolean("is_show_notify", false);
            finish();
            // Called right after finish so the fade animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.anim_exit_fade, R.anim.anim_enter_fade);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from system Wi-Fi settings, so the network
        // state is checked again.
        NetworkMonitor.getInstance().checkNetwork();
    }
}
