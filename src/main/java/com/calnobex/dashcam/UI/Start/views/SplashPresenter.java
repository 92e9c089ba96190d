/*
 * Drives the splash screen. initRelationData schedules a launch one second later, asks
 * StartPresenter to reinitialize data while the is_welcome marker is missing or differs, and
 * copies a raw resource to a file. When the delayed task runs, it opens MainActivity if the marker
 * matches and GuideActivity otherwise, then finishes the splash activity with a fade. initialize
 * prepares the app directories, and onDestroy removes the pending launch so it cannot run after
 * the screen is destroyed.
 */
package com.calnobex.dashcam.UI.Start.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.commonbase.Utils.Utils.StringUtils;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.Start.GuideActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.presenter.start.StartPresenter;

import java.io.File;

public class SplashPresenter<T extends BasePresenter> extends BaseView<T> {

    private Handler handler16;

    public SplashPresenter(Activity activity, Context context) {
        super(activity, context,true);
        handler16 = new Handler();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {

    }

    public void initRelationData() {
        Log.e("devTest0916","------------initRelationData 000:");
        try {
            // The launch is posted first, so it stays scheduled even if the calls below throw,
            // since the catch only logs.
            handler16.postDelayed(delayedLaunch, 1000);
            String isFirst = AppApplication.getInstance().getComponent().getString("is_welcome");

            // 引导页尚未完成时重新初始化关联数据
            if (StringUtils.isEmpty(isFirst)||!isFirst.equals("02.07.03.02")) {
                Log.e("devTest0916","------------initRelationData isFirst initRelationData:"+isFirst);
                ((StartPresenter) presenter).initRelationData();
            }

            ((StartPresenter) presenter).copyRawResourceToFile();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    Runnable delayedLaunch = new Runnable() {

        @Override
        public void run() {
            try {
                // Any exception here is only logged, so neither activity is opened and the splash
                // activity stays open.
                if (AppApplication
                        .getInstance().getComponent()
                        .getString("is_welcome").equals("02.07.03.02")) {
                    openActivity(MainActivity.class);
                } else {
                    openActivity(GuideActivity.class);
                }

                getActivity().finish();
                getActivity().overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };

    @Override
    public void initialize() {

        String topPath = AppApplication.getInstance().getComponent().getString("device_mac");
        // Directories are initialized only when a non-empty device_mac is stored; the root path
        // check below runs in either case, calling getRootPath(true) when the path from
        // getRootPath(false) does not exist.
        if(!topPath.equals("")){
            AppDirectories.getInstance().initDirectories();
        }

        if (!new File(AppDirectories.getInstance().getRootPath(false)).exists()) {
            AppDirectories.getInstance().getRootPath(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delayedLaunch != null && handler16 != null) {
            handler16.removeCallbacks(delayedLaunch);
        }
    }

    @Override
    public void initListener() {}
    @Override
    public void onClick(View view) {}
}
