/*
 * Shows personal info through a PersonalInfoView, after which
 * WifiReconnector.disconnectDeviceWifiAsync is called. The user info is reloaded each time the
 * activity resumes.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.PersonalInfoView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.helper.WifiReconnector;

public class PersonalInfoActivity extends BaseNormalActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492942);
    }

    @Override
    public void initData() {
        this.baseView = new PersonalInfoView<>(this, this);
        WifiReconnector.disconnectDeviceWifiAsync(this, this, null);
    }

    @Override
    public void onResume() {
        // The reload runs on every resume, including when returning from another screen, so edits
        // made elsewhere show up. It relies on initData having set baseView to a PersonalInfoView.
        super.onResume();
        ((PersonalInfoView) this.baseView).loadUserInfo();
    }
}
