/*
 * Shows a saved road book for editing. start puts the track and its resources into extras and
 * starts the screen without waiting for a result. initData reads them back, builds a
 * RoadBookEditPage, and initializes it only after its presenter is set.
 */
package com.calnobex.dashcam.UI.RoadBook;

import android.content.Context;
import android.content.Intent;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.UI.RoadBook.page.RoadBookEditPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.presenter.roadbook.RoadBookDeleter;

import java.io.Serializable;
import java.util.List;

public class RoadBookDetailActivity extends BaseNormalActivity {
    public static void start(Context context, TrackBean trackBean, List<ResourceBean> resources) {
        Intent intent = new Intent(context, RoadBookDetailActivity.class);
        intent.putExtra("roadbooktrack", trackBean);
        // putExtra needs the Serializable cast; a null list is stored as a null extra and reaches
        // the page as null.
        intent.putExtra("roadbookresource", (Serializable) resources);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        TrackBean trackBean = (TrackBean) getIntent().getExtras().getSerializable("roadbooktrack");
        List<ResourceBean> resources = (List<ResourceBean>) getIntent().getExtras().getSerializable("roadbookresource");
        baseView = new RoadBookEditPage(RoadBookDetailActivity.this, trackBean, resources);
        // The presenter for this screen is the deleter bound to the edit page.
        presenter = new RoadBookDeleter((RoadBookEditPage) baseView);

        baseView.initialize();
    }

    @Override
    public void initView() {
        setContentView(2131492950);
    }
}
