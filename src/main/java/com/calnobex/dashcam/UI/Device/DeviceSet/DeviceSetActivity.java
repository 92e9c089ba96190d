/*
 * Hosts the device settings screen. start keeps the caller's listener in a static field and
 * launches the activity. The base class then calls initData, which builds the settings view, wraps
 * it in a presenter, hands the view the stored listener and asks the presenter to refresh every
 * setting. The back key goes to the view while it exists.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceSettingsView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.devicesettings.DeviceSettingsPresenter;

public class DeviceSetActivity extends BaseNormalActivity {
    /**
     * Static so that start, which has no instance, can pass the listener to the instance the
     * system creates later; each start call overwrites it.
     */
    private static ObjectListener callback;

    public static void start(Context context, ObjectListener listener) {
        try {
            callback = listener;
            context.startActivity(new Intent(context, DeviceSetActivity.class));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void initData() {
        baseView = new DeviceSettingsView(this, this, false);
        presenter = new DeviceSettingsPresenter(((DeviceSettingsView) baseView));
        ((DeviceSettingsView) baseView).setCallback(callback);
        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_device_set);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default handling does not run and the
        // view's handleBack decides what happens. With no view built yet, the press falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (baseView != null){
                ((DeviceSettingsView) baseView).handleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
