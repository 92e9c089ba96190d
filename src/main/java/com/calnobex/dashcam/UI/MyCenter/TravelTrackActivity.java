/*
 * Shows the travel-track screen using a MyCenterPresenter instance as its view, driven by a
 * TrackPresenter, and records an analytics event.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.MyCenterPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.mvp.TrackPresenter;

public class TravelTrackActivity extends BaseNormalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        baseView = new MyCenterPresenter(this, this);
        TrackPresenter trackPresenter = new TrackPresenter((MyCenterPresenter) baseView);
        presenter = trackPresenter;

        // Fires every time initData runs, so each time the screen is set up, including
        // re-creation, logs one more event.
        Analytics.trackTravelTrackEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_travel_track);
    }
}
