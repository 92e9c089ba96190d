/*
 * Builds the track picking page and its TrackPresenter in initData, passing this activity as both
 * of the page's constructor arguments.
 */
package com.calnobex.dashcam.UI.RoadBook;

import com.calnobex.dashcam.UI.RoadBook.page.TrackPickPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.TrackPresenter;

/**
 * Track picking screen: TrackPickPage is the page and TrackPresenter its presenter.
 */
public class SelectTravleLogActivity extends BaseNormalActivity {
    @Override
    public void initData() {
        baseView = new TrackPickPage<>(SelectTravleLogActivity.this, SelectTravleLogActivity.this);
        presenter = new TrackPresenter((TrackPickPage) baseView);
    }

    @Override
    public void initView() {
        setContentView(2131492954);
    }
}
