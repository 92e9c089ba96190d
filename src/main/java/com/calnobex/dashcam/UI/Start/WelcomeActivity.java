/*
 * Runs the splash screen: it applies the saved app language before the activity is created, shows
 * a full-screen layout with no title bar, and hands start-up work to a SplashPresenter linked both
 * ways with a StartPresenter.
 */
package com.calnobex.dashcam.UI.Start;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Start.views.SplashPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.presenter.start.StartPresenter;

public class WelcomeActivity extends BaseNormalActivity {

    private SplashPresenter splashPresenter;
    private StartPresenter relationModel;

    @Override
    public void initData() {
        splashPresenter = new SplashPresenter(this, this);
        relationModel = new StartPresenter(splashPresenter);
        // The two presenters hold references to each other, so the link must be made before
        // initRelationData casts and uses the presenter.
        splashPresenter.setPresenter(relationModel);
        splashPresenter.initRelationData();
    }

    @Override
    public void initView() {
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcom);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate, so resources loaded during creation
        // already use it.
        AppApplication.getInstance().applyLanguage();
        super.onCreate(savedInstanceState);
    }

}
