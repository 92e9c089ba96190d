/*
 * Shows the map detail for one track. start passes a TrackBean and a mode number, and initData
 * builds a TravelTrackMapPage from them with a TrackPresenter, then initializes it.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.TravelTrackMapPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.TrackPresenter;

public class TravelTrackDetailActivity extends BaseNormalActivity {


    public static void start(Activity context, TrackBean trackBean, int type) {
        Intent intent = new Intent(context, TravelTrackDetailActivity.class);
        intent.putExtra("trackBean", trackBean);
        intent.putExtra("type", type);
        // Uses plain startActivity, so unlike the image picker this screen returns no result to
        // the caller.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        TrackBean trackBean = (TrackBean) getIntent().getSerializableExtra("trackBean");
        // A missing type extra falls back to 2.
        int type = getIntent().getIntExtra("type", 2);
        baseView = new TravelTrackMapPage(this, trackBean, type);
        // The cast is sound because baseView was just assigned a TravelTrackMapPage.
        TrackPresenter trackPresenter = new TrackPresenter((TravelTrackMapPage) baseView);
        presenter = trackPresenter;
        baseView.initialize();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_travel_track_detail_nps);
    }
}
