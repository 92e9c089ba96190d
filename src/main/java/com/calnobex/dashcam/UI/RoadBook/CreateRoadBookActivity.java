/*
 * Opens the road book creation screen for a track and returns its result. startWithResources puts
 * the track and a resource list into extras and starts the screen for a result with request code
 * 100. initData reads them back, builds a CreateRoadBookPresenter as the page with a RoadBookSaver
 * over it, then initializes the page. Back presses go through the page's interceptBack.
 */
package com.calnobex.dashcam.UI.RoadBook;

import android.app.Activity;
import android.content.Intent;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.UI.RoadBook.page.CreateRoadBookPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.presenter.roadbook.RoadBookSaver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateRoadBookActivity extends BaseNormalActivity {
    public static void start(Activity context, TrackBean trackBean) {
        startWithResources(context, trackBean, null);
    }

    public static void startWithResources(Activity context, TrackBean trackBean, List<ResourceBean> resources) {
        // A null list becomes empty, so both start methods always send a list and initData never
        // reads a null one.
        if (resources == null) resources = new ArrayList<>();
        Intent intent = new Intent(context, CreateRoadBookActivity.class);
        intent.putExtra("roadbooktrack", trackBean);
        intent.putExtra("roadbookresource", (Serializable) resources);
        context.startActivityForResult(intent, 100);
    }

    @Override
    public void initData() {
        TrackBean trackBean = (TrackBean) getIntent().getExtras().getSerializable("roadbooktrack");
        List<ResourceBean> resources = (List<ResourceBean>) getIntent().getExtras().getSerializable("roadbookresource");
        baseView = new CreateRoadBookPresenter(CreateRoadBookActivity.this, trackBean, resources);
        presenter = new RoadBookSaver((CreateRoadBookPresenter) baseView);

        // Runs only after both the page and its presenter are assigned.
        baseView.initialize();
    }

    @Override
    public void initView() {
        setContentView(2131492949);
    }

    @Override
    public void onBackPressed() {
        // super runs only when interceptBack returns true; the page's version returns false and
        // leaves exiting to its confirmation dialog.
        if (((CreateRoadBookPresenter) baseView).interceptBack()) {
            super.onBackPressed();
        }
    }
}
