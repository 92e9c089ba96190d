/*
 * Shows a form for one device. launch passes the DeviceInfoBean as a serializable extra and parks
 * the result listener in a static field. initData then hands both to an ExtensionFormPresenter,
 * which an ExtensionPresenter wraps.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.app.Activity;
import android.content.Intent;

import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.UI.MyCenter.pages.ExtensionFormPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.devicesettings.ExtensionPresenter;
import com.calnobex.dashcam.firmware.ObjectListener;

public class ExtensionInfoActivity extends BaseNormalActivity {
    /**
     * Static, so one listener is shared by every instance. Each launch replaces it, and the form
     * reads whatever value is current when initData runs.
     */
    private static ObjectListener callback;

    public static void launch(Activity context, DeviceInfoBean device, ObjectListener consumer) {
        // The listener is stored before the activity starts, because initData reads it from this
        // field, not from the intent.
        callback = consumer;
        Intent intent = new Intent(context, ExtensionInfoActivity.class);
        intent.putExtra("selectDevice", device);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // The device comes back from the "selectDevice" extra. It is given to the view before the
        // presenter is built.
        DeviceInfoBean deviceInfoBean = (DeviceInfoBean) getIntent().getSerializableExtra("selectDevice");
        ExtensionFormPresenter presenter2 = new ExtensionFormPresenter<>(this, this, true);
        this.baseView = presenter2;
        presenter2.setDevice(deviceInfoBean);
        presenter2.setResultCallback(callback);
        this.presenter = new ExtensionPresenter(presenter2);
    }

    @Override
    public void initView() {
        setContentView(2131492923);
    }
}
