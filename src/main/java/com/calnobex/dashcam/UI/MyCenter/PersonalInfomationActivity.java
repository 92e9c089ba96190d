/*
 * Shows the profile-completion screen, pairing a CompleteProfileView with a UserInfoPresenter.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.CompleteProfileView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.UserInfoPresenter;

public class PersonalInfomationActivity extends BaseNormalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        baseView = new CompleteProfileView(this, this);
        // The cast is sound because baseView was just set to a CompleteProfileView; the local name
        // shadows the field, so this.presenter is needed to store it.
        UserInfoPresenter presenter = new UserInfoPresenter((CompleteProfileView) baseView);
        this.presenter = presenter;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_personal_infomation);
    }
}
