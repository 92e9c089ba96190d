/*
 * Displays the privacy policy through a PrivacyPolicyView; unlike its sibling screens it assigns
 * no presenter.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.PrivacyPolicyView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class PrivacyActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        // Only baseView is set here, so the inherited presenter field keeps whatever value it
        // already held.
        baseView = new PrivacyPolicyView(this, this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_privacy);
    }
}
