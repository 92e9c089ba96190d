/*
 * Shows the app update status screen. initPresenter creates the presenter and its wrapper, then
 * starts loading update info right away. Back presses go to the presenter instead of the default
 * handling. A result with request code 1001 installs the APK through the wrapper on API 26 and
 * above if package installs are now allowed, and otherwise closes the screen.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.content.Intent;
import android.os.Build;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.presenter.UpdateAppStatePresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.wrapper.UpdateAppStatePresenterWrapper;

/**
 * app升级版本状态信息界面
 */

public class UpdateAppStateActivity extends BaseNormalActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_update_app_state);
    }

    @Override
    public void initPresenter() {
        presenter = new UpdateAppStatePresenter(this, this,true);
        presenterWrapper = new UpdateAppStatePresenterWrapper(presenter);
        //获取app升级信息
        ((UpdateAppStatePresenter) presenter).loadUpdateInfo();
    }

    /**
     * super.onBackPressed is never called, so the screen closes only if handleBack closes it.
     */
    @Override
    public void onBackPressed() {
        //直接退出，并检测是否安装
        ((UpdateAppStatePresenter) presenter).handleBack();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the super call.
        if (requestCode == 1001) {//安装apk,拉起界面
            // canRequestPackageInstalls exists only from API 26, so on older devices this result
            // does nothing.
            if (Build.VERSION.SDK_INT >= 26) {
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (b) {
                    //获取安装apk
                    ((UpdateAppStatePresenterWrapper) presenterWrapper).installApk();
                } else {//授权失败
                    finish();
                }
            }
        }
    }
}
