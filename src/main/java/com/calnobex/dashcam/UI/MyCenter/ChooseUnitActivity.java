/*
 * Sets up a unit picker. UnitSettingPresenter is the activity's view and is wrapped by a
 * LocalePresenter. The view's initialize call comes last, after baseView and presenter are both
 * assigned.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.UnitSettingPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.LocalePresenter;

public class ChooseUnitActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492941);
    }

    @Override
    public void initData() {
        UnitSettingPresenter presenter2 = new UnitSettingPresenter<>(this, this);
        this.baseView = presenter2;
        this.presenter = new LocalePresenter(presenter2);
        // Runs after the presenter is attached rather than before.
        presenter2.initialize();
    }
}
