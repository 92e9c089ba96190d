/*
 * Shows a road book preview in full screen: start puts a track and its resources into extras, and
 * initData builds a RoadBookPreviewPage from them and initializes it. CreateRoadBookPresenter
 * opens it from its title bar with the resources currently selected.
 */
package com.calnobex.dashcam.UI.RoadBook;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.UI.RoadBook.page.RoadBookPreviewPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

import java.io.Serializable;
import java.util.List;

public class RoadBookPreviewActivity extends BaseNormalActivity {
    public static void start(Context context, TrackBean trackBean, List<ResourceBean> resources) {
        Intent intent = new Intent(context, RoadBookPreviewActivity.class);
        intent.putExtra("roadbooktrack", trackBean);
        intent.putExtra("roadbookresource", (Serializable) resources);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // getExtras is expected to be non-null, which holds when the screen is opened through
        // start.
        TrackBean trackBean = (TrackBean) getIntent().getExtras().getSerializable("roadbooktrack");
        List<ResourceBean> resources = (List<ResourceBean>) getIntent().getExtras().getSerializable("roadbookresource");
        // No presenter is created here, unlike the other road book screens.
        baseView = new RoadBookPreviewPage(RoadBookPreviewActivity.this, trackBean, resources);

        baseView.initialize();
    }

    @Override
    public void initView() {
        // requestWindowFeature must run before setContentView, which Android enforces by throwing;
        // the fullscreen flag hides the status bar for this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2131492953);
    }
}
