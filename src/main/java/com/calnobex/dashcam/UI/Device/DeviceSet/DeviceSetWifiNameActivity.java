/*
 * Opens an editor for a name string: start carries the current name in the intent and the listener
 * in a static field, initData gives both to a DeviceNameEditPage2 wrapped by a WifiNamePresenter,
 * and the back key reports a null result to the listener before default key handling.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calnobex.dashcam.UI.Device.DeviceSet.option.DeviceNameEditPage2;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.WifiNamePresenter;

//参数设置--WIFI名称选项
public class DeviceSetWifiNameActivity extends BaseNormalActivity {

    private static ObjectListener callback;
    private static String wifiNameKey = "extra_wifiname";

    public static void start(Context context, String wifiName, ObjectListener callback) {
        try {
            DeviceSetWifiNameActivity.callback = callback;
            Bundle bundle = new Bundle();
            // A null name is accepted by the bundle and reaches the page as null through
            // getString.
            bundle.putString(wifiNameKey, wifiName);
            Intent intent = new Intent(context, DeviceSetWifiNameActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492918);
    }

    @Override
    public void initData() {
        baseView = new DeviceNameEditPage2(DeviceSetWifiNameActivity.this, this, false);
        presenter = new WifiNamePresenter((DeviceNameEditPage2) baseView);

        String wifiName = getIntent().getExtras().getString(wifiNameKey);
        ((DeviceNameEditPage2) baseView).setData(callback, wifiName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Null tells the listener the user left with back; the check skips the call when start was
        // given no listener.
        if(keyCode == KeyEvent.KEYCODE_BACK && callback != null){
            callback.accept(null);
        }
        // Default key handling still follows, so the usual back behaviour is kept.
        return super.onKeyDown(keyCode, event);
    }
}
