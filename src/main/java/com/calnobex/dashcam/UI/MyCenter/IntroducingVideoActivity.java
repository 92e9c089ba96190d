/*
 * Plays an intro video through a VideoPlayerFragment that is initialized in initData. Back either
 * exits fullscreen or finishes the activity, depending on the reported orientation.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.calnobex.dashcam.UI.MyCenter.pages.VideoPlayerFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class IntroducingVideoActivity extends BaseNormalActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492935);
    }

    @Override
    public void initData() {
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment<>(this, this, false);
        this.baseView = videoPlayerFragment;
        videoPlayerFragment.initialize();
    }

    @Override
    public void onBackPressed() {
        // When OrientationUtils reports 2, back only exits fullscreen and keeps the activity. Any
        // other value finishes it.
        if (OrientationUtils.getScreenOrientation(this) == 2) {
            ((VideoPlayerFragment) this.baseView).exitFullscreen();
        } else {
            finish();
        }
    }
}
