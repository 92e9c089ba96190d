/*
 * Opens a password input screen: start puts the current password string in the intent and stores
 * the listener statically, initData hands both to a WifiPwdInputPage wrapped by a
 * WifiPasswordSavePresenter, and pressing back sends the listener a null result.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calnobex.dashcam.UI.Device.DeviceSet.option.WifiPwdInputPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.WifiPasswordSavePresenter;

//参数设置--WIFI密码修改
public class DeviceSetWifiPwdActivity extends BaseNormalActivity {

    private static ObjectListener callback;
    private static String wifiPwdKey = "extra_wifipwd";

    public static void start(Context context, String wifiPwd, ObjectListener callback) {
        try {
            // The listener stays out of the bundle, in a field shared by all instances and
            // replaced on each start call.
            DeviceSetWifiPwdActivity.callback = callback;
            Bundle bundle = new Bundle();
            bundle.putString(wifiPwdKey, wifiPwd);
            Intent intent = new Intent(context, DeviceSetWifiPwdActivity.class);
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
        setContentView(2131492919);
    }

    @Override
    public void initData() {
        baseView = new WifiPwdInputPage(DeviceSetWifiPwdActivity.this, this, false);
        presenter = new WifiPasswordSavePresenter((WifiPwdInputPage) baseView);

        // Null when start was given a null password; requires the extras that start supplies.
        String wifiPwd = getIntent().getExtras().getString(wifiPwdKey);
        ((WifiPwdInputPage) baseView).setData(callback,wifiPwd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fires on each back key-down while a listener exists, before the superclass handles the
        // key.
        if(keyCode == KeyEvent.KEYCODE_BACK && callback != null){
            callback.accept(null);
        }
        return super.onKeyDown(keyCode, event);
    }

}
