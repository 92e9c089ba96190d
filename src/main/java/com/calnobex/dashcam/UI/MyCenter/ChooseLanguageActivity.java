/*
 * Sets up a language picker in two layers. LanguageSettingPresenter is the activity's view, and a
 * LanguagePresenter wraps it. The view is initialized only after both base-class fields hold them.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.LanguageSettingPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.LanguagePresenter;

public class ChooseLanguageActivity extends BaseNormalActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // ChooseUnitActivity and CountrysActivity use this same layout id.
        setContentView(2131492941);
    }

    @Override
    public void initData() {
        LanguageSettingPresenter presenter2 = new LanguageSettingPresenter<>(this, this);
        this.baseView = presenter2;
        this.presenter = new LanguagePresenter(presenter2);
        presenter2.initialize();
    }
}
