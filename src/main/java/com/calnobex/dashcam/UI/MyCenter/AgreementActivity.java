/*
 * Shows a fixed layout and passes this activity, as both constructor arguments, to a new
 * UserAgreementPage, which is not kept in any field.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.UserAgreementPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class AgreementActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // CommonWebViewActivity sets this same layout id.
        setContentView(2131492893);
    }

    @Override
    public void initData() {
        new UserAgreementPage(this, this);
    }
}
