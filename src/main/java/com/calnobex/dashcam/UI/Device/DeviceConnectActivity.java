/*
 * Full-screen activity that reads a device type name and image resource from its intent, builds a
 * connect page with its connect presenter, and shows that name and image. An activity result with
 * code 1002 makes the page call connectOrSetWifi. Every finish is routed through the base class's
 * finishPage, and the back key is swallowed.
 */
package com.calnobex.dashcam.UI.Device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceConnectPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.devicesettings.DeviceConnectPresenter;

public class DeviceConnectActivity extends BaseNormalActivity {
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_connect);

    }

    @Override
    public void initPresenter() {
        OrientationUtils.setFullScreen(this, true);
        // Both extras are read from getExtras without a null check, so the launching intent has to
        // carry a bundle; a missing int key yields 0.
        String extraTypeName = getIntent().getExtras().getString("extra_devicetypename_key");
        int extraTypeImageResId = getIntent().getExtras().getInt("extra_devicetypeimage_key");
        baseView = new DeviceConnectPage(this, this, false);

        presenter = new DeviceConnectPresenter((DeviceConnectPage) baseView);
        ((DeviceConnectPage) baseView).showMessage(extraTypeName, extraTypeImageResId);
    }

    @Override
    public void finish() {
        // Any finish call on this activity is redirected to the base class's finishPage instead of
        // the plain Activity finish.
        super.finishPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1002 is acted on; the request code and data are not looked at.
        if (resultCode == 1002) {
            ((DeviceConnectPage) baseView).connectOrSetWifi();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored on this page
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super means the default back tracking never starts,
            // so back does not close the page.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
