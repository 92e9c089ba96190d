/*
 * Opens a confirmation screen that takes no extras: start only keeps the listener in a static
 * field, and initData passes it to a WifiPwdSetPage wrapped by a WifiPasswordPresenter.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.UI.Device.DeviceSet.option.WifiPwdSetPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.WifiPasswordPresenter;

//参数设置--WIFI密码修改前确认
public class DeviceSetWifiPwdConfActivity extends BaseNormalActivity {

    private static ObjectListener callback;

    public static void start(Context context, ObjectListener callback) {
        try {
            // Set before startActivity so the field is filled when initData reads it.
            DeviceSetWifiPwdConfActivity.callback = callback;
            Intent intent = new Intent(context, DeviceSetWifiPwdConfActivity.class);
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
        setContentView(2131492920);
    }

    @Override
    public void initData() {
        baseView = new WifiPwdSetPage(DeviceSetWifiPwdConfActivity.this, this, false);
        // The presenter is built around the page, so the page is created first.
        presenter = new WifiPasswordPresenter((WifiPwdSetPage) baseView);

        ((WifiPwdSetPage) baseView).setData(callback);
    }
}
