/*
 * Activity that hosts a device list page bound to a choose presenter, and turns the back key into
 * the page's animated finish.
 */
package com.calnobex.dashcam.UI.Device;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceListPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.presenter.DeviceChoosePresenter;

public class DeviceChooseActivity extends BaseNormalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initPresenter() {
        // The same page object is both baseView and the presenter's view, so the back-key cast
        // below relies on baseView holding a DeviceListPage.
        DeviceListPage listPage = new DeviceListPage(this, this, true);
        baseView = listPage;
        presenter = new DeviceChoosePresenter(listPage);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_choose);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back, or back before the page exists, get default handling; otherwise
        // back returns true, consuming the event so finishWithAnimation replaces the default back
        // behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK || baseView == null) {
            return super.onKeyDown(keyCode, event);
        }

        ((DeviceListPage) baseView).finishWithAnimation();
        return true;
    }
}
