package com.calnobex.dashcam.UI.RoadBook;

import com.calnobex.dashcam.UI.RoadBook.page.TrackPickPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.TrackPresenter;

/**
 * Track picking screen: the page acts as presenter and TrackPresenter as its controller.
 */
public class SelectTravleLogActivity extends BaseNormalActivity {
    @Override
    public void initData() {
        presenter = new TrackPickPage<>(SelectTravleLogActivity.this, SelectTravleLogActivity.this);
        controller = new TrackPresenter((TrackPickPage) presenter);
    }

    @Override
    public void initView() {
        setContentView(2131492954);
    }
}
