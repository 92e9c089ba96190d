/*
 * Shows a feedback screen. FeedbackFragment is the activity's view and is wrapped by a
 * FeedbackPresenter. No initialize call is made here.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.FeedbackFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.FeedbackPresenter;

public class FeedbackActivity extends BaseNormalActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492926);
    }

    @Override
    public void initData() {
        FeedbackFragment presenter2 = new FeedbackFragment<>(this);
        this.baseView = presenter2;
        this.presenter = new FeedbackPresenter(presenter2);
    }
}
