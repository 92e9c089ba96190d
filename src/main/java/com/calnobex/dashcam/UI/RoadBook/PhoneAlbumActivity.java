/*
 * Opens the phone album picker for a result with request code 100, passing the paths already
 * chosen as one string and a feedback flag. initData reads both extras back, creates a
 * ResourceSelectPage with a RoadBookQuery over it and initializes the page.
 */
package com.calnobex.dashcam.UI.RoadBook;

import android.app.Activity;
import android.content.Intent;

import com.calnobex.dashcam.UI.RoadBook.page.ResourceSelectPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.presenter.roadbook.RoadBookQuery;

public class PhoneAlbumActivity extends BaseNormalActivity {
    public static void start(Activity context, String oriImgs) {
        // start turns null into an empty string; startWithFeedback passes its argument on
        // unchanged.
        if (oriImgs == null) oriImgs = "";
        startWithFeedback(context, oriImgs, false);
    }

    public static void startWithFeedback(Activity context, String oriImgs, boolean fromFeedback) {
        Intent intent = new Intent(context, PhoneAlbumActivity.class);
        intent.putExtra("pics", oriImgs);
        intent.putExtra("feedback", fromFeedback);
        context.startActivityForResult(intent, 100);
    }

    @Override
    public void initData() {
        String pics = getIntent().getStringExtra("pics");
        boolean fromFeedback = getIntent().getBooleanExtra("feedback", false);
        baseView = new ResourceSelectPage(PhoneAlbumActivity.this, pics, fromFeedback);
        presenter = new RoadBookQuery((ResourceSelectPage) baseView);

        baseView.initialize();
    }

    @Override
    public void initView() {
        setContentView(2131492945);
    }

    /**
     * super.onBackPressed is never called, so leaving the screen is up to the page's handleBack.
     */
    @Override
    public void onBackPressed() {
        ((ResourceSelectPage) baseView).handleBack();
    }
}
