/*
 * Shows the shareable snapshot of a track, using a TrackSnapshotPresenter instance as the view,
 * driven by a TrackPresenter and initialized once both fields are set.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.TrackSnapshotPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.TrackPresenter;

public class TravelTrackDetailShareActivity extends BaseNormalActivity {

    public static void start(Activity context, TrackBean trackBean) {
        Intent intent = new Intent(context, TravelTrackDetailShareActivity.class);
        // The "trackBean" key must match the one read in initData.
        intent.putExtra("trackBean", trackBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Null if the activity was started without the extra; it is passed to the view unchecked.
        TrackBean trackBean = (TrackBean) getIntent().getSerializableExtra("trackBean");
        baseView = new TrackSnapshotPresenter(this, trackBean);
        // The cast matches the type assigned on the previous line.
        TrackPresenter trackPresenter = new TrackPresenter((TrackSnapshotPresenter) baseView);
        presenter = trackPresenter;
        // Called last so the view initializes with its presenter already stored.
        baseView.initialize();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_travel_track_detail_share);
    }

}
