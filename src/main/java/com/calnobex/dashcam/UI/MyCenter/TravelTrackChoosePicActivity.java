/*
 * Lets the user pick images for a track. start sends the current image string, the track and a
 * mode number, and launches the screen for a result. initData reads them back under the same keys
 * and builds a TrackImagePickerPage with a TrackPresenter.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.TrackImagePickerPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.TrackPresenter;

public class TravelTrackChoosePicActivity extends BaseNormalActivity {

    /**
     * The intent keys "trackBean", "pics" and "type" must stay in step with those read in
     * initData.
     */
    public static void start(Activity context, String images, TrackBean trackBean, int type) {
        Intent intent = new Intent(context, TravelTrackChoosePicActivity.class);
        intent.putExtra("trackBean",trackBean);
        intent.putExtra("pics",images);
        intent.putExtra("type",type);
        // Request code 100 is what the calling activity receives in onActivityResult when this
        // screen returns.
        context.startActivityForResult(intent,100);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        TrackBean trackBean = (TrackBean) getIntent().getSerializableExtra("trackBean");
        // Null when absent; passed unchanged to the page.
        String images = getIntent().getStringExtra("pics");
        // A missing type falls back to 1001, so a launch that skips start still gets a defined
        // mode.
        int type = getIntent().getIntExtra("type", 1001);
        TrackImagePickerPage trackImagePickerPage = new TrackImagePickerPage(this, images, trackBean,type);
        TrackPresenter trackPresenter = new TrackPresenter(trackImagePickerPage);
        presenter = trackPresenter;
        baseView = trackImagePickerPage;
        // initialize runs after both fields are set, with the presenter already attached.
        baseView.initialize();
    }

    @Override
    public void initView() {
        setContentView(R.layout.fragment_travel_track_choose_image);
    }
}
