/*
 * Opens a grid option screen: start passes an integer position and a boolean flag in the intent
 * and keeps the listener in a static field, and initData hands all three to a SettingGridPage
 * whose presenter is a RecordModePresenter.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.UI.Device.DeviceSet.option.SettingGridPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.RecordModePresenter;

//参数设置--日期/水印选项
public class DeviceSetWaterMarkActivity extends BaseNormalActivity {

    private static ObjectListener callback;
    private static String positionKey = "extra_water_position";
    private static String beforeKey = "extra_water_before";
    public static void start(Context context, int position, boolean before, ObjectListener callback) {
        try {
            // Static, so whichever start call ran last supplies the listener read in initData.
            DeviceSetWaterMarkActivity.callback = callback;
            Bundle bundle = new Bundle();
            // Unlike the list screens, these values go in with typed puts and are read back by
            // getInt and getBoolean.
            bundle.putInt(positionKey, position);
            bundle.putBoolean(beforeKey, before);
            Intent intent = new Intent(context, DeviceSetWaterMarkActivity.class);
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
        setContentView(2131492916);
    }

    @Override
    public void initData() {
        baseView = new SettingGridPage(DeviceSetWaterMarkActivity.this, this, false);
        presenter = new RecordModePresenter((SettingGridPage) baseView);

        // Both reads need the extras from start; a missing key gives 0 or false, but missing
        // extras throw.
        int position = getIntent().getExtras().getInt(positionKey);
        boolean before = getIntent().getExtras().getBoolean(beforeKey);
        ((SettingGridPage) baseView).setGridOptions(position, before,callback);
    }
}
