/*
 * Activity that plays device media. initPresenter builds the play view and its presenter, fetches
 * the file list for the static playFile, has the presenter connect to the device and load its
 * name, then asks the network monitor to check the network. In landscape, back switches the view
 * to portrait; in portrait, back exits through the view.
 */
package com.calnobex.dashcam.UI.Device;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DevicePlayView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.media.MediaFile;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.mvp.presenter.DevicePlayPresenter;

public class DevicePlayActivity extends BaseNormalActivity {
    /**
     * Static, so it is shared by every instance and not tied to any one activity's lifetime; it is
     * read in initPresenter.
     */
    private static MediaFile playFile;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_play);

    }

    @Override
    public void initPresenter() {
        DevicePlayView playView = new DevicePlayView(this, this, false);
        baseView = playView;
        presenter = new DevicePlayPresenter<>(playView);
        ((DevicePlayView) baseView).fetchFileList(playFile);
        ((DevicePlayPresenter) presenter).connectDevice();
        ((DevicePlayPresenter) presenter).loadDeviceName();
        NetworkMonitor.getInstance().checkNetwork();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // If reading the orientation or either view call throws, the exception is logged
                // and the key falls through to default handling instead of returning true.
                int screenOrientation = OrientationUtils.getScreenOrientation(this);
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((DevicePlayView) baseView).setPortrait(Configuration.ORIENTATION_PORTRAIT, false);
                } else {
                        ((DevicePlayView) baseView).exitPage();

                }
                return true;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
