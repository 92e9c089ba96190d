/*
 * Shows the guide pages full screen: it sets the window's fullscreen flag, builds a GuidePagerView
 * for this activity, runs its initialize, and then requests phone permissions.
 */
package com.calnobex.dashcam.UI.Start;

import android.os.Bundle;
import android.view.WindowManager;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Start.views.GuidePagerView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.helper.PermissionUtils;

public class GuideActivity extends BaseNormalActivity {

    private GuidePagerView guidePagerView;

    @Override
    public void initData() {
        //全屏显示：去掉应用程序的标题、信号条等，获得更大的应用程序显示区域.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        guidePagerView = new GuidePagerView(this, this);
        guidePagerView.initialize();
        PermissionUtils.requestPhonePermissions(this);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
