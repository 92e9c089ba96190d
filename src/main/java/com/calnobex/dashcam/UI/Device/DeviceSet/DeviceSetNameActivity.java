/*
 * Lets the user edit the device name. start stores the listener statically and puts the current
 * name into the extras. initData builds the edit page, wraps it in its presenter and hands the
 * page the listener and the name. Each back press sends null to the listener before the default
 * back handling runs.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.DeviceNameEditPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.DeviceNamePresenter;

public class DeviceSetNameActivity extends BaseNormalActivity {
    private static ObjectListener callback;
    /**
     * Written by start and read by initData; the two must stay equal.
     */
    private static String nameKey = "extra_setdevice_name";

    public static void start(Context context, String datalist, ObjectListener listener) {
        try {
            callback = listener;
            Bundle bundle = new Bundle();
            // A null name is stored as is, and getString later returns null for it.
            bundle.putString(nameKey, datalist);
            Intent intent = new Intent(context, DeviceSetNameActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initData() {
        baseView = new DeviceNameEditPage(this, this, false);
        presenter = new DeviceNamePresenter((DeviceNameEditPage) baseView);
        // getExtras is null when the activity is started without start, and this line then throws.
        String name = getIntent().getExtras().getString(nameKey);
        ((DeviceNameEditPage) baseView).setCallbackAndName(callback, name);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_device_set_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener gets null on every back press. The static field is not cleared, so repeated
        // presses call it again. The press is not consumed, so the default handling runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && callback != null){
            callback.accept(null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
